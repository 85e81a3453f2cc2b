/*
 * Keeps selected values in the default SharedPreferences encrypted with ObmevelEncryption. Each
 * getter checks a flag from Common: keyA for the client key, keyB for the mobile number, keyC for
 * the user name and keyD for the date of birth. With the flag set, the value is read and
 * decrypted. Otherwise the plain value is returned and rewritten encrypted, and writeEncrypted
 * then sets the flag. The flag is also set when no plain value exists, so later reads decrypt.
 */
package com.obmevel.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obmevel.R;
import com.obmevel.utils.Common;

public class SecureSharedPrefUtil {
    private static final String TAG = SecureSharedPrefUtil.class.getSimpleName();

    public static void writeEncrypted(Context context, String id, String value) {
        try {
            // A null or empty value writes nothing and sets no flag.
            if (!TextUtils.isEmpty(value)) {
                String key = ObmevelEncryption.buildKey(context);
                String encData = ObmevelEncryption.encrypt(key, value);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Editor edit = prefs.edit();
                edit.putString(id, encData);
                // The encrypted value is committed before its flag, so a reader that sees the flag
                // finds ciphertext, not plain text.
                edit.commit();
                // Ids are matched case-insensitively. Any other id is still stored encrypted, but
                // no flag records that.
                if (id.equalsIgnoreCase(context.getString(R.string.client_key))) {
                    Editor editor = prefs.edit();
                    editor.putBoolean(Common.keyA, true);
                    editor.commit();
                } else if (id.equalsIgnoreCase(context.getString(R.string.user_name))) {
                    Editor editor = prefs.edit();
                    editor.putBoolean(Common.keyC, true);
                    editor.commit();
                } else if (id.equalsIgnoreCase(context.getString(R.string.user_dob))) {
                    Editor editor = prefs.edit();
                    editor.putBoolean(Common.keyD, true);
                    editor.commit();
                } else if (id.equalsIgnoreCase(context.getString(R.string.user_mobile_no))) {
                    Editor editor = prefs.edit();
                    editor.putBoolean(Common.keyB, true);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            // A failure, such as a missing device id in buildKey, is printed and swallowed, and
            // the value stays as it was.
            e.printStackTrace();
        }
    }

    public static String readEncrypted(Context context, String id) {
        String data = "";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String encKey = ObmevelEncryption.buildKey(context);
            // A missing entry is read as an empty string. Whether its decryption throws or yields
            // nothing, the method returns an empty string rather than null.
            String encData = prefs.getString(id, "");
            data = ObmevelEncryption.decrypt(encKey, encData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getClientKey(Context _context) {
        String Key = null;
        // A null context returns null here. The other getters pass the context on without this
        // check.
        if (_context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
            if (sharedPref != null) {
                if (sharedPref.getBoolean(Common.keyA, false)) {
                    Key = readEncrypted(_context, _context.getString(R.string.client_key));
                } else {
                    // This returns the stored plain value. After the rewrite below succeeds, keyA
                    // is set and later calls take the decrypt branch.
                    Key = sharedPref.getString(_context.getString(R.string.client_key), null);
                    // writeEncrypted sets keyA once the encrypted value is stored; here keyA is set
                    // only when there is no stored value to encrypt.
                    writeEncrypted(_context, _context.getString(R.string.client_key), sharedPref.getString(_context.getString(R.string.client_key), null));
                    if (TextUtils.isEmpty(Key)) {
                        Editor editor = sharedPref.edit();
                        editor.putBoolean(Common.keyA, true);
                        editor.commit();
                    }
                }
            }
        }
        // Null means no context or no plain value. An empty string comes from readEncrypted when
        // decryption fails.
        return Key;
    }

    public static String getUserMobileNo(Context _context) {
        String ClientKey = null;
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(_context);
        // The same scheme as getClientKey, keyed by keyB and the mobile-number id.
        if (sharedPref.getBoolean(Common.keyB, false)) {
            ClientKey = readEncrypted(_context, _context.getString(R.string.user_mobile_no));
        } else {
            ClientKey = sharedPref.getString(_context.getString(R.string.user_mobile_no), null);
            writeEncrypted(_context, _context.getString(R.string.user_mobile_no), sharedPref.getString(_context.getString(R.string.user_mobile_no), null));
            // With nothing stored, keyB is still set. Later calls then return an empty string from
            // readEncrypted instead of null.
            if (TextUtils.isEmpty(ClientKey)) {
                Editor editor = sharedPref.edit();
                editor.putBoolean(Common.keyB, true);
                editor.commit();
            }
        }
        return ClientKey;
    }

    public static String getUserDob(Context _context) {
        String ClientKey = null;
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(_context);
        // The same scheme, keyed by keyD and the date-of-birth id. An empty plain value sets keyD
        // at the end of the branch.
        if (sharedPref.getBoolean(Common.keyD, false)) {
            ClientKey = readEncrypted(_context, _context.getString(R.string.user_dob));
        } else {
            ClientKey = sharedPref.getString(_context.getString(R.string.user_dob), null);
            writeEncrypted(_context, _context.getString(R.string.user_dob), sharedPref.getString(_context.getString(R.string.user_dob), null));
            if (TextUtils.isEmpty(ClientKey)) {
                Editor editor = sharedPref.edit();
                editor.putBoolean(Common.keyD, true);
                editor.commit();
            }
        }
        return ClientKey;
    }

    public static String getUserName(Context _context) {
        String ClientKey = null;
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(_context);
        // The same scheme, keyed by keyC and the user-name id.
        if (sharedPref.getBoolean(Common.keyC, false)) {
            ClientKey = readEncrypted(_context, _context.getString(R.string.user_name));
        } else {
            ClientKey = sharedPref.getString(_context.getString(R.string.user_name), null);
            writeEncrypted(_context, _context.getString(R.string.user_name), sharedPref.getString(_context.getString(R.string.user_name), null));
            if (TextUtils.isEmpty(ClientKey)) {
                Editor editor = sharedPref.edit();
                editor.putBoolean(Common.keyC, true);
                editor.commit();
            }
        }
        // Null only on a first read with no stored name. After that, the result is decrypted text
        // or an empty string.
        return ClientKey;
    }
}
