/*
 * Applies a map of server settings to the "MyPreferences" preferences. When the map's
 * appSettingVersion is higher than the stored one, the bundled raw resource settingdakke is copied
 * to the internal file setting.json and the new version is recorded. Then four numeric flags
 * become booleans and four text values are stored as given. Any exception is printed and ends the
 * update.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;

import co.valvirel.dakke.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

public class UpdateSetting {
    
    /**
     * update setting with details.
     * setting data is saved in the file inside internal storage
     */
    public static void update(Context inContext, Map<String, String> settings) {
        try {
            // A missing or non-numeric appSettingVersion throws here, before anything is written.
            int newSettingVersion = Integer.parseInt(settings.get("appSettingVersion"));
            SharedPreferences prefs = inContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            int settingVersion =  prefs.getInt("appSettingVersion", 0);
            
            // The stored version defaults to 0, so the first call with a positive version copies
            // the file. Stored 3 with new 4 copies; stored 4 with new 4 skips.
            if (settingVersion < newSettingVersion) {
                InputStream is = inContext.getResources().openRawResource(R.raw.settingdakke);
                Writer writer = new StringWriter();
                char[] buffer = new char[1024];
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                
                is.close();
                
                String jsonString = writer.toString();
                // The text written is the bundled resource, not data from the map. The version is
                // saved only after the file is closed, so a failed copy keeps the old version and
                // the next call copies again.
                FileOutputStream fOut =inContext.openFileOutput("setting.json", Context.MODE_PRIVATE);
                fOut.write(jsonString.getBytes());
                fOut.close();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("appSettingVersion", newSettingVersion);
                editor.commit();
            }
            
            int ShowAndroidAd =     Integer.parseInt(settings.get("ShowAndroidAd"));
            int AndroidMagnetTracker =
                                    Integer.parseInt(settings.get("AndroidMagnetTracker"));
            int AndroidNewCacheVersion =
                                    Integer.parseInt(settings.get("AndroidNewCacheVersion"));
            int worldcup_2018 =    Integer.parseInt(settings.get("worldcup_2018"));
            SharedPreferences.Editor editor = prefs.edit();
            // Only the value 1 gives true; 0, 2 or any other integer gives false. A missing flag
            // throws in its parseInt, and then none of these preferences are committed, though the
            // copy above stays done.
            if (ShowAndroidAd == 1) editor.putBoolean("ShowAndroidAd", true);
            else                    editor.putBoolean("ShowAndroidAd", false);
            if (AndroidMagnetTracker == 1) editor.putBoolean("AndroidMagnetTracker", true);
            else                    editor.putBoolean("AndroidMagnetTracker", false);
            if (AndroidNewCacheVersion == 1) editor.putBoolean("AndroidNewCacheVersion", true);
            else                    editor.putBoolean("AndroidNewCacheVersion", false);
            if (worldcup_2018 == 1) editor.putBoolean("worldcup_2018", true);
            else                    editor.putBoolean("worldcup_2018", false);
            // Values go in as given; a missing key passes null, which SharedPreferences treats as
            // removing that key.
            editor.putString("countries", settings.get("countries"));
            editor.putString("web_tags", settings.get("web_tags"));
            editor.putString("manual_tag", settings.get("manual_tag"));
            editor.putString("logoAdImageName", settings.get("logoAdImageName"));
            editor.commit();
            
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
