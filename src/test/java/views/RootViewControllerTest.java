package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dataModels.Setting;
import dataModels.SettingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import share.VariableStore;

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

    /** Points the price, newspaper and live score (and league) files of both settings at the host, under the given paths. */
    private static void pagesAt(String first, String second) {
        SettingManager settings = VariableStore.getInstance().getSettingManager(RuntimeEnvironment.getApplication());
        Setting[] both = {settings.getMainSetting(), settings.getSecondSetting()};
        String[] at = {first, second};
        for (int i = 0; i < 2; i++) {
            both[i].priceUrl = at[i] + "/newslives/Price.json";
            both[i].newsPaperUrl = at[i] + "/newslives/NewsPapers.json";
            both[i].liveScoreUrl = at[i] + "/newslives/LiveScore.xml";
        }
    }

    @Test
    public void aPageWhoseServersBothFailAsksEachOnceAndAnAnswerAfterTheScreenClosesIsDropped() throws Exception {
        AppHarness.server();
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer host = AppHarness.host(gate, hits);
        String at = "http://127.0.0.1:" + host.getAddress().getPort();
        try {
            // answers that come once the home screen is closed
            pagesAt(at, at);
            ActivityController<RootViewController> home = Robolectric.buildActivity(RootViewController.class).setup();
            PriceViewControllerTest.openTab(home.get(), "قیمت");
            PriceViewControllerTest.openTab(home.get(), "لیگ");
            PriceViewControllerTest.openTab(home.get(), "مطبوعات");
            AppHarness.runUntil(() -> hits.size() == 4);
            home.pause().stop().destroy();
            gate.countDown();
            NewsListFragmentTest.settle();

            // both servers down: the second is asked once, then no more
            hits.clear();
            pagesAt(at + "/down1", at + "/down2");
            RootViewController root = AppHarness.startRoot(null);
            PriceViewControllerTest.openTab(root, "قیمت");
            PriceViewControllerTest.openTab(root, "لیگ");
            PriceViewControllerTest.openTab(root, "مطبوعات");
            NewsListFragmentTest.settle();
            Map<String, Integer> once = new TreeMap<>();
            for (String p : new String[]{"/down1", "/down2"})
                for (String f : new String[]{"/newslives/Price.json", "/newslives/LiveScore.json", "/newslives/leagues.json"}) once.put(p + f, 1);
            once.put("/down2/newslives/NewsPapers.json", 2); // the newspapers come from the second setting alone
            assertEquals(once, new TreeMap<>(hits));
        } finally {
            host.stop(0);
            ReflectionHelpers.setField(VariableStore.getInstance(), "settingManager", null); // read again from its file
        }
    }
}
