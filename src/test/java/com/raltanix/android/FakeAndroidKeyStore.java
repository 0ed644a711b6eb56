/*
 * Registers an in-memory JCA provider named "AndroidKeyStore" whose KeyStore and AES KeyGenerator
 * share one static map of keys by alias. Generating a key through AesGenerator stores it under the
 * spec's alias, and Store reads, lists, adds and removes entries in that same map. install must
 * run before any lookup by this provider name. Calling install again keeps the first registration.
 */
package com.raltanix.android;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "AndroidKeyStore" security provider of a device, which Robolectric's JVM lacks: the AWS SDK
 * keeps the key that encrypts its stored tokens there (KeyStore "AndroidKeyStore" and its AES
 * KeyGenerator). Keys live in memory for the JVM's life.
 */
final class FakeAndroidKeyStore extends Provider {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every Store and AesGenerator instance, so a key made through one is visible to
	 * all. A later key under the same alias replaces the earlier one, and a null alias throws, as
	 * ConcurrentHashMap allows no null keys.
	 */
	static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

	private FakeAndroidKeyStore() {
		super("AndroidKeyStore", "1.0", "AndroidKeyStore for Robolectric");
		// The JCA builds these classes by reflection from their names, so they must stay public
		// with no-argument constructors.
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
	}

	static synchronized void install() {
		// Checking first keeps a second provider of the same name out of the list.
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new FakeAndroidKeyStore());
		}
	}

	/** Makes an AES key of the spec's size and keeps it under the spec's alias. */
	public static final class AesGenerator extends KeyGeneratorSpi {

		private final SecureRandom random = new SecureRandom();
		private KeyGenParameterSpec spec;

		@Override
		protected void engineInit(SecureRandom secureRandom) {
			throw new UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec");
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom secureRandom) {
			// Any other spec type fails this cast. This init must come before engineGenerateKey,
			// which reads spec.
			spec = (KeyGenParameterSpec) params;
		}

		@Override
		protected void engineInit(int keySize, SecureRandom secureRandom) {
			throw new UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			// Key size is in bits, and a size that is not positive falls back to 256. For example,
			// 128 gives 16 bytes, and an unset size gives 256 / 8 = 32 bytes.
			byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
			random.nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			// Storing the key here is what lets KeyStore.getKey on the same alias return it later.
			KEYS.put(spec.getKeystoreAlias(), key);
			return key;
		}
	}

	/** The keys, by alias; it holds no certificates and is never saved. */
	public static final class Store extends KeyStoreSpi {

		@Override
		public Key engineGetKey(String alias, char[] password) {
			// The password is ignored, and an unknown alias yields null.
			return KEYS.get(alias);
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			// The password and chain are dropped, and only the key is kept.
			KEYS.put(alias, key);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException("encoded keys are not kept");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException("certificates are not kept");
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			// Wraps a live view of the map's keys, so entries added during iteration may or may
			// not appear.
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("the store is never saved");
		}

		/**
		 * Reads nothing and accepts the null stream of KeyStore.load(null), so loading never
		 * clears keys already in the map.
		 */
		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}
	}
}
