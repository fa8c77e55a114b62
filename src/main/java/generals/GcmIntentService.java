/*
 * Turns an incoming push-message intent into a status-bar notification. onHandleIntent reads the
 * extras into the fields, picks a title and notification id, drops the message when neither team
 * is followed or the matching push setting is off, chooses a sound, and builds a notification that
 * opens RootViewController. It posts the notification only below Android O, and on each later exit
 * path it calls GcmBroadcastReceiver.completeWakefulIntent.
 */
package generals;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import co.valvirel.dakke.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.Sport.SelectedTeamSaving;

import java.math.BigInteger;
import java.util.Date;

import views.RootViewController;

public class GcmIntentService extends IntentService {

	public GcmIntentService()
	{
		super("GcmIntentService");
	}
	
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * These fields hold the extras of the message being handled and are overwritten on every
     * onHandleIntent call; IntentService runs calls one at a time on its worker thread.
     */
    String sound ;
    String message ;
    String newsId;
    String gameId;
    String team1Id ;
    String team2Id ;
    String pricePush;
    
    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	if (intent == null)
    		return;
    	   Bundle extras = intent.getExtras();
           GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
           gcm.getMessageType(intent);
           message=extras.getString("message");
           sound=extras.getString("sound");
           newsId=extras.getString("NewsId");
           gameId=extras.getString("GameId");
           team1Id=extras.getString("Team1Id");
           team2Id=extras.getString("Team2Id");
           
           pricePush = extras.getString("PricePush");
                        
           String title = "خبر مهم";
             
           // Title precedence is price, then news, then live result; matches("") is true only for
           // an empty string, so empty extras count as absent.
           if (pricePush != null && !pricePush.matches(""))
        		   title = "قیمت";
           else if (newsId != null && !newsId.matches(""))
        		   title = "خبر مهم";
           else
        		   title = "نتیجه زنده";
           
           // A numeric game id becomes the notification id, so later pushes for the same game
           // replace the earlier one. If both team ids are present and neither is followed, the
           // message is dropped. A non-numeric game id throws before the team check, leaving notId
           // at 0.
           int notId = 0;
           if (gameId!=null && !gameId.matches(""))
           {
                    try {
						notId = Integer.parseInt(gameId);
						if (team1Id!=null && team2Id!=null && !team1Id.matches("") && !team2Id.matches(""))
						{
							 SelectedTeamSaving selectedTeamSaving = new SelectedTeamSaving(getApplicationContext());
							 if (!selectedTeamSaving.isTeamIdSelected(team1Id) && !selectedTeamSaving.isTeamIdSelected(team2Id))
							 { GcmBroadcastReceiver.completeWakefulIntent(intent); return; }
						}
					} catch (NumberFormatException e) {
					}
           }
           else if (pricePush != null && !pricePush.matches(""))
        		   notId = 9873928;
           else if (newsId!=null)
           {

						try {
							// The id string's bytes are read as a big-endian integer and only the
							// low 32 bits are kept, e.g. "12" gives bytes 0x31 0x32, so 12594. An
							// empty newsId gives no bytes, which BigInteger rejects, so notId
							// falls back to 0.
							notId = new BigInteger(newsId.getBytes()).intValue();
						} catch (Exception e) {
							notId = 0;
						}
           }

               // Fallback id is the last five digits of the current time in milliseconds, e.g. a
               // time ending in 98765 gives 98765.
               String millis = String.valueOf(new Date().getTime());
               millis= millis.substring(millis.length()-5);
               if (notId == 0)
                   notId = Integer.valueOf(millis);
               
               
           
            
        	Uri soundUri ;
            soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
     
            AppSetting soundSetting = new AppSetting();
            soundSetting.load("NotificationSound", getApplicationContext());
            NotificationCompat.Builder mBuilder ;
            // The "sound" extra picks a bundled raw sound. Any other value, or none, keeps the
            // default notification sound.
            if (this.sound != null && this.sound.matches("news.wav"))
            		soundUri = Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.news);
            else if (this.sound != null && this.sound.matches("end.wav"))
        		soundUri = Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.end);
            else if (this.sound != null && this.sound.matches("goal.wav"))
            		soundUri = Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.goal);
            
            mBuilder =
                 new NotificationCompat.Builder(this).setPriority(NotificationCompat.PRIORITY_MAX).setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.dakkeicon)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message)).setContentText(message);
           // The sound is attached only when the stored NotificationSound setting is missing or
           // "1".
           if (soundSetting.getValue()==null || soundSetting.getValue().matches("1"))
              mBuilder.setSound(soundUri);
           
               Intent resultIntent = new Intent(this, RootViewController.class);
               // This replaces the earlier DEFAULT_ALL, so only default vibration stays on.
               mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
               
               AppSetting pushSetting = new AppSetting();
               // A missing or "0" PushPrice or PushNews setting suppresses the notification, after
               // the wakeful intent is completed.
               if (pricePush != null && !pricePush.matches(""))
               {
            	   resultIntent.putExtra("newsId", "قیمت");
            	   pushSetting.load("PushPrice", getApplicationContext());
            	   if (pushSetting.getValue() ==null || pushSetting.getValue().matches("0"))
            		    { GcmBroadcastReceiver.completeWakefulIntent(intent); return; }
               }
               else if (newsId != null && !newsId.matches(""))
               {
            	   resultIntent.putExtra("newsId", newsId);
            	   pushSetting.load("PushNews", getApplicationContext());
            	   if (pushSetting.getValue() ==null || pushSetting.getValue().matches("0"))
            		    { GcmBroadcastReceiver.completeWakefulIntent(intent); return; }
   
               }
               else
            	   resultIntent.putExtra("newsId", "نتایج");
               
               // A unique data URI makes each intent distinct, so PendingIntents built with
               // request code 0 and FLAG_UPDATE_CURRENT do not overwrite the extras of
               // notifications already shown.
               resultIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

               // The parent stack gives the opened screen normal back navigation to
               // RootViewController's declared parent.
               TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
               stackBuilder.addParentStack(RootViewController.class);
               stackBuilder.addNextIntent(resultIntent);
               
               PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
               mBuilder.setContentIntent(resultPendingIntent);
               NotificationManager mNotificationManager =
                   (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
               // notId allows the notification to be updated later on.
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O )
               {
            	   mNotificationManager.notify(notId, mBuilder.build());
               }
               // Releases the wake lock held by the broadcast receiver; the early returns above
               // call it too.
               GcmBroadcastReceiver.completeWakefulIntent(intent);
            
           
    }

    
    public void showToast(){
     
    }
}
