/*
 * Holds app-wide state in one lazily created instance reached through getInstance: preference
 * flags, tag and country maps, fonts, colours, the current news list and selections, controllers
 * and a stack of fragment names. setup reads SharedPreferences and copies the values into that
 * instance, so it should run before other code reads those flags; fields it does not set keep Java
 * defaults, except newCacheVersion, which starts true. Some getters build their value on first use
 * and keep it: a bitmap LruCache sized from the heap, the API gateway client, AppSetting, and a
 * SettingManager parsed from setting.json, which is seeded from a raw resource on first run. The
 * night-mode colour methods pick day or night values from the nightMode flag each time they are
 * called.
 */
package share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.LruCache;

import co.valvirel.dakke.R;
import co.valvirel.dakke.client.DakkeAPIClient;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.Bookmarks;
import dataModels.NewsTitle;
import dataModels.SettingManager;
import dataModels.SourceSelectionController;
import dataModels.Tag.HashTags;
import dataModels.Tag.PopularTagSelection;

import generals.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import views.RootViewController;

/**
 * Only one object exists in practice because the constructor is private and getInstance hands out
 * the shared instance; the static fields below are shared whichever way they are reached.
 */
public class VariableStore {
    /**
     * Built once by getGatewayClient and reused for every later call.
     */
    private static DakkeAPIClient gatewayClient;

    /**
     * Copies persisted preference values into the singleton and keeps the context for getConext.
     */
    public void setup(Context context)
    {
        SharedPreferences preferences=context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // A missing key counts as true, so a fresh install is treated as the IS_IRAN case until
        // the preference is written as false.
        boolean isIran = preferences.getBoolean("IS_IRAN", true);

        VariableStore.getInstance().setIR(isIran);

        // The ad and new-cache flags default to true and the worldcup flag to false when the keys
        // are absent; the string keys default to an empty string.
        boolean showAndroidAd = preferences.getBoolean("ShowAndroidAd", true);
        boolean newCache = preferences.getBoolean("AndroidNewCacheVersion", true);
        boolean worldcup = preferences.getBoolean("worldcup_2018", false);
        String manual_tag = preferences.getString("manual_tag", "");
        String web_tags = preferences.getString("web_tags", "");
        String countries = preferences.getString("countries", "");
        String logoAdImageName = preferences.getString("logoAdImageName", "");

        // The stored strings are turned into a list or maps by helper methods, and their results
        // are stored as they come back, with no null check here.
        VariableStore.getInstance().setMannualTags(ShareCalculation.convertStringToList(manual_tag));
        VariableStore.getInstance().setWebTags(JsonUtils.StringToMap(web_tags));
        VariableStore.getInstance().setSupportCountries(JsonUtils.StringToMap(countries));
        VariableStore.getInstance().setLogoAdImageName(logoAdImageName);
        VariableStore.getInstance().setShowWorldcup2018(worldcup);
        VariableStore.getInstance().setShowAd(showAndroidAd);
        VariableStore.getInstance().setNewCacheVersion(newCache);

        // getConext returns null until setup has run; afterwards it holds whatever context was
        // passed, and a later call replaces it.
        this.conext = context;
    }

    private static LruCache<String, Bitmap> memoryCache;

