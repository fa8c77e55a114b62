/*
 * Looks up the device's country from an IP lookup service in the background and records it. The
 * constructor takes the service address from the setting manager's ipAPI, or a routed default when
 * that is empty. doInBackground reads the reply and may save the country as SelectedCountry
 * through AppSetting. It also sets the IS_IRAN flag both in MyPreferences and in VariableStore.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.Sport.SportScore;

import java.util.List;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class CheckIP extends AsyncTask<Void, Void, String> {
    Context context = null;

    List<SportScore> scoreList;
    String urlString = "";

    public CheckIP(Context c) {
        context = c;
        // When no setting manager exists, urlString stays empty, and doInBackground then returns
        // at once without changing any flag.
        if(VariableStore.getInstance().getSettingManager(context)!=null) {
            urlString = VariableStore.getInstance().getSettingManager(context).ipAPI;
            if(urlString == null || urlString.matches(""))
                urlString = SettingManager.route("http://ip-api.com/json/");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        if(urlString == null || urlString.matches(""))
            return "";
        try {
            final SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Passes a timeout argument of 1000, shorter than the 10000 used by the other API
            // calls here.
            String input = ShareCalculation.readURL(urlString, 1000);

            //cleaning input
            input = ShareCalculation.updateInputString(input);
            if(input!=null && !input.matches("")) {
                JSONObject Jobject = new JSONObject(input);
                String countryCode = Jobject.getString("countryCode");
                if(countryCode!=null) {
                    AppSetting countrySetting = new AppSetting();
                    countrySetting.load("SelectedCountry", context);
                    String selectedCountry = countrySetting.getValue();
                    // SelectedCountry is filled only when nothing is saved yet, and only for IR or
                    // AF compared case-insensitively; any other code leaves it empty.
                    if(selectedCountry==null||selectedCountry.matches("")) {
                        if(countryCode.toUpperCase().matches("IR"))
                        {
                            countrySetting.setValue("IR");
                            countrySetting.update(context);
                        }
                        else if(countryCode.toUpperCase().matches("AF"))
                        {
                            countrySetting.setValue("AF");
                            countrySetting.update(context);
                        }
                    }
                }
                // For example, a reply with countryCode DE stores IS_IRAN as false; an empty reply
                // takes the outer else below and stores true.
                if(countryCode!=null&&!countryCode.matches("IR")) {
                    editor.putBoolean("IS_IRAN", false);
                    VariableStore.getInstance().setIR(false);
                } else {
                    editor.putBoolean("IS_IRAN", true);
                    VariableStore.getInstance().setIR(true);
                }
            } else {
                editor.putBoolean("IS_IRAN", true);
                VariableStore.getInstance().setIR(true);
            }

            // This is reached only when nothing throws; if parsing fails, for instance when
            // countryCode is missing, the catch returns before commit and the preference is not
            // written.
            editor.commit();

        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
        return null;
    }

    protected void onProgressUpdate(String... text) {

    }

    @Override
    protected void onPostExecute(String result) {

    }
}
