/*
 * Holds the server settings the app fetches its data with and fetches each kind of data with a
 * fallback. The constructor sorts the JSON "setting" entries into irSetting, arabicSetting and
 * outSideIRSetting, or fills all three with built-in defaults when the JSON can't be read.
 * getMainSetting and getSecondSetting pick two of them from the VariableStore flags and forceIR.
 * Every fetch method asks the main one first and the second one only when the reply is empty.
 * getDataForUrl does the request and turns any failure into "", which is what drives that
 * fallback.
 */
package dataModels;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class SettingManager {
    private Context context;
    
    public int settingVersion;
    public String ipAPI;
    public boolean forceIR;
    public Setting irSetting;
    public Setting arabicSetting;
    public Setting outSideIRSetting;
    
    /**
     * The run setting dakke.server (for example http://127.0.0.1:8321) sends every server address
     * in the text to that one host, keeping paths and queries. Unset, the given addresses stay.
     */
    public static String route(String text) {
        String server = System.getProperty("dakke.server", "");
        return server.isEmpty() ? text : text.replaceAll("\\w+://[\\w.-]+(:\\d+)?", server);
    }

    public SettingManager(JSONObject json, Context inContext) {
        context = inContext;
        
        try {
            // matches is a whole-string regex match, so only the exact text "true" turns this on;
            // "TRUE" or " true" give false.
            forceIR = json.getString("forceIR").matches("true");
            ipAPI = json.getString("ipAPI");
            JSONArray settingArray = json.getJSONArray("setting");
            for (int i=0; i<settingArray.length(); i++){
                Setting setting = new Setting();
                setting.initWithJson(settingArray.getJSONObject(i));
                // isIR is checked before isArabic, so an entry with both goes to irSetting. A
                // later entry of the same kind replaces an earlier one, and a kind with no entry
                // leaves its field null.
                if (setting.isIR) irSetting = setting;
                else if (setting.isArabic) arabicSetting = setting;
                else outSideIRSetting = setting;
            }
            
        } catch (JSONException e) {
            // Any JSONException, even after some entries were read, resets every field to its
            // default, so the settings are never a mix of parsed and default values.
            forceIR = true;
            ipAPI = "http://ip-api.com/json/";
            irSetting = new Setting();
            irSetting.initWithDefaultIran();
            arabicSetting = new Setting();
            arabicSetting.initWithDefaultArabic();
            outSideIRSetting = new Setting();
            outSideIRSetting.initWithDefaultOutside();
            
        }
    }
    
    public Setting getMainSetting() {
        if (VariableStore.getInstance().IsArabic()) return arabicSetting;
        else if (VariableStore.getInstance().IsIR() || forceIR) return irSetting;
        else return outSideIRSetting;
    }
    
    /**
     * With the Arabic flag unset it returns the setting getMainSetting did not pick, so the
     * fallback goes to the other server; with the flag set both methods return arabicSetting and
     * the fallback repeats the same request.
     */
    public Setting getSecondSetting() {
        if (VariableStore.getInstance().IsArabic()) return arabicSetting;
        else if (VariableStore.getInstance().IsIR() || forceIR) return outSideIRSetting;
        else return irSetting;
    }
    
    /**
     * Appends the minute counter, for example "?rand=30" at 1,800,000 ms. It reads with a 4000 ms
     * timeout and passes the text through ShareCalculation.updateInputString; any exception
     * becomes "", so callers treat failure and an empty reply alike.
     */
    private String getDataForUrl(String url) {
        try {
            // cache-busting parameter that changes once a minute
            url = url + "?rand=" + System.currentTimeMillis()/(1000*60);
            String json = ShareCalculation.readURL(url, 4000);
            json = ShareCalculation.updateInputString(json);
            return json;
            
        } catch (Exception e) {
            return "";
        }
    }
    
    public String liveScoreData() {
        String data = getDataForUrl(getMainSetting().livescoreJsonUrl());
        // At most two requests: the second setting's URL is tried only when the first reply is
        // null or empty. The fetch methods below repeat this pattern.
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().livescoreJsonUrl());
        return data;
    }
    
    public String leagueData() {
        String data = getDataForUrl(getMainSetting().leaguesUrl());
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().leaguesUrl());
        return data;
    }
    
    public String priceData() {
        String data = getDataForUrl(getMainSetting().priceUrl);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().priceUrl);
        return data;
    }
    
    public String newsPaperData() {
        String data = getDataForUrl(getMainSetting().newsPaperUrl);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().newsPaperUrl);
        return data;
    }
    
    public String wordsListData() {
        String data = getDataForUrl(getMainSetting().wordsUrl);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().wordsUrl);
        return data;
    }
    
    public String teamListData() {
        String data = getDataForUrl(getMainSetting().teamListUrl);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().teamListUrl);
        return data;
    }
    
    public String settingData() {
        // Tries four sources in order: main settingLink, second settingLink, then the
        // backupSettingLink of main and of second. The first non-empty reply wins, and "" comes
        // back if all four fail.
        String data = getDataForUrl(getMainSetting().settingLink);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().settingLink);
        if (data == null || data.matches("")) data = getDataForUrl(getMainSetting().backupSettingLink);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().backupSettingLink);
        return data;
    }
    
    public int teamVersion() {
        // A version of 0 counts as unset and falls back to the second setting; wordsVersion does
        // the same.
        int version = getMainSetting().teamListVersion;
        if (version == 0) version = getSecondSetting().teamListVersion;
        return version;
    }
    
    public int wordsVersion() {
        int version = getMainSetting().wordsListVersion;
        if (version == 0) version = getSecondSetting().wordsListVersion;
        return version;
    }
    
    public String baseUrl() {
        return getMainSetting().baseUrl;
    }
    
    public int settingVersion() {
        // Returns -1 when both requests give "". Otherwise the reply must be a plain integer, such
        // as "42", which parseInt turns into 42.
        String data = getDataForUrl(getMainSetting().settingVersion);
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().settingVersion);
        if (data.matches("")) return -1;
        return Integer.parseInt(data);
    }
    
    public String newsListForNumber(int number) {
        String data = getDataForUrl(getMainSetting().newsList + "dakke_android_V3_" + number + ".xml");
        if (data == null || data.matches("")) data = getDataForUrl(getSecondSetting().newsList + "dakke_android_V3_" + number + ".xml");
        return data;
    }
    
    public String getNewsDetails(String newsLink) {
        // Rewrites the link from outSideIRSetting's baseUrl to the chosen setting's baseUrl, so a
        // link built on that host can be fetched from either server; a link without that prefix is
        // fetched unchanged.
        String data = getDataForUrl(newsLink.replace(outSideIRSetting.baseUrl, getMainSetting().baseUrl));
        if (data == null || data.matches("")) data = getDataForUrl(newsLink.replace(outSideIRSetting.baseUrl, getSecondSetting().baseUrl));
        return data;
    }
}
