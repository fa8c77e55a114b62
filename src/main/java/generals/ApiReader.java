/*
 * Wraps the server's subscribe and unsubscribe endpoints for push topics. Each call builds a query
 * URL, adds a timestamp parameter, reads the reply with ShareCalculation.readURL and checks its
 * status field. Network and JSON errors are thrown to the caller.
 */
package generals;

import dataModels.ReadNewsList;

import java.util.Date;

import org.json.JSONObject;

import share.ShareCalculation;

public class ApiReader {

    public static String snsSubscribe(String topicArn, String endpointArn) throws Exception {

        String url = ReadNewsList.GetUrlBase() + "/v1.0/subscribe/?topic_arn=" + topicArn + "&endpoint=" + endpointArn;
        // The rand value is the current time in milliseconds, so repeated calls do not send
        // identical URLs.
        String response = ShareCalculation.readURL(url + "&rand=" + (new Date()).getTime(), 0);

        JSONObject jsonObj = new JSONObject(response);
        // The status is lowercased and must equal "ok" as a whole, so "OK" passes but "okay" does
        // not.
        if (ShareCalculation.getStringValue(jsonObj, "status").toLowerCase().matches("ok")) {
            return ShareCalculation.getStringValue(jsonObj, "SubscriptionArn");
        } else {
            // An empty string signals refusal; AwsTeamSubscription treats it as failure and leaves
            // the switch unconfirmed.
            return "";
        }
    }

    public static boolean snsUnSubscribe(String subscriptionArn) throws Exception {

        String url = ReadNewsList.GetUrlBase() + "/v1.0/unsubscribe/?subscription_arn=" + subscriptionArn;
        String response = ShareCalculation.readURL(url + "&rand=" + (new Date()).getTime(), 0);

        JSONObject jsonObj = new JSONObject(response);
        if (ShareCalculation.getStringValue(jsonObj, "status").toLowerCase().matches("ok")) {
            return true;
        } else {
            return false;
        }
    }

}
