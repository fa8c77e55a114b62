/*
 * Fragment that downloads the league list, pages through the leagues one table at a time, and
 * snaps to a page after a drag. `onCreateView` takes an optional title and target league id from
 * the arguments. `onViewCreated` disables the paged view, starts the refresh spinner, records the
 * screen width and fires the request. A successful response is parsed by `ReadLeagues` and handed
 * to `updateList`. That method installs a `LeagueTableCell` adapter, preselects the target league
 * and stops the spinner. The snap logic shares `totalDeltaX` and `indexOfScrol` between the scroll
 * observer and the scroll listener, and `isDistroyed` keeps a late response from touching views
 * after `onDestroy`.
 */
package views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dataModels.SettingManager;
import dataModels.Sport.League;
import dataModels.Sport.ReadLeagues;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import share.ObservableTowWayView;
import share.VariableStore;

public class LeagueViewController extends Fragment {

    /**
     * Index of the last visible page, updated by the scroll listener and used as the snap target.
     */
    private int indexOfScrol;
    public static DrawerLayout drawerLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private float screenWidth;
    public boolean isDistroyed;
    private String titleString;

    public String leagueId;
    /**
     * Horizontal drag distance summed since the last visible page last changed; it is reset to
     * zero whenever that index moves.
     */
    private float totalDeltaX;

    ObservableTowWayView twoWayView;
    SettingManager settingManager;

