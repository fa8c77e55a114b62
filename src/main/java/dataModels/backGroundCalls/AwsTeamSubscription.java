/*
 * Adds or removes a team for push notifications. It first tells the app's server through add_team
 * or remove_team, then subscribes or unsubscribes the device endpoint on the team's topic via
 * ApiReader. The topic ARN is the constant below for team 6823 and is fetched from team_topic for
 * any other team. The outcome is kept only in confirmed; when it stays false, onPostExecute flips
 * the switch back and restores the team's selected state and its place in the shared
 * selected-teams list.
 */
package dataModels.backGroundCalls;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Switch;

import com.google.android.gms.iid.InstanceID;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.ReadNewsList;

import generals.ApiReader;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class AwsTeamSubscription extends AsyncTask<Void, Void, String> {

    /**
     * Topic used in place of a team_topic lookup when the team id is 6823.
     */
    public static final String IranVolleyBall_ARN = "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:IranVolleyball";

    Context context = null;
    Switch aSwitch;
    TeamPushNotificationName team;
    boolean register;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work finishes.
     */
    boolean confirmed;

    public AwsTeamSubscription(Switch aSwitch, Context context, boolean register, TeamPushNotificationName team) {
        this.context = context;
        this.register = register;
        this.team = team;
        this.aSwitch = aSwitch;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        confirmed = false;
        try {

            String endpoint = VariableStore.getInstance().getEndpointARN();
            String uuid = InstanceID.getInstance(context).getId();
            // An empty endpoint ends the task unconfirmed before any request is sent.
            if (endpoint.matches("")) return null;

            if (register) {

                // The instance id goes in as uuid and the endpoint ARN as token, tying the team to
                // this device's push endpoint on the server.
                String url = ReadNewsList.GetUrlBase() + "/v1.0/add_team/?uuid=" + uuid + "&team_id=" + team.getTeamId() + "&token=" + endpoint;
                String response = ShareCalculation.readURL(url, 0);
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");

                // Any status other than "1" skips the topic step and leaves confirmed false, so
                // the switch is reverted.
                if (status.matches("1") ) {

                    if (team.getTeamId() == 6823) {
                        String result = ApiReader.snsSubscribe(IranVolleyBall_ARN, endpoint);
                        if (!result.matches(""))
                            confirmed = true;
                    }
                    else {

                        String topicARN = "";
                        url = ReadNewsList.GetUrlBase() + "/v1.0/team_topic/" + team.getTeamId();
                        response = ShareCalculation.readURL(url, 0);
                        // A reply shorter than five characters is taken to mean the team has no
                        // topic; this counts as success, since the server step already passed.
                        if (response.length() < 5) {
                            confirmed = true;
                            return null;
                        }
                        jsonObj = new JSONObject(response);
                        // JSONObject.get throws when TopicARN is missing, which lands in the outer
                        // catch and leaves confirmed false.
                        if (jsonObj.length() > 0 && jsonObj.get("TopicARN") != null) {
                            topicARN = jsonObj.getString("TopicARN");
                        }
                        // An empty TopicARN value sends no subscribe request and leaves confirmed
                        // false.
                        if (!topicARN.matches("")) {
                            String result = ApiReader.snsSubscribe(topicARN, endpoint);
                            if (!result.matches(""))
                                confirmed = true;
                        }
                    }
                }
                return null;
            } else {


                String url = ReadNewsList.GetUrlBase() + "/v1.0/remove_team/?uuid=" + uuid + "&team_id=" + team.getTeamId() + "&token=" + endpoint;
                String response = ShareCalculation.readURL(url, 0);
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");

                if (status.matches("1")) {
                    if (team.getTeamId() == 6823) {
                        // The subscription ARN is obtained by calling snsSubscribe on the same
                        // topic and endpoint and then handed to snsUnSubscribe; an empty answer
                        // ends the task unconfirmed.
                        String subscriptionArn = ApiReader.snsSubscribe(IranVolleyBall_ARN, endpoint);
                        if (subscriptionArn == null || subscriptionArn.matches("")) return null;
                        if (ApiReader.snsUnSubscribe(subscriptionArn)) {
                            confirmed = true;
                        }
                    } else {

                        String topicARN = "";
                        url = ReadNewsList.GetUrlBase() + "/v1.0/team_topic/" + team.getTeamId();

                        response = ShareCalculation.readURL(url, 0);

                        // Same short-reply rule as registration: with no topic to leave, the
                        // removal counts as success.
                        if (response.length() < 5) {
                            confirmed = true;
                            return null;
                        }
                        jsonObj = new JSONObject(response);
                        if (jsonObj.length() > 0 && jsonObj.get("TopicARN") != null) {
                            topicARN = jsonObj.getString("TopicARN");
                        }
                        if (!topicARN.matches("")) {
                            String subscriptionArn = ApiReader.snsSubscribe(topicARN, endpoint);
                            if (subscriptionArn == null || subscriptionArn.matches("")) return null;
                            if (ApiReader.snsUnSubscribe(subscriptionArn)) {
                                confirmed = true;
                            }
                        }
                    }
                }
                return null;
            }

        } catch(Exception e) {
            // Any exception, such as a reply that is not valid JSON, ends the task with confirmed
            // still false.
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
                    // The stored team selection and the selected-team list are reverted together
                    // with the switch.
                    team.setSelected(!register);
                    team.update(context);
                    // Undoes the list change for the failed action: a failed add removes the team,
                    // and a failed removal puts it back.
                    if (register) VariableStore.getInstance().getSelectedTeams().remove(team);
                    else VariableStore.getInstance().getSelectedTeams().add(team);
                    team.updateSelectedTeam();
                    aSwitch.setTag(0);
                }
            });
        }
    }
}
