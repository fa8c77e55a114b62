/*
 * Holds the server endpoints and region flags, filled either from a settings JSON object or from
 * one of three hard-coded default sets. initWithJson reads fields in order and stops at the first
 * missing key, while each default initializer sets every field. livescoreJsonUrl and leaguesUrl
 * are derived from liveScoreUrl by swapping its file name.
 */
package dataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting {
    public String baseUrl;

    public String newsList;
    public String priceUrl;

    public String liveScoreUrl;
    public String newsPaperUrl;
    public String teamListUrl;

    public String wordsUrl;

    /**
     * Replaces the "LiveScore.xml" text with "LiveScore.json", so ".../LiveScore.xml" becomes
     * ".../LiveScore.json". A URL without that text comes back unchanged, and a null liveScoreUrl
     * throws.
     */
    public String livescoreJsonUrl() {
        return liveScoreUrl.replace("LiveScore.xml", "LiveScore.json");
    }

    /**
     * Same swap as livescoreJsonUrl, giving "leagues.json" in the same folder.
     */
    public String leaguesUrl(){
        return liveScoreUrl.replace("LiveScore.xml", "leagues.json");
    }

    public int teamListVersion;
    public int wordsListVersion;

    public String settingVersion;
    public String settingLink;
    public String backupSettingLink;



    public boolean isIR;
    public boolean isArabic;

    /**
     * A missing key throws JSONException, leaving that field and all later ones at their old
     * values while earlier ones are already overwritten. A non-numeric version makes parseInt
     * throw NumberFormatException, which is not caught here and reaches the caller.
     */
    public void initWithJson(JSONObject setting) {
        try {
            baseUrl = setting.getString("baseUrl");

            newsList = setting.getString("newsList");
            priceUrl = setting.getString("priceUrl");
            liveScoreUrl = setting.getString("liveScoreUrl");
            newsPaperUrl = setting.getString("newsPaperUrl");
            teamListUrl = setting.getString("teamListUrl");

            wordsUrl = setting.getString("wordsUrl");

            // The whole name must match exactly; "IR" sets isIR, "SuadiArabia" sets isArabic, and
            // any other name clears both.
            isIR = setting.getString("name").matches("IR");
            isArabic = setting.getString("name").matches("SuadiArabia");

            teamListVersion = Integer.parseInt(setting.getString("teamListVersion"));
            wordsListVersion = Integer.parseInt(setting.getString("wordsListVersion"));

            settingVersion = setting.getString("settingVersion");
            settingLink = setting.getString("settingLink");
            backupSettingLink = setting.getString("backupSettingLink");
        }catch (JSONException e){

        }
    }

    /**
     * Each default initializer sets every field, so none is left null. This one sets isIR, the
     * Arabic one sets isArabic, and the outside one sets neither.
     */
    public void initWithDefaultIran() {
        baseUrl = "http://newsapp.example/";

        newsList = "http://newsapp.example/newsqueries/";
        priceUrl = "http://newsapp.example/newslives/Price.json";
        liveScoreUrl = "http://newsapp.example/newslives/LiveScore.xml";
        newsPaperUrl = "http://newsapp.example/newslives/NewsPapers.json";
        teamListUrl = "http://newsapp.example/newslives/Teams.xml";

        wordsUrl = "http://newsapp.example/newslives/Words.xml";

        isIR = true;
        isArabic = false;

        teamListVersion = 1;
        wordsListVersion = 1;

        settingVersion = "http://newsapp.example/newslives/settingVersion.txt";
        settingLink = "http://newsapp.example/newslives/SettingNews.json";
        backupSettingLink = "http://mirror.example/SettingNews.json";
    }

    public void initWithDefaultOutside() {
        baseUrl = "https://s3.amazonaws.com/";

        newsList = "https://s3.amazonaws.com/newszipqueries/";
        priceUrl = "https://s3.amazonaws.com/newslives/Price.json";
        liveScoreUrl = "https://s3.amazonaws.com/newslives/LiveScore.xml";
        newsPaperUrl = "https://s3.amazonaws.com/newslives/NewsPapers.json";
        teamListUrl = "https://s3.amazonaws.com/newslives/Teams.xml";

        wordsUrl = "https://s3.amazonaws.com/newslives/Words.xml";

        isIR = false;
        isArabic = false;

        teamListVersion = 1;
        wordsListVersion = 1;

        settingVersion = "https://s3.amazonaws.com/newslives/settingVersion.txt";
        settingLink = "https://s3.amazonaws.com/newslives/SettingNews.json";
        backupSettingLink = "https://mirror2.example/SettingNews.json";
    }

    public void initWithDefaultArabic() {
        baseUrl = "http://s3.amazonaws.com/";

        newsList = "http://s3.amazonaws.com/arnewsqueries/";
        priceUrl = "http://s3.amazonaws.com/arnewslives/Price.json";
        liveScoreUrl = "http://s3.amazonaws.com/arnewslives/LiveScore.xml";
        newsPaperUrl = "http://s3.amazonaws.com/arnewslives/NewsPapers.json";
        teamListUrl = "http://s3.amazonaws.com/arnewslives/Teams.xml";

        wordsUrl = "http://s3.amazonaws.com/arnewslives/Words.xml";

        isIR = false;
        isArabic = true;

        teamListVersion = 1;
        wordsListVersion = 1;

        settingVersion = "http://s3.amazonaws.com/arnewslives/settingVersion.txt";
        settingLink = "http://s3.amazonaws.com/arnewslives/SettingNews.json";
        backupSettingLink = "http://mirror2.example/arnewslives/SettingNews.json";
    }
}
