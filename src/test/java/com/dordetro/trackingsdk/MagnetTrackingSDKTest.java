/*
 * Robolectric tests of the tracking SDK against the stub server. The class setup makes the server
 * refuse events before the app starts. The first test then sees the install and open events fail
 * and stay in the "event_tracking_group" preferences, and sees them flushed once the server
 * accepts events and a custom event is sent. The second test covers fallbacks: an id without any
 * device ids, an app label given as text, and the log file.
 */
package com.dordetro.trackingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import views.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class MagnetTrackingSDKTest {

    static StubServer server;

    /** Before DakkeApplication starts the SDK: the stub server as tracking host, refusing for now. */
    @BeforeClass
    public static void beforeTheApp() throws Exception {
        server = AppHarness.server();
        server.setTrackingFails(true);
        // a device has an ANDROID_ID; Robolectric has none until given one
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void appStartSendsInstallAndOpenEventsAndRefusedOnesStayQueuedUntilSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences queue = app.getSharedPreferences("event_tracking_group", 0);
        // Waits for both start events; their order isn't fixed, hence the checks on either index.
        AppHarness.runUntil(() -> server.trackingQueries().size() >= 2);
        AppHarness.runUntil(() -> ShadowLog.getLogsForTag("Lodestar tracking sdk").size() >= 2); // the refusals reach the SDK
        List<String> refused = server.trackingQueries();
        assertTrue(refused.get(0).contains("Action=install") || refused.get(1).contains("Action=install"));
        assertTrue(refused.get(0).contains("Action=open") || refused.get(1).contains("Action=open"));
        // The '&' after the id shows that the whole DeviceId value matched, not just a prefix.
        assertTrue(refused.get(0).contains("DeviceId=9774d56d682e549c&") && refused.get(0).contains("ProductId=YOUR_MAGNET_APP_KEY"));
        // The default is true, so false proves that the flag was stored as unsent rather than
        // missing.
        assertFalse(queue.getBoolean("is_install_sent", true));
        assertTrue(queue.getString("open_event", "").contains("Action=open"));

        // the server takes events again; a custom event flushes the queue (read with the phone-state permission)
        server.setTrackingFails(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MagnetTrackingSDK.send("Share", "news", "n101", null);
        // Polls until all three stored slots are cleared; the "x" defaults make a missing key
        // count as not yet cleared.
        AppHarness.runUntil(() -> queue.getBoolean("is_install_sent", false)
                && queue.getString("open_event", "x").isEmpty() && queue.getString("custom_event", "x").isEmpty());
        assertTrue(queue.getBoolean("is_install_sent", false));
        assertEquals("", queue.getString("open_event", null));
        assertEquals("", queue.getString("custom_event", null));
        // The first two queries were refused; the retried install and open plus the custom event
        // make three more.
        List<String> sent = server.trackingQueries().subList(2, server.trackingQueries().size());
        assertEquals(3, sent.size());
        String custom = null;
        for (String q : sent) if (q.contains("Action=news")) custom = q;
        // Group and Label come from the send arguments, and a null value is sent as 0.
        assertTrue(custom.contains("&Group=Share&") && custom.contains("&Label=n101&") && custom.contains("&Value=0&"));
        assertTrue(custom.contains("IMEI=356938035643809"));
    }

    @Test
    public void aDeviceWithoutIdsAnAppLabelAsTextAndLoggingOnStillWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no phone-state permission and no Android id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With no Android id and no phone-state permission, the id is still 36 characters long,
        // the length of a textual UUID.
        assertEquals(36, new DeviceInfo(app).uuid.length());

        // the manifest gives the app's label as text, not as a resource
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "Dakke";
        // A labelRes of 0 makes the label come from nonLocalizedLabel, which then shows up as the
        // event's Label.
        assertTrue(new TrackingEvent(app, "p", "c", "open", ActionType.Custom).toString().contains("&Label=Dakke"));

        MagnetSettings.INSTANCE.loggingEnabled = true;
        Logger.log("getVersion");
        ExceptionLogger.logException(new Exception("no package"));
        // Switched off again so that later code writes nothing to the log file.
        MagnetSettings.INSTANCE.loggingEnabled = false;
        String log = new String(Files.readAllBytes(Logger.getLogFile().toPath()), "UTF-8");
        Logger.getLogFile().delete();
        assertTrue(log.contains(" -- getVersion\n") && log.contains("java.lang.Exception: no package"));
    }
}
