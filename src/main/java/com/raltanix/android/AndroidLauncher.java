/*
 * Hosts the libGDX game inside an Android activity. onCreate builds a full-screen FrameLayout and
 * adds the game view and then a splash image over it. It checks Google Play Services and starts
 * GCM registration when no token is stored, starts crash reporting in production, and then shows
 * the layout. Building the game blocks the UI thread until a worker thread has filled the static
 * cognito and the aws fields, because MentalRep is built from aws. MentalRep's load callback
 * removes the splash. onPause and onResume branch on login state held in MentalRep and LoginTable,
 * and static reflection helpers read, write and call private members by name.
 */
package com.raltanix.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bugsnag.android.Bugsnag;
import com.raltanix.android.network.PublicCognitoMessenger;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.dialogs.LoginScreenDialog;
import com.raltanix.global.Global;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class AndroidLauncher extends AndroidApplication implements GoogleApiClient.OnConnectionFailedListener{

	public static Context context;
	private FrameLayout baseLayout;
	private View gameView;
	private TextView tView;
	private String numOfMissedMessages;
	/**
	 * When true, createGameView installs a StrictMode thread policy right after the game view is
	 * attached.
	 */
	private static final boolean IS_STRICT_MODE = false;
	private ImageView loadingImage;
	/**
	 * Request code passed with the Play Services error dialog so that its result can be matched to
	 * it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Preferences key read by onCreate and onResume; a missing or empty value there starts a new
	 * GCMRegisterTask.
	 */
	public static String GCM_PREF_TOKEN_KEY = "gcm_pref_token";

	public static NativeCognitoService_API cognito;
	private AWS aws;
	public static AWSManager AWSManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 
		strictTestMode();

        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so each creation of the activity replaces the static
        // instance with a new one.
        AWSManager = new AWSManager();

        {
            AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

            config.useAccelerometer=false;
            config.useCompass = false;

            // requestWindowFeature must run before setContentView, which is why the window is
            // configured here and content is set only at the end of this block.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clears the flag that would force the non-fullscreen mode, so it cannot override the
            // FLAG_FULLSCREEN set just above.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            baseLayout = new FrameLayout(this);
            FrameLayout.LayoutParams fillParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            baseLayout.setLayoutParams(fillParentLayoutParams);

            // Order matters: baseLayout must exist first, and the game view is added before the
            // splash so the splash draws on top until MentalRep reports it has loaded.
            createGameView(config);
            createLoadingImage();

            // On false a resolution dialog may be shown or the activity finished; GCM setup is
            // skipped, but the rest of onCreate still runs.
            if(checkGooglePlayServices()) {

                // Once device is registered on GCM, its token saved on preferences
                String token = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString(GCM_PREF_TOKEN_KEY, null);

                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());

                // no token, start the GCM registration task
                if(TextUtils.isEmpty(token)) {
                    // onResume repeats this check, so registration is started again on every
                    // resume while the stored token stays empty.
                    new GCMRegisterTask(this, gcm).execute();
                }
            }

            initializeBugSnag();

            setContentView(baseLayout);

        }
    }

    /**
     * In production, registers Crashlytics through Fabric with its debugger on and then starts
     * Bugsnag; outside production neither reporter is started.
     */
    private void initializeBugSnag() {
        if(MentalRep.PRODUCTION) {
            final Fabric fabric = new Fabric.Builder(this)
                    .kits(new Crashlytics())
                    .debuggable(true)  // Enables Crashlytics debugger
                    .build();
            Fabric.with(fabric);
            Bugsnag.init(this);
        }
    }

    /**
     * Draws the bundled splash asset over the whole layout, centre-cropped; any failure is only
     * printed, and the game then shows without a splash.
     */
    private void createLoadingImage() {
		try {
			loadingImage = new ImageView(this);
			InputStream ims = getAssets().open("UI/mobileLoadingScreenSplash.jpg");
			Drawable d = Drawable.createFromStream(ims, null);
			loadingImage.setImageDrawable(d);
			FrameLayout.LayoutParams fillParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadingImage.setLayoutParams(fillParentLayoutParams);
			baseLayout.addView(loadingImage);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void createGameView(final AndroidApplicationConfiguration config) {
		// Count of one: the worker counts down once both clients exist, and await holds the
		// calling UI thread until then.
		final CountDownLatch latch = new CountDownLatch(1);
		Thread t1 = new Thread(new Runnable() {

			@Override
			public void run() {
				cognito = new PublicCognitoMessenger(getApplicationContext());
				aws = new AWS(getApplicationContext());
				latch.countDown();
			}
		});
		t1.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			// If interrupted, the trace is printed and construction goes on, possibly before aws
			// has been assigned.
			e.printStackTrace();
		}
		MentalRep rep = new MentalRep(aws, new MentalRep.OnLoadListener() {
            @Override
            public void onLoad() {
				// Views may only be changed on the UI thread, so the splash removal is posted
				// there rather than run in the load callback's thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						baseLayout.removeView(loadingImage);
					}
				});	
			}
		});
		// initializeForView creates the libGDX surface that runs rep as its application listener
		// with the given config.
		View gameView = initializeForView(rep, config);		
		FrameLayout.LayoutParams fillParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		gameView.setLayoutParams(fillParentLayoutParams);	
		baseLayout.addView(gameView);
		this.gameView = gameView;		
		if(IS_STRICT_MODE) {
			strictMode();
		}
	}

	/**
	 * On pause, if the login latch exists and has reached zero, a Task is built whose action marks
	 * the app inactive and forces the login screen. If the login table is showing, it only clears
	 * IS_ACTIVE. Otherwise MentalRep and the application exit. Any exception is logged through O
	 * and swallowed.
	 */
	@Override
	protected void onPause() {		
        super.onPause();
        try {
            if (MentalRep.getLoginLatch() != null && MentalRep.getLoginLatch().getCount() == 0) {
                try {
                    final Task t = new Task() {

                        @Override
                        public void action() {
                            MentalRep.IS_ACTIVE.set(false);
                            DialogUtils.forceLoginScreen("");
                        }
                    };
                } catch (Exception e) {
                    MentalRep.log(e);
                    Gdx.app.exit();
                    super.exit();

                }
            } else if(LoginTable.isLoginTableShown()) {
                try {
                    MentalRep.IS_ACTIVE.set(false);
                } catch (Exception e) {
                    MentalRep.log(e);
                    super.exit();
                }

            } else {
                // Pausing with no finished login and no login table showing ends the whole app
                // instead of backgrounding it.
                MentalRep.exit();
                super.exit();
            }
        } catch (Exception e) {
            O.e("EXCEPTION CAUGHT");
            e.printStackTrace();
        }
	}
	
	@Override 
	protected void onStart() {
        super.onStart();

    }
    
    @Override
    public void onBackPressed() {
    	// Back sends the whole task to the background instead of finishing this activity; true
    	// allows it even when this is not the task's root.
    	moveTaskToBack(true);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Checks device to ensure there is Google Play installed.
        if(checkGooglePlayServices()) {

            // Once device is registered on GCM, its token saved on preferences
            String token = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(GCM_PREF_TOKEN_KEY, null);

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());

            // no token, start the GCM registration task
            if(TextUtils.isEmpty(token)) {
                new GCMRegisterTask(this, gcm).execute();
            }
        }

    	// With the login table visible and an identity known, posts a refresh login with the
    	// stored ID, access and refresh tokens; failures are logged and resume continues.
    	if(LoginTable.isLoginTableShown() && Utils.nonNull(Global.ion.getIdentity())) {
			try {
				ForceLoginAuthoPage.postRefreshLogin(LoginScreenDialog.getHome(), Global.ion.getIdentity().getUsername(), MentalRep.getPrefs().getIDToken(), MentalRep.getPrefs().getAccessToken(), MentalRep.getPrefs().getRefreshToken());
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}
	}
    
    @Override
	public void exit() {
    	super.exit();
	}
    
	public static void strictTestMode() {

	}
	
	/**
	 * Detects every thread-policy violation on the calling thread and reports each by log, screen
	 * flash and dialog.
	 */
	public void strictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	    .detectAll()
	    .penaltyLog()
	    .penaltyFlashScreen()
	    .penaltyDialog()
	    .build());
	}
	
	/**
	 * Finds the field only among those declared directly on o's runtime class, so inherited fields
	 * raise NoSuchFieldException; the cast to T is unchecked, so a wrong T fails where the caller
	 * uses the result.
	 */
	public static <T> T getField(String fieldName, Object o) throws NoSuchFieldException, IllegalAccessException {
		Field f = o.getClass().getDeclaredField(fieldName);
		f.setAccessible(true);
		return (T) f.get(o);
	}
	
	/**
	 * Boxed primitives go through the matching primitive setter after a text round trip, e.g.
	 * Integer 42 becomes "42" and then setInt(42); Character is unboxed directly and any other
	 * value uses plain set.
	 */
	public static <T> void setField(String fieldName, Object o, T value) throws NoSuchFieldException, IllegalAccessException {
		Field f = o.getClass().getDeclaredField(fieldName);
		f.setAccessible(true);
		if(value instanceof Boolean) {
			f.setBoolean(o, Boolean.parseBoolean(value.toString()));
		}else if(value instanceof Byte) {
			f.setByte(o, Byte.parseByte(value.toString()));
		}else if(value instanceof Character) {
			f.setChar(o, (Character) value);
		}else if(value instanceof Double) {
			f.setDouble(o, Double.parseDouble(value.toString()));
		}else if(value instanceof Integer) {
			f.setInt(o, Integer.parseInt(value.toString()));
		}else if(value instanceof Float) {
			f.setFloat(o, Float.parseFloat(value.toString()));
		}else if(value instanceof Long) {
			f.setLong(o, Long.parseLong(value.toString()));
		}else if(value instanceof Short) {
			f.setShort(o, Short.parseShort(value.toString()));
		}else {
			f.set(o, value);
		}
	}
	
	/**
	 * Parameter types come from each argument's runtime class, so a method declared with int or
	 * Object will not match an Integer or String argument and NoSuchMethodException follows; a
	 * null argument fails at getClass.
	 */
	public static <T> T genericInvokMethod(String methodName, Object o, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object[] params = new Object[args.length];
		Class<?>[] classTypes = new Class<?>[args.length];
		for(int i=0; i<params.length; i++) {
			params[i] = args[i];
			classTypes[i] = args[i].getClass();
		}
		Method m = o.getClass().getDeclaredMethod(methodName, classTypes);
		m.setAccessible(true);
		return (T) m.invoke(o, args);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * @DESCRIPTION : Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from the Google Play
     * Store or the enable it in the device's system settings.
     * @RETURN : true = if services available
     *         : false = if the device doesn't support them, can't install or update APK
     */
    private boolean checkGooglePlayServices() {

        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();

        // Both failure branches return false: a resolvable error shows the Play Services dialog,
        // an unresolvable one finishes the activity, so callers cannot tell them apart.
        if(resultCode != ConnectionResult.SUCCESS) {
            if(availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();

                return false;
            } else {
                finish();
            }

            return false;
        }

        return true;
    }

}
