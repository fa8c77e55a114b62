/*
 * Holds the helpers the other settings tests import statically, and the tests of the main settings
 * screen. The helpers start the home activity and wait for its feed, and build the activities that
 * clicks start, since Robolectric only records the intents. They find list rows by their visible
 * text, and read back what the app stored and what AppHarness's server received. The tests flip
 * the push, sound and night mode switches and check what is stored, subscribed or rebuilt, then
 * check the intents the contact rows start.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import co.valvirel.dakke.R;
import dataBaseSQL.appSetting.AppSetting;
import dataModels.CallApiBackground;
import generals.RegisterDevice;
import share.ShareCalculation;
import share.VariableStore;

/** The settings screen from the home screen's gear: push toggles, sound, night mode, contact rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewControllerTest {

    // ---- helpers shared by the settings tests ----

    static ActivityController<RootViewController> root() throws Exception {
        // Called before the activity is built, so whatever it prepares is in place for the start's
        // first requests.
        AppHarness.server();
        ActivityController<RootViewController> c = Robolectric.buildActivity(RootViewController.class,
                new Intent(RuntimeEnvironment.getApplication(), RootViewController.class)).setup();
        final RootViewController r = c.get();
        // Returns only once the main feed's adapter holds at least one item, so callers get a home
        // screen that has finished loading.
        AppHarness.runUntil(() -> AppHarness.mainFeed(r).getAdapter() != null && AppHarness.mainFeed(r).getAdapter().getItemCount() > 0);
        return c;
    }

    /** The first start fetches the server's settings and teams.xml; they apply from the next start. */
    static ActivityController<RootViewController> home() throws Exception {
        // The first run goes all the way through destroy, so that the second start is a new
        // activity reading what the first one saved.
        root().pause().stop().destroy();
        final Context ctx = RuntimeEnvironment.getApplication();
        // The countries key and teams.xml are written after the first start's requests come back,
        // so both are waited for.
        AppHarness.runUntil(() -> ctx.getSharedPreferences("MyPreferences", 0).contains("countries") && new File(ctx.getFilesDir(), "teams.xml").exists());
        return root();
    }

    /**
     * Taps the view, then builds and sets up the activity from the intent that the tap started.
     */
    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) {
        tap.performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static SettingViewController settings(RootViewController root) {
        return open(root, root.findViewById(R.id.setting_text), SettingViewController.class);
    }

    /** The list row showing this text, once the screen is laid out. */
    static View row(Activity a, String text) {
        View screen = a.getWindow().getDecorView();
        // ListView creates rows only during layout and only for its visible height, so the whole
        // window is laid out at a tall fixed size before searching.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 3000);
        return find(screen, text);
    }

    /**
     * Depth-first search that returns the parent of the first TextView whose text equals text
     * exactly, so callers get the whole row and look up its switch or button inside it.
     */
    private static View find(View v, String text) {
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) return v;
            View f = find(c, text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * A missing row throws NullPointerException here; a row without switchBox gives null.
     */
    static Switch sw(Activity a, String text) { return (Switch) row(a, text).findViewById(R.id.switchBox); }

    static View button(Activity a, String text) { return row(a, text).findViewById(R.id.supportBT); }

    /**
     * Reads a key back from the app's AppSetting store, where toggles hold "1" or "0".
     */
    static String stored(String key) {
        AppSetting setting = new AppSetting();
        setting.load(key, RuntimeEnvironment.getApplication());
        return setting.getValue();
    }

    static List<String> tabs(RootViewController root) {
        List<String> tabs = new ArrayList<>();
        // The home pager's tab titles, in adapter order.
        for (int i = 0; i < root.adapter.getCount(); i++) tabs.add(root.adapter.getPageTitle(i).toString());
        return tabs;
    }

    /** The main feed's last query as the server got it. */
    static String mainQuery() {
        String main = "";
        // Queries starting with tag=-1 count as the main feed's. The loop keeps the last one, so
        // the newest start wins, and the result is "" if none arrived.
        for (String q : AppHarness.server.newsQueries()) if (q.startsWith("tag=-1")) main = q;
        return main;
    }

    static SharedPreferences gcm() { return ShareCalculation.getGCMPreferences(RuntimeEnvironment.getApplication()); }

    static boolean subscribed(String topic) {
        // Each subscription value's first space-separated word is a topic arn; requiring ":"
        // before topic makes the arn's whole last segment match.
        for (String s : AppHarness.server.subscriptions().values()) if (s.split(" ")[0].endsWith(":" + topic)) return true;
        return false;
    }

    /** The app's own registration: create_endpoint, then news and price subscribed and stored as on. */
    static void registerEndpoint(Activity a, String token) throws Exception {
        // Runs the registration task, then waits until the server holds both topic subscriptions,
        // PushPrice is stored as "1", and both subscription arns are saved in the GCM preferences
        // for later unsubscribes.
        new RegisterDevice(a, token).execute();
        AppHarness.runUntil(() -> subscribed("PushNews") && subscribed("PushPrice") && "1".equals(stored("PushPrice"))
                && !gcm().getString("PushNews", "").isEmpty() && !gcm().getString("PushPrice", "").isEmpty());
    }

    // ---- tests ----

    @Test
    public void pushTogglesUnsubscribeAndSubscribeTheirTopics() throws Exception {
        // A reset server keeps subscriptions from earlier tests from satisfying subscribed().
        AppHarness.server().reset();
        RootViewController root = home().get();
        registerEndpoint(root, "token-push");
        SettingViewController s = settings(root);
        Switch news = sw(s, "خبر فوری"), price = sw(s, "دریافت قیمت ارز");
        assertTrue(news.isChecked() && price.isChecked());

        // Switching news off unsubscribes only PushNews; the price topic stays.
        news.performClick();
        AppHarness.runUntil(() -> !subscribed("PushNews"));
        assertFalse(news.isChecked());
        assertEquals("0", stored("PushNews"));
        assertTrue(subscribed("PushPrice"));

        news.performClick();
        // the stored subscription becomes the server's new one, ready for the next unsubscribe
        AppHarness.runUntil(() -> AppHarness.server.subscriptions().containsKey(gcm().getString("PushNews", "")));
        assertTrue(subscribed("PushNews"));
        assertTrue(news.isChecked());
        AppHarness.runUntil(() -> "1".equals(stored("PushNews"))); // the subscribe task writes it after the stored arn
        assertEquals("1", stored("PushNews"));

        price.performClick();
        AppHarness.runUntil(() -> !subscribed("PushPrice"));
        assertEquals("0", stored("PushPrice"));
    }

    @Test
    public void aFailedPushCallPutsTheSwitchBack() throws Exception {
        AppHarness.server().reset();
        RootViewController root = home().get();
        // With an empty endpoint, the switch is back off right after the click and PushNews is not
        // stored as on.
        VariableStore.getInstance().setEndpointARN(""); // no endpoint registered yet
        Switch news = sw(settings(root), "خبر فوری");
        news.performClick();
        assertFalse(news.isChecked());
        assertFalse("1".equals(stored("PushNews")));

        registerEndpoint(root, "token-fail");
        AppHarness.server.reset(); // the server forgets the endpoint and its subscriptions
        SettingViewController s = settings(root);
        final Switch on = sw(s, "خبر فوری");
        // The switch starts checked because registration stored PushNews as on and subscribed it.
        assertTrue(on.isChecked());
        on.performClick();
        // The click first shows the switch off; when the unsubscribe fails against the reset
        // server, the switch goes back on and "1" stays stored.
        assertFalse(on.isChecked());
        AppHarness.runUntil(on::isChecked);
        assertTrue(on.isChecked());
        assertEquals("1", stored("PushNews"));
        // the row scrolled away and back is bound again as it now is
        ListView list = (ListView) ((ViewGroup) s.findViewById(R.id.root_setting_layout)).getChildAt(0);
        // The list is the root layout's first child, and position 1 is taken as the news row;
        // getView without a view to reuse builds the row from the adapter's current state.
        assertTrue(((Switch) list.getAdapter().getView(1, null, list).findViewById(R.id.switchBox)).isChecked());
    }

    @Test
    public void soundAndNightModeAreStoredAndNightModeRebuildsTheScreens() throws Exception {
        ActivityController<RootViewController> home = home();
        RootViewController root = home.get();
        SettingViewController s = settings(root);
        // Pausing home first makes the later resume act as the return from settings.
        home.pause();
        Switch sound = sw(s, "صدای نوتیفیکیشن");
        assertTrue(sound.isChecked()); // on while nothing is stored
        sound.performClick();
        assertEquals("0", stored("NotificationSound"));
        sound.performClick();
        assertEquals("1", stored("NotificationSound"));

        sw(s, "نمایش در شب").performClick();
        assertEquals("1", stored("NightMode"));
        // Night mode makes the settings screen finish and start itself again; building that
        // started intent gives the dark screen.
        assertTrue(s.isFinishing());
        SettingViewController dark = Robolectric.buildActivity(SettingViewController.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertTrue(sw(dark, "نمایش در شب").isChecked());
        // rgb(18, 18, 18) is the background both the settings root and the rebuilt home toolbar
        // are checked against.
        int night = Color.rgb(18, 18, 18);
        assertEquals(night, ((ColorDrawable) dark.findViewById(R.id.root_setting_layout).getBackground()).getColor());

        // Resuming home after night mode changed makes it finish and start again with the new
        // colours.
        home.resume(); // back on the home screen, which rebuilds itself
        assertTrue(root.isFinishing());
        RootViewController again = Robolectric.buildActivity(RootViewController.class, shadowOf(root).getNextStartedActivity()).setup().get();
        assertEquals(night, ((ColorDrawable) again.findViewById(R.id.main_toolbar).getBackground()).getColor());

        sw(dark, "نمایش در شب").performClick();
        // Turning night mode off stores "0" and clears VariableStore's flag right away, without
        // waiting for a rebuild.
        assertEquals("0", stored("NightMode"));
        assertFalse(VariableStore.getInstance().getNightMode());
    }

    @Test
    public void contactRowsOpenTheirIntents() throws Exception {
        AppHarness.server().reset();
        RootViewController root = home().get();
        registerEndpoint(root, "token-mail");
        new CallApiBackground(root).execute(); // the stats call of a registered start keeps the user id
        AppHarness.runUntil(() -> !gcm().getString("UserId", "").isEmpty());
        String userId = gcm().getString("UserId", "");
        SettingViewController s = settings(root);

        button(s, "پشتیبانی").performClick();
        // The support row's mail intent comes as the started intent's EXTRA_INTENT, as a chooser
        // carries it.
        Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@newsapp.example", mail.getData().getSchemeSpecificPart());
        // The mail body carries the user id on a line of its own.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + userId + "\n"));
        // Each pair is a row's text and the exact URL that its button must open with ACTION_VIEW.
        String[][] links = {{"سایت", "http://www.newsapp.example"}, {"نظر دهی", "http://play.google.com/store/apps/details?id=co.valvirel.dakke"},
                {"توییتر", "https://twitter.com/newsapp"}, {"فیسبوک", "https://www.facebook.com/newsapp"}};
        for (String[] link : links) {
            button(s, link[0]).performClick();
            Intent view = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
    }
}
