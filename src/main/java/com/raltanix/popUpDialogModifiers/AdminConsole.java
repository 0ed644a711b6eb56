/*
 * A modal admin dialog that moves the signed-in user to another team. The user types a team ID and
 * presses Switch, and the check and the account update run inside the loading screen's wrapper.
 * The new team ID is written to the user's identity record and then to its attribute map. The user
 * is signed out only when both updates report success. A message label under the field shows a
 * validation error or the two response messages.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AdminConsole extends Dialog2  {

    public AdminConsole(){
        super("CC Admin Console", ActorCreator.windowStyle);

        // Player selection is switched off before the dialog is shown.
        CoachBucket.setPlayerSelectable(false);

        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pix.setColor(Color.CLEAR);
        pix.fill();

        Helper.addCloseButton(this);

        Label introLabel = ActorCreator.Label("Switch Team", Font.Regular_Bold);
        final Label message = ActorCreator.Label("", Font.Regular);
        final TextField teamTextField = ActorCreator.TextField("Team ID", Font.Regular, "");
        TextButton openButton = ActorCreator.TextButton("Switch", Font.Regular_Bold);
        openButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                    @Override
                    public void process() {
                        // Trimming first means stray spaces do not count toward the length check
                        // below.
                        String teamId = teamTextField.getText().trim();

                        String[] split = teamId.split("-");
                        // Either the literal sample ID passes, or the ID must be non-blank,
                        // exactly 14 characters long and split on "-" into 3 parts. For example,
                        // "abcde-fgh-ijkl" is 5+1+3+1+4 = 14 characters with three parts and is
                        // accepted, while "abc-def" is rejected.
                        if(!teamId.equals("sample_Team") && (StringUtils.isBlank(teamId) || teamId.length() != 13+1 || split.length != 3)
                            ){
                            message.setText("Invalid Team ID");
                        }else{

                            message.setText("");

                            // The identity object is changed in place, so the first update call
                            // below sends the new team ID.
                            User ident = Global.ion.getIdentity();
                            ident.setTeamId(teamId);
                            CognitoResponse cr = MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(Global.ion.getIdentity());

                            // The second update sets given_name and custom:team_id to the team ID
                            // by attribute name, for the identity's username.
                            Map<String, String> values = new HashMap<>();
                            values.put("given_name",teamId);
                            values.put("custom:team_id",teamId);

                            CognitoResponse cr2 = MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(ident, ident.getUsername(), values);

                            // Hide and sign out happen only when both responses succeed; if either
                            // fails the dialog stays open.
                            if(cr.getStatus() && cr2.getStatus()) {
                                AdminConsole.this.hide();
                                MentalRep.signOut();
                            }
                            // Both response messages are shown one per line in every case,
                            // including success.
                            message.setText(cr.getMessage() + "\n" + cr2.getMessage());
                        }
                    }
                });
            }
        });

        // The layout has two columns: the intro label and the message span both, and the field and
        // button share a row.
        getContentTable().add(introLabel).colspan(2).row();
        getContentTable().add(teamTextField).padRight(10).width(400).pad(15);
        getContentTable().add(openButton).pad(15).row();
        // The message wraps at 40% of the viewport width; for an 1800-wide viewport that is 720.
        getContentTable().add(message).colspan(2).maxWidth(Graphics.getViewportWidth()*0.4f).row();

        button("Close");
        refresh();
        CoachBucket.showDialog(this);
    }

}
