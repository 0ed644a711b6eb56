/*
 * Shows a dialog that reports whether a user's account is confirmed, and lets the user resend the
 * confirmation email. Status arrives two ways, from the refresh button and from a recurring poll.
 * Both feed refreshProcess, which updates the status label and asks the subclass, through
 * statusChanger, whether to close. lastClick is a deadline shared by both paths, and
 * hasRefreshComplete stops manual refreshes from overlapping.
 */
package com.raltanix.login;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.BufferedChangeListener;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.LoadingActor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class StatusUpdateDailog extends Dialog2 {

    /**
     * True when no manual refresh request is in flight. It is cleared when a request is issued and
     * set again when its response arrives.
     */
    private AtomicBoolean hasRefreshComplete;
    /**
     * Holds a deadline, not the time of the last click: the poll queries the gateway only while
     * this is later than the current time.
     */
    private AtomicLong lastClick;
    private AtomicReference<String> userName;
    private Label mainMessage;
    private Label statusLbl;
    private Label statusActual;
    private Label emailFeedback;
    private ImageButton mail;
    private ImageButton refresh;
    private Task refreshTask;

    public StatusUpdateDailog(String userName, String message) {
        super("");
        Utils.requireNonNull(userName);
        this.hasRefreshComplete = new AtomicBoolean(true);
        this.lastClick = new AtomicLong();
        // Sets the deadline 60 seconds ahead, so the poll runs for the first minute after the
        // dialog opens even with no clicks.
        this.lastClick.set(TimeUtils.millis() + TimeUnit.SECONDS.toMillis(60));
        this.userName = new AtomicReference(userName);
        this.mainMessage = ActorCreator.Label(message, ActorCreator.Font.Regular);
        this.mainMessage.setWrap(true);
        this.mainMessage.setAlignment(Align.center);
        this.statusLbl = ActorCreator.Label("Current Status: ", ActorCreator.Font.Regular_Bold);
        this.statusActual = ActorCreator.Label("Lodaing...", ActorCreator.Font.Regular);
        this.emailFeedback = ActorCreator.Label("", ActorCreator.Font.Regular);
        final Table feedbackRow = new Table();

        mail = GraphicsUtils.createImageButton("email");
        mail.addListener(ActorCreator.TextTooltip("Resend confirmation link", ActorCreator.Font.Regular));
        mail.addListener(new BufferedChangeListener(10, TimeUnit.SECONDS) {
            @Override
            public void changed() {
                // Stops any fade still running and detaches the old feedback, so a stale error
                // does not linger while the new request is pending.
                emailFeedback.clearActions();
                emailFeedback.remove();
                MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>(false) {
                    @Override
                    public Future<CognitoResponse<Map<String, String>>> gatewayAction() {
                        return MentalRep.getGateways().getPublicCognitoMessenger_Async().resendConfirmationCode(userName);
                    }

                    @Override
                    public void completedProcess(CognitoResponse<Map<String, String>> output) {
                        // Only a failure produces feedback; a successful resend leaves the row
                        // empty. The label becomes the row's only child, then fades in from alpha
                        // 0 over 5 seconds.
                        if (!output.getStatus()) {
                            emailFeedback.setText("Email Error: " + output.getMessage());
                            feedbackRow.clearChildren();
                            feedbackRow.add(emailFeedback);
                            emailFeedback.getColor().a = 0;
                            emailFeedback.addAction(Actions.fadeIn(5));
                        }
                    }
                });
            }
        });
        this.refresh = GraphicsUtils.createImageButton("refresh");
        refresh.addListener(new BufferedChangeListener(2, TimeUnit.SECONDS) {
            @Override
            public void changed() {
                // Each manual refresh pushes the poll deadline to 60 seconds from now. For
                // example, a click at t=100 s keeps polling active until t=160 s.
                lastClick.set(TimeUtils.millis() + TimeUnit.SECONDS.toMillis(60));
                if (hasRefreshComplete.get()) {
                    MentalRep.getExecutor().execute(new Loading<CognitoResponse<UserStatus>>(false) {
                        @Override
                        public Future<CognitoResponse<UserStatus>> gatewayAction() {
                            // Cleared here, when the request is actually issued, and restored in
                            // completedProcess before the response is handled.
                            hasRefreshComplete.set(false);
                            return MentalRep.getGateways().getPublicCognitoMessenger_Async().getUserStatus(userName);
                        }

                        @Override
                        public void completedProcess(CognitoResponse<UserStatus> output) {
                            hasRefreshComplete.set(true);
                            refreshProcess(output);
                        }
                    });
                }
            }
        });
        // Polls the status on the shared executor with 5 and 10 second timing arguments. Because
        // it checks the lastClick deadline, polling lapses 60 seconds after the last refresh
        // click.
        refreshTask = new Task(MentalRep.getExecutor(), 5, 10, TimeUnit.SECONDS) {
            @Override
            public void action() {
                try {
                    if (lastClick.get() > TimeUtils.millis()) {
                        // Blocks this executor thread on the future. Any failure, including one
                        // from get, is caught and logged, so one bad poll does not end the task.
                        CognitoResponse<UserStatus> response = MentalRep.getGateways().getPublicCognitoMessenger_Async().getUserStatus(userName).get();
                        refreshProcess(response);
                    }
                } catch (Exception ex) {
                    MentalRep.log(ex);
                }
            }
        };

        this.refresh.addListener(ActorCreator.TextTooltip("Refresh Status", ActorCreator.Font.Regular));
        Table table = new Table();
        LoadingActor actor = new LoadingActor(150);
        actor.setClearBackground();
        // Content rows, in order: the wrapped message at 30% of viewport width, a loading
        // animation, the button and status row, then the email feedback row.
        super.getContentTable().add(mainMessage).width(Graphics.getViewportWidth() * .3f).pad(10, 10, 10, 10).row();
        super.getContentTable().add(actor).pad(0, 0, 10, 0).row();

        table.add(mail).padRight(15);
        table.add(refresh).padRight(25);
        table.add(statusLbl).padRight(10);
        table.add(statusActual).padRight(10);
        super.getContentTable().add(table).padTop(10).padBottom(10).row();
        super.getContentTable().add(feedbackRow).padBottom(10);
        super.show(Global.ui);
    }

    @Override
    public boolean remove() {
        // Stops the poll before detaching, so no more status requests are made for a dialog that
        // is gone.
        refreshTask.cancel(false);
        return super.remove();
    }

    /**
     * Turns a gateway response into label text and then a close decision. ERROR shows the gateway
     * message, any other non-CONFIRMED status shows "Awaiting validation...", and CONFIRMED leaves
     * the text unchanged. statusChanger is consulted for every successful response, ERROR
     * included, and a true result removes the dialog. A failed response only shows its error
     * message.
     */
    private void refreshProcess(CognitoResponse<UserStatus> response) {
        new Task() {
            @Override
            public void action() {
                UserStatus output = response.getOutput();
                if (response.getStatus()) {
                    if (Utils.equals(output, UserStatus.ERROR)) {
                        statusActual.setText("Error: " + response.getMessage());
                    } else if (!Utils.equals(output, UserStatus.CONFIRMED)) {
                        statusActual.setText("Awaiting validation...");
                    }
                    if (statusChanger(output)) {
                        StatusUpdateDailog.this.remove();
                    }
                } else if (!response.getStatus()) {
                    statusActual.setText("Error: " + response.getMessage());
                }
            }
        };
    }

    /**
     * @param status the user's current status
     * @return true to remove the dialog, false otherwise
     */
    public abstract boolean statusChanger(UserStatus status);
}
