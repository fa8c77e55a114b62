/*
 * Checks that readJsonLeagues reads an object of named leagues into a list ordered by numeric
 * leagueId, so "2" comes before "9" and "10". The JSON key becomes the league name. A league
 * without a logo is dropped, as is a team whose rank is not a number.
 */
package dataModels.Sport;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadLeaguesTest {

    static String league(String id, String teams) {
        return "{\"logo\":\"l" + id + "\",\"leagueId\":\"" + id + "\",\"teams\":[" + teams + "]}";
    }

    static String team(String name, String rank) {
        return "{\"team\":{\"name\":\"" + name + "\",\"ID\":\"1\",\"move\":\"\",\"rank\":\"" + rank + "\",\"points\":\"3\",\"count\":\"1\"}}";
    }

    @Test
    public void leaguesSortByNumericIdAndBadLeaguesOrTeamsAreLeftOut() {
        List<League> leagues = ReadLeagues.readJsonLeagues("{\"ten\":" + league("10", team("a", "1") + "," + team("b", "x") + "," + team("c", "2"))
                + ",\"nine\":" + league("9", "") + ",\"two\":" + league("2", "")
                + ",\"nologo\":{\"leagueId\":\"1\",\"teams\":[]}}");
        List<String> shown = new ArrayList<>();
        for (League l : leagues) {
            shown.add(l.name);
            for (LeagueTeam t : l.teams) shown.add(t.rank + " " + t.teamName);
        }
        // Only league "ten" has teams, so its two readable teams follow the three league names;
        // team b with rank "x" is gone.
        assertEquals(Arrays.asList("two", "nine", "ten", "1 a", "2 c"), shown);
    }
}
