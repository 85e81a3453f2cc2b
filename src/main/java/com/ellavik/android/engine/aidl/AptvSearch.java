/*
 * An empty interface that declares no methods, so it acts only as a type.
 */
package com.ellavik.android.engine.aidl;

public interface AptvSearch {
}
