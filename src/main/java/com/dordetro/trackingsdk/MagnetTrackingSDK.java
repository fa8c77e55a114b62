/*
 * Queues install, app-open and custom tracking events in shared preferences and hands them to
 * TrackingSender. initialize must run first: it stores the context and product id, records a
 * one-time install event with a not-sent flag, and appends an open event to the open queue. It
 * then starts a timer that calls flushPendingEvents at once and every five minutes. send appends a
 * custom event and flushes immediately. The open and custom queues are single strings joined by
 * the separator, each guarded by its own fair lock. A success callback removes the sent string
 * from its queue, while the install event stays stored and only its sent flag changes.
 */
package com.dordetro.trackingsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MagnetTrackingSDK {

    private enum EventKind {
        install,
        open
    }

    private static Context appContext;
    private static String prefsGroupName = "event_tracking_group";
    private static String installEventKey = "install_tracking_event";
    private static String installSentKey = "is_install_sent";
    private static String openEventKey = "open_event";
    private static String customEventKey = "custom_event";

    /**
     * Joins the queued event strings; split treats it as a regular expression, which for ':'
     * matches just the colon.
     */
    static String separator = ":";

    /**
     * Becomes true only after the open event is saved, so a failure before that lets a later call
     * run the whole body again.
     */
    private static boolean initialized = false;
    private static SharedPreferences prefs = null;

    private static TrackingServiceListener installListener;
    private static TrackingServiceListener openListener;
    private static TrackingServiceListener customListener;

    /**
     * Replaced at each timer setup; the previous timer is cancelled first so only one periodic
     * flush runs.
     */
    private static Timer flushTimer;

    /**
     * Fair locks, one per queue. Writers and success listeners block on them, while
     * flushPendingEvents only tries them and skips a queue that is busy.
     */
    private static Lock openLock = new ReentrantLock(true);
    private static Lock customLock = new ReentrantLock(true);

    private static String appId;

    public static void initialize(Context context, String productId) {
        // Below API level GINGERBREAD_MR1 the SDK does nothing at all.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) return;
        if (!initialized) {
            try {
                appContext = context;
                appId = productId;
                if (prefs == null)
                    prefs = appContext.getSharedPreferences(prefsGroupName, Context.MODE_PRIVATE);

                String installEventString = prefs.getString(installEventKey, null);
                // The install event is created only when none is stored; later runs keep the
                // stored event and its sent flag.
                if (installEventString == null) {
                    TrackingEvent installEvent = new TrackingEvent(appContext, productId, UUID.randomUUID().toString(), EventKind.install.toString(), ActionType.Install);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(installEventKey, installEvent.toString());
                    editor.putBoolean(installSentKey, false);
                    editor.apply();
                }

                openLock.lock();
                try{
                    String openEventQueueString = prefs.getString(openEventKey, "");
                    // Each initialization adds one open event with a fresh random id, whether or
                    // not earlier ones were sent.
                    TrackingEvent openEvent = new TrackingEvent(appContext, productId, UUID.randomUUID().toString(), EventKind.open.toString(), ActionType.Custom);
                    if (openEventQueueString.equals("")) {
                        openEventQueueString = openEvent.toString();
                    }
                    else {
                        openEventQueueString += (separator + openEvent.toString());
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(openEventKey, openEventQueueString);
                    // commit writes synchronously while the lock is still held, so the next holder
                    // reads the updated queue.
                    editor.commit();
                }finally {
                    openLock.unlock();
                }

                initialized = true;

                if (flushTimer != null)
                    flushTimer.cancel();

                flushTimer = new Timer();
                TimerTask flushTask = new TimerTask() {
                    @Override
                    public void run() {
                        flushPendingEvents();
                    }
                };

                // initial delay = 0 ms, then execute every five minutes (1000 * 60 * 5 ms)
                flushTimer.scheduleAtFixedRate(flushTask, 0L, 1000 * 60 * 5 );
            } catch (Exception e) {
                // ignore exceptions if any and try sending nexttime
            }
        }
    }

    private MagnetTrackingSDK(){

    }

    /**
     * send custom event to server
     */
    public static void send(String actionCategory, String action, String label, String value) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) return;
        customLock.lock();
        try{
            String customEventQueueString = prefs.getString(customEventKey, "");
            // Custom events are built from appId instead of a context, unlike the install and open
            // events.
            TrackingEvent customEvent = new TrackingEvent(appId, UUID.randomUUID().toString(), actionCategory, action, label, value);
            if (customEventQueueString.equals("")) {
                customEventQueueString = customEvent.toString();
            }
            else {
                customEventQueueString += (separator + customEvent.toString());
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(customEventKey, customEventQueueString);
            editor.commit();
        }finally {
            customLock.unlock();
        }

        MagnetTrackingSDK.flushPendingEvents();
    }

    /**
     * tries to send events to server
     */
    private static void flushPendingEvents(){
        try {
            // Listeners are rebuilt on every flush and kept in static fields. Only success changes
            // state, so a failure leaves the event queued for the next run.
            installListener = new TrackingServiceListener() {
                @Override
                public void trackingFailed() {
                }

                @Override
                public void trackingSuccessful(String sentEvent) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(installSentKey, true);
                    editor.apply();
                }
            };

            // Until a success callback sets the flag, every flush sends the stored install event
            // again; after that it is never sent.
            if (!prefs.getBoolean(installSentKey, false)) {
                TrackingSender initTrackingSender = new TrackingSender(appContext, prefs.getString(installEventKey, ""));
                initTrackingSender.sendEvent(installListener);
            }

            openListener = new TrackingServiceListener() {
                @Override
                public void trackingFailed() {
                }

                @Override
                public void trackingSuccessful(String sentEvent) {
                    // Blocks instead of trying, so a removal is never skipped. If the sender
                    // reports success on the flushing thread, ReentrantLock lets that thread
                    // re-enter the lock the flush already holds.
                    openLock.lock();
                    try{
                        String openEventQueueString = prefs.getString(openEventKey, "");
                        ArrayList<String> eventList = new ArrayList<String>();
                        try {
                            if (!openEventQueueString.equals("")) {
                                eventList.addAll( Arrays.asList(openEventQueueString.split(separator)) );
                                // remove drops only the first entry equal to sentEvent, so two
                                // identical queued strings need two successes.
                                eventList.remove(sentEvent);
                            }
                        }catch (Exception ignored){}

                        // Rebuilding example: queue A:B with A sent gives list [B], then B:, and
                        // after trimming B. An emptied list leaves an empty string.
                        openEventQueueString = "";
                        for (String event : eventList) {
                            openEventQueueString += event + separator;
                        }

                        if (openEventQueueString.length() > 1)
                            openEventQueueString = openEventQueueString.substring(0, openEventQueueString.lastIndexOf(separator));

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(openEventKey, openEventQueueString);
                        editor.commit();
                    }finally {
                        openLock.unlock();
                    }
                }
            };

            // When another thread holds the lock, this queue is skipped for the current flush
            // instead of waiting.
            if (openLock.tryLock()) {
                try {
                    String eventQueueString = prefs.getString(openEventKey, null);
                    if (null != eventQueueString && !eventQueueString.equals("") ) {
                        // The split result is a snapshot, so removals made by the listener during
                        // the loop don't change which events are sent here.
                        List<String> eventList = Arrays.asList(eventQueueString.split(separator));
                        for (String event : eventList) {
                            TrackingSender openTrackingSender = new TrackingSender(appContext, event);
                            openTrackingSender.sendEvent(openListener);
                        }
                    }
                } finally {
                    openLock.unlock();
                }

            }

            // Same removal logic as the open listener, applied to the custom queue under
            // customLock.
            customListener = new TrackingServiceListener() {
                @Override
                public void trackingFailed() {
                }

                @Override
                public void trackingSuccessful(String sentEvent) {
                    customLock.lock();
                    try {
                        String customEventQueueString = prefs.getString(customEventKey, "");
                        ArrayList<String> eventList = new ArrayList<String>();
                        try {
                            if (!customEventQueueString.equals("")) {
                                eventList.addAll( Arrays.asList(customEventQueueString.split(separator)) );
                                eventList.remove(sentEvent);
                            }
                        }catch (Exception ignored){}

                        customEventQueueString = "";
                        for (String event : eventList) {
                            customEventQueueString += event + separator;
                        }

                        if (customEventQueueString.length() > 1)
                            customEventQueueString = customEventQueueString.substring(0, customEventQueueString.lastIndexOf(separator));

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(customEventKey, customEventQueueString);
                        editor.commit();
                    }finally {
                        customLock.unlock();
                    }
                }
            };

            // Same walk as the open queue: each stored custom event is sent with customListener
            // while the lock is held.
            if (customLock.tryLock()) {
                try {
                    String eventQueueString = prefs.getString(customEventKey, null);
                    if (null != eventQueueString && !eventQueueString.equals("") ) {
                        List<String> eventList = Arrays.asList(eventQueueString.split(separator));
                        for (String event : eventList) {
                            TrackingSender customTrackingSender = new TrackingSender(appContext, event);
                            customTrackingSender.sendEvent(customListener);
                        }
                    }
                } finally {
                    customLock.unlock();
                }
            }
        }catch(Exception e){
        }
    }

}
