/* Stand-in for the Magnet ad SDK's MagnetNativeExpress (com.dordetro.sdk, not served by the package
 * registry): only the members this app calls. No ad is served: each load answers the listener (if
 * set by then) with onFail(ERROR_NO_FILL, "No fill"), posted on the main thread, as an ad network
 * with no fill would. The container is left untouched. */
package com.dordetro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MagnetNativeExpress {

    public static final int ERROR_NO_FILL = 3;

    private MagnetAdLoadListener listener;

    private MagnetNativeExpress() {
    }

    public static MagnetNativeExpress create(Context context) {
        return new MagnetNativeExpress();
    }

    public void load(String adUnitId, FrameLayout container, MagnetAdSize size) {
        noFill();
    }

    public void load(String adUnitId, FrameLayout container, AdSize size) {
        noFill();
    }

    public void setAutoResizeHeight(boolean autoResizeHeight) {
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    private void noFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MagnetAdLoadListener l = listener;
                if (l != null) l.onFail(ERROR_NO_FILL, "No fill");
            }
        });
    }
}
