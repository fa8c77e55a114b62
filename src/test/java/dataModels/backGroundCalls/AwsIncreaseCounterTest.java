/*
 * Drives the app end to end against the stub server. The test opens the first news title in the
 * main feed and starts the detail screen with the intent the feed produced. Through the server's
 * counters it checks that opening the news raises the view count by one. It then checks that two
 * taps on the like button, spaced past its lockout, first add a like and then take it back.
 */
package dataModels.backGroundCalls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import dataModels.NewsTitle;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import views.AppHarness;
import views.NewsDetailsViewController;
import views.RootViewController;

@RunWith(RobolectricTestRunner.class)
public class AwsIncreaseCounterTest {

    @Test
    public void openingANewsRaisesItsViewCountAndTheLikeButtonRaisesAndLowersItsLikes() throws Exception {
        StubServer server = AppHarness.server();
        RootViewController root = AppHarness.startRoot(null);
        RecyclerView feed = AppHarness.mainFeed(root);
        String first = AppHarness.titles(root.getWindow().getDecorView(), feed, 8000).get(0);
        for (int i = 0; i < feed.getChildCount(); i++) {
            // A row may show its title in either of two label views, so both are checked and only
            // a visible label matching the first title is clicked.
            for (int id : new int[]{R.id.titleLable, R.id.smallImagetitleLable}) {
                TextView title = (TextView) feed.getChildAt(i).findViewById(id);
                if (title != null && title.isShown() && first.equals(title.getText().toString())) feed.getChildAt(i).performClick();
            }
        }
        Intent open = shadowOf(root).getNextStartedActivity();
        String name = ((NewsTitle) open.getSerializableExtra("SelectedNews")).name;
        // Both counts are read before the detail screen starts, so each later assertion compares
        // against this baseline rather than a fixed number.
        int views = server.count("viewCount", name), likes = server.count("likeCount", name);
        // Robolectric only records the started activity, so the captured intent is used here to
        // build and set up the detail screen.
        NewsDetailsViewController detail = Robolectric.buildActivity(NewsDetailsViewController.class, open).setup().get();
        // The update reaches the server asynchronously, so the test waits on the count before
        // asserting it.
        AppHarness.runUntil(() -> server.count("viewCount", name) == views + 1);
        assertEquals(views + 1, server.count("viewCount", name));

        TextView like = (TextView) detail.findViewById(R.id.popularityDetailButton);
        like.performClick();
        AppHarness.runUntil(() -> server.count("likeCount", name) == likes + 1);
        assertEquals(likes + 1, server.count("likeCount", name));
        // Without this idle the second tap would fall inside the 40 ms lockout and be ignored,
        // leaving likes at likes + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the button takes taps again after 40 ms
        like.performClick();
        // The second tap undoes the like, so the count returns to the first baseline.
        AppHarness.runUntil(() -> server.count("likeCount", name) == likes);
        assertEquals(likes, server.count("likeCount", name));
    }
}
