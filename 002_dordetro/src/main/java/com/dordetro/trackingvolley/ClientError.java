package com.dordetro.trackingvolley;

/**
 * Subclass of ServerError, so handlers that catch ServerError also catch this.
 */
public class ClientError extends ServerError {
    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ClientError() {
        super();
    }
}
