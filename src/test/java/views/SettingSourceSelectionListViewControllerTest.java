/*
 * Switches sources and topics off on their selection screens, then checks that the next main feed
 * query leaves them out. Both screens are the same activity class, opened from different settings
 * rows. A new home start sends a new main query, and names decodes its not_source and not_tag
 * parameters so the test can compare plain names.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static views.SettingViewControllerTest.*;

import android.widget.Switch;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sources (from the file host's SourceList.json) and topics switched off, and the feed's next query. */
@RunWith(RobolectricTestRunner.class)
public class SettingSourceSelectionListViewControllerTest {

    /**
     * Collects the names in the key's parameter. The value is URL-decoded and split on commas, and
     * each piece is Base64-decoded as UTF-8. Other parameters are skipped, and a missing key gives
     * an empty set.
     */
    static Set<String> names(String query, String key) {
        Set<String> out = new HashSet<>();
        for (String part : query.split("&"))
            if (part.startsWith(key + "="))
                for (String b64 : URLDecoder.decode(part.substring(key.length() + 1), StandardCharsets.UTF_8).split(","))
                    out.add(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
        return out;
    }

    @Test
    public void sourcesAndTopicsSwitchedOffAreLeftOutOfTheFeedsNextQuery() throws Exception {
        RootViewController root = home().get();
        SettingViewController s = settings(root);
        final SettingSourceSelectionListViewController sources = open(s, button(s, "منابع خبری ..."), SettingSourceSelectionListViewController.class);
        AppHarness.runUntil(() -> row(sources, "مهر") != null);
        for (String name : new String[]{"خبرآنلاین", "ورزش‌سه", "ایسنا", "نود"}) assertNotNull(name, row(sources, name));

        Switch khabar = sw(sources, "خبرآنلاین");
        khabar.performClick();
        // After off and on, SourceDeselected is empty, so re-selecting a source removes it from
        // the stored list.
        khabar.performClick(); // off and on again: selected again
        assertEquals("", gcm().getString("SourceDeselected", ""));
        khabar.performClick();
        sw(sources, "مهر").performClick();

        SettingSourceSelectionListViewController topics = open(s, button(s, "موضوعات خبری ..."), SettingSourceSelectionListViewController.class);
        sw(topics, "ورزش").performClick();

        // A new home start, so the main query reflects the choices stored above.
        root();
        // Both sources switched off appear, including the one that went off, on and off again.
        assertEquals(new HashSet<>(Arrays.asList("خبرآنلاین", "مهر")), names(mainQuery(), "not_source"));
        assertEquals(new HashSet<>(Arrays.asList("ورزش")), names(mainQuery(), "not_tag"));
    }
}
