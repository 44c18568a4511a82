/*
 * Before the app starts, replaces any provider named AndroidKeyStore with one whose KeyStore and
 * AES KeyGenerator share the static KEYS map. Generator stores each key it creates under the alias
 * from its KeyGenParameterSpec. Store answers lookups, listings and deletes from that map, so a
 * key generated by the app can be fetched again by alias in the same process. Certificates and
 * imported entries are not supported.
 */
package com.syrarel.chankedoctor;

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
 * The app in its host (robolectric.properties), with the device's "AndroidKeyStore", which Robolectric lacks: the
 * AES keys the app generates there, kept in memory by alias.
 */
public class HostApplication extends DoctorApplication {
    /**
     * Static and shared by every Store and Generator instance; entries persist for the class's
     * lifetime unless deleted through engineDeleteEntry.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        // Removing first matters, because addProvider does nothing when a provider with the same
        // name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new Provider("AndroidKeyStore", "1", "host key store") {
            {
                // The JCA creates these classes by name through public no-argument constructors,
                // so they must stay public static nested classes.
                put("KeyStore.AndroidKeyStore", Store.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        });
        // The provider is registered before super.onCreate, so anything the app does during
        // startup already sees it.
        super.onCreate();
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * Nothing to load, since the state lives in the static map; the stream and password are
         * ignored.
         */
        public void engineLoad(InputStream stream, char[] password) {
        }

        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        public int engineSize() {
            return KEYS.size();
        }

        /**
         * Every alias is a key entry, consistent with engineIsCertificateEntry always returning
         * false.
         */
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Keys enter the map only through Generator, so importing an entry throws.
         */
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // The cast throws ClassCastException for any other spec type. Only the alias is read;
            // purposes, size and block modes are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        protected SecretKey engineGenerateKey() {
            // Keys are always 256-bit, whatever size the spec asked for. Generating again with the
            // same alias replaces the earlier key.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }
}
