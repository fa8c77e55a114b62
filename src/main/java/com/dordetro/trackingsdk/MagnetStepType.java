/*
 * Ad step kinds with fixed integer codes; AdRequest defaults its type to MobileBanner.
 */
package com.dordetro.trackingsdk;

enum MagnetStepType implements Mappable {
    MobileBanner(1),
    Interstitial(2),
    MRect(3),
    Url(4),
    AppStorePageLink(5),
    Native(6);

    private final int _value;

    private MagnetStepType(int Value) {
        this._value = Value;
    }
}
