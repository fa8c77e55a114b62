/* Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by the package registry): the type of
 * what Fabric.with accepts (Crashlytics in this app). */
package io.fabric.sdk.android;

public abstract class Kit {
}
