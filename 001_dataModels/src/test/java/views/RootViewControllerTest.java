package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootViewControllerTest {

    @Test
    public void homeShowsTheTagTabsAndTheMainFeedFromTheServer() throws Exception {
        RootViewController root = AppHarness.startRoot(null);

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < root.adapter.getCount(); i++) tabs.add(root.adapter.getPageTitle(i).toString());
        // the shipped hashtag2 selection (a tag follows a rank-1 tag) with the server's manual tag
        assertEquals(Arrays.asList("پیشخوان", "قیمت", "نتایج", "لیگ", "مطبوعات", "ورزشی", "اقتصادی", "سیاسی"), tabs);

        // the server's manual tags, read again as a second home screen starts, leave this pager's tabs as built
        root.getSharedPreferences("MyPreferences", 0).edit().putString("manual_tag", "پیشخوان,سرگرمی").commit();
        share.VariableStore.getInstance().setup(root);
        assertEquals(tabs.size(), root.adapter.getCount());

        List<String> titles = AppHarness.titles(root.getWindow().getDecorView(), AppHarness.mainFeed(root), 8000);
        // order=important: the highest rank first
        assertEquals("پیروزی پرسپولیس در دربی تهران", titles.get(0));
        assertTrue(titles.contains("افزایش صادرات غیرنفتی"));
    }
}
