/*
 * doInBackground fetches league JSON through SettingManager.leagueData and parses it with
 * readJsonLeagues, and onPostExecute hands the list to the fragment on the UI thread. The fragment
 * must be a LeagueViewController, since onPostExecute casts it.
 */
package dataModels.Sport;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import share.VariableStore;

import views.LeagueViewController;

/**
 * Loads the league tables off the main thread. The list is handed over through leagueList; the
 * String result is always null.
 */
public class ReadLeagues extends AsyncTask<Void, Void, String> {
    Fragment fragment = null;
    List<League> leagueList;
    
    public ReadLeagues(Fragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(Void... params) {
        try {
            // Any exception here leaves leagueList null, and then onPostExecute updates nothing.
            String leagueDataString = VariableStore.getInstance().getSettingManager(fragment.getActivity()).leagueData();
            leagueList = readJsonLeagues(leagueDataString);
            Collections.sort(leagueList);
            
        } catch(Exception e) {
            System.out.println(e.toString());
            
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        LeagueViewController leagueView = (LeagueViewController) fragment;
        // The update is skipped when the view has isDistroyed set, so a view that flag marks gets
        // no new data.
        if (leagueView != null && !leagueView.isDistroyed &&
                leagueList != null) {
            (leagueView).updateList(leagueList);
        }
    }
    protected void onProgressUpdate(String... text) {
    }
    
    
    /**
     * Expects a JSON object whose keys are league names and whose values are league objects, so
     * {"A": {...}} gives one League named "A". Text that isn't a JSON object, "" included, yields
     * an empty list, not null, so the view then receives an empty list.
     */
    public static List<League> readJsonLeagues(String json) {
        List<League> leagues = new ArrayList<>();
        try {
            JSONObject jsonRootObject = new JSONObject(json);
            Iterator<String> iter = jsonRootObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    JSONObject leagueJson = jsonRootObject.getJSONObject(key);
                    leagues.add(new League(leagueJson, key));
                } catch (JSONException e) {
                    System.out.println(e.toString());
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        
        Collections.sort(leagues);
        return leagues;
    }
}
