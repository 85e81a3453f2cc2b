/*
 * Builds AES key strings and encrypts or decrypts text with them as Base64. buildKey mixes
 * Common.cipherKeyB with the stored device id. buildSecret mixes the reversed client key from
 * SecureSharedPrefUtil with the reversed cipherKeyB. encrypt and decrypt turn the key string's
 * bytes directly into an AES key, so Cipher.init accepts it only if those bytes number 16, 24 or
 * 32.
 */
package com.obmevel.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmevel.R;
import com.obmevel.utils.Common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ObmevelApiEncryption {

    public static String buildKey(Context context) throws Exception {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String builder = Common.cipherKeyB;
        String builder2 = sharedPref.getString(context.getString(R.string.device_id), null);
        // Joins the first 4 characters of cipherKeyB, the device id with its first 16 and last 12
        // characters cut, and cipherKeyB from index 12 on. For a 40-character id the middle part
        // is substring(16, 28), which is 12 characters. A null id, or one shorter than 28
        // characters, throws.
        String key = builder.substring(0, 4) + builder2.substring(16, builder2.length() - 12) + builder.substring(12, builder.length());
        return key;
    }

    public static String buildSecret(Context context) throws Exception {
        try {
            String clientKey = SecureSharedPrefUtil.getClientKey(context);
            StringBuffer clientKeyBuffer = new StringBuffer(clientKey);
            clientKey = clientKeyBuffer.reverse().toString();
            StringBuffer key = new StringBuffer(Common.cipherKeyB);
            // The first 8 characters of a reversed string are its last 8 back to front, so the
            // result is 8 from the client key plus 8 from cipherKeyB: 16 characters, which is a
            // 128-bit key when all are ASCII.
            String key1 = key.reverse().toString().substring(0, 8);
            String key3 = clientKey.substring(0, 8);
            return key3 + key1;
        } catch (Exception e) {
            // A null client key, or one shorter than 8 characters, ends up here, and the original
            // cause is dropped.
            throw new Exception("Key Exception");
        }
    }

    public static String encrypt(String secretKey, String data) throws Exception {
        Key key = makeKey(secretKey.getBytes());
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, key);
        // getBytes and new String use the platform default charset, so text round-trips only when
        // both sides share it.
        byte[] encrypt = c.doFinal(data.getBytes());
        return new String(Base64.encodeBase64(encrypt));
    }

    public static String decrypt(String secretKey, String encData) throws Exception {
        Key key = makeKey(secretKey.getBytes());
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decData = c.doFinal(Base64.decodeBase64(encData.getBytes()));
        return new String(decData);
    }

    private static Key makeKey(byte[] key) throws Exception {
        Key resultKey = new SecretKeySpec(key, "AES");
        return resultKey;
    }

}
