/*
 * Turns each incoming Firebase data push into a system notification, and passes refreshed tokens
 * to RegisterDevice. The data map alone decides the title (price, news or live result), whether
 * the push is dropped and which bundled sound plays. A push is dropped if it is a game push for
 * teams the user does not follow, or a news or price push the user has switched off. Tapping the
 * notification opens RootViewController with a "newsId" extra that names the price, news or
 * results view. Below API 26 the sound is set on the builder. From API 26 it comes from a channel
 * whose id encodes that sound.
 */
package generals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import co.valvirel.dakke.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.Sport.SelectedTeamSaving;

import java.math.BigInteger;
import java.util.Date;
import java.util.Map;

import views.RootViewController;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * These fields hold the data of the most recent push only: each call overwrites them, and a
     * key missing from the map leaves its field null.
     */
    String message;
    String sound, newsId, team1Id, team2Id;
    String gameId;
    String pricePush;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only the data map drives what is shown; the title and text come from its keys, not from
        // the push's notification payload.
        sendNotification(message.getNotification() , message.getData());
    }


    private void sendNotification(RemoteMessage.Notification notification , Map<String, String> data) {


        this.message = data.get("message");
         sound = data.get("sound");
         newsId = data.get("NewsId");
         gameId = data.get("GameId");
         team1Id = data.get("Team1Id");
         team2Id = data.get("Team2Id");

         pricePush = data.get("PricePush");


        // Title precedence: a non-empty PricePush wins, then a non-empty NewsId keeps the default
        // title, and a push with neither gets the live-result title.
        String title = "خبر مهم";
        if (pricePush != null && !pricePush.matches(""))
            title = "قیمت";
        else if (newsId == null || newsId.matches(""))
            title = "نتیجه زنده";

        int recId = 0;

        // For a numeric GameId with both team ids present, the push is dropped unless at least one
        // team is selected in SelectedTeamSaving. A non-numeric GameId throws in parseInt before
        // that check, so the team filter is skipped and the push is shown.
        if (gameId != null && !gameId.matches("")) {
            try {
                recId = Integer.parseInt(gameId);
                if (team1Id != null && team2Id != null && !team1Id.matches("") && !team2Id.matches("")) {
                    SelectedTeamSaving selectedTeamSaving = new SelectedTeamSaving(getApplicationContext());
                    if (!selectedTeamSaving.isTeamIdSelected(team1Id) && !selectedTeamSaving.isTeamIdSelected(team2Id))
                        return;
                }
            } catch (NumberFormatException n) {

            }
        } else if (pricePush != null && !pricePush.matches(""))
            recId = 9873928;
        else if (newsId != null) {
            try {
                recId = new BigInteger(newsId.getBytes()).intValue();
            } catch (Exception e) {
                recId = 0;
            }
        }

        if (recId == 0) {
            String value = String.valueOf(new Date().getTime());
            recId = Integer.valueOf(value.substring(value.length() - 5));
        }

        // every push reuses notification id 0, so a new one replaces the previous
        recId = 0;
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        AppSetting soundSetting = new AppSetting();
        soundSetting.load("NotificationSound", getApplicationContext());

        Uri nSound = soundUri;
        // Only the three bundled file names map to raw resources. A null sound or any other value
        // keeps the system notification tone in nSound.
        if (sound != null && sound.matches("news.wav"))
            nSound =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.news);
        else if (sound != null && sound.matches("end.wav"))
            nSound =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.end);
        else if (sound != null && sound.matches("goal.wav"))
            nSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.goal);
        // A missing NotificationSound setting counts as on. Example: with sound on and sound
        // "goal.wav" the channel id is "dakke_push_channel_id_goal.wav". An unknown sound name
        // leaves nSound equal to soundUri, so the bare id is used.
        boolean soundOn = soundSetting.getValue() == null || soundSetting.getValue().matches("1");
        // From API 26 the channel plays the sound and can't change it once created, so the channel
        // id names the sound: the given id for the system tone, else the push's sound or "silent".
        String channelId = "dakke_push_channel_id" + (!soundOn ? "_silent" : nSound.equals(soundUri) ? "" : "_" + sound);
        NotificationCompat.Builder ncb = new NotificationCompat.Builder(this, channelId)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.dakkeicon) // notification icon
                .setContentTitle(title)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message); // message for notification

        // setDefaults below replaces the earlier DEFAULT_ALL flags, so only vibration stays a
        // default. Any audible sound comes from this setSound, and none is set when the user has
        // sound off.
        if (soundOn)
            ncb.setSound(nSound);
        Intent mainAppIntent = new Intent(this, RootViewController.class);

        ncb.setDefaults(Notification.DEFAULT_VIBRATE);

        AppSetting settingPush = new AppSetting();
        // Price and news pushes return before notify when their PushPrice or PushNews setting is
        // missing or "0". So unlike the sound setting, a missing value here means off. Live-result
        // pushes have no such switch.
        if (pricePush != null && !pricePush.matches("")) {
            mainAppIntent.putExtra("newsId", "قیمت");
            settingPush.load("PushPrice", getApplicationContext());
            if (settingPush.getValue() == null || settingPush.getValue().matches("0")) {
                return;
            }
        } else if (newsId != null && !newsId.matches("")) {
            mainAppIntent.putExtra("newsId", newsId);
            settingPush.load("PushNews", getApplicationContext());
            if (settingPush.getValue() == null || settingPush.getValue().matches("0")) {
                return;
            }
        } else
            mainAppIntent.putExtra("newsId", "نتایج");



        // Intent equality includes the data URI, so the timestamp makes each notification's intent
        // distinct. With request code 0 and FLAG_UPDATE_CURRENT, a new push then does not
        // overwrite the "newsId" extra of an older, still visible one.
        mainAppIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // The back stack is built from RootViewController's parent declarations in the manifest,
        // so pressing Back from the opened screen follows that hierarchy.
        stackBuilder.addParentStack(RootViewController.class);

        stackBuilder.addNextIntent(mainAppIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        ncb.setContentIntent(resultPendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26; below that the builder's sound and priority apply
        // directly and the channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "dakke", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("dakke message");
            mChannel.setShowBadge(false); //disables badges
            mChannel.canShowBadge(); // returns false.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mChannel.setSound(soundOn ? nSound : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            nm.createNotificationChannel(mChannel);
        }


        nm.notify(recId, ncb.build());

    }


    /**
     * The new token goes to RegisterDevice, which registers it with the backend on a background
     * thread.
     */
    @Override
    public void onNewToken(String token) {
        //It is called when the token is refreshed.
        sendRegistrationToServer(token);
    }


    private void sendRegistrationToServer(String token) {
        new RegisterDevice(getApplicationContext(), token).execute();
    }


}
