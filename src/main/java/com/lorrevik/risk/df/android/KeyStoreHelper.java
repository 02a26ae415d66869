/*
 * Thin wrapper around the platform "AndroidKeyStore". The constructor loads the store, listAliases
 * reads its entry names, and createKey generates an RSA key pair under an alias unless that alias
 * already exists. Every failure is printed and swallowed, so callers get an empty list or no key
 * instead of an exception.
 */
package com.lorrevik.risk.df.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.x500.X500Principal;

class KeyStoreHelper {

      private KeyStore keyStore;

      public KeyStoreHelper(){
        try {
          // If loading fails, keyStore stays null and later calls fail inside their own try
          // blocks.
          keyStore =  KeyStore.getInstance("AndroidKeyStore");
          keyStore.load(null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      public List<String> listAliases(){
        List<String> aliases = new ArrayList<>();
        try {
          Enumeration<String> enumeration =  keyStore.aliases();
          while (enumeration.hasMoreElements()) {
            aliases.add(enumeration.nextElement());
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
        return aliases;
      }

      @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
      public void createKey(Context context, String alias) {
        try {

          // An existing alias is left untouched, so repeated calls with one alias generate a key
          // only once.
          if(!keyStore.containsAlias(alias)) {

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate is valid from now until 100 years later.
            end.add(Calendar.YEAR, 100);

            KeyPairGeneratorSpec spec  = new KeyPairGeneratorSpec.Builder(context)
                      .setAlias(alias)
                      .setSubject(new X500Principal("CN=BQSDF, O=Android Authority"))
                      .setSerialNumber(BigInteger.ONE)
                      .setStartDate(start.getTime()).setEndDate(end.getTime()).build();

            // Generating through the "AndroidKeyStore" provider stores the pair under the alias;
            // the returned pair itself is not kept.
            KeyPairGenerator kpGenerator  = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
              kpGenerator.initialize(spec);
            kpGenerator.generateKeyPair();

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
