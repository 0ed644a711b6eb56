/*
 * Static helpers for the login flow: a modal email-verification dialog and two blocking existence
 * checks against the public Cognito and utils gateways. The dialog stacks instructions, a code
 * field, two password fields and a Resend Code / Confirm button row. Resend Code asks the gateway
 * to resend the code for the username in userText. Each check waits on the returned Future and
 * returns the gateway's boolean only when the response status is true; otherwise it logs and
 * returns false.
 */
package com.raltanix.tables;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.UtilsResponse;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Graphics;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class LoginCognitoHelpers {
    /**
     * userText is read when Resend Code is clicked, so the username sent is the field's text at
     * that moment.
     */
    public static void showEmailVerificationDialog(Stage stage, final TextField userText,  ChangeListener listener)
  {
    Dialog2 dialog = new Dialog2("Verify Email")
    {
      @Override
      protected void result(Object object)
      {
        boolean success = (boolean) object;
      }
    };

    Label instructionLabel = ActorCreator.Label("Look for the verification email from MentalRep in your inbox. " +
            "Type the code from the email into the text field below. Then choose a new password.", Font.Regular);
    instructionLabel.setWrap(true);
    instructionLabel.setAlignment(Align.center);

    TextArea codeText = ActorCreator.TextArea("Verification Code", Font.Regular);
    TextArea passwordText = ActorCreator.TextArea("Password", Font.Regular);
    TextArea passwordConfirmText = ActorCreator.TextArea("Confirm Password", Font.Regular);

    AtomicReference<Label> statusLabel = new AtomicReference<>();
    Label emailStatusLabel = ActorCreator.Label("Email Status:",Font.Regular_Bold);

    Label emailStatusConfirmationLabel = ActorCreator.Label("Unconfirmed", Font.Regular);

    TextButton resendCodeButton =  ActorCreator.TextButton("Resend Code",Font.Regular_Bold);
    TextButton confirmButton = ActorCreator.TextButton("Confirm",Font.Regular_Bold);


    Table tableButtons = new Table();

    resendCodeButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // The async call's result is not kept, so the click neither waits for nor reports the
        // resend outcome.
        MentalRep.getGateways().getPublicCognitoMessenger_Async().resendConfirmationCode(userText.getText());
      }
    });

    tableButtons.add(resendCodeButton).padRight(15);
    tableButtons.add(confirmButton);

    // Each field spans a third of the viewport width, e.g. 400 px on a 1200-wide viewport, with 20
    // px below it.
    dialog.getContentTable().add(instructionLabel).width(Graphics.getViewportWidth()*.33f).padBottom(20).row();
    dialog.getContentTable().add(codeText).width(Graphics.getViewportWidth()*.33f).padBottom(20).row();
    dialog.getContentTable().add(passwordText).width(Graphics.getViewportWidth()*.33f).padBottom(20).row();
    dialog.getContentTable().add(passwordConfirmText).width(Graphics.getViewportWidth()*.33f).padBottom(20).row();
    dialog.getContentTable().add(tableButtons).padBottom(20).row();

    // Fixed in place, then shown on the given stage.
    dialog.setMovable(false);
    dialog.show(stage);

  }

    /**
     * Blocks the calling thread on future.get() until the gateway answers; called from the render
     * thread, no frames draw until then.
     */
    public static boolean checkCongitoExistance(String id)
    {
        Future<CognitoResponse<Boolean>> future = MentalRep.getGateways().getPublicCognitoMessenger_Async().checkExistance(id);
        try
        {
            CognitoResponse<Boolean> response = future.get();
            // A failed status is logged as a RuntimeException carrying the response exception's
            // text, and the method then returns false.
            if(response.getStatus())
            {
                return response.getOutput();
            }else{
                MentalRep.log(new RuntimeException(response.getException().toString()));
            }

        } catch (InterruptedException | ExecutionException e) {
            // An interrupted or failed future is logged and also gives false, so false means
            // either absent or unknown.
            MentalRep.log(e);
        }
        return false;
    }

    public static boolean checkDynamoExistance(String username)
    {
        // Follows the same flow as checkCongitoExistance, but through the utils messenger with a
        // raw Future, so the response is cast and a result that is not a UtilsResponse throws
        // ClassCastException.
        Future future = MentalRep.getGateways().getPublicUtilsMessenger_Async().checkExistance(username);
        try
        {
            UtilsResponse response = (UtilsResponse) future.get();
            if(response.getStatus())
            {
                // Unboxing a null output throws NullPointerException.
                return (boolean) response.getOutput();
            }else{
                MentalRep.log(new RuntimeException(response.getException().toString()));
            }

        } catch (InterruptedException | ExecutionException e) {
            MentalRep.log(e);
        }

        return false;
    }
}
