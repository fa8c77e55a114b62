/*
 * Reports app and device details to the stats endpoint in the background and keeps the user id the
 * server returns. onPreExecute builds the query string on the UI thread. doInBackground performs
 * the request and stores the id under UserId in the GCM preferences. onPostExecute does nothing.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URLDecoder;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class CallApiBackground extends AsyncTask<Void, Void, String> {
    String apiUrl;

    Context context;

    public CallApiBackground(Context c) {
        context = c;
    }

    @Override
    protected void onPreExecute()
    {
        apiUrl = ReadNewsList.GetUrlBase() + "/v1.0/stats/?";
        // This text is sent as is when the package info lookup fails, so the request still goes
        // out.
        String version = "not available";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        apiUrl += "appversion=" + version;
        apiUrl+= getAndroidVersion();

        // The finished URL has the form base/v1.0/stats/?appversion=V&AndroidSDK=N&endpoint=E.
        apiUrl += "&endpoint=" + VariableStore.getInstance().getEndpointARN();
    }

    private String getAndroidVersion() {
        return "&AndroidSDK=" + Build.VERSION.SDK_INT;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

            // Percent escapes in the assembled URL are turned back into plain characters before
            // the read, which passes a timeout argument of 10000.
            apiUrl = URLDecoder.decode(apiUrl, "UTF-8");
            String input = ShareCalculation.readURL(apiUrl, 10000);

            // An empty reply stores nothing; a reply without id throws, the exception is printed,
            // and UserId is left unchanged.
            if (!input.matches("")) {
                //store the user id returned by the server
                JSONObject Jobject = new JSONObject(input);
                String user_id = Jobject.getString("id");
                //save in shared preference
                final SharedPreferences prefs = ShareCalculation.getGCMPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("UserId", user_id);
                editor.commit();
            }
            return null;
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {

    }
}
