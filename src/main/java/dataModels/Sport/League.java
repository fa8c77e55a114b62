/*
 * Builds one league table from JSON: logo and leagueId, plus a team list whose elements each wrap
 * their data under "team". A team that can't be parsed is printed and left out. A missing logo,
 * leagueId or teams array fails the whole league.
 */
package dataModels.Sport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class League implements Comparable{
    public String logo;
    public String name;
    public String leagueId;
    public List<LeagueTeam> teams;
    
    public League(JSONObject leagueJson, String name) throws Exception{
        this.logo = leagueJson.getString("logo");
        this.leagueId = leagueJson.getString("leagueId");
        this.name = name;
        this.teams = new ArrayList<>();
        JSONArray teamArray = leagueJson.getJSONArray("teams");
        for (int i=0; i<teamArray.length(); i++) {
            try {
                JSONObject teamJson = teamArray.getJSONObject(i).getJSONObject("team");
                teams.add(new LeagueTeam(teamJson));
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }
    
    @Override
    public int compareTo(Object other) {
        // Orders by the numeric value of leagueId, so "9" sorts before "10", unlike string order.
        if (Integer.parseInt(leagueId) > Integer.parseInt(((League)other).leagueId)) return 1;
        else if (Integer.parseInt(leagueId) < Integer.parseInt(((League)other).leagueId)) return -1;
        else return 0;
    }
}
