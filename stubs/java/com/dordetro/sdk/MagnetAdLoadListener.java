/* Stand-in for the Magnet ad SDK's MagnetAdLoadListener (com.dordetro.sdk, not served by the
 * package registry): the callbacks views/NewsCell.java implements. */
package com.dordetro.sdk;

public interface MagnetAdLoadListener {
    void onReceive();

    void onFail(int errorCode, String errorMessage);

    void onClose();

    void onPreload(int code, String message);
}
