// Stand-in for Fabric's kit type (not served).
package io.fabric.sdk.android;

public class Kit {
}
