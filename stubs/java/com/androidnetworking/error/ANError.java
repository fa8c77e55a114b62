/* Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not served by the
 * package registry): the error handed to onError. The app reads none of its members; it keeps the
 * HTTP status (0 when no answer came), the error body and a short detail. */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " (HTTP " + errorCode + ")" : ""), cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }
}
