/*
 * Shows a modal dialog for editing an account's position groups and its create/edit/delete
 * playbook permissions. The constructor builds every widget, preloads the check boxes and group
 * boxes from the Identity, wires the listeners, lays everything out and shows the dialog at once.
 * The second group box's choices always depend on the first, and choosing All in the first box
 * empties and deactivates the second. Update copies the widgets into the permissions map and group
 * lists, writes them into the Identity, and sends them as JSON custom attributes in an
 * asynchronous user update. On success the dialog fades out; on failure the response message is
 * shown.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterUtils;
import com.raltanix.catagoriesAndSharing.ViewTable;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class EditPermissionsDialog {

    /**
     * Permission flags keyed "edit_Permission", "create_Permission" and "delete_Permission" with
     * Boolean values. setPermissionsMap rebuilds it before each update.
     */
    final HashMap2<String, Object> permissions;
    /**
     * Names of the chosen groups, kept in the same order as posGroups.
     */
    final ArrayList2<String> groups;
    ArrayList2<PositionalGroup> posGroups;
    /**
     * Backing list for the second group box's items, rebuilt by reset2ndPosGroup.
     */
    final ArrayList2<Object> group2Selection;
    /**
     * Sentinel item with an empty label and null value that means "no second group". It is
     * compared with Utils.equals wherever the second selection is read.
     */
    private final SelectBoxItem<Object> EMPTY_SELECTION  =new SelectBoxItem<Object>("",null);

    private AdminAccountsManager adminAccountsManager;
    private Identity id;
    final SelectBox<Object> posGroupBox1, posGroupBox2;
    final Label posGroupLbl1, posGroupLbl2, permissionsLbl, groupLbl;
    final CheckBox createPlay, editPlay, deletePlay;
    final Label errorMsg;
    final TextButton updateBtn, cancelBtn;
    private ViewTable viewTable;
    Table table, messageTbl, btnTbl, permissionsTbl, permissionsSubTbl, posGroupTbl;
    private final Dialog2 dialog;


    public EditPermissionsDialog(AdminAccountsManager adminAccountsManager,Identity id) {

        this.permissions = new HashMap2<String, Object>();
        this.groups = new ArrayList2<String>();
        this.posGroups = new ArrayList2<PositionalGroup>();
        this.group2Selection = new ArrayList2<Object>();
        this.adminAccountsManager = adminAccountsManager;
        this.id = id;

        posGroupBox1 = ActorCreator.SelectBox(ActorCreator.Font.Regular, "posGroupSel_SB");
        posGroupBox1.setItems(PositionalGroup.values());

        posGroupBox2 = ActorCreator.SelectBox(ActorCreator.Font.Regular, "posGroupSel_SB");
        posGroupBox2.setItems(PositionalGroup.values());

        posGroupLbl1 = ActorCreator.Label("1st Pos. Group", ActorCreator.Font.Regular_Bold);
        posGroupLbl2 = ActorCreator.Label("2nd Pos. Group", ActorCreator.Font.Regular_Bold);

        permissionsLbl = ActorCreator.Label("Playbook Permissions", ActorCreator.Font.Regular_Bold);
        groupLbl = ActorCreator.Label("Groups", ActorCreator.Font.Regular_Bold);
        createPlay = ActorCreator.CheckBox("Create", ActorCreator.Font.Regular, "Set if " + id.getFirstName() + " is able to make a new item in your team's playbook (Personnel, Formation, Play etc.)");
        editPlay = ActorCreator.CheckBox("Edit", ActorCreator.Font.Regular, "Set if " + id.getFirstName() + " is able to edit an existing item in your team's playbook (Personnel, Formation, Play etc.)");
        deletePlay = ActorCreator.CheckBox("Delete", ActorCreator.Font.Regular, "Set if " + id.getFirstName() + " is able to delete an item in your team's playbook (Personnel, Formation, Play etc.)");
        this.errorMsg = ActorCreator.Label("",ActorCreator.Font. Regular);
        updateBtn = ActorCreator.TextButton("Update", ActorCreator.Font.Regular_Bold);
        cancelBtn = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        // The warning lists the groups whose shared items this account can see. It adds All first,
        // then the controller's associated filters, then the box selections. Using a Set means a
        // group chosen twice is listed once.
        viewTable = new ViewTable(FilterUtils.toFilterable(this.id)){
            @Override
            public String getWarningMessage() {

                Set<String> groups = new HashSet<String>();

                groups.add(PositionalGroup.All.toString());
                getController().getAssociatedFilters(groups);


                if (!Utils.equals(posGroupBox1.getSelected(), PositionalGroup.All) && Utils.nonNull(posGroupBox1.getSelected())) {
                    groups.add(posGroupBox1.getSelected().toString());
                }

                // The second box counts only when the first box is not All, because All
                // deactivates and clears it.
                if (!Utils.equals(posGroupBox1.getSelected(), PositionalGroup.All) && Utils.nonNull(posGroupBox2.getSelected())) {
                    groups.add(posGroupBox2.getSelected().toString());
                }

                // More than one name gives a joined list; exactly one gives the single-group
                // sentence.
                if (groups.size() > 1) {
                    String list = Des.listItems(groups);
                    return EditPermissionsDialog.this.id.getFullName() + " will only be able to view items in you playbook that are shared with the groups: " + list;
                } else if (!groups.isEmpty()) {
                    return EditPermissionsDialog.this.id.getFullName() + " will only be able to view items in you playbook that are shared with the " + groups.toArray()[0].toString() + " group.";
                } else {
                    return EditPermissionsDialog.this.id.getFullName() + " will only be able to view items in you playbook that are shared with the position group All.";
                }

            }
        };

        // Each flag is parsed from its toString through Boolean.parseBoolean, so both true and
        // "true" check the box. An absent flag unchecks it, and a null permission map leaves the
        // boxes at their defaults.
        if( Utils.nonNull(this.id.getPermissions()) ) {

            if(Utils.nonNull( id.getPermission("create_Permission") )) {
                createPlay.setChecked(Boolean.parseBoolean(id.getPermission("create_Permission").toString()));
            }
            else{
                createPlay.setChecked(false);
            }

            if(Utils.nonNull( id.getPermission("edit_Permission") ) ) {
                editPlay.setChecked(Boolean.parseBoolean(id.getPermission("edit_Permission").toString()));
            }
            else{
                editPlay.setChecked(false);
            }

            if(Utils.nonNull( id.getPermission("delete_Permission") )) {
                deletePlay.setChecked(Boolean.parseBoolean(id.getPermission("delete_Permission").toString()));
            }
            else{
                deletePlay.setChecked(false);
            }
        }


        table = new Table();
        messageTbl = new Table();
        btnTbl = new Table();
        permissionsTbl = new Table();
        permissionsSubTbl = new Table();
        posGroupTbl = new Table();


        permissionsSubTbl.add(permissionsLbl).pad(10).center().row();

        permissionsTbl.add(createPlay).pad(10).left();
        permissionsTbl.add(editPlay).pad(10).left();
        permissionsTbl.add(deletePlay).pad(10).left().row();
        // Deactivation of the three permission boxes is keyed on whether the account is a player.
        Helper.deactivate(id.isPlayer(),createPlay,editPlay,deletePlay);


        // result is left empty; closing happens only through the Update and Cancel listeners,
        // which call exitDialog.
        dialog = new Dialog2("", ActorCreator.windowStyle) {

            @Override
            protected void result(Object object) {

            }
        };

        // Choosing All clears the second box before its items are rebuilt. The box is then
        // deactivated while All is selected, and both the dialog and the view table's warning text
        // are refreshed.
        posGroupBox1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PositionalGroup selectedPos = (PositionalGroup) posGroupBox1.getSelected();

                if (Utils.equals(selectedPos, PositionalGroup.All)) {
                    posGroupBox2.setSelected(EMPTY_SELECTION);
                }
                reset2ndPosGroup();

                Helper.deactivate(Utils.equals(selectedPos, PositionalGroup.All),posGroupBox2, posGroupLbl2);

                if (Utils.nonNull(dialog)) {
                    dialog.refresh();
                }

                viewTable.refreshText();

            }
        });

        posGroupBox2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                viewTable.refreshText();
            }
        });

        // The Identity's first group goes to box 1 and its second to box 2. Group names must match
        // PositionalGroup constants, or valueOf throws IllegalArgumentException. An account with
        // no groups defaults to All.
        if (!(this.id.getGroup().isEmpty())) {

            posGroupBox1.setSelected(PositionalGroup.valueOf(this.id.getGroup().get(0)));
            if (this.id.getGroup().size() > 1) {
                posGroupBox2.setSelected(PositionalGroup.valueOf(this.id.getGroup().get(1)));
            }
        } else {
            posGroupBox1.setSelected(PositionalGroup.All);
        }

        updateBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // setPermissionsMap must run first, because both updateIdentity and
                // getPermissionAttributeMap read the fields it fills.
                setPermissionsMap();
                updateIdentity();
                final Map<String, String> attributes = getPermissionAttributeMap();

                new Loading<CognitoResponse<Boolean>>() {
                    @Override
                    public Future<CognitoResponse<Boolean>> gatewayAction() {

                        // The view table's controller is flushed just before the user update is
                        // sent.
                        viewTable.getController().flush();
                        return MentalRep.getGateways().getPrivateCognitoMessenger_Async().updateUser(id, id.getEmail(), attributes);
                    }

                    @Override
                    public void completedProcess(CognitoResponse<Boolean> response) {

                        // A false status shows the gateway's message and keeps the dialog open so
                        // the user can retry or cancel.
                        if (!response.getStatus()) {
                            EditPermissionsDialog.this.errorMsg.setText(response.getMessage());
                        } else {
                            exitDialog();
                        }
                    }
                }.start();

            }
        });


        cancelBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                exitDialog();
            }
        });

        Label title = ActorCreator.Label("Account Groups and Permissions", ActorCreator.Font.Regular_Bold);

        Label title2 = ActorCreator.Label("Edit the position groups " + id.getFirstName() + " belongs to, as well as their permissions.", ActorCreator.Font.Regular);

        dialog.getContentTable().add(title).padTop(20).row();
        dialog.getContentTable().add(title2).pad(5, 20, 10, 20).row();

        GraphicsUtils.addHorizontalDivide(5, dialog.getContentTable());

        viewTable.setShowDescription(false);
        viewTable.setShowTitle(false);


        posGroupTbl.add(posGroupLbl1).left();
        posGroupTbl.add(posGroupBox1).fillX().expandX().padRight(20);
        posGroupTbl.add(posGroupLbl2).left();
        posGroupTbl.add(posGroupBox2).fillX().expandX().row();

        table.add(groupLbl).padTop(10).row();
        table.add(posGroupTbl).fillX().pad(20).expandX().center().row();
        table.add(viewTable).fillX().expandX().colspan(2).row();

        GraphicsUtils.addHorizontalDivide(10,3, table);
        table.add(permissionsSubTbl).colspan(table.getColumns()).center().row();
        table.add(permissionsTbl).colspan(table.getColumns()).center().row();

        table.add(messageTbl).colspan(table.getColumns()).fillX().expandX().row();
        messageTbl.add(errorMsg).expand().fill();

        btnTbl.add(updateBtn).pad(10);
        // The Cancel button is sized to the Update button's width so the two match.
        btnTbl.add(cancelBtn).width(updateBtn.getWidth()).pad(10);

        GraphicsUtils.addHorizontalDivide(5, table);

        table.add(btnTbl).center();

        table.pack();

        // The dialog content is fixed at 40% of the viewport width.
        dialog.getContentTable().add(table).pad(20).width(Graphics.getViewportWidth() * 0.4f);

        dialog.show(Global.ui);
        CoachBucket.setTinted(true);

        // Run after showing so the second box's items and selection reflect the final first-box
        // selection made during setup.
        reset2ndPosGroup();

        Helper.deactivate(Utils.equals(posGroupBox1.getSelected(), PositionalGroup.All),posGroupBox2, posGroupLbl2);
    }

    /**
     * Fades the dialog out over 0.4 seconds, then removes it from the stage.
     */
    private void exitDialog() {
        dialog.addAction(Actions.sequence(Actions.fadeOut(.4f), Actions.removeActor()));
    }

    /**
     * Rebuilds the second box's items as every group except All and the first selection, with
     * EMPTY_SELECTION appended at the end. The account's saved second group is restored only if
     * the account has two groups, the first box is not All, and the first box is not already that
     * group. For example, with saved groups [A, B], picking B in the first box resets the second
     * box to empty.
     */
    private void reset2ndPosGroup() {

        group2Selection.clear();
        group2Selection.addAll(false, PositionalGroup.getAllExcept(PositionalGroup.All, (PositionalGroup) posGroupBox1.getSelected()));
        group2Selection.addAll(false, EMPTY_SELECTION);
        posGroupBox2.setItems(Utils.listToArray(Object.class, group2Selection));
        if (id.getGroup().size() > 1
                && !Utils.equals(posGroupBox1.getSelected(), PositionalGroup.All)
                && !Utils.equals(posGroupBox1.getSelected(), PositionalGroup.valueOf(id.getGroup().get(1)))) {
            posGroupBox2.setSelected(PositionalGroup.valueOf(id.getGroup().get(1)));
        } else {
            posGroupBox2.setSelected(EMPTY_SELECTION);
        }
    }

    /**
     * Clears and refills the flags and both group lists from the widgets. The first box's group is
     * always added, and the second is added only when it is not EMPTY_SELECTION. Both selections
     * are cast to PositionalGroup.
     */
    private void setPermissionsMap() {
        permissions.clear();
        groups.clear();
        posGroups.clear();

        permissions.put("edit_Permission", editPlay.isChecked());
        permissions.put("create_Permission", createPlay.isChecked());
        permissions.put("delete_Permission", deletePlay.isChecked());

        PositionalGroup group = (PositionalGroup) posGroupBox1.getSelected();

        posGroups.add(group);
        groups.add(group.name());

        Object group2Object = posGroupBox2.getSelected();

        if (!Utils.equals(EMPTY_SELECTION, group2Object)) {
            posGroups.add((PositionalGroup) group2Object);
            groups.add(((PositionalGroup) group2Object).name());
        }
    }

    /**
     * Writes the new values into the local Identity before the server call is made, independent of
     * its result.
     */
    private void updateIdentity() {
        id.setPermissions(permissions);
        id.setGroup(posGroups);
    }

    /**
     * Each value is serialized to a JSON string under "custom:" attribute keys, which the Cognito
     * update sends as user attributes.
     */
    private Map<String, String> getPermissionAttributeMap() {
        Map<String, String> attrs = new HashMap<String, String>();

        attrs.put("custom:permissions", Utils.toJson(permissions));
        attrs.put("custom:position_group", Utils.toJson(posGroups));

        return attrs;

    }
}
