/*
 * Shows how readScoreJson handles faulty parts of a match array. A match missing a key such as
 * penalty1, or one whose events value is an object instead of an array, is dropped. An event
 * lacking playerName is skipped while its match is kept. Input that is not JSON gives an empty
 * list.
 */
package dataModels.Sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadLiveScoreTest {

    /**
     * id1 also forms team1's name, so "1" gives "t1", and each surviving match can be told apart
     * by team1Id.
     */
    static String match(String id1, String events) {
        return "{\"item\":{\"StartTime\":\"19:30\",\"category\":\"c\",\"categoryId\":\"1\",\"team1\":\"t" + id1 + "\",\"id1\":\"" + id1
                + "\",\"score1\":\"1\",\"penalty1\":\"\",\"team2\":\"u\",\"id2\":\"9\",\"score2\":\"0\",\"penalty2\":\"\",\"time\":\"50\",\"events\":" + events + "}}";
    }

    @Test
    public void aMatchMissingAKeyIsDroppedAndABadEventIsSkipped() {
        String goal = "{\"event\":{\"eventId\":\"1\",\"playerName\":\"p\",\"time\":\"10\",\"team2Score\":\"0\",\"team1Score\":\"1\",\"team\":\"1\"}}";
        String noPlayer = "{\"event\":{\"eventId\":\"1\",\"time\":\"20\",\"team2Score\":\"0\",\"team1Score\":\"1\",\"team\":\"1\"}}";
        // Matches 2 and 3 are the faulty ones, so only matches 1 and 4 remain, in input order.
        List<SportScore> scores = ReadLiveScore.readScoreJson("[" + match("1", "[" + goal + "," + noPlayer + "]") + ","
                + match("2", "[]").replace(",\"penalty1\":\"\"", "") + "," + match("3", "{}") + "," + match("4", "[]") + "]");

        assertEquals(2, scores.size());
        assertEquals("1", scores.get(0).team1Id);
        assertEquals(1, scores.get(0).events.size());
        assertEquals("p", scores.get(0).events.get(0).playerName);
        assertEquals("4", scores.get(1).team1Id);
        assertTrue(ReadLiveScore.readScoreJson("not json").isEmpty());
    }
}
