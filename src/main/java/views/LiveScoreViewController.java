/*
 * Shows a live score list in a RecyclerView and reloads it every minute and on pull-to-refresh. A
 * Timer thread posts Timer_Tick to the UI thread, which fetches score JSON from the main setting's
 * URL, falls back once to the second setting's URL on error, and passes the parsed list to
 * updateList. A separate low-priority request loads ad prices into adPrices, which updateList
 * inserts as a first placeholder score when present. Each update builds a new LiveScoreCell, keeps
 * the scroll position and carries each match's isMoreSelected flag over, while isDistroyed, set in
 * onDestroy, stops late responses from touching the views.
 */
package views;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dataModels.SettingManager;
import dataModels.Sport.ReadLiveScore;
import dataModels.Sport.SportScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import share.VariableStore;

public class LiveScoreViewController extends Fragment {
	private LiveScoreCell mAdapter;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
	private LiveScoreViewController fragment;
	public ListView mListView;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Timer myTimer;
	/**
	 * Last list shown; updateList reads it to copy isMoreSelected onto the new scores before
	 * replacing it.
	 */
	private List<SportScore> scoreList;
    SettingManager settingManager;
	private boolean readAd;
    /**
     * Null until the ad request succeeds, so scores loaded before then get no ad row until the
     * next update.
     */
    private HashMap<String,String> adPrices;
    /**
     * Set in onDestroy; updateList returns at once when it is true, so network callbacks arriving
     * afterwards do nothing.
     */
    public boolean isDistroyed;

    /**
     * Runs on the UI thread through TimerMethod, so each fetch and its result handling start
     * there.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            readVarzeshScore();
        }
    };
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.livescore_controller,container,false);
    }
    @Override
    public void onViewCreated(View mView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);

		readAd = true;
		scoreList = new ArrayList<>();
		fragment = this;
		// read ads
		readAdLiveScore();
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		// Stays disabled until updateList installs data; a pull-to-refresh disables it again while
		// the load runs.
		mRecyclerView.setEnabled(false);
		
        mRecyclerView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
		
		mSwipeRefreshLayout = 
                (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
		mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
            public void onRefresh() {
				mRecyclerView.setEnabled(false);
				readVarzeshScore();
            }
        });
		// Posted rather than called directly, so the spinner is switched on from the view's
		// message queue after onViewCreated returns; updateList switches it off.
		mSwipeRefreshLayout.post(new Runnable() {
	        @Override
	        public void run() {
	        	mSwipeRefreshLayout.setRefreshing(true);
	        }
	    });
		myTimer = new Timer();
		// First run after 1 ms, then every 60000 ms (one minute); the Timer thread must not touch
		// views, so TimerMethod hands off to the UI thread. The timer is cancelled in onDestroy.
		myTimer.schedule(new TimerTask(){
		    @Override
		    public void run(){
		        TimerMethod();
		    }
		},1 ,60000 );
		
		// log the view opening to Answers
		Answers.getInstance().logCustom(new CustomEvent("Opened livescore View"));
    }
	private void TimerMethod() {
		//This method is called directly by the timer
		//and runs in the same thread as the timer.

		//We call the method that will work with the UI
		//through the runOnUiThread method.
		if (getActivity() != null) {
			// Skipped when the fragment has no activity, so ticks while detached do no fetch.
			getActivity().runOnUiThread(Timer_Tick);
		}
	}
	private void readVarzeshScore() {
		settingManager = VariableStore.getInstance().getSettingManager(getContext());
			
			this.readLiveScore(this.settingManager.getMainSetting().livescoreJsonUrl());
			return;
	}
	private void readLiveScore(final String url) {
        // The response goes through ReadLiveScore.readScoreJson, and updateList also receives the
        // current adPrices, which may still be null if the ad request hasn't finished.
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                fragment.updateList(ReadLiveScore.readScoreJson(response),adPrices);
            }

            @Override
            public void onError(ANError error) {
                // retry once with the secondary live score url
                settingManager = VariableStore.getInstance().getSettingManager(getContext());
                String second = settingManager.getSecondSetting().livescoreJsonUrl();
                // The retry happens only when the second URL differs from the one that failed, so
                // a failed fallback request stops there instead of looping.
                if (!second.equals(url)) readLiveScore(second);
            }
        });
	}	
	private void readAdLiveScore() {
        AndroidNetworking.get(SettingManager.route("http://www.livescore-app.example/ads/LiveScoreAd.json")).setPriority(Priority.LOW).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                adPrices = ReadLiveScore.readScoreAd(response);
            }

            // A failed ad request leaves adPrices as it was; scores still load, just without an ad
            // row.
            @Override
            public void onError(ANError error) {
            }
        });
	}	
	public void updateList(List<SportScore> values,HashMap<String,String> adDic) {
		if (isDistroyed) return;
		
		// A null or empty adDic keeps the previously stored prices instead of clearing them.
		if(adDic != null && adDic.size() > 0) {
			this.adPrices = adDic;
		}
		if(values != null) {
            if(this.adPrices != null && this.adPrices.size() > 0) {
				// The ad row is a bare SportScore whose only set field is adPrice, inserted at
				// index 0, so real matches start at position 1; values itself is changed, so it
				// must be a modifiable list.
				SportScore score = new SportScore();
				score.adPrice = this.adPrices;
				values.add(0,score);
			}
			readAd = false;
            // set is more
            if (this.scoreList != null) {
            // Each new score is compared with every old one and paired by team1Id and team2Id;
            // pairs with any null id are skipped and keep the default flag, and matches treats the
            // old id as a regex.
            for(SportScore newScore : values) {
                for(SportScore oldScore : this.scoreList) {
                    if(newScore.team1Id != null && newScore.team2Id != null && oldScore.team1Id != null && oldScore.team2Id != null) {
                        if (newScore.team1Id.matches(oldScore.team1Id) && newScore.team2Id.matches(oldScore.team2Id)) {
                            newScore.isMoreSelected = oldScore.isMoreSelected;
                        }
                    }
                }
            }
            }
			// ready to update
            Parcelable recyclerViewState = mLayoutManager.onSaveInstanceState();
            mRecyclerView.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
    		mAdapter = new LiveScoreCell(getActivity(), values);
            mRecyclerView.setAdapter(mAdapter);
            mLayoutManager.onRestoreInstanceState(recyclerViewState);
		}
        else {
            // A null result still ends the refresh spinner and re-enables the list; the adapter is
            // built with null values and scoreList becomes null, so the next update copies no
            // flags.
            mRecyclerView.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            mAdapter = new LiveScoreCell(getActivity(), values);
            mRecyclerView.setAdapter(mAdapter);
        }
		this.scoreList = values;
	}
    private void makeLinksFocusable(TextView tv) {
        // Installs LinkMovementMethod only when the TextView lacks one and its links are set
        // clickable; an existing LinkMovementMethod is left in place.
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
    public float dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 30 px, and at 160
        // dpi gives 10 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }

    @Override
    public void onDestroy() {
        isDistroyed = true;
        // Stops further ticks; a request already in flight can still call back, and the
        // isDistroyed flag set above makes updateList ignore it.
        myTimer.cancel();

        super.onDestroy();
    }
}
