/*
 * Checks the league tables both from their own tab and from a live-score link. The league
 * fragment's lvItems adapter view pages horizontally through leagues. page() re-lays out the root
 * and picks the child nearest the 50px padding, and shown() reads that page's name and team rows.
 * Pages are moved by the next and previous buttons and by simulated drags. In the second test, a
 * tapped link in a match card replaces android.R.id.content with a LeagueViewController opened at
 * that card's league.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valvirel.dakke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LeagueViewControllerTest {

    /**
     * Returns null until the fragment has a view, so runUntil can poll it safely before the tab is
     * built.
     */
    static AdapterView pages(Fragment league) {
        return league.getView() == null ? null : (AdapterView) league.getView().findViewById(R.id.lvItems);
    }

    /** The page most on screen (its left edge nearest the list's 50px padding). */
    static View page(RootViewController root, AdapterView pages) {
        // Layout first, so the children's left edges reflect the latest scroll before they are
        // compared.
        PriceViewControllerTest.layout(root, 800);
        View page = pages.getChildAt(0);
        // Strict less-than keeps the earlier child on a tie. For example, lefts of -430 and 50
        // give distances of 480 and 0, so the second child is chosen.
        for (int i = 1; i < pages.getChildCount(); i++) {
            if (Math.abs(pages.getChildAt(i).getLeft() - 50) < Math.abs(page.getLeft() - 50)) page = pages.getChildAt(i);
        }
        return page;
    }

    /** The league's name, then "rank team points games" a team, as the page shows them. */
    static List<String> shown(View page) {
        // The list starts with the league name; each child of leagueList then adds one entry.
        List<String> out = new ArrayList<>(Arrays.asList(((TextView) page.findViewById(R.id.leagueName)).getText().toString()));
        ViewGroup teams = (ViewGroup) page.findViewById(R.id.leagueList);
        for (int i = 0; i < teams.getChildCount(); i++) {
            View t = teams.getChildAt(i);
            // The four fields are joined by single spaces, for example "۱ پرسپولیس ۴۵ ۲۰".
            out.add(((TextView) t.findViewById(R.id.rank)).getText() + " " + ((TextView) t.findViewById(R.id.teamName)).getText()
                    + " " + ((TextView) t.findViewById(R.id.points)).getText() + " " + ((TextView) t.findViewById(R.id.gameCount)).getText());
        }
        return out;
    }

    /** A slow horizontal finger drag, then the list left to settle. */
    static void drag(View view, int fromX, int toX) {
        // All events share this down time; event times follow the looper clock as it is advanced.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        // Twenty equal steps, with multiplication before integer division. From 470 to 10 each
        // step is -23px, and i=20 lands exactly on toX.
        for (int i = 1; i <= 20; i++) {
            // Each move comes 50ms after the previous one, so the drag lasts about a second at
            // y=300.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 20, 300, 0));
        }
        // The finger holds still at toX for 200ms before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 300, 0));
        // Two seconds of looper time let the settle scroll finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void leagueTabShowsALeagueAPageWithTeamsInRankOrderAndMovesBetweenLeagues() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        Fragment league = PriceViewControllerTest.openTab(root, "لیگ");
        // The adapter is set only after the league data arrives, so the test polls for it.
        AppHarness.runUntil(() -> pages(league) != null && pages(league).getAdapter() != null);
        AdapterView pages = pages(league);
        // leagues by id (1, 2, 3), whatever the server's key order
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(Arrays.asList("لیگ برتر ایران", "۱ پرسپولیس ۴۵ ۲۰", "۲ استقلال ۴۲ ۲۰", "۳ سپاهان ۴۰ ۲۰", "۴ تراکتور ۳۵ ۲۰"), shown(page(root, pages)));

        // the next / previous buttons name the neighbour league and move to it
        TextView next = (TextView) page(root, pages).findViewById(R.id.postLeague);
        // The next button carries the neighbour league's name after "<"; the previous button ends
        // with ">".
        assertEquals("< لیگ برتر انگلیس", next.getText().toString());
        next.performClick();
        assertEquals(Arrays.asList("لیگ برتر انگلیس", "۱ آرسنال ۶۰ ۲۶", "۲ منچستر سیتی ۵۸ ۲۶", "۳ لیورپول ۵۵ ۲۶"), shown(page(root, pages)));
        TextView previous = (TextView) page(root, pages).findViewById(R.id.preLeague);
        assertEquals("لیگ برتر ایران >", previous.getText().toString());
        previous.performClick();
        assertEquals("لیگ برتر ایران", shown(page(root, pages)).get(0));

        // a swipe past half the screen moves one league on, and back
        drag(pages, 470, 10);
        assertEquals("لیگ برتر انگلیس", shown(page(root, pages)).get(0));
        drag(pages, 10, 470);
        assertEquals("لیگ برتر ایران", shown(page(root, pages)).get(0));
    }

    @Test
    public void aLiveScoreLeagueLinkOpensTheTablesAtThatLeague() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        Fragment live = PriceViewControllerTest.openTab(root, "نتایج");
        AppHarness.runUntil(() -> LiveScoreViewControllerTest.list(live) != null && LiveScoreViewControllerTest.list(live).getAdapter() != null);
        // A 3000px-tall layout lays out enough cards for card() to find the match.
        PriceViewControllerTest.layout(root, 3000);
        View city = LiveScoreViewControllerTest.card(LiveScoreViewControllerTest.list(live), "منچستر سیتی");
        // tapLink taps the "#جداول" part of the card's tag line.
        PriceViewControllerTest.tapLink((TextView) city.findViewById(R.id.tagAndSourceTextView), "#جداول");

        AppHarness.runUntil(() -> root.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LeagueViewController
                && pages(root.getSupportFragmentManager().findFragmentById(android.R.id.content)).getAdapter() != null);
        Fragment tables = root.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("جدول لیگ ها", ((TextView) tables.getView().findViewById(R.id.toolbar_title)).getText().toString());
        // The tables open at the card's league, not at the first league by id.
        assertEquals("لیگ برتر انگلیس", shown(page(root, pages(tables))).get(0));
    }
}