    /**
     * Created on first call and kept in a static field, so every caller shares one cache for the
     * life of the process.
     */
    public static LruCache<String, Bitmap> getMemoryCache() {
        if (memoryCache == null) {
            // Heap limit converted to kilobytes so that it uses the same unit as sizeOf below.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);


            // One eighth of the heap. Example: a 256 MB limit gives 262144 KB, so the cache holds
            // up to 32768 KB of bitmaps before it evicts the least recently used ones.
            final int cacheSize = maxMemory / 8;

            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Each entry is weighed by its pixel bytes in kilobytes rather than counted as
                    // 1, which makes cacheSize a memory budget and not an entry count.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }

        return memoryCache;
    }

    /**
     * Starts true, and setup overwrites it with the stored preference, which also defaults to
     * true.
     */
    private boolean newCacheVersion =true;
    public boolean NewCacheVersion() {
        return newCacheVersion;
    }

    public void setNewCacheVersion(boolean item) {
        this.newCacheVersion = item;
    }

    private boolean isArabic;
    public boolean IsArabic() {
        return isArabic;
    }

    public void setArabic(boolean value) {
        this.isArabic = value;
    }

    private boolean isIR;
    public boolean IsIR() {
        return isIR;
    }
    public void setIR(boolean value) {
        this.isIR = value;
    }

    //region Ad
    private boolean showAd;
    public boolean ShowAd() { return showAd; }
    public void setShowAd(boolean showAd) {this.showAd=showAd;  }

    private boolean showWorldcup2018;
    public boolean isShowWorldcup2018() { return showWorldcup2018; }
    public void setShowWorldcup2018(boolean showWorldcup2018) { this.showWorldcup2018=showWorldcup2018; }

    private String logoAdImageName;
    public String getLogoAdImageName() { return logoAdImageName; }
    public void setLogoAdImageName(String logoAdImageName) { this.logoAdImageName=logoAdImageName; }

    private List<String> mannualTags;
    public void setMannualTags( List<String> mannualTags){  this.mannualTags = mannualTags;}
    public List<String> getMannualTags(){ return this.mannualTags;}

    private Map<String, Object> webTags;
    public void setWebTags( Map<String, Object> webTags){  this.webTags = webTags;}
    public Map<String, Object> getWebTags(){ return this.webTags;}

    private Map<String, Object> supportCountries;
    public void setSupportCountries( Map<String, Object> supportCountries){  this.supportCountries = supportCountries;}
    public Map<String, Object> getSupportCountries(){ return this.supportCountries;}


    /**
     * Public as well as having accessors, so callers may read or write it directly.
     */
    public boolean af_country;
    public boolean isAf_country() { return af_country; }
    public void setAf_country(boolean af_country) {this.af_country=af_country;  }

    private Point screenSize;
    public Point getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize=screenSize;
    }
    //endregion

    //region Styles


    private int darkGrayColour = Color.rgb(187, 187, 187);
    /**
     * Unlike the night-mode methods further down, these fixed colours do not change with
     * nightMode.
     */
    private int grayColour = Color.rgb(155, 155, 155);
    private Context conext;
    public int getDarkGrayColour(){ return darkGrayColour;}
    public int getGrayColour(){ return grayColour;}
    public Context getConext(){return conext;}
    private int grayBGColour = Color.argb(70, 216, 216, 216);
    public int getGrayBGColour(){ return grayBGColour;}
    private int greenColour = Color.rgb(76, 217, 100);
    public int getGreenColour(){ return greenColour;}
    private int redColour = Color.rgb(255, 0, 69);
    private int redPriceColour = Color.rgb(255, 59, 48);
    public int getRedColour(){ return redColour;}
    public int getRedPriceColour(){ return redPriceColour; }

    private Typeface bahijiYekanFont;
    public void setBahijiYekanFont(Typeface value){
        this.bahijiYekanFont = value;
    }
    public Typeface getBahijiYekanFont(){ return this.bahijiYekanFont; }

    private Typeface bahijiYekanBoldFont;
    public void setBahijiYekanBoldFont(Typeface value){
        this.bahijiYekanBoldFont = value;
    }
    public Typeface getBahijiYekanBoldFont(){ return this.bahijiYekanBoldFont; }

    private Typeface xArshiaFont;
    public void setxArshiaFont(Typeface value){
        this.xArshiaFont = value;
    }
    public Typeface getxArshiaFont(){ return this.xArshiaFont; }

    private Typeface iconFont2;
    public void setIconFont2(Typeface value){
        this.iconFont2 = value;
    }
    public Typeface getIconFont2(){ return this.iconFont2; }

    private Typeface iconFont;
    public void setIconFont(Typeface value){
        this.iconFont = value;
    }
    public Typeface getIconFont(){ return this.iconFont; }

    private Typeface holoIconFont;
    public void setHoloIconFont(Typeface value){
        this.holoIconFont = value;
    }
    public Typeface getHoloIconFont(){ return this.holoIconFont; }

    //endregion

    //region selected news
    private NewsTitle selectedNews;
    public void setSelectedNews(NewsTitle news){
        this.selectedNews = news;
    }
    public NewsTitle getSelectedNews(){
        return this.selectedNews;
    }
    //endregion

    //region Density
    private float density;
    public void setDensity(float value){
        this.density = value;
    }
    public float getDensity(){
        return this.density;
    }
    //endregion

    //region Full List
    private List<NewsTitle> fullList;
    public void setFullList(List<NewsTitle> list){
        this.fullList = list;
    }
    public List<NewsTitle> getFullList(){
        // The empty list returned here is not stored, so items added to it are lost; callers must
        // pass a list to setFullList to keep it.
        if(this.fullList==null){
            return new ArrayList<NewsTitle>();
        }
        return this.fullList;
    }
    //endregion

