package com.dordetro.trackingsdk;

/**
 * A class for managing UI constants in runtime.
 */
final class UiConstants {
    /**
     * Set by MagnetSettings.setTestMode and copied into each new AdRequest.
     */
    static boolean testMode;
    /**
     * Asset URLs are mutable statics, so assigning one at runtime changes it for every later
     * reader.
     */
    static String logoUrl = "http://srv.dordetro.com/shared/mg-logo.png";
    static String showAdIconUrl =
            "http://srv.dordetro.com/shared/show-ad.png";
    static String closeIconUrl =
            "http://srv.dordetro.com/shared/close.png";

    static String soundOnIconUrl =
            "http://srv.dordetro.com/shared/circle_sound.png";
    static String soundMuteIconUrl =
            "http://srv.dordetro.com/shared/circle_mute.png";
    static String replayIconUrl =
            "http://srv.dordetro.com/shared/replay.png";
    static String bannerPortraitUrl =
            "http://srv.dordetro.com/shared/bannerConfirmPortrait.gif";
    static String bannerLandscapeUrl =
            "http://srv.dordetro.com/shared/bannerConfirmLandscape.gif";
    /**
     * Desired shadow around ad.
     */
    static String shadowImageUrl =
            "http://srv.dordetro.com/shared/shadow.9.png";
    /**
     * Colors are #AARRGGBB. FF is opaque, and DD is 221 of 255, about 87% opaque.
     */
    static String borderColor = "#FF000000";
    static String shadowColor = "#DD000000";
    static String backgroundColor = "#DD000000";
}
