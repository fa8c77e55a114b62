/*
 * Exercises the news detail screen and the ways it is reached: feed rows, related-news rows, a
 * body fetched from servers that fail, and a start intent carrying newsId. Counts are read from
 * the stub server (viewCount, likeCount) and checked against local tables (NewsTable, TagTable)
 * and the Bookmarks store. Sharing, the web page, the image pager and the video player are each
 * followed by building the activity from the started intent. The static last holds the previous
 * root so start() can destroy it before launching the next one.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import co.valvirel.dakke.R;
import dataBaseSQL.TagTable.TagTable;
import dataBaseSQL.newsTable.NewsTable;
import dataModels.Bookmarks;
import dataModels.NewsTitle;
import dataModels.SettingManager;
import share.CustomVideoView;
import share.VariableStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NewsDetailsViewControllerTest {

    @BeforeClass
    public static void server() throws Exception { AppHarness.server(); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * The article column is the first child of mainBodyScroller, so it must be a ViewGroup.
     */
    private static ViewGroup column(Activity d) { return (ViewGroup) ((ViewGroup) d.findViewById(R.id.mainBodyScroller)).getChildAt(0); }

    /** The article column: its texts, and "IMG" for each picture. */
    private static List<String> body(Activity d) {
        // Each TextView adds its trimmed text, and any other child adds "IMG".
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < column(d).getChildCount(); i++)
            parts.add(column(d).getChildAt(i) instanceof TextView ? ((TextView) column(d).getChildAt(i)).getText().toString().trim() : "IMG");
        return parts;
    }

    private static NewsDetailsViewController related(NewsDetailsViewController d, int row) throws Exception {
        ViewGroup related = d.findViewById(R.id.RelatedNews);
        // Related rows arrive asynchronously; this waits until the requested row exists before
        // clicking it.
        AppHarness.runUntil(() -> related.getChildCount() > row);
        related.getChildAt(row).performClick();
        // The detail screen is built from the intent the click started, then the helper waits for
        // its column.
        NewsDetailsViewController next = Robolectric.buildActivity(NewsDetailsViewController.class, shadowOf(d).getNextStartedActivity()).setup().get();
        AppHarness.runUntil(() -> column(next) != null);
        return next;
    }

    @Test
    public void aRowOpensItsArticleWithPicturesDateAndRelatedNewsThatOpenInTurn() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        // The server-side view count before opening; the screen sends one view in the background.
        int views = AppHarness.server.count("viewCount", "n101");
        NewsDetailsViewController d = NewsListFragmentTest.openRow(root, feed, 4);
        assertEquals("نشست علنی مجلس درباره بودجه سال آینده", text(d, R.id.titleLable));
        assertEquals("۲۱ خرداد ۱۴۰۳", text(d, R.id.dateLabel));
        List<String> body = body(d);
        // In this body the pictures sit at indexes 1 and 3, and the closing text is at 4.
        assertEquals(Arrays.asList("IMG", "IMG", "پایان خبر."), Arrays.asList(body.get(1), body.get(3), body.get(4)));
        assertTrue(body.get(0).startsWith("تهران - نمایندگان"));
        AppHarness.runUntil(() -> AppHarness.server.count("viewCount", "n101") == views + 1);
        assertEquals(views + 1, AppHarness.server.count("viewCount", "n101"));
        ViewGroup related = d.findViewById(R.id.RelatedNews);
        AppHarness.runUntil(() -> related.getChildCount() >= 4);
        assertEquals(4, related.getChildCount()); // a header, n109, n107, n116
        // Row 2 is n107, since the header occupies row 0.
        assertEquals("سفر هیئت تجاری به همسایگان", text(related(d, 2), R.id.titleLable));

        NewsDetailsViewController plain = NewsListFragmentTest.openRow(root, feed, 5); // its XML has no <Images>
        assertTrue(body(plain).get(0).startsWith("نرخ دلار در بازار آزاد"));

        // both body servers down: the second is asked once, then no more
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // A latch at zero never blocks, and every request path is counted in hits.
        HttpServer host = AppHarness.host(new CountDownLatch(0), hits);
        SettingManager settings = VariableStore.getInstance().getSettingManager(root);
        try {
            // Both base URLs point under /down, where the host always answers 500 with an empty
            // body.
            settings.getMainSetting().baseUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/down1";
            settings.getSecondSetting().baseUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/down2";
            NewsListFragmentTest.row(feed, 5).performClick();
            Intent open = shadowOf(root).getNextStartedActivity();
            NewsTitle news = (NewsTitle) open.getSerializableExtra("SelectedNews");
            // Clearing body and setting amazonURL makes the screen fetch the body over HTTP rather
            // than use the cached text.
            news.body = null;
            news.amazonURL = settings.getSecondSetting().baseUrl + "/n105.xml";
            Robolectric.buildActivity(NewsDetailsViewController.class, open.putExtra("SelectedNews", news)).setup();
            NewsListFragmentTest.settle();
            // Other requests, such as images, also reach this host and are dropped before
            // comparing.
            hits.keySet().removeIf(path -> !path.endsWith(".xml")); // the body alone
            // TreeMaps compare by content; each server is hit exactly once, so a failure is not
            // retried.
            assertEquals(new TreeMap<>(Map.of("/down1/n105.xml", 1, "/down2/n105.xml", 1)), new TreeMap<>(hits));
        } finally {
            host.stop(0);
            // Clearing the cached SettingManager stops later tests from reusing the /down base
            // URLs.
            ReflectionHelpers.setField(VariableStore.getInstance(), "settingManager", null);
        }
    }

    @Test
    public void likeBookmarkShareTheWebPageThePicturesAndTheVideo() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        NewsDetailsViewController d = NewsListFragmentTest.openRow(root, feed, 4);
        TextView like = d.findViewById(R.id.popularityDetailButton);
        NewsTable news = new NewsTable();
        TagTable tag = new TagTable();
        int likes = AppHarness.server.count("likeCount", "n101");
        // First pass with on=1 likes the item, and the second with on=0 unlikes it.
        for (int on = 1; on >= 0; on--) {
            NewsListFragmentTest.idle(100);
            like.performClick();
            // The wait targets likes+1 while selected and likes otherwise, so it fits both passes.
            AppHarness.runUntil(() -> AppHarness.server.count("likeCount", "n101") == likes + (like.isSelected() ? 1 : 0));
            news.loadForName("n101", d);
            tag.loadForTag("سیاسی", d);
            assertEquals(on == 1, like.isSelected());
            assertEquals(likes + on, AppHarness.server.count("likeCount", "n101"));
            // The local tap count and the tag's popularity count follow the like: 1 after liking,
            // 0 after unliking.
            assertEquals(on, news.getTapped());
            assertEquals(on, tag.getPopularityCount());
            assertTrue(like.getText().toString().trim().endsWith(on == 1 ? "۱۵۳" : "۱۵۲")); // likes and reads
        }

        d.findViewById(R.id.bookmarkLabel).performClick();
        assertTrue(new Bookmarks(d).isBookMark("n101"));
        // This is the label text shown while the item is bookmarked.
        assertEquals("\ue900", text(d, R.id.bookmarkLabel));
        d.findViewById(R.id.bookmarkLabel).performClick();
        assertFalse(new Bookmarks(d).isBookMark("n101"));

        d.shareButton.performClick(); // no Branch link came back: the item's ShareURL
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String page = AppHarness.server.url() + "/web/n101.html";
        // The shared text is a newline followed by the item's web page URL.
        assertEquals("\n" + page, share.getStringExtra(Intent.EXTRA_TEXT));

        // Registers an activity that accepts ACTION_SEND text/plain, so the web screen's share
        // finds that target.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        ComponentName telegram = new ComponentName("org.telegram.messenger", "org.telegram.Share");
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(telegram);
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(telegram, send);
        d.findViewById(R.id.toolbar_web).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.toolbar_share).performClick(); // to Telegram without the handle
        Intent toTelegram = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Title, then a "via" line with an empty handle, then the page URL.
        assertEquals("نشست علنی مجلس درباره بودجه سال آینده\n via  \n " + page, toTelegram.getStringExtra(Intent.EXTRA_TEXT));

        column(d).getChildAt(3).performClick(); // the second body picture; the title image is the first of three
        ImagePagerFragment pager = Robolectric.buildActivity(ImagePagerFragment.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // The toolbar shows "۳/۳" and the pager is at index 2, because pager positions count from
        // zero.
        assertEquals("۳/۳", text(pager, R.id.toolbar_title));
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        // Related row 1 of the row-0 item is the item with video.
        NewsDetailsViewController video = related(NewsListFragmentTest.openRow(root, feed, 0), 1);
        CustomVideoView player = video.findViewById(R.id.VideoView);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.start();
        // Peek leaves the intent queued, so the next getNextStartedActivity returns it to build
        // VideoPlayer.
        String link = shadowOf(video).peekNextStartedActivity().getStringExtra("VideoLink");
        assertEquals(AppHarness.server.url() + "/video/n106.mp4", link);
        VideoPlayer full = Robolectric.buildActivity(VideoPlayer.class, shadowOf(video).getNextStartedActivity()).setup().get();
        assertEquals(link, shadowOf((VideoView) full.findViewById(R.id.videoPlayer)).getVideoURIString());
    }

    /**
     * The previous root started by start(), kept so it can be destroyed first.
     */
    private static ActivityController<RootViewController> last;

    /** The app started from a push or link with its newsId; the screen before it is closed. */
    private static RootViewController start(String newsId) {
        if (last != null) last.pause().stop().destroy();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RootViewController.class).putExtra("newsId", newsId);
        return (last = Robolectric.buildActivity(RootViewController.class, i).setup()).get();
    }

    @Test
    public void homeLinksOpenTheItemOrTheSectionAndANewerVersionIsPrompted() throws Exception {
        // The stub server's version answer is changed only for this part and reset to null in
        // finally, so later starts get no prompt.
        AppHarness.server().setAndroidVersion(19);
        try {
            RootViewController root = start("n102");
            // Both the opened item and the update dialog arrive asynchronously, so the test waits
            // for both.
            AppHarness.runUntil(() -> shadowOf(root).peekNextStartedActivity() != null && ShadowDialog.getLatestDialog() != null);
            NewsTitle opened = (NewsTitle) shadowOf(root).getNextStartedActivity().getSerializableExtra("SelectedNews");
            assertEquals("پیروزی پرسپولیس در دربی تهران", opened.title);
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("اپلیکیشن شما به روز نیست. لطفا بروزرسانی کنید.", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            NewsListFragmentTest.idle(0);
            assertEquals("https://play.google.com/store/apps/details?id=co.valvirel.dakke", shadowOf(root).getNextStartedActivity().getDataString());
        } finally {
            AppHarness.server.setAndroidVersion(null);
        }

        RootViewController missing = start("n999");
        AtomicBoolean answered = new AtomicBoolean(); // queued behind the app's lookup of n999: its answer is in when this runs
        // SERIAL_EXECUTOR runs tasks one at a time in submission order.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        AppHarness.runUntil(answered::get);
        // An unknown id opens no screen.
        assertNull(shadowOf(missing).getNextStartedActivity());

        // A section name as newsId opens that section's list instead of a single item.
        RootViewController section = start("ورزش");
        RecyclerView sport = NewsListFragmentTest.list(NewsListFragmentTest.top(section));
        AppHarness.runUntil(() -> sport.getAdapter() != null);
        assertEquals(3, NewsListFragmentTest.titles(section, sport).size());
    }
}
