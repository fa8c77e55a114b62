/*
 * Shows newspapers grouped by category. When its view is created it turns on the refresh spinner,
 * records a Branch action and fetches the second setting's newsPaperUrl, and ReadNewsPapers turns
 * the reply into a map from category name to NewsPaper list. updateList then appends, for each
 * category, a clickable hashtag heading and a horizontal TwoWayView backed by NewsPaperCell to the
 * activity's newspaperscrollingView, and turns the spinner off. A failed request is repeated once,
 * and isDistroyed, set in onDestroy, makes late replies do nothing.
 */
package views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import dataModels.NewsPaper;
import dataModels.ReadNewsPapers;
import dataModels.SettingManager;

import generals.CustomTypefaceSpan;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import share.ClickableTagSpan;
import share.VariableStore;

public class NewsPaperViewController extends Fragment {

    private LinearLayoutManager mLayoutManager;
    private NewsPaperViewController fragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only in onDestroy. updateList and the error handler check it, so a reply that arrives
     * after destruction touches no views.
     */
    public boolean isDistroyed ;
    /**
     * Allows at most one repeat of the request per fragment instance.
     */
    private boolean retried;

    NestedScrollView nestedScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_paper_controller, container, false);
    }

    SettingManager settingManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundColor(VariableStore.getInstance().backGroundColor());


            nestedScrollView = (NestedScrollView)view.findViewById(R.id.nested_scrollView);
            nestedScrollView.setBackgroundColor(VariableStore.getInstance().backGroundColor());

            // Kept for the network callbacks, which reach the activity through it in updateList.
            fragment = this;

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);

        // Pull-to-refresh stays off, and the layout is used only to show a spinner while loading.
        mSwipeRefreshLayout.setEnabled(false);

        // Posted so the spinner is switched on after the view is attached rather than during
        // onViewCreated.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

            settingManager = VariableStore.getInstance().getSettingManager(this.getContext());
            String url = settingManager.getSecondSetting().newsPaperUrl;

            readNewsPaper(url);

            Branch branch = Branch.getInstance(this.getContext());

            // Runs on every view creation, so each new view of this screen records the action
            // again.
            branch.userCompletedAction("ReadNewsPaper");


    }

    private void readNewsPaper(String url){

        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                updateList(ReadNewsPapers.jsonRead(response));
            }

            @Override
            public void onError(ANError anError) {
                // Retry once with the configured URL as it is
                if (isDistroyed || retried) return;
                // Set before the second request, so if that one fails too the check above returns.
                retried = true;
                settingManager = VariableStore.getInstance().getSettingManager(getContext());

                String url = settingManager.getSecondSetting().newsPaperUrl;

                readNewsPaper(url);

            }
        });

    }

    /**
     * Only appends views, so a second call would add every category again below the first set.
     */
    public void updateList(HashMap<String,List> map){
        if (isDistroyed) return;


        // Looked up through the activity. If it is not there, nothing is added and the spinner
        // keeps turning.
        LinearLayout lv = (LinearLayout)fragment.getActivity().findViewById(R.id.newspaperscrollingView);

        if(lv != null ) {

            // Categories come in HashMap iteration order, which need not match the order in the
            // reply.
            for (final String key : map.keySet()) {


                // This is an unchecked cast of a raw List. Elements that are not NewsPaper fail
                // with ClassCastException at news.get(i).
                List<NewsPaper> news = (List<NewsPaper>) map.get(key);
                String[] newsTitles = new String[news.size()];

                for (int i = 0; i < news.size(); i++) {

                    newsTitles[i] = news.get(i).name;

                }


                TextView newsPictureFora = new TextView(this.getActivity());

                newsPictureFora.setPadding(50, 10, 50, 10);
                // For example, key "A" gives "#A", and both spans below cover those two
                // characters.
                SpannableString spannableString = new SpannableString("#" + key);
                spannableString.setSpan(new ClickableTagSpan(fragment.getActivity(), true, false), 0, ("#" + key).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                newsPictureFora.setText(spannableString);
                newsPictureFora.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                newsPictureFora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                lv.addView(newsPictureFora);

                // Runs after the clickable span is set, so taps on the hashtag reach
                // ClickableTagSpan.
                makeLinksFocusable(newsPictureFora);

                TwoWayView twv = new TwoWayView(this.getActivity());


                twv.setDrawSelectorOnTop(true);
                twv.setOrientation(TwoWayView.Orientation.HORIZONTAL);
                twv.setItemMargin(30);
                twv.setPadding(50, 0, 50, 0);
                twv.setSelector(R.drawable.news_paper_selector);
                // newsTitles was built from the same list, so the adapter's count matches the
                // papers it reads by position.
                twv.setAdapter(new NewsPaperCell(this.getActivity(), map.get(key), newsTitles));
                lv.addView(twv);


            }

            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }

    }

    /**
     * Installs LinkMovementMethod only when a different movement method is in place and the view
     * allows link clicks. Without it, a ClickableSpan in the text does not receive taps.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onDestroy() {
        isDistroyed = true;
        super.onDestroy();
    }
}