    //region Settings
    private Map<String, String> settings;
    public void setSettings(Map<String, String> settings){
        this.settings = settings;
    }
    public Map<String, String> getSettings(){
        // Same rule as getFullList: the empty fallback map is not kept.
        if(this.settings==null){
            return new HashMap<String, String>();
        }
        return this.settings;
    }
    //endregion

    //region viewDic
    private Set<String> viewDic;
    public void setViewDic(Set<String> list){
        this.viewDic = list;
    }
    public Set<String> getViewDic(){
        // Same rule as getFullList: the empty fallback set is not kept.
        if(this.viewDic==null){
            return new HashSet<String>();
        }
        return this.viewDic;
    }
    //endregion

    //region Hashtags
    private HashTags hashtags;
    public void setHashtags(HashTags hashtags){
        this.hashtags = hashtags;
    }
    public HashTags getHashtags(){ return this.hashtags; }

    private HashTags af_hashtags;
    public void setAf_hashtags(HashTags hashtags){
        this.af_hashtags = hashtags;
    }
    public HashTags getAf_hashtags(){ return  this.af_hashtags; }
    //endregion

    //region News Body
    private Map<String, String> newsBodyList;
    /**
     * Returns null both before any body has been added and for an id that was never added.
     */
    public String getNewsBody(String id){
        if(this.newsBodyList==null){
            return null;
        }
        return this.newsBodyList.get(id);
    }
    /**
     * The map is created on first add; adding again with the same id replaces the earlier body.
     */
    public void addNewsBody(String body, String id){
        if(this.newsBodyList==null){
            this.newsBodyList =new HashMap<String, String>();
        }
        this.newsBodyList.put(id, body);
    }

    private Map<String, List<NewsTitle>> adMap;
    public Map<String, List<NewsTitle>> getAdMap(){
        // Unlike getFullList, the new map is stored here, so entries a caller puts into it
        // persist.
        if(this.adMap==null){
            this.adMap = new HashMap<>();
        }
        return this.adMap;
    }
    public void setAdMap(Map<String, List<NewsTitle>> value){
        this.adMap = value;
    }
    //endregion

    //region Hashtags
    private PopularTagSelection tagSelection;
    public PopularTagSelection getTagSelection(){ return tagSelection;}
    public void setTagSelection(PopularTagSelection value){this.tagSelection = value;}
    //endregion


    //region LeagueId
    private String leagueId;
    public String getLeagueId(){ return leagueId;}
    public void setLeagueId(String value){this.leagueId = value;}
    //endregion


    //region root View Controller
    private RootViewController rootViewController;
    public RootViewController getRootViewController(){ return rootViewController;}
    public void setRootViewController(RootViewController value){this.rootViewController = value;}
    //endregion

    //region full list dictionary
    private Dictionary<String, NewsTitle> fullListDictionary;
    public void setFullListDictionary(Dictionary<String, NewsTitle> value){
        this.fullListDictionary = value;
    }
    public Dictionary<String, NewsTitle> getFullListDictionary(){
        return this.fullListDictionary;
    }
    //endregion


    //region fragments and settings
    //region night mode colours

    public int grayBGColor(){
        // Each colour method reads nightMode when it is called, so after setNightMode the next
        // call returns the other variant without any refresh step.
        if(nightMode){
            return Color.argb(100,56, 56, 56);
        }
        return Color.argb(100,216, 216, 216);
    }
    public int cellBackGroundColor(){
        if(nightMode){
            return Color.argb(255,58, 58, 58);
        }
        return Color.argb(255,245, 245, 245);
    }
    public int adBackGroundColor(){
        if(nightMode){
            return Color.argb(255,105, 49, 0);
        }
        return Color.argb(51, 255, 149, 0);
    }
    public int whiteColour(){
        if(nightMode){
            return Color.argb(255,0, 0, 0);
        }
        return Color.argb(255,255, 255, 255);
    }
    public int titleColour(){
        if(nightMode){
            return Color.argb(255,176, 176, 176);
        }
        return Color.argb(255,0, 0, 0);
    }
    public int grayColour(){
        if(nightMode){
            return Color.argb(255,130, 130, 130);
        }
        return Color.argb(255,187, 187, 187);
    }
    public int backGroundColor(){
        if(nightMode){
            return Color.argb(255,18, 18 , 18);
        }
        return Color.argb(255,255,255,255);
    }
    public int redColour(){
      if(nightMode){
          return Color.argb(255,255,70,71);
      }
      return Color.argb(255,255,0,69);
    }
    /**
     * False by default, so the day colours are returned until setNightMode(true) is called.
     */
    private boolean nightMode;
    public boolean getNightMode(){ return nightMode;}
    public void setNightMode(boolean nightMode){ this.nightMode = nightMode;}
    //endregion

