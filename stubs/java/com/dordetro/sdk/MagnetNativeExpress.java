/* Stand-in for the Magnet ad SDK's MagnetNativeExpress (com.dordetro.sdk, not served by the package
 * registry): only the members this app calls. No ad is served: each load keeps what it was given
 * and answers the listener (if set by then) with onFail(ERROR_NO_FILL, "No fill"), posted on the
 * main thread, as an ad network with no fill would. The container is left untouched. */
package com.dordetro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MagnetNativeExpress {

    public static final int ERROR_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private FrameLayout container;
    private Object adSize;
    private boolean autoResizeHeight = true;
    private MagnetAdLoadListener listener;

    private MagnetNativeExpress(Context context) {
        this.context = context;
    }

    public static MagnetNativeExpress create(Context context) {
        return new MagnetNativeExpress(context);
    }

    public void load(String adUnitId, FrameLayout container, MagnetAdSize size) {
        request(adUnitId, container, size);
    }

    public void load(String adUnitId, FrameLayout container, AdSize size) {
        request(adUnitId, container, size);
    }

    public void setAutoResizeHeight(boolean autoResizeHeight) {
        this.autoResizeHeight = autoResizeHeight;
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    private void request(String adUnitId, FrameLayout container, Object size) {
        this.adUnitId = adUnitId;
        this.container = container;
        this.adSize = size;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MagnetAdLoadListener l = listener;
                if (l != null) l.onFail(ERROR_NO_FILL, "No fill");
            }
        });
    }
}
