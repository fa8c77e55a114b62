/*
 * Shows the full details of one news item that arrives as a serialized record in the starting
 * intent. onCreate reads that record and calls updateView, which fills the header (date, title,
 * abstract, source logo, lead image) and then takes one of two paths: a body already in the store
 * is rendered after a short delay, otherwise it is fetched over HTTP, with one fallback server.
 * Both paths end in updateBody, which lays out interleaved text and images, prepares a video
 * preview, shows the share button and starts a background task that asks Branch for a short link.
 * Shared fields tie the steps together: imageUrls and imageNo keep image-pager positions aligned,
 * and shareUrl, once set by the background task, replaces the record's own link in share().
 */
package views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dordetro.sdk.AdSize;
import com.dordetro.sdk.MagnetNativeExpress;
import com.nostra13.universalimageloader.core.ImageLoader;

import dataModels.ImageNews;
import dataModels.NewsTitle;
import dataModels.ReadNewsList;
import dataModels.SettingManager;

import generals.CustomTypefaceSpan;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import share.CustomVideoView;
import share.MagnetApi;
import share.ShareCalculation;
import share.VariableStore;

public class NewsDetailsViewController extends FragmentActivity {

    /**
     * Built by contentLoaded on a background thread; initiateSharing returns early while it is
     * still null.
     */
    BranchUniversalObject branchUniversalObject;
    String query;
    /**
     * Read once in onCreate: when true the popularity button is hidden rather than given a click
     * handler.
     */
    public boolean removePopularityButton;
    CustomVideoView videoView;
    RelativeLayout videoViewLayout;
    LinearLayout linlaHeaderProgress;
    private LinearLayout mScrollingView;
    SettingManager settingManager;
    private NewsTitle newsTitle;
    /**
     * Offset added to body image tags so that each tag equals that image's position in imageUrls;
     * updateView sets it to 1 only after putting the lead image at position 0.
     */
    int imageNo = 0;
    /**
     * Image list handed to the pager: the lead image first (if there is one), then the body images
     * in order.
     */
    private ArrayList<String> imageUrls;
    private TextView popularityButton;
    /**
     * Debounce gate for popularity changes: updateNewsPopularity clears it and a handler sets it
     * back 40 ms later.
     */
    private boolean popularityWorks;
    NestedScrollView nestedScrollView;
    public TextView shareButton;
    private TextView bookmarkTextView;
    // Icon-font glyphs for the bookmark states
    private String BookmarkUnSelected = "\ue901";
    private String BookmarkSelected = "\ue900";
    FrameLayout adLayout;
    private View oldActionView;

    MagnetNativeExpress nativeExpress;

    /**
     * Branch short link, null until link creation succeeds; share() falls back to
     * newsTitle.shareURL while it is unusable.
     */
    String shareUrl;
    /**
     * True only when the body had to be downloaded; in that case updateBody also downloads related
     * news.
     */
    boolean calledReadNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: updateView needs imageUrls and the video views, and the
        // popularity and bookmark wiring reads newsTitle, which is only set from the intent extra.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_details_view_controller);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollView);
        nestedScrollView.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        shareButton = (TextView) findViewById(R.id.share_bt);

