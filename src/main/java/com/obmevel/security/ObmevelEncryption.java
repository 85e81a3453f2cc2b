/*
 * Encrypts and decrypts stored preference values with AES under a key derived from
 * Common.cipherKeyA and the device id, as Base64 text. SecureSharedPrefUtil rebuilds this key for
 * every read and write. Values therefore decrypt only while the stored device id keeps the same
 * last 8 characters.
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

public class ObmevelEncryption {

    private static final String TAG = SecureSharedPrefUtil.class.getSimpleName();

    public static String buildKey(Context context) throws Exception {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String builder = Common.cipherKeyA;
        String builder2 = sharedPref.getString(context.getString(R.string.device_id), null);
        // Joins the first 4 characters of cipherKeyA, the last 8 of the device id and the last 4
        // of cipherKeyA into 16 characters. A null device id, or one shorter than 8 characters,
        // throws.
        String key = builder.substring(0, 4) + builder2.substring(builder2.length() - 8) + builder.substring(builder.length() - 4);
        return key;
    }

    public static String encrypt(String secretKey, String data) throws Exception {
        Key key = makeKey(secretKey.getBytes());
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, key);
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
