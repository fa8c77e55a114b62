package com.dordetro.trackingsdk;

/**
 * Result callback for one send; success passes back the event string that was sent.
 */
public interface TrackingServiceListener {
    void trackingSuccessful(String sentEvent);

    void trackingFailed();
}
