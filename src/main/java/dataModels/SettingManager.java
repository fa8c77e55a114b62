package dataModels;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

/**
 * Holds three source profiles read from the settings JSON and picks a main and a second one from
 * the region flags in VariableStore. Every fetch below tries the main profile first and falls back
 * to the second only when the result is null or empty.
 */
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
            // Only the exact text "true" turns this on. "True" or "1" leaves it false.
            forceIR = json.getString("forceIR").matches("true");
            ipAPI = json.getString("ipAPI");
            JSONArray settingArray = json.getJSONArray("setting");
            for (int i=0; i<settingArray.length(); i++){
                Setting el = new Setting();
                el.initWithJson(settingArray.getJSONObject(i));
                // Each element fills one slot, checking isIR before isArabic. A later element of
                // the same kind overwrites an earlier one, and a kind missing from the array
                // leaves its field null.
                if (el.isIR) irSetting = el;
                else if (el.isArabic) arabicSetting = el;
                else outSideIRSetting = el;
            }
            
        } catch (JSONException xx) {
            // Any missing or mistyped key lands here and resets all three profiles to built-in
            // defaults, discarding profiles the loop had already filled.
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
    
    /**
     * The Arabic flag wins over IR. forceIR sends every non-Arabic user to the IR profile.
     */
    public Setting getMainSetting() {
        if (VariableStore.getInstance().IsArabic()) return arabicSetting;
        else if (VariableStore.getInstance().IsIR() || forceIR) return irSetting;
        else return outSideIRSetting;
    }
    
    /**
     * For Arabic users this returns the same profile as getMainSetting, so the fallback repeats
     * the same request.
     */
    public Setting getSecondSetting() {
        if (VariableStore.getInstance().IsArabic()) return arabicSetting;
        else if (VariableStore.getInstance().IsIR() || forceIR) return outSideIRSetting;
        else return irSetting;
    }
    
    private String getDataForUrl(String url) {
        try {
            // cache-busting parameter that changes once a minute
            url = url + "?rand=" + System.currentTimeMillis()/(1000*60);
            String json = ShareCalculation.readURL(url, 4000);
            json = ShareCalculation.updateInputString(json);
            return json;
            
        } catch (Exception xx) {
            return "";
        }
    }
    
    public String liveScoreData() {
        String a = getDataForUrl(getMainSetting().livescoreJsonUrl());
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().livescoreJsonUrl());
        return a;
    }
    
    public String leagueData() {
        String a = getDataForUrl(getMainSetting().leaguesUrl());
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().leaguesUrl());
        return a;
    }
    
    public String priceData() {
        String a = getDataForUrl(getMainSetting().priceUrl);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().priceUrl);
        return a;
    }
    
    public String newsPaperData() {
        String a = getDataForUrl(getMainSetting().newsPaperUrl);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().newsPaperUrl);
        return a;
    }
    
    public String wordsListData() {
        String a = getDataForUrl(getMainSetting().wordsUrl);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().wordsUrl);
        return a;
    }
    
    public String teamListData() {
        String a = getDataForUrl(getMainSetting().teamListUrl);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().teamListUrl);
        return a;
    }
    
    public String settingData() {
        String a = getDataForUrl(getMainSetting().settingLink);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().settingLink);
        // Four sources are tried in order: main, second, main backup, second backup.
        if (a == null || a.matches("")) a = getDataForUrl(getMainSetting().backupSettingLink);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().backupSettingLink);
        return a;
    }
    
    public int teamVersion() {
        int version = getMainSetting().teamListVersion;
        // Zero counts as "no version", so the second profile's value is used.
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
        String a = getDataForUrl(getMainSetting().settingVersion);
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().settingVersion);
        // -1 means both sources failed. A non-numeric body makes parseInt throw to the caller.
        if (a.matches("")) return -1;
        return Integer.parseInt(a);
    }
    
    public String newsListForNumber(int number) {
        // For example, number 3 requests newsList + "dakke_android_V3_3.xml".
        String a = getDataForUrl(getMainSetting().newsList + "dakke_android_V3_" + number + ".xml");
        if (a == null || a.matches("")) a = getDataForUrl(getSecondSetting().newsList + "dakke_android_V3_" + number + ".xml");
        return a;
    }
    
    public String getNewsDetails(String newsLink) {
        // Only links built on the outside profile's base URL are rewritten. Any other link is
        // fetched unchanged from both sources.
        String a = getDataForUrl(newsLink.replace(outSideIRSetting.baseUrl, getMainSetting().baseUrl));
        if (a == null || a.matches("")) a = getDataForUrl(newsLink.replace(outSideIRSetting.baseUrl, getSecondSetting().baseUrl));
        return a;
    }
}
