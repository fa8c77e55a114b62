/*
 * Process-wide singleton holding SDK settings. The target restriction getter falls back to Both
 * when none was set, and setTestMode writes straight to the static UiConstants.testMode, which
 * each new AdRequest.Builder copies.
 */
package com.dordetro.trackingsdk;

public enum MagnetSettings {
	INSTANCE;

    /**
     * Read directly by DeviceUtils to decide whether a failed version lookup is written to the log
     * file.
     */
    boolean loggingEnabled = false;
    private boolean debugMode = false;
    private boolean throwExceptions = false;
    private String trackingUrl = "https://track.lodestar-ads.example";
    private boolean autoTrack = true;
    private boolean sound = true;
    private boolean fullScreen = false;
    private String appKey = "";
    private TargetRestriction targetRestriction;

    public final void setTargetRestriction(TargetRestriction value) {
        this.targetRestriction = value;
    }

    public final TargetRestriction getTargetRestriction() {
        if (this.targetRestriction == null) {
            return TargetRestriction.Both;
        }
        return this.targetRestriction;
    }

    public final void setTestMode(boolean value){
        UiConstants.testMode = value;
    }

	public final void setSound(boolean value){
        this.sound = value;
    }


    public final String getTrackingUrl() {
        return this.trackingUrl;
    }

    public final void setTrackingUrl(String value) {
        this.trackingUrl = value;
    }
}
