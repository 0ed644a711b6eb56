/*
 * Edits the default scenario for one name key of a schematic as a row of a scene2d table, with an
 * offensive play-call field and, optionally, a defensive one. The constructor records the
 * schematic, its name set, side and the key's direction, then builds the fields preloaded with the
 * stored scenario, plus copy and clear buttons and a notification label. Field edits, clear and
 * copy all end in setScenario, which builds a key with createQualifiedScenarioKey. For the
 * base-name row it writes into the schematic's default scenario; for other rows it stores or
 * removes the name's own scenario. currentDefaultScenarioKey holds the last accepted key.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.DefaultScenarioKeyValidationKey;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Name;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DefaultScenarioSettingsRow extends Table {

    private Name name;
    private String nameKey;

    /**
     * Side of the schematic. It chooses which play-call field gets the legacy and personnel bumps
     * and which field is locked to this schematic.
     */
    private final DirID workingSide;

    private final String typeName;
    private final Schematic<?> workingScheme;
    /**
     * Direction of nameKey within the name set, passed into every SchematicMetadata this row
     * builds.
     */
    private final DirID direction;

    private PlaycallTextField offPlayCall;
    private PlaycallTextField defPlayCall;

    private FlashingNotification errorLable;

    private TextButton clearButton;
    private TextButton copyDefultButton;

    private TextButton setButton;

    /**
     * True when nameKey is the name set's default name; that row edits the schematic's own default
     * scenario rather than a per-name scenario.
     */
    private boolean isDefault;
    private boolean showDefensiveTF;

    /**
     * Last accepted scenario. createQualifiedScenarioKey falls back to it when validation fails,
     * so setScenario re-stores this key rather than an invalid one.
     */
    private DefaultScenarioKey currentDefaultScenarioKey;

    public DefaultScenarioSettingsRow(boolean withDef, String typeName, String nameKey, Schematic<?> workingScheme) {
        Utils.requireNonNull(typeName);
        Utils.requireNonNull(nameKey);
        Utils.requireNonNull(workingScheme);
        this.typeName = typeName;
        this.workingScheme = workingScheme;
        Utils.requireNonNull(workingScheme.getNameable());
        this.name = workingScheme.getNameable();
        this.nameKey = nameKey;
        this.workingSide = this.workingScheme.getSide();
        // Read before initGUI, because createTextFields uses direction in the metadata it builds.
        this.direction = this.name.getNameDirection(this.nameKey);
        this.showDefensiveTF = withDef;
        isDefault = Utils.equals(name.getDefaultName(), nameKey);
        // Must exist before initGUI, since createTextFields seeds it with the stored scenario.
        currentDefaultScenarioKey = new DefaultScenarioKey(workingSide);
        initGUI();
    }

    private void initGUI() {
        // Fields and the clear button are created first because the layout below adds them to the
        // tables.
        createTextFields();
        createClearButton();
        errorLable = new FlashingNotification("");
        errorLable.showSelectionNotification(false);

        Label nameText = ActorCreator.Label(nameKey, ActorCreator.Font.Regular_Bold);
        final Label vs = ActorCreator.Label("Vs.", ActorCreator.Font.Regular_Bold);

        Table leftTable = new Table();
        Table rightTable = new Table();

        copyDefultButton = createCopyButton();

        // The base row shows a warning banner instead of the action buttons. The other rows get
        // the buttons and the error notification.
        if (isDefault) {
            leftTable.add(nameText).left();
            final Label label = ActorCreator.Label("This row contains your Base " + typeName + " Name and Base Scenario", ActorCreator.Font.Regular);
            leftTable.add(GraphicsUtils.getDividedBox(label, Settings.DEFAULT_WARNING_COLOR)).padLeft(20).left().row();
        } else {
            leftTable.add(nameText).left().pad(10, 0, 10, 10).colspan(2);
            rightTable.add(errorLable);
        }

        if (!isDefault) {
            rightTable.add(setButton, clearButton, copyDefultButton);
            rightTable.add(errorLable);
        }

        this.add(leftTable).left().pad(10, 0, 10, 10).colspan(3).row();

        // The layout uses three columns, matching the colspan(3) rows. With a defensive field
        // there are two 700-wide fields around "Vs."; otherwise a single 900-wide offensive field
        // sits above an empty 1000-wide spacer row.
        if (showDefensiveTF) {
            this.add(offPlayCall).width(700);
            this.add(vs).pad(0, 15, 0, 15);
            this.add(defPlayCall).width(700).row();
        } else {
            this.add(offPlayCall).width(900).pad(15).row();
            this.add().width(1000).row();
        }

        this.add(rightTable).left().pad(10, 0, 10, 10).colspan(3).row();

        GraphicsUtils.addHorizontalDivide(20, 5, this);
    }

    /**
     * A new menu is built on each click, so it reflects the names' current scenarios. Names for
     * which createCopyMenuItem returns null are left out. The parent item's action is empty, so
     * only the "Exact" and "Opposite Direction" submenu items act.
     */
    private TextButton createCopyButton() {
        copyDefultButton = ActorCreator.TextButton("Copy", ActorCreator.Font.Regular_Bold);
        copyDefultButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MenuList<MenuItem> copyMenuList = new MenuList<MenuItem>();
                MenuItem[] subMenu;
                for (String item : name.getAllNames(new ArrayList2<String>())) {
                    subMenu = createCopyMenuItem(item);
                    if (Utils.isNull(subMenu)) {
                        continue;
                    }
                    MenuItem opposite = new MenuItem(item) {
                        @Override
                        public void action() {

                        }
                    };
                    opposite.setSubMenu(subMenu);
                    copyMenuList.addItem(opposite);
                }
                copyMenuList.show(copyDefultButton);
            }
        });
        return copyDefultButton;
    }

    /**
     * The source scenario for the default name comes from the schematic itself; for other names it
     * comes from the name set. Null means there is nothing to copy: either the item is this row's
     * own key, or its scenario is empty.
     */
    private MenuItem[] createCopyMenuItem(String item) {
        final DescriptiveScenarioKey otherDefualtSKey = new DescriptiveScenarioKey(workingSide);
        if (StringUtils.equals(item, name.getDefaultName())) {
            otherDefualtSKey.setAs(workingScheme.getDefaultScenario());
        } else {
            name.getNameScenarioKey(item, otherDefualtSKey);
        }
      
        if (StringUtils.equals(item, nameKey) || otherDefualtSKey.isEmpty()) {
            return null;
        }
        
        MenuItem opposite = new MenuItem("Exact") {
            @Override
            public void action() {
                // The copy gets this row's legacy UUID, personnel, nameKey and direction as
                // metadata, so the scenario belongs to this schematic version rather than to the
                // source name.
                DescriptiveScenarioKey tempsKey = Copy.deepClone(otherDefualtSKey);
                tempsKey.refreshMetaDataWithInternaldata();
                SchematicMetadata<PlaybookInfo> metadata = new SchematicMetadata<PlaybookInfo>(
                        workingScheme.getLegacyUUID(), workingScheme.getPersonnelHolder().getPersonnel(),
                        nameKey, direction);
                tempsKey.replaceMetadata(workingScheme.getLegacyUUID(), metadata);
                
                // Both fields are cleared before refilling, so tokens from the old scenario do not
                // mix with the copied one. setScenario then commits right away instead of waiting
                // for the delayed listener.
                offPlayCall.clearSelectedTokens();
                defPlayCall.clearSelectedTokens();
                AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(tempsKey, offPlayCall);
                AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(tempsKey, defPlayCall);
                setScenario();
            }
        };
        MenuItem oppositeDirection = new MenuItem("Opposite Direction") {
            @Override
            public void action() {
                DescriptiveScenarioKey tempsKey = Copy.deepClone(otherDefualtSKey);
                // Same as "Exact", except the key is flipped for the working side before its
                // metadata is refreshed and replaced.
                tempsKey.flip(workingSide);
                tempsKey.refreshMetaDataWithInternaldata();
                SchematicMetadata<PlaybookInfo> metadata = new SchematicMetadata<PlaybookInfo>(
                        workingScheme.getLegacyUUID(), workingScheme.getPersonnelHolder().getPersonnel(),
                        nameKey, direction);
                tempsKey.replaceMetadata(workingScheme.getLegacyUUID(), metadata);
                
                offPlayCall.clearSelectedTokens();
                defPlayCall.clearSelectedTokens();
                AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(tempsKey, offPlayCall);
                AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(tempsKey, defPlayCall);
                setScenario();
            }
        };
        return new MenuItem[]{opposite, oppositeDirection};
    }

    private void createClearButton() {
        clearButton = ActorCreator.TextButton("Clear", ActorCreator.Font.Regular_Bold, "Removes the default play call for this version of the " + typeName + " the base play call will be used instead.");
        clearButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // With both fields empty, setScenario on a non-default row gets a null key and
                // removes the name's scenario, so the base scenario applies.
                offPlayCall.clearSelectedTokens();
                defPlayCall.clearSelectedTokens();
                errorLable.updateNotification("The scenario is empty and will automatically default to your Base scenario, at the top of this list.");
                setScenario();
            }
        });
    }

    private void createTextFields() {
        // Both validators accept a field only when it contains a Formation token.
        offPlayCall = new PlaycallTextField(DirID.Offense, "Offensive Play Call") {
            @Override
            public boolean scenarioValidator(PlaycallTextField atf) {
                return atf.contains(Formation.class);
            }
        };

        defPlayCall = new PlaycallTextField(DirID.Defense, "Defensive Play Call") {
            @Override
            public boolean scenarioValidator(PlaycallTextField atf) {
                return atf.contains(Formation.class);
            }
        };

        offPlayCall.setAutomaticScenarioChange(false);
        defPlayCall.setAutomaticScenarioChange(false);

        // sKey starts as a copy of the schematic's default scenario. For non-default rows it is
        // replaced by whatever getNameScenarioKey returns after filling nameScenario.
        DescriptiveScenarioKey nameScenario = new DescriptiveScenarioKey(workingSide);
        DescriptiveScenarioKey sKey = new DescriptiveScenarioKey(workingSide);
        sKey.setAs(workingScheme.getDefaultScenario());
        if (!isDefault) {
            sKey = name.getNameScenarioKey(nameKey, nameScenario);
        }
        currentDefaultScenarioKey.setAs(sKey);

        // The metadata points the loaded key at this schematic version before it fills the fields.
        SchematicMetadata<PlaybookInfo> metadata = new SchematicMetadata<PlaybookInfo>(
                workingScheme.getLegacyUUID(), workingScheme.getPersonnelHolder().getPersonnel(),
                nameKey, direction);

        sKey.replaceMetadata(workingScheme.getLegacyUUID(), metadata);

        AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(sKey, offPlayCall);
        AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(sKey, defPlayCall);

        // Only the field for the working side is locked to this schematic's metadata.
        PlaycallTextField tf = workingSide.isOffense() ? offPlayCall : defPlayCall;
        tf.setLockedScheme(new SchematicMetadata<PlaybookInfo>(
                workingScheme.getLegacyUUID(), workingScheme.getPersonnelHolder().getPersonnel(),
                nameKey, direction));

        // On the immediate path this listener returns whether or not the listener fired; it
        // performs no action either way.
        AutoCompletionTextFieldListener selectionListener = new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
            @Override
            public void action(boolean fired) {
                if (!fired) {
                    return;
                }
            }
        };

        // Runs on the delayed path, so a burst of edits leads to a single commit.
        AutoCompletionTextFieldListener scenarioListener = new AutoCompletionTextFieldListener() {
            @Override
            public void action(boolean fired) {
                if (!fired) {
                    return;
                }
                setScenario();
            }
        };

        offPlayCall.addImmediateListener(selectionListener);
        defPlayCall.addImmediateListener(selectionListener);

        offPlayCall.addDelayedListener(scenarioListener);
        defPlayCall.addDelayedListener(scenarioListener);
    }

    /**
     * Four outcomes. A non-null invalid key stores nothing. A valid key on the base row replaces
     * the schematic default's signatures. A null key clears the name's scenario. Any other key is
     * stored for nameKey. A DuplicateNameException is logged and not rethrown.
     */
    private void setScenario() {
        DefaultScenarioKey qualifiedKey = createQualifiedScenarioKey();
        if (Utils.nonNull(qualifiedKey) && !qualifiedKey.isValidScenario()) {
            return;
        } else if (isDefault && Utils.nonNull(qualifiedKey) && qualifiedKey.isValidScenario()) {
            currentDefaultScenarioKey.setAs(qualifiedKey);
            DefaultScenarioKey default_sKey = workingScheme.getDefaultScenario();
            default_sKey.clearAllSignatures();
            default_sKey.setFullSignatureWithSignature(false, currentDefaultScenarioKey);
        } else if (Utils.isNull(qualifiedKey)) {
            currentDefaultScenarioKey.clearAllSignatures();
            try {
                name.setScenarioKey(nameKey, null);
            } catch (DuplicateNameException ex) {
                MentalRep.log(ex);
            }
        } else {
            currentDefaultScenarioKey.setAs(qualifiedKey);
            try {
                name.setScenarioKey(nameKey, currentDefaultScenarioKey);
            } catch (DuplicateNameException ex) {
                MentalRep.log(ex);
            }
        }
    }

    /**
     * Builds a key from the tokens in both fields and reports the validation result in errorLable.
     * For a non-default row with both fields empty it returns null, which setScenario treats as a
     * request to clear.
     */
    public DefaultScenarioKey createQualifiedScenarioKey() {
        List<KeyBump> leftBumps = offPlayCall.getSelectedKeyBumps(new ArrayList2<KeyBump>());
        List<KeyBump> rightBumps = defPlayCall.getSelectedKeyBumps(new ArrayList2<KeyBump>());
        // sideBumps is the same list object as leftBumps or rightBumps, so the bumps added below
        // reach createWithKeyBumps.
        List<KeyBump> sideBumps = workingSide.isOffense() ? leftBumps : rightBumps;

        if (!isDefault && leftBumps.isEmpty() && rightBumps.isEmpty()) {
            return null;
        }

        // True only when both the assigned and the aligned player counts are below 11.
        boolean no11Tokens = workingScheme.getAssignedPlayersCount() < 11 && workingScheme.getAlignedPlayersCount() < 11;

        boolean legacyN11 = false;
        for (KeyBump item : sideBumps) {
            if (item.uuidEquals(workingScheme.getLegacyUUID())) {
                legacyN11 = true;
            }
        }

        // Runs only when no bump already carries the legacy UUID. Personnel always ends up first,
        // but the legacy bump's position depends on no11Tokens. For example, with side bumps [F,
        // P], a schematic with 11 aligned players gives [personnel, legacy, F, P], while 8
        // assigned and 8 aligned gives [personnel, F, P, legacy].
        if (!legacyN11) {
            KeyBump bump = new KeyBump(workingScheme.getLegacyUUID());
            if (no11Tokens) {
                sideBumps.add(bump);
            } else {
                sideBumps.add(0, bump);
            }
            sideBumps.add(0, new KeyBump(workingScheme.getPersonnelHolder().getPersonnel()));
        }

        ScenarioKey<PlaybookInfo> sKey = ScenarioKey.createWithKeyBumps(workingSide, leftBumps, rightBumps);
        DefaultScenarioKey dsKey = new DefaultScenarioKey(workingSide);
        dsKey.setAs(sKey);
        DefaultScenarioKeyValidationKey validationKey = dsKey.testValidScenario();
        // An empty non-default scenario shows the fallback message whatever the validation result.
        // The missing-defensive message appears only when the defensive field is shown.
        if (!isDefault && dsKey.isEmpty()) {
            errorLable.updateNotification("The scenario is empty and will automatically default to your Base scenario, at the top of this list.");
        } else {
            switch (validationKey) {
                case MISSING_DEFENSIVE_PLAYCALL:
                    if (showDefensiveTF) {
                        errorLable.updateNotification("The Scenario is missing a defensive play call.");
                    }
                    break;
                case MISSING_OFFESIVE_PLAYCALL:
                    errorLable.updateNotification("The Scenario is missing a offensive play call.");
                    break;
                case NON_EXISTING_DEFENSIVE_ITEM:
                    errorLable.updateNotification("The Scenario is uses a defensive play or formation that does not exist.");
                    break;
                case NON_EXISTING_OFFENSIVE_ITEM:
                    errorLable.updateNotification("The Scenario is uses a offensive play or formation that does not exist.");
                    break;
                case NOT_ENOUGH_OFFENSIVE_ALIGNED_PLAYERS:
                    errorLable.updateNotification("The scenario does not contain an offensive formation with at least 11 alignments.");
                    break;
                case VALID:
                    errorLable.updateNotification("");
                    break;
            }
        }
        // Returns the new key only when it is VALID; otherwise it returns the previously accepted
        // key.
        return Utils.equals(DefaultScenarioKeyValidationKey.VALID, validationKey) ? dsKey : currentDefaultScenarioKey;
    }
}
