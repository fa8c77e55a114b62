package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SDK methods set.
 */
public class MagnetTrackingSDK {
    /**
     * Joins queued event strings into one preference value. An event whose text contains ':' would
     * split into several entries when read back.
     */
    static String separator = ":";
    private static TrackingServiceListener installListener;
    private static TrackingServiceListener openListener;
    private static TrackingServiceListener customListener;

    private static Context appContext;
    private static SharedPreferences prefs;
    private static String prefsGroupName = "event_tracking_group";
    private static String installEventKey = "install_tracking_event";
    private static String installSentKey = "is_install_sent";
    private static String openEventKey = "open_event";
    private static String customEventKey = "custom_event";
    private static String appId;
    /**
     * Set only after the open event is queued. Later initialize calls return early.
     */
    private static boolean initialized;

    private static Timer flushTimer;

    private enum EventKind {
        install, open
    }

    private MagnetTrackingSDK() {

    }

    /**
     * Runs on the timer thread every five minutes and after each send. Each queue is sent again in
     * full, and an event leaves its stored list only when its listener reports success.
     */
    private static void flushPendingEvents() {
        try {
            installListener = new TrackingServiceListener() {
                public void trackingSuccessful(String sentEvent) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(installSentKey, true);
                    editor.apply();
                }

                public void trackingFailed() {

                }
            };

            // The install event is sent again on every flush until a success sets installSentKey.
            if (!prefs.getBoolean(installSentKey, false)) {
                new TrackingSender(appContext, prefs.getString(installEventKey, "")).sendEvent(installListener);
            }

            openListener = new TrackingServiceListener() {
                public void trackingSuccessful(String sentEvent) {
                    openLock.lock();
                    try {
                        // Rereads the list under the lock so that events queued while the send was
                        // in flight are kept.
                        String events = prefs.getString(openEventKey, "");
                        ArrayList<String> list = new ArrayList<>();
                        try {
                            if (!events.equals("")) {
                                list.addAll(Arrays.asList(events.split(separator)));
                                // Removes only the first entry equal to the sent event.
                                list.remove(sentEvent);
                            }
                        } catch (Exception e) {

                        }
                        String finalPortion = "";
                        for (String singleElement : list) {
                            finalPortion += singleElement + separator;
                        }
                        // Drops the trailing separator, e.g. "a:b:" becomes "a:b". An empty list
                        // leaves "", which clears the queue.
                        if (finalPortion.length() > 1) {
                            finalPortion = finalPortion.substring(0, finalPortion.lastIndexOf(separator));
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(openEventKey, finalPortion);
                        // commit writes synchronously before the lock is released, so the next
                        // appender reads the updated list.
                        editor.commit();
                    } finally {
                        openLock.unlock();
                    }
                }

                public void trackingFailed() {

                }
            };

            // tryLock skips this queue when another thread holds the lock. Those events go out on
            // a later flush.
            if (openLock.tryLock()) {
                try {
                    String events = prefs.getString(openEventKey, null);
                    if (events != null && !events.equals("")) {
                        List<String> eventItems = Arrays.asList(events.split(separator));
                        for (String item : eventItems) {
                            // Each stored event gets its own sender and is sent separately.
                            new TrackingSender(appContext, item).sendEvent(openListener);
                        }
                    }
                } finally {
                    openLock.unlock();
                }
            }

            // Same pattern as the open queue, applied to events added through send.
            customListener = new TrackingServiceListener() {
                public void trackingSuccessful(String sentEvent) {
                    customLock.lock();
                    try {
                        String events = prefs.getString(customEventKey, "");
                        ArrayList<String> list = new ArrayList<>();
                        try {
                            if (!events.equals("")) {
                                list.addAll(Arrays.asList(events.split(separator)));
                                list.remove(sentEvent);
                            }
                        } catch (Exception e) {

                        }
                        String finalPortion = "";
                        for (String singleElement : list) {
                            finalPortion += singleElement + separator;
                        }
                        if (finalPortion.length() > 1) {
                            finalPortion = finalPortion.substring(0, finalPortion.lastIndexOf(separator));
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(customEventKey, finalPortion);
                        editor.commit();
                    } finally {
                        customLock.unlock();
                    }
                }

                public void trackingFailed() {

                }
            };

            if (customLock.tryLock()) {
                try {
                    String events = prefs.getString(customEventKey, null);
                    if (events != null && !events.equals("")) {
                        List<String> eventItems = Arrays.asList(events.split(separator));
                        for (String item : eventItems) {
                            new TrackingSender(appContext, item).sendEvent(customListener);
                        }
                    }
                } finally {
                    customLock.unlock();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Queues the install event once per preference store and one open event per first call, then
     * starts the flush timer.
     */
    public static void initialize(Context appContext, String appId) {
        // Below API level 10 the SDK stays inactive: no preferences, no events, no timer.
        if (Build.VERSION.SDK_INT < 10) {
            return;
        }
        if (initialized) {
            return;
        }
        try {
            MagnetTrackingSDK.appContext = appContext;
            MagnetTrackingSDK.appId = appId;

            // send reads prefs and appId, so initialize must run before any send.
            if (prefs == null)
                prefs = MagnetTrackingSDK.appContext.getSharedPreferences(prefsGroupName, Context.MODE_PRIVATE);

            // A missing install key means first run. The event is built once and stored, so the
            // same id is sent again until acknowledged.
            if (prefs.getString(installEventKey, null) == null) {
                TrackingEvent installEvent =
                        new TrackingEvent(appContext, appId, UUID.randomUUID().toString(), EventKind.install.toString(), ActionType.Install);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(installEventKey, installEvent.toString());
                editor.putBoolean(installSentKey, false);
                editor.apply();
            }

            // Appends under openLock so a concurrent success callback cannot overwrite the new
            // entry.
            openLock.lock();
            try {
                String events = prefs.getString(openEventKey, "");
                TrackingEvent openEvent =
                        new TrackingEvent(appContext, appId, UUID.randomUUID().toString(), EventKind.open.toString(), ActionType.Custom);
                events =
                        events.equals("") ? openEvent.toString() : events + separator + openEvent.toString();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(openEventKey, events);
                editor.commit();
            } finally {
                openLock.unlock();
            }

            initialized = true;
            // Cancels any earlier timer so only one flush schedule runs.
            if (flushTimer != null)
                flushTimer.cancel();
            flushTimer = new Timer();
            TimerTask flushTimerTask = new TimerTask() {
                @Override
                public void run() {
                    flushPendingEvents();
                }
            };
            // First flush runs at once, then every 1000 * 60 * 5 = 300000 ms. Fixed rate catches
            // up on runs missed after a delay.
            flushTimer.scheduleAtFixedRate(flushTimerTask, 0, 1000 * 60 * 5);
        } catch (Exception e) {

        }
    }

    /**
     * Fair locks serve waiting threads in arrival order. They are static, so access to each queue
     * is serialized across the process.
     */
    private static Lock openLock = new ReentrantLock(true);
    private static Lock customLock = new ReentrantLock(true);

    /**
     * Queues a custom event, then flushes on the calling thread instead of waiting for the timer.
     */
    public static void send(String eventCategory, String eventAction, String eventLabel, String eventValue) {
        if (Build.VERSION.SDK_INT < 10) {
            return;
        }
        customLock.lock();
        try {
            String events = prefs.getString(customEventKey, "");
            TrackingEvent openEvent =
                    new TrackingEvent(appId, UUID.randomUUID().toString(), eventCategory, eventAction, eventLabel, eventValue);
            events =
                    events.equals("") ? openEvent.toString() : events + separator + openEvent.toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(customEventKey, events);
            editor.commit();
        } finally {
            customLock.unlock();
        }
        flushPendingEvents();
    }
}
