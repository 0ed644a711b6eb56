/*
 * Shows the recommendation feedback dialog for the signed-in coach on the render thread. The test
 * picks the score 9, types a unique comment and submits. It then checks the prompt change and the
 * thank-you text. Finally it reads the row written to the backend's in-memory H2 database,
 * matching on the comment text.
 */
package com.raltanix.feedback;

import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Recommendation feedback: the dialog the demo-user trigger shows (here shown directly, for
 * the signed-in coach) takes a score and a comment, and Submit sends them to the backend.
 */
public class RecommendationFeedbackDialogTest {

	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	@Test
	public void submitSendsTheScoreAndTheComment() throws Exception {
		TestApp.signIn();
		String comment = "Great tool " + UUID.randomUUID();
		RecommendationFeedbackDialog dialog = TestApp.onGL(() -> {
			RecommendationFeedbackDialog shown = new RecommendationFeedbackDialog(Global.ion.getIdentity());
			CoachBucket.showDialog(shown);
			return shown;
		});
		// Before a score is picked the dialog shows the coach prompt; clicking 9 must bring up
		// FEEDBACK_PROMPT_POS.
		Assert.assertTrue(TestApp.isShown(RecommendationFeedbackDialog.COACH_PROMPT));
		TestApp.clickText("9", dialog);
		TestApp.await(() -> TestApp.isShown(RecommendationFeedbackDialog.FEEDBACK_PROMPT_POS), 30);
		TestApp.type(TestApp.onGL(() -> TestApp.findAll(TextArea.class, a -> a.isDescendantOf(dialog)).get(0)), comment);
		TestApp.clickText("Submit", dialog);
		TestApp.await(() -> TestApp.isShown("Thank you for your feedback"), 30);

		JdbcDataSource backend = new JdbcDataSource();
		// DATABASE_TO_UPPER=FALSE leaves lower-case names such as feedback and qualitative as
		// written instead of folding them to upper case.
		backend.setURL("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE");
		backend.setUser("sa");
		try (Connection connection = backend.getConnection();
				ResultSet row = connection.createStatement().executeQuery("SELECT * FROM feedback WHERE feedback='" + comment + "'")) {
			Assert.assertTrue(row.next());
			// The score is stored as text, together with the prompt it answered (the coach prompt,
			// not the follow-up) and the signed-in username.
			Assert.assertEquals("9", row.getString("qualitative"));
			Assert.assertEquals(RecommendationFeedbackDialog.COACH_PROMPT, row.getString("prompt"));
			Assert.assertEquals(Global.ion.getIdentity().getUsername(), row.getString("username"));
		}
	}
}
