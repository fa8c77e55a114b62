/*
 * Tests how MyFirebaseMessagingService turns data messages into notifications. Each push helper
 * builds a RemoteMessage from key/value pairs, runs a fresh service on it and returns the first
 * notification posted. It cancels earlier notifications first, so each check sees only its own
 * push. Settings are written through AppSetting between pushes, and later pushes follow the new
 * values, so the service reads them at receive time. The tests cover news, price and game pushes,
 * the sound on the notification below O or on its channel from O on, and a tap leading through
 * RootViewController to the news detail screen.
 */
package generals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.valvirel.dakke.R;

import com.google.firebase.messaging.RemoteMessage;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;
import dataModels.Sport.SelectedTeamSaving;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import share.VariableStore;
import views.AppHarness;
import views.NewsDetailsViewController;
import views.RootViewController;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Writes one named setting through AppSetting's load, setValue and update sequence; the tests
     * use "1" for on and "0" for off.
     */
    void setting(String key, String value) {
        AppSetting s = new AppSetting();
        s.load(key, app);
        s.setValue(value);
        s.update(app);
    }

    /** Pushes one data message and returns the notification shown, or null. */
    Notification push(String... data) {
        nm.cancelAll();
        RemoteMessage.Builder message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        // Arguments alternate key and value, so their count must be even or data[i + 1] runs past
        // the end.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        // Because of cancelAll above, any notification found here came from this push; if none was
        // posted the result is null.
        return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    /** The same on a device below O, where the notification itself carries the sound (from O on, the channel's). */
    Notification pushBelowO(String... data) {
        // SDK_INT is 25 only for this one push and is set back to 35 in finally, even if the push
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            return push(data);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /** The intent a tap on the notification starts. */
    static Intent tap(Notification n) {
        // The last saved intent is the activity the tap opens.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void newsPushPostsANotificationWhoseTapOpensTheNews() throws Exception {
        setting("PushNews", "1");
        Notification n = push("message", "نشست علنی مجلس", "sound", "news.wav", "NewsId", "n101");
        assertEquals("خبر مهم", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("نشست علنی مجلس", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is built from the sound name: "news.wav" gives
        // "dakke_push_channel_id_news.wav", so each sound has its own channel.
        assertEquals("dakke_push_channel_id_news.wav", n.getChannelId());

        Intent open = tap(n);
        assertEquals(RootViewController.class.getName(), open.getComponent().getClassName());
        AppHarness.server();
        // The tap intent starts the root screen, which is expected to open the news named by
        // newsId once its data loads from the stub server.
        RootViewController root = Robolectric.buildActivity(RootViewController.class, open).setup().get();
        Intent[] detail = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        AppHarness.runUntil(() -> (detail[0] = shadowOf(root).getNextStartedActivity()) != null);
        assertEquals(NewsDetailsViewController.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("n101", ((dataModels.NewsTitle) detail[0].getSerializableExtra("SelectedNews")).name);
    }

    @Test
    public void fromOTheChannelPostedToPlaysTheChosenSoundOrNone() {
        setting("NotificationSound", "1");
        Notification goal = push("message", "گل", "sound", "goal.wav");
        // With NotificationSound "1" the channel plays the raw resource named by the push, so
        // goal.wav gives R.raw.goal.
        assertEquals("android.resource://co.valvirel.dakke/" + R.raw.goal, nm.getNotificationChannel(goal.getChannelId()).getSound().toString());
        setting("NotificationSound", "0");
        // With the setting "0", the channel of the same push has no sound.
        assertNull(nm.getNotificationChannel(push("message", "گل", "sound", "goal.wav").getChannelId()).getSound());
    }

    @Test
    public void pushesAreShownOrSuppressedAsTheSettingsAndSelectedTeamsSay() {
        // news and price pushes each need their setting on; never set counts as off
        assertNull(push("message", "m", "NewsId", "n102"));
        setting("PushNews", "1");
        setting("PushPrice", "0");
        // PushPrice "0" suppresses a push carrying PricePush.
        assertNull(push("message", "دلار", "PricePush", "1"));
        setting("PushPrice", "1");
        Notification price = pushBelowO("message", "دلار", "PricePush", "1", "sound", "end.wav");
        assertEquals("قیمت", price.extras.getString(Notification.EXTRA_TITLE));
        // A price tap carries the same text as the title in newsId, not a news id.
        assertEquals("قیمت", tap(price).getStringExtra("newsId"));
        // Below O the sound sits on the notification itself, here the raw resource matching
        // end.wav.
        assertEquals("android.resource://co.valvirel.dakke/" + R.raw.end, price.sound.toString());

        // a game push is dropped unless one of its teams is selected; NotificationSound "0" keeps it silent
        TeamPushNotificationName selected = new TeamPushNotificationName();
        selected.setTeamId(103);
        // Team 103 becomes the only selected team, set in VariableStore and then passed through
        // SelectedTeamSaving.updateList before any game push.
        VariableStore.getInstance().setSelectedTeams(new HashSet<>(Collections.singleton(selected)));
        new SelectedTeamSaving(app).updateList();
        setting("NotificationSound", "0");
        // Neither 101 nor 102 is selected, so this game push is dropped.
        assertNull(push("message", "گل", "sound", "goal.wav", "GameId", "77", "Team1Id", "101", "Team2Id", "102"));
        // Team2Id 103 matches the selection, so this push is shown; below O its null sound shows
        // that NotificationSound "0" was honoured.
        Notification game = pushBelowO("message", "گل", "sound", "goal.wav", "GameId", "77", "Team1Id", "101", "Team2Id", "103");
        assertEquals("نتیجه زنده", game.extras.getString(Notification.EXTRA_TITLE));
        // A game tap carries a fixed newsId rather than the GameId.
        assertEquals("نتایج", tap(game).getStringExtra("newsId"));
        assertNull(game.sound);
    }
}
