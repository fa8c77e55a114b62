/*
 * Checks the stub server's tag feed through the app's own query and parsing code. With one news
 * source deselected in the shared source controller, the query for the tag اقتصادی returns only
 * items from the other sources. The flag that picks latest over important changes the order: n103
 * then n107 for important, and the reverse for latest.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataModels.NewsTitle;
import dataModels.ReadNewsList;
import dataModels.SourceSelectionController;
import share.ShareCalculation;
import share.VariableStore;
import views.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @Test
    public void aTagFeedWithADeselectedSourceComesBackFilteredAndOrdered() throws Exception {
        AppHarness.server();
        Context context = RuntimeEnvironment.getApplication();
        SourceSelectionController sources = new SourceSelectionController(context, true, false);
        // Id 1 is deselected, so its items must be missing from both results.
        sources.changeSelection(1, false); // خبرآنلاین
        VariableStore.getInstance().setSourceSelectionController(sources);
        // A topic controller with nothing deselected is set as well, so only the source
        // deselection can narrow the feed.
        VariableStore.getInstance().setTopicSelectionController(new SourceSelectionController(context, false, false));

        List<String> important = names(context, ReadNewsList.GetQuery(context, "اقتصادی", null, 0, false, null));
        List<String> latest = names(context, ReadNewsList.GetQuery(context, "اقتصادی", null, 0, true, null));

        assertEquals(Arrays.asList("n103", "n107"), important);
        assertEquals(Arrays.asList("n107", "n103"), latest);
    }

    /**
     * Fetches the query URL from the stub server with readURL and keeps the name of each parsed
     * NewsTitle in feed order.
     */
    private static List<String> names(Context context, String query) throws Exception {
        List<String> names = new ArrayList<>();
        for (NewsTitle news : ReadNewsList.ParsJsonNews(context, ShareCalculation.readURL(query, 0))) names.add(news.name);
        return names;
    }
}
