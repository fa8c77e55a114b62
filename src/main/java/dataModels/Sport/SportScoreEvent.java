/*
 * Holds one score event read from a JSON object and maps its event id to a glyph string, a size
 * and a colour for drawing its icon. The constructor fills every field before any of the three
 * lookup methods runs, and each lookup switches on eventId; an id outside the listed cases gives
 * an empty glyph, size 0 and white.
 */
package dataModels.Sport;

import android.graphics.Color;

import org.json.JSONObject;

public class SportScoreEvent {
	public String playerName;
	public String time;
	public String team2Score;
	public String team1Score;
	public String team;
	public String eventId;
	
	
	/**
	 * Every key is read with getString, so a missing key makes construction throw instead of
	 * leaving a field null.
	 */
	public SportScoreEvent(JSONObject eventJson) throws Exception {
		eventId = eventJson.getString("eventId");
		playerName = eventJson.getString("playerName");
		time = eventJson.getString("time");
		team2Score = eventJson.getString("team2Score");
		team1Score = eventJson.getString("team1Score");
		team = eventJson.getString("team");
	}
	
	public String eventIcon() {
		switch (eventId) {
		case "1":
			return "\uE902";
		case "2":
			return "\uE901";
		case "3":
			return "\uE902";
		case "10":
			return "\uE903";
		case "11":
			return "\uE903";
		case "12":
			return "\uE903";
		case "13":
			return "\uE900";
		case "20":
			return "\uE903";
		default:
			return "";
		}
	}
	
	/**
	 * Ids 1 to 3 share size 22, while 10 to 13 and 20 share 18.
	 */
	public int iconSize() {
		switch (eventId) {
		case "1":
			return 22;
		case "2":
			return 22;
		case "3":
			return 22;
		case "10":
			return 18;
		case "11":
			return 18;
		case "12":
			return 18;
		case "13":
			return 18;
		case "20":
			return 18;
		default:
			return 0;
		}
	}
	
	public int iconColour() {
		switch (eventId) {
		case "1":
			return Color.rgb(248, 231, 28);
		case "2":
			return Color.rgb(255, 0, 69);
		case "3":
			return Color.rgb(255, 0, 69);
		case "10":
			return Color.BLACK;
		case "11":
			return Color.BLACK;
		case "12":
			return Color.BLACK;
		case "13":
			return Color.BLACK;
		case "20":
			return Color.BLACK;
		default:
			return Color.WHITE;
		}
	}
	
}
