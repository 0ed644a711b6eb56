/*
 * Asks a 0–10 recommendation question with a free-text box and sends the score, the question and
 * the text as a feedback ticket. The constructor picks the coach or player question, and
 * setupRecomPrompt builds the whole layout. The score buttons behave as a single choice through
 * checkButton. Both they and the text area recompute isScored, the counter line and whether Submit
 * is enabled, so Submit is active only when a score is chosen and the text is not blank. Submit
 * inserts the ticket through the async MySQL gateway, records the outcome in preferences, and
 * replaces the content with a result message.
 */
package com.raltanix.feedback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MobileTextInput;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.Identity;
import com.raltanix.utils.Utils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class RecommendationFeedbackDialog extends FeedbackCreator {
	
	private Button checkButton;
	private Label feedbackPrompt;
	private Label chrCount;
	private TextButton submit;
	private boolean isScored = false;
	
	/**
	 * The same limit caps the text area and the mobile text input, and it appears in the counter
	 * text.
	 */
	private static int CHAR_LIMIT = 500;
	public static final String FEEDBACK_TAG = "RecommendationFeedback";
	public static final String FEEDBACK_PROMPT_POS = "What do you like about MentalRep the most?";
	public static final String FEEDBACK_PROMPT_NEG = "Please tell us how we can improve MentalRep?";
	public static final String PLAYER_PROMPT = 
		"How likely are you to recommend MentalRep to a teammate?";
	public static final String COACH_PROMPT = 
		"How likely are you to use MentalRep with your team this year?";
	
	private Table scoreTable = new Table();
	private Identity user;
	private String recomPromptStr;
	private int score;
	private String feedback;
	
	public RecommendationFeedbackDialog(Identity user) {
		super(FEEDBACK_TAG);
		this.user = user;
		recomPromptStr = user.isCoach() ? COACH_PROMPT : PLAYER_PROMPT;
		setupRecomPrompt();
		// The keyboard is hidden when the dialog opens; on mobile, only a tap on the text area
		// shows it again.
		Gdx.input.setOnscreenKeyboardVisible(false);
		
	}
	
	
	private void setupRecomPrompt() {
		Label recomPrompt = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		recomPrompt.setAlignment(Align.center);
		feedbackPrompt = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		feedbackPrompt.setAlignment(Align.center);
		recomPrompt.setText(recomPromptStr);
		recomPrompt.setWrap(true);
		// The wrapped question takes 85% of the viewport width on mobile and 40% elsewhere.
		if(MentalRep.isMobile())
			super.getContentTable().add(recomPrompt).width(Graphics.getViewportWidth()*.85f).center().pad(15,10,5,10).row();
		else
			super.getContentTable().add(recomPrompt).width(Graphics.getViewportWidth()*.4f).center().pad(15,10,5,10).row();
			
		// Makes eleven buttons, scores 0 through 10. Each is packed first so its size is known,
		// and its preferred width is the larger of its height and width. For example, a button 40
		// high and 25 wide gets a preferred width of 40.
		for(int i = 0; i <= 10; i++) {
			TextButton btn = createScoreButton(i);
			btn.layout();
			btn.pack();
			float dim = Math.max(btn.getHeight(),btn.getWidth());
			scoreTable.add(btn).prefWidth(dim).grow().pad(15);
		}
		
		Label lowPrompt = ActorCreator.Label("Not Likely", ActorCreator.Font.Regular);
		Label highPrompt = ActorCreator.Label("Very Likely", ActorCreator.Font.Regular);
		submit = ActorCreator.TextButton("Submit", ActorCreator.Font.Regular_Bold);
		Helper.deactivate(submit,true);
		// The empty cell ends the button row, so the two labels go below it, one at the left and
		// one at the right.
		scoreTable.add().row();
		scoreTable.add(lowPrompt).colspan(6).left();
		scoreTable.add(highPrompt).colspan(6).right();
		super.getContentTable().add(scoreTable).center().pad(15,15,15,15).row();
		// score is still 0 here, so the first prompt shown is always the improvement question.
		String fbPrmpt = score > 8 ? FEEDBACK_PROMPT_POS : FEEDBACK_PROMPT_NEG;
		feedbackPrompt.setText(fbPrmpt);
		
		TextArea feedbackArea = ActorCreator.TextArea("We value your feedback", ActorCreator.Font.Regular);
		
		super.getContentTable().add(feedbackPrompt).pad(0,10,7,10).row();
		// The text area is two times its default height on mobile and four times elsewhere.
		float areaDimMult = MentalRep.isMobile() ? 2 : 4;
		super.getContentTable().add(feedbackArea).growX().height(feedbackArea.getHeight() * areaDimMult ).pad(0,17,0,17).row();
		chrCount = ActorCreator.Label("0 of " + CHAR_LIMIT + " Characters", ActorCreator.Font.Small);
		super.getContentTable().add(chrCount).pad(0,12,10,7).left().row();
		feedbackArea.setMaxLength(CHAR_LIMIT);
		if(MentalRep.isMobile()) {
			// On mobile, a tap opens a MobileTextInput tied to feedbackArea with the same
			// character limit.
			feedbackArea.addListener(new ClickListener(){
				@Override public void clicked(InputEvent event, float x, float y){

					MobileTextInput mobileTextInput = new MobileTextInput("", "We value your feedback", feedbackArea);
					mobileTextInput.setCharactureLimit(CHAR_LIMIT);
					mobileTextInput.show(Global.ui);
					Gdx.input.setOnscreenKeyboardVisible(true);
				}
			});
		}
		
		// On each edit, the text is copied into feedback and the counter is rewritten. For
		// example, it shows "12 of 500 Characters     (Please select a score)" while no score is
		// chosen, and Submit stays disabled.
		feedbackArea.addListener(new ChangeListener(){
			@Override public void changed(ChangeEvent event, Actor actor){
				feedback = feedbackArea.getText();
				chrCount.setText( getCountStr(feedback.length()) + getValidationInstructions() );
				Helper.deactivate(submit,!isScored || StringUtils.isBlank(feedback));
			}
		});
		
		TextButton cancel = ActorCreator.TextButton("Ask Me Later", ActorCreator.Font.Regular_Bold);
		// Ask Me Later closes the dialog and arms a new demo trigger that fires after 60 more
		// seconds of active time. Triggers starts it only for a demo user, when no trigger is
		// armed and this feedback tag is not yet collected.
		cancel.addListener(new ChangeListener(){
			@Override public void changed(ChangeEvent event, Actor actor){
				RecommendationFeedbackDialog.this.remove();
				Triggers.runDemoUserFeedbackTrigger(Triggers.getTimeBasedFeebackPred(60)); 
			}
		});
		
		super.getButtonTable().add(submit).padRight(20).padBottom(20);
		super.getButtonTable().add(cancel).padBottom(20);
		
		submit.addListener(new ChangeListener(){
			
			
			@Override public void changed(ChangeEvent event, Actor actor){

				// The ticket uses the score of the most recently checked button and the text as
				// last edited.
				FeedbackTicket ticket = createTicket(score, recomPromptStr, feedback, 
						user.getUsername(), user.isCoach());
				
				// The Loading task runs on the shared executor. gatewayAction starts the async
				// insert of the ticket's map, and completedProcess receives the response.
				MentalRep.getExecutor().execute(new Loading<MySQLResponse<Integer>>() {
					
					@Override public Future<MySQLResponse<Integer>> gatewayAction() {
						return MentalRep.getGateways().getMySQLMessenger_Async().insertFeedback(ticket.getMap());
						
					}
					
					@Override public void completedProcess(MySQLResponse<Integer> response) {
						
						// The status is stored under FEEDBACK_TAG for both outcomes, where the
						// isFeedbackCollected check in Triggers looks it up.
						MentalRep.getPrefs().putInFeedbackMap(FEEDBACK_TAG,response.getStatus());
						
						if(response.getStatus()) {
							// Both branches clear the content and button tables, so no Submit
							// button remains to send a second time.
							RecommendationFeedbackDialog.super.getContentTable().clear();
							RecommendationFeedbackDialog.super.getButtonTable().clear();
							feedbackPrompt = ActorCreator.Label("Thank you for your feedback", ActorCreator.Font.Regular_Bold);
						}else {
							RecommendationFeedbackDialog.super.getContentTable().clear();
							RecommendationFeedbackDialog.super.getButtonTable().clear();
							feedbackPrompt = ActorCreator.Label("An error occurred when sending your feedback", ActorCreator.Font.Regular_Bold);
						}
						feedbackPrompt.setAlignment(Align.center);
						RecommendationFeedbackDialog.super.getContentTable().add(feedbackPrompt).center().row();
						RecommendationFeedbackDialog.super.refresh();
						
						// Close the dialog a few seconds after showing the result
						final Task thankYou = new Task(MentalRep.getExecutor(), response.getStatus() ? 3 : 4, TimeUnit.SECONDS) {
							@Override public void action() {
								final Task hide = new Task() {
									@Override public void action() {
										RecommendationFeedbackDialog.super.remove();
									}
								};
									
							}
						};
						
					}
				});
				
			}
		});
		
		super.refresh();
	}
	
	
	
	/**
	 * For example, 42 gives "42 of 500 Characters".
	 */
	private String getCountStr(int length) {
		return length + " of " + CHAR_LIMIT + " Characters";
		
	}
	
	
	/**
	 * Blank text is reported before a missing score, so when both are missing only the text hint
	 * shows; the result is empty once both are given.
	 */
	private String getValidationInstructions() {
		if(StringUtils.isBlank(feedback))
			return "     (Please tell us your thoughts in the text box)";
		else if(!isScored)
			return "     (Please select a score)";
		else
			return "";
	}
	
	
	
	private TextButton createScoreButton(int score) {
		TextButton b = ActorCreator.TextButton(Integer.toString(score), ActorCreator.Font.Regular_Bold);
		// Each button gets its own copy of the style, so changing its checked look leaves the
		// other buttons alone; when checked, it uses the down drawable with white text.
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(b.getStyle());
		style.checked = style.down;
		style.checkedFontColor = Color.WHITE;
		b.setStyle(style);
		b.addListener(new ChangeListener(){
			@Override public void changed(ChangeEvent event, Actor actor){
				
				// Checking a new button unchecks the previous one. Under libGDX's default
				// programmatic change events, this call re-enters the listener for the old button,
				// which sets checkButton to null before this call sets it to b.
				if(Utils.nonNull(checkButton)){
					if (!Utils.equals(b, checkButton))
						checkButton.setChecked(false);
				}
				// Unchecking the current button leaves no score chosen. The score field keeps its
				// old value, but isScored turns false and that disables Submit.
				if(b.isChecked())
					checkButton = b;
				else
					checkButton = null;
				
				// The prompt changes only when a button becomes checked: 9 or 10 picks the
				// positive question, and 0 to 8 picks the improvement question.
				String fbPrmpt = feedbackPrompt.getText().toString();
				if(b.isChecked()){
					RecommendationFeedbackDialog.this.score = score;
					fbPrmpt = score > 8 ? FEEDBACK_PROMPT_POS : FEEDBACK_PROMPT_NEG;
				}
			
					
				isScored = Utils.nonNull(checkButton);
				
				Helper.deactivate(submit,!isScored || StringUtils.isBlank(feedback));
				
				// feedback stays null until the text area first changes, so the count is 0 until
				// then.
				int cLen = StringUtils.isNotEmpty(feedback) ? feedback.length() : 0;
				chrCount.setText( getCountStr(cLen) + getValidationInstructions() );
				
				feedbackPrompt.setText(fbPrmpt);
			}
		});
		
		return b;
	}
	
}
