// Stand-in for fr.maxcom's LibMedia licence check (not served; its licence server can't be had).
// Like any licence stand-in here it refuses: allow() grants nothing and returns false.
package fr.maxcom.libmedia;

import android.content.Context;

public final class Licensing {

    private Licensing() {
    }

    public static boolean allow(Context context) {
        return false;
    }
}
