package com.dordetro.trackingsdk;

/**
 * Ad format codes. AdRequest sends the constant's name, not its number, because it uses the
 * default toString.
 */
enum MagnetStepType implements Mappable {
    MobileBanner(1),
    Interstitial(2),
    MRect(3),
    Url(4),
    AppStorePageLink(5),
    Native(6);

    private final int _value;

    MagnetStepType(final int value) {
        _value = value;
    }
}
