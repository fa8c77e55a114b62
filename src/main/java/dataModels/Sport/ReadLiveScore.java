package dataModels.Sport;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dataModels.SettingManager;

import share.ShareCalculation;
import share.VariableStore;

import views.LiveScoreViewController;

/**
 * Fetches live scores and, when readAd is set, an ad map in the background. Results are handed
 * over through fields; the String result is always null.
 */
public class ReadLiveScore extends AsyncTask<Void, Void, String> {
    Fragment activity = null;
    List<SportScore> scoreList;
    HashMap<String, String> adPrice;
    boolean readAd;
    
    public ReadLiveScore(Fragment activity, boolean readAd) {
        this.activity = activity;
        this.readAd = readAd;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(Void... params) {
        try {
            String liveScoreString = VariableStore.getInstance().getSettingManager(activity.getActivity()).liveScoreData();
            scoreList = readScoreJson(liveScoreString);
            if (readAd){
                // The ad source is fetched directly, not through SettingManager, so it has no
                // fallback.
                String adURl = SettingManager.route("http://ads.example/livescore/LiveScoreAd.json");
                String adData = ShareCalculation.readURL(adURl, 1000);
                // adPrice stays null when ads are not requested or the fetch throws, and
                // updateList then receives null.
                if (adData != null) adPrice = readScoreAd(adData);
            }
            
        } catch(Exception xx) {
            System.out.println(xx.toString());
            
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        LiveScoreViewController activitRef = (LiveScoreViewController) activity;
        // An empty score list is still delivered. Nothing is delivered only when reading failed
        // before the parse.
        if (activitRef != null && !activitRef.isDistroyed &&
                scoreList != null) {
            (activitRef).updateList(scoreList, adPrice);
        }
    }
    protected void onProgressUpdate(String... text) {
    }
    
    /**
     * Reads a flat JSON object into key-to-string pairs. Null, empty or invalid input gives an
     * empty map, and keys whose value can't be read as a string are skipped.
     */
    public static HashMap<String, String> readScoreAd(String json) {
        HashMap<String, String> rssArray = new HashMap<>();
        if (json == null || json.matches("")) return rssArray;
        try {
            JSONObject jsonRootObject = new JSONObject(json);
            Iterator<String> iter = jsonRootObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    rssArray.put(key, jsonRootObject.getString(key));
                    
                } catch (JSONException e) {
                }
            }
        } catch (Exception xx) {
            System.out.println(xx.toString());
        }
        return rssArray;
    }
    
    /**
     * Expects an array of {"item": {...}} objects. Bad entries are skipped, and invalid JSON gives
     * an empty list.
     */
    public static List<SportScore> readScoreJson(String json) {
        List<SportScore> rssArray = new ArrayList<>();
        try {
            JSONArray jsonRootObject = new JSONArray(json);
            for (int i=0; i< jsonRootObject.length(); i++){
                try {
                    JSONObject newsJSON = jsonRootObject.getJSONObject(i).getJSONObject("item");
                    rssArray.add(new SportScore(newsJSON));
                } catch (Exception xx) {
                        System.out.println(xx.toString());
                }
            }
        } catch (Exception xx) {
            System.out.println(xx.toString());
        }
        return rssArray;
    }
}
