// Stand-in for the Crashlytics crash reporter (not served): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Unlike the real kit, no static logging methods.
 */
public class Crashlytics extends Kit {
}
