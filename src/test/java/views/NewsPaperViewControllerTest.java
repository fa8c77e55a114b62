/*
 * Robolectric test of the newspapers tab on a 480x800 screen. It opens the tab through
 * PriceViewControllerTest's helpers, waits for the front pages the stub server lists, and reads
 * back each category's header and paper names in order. A tap on one front page must start
 * ImagePagerFragment with the category's image URLs and open it on the tapped page.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valvirel.dakke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NewsPaperViewControllerTest {

    @Test
    public void newspapersTabShowsFrontPagesByCategoryAndOpensOneInTheImagePager() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        Fragment papers = PriceViewControllerTest.openTab(root, "مطبوعات");
        // Four children are two categories, each a header followed by a row of front pages.
        AppHarness.runUntil(() -> papers.getView() != null && ((ViewGroup) papers.getView().findViewById(R.id.newspaperscrollingView)).getChildCount() == 4);
        PriceViewControllerTest.layout(root, 800);

        // a "#category" header and a row of front pages a category, in the feed's order
        ViewGroup groups = (ViewGroup) papers.getView().findViewById(R.id.newspaperscrollingView);
        List<String> shown = new ArrayList<>();
        // Children alternate header and row, so i steps by two and i + 1 is the row of header i.
        for (int i = 0; i < groups.getChildCount(); i += 2) {
            shown.add(((TextView) groups.getChildAt(i)).getText().toString());
            ViewGroup row = (ViewGroup) groups.getChildAt(i + 1);
            for (int j = 0; j < row.getChildCount(); j++) shown.add(((TextView) row.getChildAt(j).findViewById(R.id.newsPaperName)).getText().toString());
        }
        assertEquals(Arrays.asList("#سیاسی", "همشهری", "ایران", "اعتماد", "#ورزشی", "خبر ورزشی", "ایران ورزشی"), shown);

        // tapping a front page opens the pager on it, over its category's pages
        ((ViewGroup) groups.getChildAt(1)).getChildAt(1).findViewById(R.id.newsPaperImage).performClick();
        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals(ImagePagerFragment.class.getName(), open.getComponent().getClassName());
        String host = AppHarness.server().url() + "/dakkemedia/papers/";
        assertEquals(Arrays.asList(host + "hamshahri.png", host + "iran.png", host + "etemad.png"), open.getStringArrayListExtra("ImageList"));
        // The intent the tap started is used to build and set up the pager activity.
        ImagePagerFragment pager = Robolectric.buildActivity(ImagePagerFragment.class, open).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        // The title shows position 2 of 3, one more than the zero-based index, in Persian digits.
        assertEquals("۲/۳", ((TextView) pager.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