        // Uses the night-mode variant of the share background when night mode is on.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.button_share);
        if (VariableStore.getInstance().getNightMode()) {
            drawable = ContextCompat.getDrawable(this, R.drawable.button_share_night);
        }

        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shareButton.setBackground(drawable);
        } else {
            shareButton.setBackgroundDrawable(drawable);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();
            }
        });
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString shareString = new SpannableString("\u0627\u0634\u062a\u0631\u0627\u06af \u0628\u06af\u0630\u0627\u0631\u06cc\u062f");
        // All three spans run from 0 to 14, the full length of the 14-character literal above, so
        // changing that text means changing these end indices too.
        shareString.setSpan(new ForegroundColorSpan(VariableStore.getInstance().redColour()), 0, 14, 0);
        shareString.setSpan(new CustomTypefaceSpan("Bahiji-Font", VariableStore.getInstance().getBahijiYekanBoldFont()), 0, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        shareString.setSpan(new RelativeSizeSpan(1.0f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(shareString);
        shareButton.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        // Stays invisible until updateBody has rendered the body and makes it visible.
        shareButton.setVisibility(View.INVISIBLE);

        RelativeLayout topLayout = (RelativeLayout) (findViewById(R.id.topLayout));
        View seperator = findViewById(R.id.seperator);

        if (VariableStore.getInstance().getNightMode()) {
            seperator.setVisibility(View.GONE);
            topLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        }

        imageUrls = new ArrayList<>();
        mScrollingView = (LinearLayout) findViewById(R.id.scrollingView);
        videoView = (CustomVideoView) findViewById(R.id.VideoView);
        videoViewLayout = (RelativeLayout) findViewById(R.id.VideoViewLayout);
        videoView.setVisibility(View.GONE);
        videoViewLayout.setVisibility(View.GONE);
        linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // MULTIPLY tints the spinner's indeterminate drawable red.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        Intent intent = getIntent();

        // Bookmark state and cached body are taken again from the store rather than from the
        // serialized copy, so updateView sees their current values. The progress row is shown only
        // after updateView returns; updateBody hides it later, because both body paths run
        // asynchronously.
        if (intent.getSerializableExtra("SelectedNews") != null) {
            newsTitle = (NewsTitle) intent.getSerializableExtra("SelectedNews");
            newsTitle.isBookMarked = VariableStore.getInstance().getBookmarks().isBookMark(newsTitle.name);
            newsTitle.body = VariableStore.getInstance().getNewsBody(newsTitle.name);
            updateView();
            this.linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        popularityButton = (TextView) findViewById(R.id.popularityDetailButton);

        if (removePopularityButton) {
            popularityButton.setVisibility(View.INVISIBLE);
        } else {

            // Selected means the user may still raise popularity; ShareCalculation then styles the
            // button to match.
            popularityButton.setSelected(newsTitle.canIncreasePopularity(getApplicationContext()));
            ShareCalculation.setPopularityButton(popularityButton, newsTitle, getApplicationContext());
            popularityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The visual state flips first, and the new state decides whether popularity
                    // goes up or down; the button is then styled again from the model.
                    popularityButton.setSelected(!popularityButton.isSelected());
                    updateNewsPopularity(popularityButton.isSelected(), newsTitle);
                    ShareCalculation.setPopularityButton(popularityButton, newsTitle, getApplicationContext());

                }
            });
        }

        popularityWorks = true;

        bookmarkTextView = (TextView) findViewById(R.id.bookmarkLabel);
        // The icon-font glyph reflects the current bookmark flag.
        bookmarkTextView.setText(newsTitle.isBookMarked ? BookmarkSelected : BookmarkUnSelected);
        bookmarkTextView.setTextColor(VariableStore.getInstance().redColour());
        bookmarkTextView.setTypeface(VariableStore.getInstance().getIconFont2());
        bookmarkTextView.setTextSize(50);
        bookmarkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the add or remove call the glyph is read back from newsTitle.isBookMarked,
                // so it shows whatever flag the bookmark store leaves on the model.
                if (newsTitle.isBookMarked) {
                    VariableStore.getInstance().getBookmarks().removeBookMark(newsTitle, v.getContext());
                } else {
                    VariableStore.getInstance().getBookmarks().addBookMark(newsTitle);
                }
                bookmarkTextView.setText(newsTitle.isBookMarked ? BookmarkSelected : BookmarkUnSelected);
            }
        });

        adLayout = (FrameLayout) findViewById(R.id.nativeExpress);

        nativeExpress = MagnetNativeExpress.create(getApplicationContext());

        // Waits for the first layout pass so the ad container has a measured width.
        adLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the ad loads only once; API levels below
                // 16 have only the older removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    adLayout.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                } else {
                    adLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }


                // Converts pixels to dp for the ad size: a 1080 px wide container at density 3.0
                // gives 360, and a 360 by 360 square ad is requested.
                int width = (int) (adLayout.getMeasuredWidth() / getResources().getDisplayMetrics().density);

                String code = MagnetApi.getMagnetCode("inside", 0);

                nativeExpress.load(code, adLayout, new AdSize(width, width));


            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());
    }

    /**
     * Updates the model for a like or an unlike and logs an analytics event for likes. Calls that
     * arrive while popularityWorks is false (within 40 ms of the last accepted one) change nothing
     * in the model.
     */
    private void updateNewsPopularity(Boolean selected, NewsTitle newstitle) {
        if (popularityWorks) {
            popularityWorks = false;
            if (selected) {
                newstitle.increasePopularity(getApplicationContext());
                Answers.getInstance().logCustom(new CustomEvent("Liked A News"));
            } else if (!selected) {
                newstitle.decreasePopularity(getApplicationContext());
            }
            // Created on the UI thread from the click handler, so the reset runs on the main
            // looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popularityWorks = true;
                }
            }, 40);
        }
    }


    /**
     * Sets up the toolbar buttons and header fields, then picks the body source: the cached body,
     * or a network fetch.
     */
    private void updateView() {
        TextView toolbarButton;

        toolbarButton = (TextView) findViewById(R.id.toolbar_back);
        // The spaces around the icon glyph act as horizontal padding inside the text.
        toolbarButton.setText(" " + getString(R.string.icon_back) + "   ");
        toolbarButton.setTextColor(VariableStore.getInstance().redColour());
        toolbarButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        toolbarButton.setTextSize(30);
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        toolbarButton = (TextView) findViewById(R.id.toolbar_web);
        toolbarButton.setText("   " + getString(R.string.icon_web));
        toolbarButton.setTextColor(VariableStore.getInstance().redColour());
        toolbarButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        toolbarButton.setTextSize(30);
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web screen gets the news through the shared store rather than an intent
                // extra.
                VariableStore.getInstance().setSelectedNews(newsTitle);
                Intent intent = new Intent(v.getContext(), WebActivity.class);
                v.getContext().startActivity(intent);

            }
        });

        toolbarButton = (TextView) findViewById(R.id.toolbar_share);
        toolbarButton.setText(" " + getString(R.string.icon_share) + " ");
        toolbarButton.setTextColor(VariableStore.getInstance().redColour());
        toolbarButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        toolbarButton.setTextSize(30);
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ImageView logoImageLabel = (ImageView) findViewById(R.id.logoView);
        // Logo choice: a positive sourceNumber builds a PNG URL under the main base URL (for
        // example, source 12 gives a URL ending in "/12.png"); otherwise a non-empty logoURL is
        // used; otherwise the logo view is left as it is.
        if (newsTitle.sourceNumber > 0) {
            String url = VariableStore.getInstance().getSettingManager(this).getMainSetting().baseUrl + "dakkemedia/sources/" + newsTitle.sourceNumber + ".png";
            ImageLoader.getInstance().displayImage(url, logoImageLabel);

        } else if (newsTitle.logoURL != null && newsTitle.logoURL.length() > 0) {
            ImageLoader.getInstance().displayImage(newsTitle.logoURL, logoImageLabel);
        }

        TextView titleLabel;

        titleLabel = (TextView) findViewById(R.id.dateLabel);
        titleLabel.setText(newsTitle.persianDateString());
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleLabel.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        titleLabel.setTextColor(VariableStore.getInstance().grayColour());

        titleLabel = (TextView) findViewById(R.id.titleLable);
        titleLabel.setText(newsTitle.title);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleLabel.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        titleLabel.setTextColor(VariableStore.getInstance().titleColour());

        titleLabel = (TextView) findViewById(R.id.abstractLable);
        titleLabel.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1.1f);
        titleLabel.setText(newsTitle.abstractText);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleLabel.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        titleLabel.setTextColor(VariableStore.getInstance().grayColour());

        ImageView titleImageLabel = (ImageView) findViewById(R.id.titleiIageView);

        // matches("") is true only for an empty string, so null and "" both hide the lead image.
        if (newsTitle.imageURL == null || newsTitle.imageURL.matches("")) {
            titleImageLabel.setVisibility(View.GONE);
        } else {
            titleImageLabel.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(newsTitle.imageURL, titleImageLabel);
            // The lead image becomes pager position 0, and imageNo = 1 shifts every body image tag
            // by one to match.
            imageUrls.add(newsTitle.imageURL);
            imageNo = 1;
            titleImageLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ImagePagerFragment.class);
                    intent.putStringArrayListExtra("ImageList", imageUrls);
                    intent.putExtra("ImageNumber", 0);
                    v.getContext().startActivity(intent);
                }
            });

        }

        // Cached path: the body and related news are built in a 50 ms delayed post rather than
        // inline, with no page-count increase and with no related-news download.
        if (newsTitle.body != null && !newsTitle.body.matches("")) {

            final NewsTitle newsTitleFinal = newsTitle;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBody(newsTitleFinal, false);
                    updateRelatedNews(newsTitleFinal);
                }
            }, 50);


        } else {
            // Network path: the URL's outside base URL is swapped for the main one. For example, a
            // URL that starts with the outside base URL is requested from the same path on the
            // main server.
            calledReadNews = true;
            settingManager = VariableStore.getInstance().getSettingManager(this);
            String getUrl = newsTitle.amazonURL.replace(settingManager.outSideIRSetting.baseUrl, settingManager.getMainSetting().baseUrl);
            readNewsDetails(getUrl);
        }


    }

    /**
     * Asynchronous GET: a successful response becomes newsTitle.body and is rendered with the
     * page-count increase.
     */
    public void readNewsDetails(final String url) {
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String body) {
                        newsTitle.body = body;
                        updateBody(newsTitle, true);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Retry once from the secondary server; a failure there ends it.
                        String getUrl = newsTitle.amazonURL.replace(settingManager.outSideIRSetting.baseUrl, settingManager.getSecondSetting().baseUrl);
                        // If the main and second base URLs are the same, the computed URL equals
                        // the one that failed and no retry is made; otherwise the second request
                        // fails into this same check and stops there.
                        if (!getUrl.equals(url)) readNewsDetails(getUrl);
                    }
                });
    }

    /**
     * Renders the body into a new container. ScrollView accepts only one direct child, so this
     * must run at most once for each activity instance.
     */
    public void updateBody(NewsTitle newsTitleTemp, boolean incraeasePageCount) {

        // Records a Branch user action each time a body is rendered.
        Branch.getInstance(this).userCompletedAction("OpenedNewsDetails");
        linlaHeaderProgress.setVisibility(View.GONE);

        this.newsTitle = newsTitleTemp;
        TextView abstractLabel = (TextView) findViewById(R.id.abstractLable);
        // Restyles the abstract with 4 dp spacing and a 1.0 multiplier, replacing the 5 dp and 1.1
        // values set in updateView.
        abstractLabel.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1.0f);
        abstractLabel.setText(this.newsTitle.abstractText);
        abstractLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        abstractLabel.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        abstractLabel.setTextColor(VariableStore.getInstance().grayColour());

        ScrollView mScroller = (ScrollView) findViewById(R.id.mainBodyScroller);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        // The new vertical layout becomes the scroller's single child, and all body views go into
        // it.
        mScroller.addView(linearLayout);
        float scale = getResources().getDisplayMetrics().density;
        newsTitleTemp.getBodyText();

        // Body image URLs follow the lead image, so body image i sits at position imageNo + i.
        if (newsTitleTemp.images != null) {
            for (ImageNews imageNews : newsTitleTemp.images) {
                imageUrls.add(imageNews.url);
            }
        }

        if (newsTitleTemp.bodies != null) {

            // Each body part i is followed by image i, if one exists, which interleaves text and
            // pictures.
            for (int i = 0; i < newsTitleTemp.bodies.size(); i++) {

                String bodyTemp = newsTitleTemp.bodies.get(i);
                // Empty parts add no text view, but their matching image is still placed.
                if (!bodyTemp.matches("")) {
                    TextView textView = new TextView(this);
                    textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1.05f);
                    // The HTML fragment is parsed to spans, then web URLs in it are made
                    // clickable.
                    textView.setText(fromHtml(bodyTemp));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    textView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                    textView.setTextColor(VariableStore.getInstance().titleColour());
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
                    linearLayout.addView(textView);
                }
                if (newsTitleTemp.images != null && newsTitleTemp.images.size() > i) {
                    ImageNews imagetemp = newsTitleTemp.images.get(i);
                    ImageView imageView = new ImageView(this);

                    // The tag is the pager start index. For example, with a lead image (imageNo 1)
                    // the third body image (i = 2) gets tag 3, its position in imageUrls.
                    imageView.setTag(imageNo + i);
                    // 10 dp of vertical padding in pixels: at density 2.0 this is 20 px.
                    int verticalPadding = (int) (10 * scale);
                    imageView.setPadding(0, verticalPadding, 0, verticalPadding);
                    ImageLoader.getInstance().displayImage(imagetemp.url, imageView);

                    linearLayout.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(v.getContext(), ImagePagerFragment.class);
                            intent.putExtra("ImageNumber", (int) v.getTag());
                            intent.putStringArrayListExtra("ImageList", imageUrls);
                            v.getContext().startActivity(intent);
                        }
                    });
                }

            }
        }


        // Images beyond the number of body parts are appended at the end
        int placed = newsTitleTemp.bodies == null ? 0 : newsTitleTemp.bodies.size();
        if (newsTitleTemp.images != null && (newsTitleTemp.images.size()) > placed) {
            // Continues the indexing where the loop above stopped: with 3 body parts and 5 images,
            // images 3 and 4 are added here with tags imageNo + 3 and imageNo + 4.
            for (int i = placed; i < newsTitleTemp.images.size(); i++) {
                ImageNews imagetemp = newsTitleTemp.images.get(i);
                ImageView imageView = new ImageView(this);

                imageView.setTag(imageNo + i);
                int verticalPadding = (int) (10 * scale);
                imageView.setPadding(0, verticalPadding, 0, verticalPadding);
                ImageLoader.getInstance().displayImage(imagetemp.url, imageView);

                linearLayout.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), ImagePagerFragment.class);
                        intent.putStringArrayListExtra("ImageList", imageUrls);
                        intent.putExtra("ImageNumber", (int) v.getTag());
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }

        // Only the first video is considered.
        if (this.newsTitle.videos != null && this.newsTitle.videos.size() > 0) {
            String videoLink = this.newsTitle.videos.get(0);
            String type = "";
            if (videoLink.contains(".")) {
                // The type is the text after the last dot, so "clip.mp4" gives "mp4"; a link with
                // no dot keeps an empty type, which passes the filter below.
                type = videoLink.substring(videoLink.lastIndexOf(".") + 1);
            }
            // These are exact, case-sensitive comparisons: only flv, swf and wmv links get no
            // preview.
            if (!type.matches("flv") && !type.matches("swf") && !type.matches("wmv")) {

                videoViewLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                try {
                    MediaController mc = new MediaController(this);
                    mc.setAnchorView(videoView);
                    mc.setMediaPlayer(videoView);
                    Uri video = Uri.parse(videoLink);
                    videoView.setMediaController(mc);
                    // The URI is set only for a valid URL; otherwise the preview and its
                    // controller are shown without a source.
                    if(URLUtil.isValidUrl(videoLink)) {
                        videoView.setVideoURI(video);
                    }


                    // Pressing play hands the full link to VideoPlayer instead of playing inline.
                    videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                        @Override
                        public void onPlay(CustomVideoView video) {
                            Intent intent = new Intent(video.getContext(), VideoPlayer.class);
                            intent.putExtra("VideoLink", newsTitle.videos.get(0));
                            video.getContext().startActivity(intent);
                        }

                        @Override
                        public void onPause(CustomVideoView video) {
                        }
                    });
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        shareButton.setVisibility(View.VISIBLE);

        // Runs on AsyncTask's background executor: analytics, and then contentLoaded, whose link
        // callback fills shareUrl for later use by share().
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Answers.getInstance().logCustom(new CustomEvent("Opened A News"));

                contentLoaded();
            }
        });


        // The cached path has already rendered related news from the stored model in updateView,
        // so only the download path fetches them here.
        if (calledReadNews) {
            readNewsRelated();
        }
        // Only bodies downloaded in readNewsDetails raise the page count.
        if (incraeasePageCount) {
            newsTitle.increasePageCount(this);
        }

    }


    /**
     * Downloads related news for this item's name as a JSON array. Internal ads are dropped and
     * the rest are rendered; network errors are ignored, and parse errors are printed and skipped.
     */
    public void readNewsRelated() {
        AndroidNetworking.get(ReadNewsList.GetUrlBase() + "/v1.0/news_related/" + newsTitle.name)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);

                            List<NewsTitle> relateNews = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject newsJson = array.getJSONObject(i);
                                NewsTitle news = new NewsTitle(newsJson);
                                if (!news.isInternalAd) {
                                    relateNews.add(news);
                                }
                            }
                            // An empty array stores an empty list, and updateRelatedNews then adds
                            // nothing.
                            newsTitle.relatedNews = relateNews;
                            updateRelatedNews(newsTitle);
                        } catch (Exception e) {
                            System.out.println(e.toString());

                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

    }

    /**
     * Adds a header and one tappable row per related item to the RelatedNews container; a null or
     * empty list adds nothing.
     */
    public void updateRelatedNews(NewsTitle newsTitle) {
        this.newsTitle = newsTitle;
        if (newsTitle.relatedNews != null && newsTitle.relatedNews.size() > 0) {

            LinearLayout linlaRelatedNews = (LinearLayout) findViewById(R.id.RelatedNews);

            TextView header = new TextView(this);
            header.setText("اخبار مرتبط");
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            header.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
            header.setTextColor(VariableStore.getInstance().redColour());
            header.setGravity(Gravity.RIGHT);
            // Padding is given in raw pixels, not dp.
            header.setPadding(20, 0, 20, 10);
            linlaRelatedNews.addView(header);

            for (final NewsTitle relatNews : newsTitle.relatedNews) {

                TextView titleView = new TextView(this);
                // Each row reads "• source: title".
                titleView.setText("• " + relatNews.source + ": " + relatNews.title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                if (VariableStore.getInstance().getNightMode()) {
                    // A lighter blue in night mode keeps rows readable on the dark background.
                    titleView.setTextColor(Color.rgb(125, 125, 200));
                } else {
                    titleView.setTextColor(Color.rgb(25, 25, 100));
                }
                titleView.setGravity(Gravity.RIGHT);
                titleView.setPadding(0, 0, 20, 10);

                titleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // A tap opens a new instance of this screen, passing the item under the
                        // "SelectedNews" key that onCreate reads.
                        Intent intent = new Intent(v.getContext(), NewsDetailsViewController.class);
                        intent.putExtra("SelectedNews", relatNews);
                        v.getContext().startActivity(intent);
                    }
                });

                linlaRelatedNews.addView(titleView);
            }

        }
    }

    /**
     * Scales by densityDpi / 160: 8 dp on a 480 dpi screen gives 8 × 3.0 = 24.0 px.
     */
    public float dpToPx(int dp) {

        return dp * (getResources().getDisplayMetrics().densityDpi / 160.0f);
    }


    /**
     * Both branches use legacy HTML parsing; API 24 and up requires the flags argument.
     */
    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Set only by onBackPressed; finishing the screen any other way leaves it false.
     */
    public boolean isDestroyed;

    @Override
    public void onBackPressed() {
        isDestroyed = true;
        super.onBackPressed();
    }


    /**
     * Logs the share to Branch and analytics, then opens the system chooser with a plain-text
     * intent.
     */
    public void share() {
        Branch.getInstance(this).userCompletedAction("SharedNews");
        Answers.getInstance().logCustom(new CustomEvent("news shared"));

        // Prefer the Branch short link when it is available and short enough
        String url = newsTitle.shareURL;
        // A 45-character short link is used, for example; a null, empty or 200-character-or-longer
        // value falls back to the record's own link.
        if (shareUrl != null && shareUrl.length() > 0 && shareUrl.length() < 200) {
            url = shareUrl;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The message body is a newline followed by the link, and the news title becomes the
        // subject.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + url);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsTitle.title);
        startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
    }

    /**
     * Called from the background task in updateBody. Builds a Branch content object keyed by the
     * news name, registers a view of it, asks for it to be listed for search, and then requests a
     * short link asynchronously.
     */
    void contentLoaded()
    {
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("item_id_" + newsTitle.name)
                .setTitle(newsTitle.title)
                .setContentDescription(newsTitle.abstractText)
                .setCanonicalUrl(newsTitle.shareURL)
                .setContentImageUrl(newsTitle.imageURL)
                .addContentMetadata("$desktop_url", newsTitle.shareURL)
                .addContentMetadata("item_id", newsTitle.name)
        ;
        branchUniversalObject.registerView();

        branchUniversalObject.listOnGoogleSearch(this);


        // The $desktop_url control parameter sends desktop visitors to the record's share URL.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("android")
                .setFeature("sharing")
                .addControlParameter("$desktop_url", newsTitle.shareURL)
        ;

        // Keep the generated short link for later sharing
        branchUniversalObject.generateShortUrl(this, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // On error shareUrl stays as it was, so share() keeps using newsTitle.shareURL.
                if (error == null) {
                    shareUrl = url;
                    Log.i("MyApp", "got my Branch link to share: " + url);
                }
            }
        });
    }

    /**
     * Opens Branch's own share sheet for the content object; it does nothing until contentLoaded
     * has built that object.
     */
    void initiateSharing()
    {
        if (branchUniversalObject == null) return;

        LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing");

        // The sheet shows the news title and abstract, with the preferred channels listed first in
        // this order.
        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(this, newsTitle.title, newsTitle.abstractText)
                .setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Copy link", "Link added to clipboard!")
                .setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.INSTAGRAM);

        // Every listener callback is empty, so results from the sheet are not handled.
        branchUniversalObject.showShareSheet(this,
                linkProperties,
                shareSheetStyle,
                new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {
                    }

                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                    }

                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                });
    }




}
