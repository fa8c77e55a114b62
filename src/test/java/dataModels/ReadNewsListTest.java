/*
 * Tests ReadNewsList. The first test covers the query built from tag, source, page, order and
 * country, with the deselected sources and topics added, and then reads the stub server's feed to
 * see the deselections applied. The second covers parsing the news JSON into NewsTitle items.
 */
package dataModels;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.ShareCalculation;
import share.VariableStore;
import views.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsListTest {

    /** The query after the host, without the rand that changes every five minutes. */
    private static String query(Context c, String tag, String source, int page, boolean latest, String country) {
        String q = ReadNewsList.GetQuery(c, tag, source, page, latest, country);
        return q.substring(q.indexOf("/v1.0/"), q.indexOf("&rand="));
    }

    @Test
    public void theQueryCarriesTheTagOrSourceInBase64AndTheDeselectionsOnlyWhereTheyApply() throws Exception {
        AppHarness.server();
        Context c = RuntimeEnvironment.getApplication();
        // Deselecting one entry in each controller is what adds the not_source and not_tag
        // parameters seen below.
        SourceSelectionController sources = new SourceSelectionController(c, true, false);
        sources.changeSelection(1, false); // خبرآنلاین
        SourceSelectionController topics = new SourceSelectionController(c, false, false);
        topics.changeSelection(3, false); // ورزش
        VariableStore.getInstance().setSourceSelectionController(sources);
        VariableStore.getInstance().setTopicSelectionController(topics);
        VariableStore.getInstance().setAf_country(false);

        String notSource = "&not_source=2K7YqNix2KLZhtmE2KfbjNmG", notTag = "&not_tag=2YjYsdiy2LQ%3D";
        // Page 0 starts at 0 with 10 items per page. No tag gives tag=-1 with both exclusions, and
        // "not latest" orders by importance.
        assertEquals("/v1.0/news/?tag=-1" + notSource + notTag + "&start=0&count=10&order=important&platfrom=android", query(c, null, null, 0, false, null));
        // This tag is handled like no tag. Page 2 gives start=20, latest switches the order to
        // time, and the country is appended.
        assertEquals("/v1.0/news/?tag=-1" + notSource + notTag + "&start=20&count=10&order=time&country=IR&platfrom=android", query(c, "پیشخوان", null, 2, true, "IR"));
        // A real tag is sent base64 and URL-encoded, and the topic exclusion is dropped; an empty
        // country adds nothing.
        assertEquals("/v1.0/news/?tag=2YjYsdiy2LTbjA%3D%3D" + notSource + "&start=10&count=10&order=important&platfrom=android", query(c, "ورزشی", null, 1, false, ""));
        // A source replaces the tag parameter and drops the source exclusion, keeping the topic
        // one.
        assertEquals("/v1.0/news/?source=2LLZiNmF24zYqg%3D%3D" + notTag + "&start=0&count=10&order=important&platfrom=android", query(c, null, "زومیت", 0, false, null));

        // the stub server applies them: no sport topic and no خبرآنلاین in the main feed
        List<String> names = new ArrayList<>();
        // Fetches the first page from the stub server with country IR; the expected names are
        // those left after the exclusions, in the order returned.
        for (NewsTitle n : ReadNewsList.ParsJsonNews(c, ShareCalculation.readURL(ReadNewsList.GetQuery(c, null, null, 0, false, "IR"), 0))) names.add(n.name);
        assertEquals(Arrays.asList("n103", "n105", "n104", "n107", "n108", "n111", "n112", "n113", "n114", "n116"), names);
    }

    @Test
    public void parsingKeepsTheNewsDropsInternalAdsAndKeepsWhatCameBeforeABadItem() {
        Context c = RuntimeEnvironment.getApplication();
        String a = "{\"Name\":\"a\",\"Title\":\"A\",\"Tag\":[\"x\",\"y\"],\"Rank\":3,\"LikeCount\":2,\"PageReadCount\":5,\"Time\":100,\"VideoUrl\":\"null\"}";
        String ad = "{\"Name\":\"ad\",\"Title\":\"Ad\",\"logoName\":\"ad\",\"Index\":0}", b = "{\"Name\":\"b\",\"Title\":\"B\"}";
        List<NewsTitle> news = ReadNewsList.ParsJsonNews(c, "{\"items\":[" + a + "," + ad + "," + b + "]}");
        assertEquals(2, news.size());
        NewsTitle first = news.get(0);
        assertEquals("A", first.title);
        assertEquals(Arrays.asList("x", "y"), first.tags);
        // Parsed values differ from the raw ones: Rank 3 gives 4, PageReadCount 5 gives 7, Time
        // 100 gives 100000 ms, and the string "null" as VideoUrl means no video.
        assertEquals(4, first.Rank);
        assertEquals(7, first.pageCount);
        assertEquals(100000L, first.dateOfNews.getTime());
        assertEquals(false, first.isVideoNews);
        assertEquals("b", news.get(1).name);
        // A non-object item (5) ends the parsing, so only the item before it is kept; text that
        // isn't JSON gives an empty list.
        assertEquals(1, ReadNewsList.ParsJsonNews(c, "{\"items\":[" + a + ",5," + b + "]}").size());
        assertEquals(0, ReadNewsList.ParsJsonNews(c, "<html>502</html>").size());
    }
}
