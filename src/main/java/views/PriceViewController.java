/*
 * Shows price lists grouped by category, with an optional image ad above them. When its view is
 * created it turns on the refresh spinner and fetches the main setting's priceUrl. ReadPriceScore
 * turns the reply into a map from category to PriceScore lists, and updateList renders each entry
 * as a clickable heading and a horizontal TwoWayView of PriceCell rows inside the activity's
 * pricescrollingView. Only then does readAdPrice fetch the ad description, and a second updateList
 * call carrying just that map sizes the ad frame to the screen and loads the ad bitmap.
 * isDistroyed, set in onDestroy, makes later replies draw nothing.
 */
package views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import dataModels.PriceScore;
import dataModels.ReadPriceScore;
import dataModels.SettingManager;

import generals.CustomTypefaceSpan;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import share.ClickableTagSpan;
import share.VariableStore;

public class PriceViewController extends Fragment {

    private PriceViewController fragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public boolean isDistroyed ;
    private HashMap<String,List> map;
    /**
     * Read by the ad click listener at tap time, so a tap opens the url of the latest ad data. The
     * keys used are width, height, url and link.
     */
    private HashMap<String,String> adPrices;

    NestedScrollView nestedScrollView;
    /**
     * Hidden with GONE so it takes no space until ad data reaches updateList.
     */
    private ImageView adImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_controller, container, false);
    }

    SettingManager settingManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception during setup is caught and ignored, so the steps after the failing one,
        // including the request, do not run.
        try
        {
            nestedScrollView = (NestedScrollView)view.findViewById(R.id.nested_scrollView);
            nestedScrollView.setBackgroundColor(VariableStore.getInstance().backGroundColor());

            fragment = this;

            adImageView = (ImageView)view.findViewById(R.id.fullImageView);
            adImageView.setVisibility(View.GONE);

            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

            mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                    R.color.swipe_color_2, R.color.swipe_color_3,
                    R.color.swipe_color_4);

            mSwipeRefreshLayout.setEnabled(false);

            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {

                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

            settingManager = VariableStore.getInstance().getSettingManager(this.getContext());
            // The main setting's priceUrl is tried first, and onError falls back to the second
            // setting's.
            String url = settingManager.getMainSetting().priceUrl;

            readPriceScore(url);

            Branch branch = Branch.getInstance(this.getContext());

            branch.userCompletedAction("ReadPrice");
        }
        catch(Exception e)
        {

        }




    }

    /**
     * url is final so the error handler can compare it with the fallback address.
     */
    private void readPriceScore(final String url){

        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {

                map = ReadPriceScore.readPriceListJson(response);

                updateList(map,null);
                // The ad is requested only after prices load, so a failed price fetch also means
                // no ad.
                readAdPrice();
            }

            @Override
            public void onError(ANError anError) {
                // Retry once with the URL from the second setting
                settingManager = VariableStore.getInstance().getSettingManager(getContext());

                String second = settingManager.getSecondSetting().priceUrl;


                // Ends the chain: when the fallback fails, url already equals it and nothing more
                // is sent. If both settings hold the same URL, there is no retry at all.
                if (!second.equals(url)) readPriceScore(second);

            }
        });

    }

    private void readAdPrice()
    {
        // Sent at low priority, behind the price request, and the fixed address goes through
        // SettingManager.route first.
        AndroidNetworking.get(SettingManager.route("http://www.priceads.example/live/PriceAd.json"))
                .setPriority(Priority.LOW)
                .build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {

                adPrices = ReadPriceScore.readPriceAdJson(response);

                // A null price map makes updateList skip the price section, so categories already
                // shown are not added again.
                updateList(null,adPrices);
            }

            // On failure the ad view stays GONE.
            @Override
            public void onError(ANError anError) {
            }
        });
    }

    /**
     * Either argument may be null, and each non-null one is drawn on its own. The spinner is
     * stopped after every call that finds the container.
     */
    public void updateList(HashMap<String,List> map,HashMap<String,String> adPs){
        if (isDistroyed) return;


        LinearLayout lv = (LinearLayout)fragment.getActivity().findViewById(R.id.pricescrollingView);

        if(lv != null ) {

            // An empty ad map is treated the same as no ad.
            if(adPs != null && adPs.size() > 0)
            {
                adPrices = adPs;

                adImageView.setVisibility(View.VISIBLE);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;

                FrameLayout layout =(FrameLayout) fragment.getView().findViewById(R.id.fullImageLayout);

                // The frame's existing params are changed in place, and setLayoutParams below
                // applies them.
                ViewGroup.LayoutParams params = layout.getLayoutParams();

                // Scale the ad to the screen width minus margins, keeping its aspect ratio
                float origW = Float.parseFloat(adPs.get("width"));
                // A missing width or height key throws here, since Float.parseFloat rejects null.
                float origH = Float.parseFloat(adPs.get("height"));
                // For example, at 1080 px wide and 480 dpi, dpToPx(50) is 150, so the width is
                // 930, and a 600 x 300 ad gets height 930 * 0.5 = 465.
                params.height = (int) ((width - dpToPx(50)) * (origH/origW));
                params.width = (int) (width - dpToPx(50));
                layout.setLayoutParams(params);

                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adPrices.get("url")));
                        v.getContext().startActivity(browserIntent);
                    }
                });

                // The link key holds the image address, and the max sizes cap the decoded bitmap
                // at the frame's size.
                AndroidNetworking.get(adPs.get("link"))
                        .setPriority(Priority.MEDIUM)
                        .setBitmapMaxHeight(params.height)
                        .setBitmapMaxWidth(params.width)
                        .setBitmapConfig(Bitmap.Config.ARGB_8888)
                        .build()
                        .getAsBitmap(new BitmapRequestListener() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                    adImageView.setImageBitmap(bitmap);
                            }
                            @Override
                            public void onError(ANError error) {
                            }
                        });

            }

            // Null on the call made after the ad loads.
            if(map != null ) {

                for (final String key : map.keySet()) {


                    // This is an unchecked cast of a raw List to PriceScore elements.
                    List<PriceScore> prices = (List<PriceScore>) map.get(key);
                    String[] priceTitles = new String[prices.size()];

                    for (int i = 0; i < prices.size(); i++) {
                        priceTitles[i] = prices.get(i).name;
                    }

                    TextView priceForaTextView = new TextView(this.getActivity());

                    priceForaTextView.setPadding(50, 10, 50, 10);
                    // The heading joins three separately styled pieces: a fixed clickable hashtag,
                    // a gray separator and the category's clickable hashtag.
                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    SpannableString spannableStringPrice = new SpannableString("#قیمت");
                    spannableStringPrice.setSpan(new ClickableTagSpan(fragment.getActivity(), true, false), 0, ("#قیمت").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringPrice.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, spannableStringPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    builder.append(spannableStringPrice);

                    SpannableString spannableStringSpace = new SpannableString(" و ");
                    spannableStringSpace.setSpan(new ForegroundColorSpan(VariableStore.getInstance().getGrayColour()), 0, " و ".length(), 0);

                    builder.append(spannableStringSpace);

                    SpannableString spannableStringFora = new SpannableString("#" + key);
                    spannableStringFora.setSpan(new ClickableTagSpan(fragment.getActivity(), true, false), 0, ("#" + key).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringFora.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, spannableStringFora.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    builder.append(spannableStringFora);
                    // Setting the builder keeps every span, including both clickable tags.
                    priceForaTextView.setText(builder);
                    priceForaTextView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                    priceForaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    lv.addView(priceForaTextView);

                    // Called after setText so taps on either hashtag reach its ClickableTagSpan.
                    makeLinksFocusable(priceForaTextView);

                    TwoWayView twv = new TwoWayView(fragment.getActivity());


                    twv.setDrawSelectorOnTop(true);
                    twv.setOrientation(TwoWayView.Orientation.HORIZONTAL);
                    twv.setItemMargin(30);
                    twv.setPadding(50, 0, 50, 0);
                    twv.setSelector(R.drawable.news_paper_selector);
                    // priceTitles comes from the same list, so the count matches the rows read by
                    // position.
                    twv.setAdapter(new PriceCell(this.getActivity(), map.get(key), priceTitles));
                    lv.addView(twv);


                }
            }

            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }

    }

    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Scales by densityDpi / 160, the baseline density, e.g. 50 dp at 320 dpi is 100 px. It reads
     * getContext(), so it needs an attached fragment.
     */
    public float dpToPx(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }


    @Override
    public void onDestroy() {
        // Checked by updateList so that late replies draw nothing.
        isDistroyed = true;
        super.onDestroy();
    }
}
