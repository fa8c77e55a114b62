package dataModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the newspaper list: a JSON array of {"name","category","url","width","height"} objects.
 */
public class ReadNewsPapers {

    /**
     * Groups the newspapers by category, categories in order of first appearance. Input that
     * cannot be read gives an empty map.
     */
    public static HashMap<String, List> jsonRead(String json) {
        HashMap<String, List> map = new LinkedHashMap<String, List>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NewsPaper paper = new NewsPaper();
                paper.name = object.getString("name");
                paper.category = object.getString("category");
                paper.url = object.getString("url");
                paper.width = object.getInt("width");
                paper.height = object.getInt("height");

                List list = map.get(paper.category);
                if (list == null) {
                    list = new ArrayList<NewsPaper>();
                    map.put(paper.category, list);
                }
                list.add(paper);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return new LinkedHashMap<String, List>();
        }
        return map;
    }
}
