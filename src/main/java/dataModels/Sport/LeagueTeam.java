/*
 * Reads one team row of a league table; rank, points and count arrive as strings and are parsed to
 * int, so a missing key or non-numeric value throws and League leaves that team out.
 */
package dataModels.Sport;

import org.json.JSONObject;

public class LeagueTeam {
    public String teamName;
    public String teamId;
    public String moveRank;
    public int rank;
    public int points;
    public int gameCount;
    
    public LeagueTeam(JSONObject teamJson) throws Exception{
        this.teamName = teamJson.getString("name");
        this.teamId = teamJson.getString("ID");
        this.moveRank = teamJson.getString("move");
        this.rank = Integer.parseInt(teamJson.getString("rank"));
        this.points = Integer.parseInt(teamJson.getString("points"));
        this.gameCount = Integer.parseInt(teamJson.getString("count"));
    }
}
