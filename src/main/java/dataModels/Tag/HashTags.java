/*
 * Parses the "tags" array of a JSON object into HashTag entries, keeping the array order.
 */
package dataModels.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hashtag list, read from {"tags":[{"tag":..., "rank":...}, ...]} in file order.
 */
public class HashTags {
	public List<HashTag> tags;

	/**
	 * A missing "tags", "tag" or "rank" key, or a rank that isn't a number, makes org.json throw
	 * JSONException, so no object is built.
	 */
	public HashTags(String json) throws JSONException {
		tags = new ArrayList<HashTag>();
		JSONArray array = new JSONObject(json).getJSONArray("tags");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			tags.add(new HashTag(item.getString("tag"), item.getInt("rank")));
		}
	}
}