    /**
     * The drawer is kept in a static field, so every instance shares the one passed by the most
     * recent call.
     */
    public static LeagueViewController newInstance(DrawerLayout drawer) {
        LeagueViewController fragment = new LeagueViewController();
        drawerLayout = drawer;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // Both values are read only when the `titleString` key is present; a bundle holding just a
        // `leagueId` is ignored.
        if (bundle != null && bundle.containsKey("titleString")) {
            String temp = bundle.getString("titleString");
            if (temp != null)
                this.titleString = temp;
            temp = bundle.getString("leagueId");
            if (temp != null)
                this.leagueId = temp;
        }
        return inflater.inflate(R.layout.league_controller, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        twoWayView = (ObservableTowWayView) view.findViewById(R.id.lvItems);
        // The view stays disabled until `updateList` gives it an adapter.
        twoWayView.setEnabled(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);

        // Posting defers the spinner start to the view's message queue rather than calling it
        // during view setup.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width in pixels is the half-page threshold used by the snap logic.
        screenWidth = metrics.widthPixels;
        Answers.getInstance().logCustom(new CustomEvent("Opened League View"));

        this.settingManager = VariableStore.getInstance().getSettingManager(getContext());
        // The request runs asynchronously, and its result reaches `updateList` through a callback.
        readLeagues(this.settingManager.getMainSetting().leaguesUrl());

        // A league id stored globally overrides the argument and is cleared right away, so it
        // selects a league only once.
        if (VariableStore.getInstance().getLeagueId() != null) {
            leagueId = VariableStore.getInstance().getLeagueId();
            VariableStore.getInstance().setLeagueId(null);
        }

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.toolbar_layout);
        appBarLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        // With a non-empty title, the toolbar shows it with a back arrow that delegates to the
        // root controller; otherwise the whole app bar is hidden.
        if (titleString != null && titleString.length() > 0) {
            TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_title);
            titleTextView.setText(titleString);
            titleTextView.setTextColor(VariableStore.getInstance().redColour());
            titleTextView.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
            titleTextView.setTextSize(24);

            TextView backText = (TextView) view.findViewById(R.id.back_text);
            backText.setText(" " + getString(R.string.icon_back) + "   ");
            backText.setTextColor(VariableStore.getInstance().redColour());
            backText.setTypeface(VariableStore.getInstance().getHoloIconFont());
            backText.setTextSize(30);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VariableStore.getInstance().getRootViewController().onBackPressed();
                }
            });

        } else {
            TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_title);

            appBarLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the leagues over HTTP as a string at high priority and passes the parsed list to
     * `updateList`.
     */
    private void readLeagues(final String leaguesUrl) {
        AndroidNetworking.get(leaguesUrl)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        updateList(ReadLeagues.readJsonLeagues(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the request moves to the second setting's leagues URL once; a
                        // failure there ends it.
                        settingManager = VariableStore.getInstance().getSettingManager(getContext());
                        // The settings manager is fetched again here before the fallback URL is
                        // read.
                        String url = settingManager.getSecondSetting().leaguesUrl();
                        // Comparing against the URL that just failed stops the retry chain after
                        // the second address; if both settings hold the same URL, no retry is
                        // made.
                        if (!url.equals(leaguesUrl)) readLeagues(url);
                    }
                });
    }

    /**
     * Rebuilds the paged league view from a freshly parsed list. It returns at once if the
     * fragment has already been destroyed.
     */
    public void updateList(List<League> leagues) {
        if (isDistroyed) return;

        totalDeltaX = 0;

        // `values` mirrors the league names by index, the alignment `LeagueTableCell` relies on.
        String[] values = new String[leagues.size()];
        int selectedIndex = 0;
        for (int i = 0; i < leagues.size(); i++) {
            values[i] = leagues.get(i).name;
            // `matches` treats `leagueId` as a regular expression that must cover the whole id, so
            // "12" matches "12" but not "123". Clearing it on the first hit means only the first
            // matching league is selected.
            if (leagueId != null && leagues.get(i).leagueId.matches(leagueId)) {
                leagueId = null;
                selectedIndex = i;
            }
        }

        twoWayView.setItemMargin(30);
        // Bottom padding of 57 dp is added only when a title was set; at 480 dpi that is 57 × 3 =
        // 171 px.
        twoWayView.setPadding(50, 0, 30, titleString == null ? 0 : (int) dpToPx(57));
        twoWayView.setSelector(R.drawable.news_paper_selector);
        twoWayView.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        LeagueTableCell adapter = new
                LeagueTableCell(twoWayView, getActivity(), leagues, values);
        twoWayView.setAdapter(adapter);
        twoWayView.setEnabled(true);

        // The observer feeds raw drag deltas into `totalDeltaX`, which the listener below reads
        // when scrolling stops.
        ObservableTowWayView.ListViewObserver obs = new ObservableTowWayView.ListViewObserver() {
            @Override
            public void onScroll(float deltaX) {
                totalDeltaX += deltaX;
            }
        };
        twoWayView.setObserver(obs);

        twoWayView.setOnScrollListener(new TwoWayView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayView view, int scrollState) {
                if (scrollState == TwoWayView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling goes idle, the view snaps to the page before `indexOfScrol`
                    // if the drag sum exceeds half the screen, or if it is negative and smaller
                    // than half. Otherwise it snaps to `indexOfScrol`. With a 1080 px width
                    // (threshold 540): 600 → previous, −200 → previous, −600 → current, 200 →
                    // current.
                    if (totalDeltaX > screenWidth / 2 || (totalDeltaX < 0 && Math.abs(totalDeltaX) < screenWidth / 2))
                        twoWayView.smoothScrollToPosition(indexOfScrol - 1);
                    else
                        twoWayView.smoothScrollToPosition(indexOfScrol);
                }
            }

            @Override
            public void onScroll(TwoWayView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // `lastIndex` is the last visible page; for example, first 2 with 2 visible gives
                // 3. A change restarts the drag sum for the new page.
                int lastIndex = (firstVisibleItem + visibleItemCount - 1);
                if (lastIndex != indexOfScrol) {
                    totalDeltaX = 0;
                    indexOfScrol = lastIndex;
                }
            }
        });

        // Index 0 is already shown by default, so selection is needed only for later pages.
        if (selectedIndex > 0)
            twoWayView.setSelection(selectedIndex);

        // The spinner is stopped and pull-to-refresh is then disabled, so the list loads only
        // once.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }


    //Accepts a number of dp to return equivalent number of px.
    public float dpToPx(int dp) {
        // Multiplies by `densityDpi / 160`; at 320 dpi, 10 dp becomes 20 px.
        return dp * (getContext().getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    public void onDestroy() {
        // Set before the superclass call so a network callback arriving afterwards makes
        // `updateList` return early.
        isDistroyed = true;
        super.onDestroy();
    }

}
