/*
 * Robolectric tests of the Android launcher activity, each run after StandIn.start. One test
 * checks the view tree that onCreate builds and the single background task it queues. Another
 * signs in through the context's native user-pool interface with StandIn's credentials. The last
 * matches every generated R id against the packaged resources. The first test captures AsyncTask
 * work instead of running it, so the test chooses when background code runs.
 */
package com.raltanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.mentalrep.MentalRep;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Android start in Robolectric, against the stand-ins: the Play services ones in stubs/android
 * and the backend in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** The real onCreate: the game view, the loading image over it, and GCM registration started. */
	@Test
	public void startShowsGameViewUnderLoadingImageAndRegistersForPush() {
		List<Runnable> background = new ArrayList<>();
		// Queued AsyncTask runnables go into the list and do not run, so the test can count them
		// and run them itself.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();

		// The first child of the content frame is the launcher's base layout. It must hold exactly
		// the GL surface and then the loading image, since the later child draws on top.
		ViewGroup base = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, base.getChildCount());
		assertTrue(base.getChildAt(0) instanceof GLSurfaceView);
		ImageView loading = (ImageView) base.getChildAt(1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertNotNull(loading.getDrawable());
		assertTrue(MentalRep.context instanceof AWS);

		// no token is kept yet, so the one background task is the GCM registration
		assertEquals(1, background.size());
		// System.out is replaced only around the run and restored in finally, so a task that fails
		// cannot leave later tests writing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			background.get(0).run();
		} finally {
			System.setOut(out);
		}
		// The printed line is the only effect of the task that this test can observe.
		assertTrue(printed.toString().contains("Do in background has occurred!"));
	}

	/** The Android context signs the stand-in's coach in through the user-pool SDK, and refuses a wrong password. */
	@Test
	public void contextSignsInThroughTheStandIn() {
		Robolectric.buildActivity(AndroidLauncher.class).create();
		StandIn.setUpGateways();
		NativeCognitoService_API cognito = MentalRep.context.getNativeCognitoInf();

		CognitoResponse<Map<String, String>> signedIn = cognito.authenticate(StandIn.EMAIL, StandIn.PASSWORD);
		assertTrue(signedIn.getMessage(), signedIn.getStatus());
		assertEquals(StandIn.EMAIL, signedIn.getPayload().get("email"));
		assertNotNull(signedIn.getIdTokenJWT());

		CognitoResponse<Map<String, String>> refused = cognito.authenticate(StandIn.EMAIL, "not the password");
		assertFalse(refused.getStatus());
		// The refusal message is compared exactly, so any change to that error text fails the
		// test.
		assertEquals("Incorrect username or password.", refused.getMessage());
	}

	/** The resources aapt packed have the ids of com.raltanix.android.R. */
	@Test
	public void resourcesHaveTheIdsOfR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable is skipped because its fields include int arrays and attribute indexes,
			// which are not resource ids.
			if (type != R.styleable.class) {
				for (Field field : type.getFields()) {
					// The fields are static, so null serves as the receiver.
					int id = field.getInt(null);
					// For example, a field named splash in R.drawable must resolve to the type and
					// entry text drawable/splash.
					assertEquals(type.getSimpleName() + "/" + field.getName(),
							resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
				}
			}
		}
	}
}
