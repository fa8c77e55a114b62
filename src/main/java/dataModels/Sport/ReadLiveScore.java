/*
 * Loads live scores in the background and, when readAd is set, also an ad map from a fixed address
 * passed through SettingManager.route. doInBackground fills scoreList and adPrice, and
 * onPostExecute passes both to the fragment, which must be a LiveScoreViewController. Score items
 * come from readScoreJson and the ad map from readScoreAd.
 */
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

public class ReadLiveScore extends AsyncTask<Void, Void, String> {
    Fragment fragment = null;
    List<SportScore> scoreList;
    /**
     * Stays null when readAd is false or the ad request fails, and updateList then receives null.
     */
    HashMap<String, String> adPrice;
    boolean readAd;
    
    public ReadLiveScore(Fragment fragment, boolean readAd) {
        this.fragment = fragment;
        this.readAd = readAd;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(Void... params) {
        try {
            String liveScoreString = VariableStore.getInstance().getSettingManager(fragment.getActivity()).liveScoreData();
            scoreList = readScoreJson(liveScoreString);
            // The scores are assigned before the ad request, so a failing ad fetch still leaves
            // them to be shown. The ad read uses a 1000 ms timeout, shorter than the 4000 ms used
            // for score data.
            if (readAd){
                String adURl = SettingManager.route("http://ads.example/livescore/LiveScoreAd.json");
                String adData = ShareCalculation.readURL(adURl, 1000);
                if (adData != null) adPrice = readScoreAd(adData);
            }
            
        } catch(Exception e) {
            System.out.println(e.toString());
            
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        LiveScoreViewController liveScoreView = (LiveScoreViewController) fragment;
        if (liveScoreView != null && !liveScoreView.isDistroyed &&
                scoreList != null) {
            (liveScoreView).updateList(scoreList, adPrice);
        }
    }
    protected void onProgressUpdate(String... text) {
    }
    
    /**
     * Flattens a JSON object into key-to-string pairs, so {"a": 5} gives "a" → "5". Null or empty
     * text and unparsable JSON give an empty map.
     */
    public static HashMap<String, String> readScoreAd(String json) {
        HashMap<String, String> adMap = new HashMap<>();
        if (json == null || json.matches("")) return adMap;
        try {
            JSONObject jsonRootObject = new JSONObject(json);
            Iterator<String> iter = jsonRootObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    adMap.put(key, jsonRootObject.getString(key));
                    
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return adMap;
    }
    
    /**
     * Expects a JSON array whose elements each hold a score under "item". An element that fails is
     * printed and skipped, and unparsable text gives an empty list.
     */
    public static List<SportScore> readScoreJson(String json) {
        List<SportScore> scores = new ArrayList<>();
        try {
            JSONArray scoreArray = new JSONArray(json);
            for (int i=0; i< scoreArray.length(); i++){
                try {
                    JSONObject scoreJson = scoreArray.getJSONObject(i).getJSONObject("item");
                    scores.add(new SportScore(scoreJson));
                } catch (Exception e) {
                        System.out.println(e.toString());
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return scores;
    }
}
