package com.dordetro.trackingsdk;

/**
 * One process-wide settings holder, since the enum has a single constant.
 */
public enum MagnetSettings {
    INSTANCE;

    /**
     * Enable logging.
     */
    boolean loggingEnabled = false;
    private boolean throwExceptions = false;
    private boolean autoTrack = true;
    /**
     * Play sound of Magnet video ad.
     */
    private boolean sound = true;
    private boolean fullScreen = false;
    private String appKey = "";
    /**
     * Restricts type of targets.
     */
    private TargetRestriction targetRestriction;

    /**
     * Gets targetRestriction.
     * @return targetRestriction
     */
    public final TargetRestriction getTargetRestriction() {
        // An unset restriction reads as Both, so callers never get null here.
        return this.targetRestriction == null ? TargetRestriction.Both : this.targetRestriction;
    }

    /**
     * Sets Video ad sound.
     * @param sound True to play sound of ad and false to no sound.
     */
    public final void setSound(final boolean sound) {
        this.sound = sound;
    }

    /**
     * Sets targetRestriction.
     * @param targetRestriction targetRestriction
     */
    public final void setTargetRestriction(final TargetRestriction targetRestriction) {
        this.targetRestriction = targetRestriction;
    }

    /**
     * Sets testMode.
     * @param testMode testMode
     */
    public final void setTestMode(final boolean testMode) {
        // Writes the shared static flag, which AdRequest.Builder copies into each new request.
        UiConstants.testMode = testMode;
    }
}
