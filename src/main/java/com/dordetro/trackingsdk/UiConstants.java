/*
 * Static UI defaults: colors as ARGB hex strings, plus icon and image URLs. testMode is shared
 * mutable state, set through MagnetSettings.setTestMode and read when an AdRequest.Builder is
 * created, so a change only affects requests built afterwards.
 */
package com.dordetro.trackingsdk;

final class UiConstants {
    static String backgroundColor = "#DD000000";
    static boolean testMode = false;

    static String logoUrl = "http://assets.example/shared/mg-logo.png";
    static String showAdIconUrl = "http://assets.example/shared/show-ad.png";
    static String closeIconUrl = "http://assets.example/shared/close.png";
    static String soundOnIconUrl = "http://assets.example/shared/circle_sound.png";
    static String soundMuteIconUrl = "http://assets.example/shared/circle_mute.png";
    static String replayIconUrl = "http://assets.example/shared/replay.png";

    static String bannerPortraitUrl = "http://assets.example/shared/bannerConfirmPortrait.gif";
    static String bannerLandscapeUrl = "http://assets.example/shared/bannerConfirmLandscape.gif";
    static String shadowImageUrl = "http://assets.example/shared/shadow.9.png";
    static String borderColor = "#FF000000";
    static String shadowColor ="#DD000000";
}
