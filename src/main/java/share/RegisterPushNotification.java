package share;

import android.content.Context;
import android.widget.Switch;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.backGroundCalls.AwsRegisterTopic;
import dataModels.backGroundCalls.AwsTeamSubscription;

/**
 * Starts the background calls that subscribe or unsubscribe this device's push endpoint. The
 * general topics are named after their settings (PushNews, PushPrice, world_cup). Each method
 * returns true once the call is started; the call itself puts the switch back if it fails.
 * Subscribing needs a registered endpoint, so without one nothing is started and false is
 * returned.
 */
public class RegisterPushNotification {

    private static final String TOPIC_ARN_PREFIX = "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:";

    public static boolean subscribeGeneralNews(Switch aSwitch, Context context, AppSetting setting, boolean isPushPrice, boolean isPushNews, boolean isWorldCup) {
        if (!hasEndpoint())
            return false;
        return registerTopic(aSwitch, context, setting, isPushPrice, isPushNews, isWorldCup, true);
    }

    public static boolean unSubscribeGeneralNews(Switch aSwitch, Context context, AppSetting setting, boolean isPushPrice, boolean isPushNews, boolean isWorldCup) {
        // Unsubscribing uses the subscription stored under the topic name, not the endpoint.
        return registerTopic(aSwitch, context, setting, isPushPrice, isPushNews, isWorldCup, false);
    }

    public static boolean addSubscriptionToTeam(Switch aSwitch, TeamPushNotificationName team, Context context, boolean register) {
        if (!hasEndpoint())
            return false;
        new AwsTeamSubscription(aSwitch, context, register, team).execute();
        return true;
    }

    private static boolean registerTopic(Switch aSwitch, Context context, AppSetting setting, boolean isPushPrice, boolean isPushNews, boolean isWorldCup, boolean register) {
        String topicName;
        if (isPushPrice)
            topicName = "PushPrice";
        else if (isPushNews)
            topicName = "PushNews";
        else if (isWorldCup)
            topicName = "world_cup";
        else
            return false;
        new AwsRegisterTopic(aSwitch, topicName, context, TOPIC_ARN_PREFIX + topicName, register, setting).execute();
        return true;
    }

    private static boolean hasEndpoint() {
        String endpoint = VariableStore.getInstance().getEndpointARN();
        return endpoint != null && !endpoint.matches("");
    }
}
