/*
 * Robolectric tests of the news lists on a fixed 480x800 screen, run against the stub server that
 * the class starts once before its tests. Static helpers drive the main looper, lay the screen
 * out, read titles, tap words of a row's tag line, pull to refresh and open a row's detail, and
 * the package's other test classes reuse several of them. The tests cover ads in the main feed,
 * paging at the list's end including a failed page and a pull, tag and source navigation, the
 * first feed's side calls, and where NewsCell places ad slots. Most tests wait with
 * AppHarness.runUntil on a condition rather than for a fixed time.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import co.valvirel.dakke.R;
import dataBaseSQL.appSetting.AppSetting;
import dataModels.NewsTitle;
import share.ShareCalculation;
import share.VariableStore;

/**
 * The qualifiers give a medium-density screen, so one dp is one pixel, and the helpers' pixel
 * values (a 480 width, touches at x 240) match the screen's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NewsListFragmentTest {

    /**
     * AppHarness.server() is called once, before any test of this class runs.
     */
    @BeforeClass
    public static void server() throws Exception { AppHarness.server(); }

    // helpers for the news tests of this package
    static void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** About a second for the app's calls to the stub server to come back. */
    static void settle() throws Exception {
        // Each of the 20 rounds runs the main looper's due work and then sleeps 50 ms of real
        // time, so background answers can post their results. The idle after the loop handles
        // whatever the last sleep let in.
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers lay
     * the list out first, through titles or screen.
     */
    static View row(RecyclerView list, int position) { return list.findViewHolderForAdapterPosition(position).itemView; }

    /** All titles, the list laid out in full. */
    static List<String> titles(Activity a, RecyclerView list) { return AppHarness.titles(a.getWindow().getDecorView(), list, 20000); }

    /** The screen laid out at 480x800, so the list can scroll. */
    static void screen(Activity a, RecyclerView list) { AppHarness.titles(a.getWindow().getDecorView(), list, 800); }

    /**
     * Works for the home tabs and for a pushed list alike, since it only looks up the recycler
     * view in the fragment's own view.
     */
    static RecyclerView list(Fragment f) { return (RecyclerView) f.getView().findViewById(R.id.recycler_view); }

    /**
     * A list pushed over the home screen sits in the activity's content frame, so this returns
     * that list rather than a pager tab.
     */
    static Fragment top(RootViewController root) { return root.getSupportFragmentManager().findFragmentById(android.R.id.content); }

    /** A finger on a word of a row's "#tag ... @source" line. */
    static void tapWord(View row, String word) throws Exception {
        // The tap goes to the text view itself, not the row, so the row's own click does not fire.
        TextView line = (TextView) row.findViewById(R.id.tagAndSourceTextView);
        // A word that occurs twice hits its first occurrence; a trailing space in the search
        // string keeps a tag from matching the start of a longer tag.
        int off = line.getText().toString().indexOf(word);
        android.text.Layout l = line.getLayout();
        // The line is taken from the word's second character, so a word that starts right at a
        // line break still counts as being on its new line.
        int ln = l.getLineForOffset(off + 1);
        // x lies midway between the left edges of the word's first and last characters, shifted by
        // the view's left padding into view coordinates.
        float x = (l.getPrimaryHorizontal(off) + l.getPrimaryHorizontal(off + word.length() - 1)) / 2 + line.getTotalPaddingLeft();
        float y = (l.getLineTop(ln) + l.getLineBottom(ln)) / 2f + line.getTotalPaddingTop();
        // Both events share one down time, and the up comes 50 ms later, within tap timeout, so
        // the text view sees a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap may start a list load, so the looper and background answers get about a second
        // to run.
        settle();
    }

    /** A pull down the list; the spinner's animation end stands for the frames Robolectric does not draw. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Events go to the root view so they pass through the normal dispatch down to the
        // SwipeRefreshLayout.
        View screen = swipe.getRootView();
        long t = SystemClock.uptimeMillis();
        // 22 events, 10 ms apart, at x 240 (the middle of the 480 width): a down at y 250, 20
        // moves of 20 px each, and an up at y 670, a 420 px drag.
        for (int k = 0; k <= 21; k++)
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, k == 0 ? MotionEvent.ACTION_DOWN : k == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 240, 250 + k * 20, 0));
        // The spinner is found by its class's simple name and its onAnimationEnd is called by
        // reflection, which fails if the method is not public.
        for (int k = 0; k < swipe.getChildCount(); k++)
            if (swipe.getChildAt(k).getClass().getSimpleName().equals("CircleImageView"))
                swipe.getChildAt(k).getClass().getMethod("onAnimationEnd").invoke(swipe.getChildAt(k));
    }

    /** Taps a row and opens the detail it starts. */
    static NewsDetailsViewController openRow(Activity from, RecyclerView list, int position) throws Exception {
        // Lays out the whole list so the tapped row has a view holder.
        titles(from, list);
        row(list, position).performClick();
        // The intent the row started is read from the activity's shadow and used to build and set
        // up the detail screen.
        NewsDetailsViewController d = Robolectric.buildActivity(NewsDetailsViewController.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The detail's body is filled only after its content arrives, so the call returns once the
        // scroller has a child.
        AppHarness.runUntil(() -> ((ViewGroup) d.findViewById(R.id.mainBodyScroller)).getChildCount() > 0);
        return d;
    }

    /**
     * The expected ad call URL: the call name with ad id, platform, OS release and the device's
     * ANDROID_ID, plus an MD5 of the ad id, that id and a fixed suffix. Tests match it exactly
     * against the calls the stub server recorded.
     */
    private static String ad(String call) {
        String id = android.provider.Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return call + "?ad_id=ad_main&platform=android&os=" + android.os.Build.VERSION.RELEASE + "&uuid=" + id + "&mac=" + ShareCalculation.getMD5EncryptedString("ad_main" + id + "YOUR_MAC_SALT");
    }

    @Test
    public void feedsShowTheirAdInRowTwoWithItsViewAndClickAndTheLatestSegmentOrdersByTime() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        List<String> titles = titles(root, feed);
        assertEquals(11, titles.size()); // page 0 and the ad
        assertEquals("دکه را به دوستانتان معرفی کنید", titles.get(2));
        // The view report arrives asynchronously, hence the wait before the assertion.
        AppHarness.runUntil(() -> AppHarness.server.adCalls().contains(ad("viewads")));
        assertTrue(AppHarness.server.adCalls().contains(ad("viewads")));
        // Row 2 is the ad; its click opens the ad's web page and sends the click report.
        row(feed, 2).performClick();
        assertEquals(AppHarness.server.url() + "/web/ad_main.html", shadowOf(root).getNextStartedActivity().getDataString());
        AppHarness.runUntil(() -> AppHarness.server.adCalls().contains(ad("clickads")));
        assertTrue(AppHarness.server.adCalls().contains(ad("clickads")));

        // Tab 5 is the sport tab; its page fragment may not have a view or an adapter until the
        // pager builds it.
        root.pager.setCurrentItem(5);
        Fragment tab = root.adapter.getItem(5);
        AppHarness.runUntil(() -> tab.getView() != null && list(tab).getAdapter() != null);
        RecyclerView sport = list(tab);
        assertEquals(Arrays.asList("پیروزی پرسپولیس در دربی تهران", "ویدیو: گل‌های هفته لیگ برتر", "پیش‌بینی بازی‌های هفته", "آغاز تمرینات تیم ملی والیبال"), titles(root, sport));
        // The current adapter is kept so the switch to the latest segment can be seen as a new
        // adapter instance.
        RecyclerView.Adapter important = sport.getAdapter();
        tab.getView().findViewById(R.id.button2).performClick();
        AppHarness.runUntil(() -> sport.getAdapter() != important);
        assertEquals("ویدیو: گل‌های هفته لیگ برتر", titles(root, sport).get(0));
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageAlsoAfterAFailedOneAndAPullReloadsWithTheAds() throws Exception {
        // The setting is written before the home screen starts, so the first page already sees it.
        AppSetting country = new AppSetting(); // a user in Iran: the country is known from the first page on
        country.load("SelectedCountry", RuntimeEnvironment.getApplication());
        country.setValue("IR");
        country.update(RuntimeEnvironment.getApplication());
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        // Lets 3 s of main-looper time pass before the first scroll to the end.
        idle(3000);
        screen(root, feed);
        String server = System.getProperty("dakke.server");
        // A port nothing listens on makes the next page's request fail; the finally block restores
        // the server for the rest of the test.
        System.setProperty("dakke.server", "http://127.0.0.1:1");
        try {
            feed.scrollBy(0, 100000);
            // The list is disabled while a page is loading, and enabled again once the answer,
            // here a failure, comes back.
            assertFalse(feed.isEnabled());
            AppHarness.runUntil(() -> feed.isEnabled()); // the failed page's answer
            assertEquals(View.INVISIBLE, root.adapter.getItem(0).getView().findViewById(R.id.progressBarLayout).getVisibility());
        } finally {
            System.setProperty("dakke.server", server);
        }
        idle(3000);
        // Scrolling up a little and back to the end again is what asks for the next page a second
        // time.
        feed.scrollBy(0, -300);
        screen(root, feed);
        feed.scrollBy(0, 100000);
        AppHarness.runUntil(() -> feed.getAdapter().getItemCount() > 11);
        // 16 rows: the 11 of page 0 with its ad, and five more from page 1.
        List<String> titles = titles(root, feed); // n111 ended page 0, n112-n116 are page 1
        assertEquals(16, titles.size());
        assertEquals("رونمایی از گوشی تاشوی تازه", titles.get(10));
        assertEquals("گشایش موزه تازه در اصفهان", titles.get(11));
        assertEquals(NewsCell.AdFrameViewHolder.class, feed.findViewHolderForAdapterPosition(12).getClass()); // the ad SDK's row
        idle(3000);
        screen(root, feed);
        // A third load at the end returns no items; the test only needs the list enabled again
        // afterwards.
        feed.scrollBy(0, 100000); // the feed's end: an empty page
        AppHarness.runUntil(() -> feed.isEnabled());

        idle(3000);
        // Clearing the ad map lets the pull's reload be seen: it is filled again, with key "-1".
        VariableStore.getInstance().setAdMap(null);
        feed.scrollBy(0, -100000);
        screen(root, feed);
        pull((SwipeRefreshLayout) root.adapter.getItem(0).getView().findViewById(R.id.swiperefresh));
        // After the pull the feed is back to page 0 with its ad, 11 rows.
        AppHarness.runUntil(() -> feed.getAdapter().getItemCount() == 11 && VariableStore.getInstance().getAdMap().containsKey("-1"));
        assertEquals(11, feed.getAdapter().getItemCount());
        assertTrue(VariableStore.getInstance().getAdMap().containsKey("-1"));
        idle(3000);
        screen(root, feed);
        feed.scrollBy(0, 100000); // after the pull, the next page loads again
        AppHarness.runUntil(() -> feed.getAdapter().getItemCount() > 11);
        assertTrue(feed.getAdapter().getItemCount() > 11);
    }

    @Test
    public void aTagOrSourceTapOpensItsTabOrAPushedListAndATapBackReturnsToIt() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        titles(root, feed);
        // Row 7's tag line holds the science tag, which is not a tab, so its list is pushed over
        // the home screen.
        tapWord(row(feed, 7), "#علمی");
        RecyclerView science = list(top(root));
        AppHarness.runUntil(() -> science.getAdapter() != null);
        assertEquals(4, titles(root, science).size());
        assertEquals("علمی", top(root).getArguments().getString("tag"));
        tapWord(row(science, 0), "@زومیت");
        RecyclerView source = list(top(root));
        AppHarness.runUntil(() -> source.getAdapter() != null);
        assertEquals("زومیت", top(root).getArguments().getString("source"));
        assertEquals(3, titles(root, source).size());
        tapWord(row(source, 0), "#علمی");
        assertEquals("علمی", top(root).getArguments().getString("tag"));
        // Three taps, three pushed lists, and the back stack still holds a single entry.
        assertEquals(1, root.getSupportFragmentManager().getBackStackEntryCount());

        root.onBackPressed();
        settle();
        titles(root, feed);
        // The trailing space keeps indexOf from matching the start of the longer sport tag on the
        // same line.
        tapWord(row(feed, 0), "#ورزش "); // a topic: its list, where a tag that is a tab moves the pager
        RecyclerView sport = list(top(root));
        AppHarness.runUntil(() -> sport.getAdapter() != null);
        titles(root, sport);
        tapWord(row(sport, 0), "#ورزشی");
        // The tab tag pops the pushed list and selects its tab instead, leaving the back stack
        // empty.
        assertEquals(0, root.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(5, root.pager.getCurrentItem());
        AppHarness.runUntil(() -> list(root.adapter.getItem(5)).getAdapter() != null);
        RecyclerView tab = list(root.adapter.getItem(5));
        titles(root, tab);
        tapWord(row(tab, 1), "#ویدیو"); // a tag with a single item
        RecyclerView video = list(top(root));
        AppHarness.runUntil(() -> video.getAdapter() != null);
        assertEquals(1, titles(root, video).size());
    }

    @Test
    public void theFirstFeedRunsTheStatsCheckIpAndTheServersSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences gcm = ShareCalculation.getGCMPreferences(app);
        // A stored registration id with the current app version lets the first feed run its user
        // and stats calls with that endpoint.
        gcm.edit().putString("registration_id", "arn:endpoint/e1").putInt("appVersion", ShareCalculation.getAppVersion(app)).commit();
        RootViewController root = AppHarness.startRoot(null);
        SharedPreferences my = root.getSharedPreferences("MyPreferences", 0);
        // All four preferences are written by separate asynchronous calls, so the test waits for
        // every one before asserting.
        AppHarness.runUntil(() -> my.getInt("TeamNameVersion", 0) == 1 && gcm.contains("UserId") && my.contains("IS_IRAN") && my.contains("logoAdImageName"));
        // The user id expected from the stub server carries the endpoint's last segment, "e1".
        assertEquals("user-e1", gcm.getString("UserId", null));
        AppSetting country = new AppSetting();
        country.load("SelectedCountry", app);
        assertEquals("IR", country.getValue());
        assertEquals("logo_ad.png", my.getString("logoAdImageName", null));
    }

    @Test
    public void adSlotsComeEveryTenRowsFromRowTwoAndAnAdCountsOnlyWhereItsSlotIsFilled() {
        VariableStore.getInstance().setShowAd(true);
        // Three news rows, so any ad slot past row 2 lies beyond the list.
        List<NewsTitle> news = Arrays.asList(new NewsTitle(), new NewsTitle(), new NewsTitle());
        NewsTitle ad = new NewsTitle();
        ad.index = 1; // row 12: needs 11 news
        VariableStore.getInstance().setShowAd(false); // no ad rows: the ad's slot lies past the news, so no row for it either
        assertEquals(3, new NewsCell(null, news, Arrays.asList(ad), "").getItemCount());
        VariableStore.getInstance().setShowAd(true);
        NewsCell cell = new NewsCell(null, news, Arrays.asList(ad), "");
        // Three news plus the ad SDK's slot at row 2, which falls inside the three news; the
        // internal ad at row 12 does not.
        assertEquals(4, cell.getItemCount());
        assertEquals(2, cell.getItemViewType(2)); // a slot without an internal ad: the ad SDK's frame
        cell.removePopularityButton = true; // bookmarks: no slots
        assertEquals(1, cell.getItemViewType(2));
    }
}
