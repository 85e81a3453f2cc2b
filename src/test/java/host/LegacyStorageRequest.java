/*
 * Replaces Robolectric's setDestinationInExternalPublicDir on DownloadManager.Request. For a
 * target SDK below 29 it makes the named folder under Environment.getExternalStorageDirectory()
 * and sets the destination from it; for 29 and above it keeps Robolectric's behaviour.
 */
package host;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * DownloadManager.Request as Android runs it for an app of target SDK 28 (legacy storage): a
 * public directory of any name is made under the external storage. Robolectric's shadow allows
 * only the standard directories, as Android does for apps of target 29 and above, and its
 * Environment puts public directories at the file system's root, not under the external storage.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    /**
     * The Request behind this shadow; it is returned so the app's builder-style calls continue on
     * it.
     */
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
        // Read from the running application on every call.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29)
            return super.setDestinationInExternalPublicDir(dirType, subPath);
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // An existing folder is kept as it is; one that neither exists nor can be made stops the
        // call, as on Android.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IllegalStateException("Unable to create directory: " + dir);
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
