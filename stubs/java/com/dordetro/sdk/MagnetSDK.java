/* Stand-in for the Magnet ad SDK's MagnetSDK (com.dordetro.sdk, not served by the package
 * registry): only the members this app calls. No ad service behind it. */
package com.dordetro.sdk;

import android.content.Context;

public class MagnetSDK {

    private static final MagnetSettings SETTINGS = new MagnetSettings();

    private MagnetSDK() {
    }

    public static void initialize(Context context) {
    }

    /** The shared settings; usable before initialize. */
    public static MagnetSettings getSettings() {
        return SETTINGS;
    }
}
