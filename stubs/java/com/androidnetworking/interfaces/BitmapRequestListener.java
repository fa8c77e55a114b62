/* Stand-in for Fast Android Networking's BitmapRequestListener (not served by the package
 * registry): called on the main thread with the decoded bitmap, or with the error. */
package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

public interface BitmapRequestListener {
    void onResponse(Bitmap response);

    void onError(ANError anError);
}
