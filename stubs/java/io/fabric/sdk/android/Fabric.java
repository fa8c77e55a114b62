/* Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by the package registry): only
 * Fabric.with(Context, Kit...). Nothing is sent anywhere; it keeps the kits it was given. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(Arrays.asList(kits == null ? new Kit[0] : kits.clone()));
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context == null ? null : context.getApplicationContext(), kits);
        return singleton;
    }
}
