/*
 * Loads an address given in the fragment arguments into a WebView and keeps a spinner up until the
 * page finishes or fails. onCreateView copies "tag" and "url" out of the arguments, and
 * onViewCreated, which runs after it, uses url. With no url the fragment shows its layout and
 * loads nothing. Links tapped in the page open in the same WebView.
 */
package views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import share.VariableStore;

public class WebFragment extends Fragment {
    String tag, url;
    Context context;
    CircleProgressBar progress;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A key that is missing or mapped to null leaves its field unchanged, which is null on
        // first creation.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("tag")) {
                String argumentTag = bundle.getString("tag");
                if (argumentTag != null)
                    tag = argumentTag;
            }
            if (bundle.containsKey("url")) {
                String argumentUrl = bundle.getString("url");
                if (argumentUrl != null)
                    url = argumentUrl;
            }
        }
        return inflater.inflate(R.layout.web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below, including the analytics event, happens only when a url was supplied.
        if (url != null) {
            progress = (CircleProgressBar) view.findViewById(R.id.progressBar);
            progress.onAnimationStart();
            progress.setColorSchemeColors(VariableStore.getInstance().redColour());
            progress.setVisibility(View.VISIBLE);
            webView = (WebView) view.findViewById(R.id.webView);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            webView.setWebViewClient(new WebViewClient() {
                // Loading here and returning true keeps followed links in this WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView targetView, String newUrl) {
                    targetView.loadUrl(newUrl);
                    return true;
                }

                // Fires after each finished page load, including later ones from followed links,
                // and hides the spinner each time.
                @Override
                public void onPageFinished(WebView view, String url) {
                    progress.setVisibility(View.INVISIBLE);
                }

                // Shows the WebView's error text and hides the spinner so a failed load does not
                // leave it spinning.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.INVISIBLE);
                }
            });

            webView.loadUrl(url);
            Answers.getInstance().logCustom(new CustomEvent("Opened Web Tags"));
        }
    }
}
