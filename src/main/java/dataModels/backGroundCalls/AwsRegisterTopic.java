/*
 * Subscribes or unsubscribes this device's push endpoint to a topic through ApiReader and mirrors
 * the outcome in an AppSetting and a switch. On registration the returned subscription ARN is
 * stored in the GCM preferences under the topic name, and unregistration reads it back from there.
 * The background step records success only in the confirmed field, and onPostExecute reverts the
 * switch and the setting when it stays false. Errors are kept in VariableStore as the endpoint
 * exception text.
 */
package dataModels.backGroundCalls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Switch;

import dataBaseSQL.appSetting.AppSetting;

import generals.ApiReader;

import share.ShareCalculation;
import share.VariableStore;

public class AwsRegisterTopic extends AsyncTask<Void, Void, String> {

    String topicName;
    String topicARN;
    Context context = null;
    AppSetting appSetting;
    boolean register;
    Switch aSwitch;
    /**
     * Set to true only after the server call succeeds and local state is updated; onPostExecute
     * reads it to decide whether to undo the switch.
     */
    boolean confirmed;

    public AwsRegisterTopic(Switch aSwitch, String topicName, Context context, String topicARN, boolean register, AppSetting appSetting) {
        this.context = context;
        this.topicName = topicName;
        this.topicARN = topicARN;
        this.register = register;
        this.appSetting = appSetting;
        this.aSwitch = aSwitch;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        confirmed = false;

        if (register) {
            String endpoint = VariableStore.getInstance().getEndpointARN();
            // Without a registered endpoint no request is sent and confirmed stays false, so the
            // switch is reverted.
            if (endpoint.matches("")) return null;
            try {
                String result = ApiReader.snsSubscribe(topicARN, endpoint);
                if (result != null && result.length() > 0) {
                    // The unregister branch needs this stored value, since snsUnSubscribe takes
                    // the subscription ARN rather than the topic ARN.
                    SharedPreferences.Editor editor = ShareCalculation.getGCMPreferences(context).edit();
                    editor.putString(topicName, result);
                    editor.commit();
                    // "1" marks the topic as subscribed; the unregister branch writes "0".
                    appSetting.setValue("1");
                    appSetting.update(context);
                    confirmed = true;
                    return null;
                }
            } catch(Exception e) {
                String error = "Error :" + e.getMessage();
                VariableStore.getInstance().setEndpointException(error);
                return null;
            }
            return null;
        } else {
            String subscriptionArn = ShareCalculation.getGCMPreferences(context).getString(topicName, "");
            // With nothing stored for this topic there is no subscription ARN to cancel, so no
            // request is made and the switch reverts.
            if (subscriptionArn == null || subscriptionArn.matches("")) return null;
            try {
                if (ApiReader.snsUnSubscribe(subscriptionArn)) {
                    appSetting.setValue("0");
                    appSetting.update(context);
                    confirmed = true;
                    return null;
                }
            } catch(Exception e) {
                String error = "Error :" + e.getMessage();
                VariableStore.getInstance().setEndpointException(error);
                return null;
            }
            return null;
        }
    }


    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(String result) {

        // Revert the switch when the request did not succeed
        if (aSwitch != null && !confirmed && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag is 1 only while the switch is set back here and returns to 0
                    // afterwards.
                    aSwitch.setTag(1);
                    aSwitch.setChecked(!register);
                    // The setting gets back the value it had before the toggle: "0" after a failed
                    // register, "1" after a failed unregister.
                    appSetting.setValue(register ? "0" : "1");
                    appSetting.update(context);
                    aSwitch.setTag(0);
                }
            });
        }
    }
}
