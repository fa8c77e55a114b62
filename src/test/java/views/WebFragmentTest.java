/*
 * Checks that a web tag from the server's settings becomes a home tab showing a WebFragment that
 * loads its page. A first start runs until web_tags is saved in MyPreferences and is then
 * destroyed. A second start through AppHarness.startRoot reads the saved settings, so its tabs
 * include the manual tag. Opening that tab with PriceViewControllerTest's helper gives the
 * fragment, whose WebView must have loaded the fake server's base URL plus the page path.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valvirel.dakke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WebFragmentTest {

    @Test
    public void aWebTagFromTheServerBecomesATabThatLoadsItsPage() throws Exception {
        // the first start fetches the server's settings (manual tags, web_tags); then the app is closed
        AppHarness.server();
        ActivityController<RootViewController> first = Robolectric.buildActivity(RootViewController.class,
                new Intent(RuntimeEnvironment.getApplication(), RootViewController.class)).setup();
        // This waits only for web_tags, the setting the next start needs, not for the feed.
        AppHarness.runUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("web_tags", null) != null);
        first.pause().stop().destroy();

        // the next start shows the manual tag as a tab after the first one
        RootViewController root = AppHarness.startRoot(null);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < root.adapter.getCount(); i++) tabs.add(root.adapter.getPageTitle(i).toString());
        assertEquals(Arrays.asList("پیشخوان", "سرگرمی", "قیمت", "نتایج", "لیگ", "مطبوعات", "ورزشی", "اقتصادی", "سیاسی"), tabs);

        Fragment web = PriceViewControllerTest.openTab(root, "سرگرمی");
        // The fragment's view exists only once the pager has created it, so the test waits before
        // looking up the WebView.
        AppHarness.runUntil(() -> web.getView() != null);
        assertEquals(WebFragment.class, web.getClass());
        WebView page = (WebView) web.getView().findViewById(R.id.webView);
        // Robolectric's WebView shadow records the URL handed to it rather than fetching the page.
        assertEquals(AppHarness.server().url() + "/web/fun.html", shadowOf(page).getLastLoadedUrl());
    }
}
