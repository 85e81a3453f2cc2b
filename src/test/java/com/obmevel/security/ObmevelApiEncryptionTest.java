/*
 * Checks a round trip through ObmevelApiEncryption. A device id goes into the default preferences
 * and a client key is stored through SecureSharedPrefUtil, then buildSecret derives a secret from
 * that stored state. A JSON payload encrypted with the secret must differ from the plain text and
 * decrypt back unchanged with the same secret.
 */
package com.obmevel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.obmevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An API payload encrypted with the secret of the device's client key decrypts back. */
@RunWith(RobolectricTestRunner.class)
public class ObmevelApiEncryptionTest {

    @Test
    public void payloadEncryptedWithTheClientKeysSecretDecryptsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what device registration stores: the device id, then the encrypted client key
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.device_id), "0f8e3c52-6a1d-3b7e-9c4a-2d5f7e81b6a0").commit();
        SecureSharedPrefUtil.writeEncrypted(app, app.getString(R.string.client_key), "c1ient-key-0f-this-device");
        String secret = ObmevelApiEncryption.buildSecret(app);
        String payload = "{\"mobile_no\":\"9000000001\",\"amount\":50}";

        // The same secret is used in both directions. The test fixes no particular ciphertext,
        // only that it differs from the payload and round-trips.
        String sent = ObmevelApiEncryption.encrypt(secret, payload);

        assertNotEquals(payload, sent);
        assertEquals(payload, ObmevelApiEncryption.decrypt(secret, sent));
    }
}
