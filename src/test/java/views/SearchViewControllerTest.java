/*
 * Robolectric test of the search screen on a 480x800 screen, run against the stub server. A tap on
 * the home screen's search field starts the search activity, which the test builds from that
 * intent. It submits several words and checks one result, a two-page result loaded at the list's
 * end, a word whose encoding carries a '+', and a word with no news, which shows a dialog and
 * empties the list. NewsListFragmentTest's helpers read titles, lay the screen out and open a
 * result.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import co.valvirel.dakke.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SearchViewControllerTest {

    @BeforeClass
    public static void server() throws Exception { AppHarness.server(); }

    @Test
    public void aWordFindsItsNewsPageByPageAndAWordWithNoNewsGetsTheNothingFoundAnswer() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        // The activity started by this click is read from the home screen's shadow and built with
        // that intent.
        root.findViewById(R.id.search_text).performClick();
        SearchViewController search = Robolectric.buildActivity(SearchViewController.class, shadowOf(root).getNextStartedActivity()).setup().get();
        SearchView box = search.findViewById(R.id.searchView);
        RecyclerView results = search.findViewById(R.id.recycler_view);

        // Passing true submits the query as well as setting the text.
        box.setQuery("نمایشگاه", true);
        AppHarness.runUntil(() -> results.getAdapter() != null);
        assertEquals(Arrays.asList("نمایشگاه کتاب با حضور ناشران علمی"), NewsListFragmentTest.titles(search, results));

        box.setQuery("ی", true); // in 16 items: 10 on the first page, newest first
        // Ten results on the first page, while the adapter reports one item more than the titles.
        AppHarness.runUntil(() -> results.getAdapter().getItemCount() == 11);
        assertEquals(10, NewsListFragmentTest.titles(search, results).size());
        assertEquals("ویدیو: گل‌های هفته لیگ برتر", NewsListFragmentTest.titles(search, results).get(0));
        NewsListFragmentTest.screen(search, results);
        // Scrolling to the end of the laid out list asks for the second page.
        results.scrollBy(0, 100000);
        AppHarness.runUntil(() -> results.getAdapter().getItemCount() > 11);
        assertEquals(16, NewsListFragmentTest.titles(search, results).size());
        // The sixteenth and last result, which the first page's newest-first order puts last.
        assertEquals("دیدار وزیر خارجه با همتای ترکیه‌ای", NewsListFragmentTest.titles(search, results).get(15));
        // Neither search so far found nothing, so no dialog has appeared.
        assertNull(ShadowDialog.getLatestDialog());

        NewsDetailsViewController opened = NewsListFragmentTest.openRow(search, results, 1);
        assertEquals("پیروزی پرسپولیس در دربی تهران", ((TextView) opened.findViewById(R.id.titleLable)).getText().toString());

        box.setQuery("ترکیه‌ای", true); // its Base64 holds a '+', which the query carries encoded
        AppHarness.runUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("دیدار وزیر خارجه با همتای ترکیه‌ای"), NewsListFragmentTest.titles(search, results));

        box.setQuery("زلزله", true);
        // The nothing-found answer comes as a dialog, shown once the empty result arrives.
        AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog nothing = ShadowDialog.getLatestDialog();
        assertNotNull(nothing);
        assertEquals("خبری پیدا نشد", ((TextView) nothing.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, NewsListFragmentTest.titles(search, results).size()); // the last word's news are gone
    }
}
