/*
 * Shows imported roster rows for review before accounts are created, with each spreadsheet row
 * keyed by its PlayerRosterRow model. Cell listeners copy every user edit straight back into that
 * model. updateValidationStatus runs checks in order and stores the first failing status on the
 * model: email format, first name, phone, duplicates within the import, then whether the email
 * already exists. updateValidation then refreshes the validity cell and row check box inside a
 * Task, so only VALID rows end up checked and enabled. refreshSelection copies check box states
 * into the models, and postSortEvent reapplies invalid states after sorting.
 */
package com.raltanix.rosterImport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.csvImportSequence.CsvDataRow;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.csvImportSequence.CvsDataSpreadSheet;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.rosterImport.PlayerRosterRow.AccountValidationStatus;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.IntegerCell;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.RowSelectCheckBox;
import com.raltanix.spreadSheet.SelectBoxCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.spreadSheet.TextCell;
import com.raltanix.spreadSheet.ValidationCell;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class RosterImportSpreadSheet extends CvsDataSpreadSheet<RosterAttributes>{

    /**
     * Header of the validity column; also the key that getCell uses to find that column in a row.
     */
    public static final String             IS_VALID    = "Is Valid?";
    private             ArrayList2<RowSelectCheckBox> checkBoxList;

    public RosterImportSpreadSheet(CsvImportConfig<RosterAttributes> config ) {
        // Header order must match the cellData indexes and the returned cell array in createRow:
        // validity at 0, email at 1, and so on up to jersey at 8, nine columns in all.
        super(config, IS_VALID, RosterAttributes.Email.toString(), RosterAttributes.First_Name.toString(),RosterAttributes.Last_Name.toString(),
                RosterAttributes.Primary_Position.toString(), RosterAttributes.Secondary_Position.toString(), RosterAttributes.Is_Player.toString(),
                RosterAttributes.Phone_Number.toString(), RosterAttributes.Jersey_Number.toString());
        getHeaderCell(IS_VALID).setWidth(300f);
        getHeaderCell(RosterAttributes.Email.toString()).setWidth(350f);
        // The first column is hidden and a per-row selection check box column is drawn instead.
        setDrawFirstColumn(false);
        setDrawSelectionColumn(true);
        setSelectRow(true);
        refreshGUI();
    }

    /** Creates the row cells from the CSV entry values; each cell writes its edits back to the row's PlayerRosterRow. */
    @Override public Cell<?, ?>[] createRow(Object key, Object... cellData) {

        // Each cellData entry is cast to the type its column expects, so data in another order or
        // of another type fails here with a ClassCastException.
        ValidationCell        isValid            = new ValidationCell<AccountValidationStatus>((AccountValidationStatus)cellData[0]);
        TextCell              emailCell          = new TextCell(((String)cellData[1]));
        TextCell              firstNameCell      = new TextCell(((String)cellData[2]));
        TextCell              lastNameCell       = new TextCell(((String)cellData[3]));
        PositionalGroup       primaryGroup       = (PositionalGroup)cellData[4];
        PositionalGroup       secondaryGroup     = (PositionalGroup)cellData[5];
        // Each position box gets its item list from the other box's group, which links the two
        // choices; the two change listeners below rebuild these lists after every selection.
        SelectBoxCell         positionalGroup    = new SelectBoxCell<PositionalGroup>(primaryGroup, false, PositionalGroup.getPositionItems(secondaryGroup));
        SelectBoxCell         secondaryPosition  = new SelectBoxCell<PositionalGroup>(secondaryGroup, true, PositionalGroup.getPositionItems(primaryGroup, PositionalGroup.All));
        // true maps to "Player", which is index 0; the isPlayer listener maps index 0 back to
        // true.
        SelectBoxCell         isPlayer           = new SelectBoxCell<String>((boolean)cellData[6] ? "Player" : "Coach", new String[]{"Player", "Coach"});
        TextCell              phone              = new TextCell(((String)cellData[7]));
        // NumberUtils.toInt gives 0 for blank or unparsable text. A blank entry is then cleared so
        // it does not show 0, while a value such as "abc" still shows 0.
        IntegerCell           jersery            = new IntegerCell(NumberUtils.toInt((String)cellData[8]));

        phone.getActor().setTextFieldFilter(GraphicsUtils.onlyIntsFilter());
        if( StringUtils.isBlank((String)cellData[8]) )
            jersery.getActor().setText("");
        // Limits typing to two characters; only the phone field gets the integers-only filter.
        jersery.getActor().setMaxLength(2);

        // Text listeners fire on every key and copy the whole field text, so the model always
        // holds the current text. The model is looked up through getRow().getKey() at event time
        // rather than captured when the cell is built.
        emailCell.addTextListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                PlayerRosterRow.class.cast(emailCell.getRow().getKey()).setEmail(textField.getText());
            }
        });
        firstNameCell.addTextListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                PlayerRosterRow.class.cast(firstNameCell.getRow().getKey()).setFirstName(textField.getText());
            }
        });
        lastNameCell.addTextListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                PlayerRosterRow.class.cast(lastNameCell.getRow().getKey()).setLastName(textField.getText());
            }
        });
        positionalGroup.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                PositionalGroup group = (PositionalGroup)positionalGroup.getValue();
                PlayerRosterRow.class.cast(positionalGroup.getRow().getKey()).setPrimaryPositionalGroup(group);
                /** Refresh the secondary select box's items to match the new primary without firing its change events.*/
                secondaryPosition.setChangeEventsListened(false);
                try{secondaryPosition.setItems(true, PositionalGroup.getPositionItems(group, PositionalGroup.All));}finally{secondaryPosition.setChangeEventsListened(true);}
            }
        });
        secondaryPosition.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                PositionalGroup group = (PositionalGroup)secondaryPosition.getValue();
                PlayerRosterRow.class.cast(secondaryPosition.getRow().getKey()).setSecondaryPositionalGroup(group);;
                /** Refresh the primary select box's items to match the new secondary without firing its change events.*/
                positionalGroup.setChangeEventsListened(false);
                try{positionalGroup.setItems(false, PositionalGroup.getPositionItems(group));}finally{positionalGroup.setChangeEventsListened(true);}
            }
        });
        isPlayer.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                (PlayerRosterRow.class.cast(isPlayer.getRow().getKey()))
                        .setPlayer(0 == ((SelectBox<String>)SelectBox.class.cast(actor)).getSelectedIndex());
            }
        });
        phone.addTextListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                PlayerRosterRow.class.cast(phone.getRow().getKey()).setPhoneNumber(textField.getText());
            }
        });
        jersery.addTextListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                PlayerRosterRow.class.cast(jersery.getRow().getKey()).setJersey(textField.getText());
            }
        });
        return new Cell[]{isValid, emailCell, firstNameCell, lastNameCell, positionalGroup, secondaryPosition, isPlayer, phone, jersery};
    }

    /** Copy the selection state over to the model. */
    @Override public void refreshSelection(){
        // The list is created once and reused; it is cleared before each fill so check boxes from
        // earlier calls are not processed again.
        if( Utils.isNull(checkBoxList) )
            checkBoxList = new ArrayList2<>();
        checkBoxList.clear();
        for( RowSelectCheckBox checkBox : getRowCheckBoxList(checkBoxList) )
            PlayerRosterRow.class.cast(checkBox.getRow().getKey()).setSelected(checkBox.isChecked());
    }

    @Override public SaveNotificationActor createSaveNotificationActor() {
        SaveNotificationActor actor = super.createSaveNotificationActor();
        actor.setToolTipText("Last validation occurred");
        actor.setSavedText("Validated");
        actor.setSavingText("Validating...");
        return actor;
    }

    /** Revalidates the row's model, then refreshes its validity cell and check box and counts down the latch, if given. */
    public void updateValidation(CountDownLatch latch, Row row) {
        Cell isValidCell = row.getCell(IS_VALID);
        // Validation of the model runs on the calling thread, and only the GUI refresh is deferred
        // into the Task.
        updateValidationStatus((PlayerRosterRow)row.getKey());
        if( Utils.nonNull(isValidCell) ){
            /** The GUI is updated inside a Task. */
            new Task(){@Override public void action() {
                updateCheckBoxValidation(row);
                if( Utils.nonNull(latch) )
                    latch.countDown();
            }};
        }
    }

    private void updateCheckBoxValidation(Row row){
        Cell isValidCell = row.getCell(IS_VALID);
        if( Utils.isNull(isValidCell) )
            return;
        AccountValidationStatus status = PlayerRosterRow.class.cast(row.getKey()).getValidationStatus();
        ValidationCell.class.cast(isValidCell).setValue(status);
        RowSelectCheckBox checkBox = getRowCheckBox(row);
        // A valid row's box is checked and enabled, and any other status unchecks and deactivates
        // it. Revalidation therefore re-checks a valid row even if the user had unchecked it.
        checkBox.setChecked(Utils.equals(AccountValidationStatus.VALID, status));
        Helper.deactivate(checkBox, Utils.notEquals(AccountValidationStatus.VALID,status));
    }

    /** Reapply each invalid row's validation state to its check box after sorting. */
    @Override public void postSortEvent() {
        // Rows are reordered by sorting and their check boxes rebuilt from each row's checked
        // state, so only an invalid row's box is unchecked and deactivated again; a valid row's
        // box keeps the user's choice.
        super.postSortEvent();
        for( Row row : getSpreadSheetRows() )
            if( !PlayerRosterRow.class.cast(row.getKey()).isValid() )
                updateCheckBoxValidation(row);
    }

    /** Validates a row of data and stores the resulting status on it. */
    public AccountValidationStatus updateValidationStatus(PlayerRosterRow playerRosterRow) {
        // The first failing check decides the status. For example, a row with a malformed email
        // and a blank first name gets EMAIL_FORMAT. The last name is never required.
        if( !EmailValidator.getInstance().isValid(playerRosterRow.getEmail())) {
            playerRosterRow.setValidationStatus(AccountValidationStatus.EMAIL_FORMAT);
            return playerRosterRow.getValidationStatus();
        }
        if( StringUtils.isBlank(playerRosterRow.getFirstName()) ){
            playerRosterRow.setValidationStatus(AccountValidationStatus.NO_NAME);
            return playerRosterRow.getValidationStatus();
        }
        // A phone number is optional: a blank one skips this check, and a non-blank one is invalid
        // only when toValidPhoneNumber gives back blank text.
        if( StringUtils.isNotBlank(playerRosterRow.getPhoneNumber())) {
            String phoneNumber = Utils.toValidPhoneNumber(playerRosterRow.getPhoneNumber());
            if( StringUtils.isBlank(phoneNumber) ){
                playerRosterRow.setValidationStatus(AccountValidationStatus.INVALID_PHONE);
                return playerRosterRow.getValidationStatus();
            }
        }
        /** Stop at a duplicate within the imported data. */
        if( Utils.notEquals(AccountValidationStatus.VALID, checkDuplicates(playerRosterRow)) )
            return playerRosterRow.getValidationStatus();
        playerRosterRow.setValidationStatus(    // Now check the user does NOT already exist. If it does...its a problem.
        RosterImportConfig.class.cast(getConfig()).isDoesEmailExist(playerRosterRow.getEmail()));
        return playerRosterRow.getValidationStatus();
    }

    private AccountValidationStatus checkDuplicates(PlayerRosterRow playerRosterRow){
        for( CsvDataRow dataRow : RosterImportConfig.class.cast(getConfig()).getImportData() ) {
            PlayerRosterRow checkRow = PlayerRosterRow.class.cast(dataRow);
            if( Utils.notEquals(playerRosterRow, checkRow) && checkRow.getEmail().equalsIgnoreCase(playerRosterRow.getEmail()) ) {
                playerRosterRow.setValidationStatus(AccountValidationStatus.DUPLICATE_EMAIL);
                return playerRosterRow.getValidationStatus();
            }
            else if( Utils.notEquals(playerRosterRow, checkRow)
                    && checkRow.getFirstName().equalsIgnoreCase(playerRosterRow.getFirstName())
                    && checkRow.getLastName().equalsIgnoreCase(playerRosterRow.getLastName())) {
                playerRosterRow.setValidationStatus(AccountValidationStatus.DUPLICATE_NAME);
                return playerRosterRow.getValidationStatus();
            }
        }
        // VALID here means only that no duplicate was found; updateValidationStatus still checks
        // whether the email already exists.
        playerRosterRow.setValidationStatus(AccountValidationStatus.VALID);
        return playerRosterRow.getValidationStatus();
    }

    /**
     * These change events are left empty, because the cell listeners in createRow already write
     * every edit into the row models.
     */
    @Override public void delayedChangeEvent(List<SpreadSheetEdit> edits) {
    }

    @Override public void immediateChangeEvent(SpreadSheetEdit edit) {
    }
}
