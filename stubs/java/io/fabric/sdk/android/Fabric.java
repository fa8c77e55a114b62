/* Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by the package registry): only
 * Fabric.with(Context, Kit...). Nothing is sent anywhere. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
