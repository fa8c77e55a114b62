/*
 * Shows a paged, pull-to-refresh list of news titles for one tag, one source, or the default front
 * page, chosen by the fragment arguments. onViewCreated wires the views and starts the first load
 * through refresh(). Each page is fetched by readNewsList when NewCacheVersion is on and by a
 * ReadNewsTitles task otherwise, and both paths end in updateList, which merges into fullList,
 * rebuilds filerList through filterFullList and binds a new NewsCell adapter. Scroll, refresh and
 * load callbacks share isUpdatig, pageCount and hasMore so that one load runs at a time and the
 * right page is asked for. In the old cache mode the list, seen-name set and page count also live
 * in the VariableStore singleton, and the front page's first load result starts device
 * registration and background setting tasks once.
 */
package views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.CallApiBackground;
import dataModels.CheckIP;
import dataModels.DeleteEndpointApi;
import dataModels.NewsTitle;
import dataModels.ReadAds;
import dataModels.ReadNewsList;
import dataModels.ReadNewsTitles;
import dataModels.ReadSetting;
import dataModels.SettingManager;

import generals.RegisterDevice;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import share.ShareCalculation;
import share.VariableStore;

public class NewsListFragment extends Fragment {

    /**
     * Rebuilt as a new NewsCell each time a page is shown, not updated in place.
     */
    private NewsCell mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Pixel top margin of segmentLayout on a separate page; topMargin is kept between 0 and
     * maxTopMargin (60 dp) as the app bar moves.
     */
    int maxTopMargin,topMargin;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Every accepted title in arrival order across all loaded pages; replaced when page 0 arrives.
     */
    private List<NewsTitle> fullList ;
    /**
     * The subset of fullList actually bound to the adapter, rebuilt by filterFullList.
     */
    private List<NewsTitle> filerList;
    /**
     * Names already in fullList, used to drop titles repeated on later pages.
     */
    private Set<String> viewDic;
    /**
     * Index of the last requested page; 0 makes updateList replace the list instead of appending.
     */
    private int pageCount = 0;
    CircleProgressBar progress;
    /**
     * hasMore turns false after an empty page, which stops scroll paging until refresh sets it
     * back to true.
     */
    boolean loading,hasMore;
    /**
     * Guards against overlapping loads. It is set before each fetch and cleared 2 s after a
     * render or a failed fetch, so both paging and pull-to-refresh are ignored while it is true.
     */
    private boolean isUpdatig;
    Context context;
    /**
     * isSeparatePage is true when a title was passed in and enables the sliding segment bar;
     * isLatestMode comes from the two radio buttons and is sent with the new cache query.
     */
    boolean isSeparatePage,isLatestMode;
    RelativeLayout segmentLayout;
    private NewsListFragment fragment;
    LinearLayout progressLayout;
    ImageView progressImage;
    public boolean isDestroyed ;
    SegmentedGroup segmentedGroup;
    GoogleCloudMessaging gcm;
    String regid;
    /**
     * Set only for the front page (no tag and no source) and cleared once the background tasks in
     * updateList have run.
     */
    boolean readBackGroundUpdate = false;
    /**
     * Last AppBarLayout offset seen, used to work out how far it moved between callbacks.
     */
    int topYPosition = 0;
    private String tag = null,source =null,titleString;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each key only replaces the null default when present and non-null; with no arguments the
        // fragment stays in front-page mode.
        Bundle arguments = this.getArguments();
        if(arguments != null)
        {
            if(arguments.containsKey("tag")) {
                String tag = arguments.getString("tag");
                if(tag != null)
                    this.tag = tag;
            }
            if(arguments.containsKey("source")) {
                String source = arguments.getString("source");
                if(source != null)
                    this.source = source;
            }
            if(arguments.containsKey("titleString")) {
                String titleString = arguments.getString("titleString");
                if(titleString != null)
                    this.titleString = titleString;
            }
        }
        // Kept for the load callbacks and background tasks, which run after this method has
        // returned.
        context = getContext();
        return inflater.inflate(R.layout.news_list_fragment,container,false);
    }
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Lets the first scroll to the bottom request page 1.
        hasMore = true;
        fragment = this;
        progress = (CircleProgressBar) view.findViewById(R.id.progressBar);
        progress.onAnimationStart();
        progress.setColorSchemeColors( VariableStore.getInstance().redColour());
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBarLayout);
        progressImage = (ImageView) view.findViewById(R.id.progressBarImage);
        // With no logo image name (null or empty) the image is hidden and the layout padded
        // instead; at density 2 the left padding is 90 px, while the right padding is a fixed 45
        // px.
        if(VariableStore.getInstance().getLogoAdImageName()==null || VariableStore.getInstance().getLogoAdImageName().matches(""))
        {
            progressImage.setVisibility(View.GONE);
            int pixel= (int)(45 * context.getResources().getDisplayMetrics().density);
            progressLayout.setPadding(pixel,0,45,0);
        }
        else {
            // The logo is fetched asynchronously from the routed ads URL with the image name
            // appended.
            String imageUrl = SettingManager.route("http://app.example/ads/") + VariableStore.getInstance().getLogoAdImageName();
            ImageLoader.getInstance().displayImage(imageUrl, progressImage);
        }
        setProgressBarVisibility(View.INVISIBLE);

        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segmented2);
        segmentedGroup.setTintColor(VariableStore.getInstance().getRedColour());
        RadioButton button = (RadioButton)view.findViewById(R.id.button1);
        button.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        // The first segment starts checked, matching the default isLatestMode of false.
        button.setChecked(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each segment sets the mode and reloads from page 0.
                isLatestMode = false;
                refresh();
            }
        });
        RadioButton button2 = (RadioButton)view.findViewById(R.id.button2);
        button2.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLatestMode = true;
                refresh();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list and pull-to-refresh stay disabled until updateList or a failed fetch turns them
        // back on.
        mRecyclerView.setEnabled(false);
        mRecyclerView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a load is running; on the front page the ads are read again before
                // the reload.
                if(!isUpdatig)
                {
                    if(fragment.tag==null && fragment.source == null) {
                        ReadAds readAds = new ReadAds();
                        readAds.execute();
                    }
                    refresh();
                }

            }
        });
        mSwipeRefreshLayout.setEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout)view.findViewById(R.id.toolbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets fall as the bar collapses, so delY is positive when collapsing. With
                // maxTopMargin 120 px, going from offset 0 to -20 gives delY 20, margin 120 to 100
                // and alpha down by 0.1; expanding again grows the margin back to 120 and resets
                // alpha to 1.
                if(isSeparatePage) {
                    int delY = topYPosition - verticalOffset;
                    if (delY > 0 && topMargin > 0) {
                        topMargin -= delY;
                        topMargin = Math.max(0, topMargin);
                        setMargin(topMargin);
                    } else if (delY < 0 && topMargin < maxTopMargin) {
                        topMargin -= delY;
                        topMargin = Math.min(maxTopMargin, topMargin);
                        setMargin(topMargin);
                    }
                    if (delY < 0) {
                        segmentedGroup.setAlpha(1);
                    } else {
                        float alpha = segmentedGroup.getAlpha();
                        if (alpha > 0)
                            alpha = alpha - ((float) delY) / 200;
                        segmentedGroup.setAlpha(Math.max(0, alpha));
                    }
                    topYPosition = verticalOffset;
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up restores full opacity; scrolling down fades by dy/200 per event, so
                // dy 50 removes 0.25, floored at 0.
                if(dy < 0) {
                    segmentedGroup.setAlpha(1);
                }
                else {
                    float alpha = segmentedGroup.getAlpha();
                    if(alpha>0)
                        alpha = alpha - (float)dy/200;
                    segmentedGroup.setAlpha(Math.max(0,alpha));
                }
                if(!isUpdatig && hasMore) {
                    int visibleItemCount;
                    int bottomGap;
                    visibleItemCount = recyclerView.getChildCount();
                    // distance between the last child's bottom and the visible bottom edge
                    bottomGap =recyclerView.getChildAt(visibleItemCount - 1).getBottom()-(recyclerView.getHeight()+recyclerView.getScrollY());

                    // The end is reached when the last child's bottom meets the visible bottom
                    // exactly. pageCount is raised before the fetch, and readNewsList lowers it
                    // again if the request fails.
                    if (bottomGap == 0) {
                        pageCount++;
                        setProgressBarVisibility(View.VISIBLE);
                        mRecyclerView.setEnabled(false);
                        isUpdatig = true;
                        // The same NewCacheVersion choice of fetch path is made in refresh.
                        if(VariableStore.getInstance().NewCacheVersion())
                            readNewsList(pageCount,fragment.tag,fragment.source,isLatestMode);
                        else {
                            ReadNewsTitles newsTitles = new ReadNewsTitles(fragment, pageCount);
                            newsTitles.execute();
                        }
                    }
                }
            }
        });
        // In the old cache mode the shared state is restored so a recreated fragment can show
        // cached results without a reload.
        if(!VariableStore.getInstance().NewCacheVersion()) {
            fullList = VariableStore.getInstance().getFullList();
            viewDic = VariableStore.getInstance().getViewDic();
            pageCount = VariableStore.getInstance().getPageCount();
            filterFullList();
        }

        // Set before the first load so that scrolling or pulling cannot start a second one;
        // finishedUpdating clears it.
        isUpdatig = true;
        if(this.tag ==null && this.source == null) {
            readBackGroundUpdate = true;
        }
        // With cached matches, fullList is passed back through updateList to rebuild the adapter;
        // names already in viewDic are not added twice.
        if(filerList==null || filerList.size()==0) {
            refresh();
        }
        else
        {
            updateList(fullList);
        }
        AppBarLayout ab = (AppBarLayout) view.findViewById(R.id.toolbar_layout);
        ab.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        Toolbar tb = (Toolbar) view.findViewById(R.id.main_toolbar);
        tb.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        // A title marks a separate page: the toolbar gets the title and a back icon, and the
        // segment bar starts fully lowered. Without one, the app bar, toolbar and title are
        // hidden.
        if(this.titleString != null && this.titleString.length()>0)
        {
            TextView title = (TextView)view.findViewById(R.id.toolbar_title);
            title.setText(titleString);
            title.setTextColor(VariableStore.getInstance().redColour());
            title.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
            title.setTextSize(24);
            TextView backText = (TextView)view.findViewById(R.id.back_text);
            backText.setText(" "+getString(R.string.icon_back) +"   ");
            backText.setTextColor(VariableStore.getInstance().redColour());
            backText.setTypeface(VariableStore.getInstance().getHoloIconFont());
            backText.setTextSize(30);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back is handed to the root view controller's onBackPressed.
                    VariableStore.getInstance().getRootViewController().onBackPressed();
                }
            });
            isSeparatePage = true;
            segmentLayout =(RelativeLayout)view.findViewById(R.id.segmentLayout);
            maxTopMargin = dpToPx(60);
            topMargin = maxTopMargin;
            setMargin(topMargin);
        }
        else {
            TextView title = (TextView)view.findViewById(R.id.toolbar_title);
            ab.setVisibility(View.GONE);
            tb.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the topMargin field to segmentLayout and asks for a new layout so that it takes
     * effect. It may only be called on a separate page, since segmentLayout is assigned only
     * there.
     */
    private void setMargin(int margin) {
        ((ViewGroup.MarginLayoutParams) segmentLayout.getLayoutParams()).topMargin = topMargin;
        segmentLayout.requestLayout();
    }
    /**
     * Does the same scroll and fade reset as refresh, without reloading.
     */
    public void scrollTop(){
        segmentedGroup.setAlpha(1);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.scrollTo(0,0);
        mRecyclerView.setEnabled(false);
    }
    /**
     * Scales by densityDpi/160, so 60 dp at 480 dpi gives 180 px; it needs the fragment to be
     * attached to an activity.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }
    /**
     * Resets paging to page 0, so updateList replaces the list, then fetches the first page in the
     * current mode with the controls disabled.
     */
    private void refresh()
    {
        setProgressBarVisibility(View.VISIBLE);
        pageCount = 0;
        loading = true;
        hasMore = true;
        segmentedGroup.setAlpha(1);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.scrollTo(0,0);
        mRecyclerView.setEnabled(false);
        if(VariableStore.getInstance().NewCacheVersion())
            readNewsList(0,tag,source,isLatestMode);
        else {
            ReadNewsTitles newsTitles = new ReadNewsTitles(this, 0);
            newsTitles.execute();
        }
    }
    private void setProgressBarVisibility(int visible)
    {
        progressLayout.setVisibility(visible);
    }
    /**
     * New cache mode fetch. On error only the controls are turned back on (a failed page is asked
     * for again on the next scroll), the list is left as it was, and no dialog is shown.
     */
    private void readNewsList(int pageNumber,final String  tag,final String source,final boolean isLatestMode) {
        // The stored selected country is read on every fetch and sent with the query.
        AppSetting appSetting = new AppSetting();
        appSetting.load("SelectedCountry",context);
        String countryName = appSetting.getValue();
        AndroidNetworking.get(ReadNewsList.GetQuery(context, tag,source,pageNumber, isLatestMode,countryName))
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String NewsString) {
                        // Parsed titles go to updateList, the same entry point the ReadNewsTitles
                        // path uses.
                        List<NewsTitle> newsTitles = ReadNewsList.ParsJsonNews(context,NewsString);
                        updateList(newsTitles);
                    }
                    @Override
                    public void onError(ANError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        mRecyclerView.setEnabled(true);
                        setProgressBarVisibility(View.INVISIBLE);
                        loading = false;
                        // Failing on page 3 leaves pageCount at 2, so the next bottom scroll asks
                        // for page 3 again.
                        if (pageNumber > 0) pageCount = pageNumber - 1;
                        finishedUpdating();
                    }
                });
    }

    /**
     * Takes one page of results. On page 0 it replaces the list, and on later pages it appends
     * only entries with a non-empty name not seen before. An empty page sets hasMore to false, and
     * an empty first page shows the retry dialog. It does nothing once mRecyclerView is null.
     */
    public void updateList(List<NewsTitle> newsTitles){

        if(mRecyclerView!=null) {
            setProgressBarVisibility(View.INVISIBLE);
            loading = false;
            if (newsTitles.size() == 0) {
                hasMore = false;
            }
            // Page 0 starts a fresh list and seen set, dropping earlier results.
            if (pageCount == 0) {
                fullList = new ArrayList<NewsTitle>();
                viewDic  = new HashSet<String>();
            }
            // Restored shared state can be null, so empty containers are created before merging.
            if(viewDic == null)
                viewDic  = new HashSet<String>();
            if(fullList==null)
                fullList = new ArrayList<NewsTitle>();
            if (newsTitles != null && newsTitles.size() > 0) {
                if(!VariableStore.getInstance().NewCacheVersion())
                {
                    // Old cache mode keeps a shared dictionary by news key; when a key already
                    // exists, the old entry copies its data into the new title before the new
                    // title replaces it. The dictionary is updated even for names already in
                    // viewDic.
                    Dictionary<String,NewsTitle> dicNewsInfo = VariableStore.getInstance().getFullListDictionary();
                    if(dicNewsInfo==null){
                        dicNewsInfo = new Hashtable<String,NewsTitle>();
                    }
                    for (NewsTitle newsTitle : newsTitles) {
                        if(newsTitle.name!=null && !newsTitle.name.matches("")) {

                            if(!viewDic.contains(newsTitle.name)) {
                                fullList.add(newsTitle);
                                viewDic.add(newsTitle.name);
                            }
                            if(dicNewsInfo.get(newsTitle.getNewsKey())!=null)
                            {
                                dicNewsInfo.get(newsTitle.getNewsKey()).copyToNews(newsTitle);
                            }
                            dicNewsInfo.put(newsTitle.getNewsKey(),newsTitle);
                        }
                    }
                    VariableStore.getInstance().setFullListDictionary(dicNewsInfo);
                    if(!VariableStore.getInstance().NewCacheVersion())
                    {
                        VariableStore.getInstance().setFullList(fullList);
                        VariableStore.getInstance().setViewDic(viewDic);
                    }
                }
                else
                {
                    // New cache mode only removes titles with empty or repeated names.
                    for (NewsTitle newsTitle : newsTitles) {
                        if(newsTitle.name!=null && !newsTitle.name.matches("") && !viewDic.contains(newsTitle.name)) {
                            fullList.add(newsTitle);
                            viewDic.add(newsTitle.name);
                        }
                    }
                }
                filterFullList();
                // In the old cache mode, with two or fewer matches the page is not shown and the
                // next page is fetched straight away to fill the list.
                if(filerList.size()<=2 && !VariableStore.getInstance().NewCacheVersion()) {
                    // Posted so the refresh spinner is set from the view's message queue.
                    // isUpdatig stays true through this chained fetch, since finishedUpdating is
                    // not called on this branch.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    pageCount++;
                    ReadNewsTitles newsTitlesTask = new ReadNewsTitles(this, pageCount);
                    newsTitlesTask.execute();
                }
                else
                {
                    // The scroll position is saved before the adapter is swapped and restored
                    // after, so appending a page keeps the user's place.
                    Parcelable state = mLayoutManager.onSaveInstanceState();

                    mRecyclerView.setEnabled(true);
                    mRecyclerView.setItemViewCacheSize(25);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    // The ad key is "-1" for the front page, otherwise the Base64 of the UTF-8
                    // tag, or of the source, which wins if both are set. Base64.DEFAULT output
                    // ends in a newline, and removing every newline gives a one-line key.
                    String tagcode = "-1";
                    if(tag!=null){
                        try {
                            String tagEncode= Base64.encodeToString(tag.getBytes("UTF-8"), Base64.DEFAULT);
                            if(tagEncode.endsWith("\n")) {
                                tagEncode = tagEncode.replace("\n","");
                            }
                            tagcode = tagEncode;
                        }catch (Exception ex){}
                    }
                    if(source!=null){
                        try {
                            String sourceEncode= Base64.encodeToString(source.getBytes("UTF-8"), Base64.DEFAULT);
                            if(sourceEncode.endsWith("\n")) {
                                sourceEncode = sourceEncode.replace("\n","");
                            }
                            tagcode = sourceEncode;
                        }catch (Exception ex){}
                    }
                    // The adapter gets the tag itself, an empty name on source pages, or a fixed
                    // front-page label when neither is set.
                    String tagName = tag;
                    if(tag==null) {
                        if(source!=null)
                            tagName = "";
                        else
                            tagName = "پیشخوان";
                    }
                    mAdapter = new NewsCell(getActivity(),filerList, VariableStore.getInstance().getAdMap().get(tagcode),tagName);
                    mRecyclerView.setAdapter(mAdapter);
                    mLayoutManager.onRestoreInstanceState(state);
                    finishedUpdating();
                    if(!VariableStore.getInstance().NewCacheVersion()) {
                        // Stores the page count so a recreated fragment resumes paging from here.
                        VariableStore.getInstance().setPageCount(pageCount);
                    }
                }
            } else {
                // An empty or null page turns the controls back on. The retry dialog, whose button
                // calls refresh, is shown only for page 0; on later pages an empty result just
                // ends paging.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                mRecyclerView.setEnabled(true);
                finishedUpdating();
                AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
                builder.setTitle("خطا");
                builder.setMessage("اتصال به اینترنت ممکن نیست");
                builder.setIcon(R.drawable.dakkeicon);
                builder.setPositiveButton("تلاش دوباره", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refresh();
                        dialog.cancel();
                    }
                });

                if (pageCount == 0) builder.show();
            }

            // Runs once per fragment on the front page, after its first load result, whether or
            // not it had titles.
            if(readBackGroundUpdate) {
                if(this.context==null)
                    return;
                SharedPreferences prefs = ShareCalculation.getGCMPreferences(this.context);
                gcm = GoogleCloudMessaging.getInstance(this.context);
                regid = ShareCalculation.getRegistrationId(this.context);
                long LastOnlineTime = prefs.getLong("LastOnlineTime", 0);
                // A stored id of "-1" deletes the endpoint and clears regid, which forces a new
                // registration below.
                if(regid.matches("-1")){
                    DeleteEndpointApi deleteEndpointApi = new DeleteEndpointApi(this.context);
                    deleteEndpointApi.execute();
                    regid="";
                }
                // Registers again when there is no id or the last launch was over 25 days ago
                // (2,160,000 s); a LastOnlineTime of 0, never saved, does not count as expired.
                // Otherwise the id is stored and the background API is called.
                if (regid.isEmpty() || (LastOnlineTime >0 && System.currentTimeMillis() / 1000 - LastOnlineTime > 25 * 24 * 3600)) {
                    RegisterDevice task = new RegisterDevice(getActivity(), "");
                    task.execute();
                } else {

                    VariableStore.getInstance().setEndpointARN(regid);
                    CallApiBackground bkg = new CallApiBackground(this.context);
                    bkg.execute();
                }

                // The timestamp is saved in seconds after the check, so the 25-day window is
                // measured from the previous launch; commit writes synchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("LastOnlineTime", System.currentTimeMillis() / 1000);
                editor.commit();
                VariableStore.getInstance().getSettingManager(this.context);
                CheckIP checkIP = new CheckIP(this.context);
                checkIP.execute();

                ReadSetting readSetting = new ReadSetting(this.context);
                readSetting.execute();
                readBackGroundUpdate = false;
            }
        }
    }

    /**
     * The Handler is bound to the calling thread's Looper, and events that arrive before the
     * runnable runs still see isUpdatig as true.
     */
    private void finishedUpdating(){
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                isUpdatig = false;
            }
        };
        handler.postDelayed(r, 2000);
    }
    /**
     * In new cache mode the server result is shown as is. In old cache mode the fixed latest-news
     * tag shows everything newest first, a tag keeps titles whose tags contain it, a source keeps
     * titles with an equal source, and the front page keeps titles with Rank above 2.
     */
    public void filterFullList(){
        filerList = new ArrayList<NewsTitle>();
        if(fullList!=null) {
            if(!VariableStore.getInstance().NewCacheVersion()) {
                if(this.tag != null && this.tag.matches("جدیدترین")) {
                    for (NewsTitle newsTitle : fullList) {
                        filerList.add(newsTitle);
                    }
                    // Sorts descending by time, so a title with time 200 comes before one with
                    // time 100.
                    Collections.sort(filerList, new Comparator<NewsTitle>() {
                        public int compare(NewsTitle object1, NewsTitle object2) {
                            if(object1.time>object2.time)
                                return -1;
                            else if(object1.time<object2.time)
                                return 1;
                            else
                                return 0;
                        }
                    });
                }else {
                    for (NewsTitle newsTitle : fullList) {
                        if(this.tag!=null)
                        {
                            for(String tag : newsTitle.tags){
                                if(tag.equals(this.tag))
                                    filerList.add(newsTitle);
                            }
                        }
                        else if(this.source !=null)
                        {
                            if(this.source.equals(newsTitle.source))
                                filerList.add(newsTitle);
                        }
                        else if (newsTitle.Rank > 2) {
                            filerList.add(newsTitle);
                        }
                    }
                }
            }
            else
            {
                for (NewsTitle newsTitle : fullList) {
                        filerList.add(newsTitle);
                }
            }
        }
    }

    public void onDestroy() {
        // Set before the framework teardown; the flag is public so other code can check it.
        this.isDestroyed =true;
        super.onDestroy();
    }

}
