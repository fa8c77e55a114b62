package com.dordetro.trackingsdk;

/**
 * Callback pair reporting whether initial configuration failed or succeeded.
 */
public interface InitialConfigListener {
    void initialConfigFailed();
    void initialConfigSuccessful();
}
