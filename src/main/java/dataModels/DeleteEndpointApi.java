/*
 * Asks the server to delete this device's push endpoint in the background, naming it by the
 * registration_id saved in the GCM preferences. The reply is parsed only to read id, which is then
 * discarded.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

import share.ShareCalculation;

public class DeleteEndpointApi extends AsyncTask<Void, Void, String> {
    String apiUrl;

    Context context;

    public DeleteEndpointApi(Context c) {
        context = c;
    }

    @Override
    protected void onPreExecute()
    {
        apiUrl = ReadNewsList.GetUrlBase()+ "/v1.0/delete_endpoint/?endpoint=";

        final SharedPreferences prefs = ShareCalculation.getGCMPreferences(context);
        // An empty string is sent when no registration id is saved.
        String registrationId = prefs.getString("registration_id", "");

        apiUrl += registrationId;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String input = ShareCalculation.readURL(apiUrl, 10000);

            if (!input.matches("")) {
                //the response is expected to carry an id
                JSONObject Jobject = new JSONObject(input);
                // A reply without id throws here, and the exception is only printed.
                Jobject.getString("id");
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
