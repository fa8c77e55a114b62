/*
 * Static helpers for a news reader app: they clean the bracketed markup tokens found in article
 * text, turn ASCII digits into Persian digits for clock times, relative ages and counters, and map
 * integer source ids to a colour, an icon-font glyph and a display name. Other helpers read XML
 * and JSON fields, fetch URLs, build a share chooser, style a popularity button, and switch
 * screens. The UI helpers read shared state from the VariableStore singleton, such as night mode,
 * fonts, colours, tag selection and a list of fragment titles. moveToScreen keeps that list in
 * step with the fragment back stack.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import dataModels.NewsTitle;

import generals.CustomTypefaceSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Element;

import views.LeagueViewController;
import views.LiveScoreViewController;
import views.NewsListFragment;
import views.NewsPaperViewController;
import views.PriceViewController;
import views.RootViewController;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class ShareCalculation {

    /**
     * Source ids share one numbering used by the three switch lookups below. The ids are not
     * contiguous: 18 to 22, 31 and 51 to 53 are skipped, and a second block starts at 101. Not
     * every id has an entry in every lookup. Alhayat and aawsat appear in none of the three
     * switches, so they get the default colour, an empty glyph and an empty name.
     */
    private static final int khabarOnline = 1 , varzesh3 = 2 , BBC = 3 , Deutsche = 4
            , Eghtesad = 5 , zoomIT = 6 , Baharnews = 7 , CafeCienam = 8 , Digito = 9
            , DonyayeEghtesad = 10 , Entekhab = 11 , EuroNews = 12 , Isna = 13 , JahanNews = 14
            , Mehrnews = 15 , Musicema = 16 , Namehnews = 17 , Javan = 23, TasnimNews = 24, Alhayat = 25
            , aawsat = 26 , Aljaziraonline=27 , CNN = 28 , EghtesadNews = 29, FarsNews=30 , Ghanoon = 32
            , Mashregh = 33
            , Navad = 34
            , RajaNews = 35
            , Alef = 36
            , Tanbak = 37
            , Bartarinha = 38
            , DoctorSalam = 39
            , plusTv = 40
            , SooriLand = 41
            , DirinDirin = 42
            , Aparat = 43
            , Irna = 44
            , SetarehNews = 45
            , AsreKhodro = 46
            , Instagram = 47
            , HafteSobh = 48
            , GSM = 49
            , YJC = 50
            ,ILNA = 54
            ,IRIB = 55
            ,KETABNEWS = 56
            , Theater = 57
            , Cinemapress = 58
            , Fairna = 59
            , Fararu = 60
            , Asriran= 61
            , Aftabnews = 62
            , emruzonline = 63
            , twitter = 64
            , inet = 65
            , Sputnik = 66
            ,Tarafdari = 67
            ,tolonews = 101
            ,ariananews = 102
            ,tv1news = 103
            ,mandegardaily = 104
            ,dailyweesa = 105
            ,theafghanistanexpress = 106
            , afghanistantimes = 107
            , wahdatnews = 108
            , jameabaz = 109
            , rta = 110
            , armanemili = 111
            ,bokhdinews = 112
            , khaama = 113
            ,avapress = 114
            ,afghanirca = 115
            ,afghanpaper = 116
            ,etilaatroz = 117
            ,dailyafghanistan = 118
            ,am8 = 119;

    static String query = "";

    /**
     * Returns "" for null input, so callers can show the result directly.
     */
    public static String updateInputStringInAbstract(String org){
        if( org != null) {
            // Removes the markup tokens entirely rather than rendering them, because an abstract
            // is shown as plain text.
            String result = org.replace("[IMAGE]", "").replace("[IMAGE]", "").replace("[StartBold]", "").replace("[EndBold]", "")
                    .replace("[ParagraphBreak]", "").replace("[LineBreak]","");

            // The trim runs only for text that ends in a three-dot ellipsis and is longer than
            // four characters. Other text is returned as soon as its tokens are removed.
            if (result.length() > 4 && result.endsWith("...")) {
                result = result.substring(0, result.length() - 3);
                // After the ellipsis is cut, trailing spaces and Latin or Arabic-script
                // punctuation are stripped one character at a time. For example, "Hello world.
                // ..." becomes "Hello world. " after the cut and "Hello world" after the loop.
                // Input made only of such characters is reduced to "", where every endsWith test
                // fails and the loop stops.
                while (result.endsWith(" ") || result.endsWith(".") || result.endsWith("،") || result.endsWith("؛")
                        || result.endsWith("؟") || result.endsWith("!") || result.endsWith(":")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
            return result;
        }else
            return "";
    }

    /**
     * Unlike updateInputStringInAbstract, this keeps the tokens for later rendering. It only
     * normalises how breaks sit around [IMAGE] and returns "" for null.
     */
    public static String updateInputString(String org){
        if( org != null) {
            // The order matters because String.replace makes a single pass per pattern. The first
            // rule turns the malformed "[[IMAGE]ParagraphBreak]" into two proper tokens that the
            // later rules can then collapse. The three-token rules run before the two-token ones.
            // If "[IMAGE][ParagraphBreak]" ran first, "[LineBreak][IMAGE][ParagraphBreak]" would
            // be left as "[LineBreak][IMAGE]", which no rule removes. Adjacent bold runs are
            // merged with a space.
            String result = org.replace("[[IMAGE]ParagraphBreak]", "[IMAGE][ParagraphBreak]")
                    .replace("[ParagraphBreak][StartBold][IMAGE][EndBold][ParagraphBreak]","[IMAGE]")
                    .replace("[EndBold][StartBold]", " ")
                    .replace("[ParagraphBreak] [IMAGE] [ParagraphBreak]", "[IMAGE]")
                    .replace("[ParagraphBreak][IMAGE][ParagraphBreak]", "[IMAGE]")
                    .replace("[LineBreak][IMAGE][ParagraphBreak]", "[IMAGE]")
                    .replace("[ParagraphBreak][IMAGE][LineBreak]", "[IMAGE]")
                    .replace("[IMAGE][ParagraphBreak]", "[IMAGE]")
                    .replace("[ParagraphBreak][IMAGE]", "[IMAGE]");
            return result;
        }else
            return "";
    }

    /**
     * Maps each ASCII digit to the matching Extended Arabic-Indic digit and leaves all other
     * characters unchanged. For example, "12:05" becomes "۱۲:۰۵". Each digit has its own replace,
     * so the order of the calls does not affect the result.
     */
    public static String updateInputStringNumber(String number){
        number = number.replace("0", "۰");
        number = number.replace("1", "۱");
        number = number.replace("2", "۲");
        number = number.replace("3", "۳");
        number = number.replace("4", "۴");
        number = number.replace("5", "۵");
        number = number.replace("6", "۶");
        number = number.replace("7", "۷");
        number = number.replace("8", "۸");
        number = number.replace("9", "۹");

        number = number.replace(",", ",");
        number = number.replace(".", ".");
        return number ;
    }

    /**
     * Returns an ARGB int from Color.rgb for the source's brand colour. Ids without a case,
     * including every id from 101 up, fall to the default dark red (123,1,3).
     */
    public static int getLogoColourForCategory(int pageID){
        switch (pageID){
            case khabarOnline : return Color.rgb(79,77,124);
            case varzesh3 : return Color.rgb(27,84,96);
            case BBC : return Color.rgb(154,1,0);
            case Deutsche : return Color.rgb(0,46,90);
            case Eghtesad : return Color.rgb(188,12,0);
            case zoomIT : return Color.rgb(204,51,51);
            case Baharnews : return Color.rgb(101,172,0);
            case CafeCienam : return Color.rgb(255,148,9);
            case Digito : return Color.rgb(14,148,233);
            case DonyayeEghtesad : return Color.rgb(1,59,130);
            case Entekhab : return Color.rgb(178,29,27);
            case EuroNews : return Color.rgb(200,3,2);
            case Isna : return Color.rgb(26,76,134);
            case JahanNews : return Color.rgb(100,101,176);
            case Mehrnews : return Color.rgb(209,1,7);
            case Musicema : return Color.rgb(28,208,234);
            case Namehnews : return Color.rgb(251,151,0);

            case Javan : return Color.rgb(236,33,39);
            case TasnimNews : return Color.rgb(191,8,6);
            case Aljaziraonline : return Color.rgb(63,94,145);
            case CNN : return Color.rgb(216,25,33);
            case EghtesadNews : return Color.rgb(191,10,28);
            case FarsNews : return Color.rgb(237,99,2);
            case Ghanoon : return Color.rgb(226,0,28);
            case Mashregh : return Color.rgb(153,0,0);
            case Navad : return Color.rgb(224,104,20);
            case RajaNews : return Color.rgb(12,99,51);
            case Alef : return Color.rgb(0,33,96);
            case Tanbak : return Color.rgb(0,112,242);
            case Bartarinha : return Color.rgb(247,145,38);
            case DoctorSalam : return Color.rgb(84,175,68);
            case plusTv : return Color.rgb(191,35,68);
            case Irna : return Color.rgb(10,84,150);
            case SetarehNews : return Color.rgb(7,48,193);
            case AsreKhodro : return Color.rgb(51,102,155);
            case HafteSobh : return Color.rgb(12,91,147);
            case GSM : return Color.rgb(244,145,51);
            case YJC: return Color.rgb(135,25,33);
            case ILNA: return Color.rgb(13,10,134);
            case IRIB: return Color.rgb(6,1,84);
            case KETABNEWS: return Color.rgb(26,143,151);
            case Theater: return Color.rgb(11,140,116);
            case Fairna: return Color.rgb(221,1,67);
            case Fararu: return Color.rgb(71,43,30);
            case Asriran: return Color.rgb(57, 79, 163);
            case Aftabnews: return Color.rgb(239,171,0);

            default:    return Color.rgb(123,1,3);
        }
    }

    /**
     * Converts an "HH:mm" clock time given in Tehran time into the device's default zone and
     * renders it with Persian digits. It returns "" when the input does not split into exactly two
     * parts, or when parsing throws.
     */
    public static String updateGameStartTime(String input){
        String result="";
        try{
            String[] splits = input.split(":");
            if(splits.length == 2) {
                TimeZone tz = TimeZone.getDefault();
                TimeZone tehran = TimeZone.getTimeZone("Asia/Tehran");
                Date now = new Date();
                // diff is the device offset minus the Tehran offset, in seconds, each taken at the
                // current instant so that daylight-saving rules apply. Example: with the device at
                // UTC+1 and Tehran at +3:30, diff = 3600 - 12600 = -9000.
                int diff = (tz.getOffset(now.getTime()) / 1000) - (tehran.getOffset(now.getTime()) / 1000);
                // Integer division truncates toward zero, so a negative diff gives a negative hour
                // and minute shift. From -9000 the hour shift is -2 and the minute shift is
                // -1800/60 = -30. "20:15" therefore gives hour 18 and min -15, and the borrow step
                // below turns that into 17:45.
                int hour = (Integer.parseInt(splits[0])) + diff / 3600;
                int min = (Integer.parseInt(splits[1])) + (diff % 3600) / 60;
                // Only one borrow or carry is needed, because the minute shift lies within -59..59
                // and the parsed minute is assumed to be 0..59.
                if (min < 0) {
                    min = min + 60;
                    hour = hour - 1;
                }
                if (min >= 60) {
                    min = min - 60;
                    hour = hour + 1;
                }
                // Wraps the hour into 0..23, so a kickoff that crosses midnight shows the wrapped
                // hour with no change of day.
                if (hour >= 24)
                    hour = hour - 24;
                if (hour < 0)
                    hour = hour + 24;
                // Minutes are not zero-padded, so 5 past 9 comes out as "۹:۵" rather than "09:05".
                result = updateInputStringNumber(Integer.toString(hour)) + ":" + updateInputStringNumber(Integer.toString(min));
            }
        }catch(Exception ignored){}
        return result;
    }

    /**
     * Returns the text of the first child node of the first element named sTag. It returns "" when
     * no element matches, and also when the lookup throws, for example when the element has no
     * child and item(0) yields null.
     */
    public static String getNode(String sTag, Element eElement) {
        try {
            if(eElement.getElementsByTagName(sTag).getLength() == 0)
                return "";
            return eElement.getElementsByTagName(sTag).item(0).getChildNodes().item(0).getNodeValue();
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Reads versionCode for this app's own package. The NameNotFoundException is wrapped in a
     * RuntimeException, so callers do not have to handle a checked exception.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The preferences file is named after RootViewController's simple class name. Renaming that
     * class would silently switch to a new, empty file and lose the stored registration id.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(RootViewController.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * There are three outcomes: "" when no id is stored, "-1" when the app version saved with the
     * id differs from the installed one (so the caller should register again), and the stored id
     * otherwise.
     */
    public static String getRegistrationId(Context context){
        SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty())
            return "";
        // A missing stored version reads as Integer.MIN_VALUE and so counts as a mismatch against
        // the current versionCode.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion)
            return "-1";
        return  registrationId;
    }

    /**
     * time is a Unix timestamp in seconds. The age is shown in whole minutes below one hour, in
     * whole hours below one day, and in whole days beyond that, always with Persian digits and a
     * Persian unit word.
     */
    public static String Messagetime(long time){
        String result = "";
        // Example: an age of 7200 seconds falls in the hour branch and gives 2 hours. An age of 30
        // seconds gives 0 minutes, which is then raised to 1.
        int diff = (int) ((int) (System.currentTimeMillis() / 1000.0) - time );
        // A timestamp in the future produces a fixed value of 2 in the hour wording, not a
        // computed age.
        if(diff < 0)
            result = updateInputStringNumber(Integer.toString(2)) + " ساعت پیش";
        else if (diff < 60 * 60) {
            int min = (diff / 60);
            if ( min == 0)
                min = 1 ;
            result = updateInputStringNumber(Integer.toString(min)) + " دقیقه پیش" ;
        } else if (diff < 60 * 60 * 24)
            result = updateInputStringNumber(Integer.toString(diff / (60 * 60))) + " ساعت پیش";
        else
            result = updateInputStringNumber(Integer.toString(diff / (60 * 60 * 24))) + " روز پیش";
        return result ;
    }

    /**
     * Returns the whole response body with the line breaks removed, because readLine strips each
     * terminator and the lines are joined directly. The timeout applies only to connecting, and
     * only when it is positive. A value of 0 or less keeps the connection's default. Failures
     * propagate to the caller as exceptions.
     */
    public static String readURL(String url,final int timeout) throws Exception{
        String line;
        String result="";
        URL updateURL = new URL(url);
        URLConnection conn = updateURL.openConnection();
        if (timeout > 0)
            conn.setConnectTimeout(timeout);
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        while ((line = rd.readLine()) != null) {
            result += line;
        }
        rd.close();
        return result;
    }

    /**
     * Sends a GET request and discards the response. Any failure is printed and swallowed, so
     * callers get no signal of success.
     */
    public static void callURL(String url){
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            httpClient.execute(httpGet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: (3, 10) gives "۳/۱۰".
     */
    public static String getRatioNumber(int num1,int num2){
        return updateInputStringNumber( String.valueOf(num1) + '/' + String.valueOf(num2) );
    }

    /**
     * Appends an attribution line to the headline, then passes the share URL as the link.
     */
    public static Intent share ( Context context , NewsTitle news ){
        return shareItem(context, news.title+ "\n via @newsreaderapp \n",news.shareURL);
    }

    /**
     * Builds one ACTION_SEND intent per installed app that accepts text/plain and tailors the
     * extras for a few specific packages. A mail-style target gets a subject plus a URI-encoded
     * body of text and link on separate lines. One messaging target gets the attribution handle
     * removed. Every other target gets "text link" as a single string.
     */
    private static Intent shareItem(Context context,String text,String link ){
        String longMessage = text + ' ' + link;
        Intent defaultIntent = new Intent(Intent.ACTION_SEND);
        defaultIntent.setType("text/plain");
        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(defaultIntent, 0);
        // With no matching app, the bare intent is returned with no text extras. Whoever starts it
        // must handle the case where no activity can take it.
        if(activityList.isEmpty()) {
            return defaultIntent;
        }
        else {
            List<Intent> intentList = new ArrayList<Intent>();
            for (ResolveInfo app : activityList) {
                String packageName = app.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                if ("com.twitter.android".equals(packageName))
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, longMessage );
                else if ("com.google.android.gm".equals(packageName) ){
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Uri.encode(text+"\r\n"+link));
                }else if("com.android.email".equals(packageName)){
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Uri.encode(text+'\n'+link));
                }else if("org.telegram.messenger".equals(packageName))
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, longMessage.replace("@newsreaderapp", ""));
                else
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, longMessage);
                // Pinning each intent to its package stops the chooser from expanding it back into
                // every text/plain handler.
                targetedShareIntent.setPackage(packageName);
                intentList.add(targetedShareIntent);
            }
            // The list is non-empty here, so remove(0) always succeeds. The first targeted intent
            // becomes the chooser's main entry, and the rest are passed as EXTRA_INITIAL_INTENTS,
            // so the chooser lists only these tailored intents.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), "ارسال خبر از طریق");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            return chooserIntent;
        }
    }

    /**
     * Returns 0 for null or non-numeric text, so a real "0" cannot be told apart from bad input.
     */
    public static int parseInt(String text){
        try{
            return Integer.parseInt(text);
        }
        catch (Exception ex){
            return 0 ;
        }
    }

    /**
     * Examples: "-3.5" and "42" match, while "3.", ".5" and "+1" do not.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Logs milliseconds since local midnight, including the DST offset. For example, 00:00:01.5
     * local logs 1500.
     */
    public static void wireTimeNow(String message){
        Calendar myCal = Calendar.getInstance();
        int myOffset = (myCal.get(Calendar.DST_OFFSET) + myCal.get(Calendar.ZONE_OFFSET));
        long myMilliSecs = myCal.getTimeInMillis() + myOffset;
        long millisPastMidnight = myMilliSecs % (24 * 60 * 60 * 1000L);

        Log.d("Timer" , millisPastMidnight + " milliseconds   " + message) ;
        System.out.println();
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, as 32
     * lowercase hex characters.
     */
    public static String getMD5EncryptedString(String encTarget){
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        mdEnc.update(encTarget.getBytes());
        // The signum of 1 makes the digest a non-negative number. toString(16) drops leading
        // zeros, so a digest whose first byte is 0x0a yields only 31 characters before the padding
        // loop restores 32.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while ( md5.length() < 32 ) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Styles the button from its selected state and night mode, then sets its text to a small icon
     * glyph followed by the popularity count in Persian digits. Both parts are drawn in the same
     * colour.
     */
    public static void setPopularityButton (TextView button , NewsTitle news , Context context){
        // Red is used only when the button is unselected. A selected button switches to black at
        // night and white by day, to contrast with its selected background.
        int color = VariableStore.getInstance().getRedColour();
        Drawable drawable;
        if(button.isSelected())
            if (VariableStore.getInstance().getNightMode()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.button_selected_night);
                color = Color.BLACK;
            } else {
                color = Color.WHITE;
                drawable = ContextCompat.getDrawable(context, R.drawable.button_selected);
            }
        else{
            drawable = ContextCompat.getDrawable(context, R.drawable.button_unselected_shape);
            if (VariableStore.getInstance().getNightMode())
                drawable = ContextCompat.getDrawable(context, R.drawable.button_unselected_night);
        }
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            button.setBackground(drawable);
        else
            button.setBackgroundDrawable(drawable);

        SpannableStringBuilder newssb = new SpannableStringBuilder();
        // The glyph is drawn with the icon font at 40% of the text size. The surrounding spaces
        // are part of the span, so they shrink too.
        String s = "  \ue600 " ;
        SpannableString sub = new SpannableString(s);

        sub.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        sub.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getIconFont()), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        sub.setSpan(new RelativeSizeSpan(0.4f), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        newssb.append(sub);

        int increaseScore = 0;
        // Adds 1 to the shown count when the item's canIncreasePopularity check passes for this
        // context.
        if( news.canIncreasePopularity(context))
            increaseScore = 1 ;
        // The count is score plus pageCount plus that increment. For example, score 10, pageCount
        // 4 and an increment of 1 give " ۱۵ ".
        s = " " + (news.score + news.pageCount + increaseScore);
        s = ShareCalculation.updateInputStringNumber(s);
        s = s + ' ';

        sub = new SpannableString(s);
        sub.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        sub.setSpan(new CustomTypefaceSpan("Bahiji-Font", VariableStore.getInstance().getBahijiYekanFont()), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        sub.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        newssb.append(sub);

        button.setText(newssb, TextView.BufferType.SPANNABLE);
        button.setTextSize(16);
    }

    /**
     * Navigates to the screen named by title. The VariableStore fragment list must mirror the
     * fragment back stack, because every new screen is added with its title as the back-stack name
     * and the later pops look screens up by those names.
     */
    public static void moveToScreen(String title , String tag , String source , String leagueID){
        RootViewController root = VariableStore.getInstance().getRootViewController();

        // A title in the tag selection is shown as a tab of the root screen instead of a pushed
        // fragment. The code stores the league id, pops the back stack by name and then once more,
        // clears the stored fragment list, and asks the root to move to that tag.
        if ( VariableStore.getInstance().getTagSelection().isSelected(title) ) {
            if ( leagueID != null && leagueID.length() > 0 )
                VariableStore.getInstance().setLeagueId(leagueID);
            String firstFragment = VariableStore.getInstance().getFirstFragment();
            root.getSupportFragmentManager().popBackStack(firstFragment, android.R.id.content);
            root.getSupportFragmentManager().popBackStack();
            VariableStore.getInstance().removeAllFragment();
            VariableStore.getInstance().getRootViewController().moveToTag(title);
        }else if (VariableStore.getInstance().getLastFragment().matches(title)) {
        }
        else{
            // A title that is already in the stack is reached by trimming the stored list back to
            // it and then popping the back stack to the new last entry, instead of adding a second
            // copy.
            if (VariableStore.getInstance().getIndexFragment(title) >= 0) {
                VariableStore.getInstance().removeUntil(title);
                String target = VariableStore.getInstance().getLastFragment();
                root.getSupportFragmentManager().popBackStack(target, android.R.id.content);
            }else {
                // The title is recorded before the transaction is committed. Title comparisons use
                // String.matches, which tests the whole string as a regular expression.
                VariableStore.getInstance().addFragment(title);
                if (title.matches("مطبوعات")) {
                    NewsPaperViewController fragment = new NewsPaperViewController();
                    root.getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .addToBackStack(title)
                            .commit();
                } else if ( title.matches("قیمت") ) {
                    PriceViewController fragment = new PriceViewController();
                    root.getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .addToBackStack(title)
                            .commit();
                }else if ( title.matches("نتایج") || title.matches("نتیجه") )
                {
                    LiveScoreViewController fragment = new LiveScoreViewController();
                    root.getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .addToBackStack(title)
                            .commit();
                }else if ( title.matches("لیگ") || title.matches("جداول") )
                {
                    LeagueViewController fragment = new LeagueViewController();
                    Bundle data = new Bundle() ;
                    // The league screen always gets the same Persian heading. A league id is added
                    // only when a non-empty one was passed.
                    data.putString("titleString", "جدول لیگ ها");
                    if (leagueID != null && leagueID.length() > 0)
                        data.putString("leagueId", leagueID);
                    fragment.setArguments(data);
                    root.getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .addToBackStack(title)
                            .commit();
                }
                else {
                    NewsListFragment fragment;
                    fragment = new NewsListFragment();
                    Bundle data = new Bundle();
                    // A tag takes precedence over a source. When both are null or empty, the list
                    // fragment gets an empty arguments bundle.
                    if (tag != null && !tag.matches("")) {
                        data.putString("tag", tag);
                        data.putString("titleString", tag);
                    } else if (source != null && !source.matches("")) {
                        data.putString("source", source);
                        data.putString("titleString", source);
                    }
                    fragment.setArguments(data);
                    root.getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .addToBackStack(title)
                            .commit();
                }
            }
        }
    }

    /**
     * Returns "" when the key is absent, when its value reads as "null", or when reading throws.
     * Callers can therefore use the result without null checks.
     */
    public static String getStringValue( JSONObject data , String key ){
        String temp = "";
        try {
            if (hasValue(data, key))
                temp = data.getString(key);
        }catch (Exception ignored){}
        return temp ;
    }

    public static boolean hasValue ( JSONObject data , String key ){
        boolean result = false;
        try{
            // A value whose string form is exactly "null", as a JSON null yields through
            // getString, counts as absent. A value that getString cannot read makes the check
            // return false.
            if ( data.has(key) && data.getString(key) != null && !data.getString(key).matches("null"))
                result = true ;
        }catch (Exception ex){
            return false;
        }
        return result ;
    }

    /**
     * Only the first non-space character decides the result. "  Hello" returns true, "2020"
     * returns false because a leading digit is excluded, and text starting with a Persian letter
     * returns false because it lies outside the Basic Latin block.
     */
    public static boolean isEnglish(String text) {
        if( Character.isDigit(text.trim().charAt(0)) )
           return false ;
        return (Character.UnicodeBlock.of(text.trim().charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) ;
    }

    /**
     * Sets a one-pixel divider that is white in night mode and otherwise uses the gray from
     * VariableStore.
     */
    public static void setDividorForList(ListView listView ){
        ColorDrawable grayDivider = new ColorDrawable(VariableStore.getInstance().grayColour());
        Drawable divider ;
        if ( VariableStore.getInstance().getNightMode() )
            divider = new ColorDrawable(Color.WHITE);
        else
            divider = grayDivider;
        listView.setDivider(divider);
        listView.setDividerHeight(1);
    }

    /**
     * Splits on commas, trims each item and drops blank ones. For example, "a, ,b," gives ["a",
     * "b"].
     */
    public static List<String> convertStringToList(String tags){
        List<String> items = Arrays.asList(tags.split(","));
        List<String> result = new ArrayList<>();
        for ( String item : items ) {
            if ( !item.trim().matches("") )
                result.add(item.trim());
        }
        return result;
    }

    /**
     * Returns a private-use codepoint to be drawn with the app's icon font. Cinemapress and ids
     * without a case return "", so callers should be ready for an empty glyph.
     */
    public static String getLogoForCategory(int pageId){
          switch (pageId){
              case khabarOnline : return "\ue9b5" ;
              case varzesh3 : return "\ue9c3" ;
              case BBC : return "\ue920" ;
              case Deutsche : return "\ue931" ;
              case Eghtesad : return "\ue933" ;
              case zoomIT : return "\uea22" ;
              case Baharnews : return "\ue91e" ;
              case CafeCienam : return "\ue921" ;
              case Digito : return "\ue923" ;
              case DonyayeEghtesad : return "\ue925" ;
              case Entekhab : return "\ue934" ;
              case EuroNews : return "\ue935" ;
              case Isna : return "\uea23" ;
              case JahanNews : return "\ue9b2";
              case Mehrnews : return "\ue9b7";
              case Musicema : return "\ue9b8";
              case Namehnews : return "\ue9b9";

              case Javan : return "\ue9b3";
              case TasnimNews : return "\ue9c2";
              case EghtesadNews : return "\ue932";
              case FarsNews : return "\ue938";
              case Ghanoon : return "\ue939";
              case Mashregh : return "\ue9b6";
              case Navad : return "\ue9ba";
              case RajaNews : return "\ue9bc";
              case Alef : return "\ue903";
              case Tanbak : return "\ue9c1";
              case Bartarinha : return "\ue91f";
              case DoctorSalam : return "\ue926";
              case plusTv : return "\ue9bb";
              case DirinDirin : return "\ue924";
              case Aparat : return "\ue90a";
              case Irna : return "\ue93e";
              case SetarehNews : return "\ue9c0";
              case AsreKhodro : return "\ue91d";
              case Instagram: return "\ue93c";
              case HafteSobh : return "\ue900";
              case GSM : return "\ue93a";
              case YJC: return "\uea21";
              case ILNA : return "\ue93b";
              case IRIB: return "\ue9bf";
              case KETABNEWS: return "\ue9b4";
              case Theater: return "\ue93d";
              case Cinemapress: return "";
              case Fairna: return "\ue936";
              case Fararu: return "\ue937";
              case Asriran: return "\ue9be";
              case Aftabnews: return "\ue901";


              default:    return "" ;
          }
    }

    /**
     * Returns the Persian display name for a source id, or "" for ids without a case. RajaNews
     * also maps to "".
     */
    public static String nameForSource ( int pageId ) {
        switch (pageId) {
            case khabarOnline:
                return "خبرآنلاین";
            case varzesh3:
                return "ورزش‌سه";
            case BBC:
                return "بی‌بی‌سی";
            case Deutsche:
                return "دویچه‌وله";
            case Eghtesad:
                return "اقتصادآنلاین";
            case zoomIT:
                return "زومیت";
            case Baharnews:
                return "بهار";
            case CafeCienam:
                return "کافه‌سینما";
            case Digito:
                return "دیجیاتو";
            case DonyayeEghtesad:
                return "دنیای‌اقتصاد";
            case Entekhab:
                return "انتخاب";
            case EuroNews:
                return "یورونیوز";
            case Isna:
                return "ایسنا";
            case JahanNews:
                return "جهان‌نیوز";
            case Mehrnews:
                return "مهر";
            case Musicema:
                return "موسیقی‌ما";
            case Namehnews:
                return "نامه‌نیوز";

            case Javan:
                return "جوان";
            case TasnimNews:
                return "تسنیم";
            case EghtesadNews:
                return "اقتصادنیوز";
            case FarsNews:
                return "فارس";
            case Ghanoon:
                return "قانون";
            case Mashregh:
                return "مشرق";
            case Navad:
                return "نود";
            case RajaNews:
                return "";
            case Alef:
                return "الف";
            case Tanbak:
                return "تابناک";
            case Bartarinha:
                return "برترین‌ها";
            case DoctorSalam:
                return "دکتر سلام";
            case plusTv:
                return "پلاس تی وی";
            case SooriLand:
                return "سوری لند";
            case DirinDirin:
                return "دیرین دیرین";
            case Aparat:
                return "آپارات";
            case Irna:
                return "ایرنا";
            case SetarehNews:
                return "ستاره ها";
            case AsreKhodro:
                return "عصرخودرو";
            case Instagram:
                return "اینستگرام";
            case HafteSobh:
                return "هفت صبح";
            case GSM:
                return "جی اس ام";
            case YJC:
                return "خبرنگاران جوان";

            case ILNA:
                return "ایلنا";
            case IRIB:
                return "صدا و سیما";
            case KETABNEWS:
                return "کتاب نیوز";
            case Theater:
                return "ایران تئاتر";
            case Cinemapress:
                return "سینما پرس";
            case Fairna:
                return "فیرنا";
            case Fararu:
                return "فرارو";
            case Asriran:
                return "عصرایران";
            case Aftabnews:
                return "آفتاب";
            case emruzonline:
                return "امروز آنلاین";
            case twitter:
                return "توییتر";
            case inet:
                return "آینت";
            case Sputnik:
                return "اسپوتنیک";
            case Tarafdari:
                return "طرفداری";

            case tolonews:
                return "طلوع‌ نیوز";
            case ariananews:
                return "آریانا نیوز";
            case tv1news:
                return "تلویزیون 1";
            case mandegardaily:
                return "ماندگار";
            case dailyweesa:
                return "ویسا";
            case theafghanistanexpress:
                return "افغانستان اکسپرس";
            case afghanistantimes:
                return "افغانستان تایمز";
            case wahdatnews:
                return "وحدت نیوز";
            case jameabaz:
                return "جامعه باز";
            case rta:
                return "رادیو تلویزیون ملی";
            case armanemili:
                return "آرمان ملی";
            case bokhdinews:
                return "بخدی";
            case khaama:
                return "کاما";
            case avapress:
                return "آوا";
            case afghanirca:
                return "افغان ایرکا";
            case afghanpaper:
                return "شبکه اطلاع‌رسانی افغانستان";
            case etilaatroz:
                return "اطلاعات روز";
            case dailyafghanistan:
                return "افغانستان ما";
            case am8:
                return "هشت صبح" ;
            default:
                return "";
        }
    }

    /**
     * Uses two different id schemes, chosen by isPhone, so the same id can mean different topics.
     * For example, id 2 is economy on phones and technology otherwise. Only the non-phone scheme
     * has an id 8. Unknown ids give "".
     */
    public static String nameForTopic ( int topicId , boolean isPhone){
        if ( isPhone ){
            switch (topicId){
                case 1 : return "سیاست";
                case 2 : return  "اقتصاد";
                case 3 : return  "ورزش";
                case 4 : return  "تکنالوژی";
                case 5 : return  "جامعه";
                case 6 : return  "فرهنگ و هنر";
                case 7 : return  "جهان";
                default : return "";
            }
        }else{
            switch (topicId){
                case 1 : return "سیاست";
                case 2 : return "تکنولوژی";
                case 3 : return "ورزش";
                case 4 : return "فرهنگ";
                case 5 : return "جامعه";
                case 6 : return "جهان";
                case 7 : return "اقتصاد";
                case 8 : return "ویدیو";
                default : return "";
            }
        }
    }

    public static  void sendTelegram(String image_path , Context con ){
    }

}
