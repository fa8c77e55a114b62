/*
 * Application startup: initializes Branch and AndroidNetworking on the main thread, then checks
 * the tracker flag in a background task and, when enabled, passes the SDK's tracking URL through
 * SettingManager.route before initializing the tracking SDK. MultiDex is installed in
 * attachBaseContext, which runs before onCreate, so classes from secondary dex files are loadable
 * by then.
 */
package generals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.dordetro.trackingsdk.MagnetSettings;
import com.dordetro.trackingsdk.MagnetTrackingSDK;

import dataModels.SettingManager;
import io.branch.referral.Branch;

public class DakkeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Branch.getAutoInstance(this);
        AndroidNetworking.initialize(getApplicationContext());

        // Reads the tracker flag off the main thread. Tracking starts unless
        // "AndroidMagnetTracker" is stored as false.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                boolean trackerEnabled = sp.getBoolean("AndroidMagnetTracker", true);

                if (trackerEnabled) {
                    // The routed URL is set before initialize is called, so the SDK is initialized
                    // only after its tracking URL has been replaced.
                    MagnetSettings.INSTANCE.setTrackingUrl(SettingManager.route(MagnetSettings.INSTANCE.getTrackingUrl()));
                    MagnetTrackingSDK.initialize(getApplicationContext(), "YOUR_MAGNET_APP_KEY");
                }
            }
        });
    }

    /**
     * Only delegates to the superclass, with no extra handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs, so that classes in secondary
        // dex files can load.
        MultiDex.install(this);
    }

    /**
     * Only delegates to the superclass, with no extra handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
