/*
 * Drives bookmarking from the main feed through to the bookmark list screen. Rows are opened with
 * NewsListFragmentTest.openRow and their bookmark label is clicked; one item is toggled twice, so
 * two bookmarks remain in the Bookmarks store. The test then follows the settings button to
 * SettingViewController and finds the row by its text. That row opens BookmarkViewController,
 * whose list order is checked, and the test confirms an item opened from it still shows as
 * bookmarked. Every next screen is built from the intent the previous one started, as Android
 * would.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import co.valvirel.dakke.R;
import dataModels.Bookmarks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BookmarkViewControllerTest {

    /**
     * The stub server and its dakke.server setting must exist before any activity starts, because
     * the app reads the address at start.
     */
    @BeforeClass
    public static void server() throws Exception { AppHarness.server(); }

    /**
     * Depth-first search in child-index order; returns the first TextView whose whole text equals
     * the given string, or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bookmarkedItemsAreListedNewestFirstFromTheSettingsAndOpen() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        // Each openRow opens a detail screen, and clicking its bookmark label flips that item's
        // bookmark.
        for (int row : new int[]{8, 5, 6}) // n110, n103, n104
            NewsListFragmentTest.openRow(root, feed, row).findViewById(R.id.bookmarkLabel).performClick();
        NewsListFragmentTest.openRow(root, feed, 6).findViewById(R.id.bookmarkLabel).performClick(); // n104 off again
        // Row 6 (n104) was toggled on and then off, so only n110 and n103 remain stored.
        assertEquals(2, new Bookmarks(root).getList().size());

        root.findViewById(R.id.setting_text).performClick();
        SettingViewController settings = Robolectric.buildActivity(SettingViewController.class, shadowOf(root).getNextStartedActivity()).setup().get();
        View screen = settings.getWindow().getDecorView();
        // A 480x6000 layout gives the whole settings screen room, so views built during layout
        // exist before find searches them.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 6000);
        find(screen, "لیست نشاندارها ...").performClick();
        BookmarkViewController bookmarks = Robolectric.buildActivity(BookmarkViewController.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view);
        // Newest first: n103 (row 5) was bookmarked after n110 (row 8), so its title leads.
        assertEquals(Arrays.asList("قیمت دلار در بازار آزاد کاهش یافت", "افزایش صادرات غیرنفتی"), NewsListFragmentTest.titles(bookmarks, list));

        NewsDetailsViewController opened = NewsListFragmentTest.openRow(bookmarks, list, 1);
        assertEquals("افزایش صادرات غیرنفتی", ((TextView) opened.findViewById(R.id.titleLable)).getText().toString());
        // This is the same label text the detail test expects right after bookmarking, so the item
        // still counts as bookmarked when opened from this list.
        assertEquals("\ue900", ((TextView) opened.findViewById(R.id.bookmarkLabel)).getText().toString());
    }
}