    public int news_paper_bg() {
        if(nightMode){
            return Color.argb(255,105, 105, 105);
        }
        return Color.argb(16,5, 5, 5);
    }
    /**
     * Treats fragmentList as a stack and pops the last name; an empty or never-created list gives
     * an empty string.
     */
    public String removeLastFragment(){
        if(fragmentList != null && fragmentList.size()>0){
            return fragmentList.remove(fragmentList.size()-1);
        }
        return "";
    }
    /**
     * Creates the list on first use, so pushing is the usual way the stack comes into existence.
     */
    public void addFragment(String name ){
        if(fragmentList==null){
            fragmentList=new ArrayList<String>();
        }
        fragmentList.add(name);
    }
    /**
     * Clears the stack by replacing the list, which also creates it when it does not exist yet.
     */
    public void removeAllFragment(){
        fragmentList=new ArrayList<String>();
    }

    /**
     * Drops every name after the first occurrence of fragment, leaving that name on top; if the
     * name is absent nothing changes. The list must already exist, because it is used without a
     * null check.
     */
    public void removeUntil(String fragment){
        if(fragmentList.contains(fragment)){
            int index = fragmentList.indexOf(fragment);
            // Removes from the end so the remaining indices do not shift. Example: [A, B, C, D]
            // with fragment B gives index 1, and i runs 3 then 2, leaving [A, B]. Later duplicates
            // of B are removed too, because indexOf finds the first one.
            for(int i = fragmentList.size()-1; i>index;i--){
                fragmentList.remove(i);
            }
        }
    }
    public String getFirstFragment(){
        if(fragmentList != null && fragmentList.size()>0){
            return fragmentList.get(0);
        }
        return "";
    }
    public String getLastFragment(){
        if(fragmentList != null && fragmentList.size()>0) {
            return fragmentList.get(fragmentList.size() - 1);
        }
        return "";
    }
    /**
     * Returns the entry below the top; with fewer than two entries it returns the string "1"
     * rather than an empty string.
     */
    public String getTwoLastFragment(){
        if(fragmentList != null && fragmentList.size()>1) {
            return fragmentList.get(fragmentList.size() - 2);
        }
        return "1";
    }
    /**
     * Gives the position of the first match, or -1 when the list is missing, empty or lacks the
     * name.
     */
    public int getIndexFragment(String fragment){
        if(fragmentList != null && fragmentList.size()>0 && fragmentList.contains(fragment) ) {
            return fragmentList.indexOf(fragment);
        }
        return -1;
    }

    /**
     * The list must already exist, because size is read without a null check.
     */
    public int fragmentSize(){
        return fragmentList.size();
    }

    private boolean updateApp;
    public boolean getUpdateApp() {
        return updateApp;
    }

    public void setUpdateApp(boolean value) {
        this.updateApp = value;
    }

