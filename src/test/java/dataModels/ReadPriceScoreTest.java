/*
 * Feeds readPriceListJson an array of named groups and checks the map it returns. The
 * "StockExchange" group is stored under a Persian key, while "Gold" keeps its own name. Trend text
 * becomes Up, Down or NoChange, and prices come back in Persian digits. An item missing "percent"
 * stops the reading, so its group and every later group are absent.
 */
package dataModels;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadPriceScoreTest {

    /**
     * Every item has price "1250" and percent "1", so only the name and the trend text differ
     * between items.
     */
    static String item(String name, String trand) {
        return "{\"item\":{\"percent\":\"1\",\"price\":\"1250\",\"trand\":\"" + trand + "\",\"name\":\"" + name + "\",\"unit\":\"ریال\"}}";
    }

    @Test
    public void trendComesFromTrandKnownGroupsAreRenamedAndABadItemEndsTheList() {
        HashMap<String, List> groups = ReadPriceScore.readPriceListJson("["
                + "{\"name\":\"StockExchange\",\"items\":[" + item("a", "UP") + "," + item("b", "Down") + "," + item("c", "steady") + "]},"
                + "{\"name\":\"Gold\",\"items\":[" + item("d", "up") + "]},"
                + "{\"name\":\"dollar\",\"items\":[" + item("e", "up") + ",{\"item\":{\"price\":\"1\",\"trand\":\"up\",\"name\":\"f\",\"unit\":\"\"}}]},"
                + "{\"name\":\"CarPrice\",\"items\":[" + item("g", "up") + "]}]");

        // "Gold" is not the key "gold"; the group with an item missing "percent" and all after it are lost
        assertEquals(new HashSet<>(Arrays.asList("بازار", "Gold")), groups.keySet());
        List<String> market = new ArrayList<>();
        // Each entry is flattened to "name trend price"; "UP" still gives Up, the unknown word
        // "steady" gives NoChange, and "1250" comes back as ۱۲۵۰.
        for (Object o : groups.get("بازار")) market.add(((PriceScore) o).name + " " + ((PriceScore) o).trend + " " + ((PriceScore) o).price);
        assertEquals(Arrays.asList("a Up ۱۲۵۰", "b Down ۱۲۵۰", "c NoChange ۱۲۵۰"), market);
    }
}
