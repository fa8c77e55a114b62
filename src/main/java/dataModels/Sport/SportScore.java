/*
 * Holds one live match read from JSON. All twelve text fields are required, so any missing key
 * throws and ReadLiveScore leaves the match out. startTime is read raw and then replaced by
 * ShareCalculation.updateGameStartTime. Events come from an array whose elements wrap each event
 * under "event"; a bad event is printed and skipped. Neither constructor sets adPrice or
 * isMoreSelected.
 */
package dataModels.Sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import share.ShareCalculation;

public class SportScore {
    public String startTime;
    public String category;
    public String categoryId;
    public String team1;
    public String team1Id;
    public String score1;
    public String penalty1;
    public String team2;
    public String team2Id;
    public String score2;
    public String penalty2;
    public String time;
    
    public List<SportScoreEvent> events;
    public HashMap<String, String> adPrice;
    public boolean isMoreSelected;
    
    /**
     * Leaves every field at null or false.
     */
    public SportScore() {
    
    }
    
    public SportScore(JSONObject scoreJson) throws Exception{
        this.startTime = scoreJson.getString("StartTime");
        this.category = scoreJson.getString("category");
        this.categoryId = scoreJson.getString("categoryId");
        this.team1 = scoreJson.getString("team1");
        this.team1Id = scoreJson.getString("id1");
        this.score1 = scoreJson.getString("score1");
        this.penalty1 = scoreJson.getString("penalty1");
        this.team2 = scoreJson.getString("team2");
        this.team2Id = scoreJson.getString("id2");
        this.score2 = scoreJson.getString("score2");
        this.penalty2 = scoreJson.getString("penalty2");
        this.time = scoreJson.getString("time");
        this.startTime = ShareCalculation.updateGameStartTime(startTime);

        this.events = new ArrayList<>();
        JSONArray eventArray = scoreJson.getJSONArray("events");
        for (int i=0; i<eventArray.length(); i++) {
            try {
                JSONObject eventJson = eventArray.getJSONObject(i).getJSONObject("event");
                events.add(new SportScoreEvent(eventJson));
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }
}
