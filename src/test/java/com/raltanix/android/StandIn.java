package com.raltanix.android;

import com.raltanix.apigateway.Gateways;
import com.raltanix.concurrency.ThreadPool;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.urls.URLS;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.server.StubServer;

/**
 * The stand-in backend (stubs/server) for the Android tests, started once on a free loopback port
 * with one coach who can sign in. The app reads the backend's addresses when its classes load
 * (urls/URLS, and PublicCognitoMessenger for the user directory), so they are set and those
 * classes loaded here, before a test builds the app; the properties then get back the values they
 * had, for whatever else runs in this JVM. Starting also gives the JVM the device's AndroidKeyStore,
 * which the AWS SDK needs (FakeAndroidKeyStore).
 */
public final class StandIn {

	public static final String EMAIL = "coach@team.example";
	public static final String PASSWORD = "Stand-in-pw1";
	private static String url;

	private StandIn() {
	}

	/**
	 * The backend starts only on the first call; every call installs the key store (itself once
	 * only) and returns the same URL.
	 */
	public static synchronized String start() throws Exception {
		FakeAndroidKeyStore.install();
		if (url == null) {
			int port;
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = free.getLocalPort();
			}
			// H2's driver registers with DriverManager from the class loader that loads it, and
			// Robolectric's sandbox has its own: loaded here, the stand-in's database opens in the sandbox.
			Class.forName("org.h2.Driver");
			StubServer.main(new String[] {"--port", String.valueOf(port), "--coach", EMAIL, "--password", PASSWORD,
					"--team", "Stand-ins", "--side", "Offense"});
			// The user directory is served on the same host, under /cognito-idp.
			url = "http://127.0.0.1:" + port + "/prod";
			String api = System.getProperty("mentalrep.api.url");
			String users = System.getProperty("mentalrep.cognito.url");
			System.setProperty("mentalrep.api.url", url);
			System.setProperty("mentalrep.cognito.url", url + "/cognito-idp");
			try {
				Class.forName(URLS.class.getName());
				Class.forName("com.raltanix.android.network.PublicCognitoMessenger");
			} finally {
				restore("mentalrep.api.url", api);
				restore("mentalrep.cognito.url", users);
			}
		}
		return url;
	}

	/** The executor, gateways and DAOs, as MentalRep.create() makes them on the GL thread, which has no surface in Robolectric. */
	public static void setUpGateways() {
		// Order matters: Gateways takes the executor, and the DAOs come from the gateways' MySQL
		// messenger.
		MentalRep.setExecutor(new ThreadPool());
		MentalRep.setGateways(new Gateways(MentalRep.getExecutor()));
		MentalRep.setDAOS(MentalRep.getGateways().getMySQLMessenger());
	}

	private static void restore(String key, String value) {
		// A property unset before is cleared, since System.setProperty rejects a null value.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
