/*
 * Callback pair reporting whether an initial configuration step succeeded or failed.
 */
package com.dordetro.trackingsdk;

public interface InitialConfigListener {
    void initialConfigSuccessful();
    void initialConfigFailed();
}
