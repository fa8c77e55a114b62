/* Stand-in for Crashlytics (com.crashlytics.android, not served by the package registry): only the
 * no-argument constructor, so it can be passed to Fabric.with. No crash reports are sent. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
