package com.dordetro.trackingsdk;

public interface TrackingServiceListener {
    /**
     * sentEvent carries the event string, so the caller can remove it from its stored queue.
     */
    void trackingSuccessful(String sentEvent);

    void trackingFailed();
}
