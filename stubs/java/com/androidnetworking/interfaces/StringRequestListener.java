/* Stand-in for Fast Android Networking's StringRequestListener (not served by the package
 * registry): called on the main thread with the body as a UTF-8 string, or with the error. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
