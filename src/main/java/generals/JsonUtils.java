package generals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the JSON object text of a stored setting into a map. Values stay as JSONObject gives them,
 * so strings stay strings. Empty or unreadable text gives an empty map.
 */
public class JsonUtils {

    public static Map<String, Object> StringToMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.get(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
