/* Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not served by the
 * package registry): the error handed to onError. The app reads none of its members; its message
 * says what failed. */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String detail, Throwable cause) {
        super(detail, cause);
    }
}
