/*
 * Runs a paged news search and shows the accumulated results in a RecyclerView. Submitting a query
 * resets the paging state and asks SearchNews for page 0. Scrolling to the bottom asks for the
 * next page of the same query. updateList takes each returned page, appends it to fullNewsList and
 * rebuilds the adapter. isUpdatig keeps only one request outstanding at a time, and hasMore stops
 * paging once a page comes back empty.
 */
package views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dataModels.NewsTitle;
import dataModels.SearchNews;

import java.util.ArrayList;
import java.util.List;

import share.VariableStore;

public class SearchViewController extends Activity{

    RecyclerView mRecyclerView;
    private NewsCell mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout rootLayout;
    /**
     * Held so the anonymous listeners can pass the Activity to SearchNews, since inside them
     * "this" refers to the listener.
     */
    private SearchViewController activity;
    EditText inputSearch;
    /**
     * List size at the moment the last next-page request was made, so one scroll position triggers
     * at most one request.
     */
    private int preLast;
    private String queryString;
    SearchView searchView;
    List<NewsTitle> fullNewsList;
    /**
     * True while a page request is outstanding; set before each SearchNews call and cleared at the
     * start of updateList.
     */
    boolean isUpdatig;
    /**
     * Becomes false when a null or empty page arrives, ending paging until a new query is
     * submitted.
     */
    boolean hasMore;
    /**
     * Zero-based page index sent with each request.
     */
    private int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view);
        fullNewsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Enabled again only by updateList, once a page has come back.
        mRecyclerView.setEnabled(false);


        activity = this;
        hasMore = true;


        rootLayout = (LinearLayout)this.findViewById(R.id.root_setting_layout);
        rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        searchView = (SearchView) findViewById(R.id.searchView);
        if(VariableStore.getInstance().getNightMode()){
            searchView.setBackgroundColor(Color.argb(255,105,105,105));
        }
        searchView.setQueryHint("جستجو");
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit that arrives while a request is still outstanding is ignored, so a new
                // query cannot mix with a page that is still loading.
                if(isUpdatig == false) {
                    // A fresh list, so results of the previous query are not kept.
                    fullNewsList = new ArrayList<>();
                    isUpdatig = true;
                    queryString = query;
                    pageCount = 0;
                    // a new query starts paging from scratch
                    hasMore = true;
                    // With preLast at 0, the first scroll to the bottom of the new results can
                    // request page 1.
                    preLast = 0;
                    new SearchNews(activity,query,pageCount).execute();
                    searchView.clearFocus();
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing happens per keystroke; a search starts only on submit.
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(!isUpdatig) {
                    if (hasMore && fullNewsList.size() > 0) {
                        // A positive argument asks about scrolling down, so this is true only when
                        // the list is already at its bottom.
                        if (!recyclerView.canScrollVertically(130)) {
                            int currentlast = fullNewsList.size();
                            // Example: page 0 brings 20 items, so preLast becomes 20 and page 1 is
                            // requested; further scroll events at the same bottom still see a size
                            // of 20 and request nothing until the list grows.
                            if (preLast != currentlast) {
                                preLast = currentlast;
                                pageCount++;
                                mRecyclerView.setEnabled(false);
                                isUpdatig = true;
                                new SearchNews(activity, queryString, pageCount).execute();

                            }
                        }
                    }
                }
            }
        });

        //////// Toolbar

        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        backButton.setText(" "+getString(R.string.icon_back)+"   ");
        backButton.setTextColor(VariableStore.getInstance().redColour());
        backButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        backButton.setTextSize(30);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        titleTextView.setText("جستجو");
        titleTextView.setTextColor(VariableStore.getInstance().redColour());
        titleTextView.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        titleTextView.setTextSize(24);


        // answers
        Answers.getInstance().logCustom(new CustomEvent("Opened search View"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());


    }

    public void updateList(List<NewsTitle> news){
        // Cleared before either branch, so both a full page and an empty one allow the next
        // request.
        isUpdatig = false;
        if(news != null && news.size() > 0) {
            for (NewsTitle newsItem : news) {
                fullNewsList.add(newsItem);
            }

            // The scroll position is saved before the adapter is replaced and restored at the end,
            // so adding a page does not jump the list back to the top.
            Parcelable state = mLayoutManager.onSaveInstanceState();

            mRecyclerView.setEnabled(true);
            mRecyclerView.setItemViewCacheSize(25);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);


            // The adapter is rebuilt over the whole accumulated list each time, not just the new
            // page.
            mAdapter = new NewsCell(this, fullNewsList, new ArrayList<>(), "");

            mRecyclerView.setAdapter(mAdapter);

            mLayoutManager.onRestoreInstanceState(state);
        }
        else{
            // A null or empty page ends paging for the current query.
            hasMore = false;
            mRecyclerView.setEnabled(true);
            // The dialog appears only when the query found nothing at all; an empty later page
            // just stops paging.
            if(fullNewsList.size() == 0) {
                mRecyclerView.setAdapter(null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("خطا");
                alertDialogBuilder.setMessage("خبری پیدا نشد");
                alertDialogBuilder.setIcon(R.drawable.dakkeicon);
                alertDialogBuilder.show();
            }
        }
    }
}
