package views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordetro.sdk.MagnetSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.Bookmarks;
import dataModels.NewsTitle;
import dataModels.ReadAds;
import dataModels.ReadNewsList;
import dataModels.ReadOneNewsTitle;
import dataModels.SourceSelectionController;
import dataModels.Tag.ReadTags;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class RootViewController extends AbsActivity implements ViewPager.OnPageChangeListener {
    BranchUniversalObject branchUniversalObject;
    /**
     * Gate for deep links from the link session: onCreate sets it true and the onStart listener
     * clears it after handling the first link object, so later onStart calls in the same activity
     * instance do not open the same item again.
     */
    boolean canOpenBranch;
    PagerSlidingTabStrip tabs;
    DakkePageAdaptor adapter;
    ViewPager pager;
    private LinearLayout mTabsLinearLayout;
    /**
     * Set by the first back press on the root screen and cleared 3000 ms later; a second press
     * inside that window falls through to the default back handling.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Application context, assigned in onCreate before setupApp runs, because setupApp and the
     * update dialog read it.
     */
    Context context;
    Typeface navigationFont;
    Typeface navigationFontRegular;
    /**
     * Item id passed in the launching intent's "newsId" extra; null or empty means no item should
     * be opened at start.
     */
    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The analytics session starts here and is closed in onStop.
        new FlurryAgent.Builder().withLogEnabled(false).build(this, "FLURRY_API_KEY");
        canOpenBranch = true;
        AppSetting appSetting = new AppSetting();
        appSetting.load("NightMode", getApplicationContext());
        // matches("1") needs the whole stored string to equal "1", so a missing or other value
        // leaves night mode at its default.
        if(appSetting.getValue() != null && appSetting.getValue().matches("1")){
            // The night-mode flag is stored before the shared store's setup call and before any
            // tab colouring below.
            VariableStore.getInstance().setNightMode(true);
        }
        // Tags are read before the adapter is built, since moveToTag later maps a tag to a pager
        // position through the shared tag selection.
        ReadTags.read(this);
        VariableStore.getInstance().setup(this);
        VariableStore.getInstance().setRootViewController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_view);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new DakkePageAdaptor(getSupportFragmentManager());

        pager.setAdapter(adapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);

        tabs.setIndicatorColor(Color.TRANSPARENT);
        tabs.setTextColor(VariableStore.getInstance().getRedColour());
        tabs.setBackgroundColor(VariableStore.getInstance().whiteColour());
        tabs.setDividerColor(VariableStore.getInstance().whiteColour());
        // A fixed 20 dp size, converted to pixels for this screen's density; see dpToPx.
        tabs.setTextSize(dpToPx(20));
        tabs.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Bahij_Yekan-Bold.ttf"), Typeface.NORMAL);
        // Registers this activity so the strip forwards page events to onPageSelected, which
        // recolours the tab titles.
        tabs.delegatePageListener = this;

        // The strip's first child is assumed to be the row of tab title TextViews; each child is
        // cast, so any other view type there would throw.
        mTabsLinearLayout = ((LinearLayout) tabs.getChildAt(0));
        for (int i=0; i<mTabsLinearLayout.getChildCount(); i++) {
            TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);
            // Initial colouring matches onPageSelected for position 0: the first tab red, every
            // other tab gray.
            if(i == 0) {
                textView.setTextColor(VariableStore.getInstance().getRedColour());
            }else{
                textView.setTextColor(VariableStore.getInstance().getGrayColour());
            }
        }

        context = getApplicationContext();
        // setupApp needs the context field above to be set, because it builds the selection
        // controllers and reads the country setting with it.
        setupApp();
        newsId = getIntent().getStringExtra("newsId"); //if it is null, then the key was not found
        if (newsId != null && newsId.length() > 0){
            // An intent carrying an id opens that item straight away; moveToNewsId decides between
            // a topic screen and a single-item fetch.
            moveToNewsId(newsId);
        }
    }



    private void moveToNewsId(String id){
        // String.matches is a full regex match, so only these five exact keywords go to a named
        // screen, with the keyword used as both arguments; any other id is treated as an item id
        // and fetched by ReadOneNewsTitle.
        if (id.matches("ورزش") || id.matches("اقتصاد") || id.matches("قیمت") ||
        id.matches("لیگ") || id.matches("نتایج")){
            ShareCalculation.moveToScreen(id, id, null, null);
        }else {
            ReadOneNewsTitle readOneNewsTitle = new ReadOneNewsTitle(this, id);
            readOneNewsTitle.execute();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repaints every tab title so only the selected position is red; with three tabs and
        // position 2, titles 0 and 1 turn gray and title 2 turns red.
        for (int i=0; i<mTabsLinearLayout.getChildCount(); i++) {
            TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);
            if(i == position) {
                textView.setTextColor(VariableStore.getInstance().getRedColour());
            }else{
                textView.setTextColor(VariableStore.getInstance().getGrayColour());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Jumps the pager to a tag's page, but only when the tag is currently selected; the index from
     * the tag selection is used directly as the pager position.
     */
    public void moveToTag(String tag){
        Answers.getInstance().logCustom(new CustomEvent("Tag Selected")
                .putCustomAttribute("Custom String", "Tag")
                .putCustomAttribute("Custom Number", tag));
        if(VariableStore.getInstance().getTagSelection().isSelected(tag)){
            int index = VariableStore.getInstance().getTagSelection().getIndex(tag);
            pager.setCurrentItem(index, true);
        }
    }

    private void setupApp(){
        // This font is stored first because the search and settings buttons below read it back
        // with getIconFont2.
        VariableStore.getInstance().setIconFont2(Typeface.createFromAsset(getAssets(), "fonts/UICons.ttf"));

        navigationFont = Typeface.createFromAsset(getAssets(), "fonts/Bahij_Yekan-Bold.ttf");
        // The bold font must be stored before the toolbar title below reads it back.
        VariableStore.getInstance().setBahijiYekanBoldFont(navigationFont);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        TextView textSearch = (TextView) findViewById(R.id.search_text);
        // The text is a single glyph from the icon font set just above, padded with spaces to
        // widen the tap area.
        textSearch.setText("  \ue86f ");
        textSearch.setTextColor(VariableStore.getInstance().redColour());
        textSearch.setTypeface(VariableStore.getInstance().getIconFont2());
        textSearch.setTextSize(30);
        textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getApplicationContext(), SearchViewController.class);
                startActivity(mainIntent);
            }
        });

        TextView textGear = (TextView) findViewById(R.id.setting_text);
        textGear.setText(" \ue810  ");
        textGear.setTextColor(VariableStore.getInstance().redColour());
        textGear.setTypeface(VariableStore.getInstance().getIconFont2());
        textGear.setTextSize(30);
        textGear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getApplicationContext(), SettingViewController.class);
                startActivity(mainIntent);
            }
        });

        TextView textTitle = (TextView) findViewById(R.id.toolbar_title);
        textTitle.setText("دکه");
        textTitle.setTextColor(VariableStore.getInstance().redColour());
        textTitle.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        textTitle.setTextSize(24);
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the adapter for the fragment at the current page and scrolls it to the top
                // only if it is a news list; other page types ignore the tap.
                Fragment item =  adapter.getItem(pager.getCurrentItem());
               if(item instanceof NewsListFragment){
                   ((NewsListFragment) item).scrollTop();
               }
            }
        });

        MagnetSDK.initialize(this.getApplicationContext());
        MagnetSDK.getSettings().setTestMode(false);
        MagnetSDK.getSettings().setSound(false);

        Fabric.with(this, new Crashlytics());

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The disk cache size is 1024*1024*2000 = 2,097,152,000 bytes, just under the int limit of
        // 2,147,483,647, so the product does not overflow.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(10)
                .memoryCacheSizePercentage(80)
                .diskCacheSize(1024*1024*2000)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(displayImageOptions).build();

        // The image loader singleton must be set up before any list starts loading images through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

        AppSetting countryAppSetting = new AppSetting();
        countryAppSetting.load("SelectedCountry", context);
        String selectedCountry = countryAppSetting.getValue();
        // An empty or missing country setting leaves the flag as it is; otherwise the flag is true
        // only when the lowercased value is exactly "af".
        if(selectedCountry != null && selectedCountry.length() > 0) {
            VariableStore.getInstance().setAf_country(selectedCountry.toLowerCase().matches("af"));
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        VariableStore.getInstance().setScreenSize(screenSize);
        // Four selection controllers are kept: the first boolean picks source versus topic, the
        // second picks the af variant, giving the four combinations stored separately.
        VariableStore.getInstance().setSourceSelectionController(new SourceSelectionController(context, true, false));
        VariableStore.getInstance().setTopicSelectionController(new SourceSelectionController(context, false, false));
        VariableStore.getInstance().setAf_sourceSelectionController(new SourceSelectionController(context, true, true));
        VariableStore.getInstance().setAf_topicSelectionController(new SourceSelectionController(context, false, true));
        VariableStore.getInstance().setBookmarks(new Bookmarks(context));
        final float density = getApplicationContext().getResources().getDisplayMetrics().density;
        VariableStore.getInstance().setDensity(density);
        VariableStore.getInstance().setIconFont(Typeface.createFromAsset(getAssets(), "fonts/uiicon.ttf"));

        VariableStore.getInstance().setHoloIconFont(Typeface.createFromAsset(getAssets(), "fonts/holo-icon-font.ttf"));


        navigationFontRegular = Typeface.createFromAsset(getAssets(), "fonts/Bahij_Yekan-Regular.ttf");
        VariableStore.getInstance().setBahijiYekanFont(navigationFontRegular);

        VariableStore.getInstance().setxArshiaFont(Typeface.createFromAsset(getAssets(), "fonts/BArshia.ttf"));

        // Fetches ad data asynchronously; on success the parsed map replaces the stored one, and
        // on error nothing is stored, so readers must handle an unset map.
        ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(ReadNewsList.GetUrlBase() + "/v1.0/news_get_ads/")
                .setPriority(Priority.HIGH);
        ANRequest request = getRequestBuilder.build();
        request.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String responseString) {
                VariableStore.getInstance().setAdMap(ReadAds.readJsonAd(responseString));
            }

            @Override
            public void onError(ANError anError) {
            }
        });

        // Fetches the newest published version number; the update dialog appears only when the
        // JSON status is exactly "1" and the "android" field is positive.
        ANRequest.GetRequestBuilder getVersion = AndroidNetworking.get(ReadNewsList.GetUrlBase() + "/v1.0/settings_version/")
                .setPriority(Priority.MEDIUM);
        ANRequest requestV = getVersion.build();
        requestV.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String responseString) {
                try{
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");
                    if(status != null && status.toLowerCase().matches("1")){
                        int newestVersion = jsonObject.getInt("android");
                        if(newestVersion >0) {
                            PackageInfo pInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
                            String version = pInfo.versionName;
                            // Only the second dot-separated part of versionName is compared: for
                            // "1.12.3" it is 12, so a server value of 13 shows the dialog and 12
                            // does not. A name without a dot or a non-numeric part throws and ends
                            // in the catch below.
                            String[] versionNumber = version.split("\\.");
                            Integer myVersion = Integer.parseInt(versionNumber[1]);
                            if (myVersion < newestVersion) {
                                // Built on the activity itself, not the application context,
                                // because a dialog needs an activity window.
                                AlertDialog.Builder builder = new AlertDialog.Builder(RootViewController.this);
                                builder.setTitle("دریافت آخرین ورژن");
                                builder.setMessage("اپلیکیشن شما به روز نیست. لطفا بروزرسانی کنید.")
                                        .setPositiveButton("بروزرسانی", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                                    int versionCode = pInfo.versionCode;
                                                    // versionCode modulo 3 picks the store to open: code
                                                    // 7 gives 1 and opens the store app by package, code
                                                    // 9 gives 0 and opens the second store's web page,
                                                    // and code 8 gives 2 and opens the Google Play page.
                                                    if (versionCode % 3 == 1) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse("bazaar://details?id=co.valvirel.dakke"));
                                                        intent.setPackage("com.farsitel.bazaar");
                                                        startActivity(intent);
                                                    } else if (versionCode % 3 == 0) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/Appdetail.aspx?id=co.valvirel.dakke/"));
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.valvirel.dakke"));
                                                        startActivity(intent);
                                                    }
                                                } catch (Exception ex) {
                                                    // not found
                                                }
                                            }
                                        })
                                        .setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.setIcon(R.drawable.dakkeicon);
                                builder.create().show();
                            }
                        }
                    }
                }catch (Exception ex){
                    System.out.println(ex.toString());
                }
            }

            @Override
            public void onError(ANError anError) {
            }

        });
    }

    /**
     * Opens the detail screen with the selected item passed as the "SelectedNews" extra.
     */
    public void openNews(NewsTitle selectedNews){
        Intent mainIntent = new Intent(this, NewsDetailsViewController.class);
        mainIntent.putExtra("SelectedNews", selectedNews);
        startActivity(mainIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When another screen flags an app update, the pager gets a fresh adapter, the flag is
        // cleared so the check does not loop, and the activity finishes and restarts with its
        // current intent.
        if(VariableStore.getInstance().getUpdateApp()){
            adapter = new DakkePageAdaptor(getSupportFragmentManager());
            pager.setAdapter(adapter);
            VariableStore.getInstance().setUpdateApp(false);
            finish();
            startActivity(getIntent());
        }
        // Runs on every resume, so the notification warning can show again each time the activity
        // returns.
        isGooglePlayServicesAvailable();
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        // Only cancelled, missing or disabled services count as unavailable; the dialog appears
        // only for statuses the library reports as user-resolvable, while false is returned for
        // all three.
        if(status == ConnectionResult.CANCELED || status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_DISABLED) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("دریافت نوتیفیکیشن");
                builder.setMessage("دستگاه شما مجهز به Google Play Services نیست. از این رو امکان دریافت نوتیفیکشن را ندارید");
                builder.setIcon(R.drawable.dakkeicon);
                builder.show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called when the link session is ready; with no error, a non-null link object and the
        // gate open, its "item_id" metadata is taken out and opened. The gate then closes even if
        // no id was present.
        Branch.BranchUniversalReferralInitListener branchUniversalReferralListener = new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                if (error == null) {
                    if (branchUniversalObject != null && canOpenBranch) {
                        String news_id = "";

                        if (branchUniversalObject.getMetadata().containsKey("item_id")) {
                            news_id = branchUniversalObject.getMetadata().get("item_id");
                            // The key is removed from the metadata after it is read, so the same
                            // object does not yield the id a second time.
                            branchUniversalObject.getMetadata().remove("item_id");
                            moveToNewsId(news_id);
                        }

                        canOpenBranch = false;
                    }
                }
            }
        };

        Branch branch = Branch.getInstance();

        // Initialize session
        branch.initSession(branchUniversalReferralListener, this.getIntent().getData(), this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets later getIntent calls, such as the session start in
        // onStart and the restart in onResume, see the newest launch data.
        this.setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed(){
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With fragments on the back stack, the shared store's last-fragment name decides: an
        // empty name closes the activity, otherwise the name and the top back-stack entry are both
        // removed so the two stay in step.
        if(count > 0){
            String fragment = VariableStore.getInstance().getLastFragment();
            if(fragment.matches("")){
                exist();
            }else{
                VariableStore.getInstance().removeLastFragment();
                getSupportFragmentManager().popBackStack();
            }
        }else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            // First press only: set the flag, show the hint toast, and schedule the reset 3000 ms
            // later on this thread's looper.
            this.doubleBackToExitPressedOnce = true;
            showToast();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    private int dpToPx(int dp) {
        // densityDpi over 160 gives the scale factor; 20 dp at 320 dpi is 20 * 2 = 40 px, and the
        // cast drops any fraction, so 20 dp at 240 dpi gives 30 px.
        return (int) (dp * (getApplication().getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public void showToast() {
        Handler handler =  new Handler();
        // Posted to the current thread's handler so the toast is built and shown on a later pass
        // of the message loop; its message view is recoloured white on red.
        handler.post(new Runnable(){
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), "لطفا برای خروج دوباره کلیک خروج را فشار دهید", Toast.LENGTH_SHORT);
                TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
                text.setTextColor(VariableStore.getInstance().whiteColour());
                toast.getView().setBackgroundColor(VariableStore.getInstance().redColour());
                toast.show();
            }
        });
    }

    /**
     * Closes this activity; called from onBackPressed when the last-fragment name is empty.
     */
    public void exist(){
        finish();
    }
}
