/*
 * Follows a legacy GCM push from broadcast to notification. With the PushNews setting on and
 * SDK_INT faked below 26, the receive broadcast is delivered and the started service is captured
 * and run by hand. The test then checks the posted notification's title, text, sound and tap
 * target. A second broadcast at the restored SDK level checks that the service lets go of its wake
 * lock.
 */
package generals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Looper;

import dataBaseSQL.appSetting.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import views.RootViewController;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    @Test
    public void gcmBroadcastStartsTheServiceWhichPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // News pushes are shown only with PushNews set to "1", so the setting is stored before the
        // broadcast.
        AppSetting pushNews = new AppSetting();
        pushNews.load("PushNews", app);
        pushNews.setValue("1");
        pushNews.update(app);
        // the service posts only below API 26 (O and later take the FCM path)
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("message", "خبر فوری").putExtra("NewsId", "n101");
            // The receiver runs only when the main looper is idled, which is why the idle follows.
            app.sendOrderedBroadcast(gcm, null);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
            // Robolectric only records the service start, so the captured intent is handed to the
            // service and handled directly while SDK_INT is still 25.
            Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        } finally {
            // Reset in finally so a failing step cannot leave the faked level in place for the
            // rest of the test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("خبر مهم", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("خبر فوری", n.extras.getString(Notification.EXTRA_TEXT));
        // no sound named: the default tone
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        // The last saved intent of the pending intent is the one the tap actually opens.
        Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(RootViewController.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        // The push's NewsId extra arrives under the lower-case key newsId.
        assertEquals("n101", tap[tap.length - 1].getStringExtra("newsId"));

        // from API 26 the push is left to the FCM path, and the device may sleep again
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("NewsId", "n102"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // The wake lock is checked after handling, so it is known to be released even when the
        // push is left to the FCM path.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
