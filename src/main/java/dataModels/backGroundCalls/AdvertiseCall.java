/*
 * Reports an ad view or click to the ad server from a background thread. The device is identified
 * by OS release, ANDROID_ID and an MD5 check value built from the ad id and the device id. The
 * caller picks the event with the two flags, and callType turns them into the URL path; any
 * failure is only logged.
 */
package dataModels.backGroundCalls;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import dataModels.SettingManager;

import share.ShareCalculation;

public class AdvertiseCall extends AsyncTask<Void, Void, Boolean> {

    Context context = null;
    boolean viewCount;
    boolean clickCount;
    String adId;

    public AdvertiseCall(Context context, String adId,  boolean viewCount, boolean clickCount) {
        this.context = context;
        this.viewCount = viewCount;
        this.clickCount = clickCount;
        this.adId = adId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String os = Build.VERSION.RELEASE;
            String uuid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The hash covers adId followed directly by the device id and a constant suffix, so
            // the server can recompute it from the same query parameters.
            String mac = ShareCalculation.getMD5EncryptedString(adId + uuid + "YOUR_MAC_SALT");

            ShareCalculation.readURL(SettingManager.route("http://www.adserver.example/") + callType() + "/?ad_id=" + adId + "&platform=android&os=" + os + "&uuid=" + uuid + "&mac=" + mac, 3000);

        } catch(Exception e) {
            // Failures are logged and swallowed, and the task still returns true below, so callers
            // cannot tell a failed report from a sent one.
            Log.v("Exception", e.toString());
        }

        return true;
    }

    private String callType(){

        // viewCount wins when both flags are set, so (true, true) gives "viewads"; with both false
        // the path segment is empty.
        if (viewCount)
            return "viewads";
        else if (clickCount)
            return  "clickads";
        else
            return "";
    }

    protected void onPostExecute(String result) {

    }

    protected void onProgressUpdate(String... values) {

    }

}
