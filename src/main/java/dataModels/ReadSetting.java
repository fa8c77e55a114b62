/*
 * Fetches the settings JSON in the background, flattens its top-level keys into a string map and
 * publishes it through VariableStore. It then runs the team update when TeamName is present, and
 * finally UpdateSetting. An exception at any step skips all later steps; a failed fetch, for
 * example, stores nothing. onPostExecute does nothing.
 */
package dataModels;

import android.content.Context;
import android.os.AsyncTask;

import dataModels.Sport.UpdateTeams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class ReadSetting extends AsyncTask<Void, Void, String> {
    Context context = null;
    String query;

    Map<String, String> setting;

    public ReadSetting(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        this.query = ReadNewsList.GetUrlBase() + "/v1.0/settings/";
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        setting = new HashMap<String,String>();

        try {
            String json = ShareCalculation.readURL(this.query, 10000);
            jsonRead(json);

            VariableStore.getInstance().setSettings(setting);

            if(setting.containsKey("TeamName")){
                // A non-numeric TeamName makes Integer.parseInt throw, which also skips
                // UpdateSetting.update.
                UpdateTeams.update(context,Integer.parseInt(setting.get("TeamName")));
            }

            UpdateSetting.update(context, setting);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    /**
     * A value that cannot be read as a string throws and ends the read. Keys added before it stay
     * in setting, but doInBackground then skips storing them.
     */
    public void jsonRead(String json) throws Exception {

        JSONObject obj = new JSONObject(json);
        // Iterate over the top level keys
        Iterator<?> keys = obj.keys();

        while( keys.hasNext() ){
            String key = (String)keys.next();
            String value = obj.getString(key);

            setting.put(key, value);
        }

    }



    @Override
    protected void onPostExecute(String result) {


    }
}
