/*
 * Registers this device's Firebase token with the app's backend off the main thread, and stores
 * the endpoint ARN the backend returns. With that endpoint it subscribes the general news and
 * price topics and marks both settings on. If teams are loaded, it also re-subscribes every
 * selected team. A backend error saying the endpoint already exists is parsed to recover that
 * endpoint, and it is then registered the same way. Other errors are stored in VariableStore and
 * logged.
 */
package generals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.ReadNewsList;

import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

import share.RegisterPushNotification;
import share.ShareCalculation;
import share.VariableStore;

public class RegisterDevice extends AsyncTask<Void, Void, String> {

    Context context;
    static final String TAG = "Dakke";
    String regid;
    String SENDER_ID = "YOUR_SENDER_ID";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public RegisterDevice(Context context,String regid) {
        this.context = context;
        this.regid =regid;
    }

    @Override
    protected String doInBackground(Void... params) {

        // A null or empty token from the constructor is replaced by the current instance token.
        // That call blocks, which is acceptable here in doInBackground.
        try {
            ///send token to server
            if(regid == null || regid.matches(""))
                regid = FirebaseInstanceId.getInstance().getToken();


            if(regid!=null && !regid.matches("")) {
                // An empty ARN from the backend is ignored by registerEndPoint, so nothing is
                // stored or subscribed in that case.
                registerEndPoint(sendRegistrationIdToBackend());
                // Team subscriptions are renewed only once VariableStore has a non-empty team
                // list, so the selected set is read against loaded data.
                if(VariableStore.getInstance().getTeams()!=null) {
                    if(VariableStore.getInstance().getTeams().size()>0) {
                        Set<TeamPushNotificationName> selectedTeams = VariableStore.getInstance().getSelectedTeams();

                        for (TeamPushNotificationName team : selectedTeams) {
                            RegisterPushNotification.addSubscriptionToTeam(null, team, context,true);
                        }
                    }
                }
            }



        } catch (Exception e) {
            String msg = "Error: " + e.getMessage();
            if (msg.contains("Token Reason: Endpoint")){
                // Example: "Error: ... Token Reason: Endpoint arn:x already exists" gives "arn:x".
                // The +9 skips the text "Endpoint ", and the cut ends just before " already".
                String endpoint = msg.substring(msg.indexOf("Endpoint ")+9,msg.indexOf(" already"));
                registerEndPoint(endpoint);
            }
            else {
                // Other failures record the message, with the token appended when one is known, in
                // VariableStore for inspection and write it to the log.
                if(regid==null)
                    msg = msg + "  null  rigid = ";
                else if(!regid.matches(""))
                    msg = msg + "    rigid = " + regid;
                VariableStore.getInstance().setEndpointException(msg);
                Log.v("Catched Exception", msg);
            }
        }

        return null;

    }

    /**
     * Stores the endpoint in memory and in preferences, then subscribes news and then price using
     * each setting as loaded, and afterwards saves both settings as "1". Any exception is
     * swallowed, so later steps are skipped silently.
     */
    private void registerEndPoint(String endpoint){
        try {
            if (endpoint != null && !endpoint.matches("")){
                VariableStore.getInstance().setEndpointARN(endpoint);

                storeRegistrationId(context, endpoint);
                AppSetting pushNewsSetting = new AppSetting();
                pushNewsSetting.load("PushNews", context);
                RegisterPushNotification.subscribeGeneralNews(null, context, pushNewsSetting , false,true,false);
                pushNewsSetting.setValue("1");
                pushNewsSetting.update(context);

                AppSetting pushPriceSetting = new AppSetting();
                pushPriceSetting.load("PushPrice", context);
                RegisterPushNotification.subscribeGeneralNews(null, context, pushPriceSetting, true,false,false);
                pushPriceSetting.setValue("1");
                pushPriceSetting.update(context);
            }
        }
        catch (Exception e){}
    }




    private String sendRegistrationIdToBackend() throws Exception {


        String url = ReadNewsList.GetUrlBase() + "/v1.0/create_endpoint/?application_arn=arn:aws:sns:us-west-2:AWS_ACCOUNT_ID:app/GCM/dakke_android&token=" + regid;

        // The timestamp makes every request URL unique. The response JSON's EndpointArn, or ""
        // when it is empty, is returned.
        url += "&rand=" + new Date().getTime();
        String jsonString = ShareCalculation.readURL(url, 0);

        JSONObject jObject = new JSONObject(jsonString);
        if(!ShareCalculation.getStringValue(jObject,"EndpointArn").matches("")){
            return ShareCalculation.getStringValue(jObject,"EndpointArn");
        }
        else
            return "";

    }




    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = ShareCalculation.getGCMPreferences(context);
        int appVersion = ShareCalculation.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously; this method only runs from doInBackground, off the main
        // thread.
        editor.commit();
    }

    @Override
    protected void onPostExecute(String msg) {

    }
}
