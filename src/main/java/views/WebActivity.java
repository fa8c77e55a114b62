/*
 * Shows the news item stored in VariableStore as the selected news, with its source as the toolbar
 * title and its websiteURL in a WebView, plus back and share buttons in the toolbar. A progress
 * spinner stays visible until a Handler-driven check sees page content or the WebView reports an
 * error. Links tapped in the page load in the same WebView. onDestroy clears the Handler queue so
 * the check stops with the activity.
 */
package views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import dataModels.NewsTitle;

import share.ShareCalculation;
import share.VariableStore;

public class WebActivity extends Activity {

    CircleProgressBar progress;
    private WebView webView;
    private NewsTitle selectedNews;
    /**
     * Created with the activity on the main thread, so the content check runs there and may touch
     * views directly.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webcontent);
        // Must have been set before this screen opens; the title and the page load below read its
        // fields without a null check.
        selectedNews = VariableStore.getInstance().getSelectedNews();
        progress = (CircleProgressBar) findViewById(R.id.progressBar);
        progress.onAnimationStart();
        progress.setColorSchemeColors(VariableStore.getInstance().redColour());
        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        // The spaces around the icon glyph widen the tappable text; the glyph only shows with the
        // icon font set below.
        backButton.setText(" " + getString(R.string.icon_back) + "   ");
        backButton.setTextColor(VariableStore.getInstance().redColour());
        backButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        // One-argument setTextSize is in sp, so this is 30sp.
        backButton.setTextSize(30);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(selectedNews.source);
        title.setTextColor(VariableStore.getInstance().redColour());
        title.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        title.setTextSize(18);
        TextView share = (TextView) findViewById(R.id.toolbar_share);
        share.setText("  " + getString(R.string.icon_share) + " ");
        share.setTextColor(VariableStore.getInstance().redColour());
        share.setTypeface(VariableStore.getInstance().getHoloIconFont());
        share.setTextSize(30);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        Toolbar myToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        myToolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Poll until the page has content, then hide the progress indicator
        final Runnable r = new Runnable() {
            public void run() {
                if (webView.getContentHeight() > 0) {
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    // The check re-posts itself every 100 ms until the page reports a height above
                    // 0. Only then is the spinner hidden, so a page that never gets content keeps
                    // polling until the screen closes.
                    mHandler.postDelayed(this, 100);
                }
            }
        };
        // The first content check runs 100 ms after onCreate.
        mHandler.postDelayed(r, 100);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the new address here and returning true keeps navigation inside this WebView
            // rather than handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Shows the WebView's error text and hides the spinner; the content check keeps
            // running and may hide it again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.INVISIBLE);
            }
        });

        webView.loadUrl(selectedNews.websiteURL);
        Answers.getInstance().logCustom(new CustomEvent("Opened WebView"));
    }


    @Override
    protected void onDestroy() {
        // The content check stops with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The intent comes from ShareCalculation for the selected news and is started with request
     * code 0.
     */
    public void share() {
        startActivityForResult(ShareCalculation.share(this, selectedNews), 0);
    }

}
