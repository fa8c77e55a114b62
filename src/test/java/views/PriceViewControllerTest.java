/*
 * Robolectric test of the prices tab on a 480x800 screen, plus two helpers that other tests of the
 * package use to pick a home tab and lay the screen out. The test waits for three price groups and
 * the ad image, decodes each cell's trend from its background colour, and checks the ad frame's
 * size and its link. A tap on a group header's tag link must push that tag's news list over the
 * home screen.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import co.valvirel.dakke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import share.ClickableTagSpan;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PriceViewControllerTest {

    /** Selects the home tab with this title, as a tap on the tab strip does, and returns its page. */
    static Fragment openTab(RootViewController root, String title) {
        // Tabs are matched by their displayed title, so a title that matches none throws an
        // AssertionError rather than returning null.
        for (int i = 0; i < root.adapter.getCount(); i++) {
            if (root.adapter.getPageTitle(i).toString().equals(title)) {
                // Passing false selects the page without smooth scrolling.
                root.pager.setCurrentItem(i, false);
                // getItem returns the fragment for that position, whose view may not exist yet;
                // callers wait for it.
                return root.adapter.getItem(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static void layout(RootViewController root, int height) {
        View screen = root.getWindow().getDecorView();
        // Both dimensions are measured EXACTLY so the layout does not depend on content size; 480
        // matches the screen's width.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, height);
    }

    /** Taps the "#word" link of a text, as LinkMovementMethod does. */
    static void tapLink(TextView text, String word) {
        Spanned s = (Spanned) text.getText();
        // Only ClickableTagSpan spans count, and the first one whose covered text equals the word
        // is clicked directly, without any touch events.
        for (ClickableTagSpan span : s.getSpans(0, s.length(), ClickableTagSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(word)) {
                span.onClick(text);
                return;
            }
        }
        throw new AssertionError("no link " + word + " in " + s);
    }

    @Test
    public void pricesTabShowsEachGroupWithItsTrendsTheAdAboveAndATagLink() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        Fragment prices = openTab(root, "قیمت");
        // Six children are three groups of header and cell row; the ad must also be visible before
        // the frame's size can be checked.
        AppHarness.runUntil(() -> prices.getView() != null
                && ((ViewGroup) prices.getView().findViewById(R.id.pricescrollingView)).getChildCount() == 6
                && prices.getView().findViewById(R.id.fullImageView).getVisibility() == View.VISIBLE);
        layout(root, 800);

        // one header and one row of cells a group; value colour: up green, down red, no change grey
        ViewGroup groups = (ViewGroup) prices.getView().findViewById(R.id.pricescrollingView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i += 2) {
            StringBuilder line = new StringBuilder(((TextView) groups.getChildAt(i)).getText() + ":");
            ViewGroup cells = (ViewGroup) groups.getChildAt(i + 1);
            for (int j = 0; j < cells.getChildCount(); j++) {
                TextView value = (TextView) cells.getChildAt(j).findViewById(R.id.priceValue);
                // The mask drops the alpha byte so only the RGB value is compared; an unknown
                // colour yields " ?", which fails the contains checks below.
                int colour = ((ColorDrawable) value.getBackground()).getColor() & 0xffffff;
                line.append(" ").append(((TextView) cells.getChildAt(j).findViewById(R.id.priceName)).getText())
                        .append("=").append(value.getText()).append(colour == 0x4f5d2f ? " up" : colour == 0xff3b30 ? " down" : colour == 0xc8c8c8 ? " same" : " ?");
            }
            shown.add(line.toString());
        }
        // Groups are checked with contains, so their order on screen does not matter.
        assertEquals(3, shown.size());
        assertTrue(shown.toString(), shown.contains("#قیمت و #طلا و سکه: سکه امامی=۴۵۲۰۰۰۰۰۰ ریال up طلای ۱۸ عیار=۳۸۵۰۰۰۰۰ ریال down"));
        assertTrue(shown.toString(), shown.contains("#قیمت و #ارز: دلار=۵۸۵۰۰۰ ریال down یورو=۶۳۲۰۰۰ ریال same"));
        assertTrue(shown.toString(), shown.contains("#قیمت و #خودرو: پژو ۲۰۶=۴۱۰۰۰۰۰۰۰۰ ریال up پراید=۲۹۰۰۰۰۰۰۰۰ ریال down"));

        // the ad (320x50) is scaled into the price page's own frame: screen width less 50dp
        View adFrame = prices.getView().findViewById(R.id.fullImageLayout);
        // 480 px less 50 dp, with one dp equal to one pixel at mdpi.
        assertEquals(430, adFrame.getWidth());
        // The 320x50 ad scaled to 430 px wide: 50 × 430 / 320 = 67.19, shown as 67.
        assertEquals(67, adFrame.getHeight());
        prices.getView().findViewById(R.id.fullImageView).performClick();
        Intent ad = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(AppHarness.server().url() + "/web/price_ad.html", ad.getDataString());

        // the group's tag opens that tag's news list over the home screen
        for (int i = 0; i < groups.getChildCount(); i += 2) {
            // The header's text ends with the tag, and the span under that text is clicked.
            if (((TextView) groups.getChildAt(i)).getText().toString().endsWith("#ارز")) tapLink((TextView) groups.getChildAt(i), "#ارز");
        }
        // Waits until a NewsListFragment fills the content frame over the pager.
        AppHarness.runUntil(() -> root.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof NewsListFragment);
        assertEquals("ارز", root.getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments().getString("tag"));
    }
}
