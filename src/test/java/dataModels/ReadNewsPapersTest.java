/*
 * Checks that ReadNewsPapers.jsonRead turns a JSON array of papers into a map keyed by category.
 * Keys follow the order in which each category first appears, and each category holds its
 * NewsPaper objects in input order. An item lacking fields, or text that is not JSON, yields an
 * empty map.
 */
package dataModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsPapersTest {

    /**
     * Builds one complete paper object; the url comes from the name, so "a" gives "u/a", and width
     * and height are fixed.
     */
    static String paper(String name, String category) {
        return "{\"name\":\"" + name + "\",\"category\":\"" + category + "\",\"url\":\"u/" + name + "\",\"width\":600,\"height\":900}";
    }

    @Test
    public void papersAreGroupedByCategoryInOrderOfFirstAppearanceAndUnreadableInputGivesNone() {
        Map<String, List> map = ReadNewsPapers.jsonRead("[" + paper("a", "ورزشی") + "," + paper("b", "سیاسی") + "," + paper("c", "ورزشی") + "]");
        List<String> shown = new ArrayList<>();
        for (String category : map.keySet()) {
            shown.add(category);
            for (Object p : map.get(category)) shown.add(((NewsPaper) p).name);
        }
        assertEquals(Arrays.asList("ورزشی", "a", "c", "سیاسی", "b"), shown);

        // The second object has no url, width or height, so the whole result is empty rather than
        // only that paper being dropped.
        assertTrue(ReadNewsPapers.jsonRead("[" + paper("a", "ورزشی") + ",{\"name\":\"x\",\"category\":\"ورزشی\"}]").isEmpty());
        assertTrue(ReadNewsPapers.jsonRead("<html>").isEmpty());
    }
}
