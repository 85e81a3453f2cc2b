/*
 * Provides a per-installation identifier: on first use a random UUID is written to the
 * INSTALLATION file in the app's files directory, and later calls read it back. The value is
 * cached in a static field after the first read, and any I/O failure is rethrown as a
 * RuntimeException with the cache left null, so the next call tries again.
 */
package com.obmevel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationUtils {
    private static String installationId = null;

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    // first run: persist a random id
                    FileOutputStream out = new FileOutputStream(installation);
                    String id = UUID.randomUUID().toString();
                    out.write(id.getBytes());
                    out.close();
                }
                byte[] bytes = new byte[(int) installation.length()];
                RandomAccessFile rofile = new RandomAccessFile(installation, "r");
                rofile.readFully(bytes);
                rofile.close();
                installationId = new String(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
}
