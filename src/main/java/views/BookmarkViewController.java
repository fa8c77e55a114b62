/*
 * An activity that lists the user's bookmarked news. It reads the bookmark list from the shared
 * store, turns each bookmark into its news title with update(), and hands that list to
 * updateList(), which attaches a new NewsCell adapter to a RecyclerView. Swipe-to-refresh rereads
 * the store and repeats the same two steps. The toolbar gets a back button and a title, and
 * opening the screen logs an analytics event.
 */
package views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dataModels.BookmarkNews;
import dataModels.NewsTitle;

import java.util.ArrayList;
import java.util.List;

import share.VariableStore;

public class BookmarkViewController extends Activity {
    /**
     * Holds the store's list as read in onCreate or by the latest refresh; update() reads only
     * this field, never the store directly.
     */
    private List<BookmarkNews> bookmarks;

    /**
     * Filled only by update(), so it stays null until update() has run once.
     */
    private List<NewsTitle> newsList;

    RecyclerView mRecyclerView;
    private NewsCell mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_activity);

        bookmarks = VariableStore.getInstance().getBookmarks().getList();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list and the refresh control start disabled; updateList() turns both on again in
        // either branch, and onCreate calls it a few lines below.
        mRecyclerView.setEnabled(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rereading the store before update() lets bookmarks added or removed elsewhere
                // appear; updateList() then replaces the adapter and ends the spinner.
                bookmarks = VariableStore.getInstance().getBookmarks().getList();
                update();
                updateList(newsList);
            }
        });
        mSwipeRefreshLayout.setEnabled(false);
        // update() must come first because updateList() reads newsList, which is null before
        // update() fills it.
        update();
        updateList(newsList);

        TextView title_toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        // The back icon comes from a string resource, padded with spaces to widen the tap area;
        // tapping it just finishes this activity.
        title_toolbar_back.setText(" " + getString(R.string.icon_back) + "   ");
        title_toolbar_back.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar_back.setTypeface(VariableStore.getInstance().getHoloIconFont());
        title_toolbar_back.setTextSize(30);
        title_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkViewController.this.finish();
            }
        });

        TextView title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("لیست نشاندارها");
        title_toolbar.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        title_toolbar.setTextSize(24);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        final Answers answers = Answers.getInstance();
        answers.logCustom(new CustomEvent("Opened bookmark list View"));
    }

    /**
     * With a non-empty list it builds a fresh adapter and restores the previous scroll position.
     * With a null or empty list it leaves the old adapter in place and only stops the spinner and
     * re-enables the controls.
     */
    public void updateList(List<NewsTitle> newsList) {
        if (newsList != null && newsList.size() > 0) {
            // Save list state
            Parcelable mListState = mLayoutManager.onSaveInstanceState();
            mRecyclerView.setEnabled(true);
            mRecyclerView.setItemViewCacheSize(25);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);

            // specify an adapter
            mAdapter = new NewsCell(this,
                    newsList, new ArrayList<>(), "");
            // The flag is set before setAdapter, so it is already in place when the RecyclerView
            // first binds rows.
            mAdapter.removePopularityButton = true;
            mRecyclerView.setAdapter(mAdapter);

            mLayoutManager.onRestoreInstanceState(mListState);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            mRecyclerView.setEnabled(true);
        }
    }

    /**
     * Each call allocates a new list, so the list held by an adapter from an earlier call is not
     * changed here. The titles keep bookmark order, one per bookmark, and an empty bookmark list
     * gives an empty list, which sends updateList() to its else branch.
     */
    private void update() {
        newsList = new ArrayList<>();
        for (BookmarkNews news : bookmarks) {
            newsList.add(news.getNews());
        }
    }
}