    private SettingManager settingManager;
    /**
     * Parsed once and cached; the context is used only on the call that builds the manager.
     */
    public SettingManager getSettingManager(Context context) {
        if( settingManager == null ){
            try{
                // for local setting.json
                String jsonString ;
                // Points at setting.json in the app's private files directory, where the working
                // copy of the settings lives.
                File file = context.getFileStreamPath("setting.json");
                // On first run the bundled raw resource is copied into setting.json, so later runs
                // read the copy instead of the resource.
                if(!file.exists()) {
                    InputStream inputStream = context.getResources().openRawResource(R.raw.settingdakke);


                    Writer writer = new StringWriter();
                    char[] buffer = new char[1024];
                    Reader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    int n;
                    // Reads the resource in 1024-character chunks; read returns -1 at the end of
                    // the stream, which ends the loop.
                    while ((n = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                    inputStream.close();
                    jsonString = writer.toString();

                    // The text is written with the platform default charset, while it was read as
                    // UTF-8 above.
                    FileOutputStream fOut = context.openFileOutput("setting.json", Context.MODE_PRIVATE);
                    fOut.write(jsonString.getBytes());
                    fOut.close();
                } else {

                    StringBuffer data = new StringBuffer("");
                    FileInputStream fIn = context.openFileInput("setting.json");
                    InputStreamReader isr = new InputStreamReader ( fIn ) ;
                    BufferedReader buffreader = new BufferedReader ( isr ) ;

                    // readLine drops line terminators, so the lines are joined with no newlines
                    // between them.
                    String readString = buffreader.readLine ( ) ;
                    while ( readString != null ) {
                        data.append ( readString ) ;
                        readString = buffreader.readLine ( ) ;
                    }

                    isr.close();

                    jsonString= data.toString();

                }

                // The JSON text is passed through SettingManager.route before parsing, and the
                // resulting object goes to the SettingManager constructor.
                JSONObject object = new JSONObject(SettingManager.route(jsonString));

                settingManager=new SettingManager(object, context);
            }catch (Exception ex){
                System.out.println(ex.toString());
            }
        }
        return settingManager;
    }
    //endregion

    //region pageCount
    private int pageCount;
    public void setPageCount(int pageCount){
        this.pageCount = pageCount;
    }
    public int getPageCount(){
        return this.pageCount;
    }
    //endregion

    //region endpoint
    private String endpointARN="";
    /**
     * The field starts as an empty string, so the getter returns an empty string rather than null
     * until a value is set.
     */
    public void setEndpointARN(String endpoint){
        this.endpointARN = endpoint;
    }
    public String getEndpointARN(){
        return this.endpointARN;
    }

    private String endpointException="";
    public void setEndpointException(String message){
        this.endpointException = message;
    }
    public String getEndpointException(){
        return this.endpointException;
    }

    //endregion

    //region source selection controller
    private SourceSelectionController sourceSelectionController;
    public void setSourceSelectionController(SourceSelectionController controller){
        this.sourceSelectionController = controller;
    }
    public SourceSelectionController getSourceSelectionController(){
        return this.sourceSelectionController;
    }

    private SourceSelectionController topicSelectionController;
    public void setTopicSelectionController(SourceSelectionController controller){
        this.topicSelectionController = controller;
    }
    public SourceSelectionController getTopicSelectionController(){
        return this.topicSelectionController;
    }

    private SourceSelectionController af_sourceSelectionController;
    public void setAf_sourceSelectionController(SourceSelectionController controller){
        this.af_sourceSelectionController = controller;
    }
    public SourceSelectionController getAf_sourceSelectionController(){
        return this.af_sourceSelectionController;
    }

    private SourceSelectionController af_topicSelectionController;
    public void setAf_topicSelectionController(SourceSelectionController controller){
        this.af_topicSelectionController = controller;
    }
    public SourceSelectionController getAf_topicSelectionController(){
        return this.af_topicSelectionController;
    }
    //endregion

    //region Bookmarks
    private Bookmarks bookmarks;
    public void setBookmarks(Bookmarks bookmarks){
        this.bookmarks = bookmarks;
    }
    public Bookmarks getBookmarks(){
        return this.bookmarks;
    }
    //endregion

    private List<String> fragmentList;

    private VariableStore(){

    }

    /**
     * Synchronized, so two threads making the first call at once still end up with one shared
     * instance.
     */
    public static synchronized VariableStore getInstance() {
        if(instance == null){
            instance = new VariableStore();
        }
        return instance;
    }


    private static VariableStore instance;


    //region API
    public static DakkeAPIClient getGatewayClient(Context context) {
        if (gatewayClient == null) {
            ApiClientFactory factory = new ApiClientFactory();
            // The endpoint is taken from the Service annotation on the client interface and passed
            // through SettingManager.route before the factory builds the client.
            factory.endpoint(SettingManager.route(DakkeAPIClient.class.getAnnotation(Service.class).endpoint()));
            gatewayClient = factory.build(DakkeAPIClient.class);
        }

        return gatewayClient;
    }

    private static AppSetting setting;
    public static AppSetting getAppSetting() {
        // Created on the first call and then shared across the process.
        if (setting == null) {
            setting = new AppSetting();
        }

        return setting;
    }

    //endregion

    private Hashtable<String,String> englishTranslation;
    public void setEnglishTranslation(Hashtable<String,String> item){ this.englishTranslation = item; }
    public Hashtable<String,String> getEnglishTranslation(){ return this.englishTranslation; }

    /**
     * A raw List is used as the value type, so element types are not checked at compile time.
     */
    private Hashtable<String,List> teams;
    public void setTeams(Hashtable<String,List> item){ this.teams = item; }
    public Hashtable<String,List>  getTeams(){ return this.teams; }

    private Set<TeamPushNotificationName> selectedTeams;
    public void setSelectedTeams(Set<TeamPushNotificationName> item){ this.selectedTeams = item; }
    public Set<TeamPushNotificationName> getSelectedTeams(){ return this.selectedTeams; }
}
