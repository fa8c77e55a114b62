/*
 * Covers the live score tab: an ad row, match cards whose event lists fold behind a "more" row,
 * pull-to-refresh, and score formatting. Helpers read the laid-out rows. card() finds a match by
 * the team2 view. events() renders each event row, using side() to place team names by their
 * on-screen position. pull() performs the gesture and then calls the refresh listener itself. A
 * refresh is detected by the adapter instance changing. The last test counts live "Timer-" threads
 * to show that opening the tab adds one and destroying the screen removes it.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valvirel.dakke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LiveScoreViewControllerTest {

    /**
     * Returns null before the fragment's view exists, so runUntil can poll.
     */
    static RecyclerView list(Fragment live) {
        return live.getView() == null ? null : (RecyclerView) live.getView().findViewById(R.id.recycler_view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The match card whose right-hand team (team1) is this one. */
    static View card(RecyclerView list, String team) {
        // Rows with a hidden backgroundLayout are skipped. A missing team fails with an
        // AssertionError that names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.backgroundLayout).isShown() && text(row, R.id.team2).equals(team)) return row;
        }
        throw new AssertionError("no match of " + team);
    }

    /** Event rows of a card as "left | time | right". */
    static List<String> events(View card) {
        // A row showing hasMoreLayout contributes only its text; every other row gives "left |
        // time | right".
        ViewGroup events = (ViewGroup) card.findViewById(R.id.eventList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < events.getChildCount(); i++) {
            View e = events.getChildAt(i);
            out.add(e.findViewById(R.id.hasMoreLayout).isShown() ? text(e, R.id.hasMoreText)
                    : side(e, true) + " | " + text(e, R.id.timeLabel) + " | " + side(e, false));
        }
        return out;
    }

    static String side(View e, boolean left) {
        View one = e.findViewById(R.id.team1), two = e.findViewById(R.id.team2);
        // Sides depend on layout. If both lefts are equal (e.g. 0 before layout), the comparison
        // is false, so the left side reads team2 and the right side reads team1. trim drops
        // padding, so an empty side becomes "".
        return ((TextView) ((one.getLeft() < two.getLeft()) == left ? one : two)).getText().toString().trim();
    }

    /** A pull: the drag starts the spinner; its end animation (not run here) then calls the listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The finger goes down at y=100, moves from 120 to 700 in 20px steps (30 moves), and lifts
        // at 700. Each event time is t plus its y.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 100, 0));
        for (int y = 120; y <= 700; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 240, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 240, 700, 0));
        // Releasing past the trigger distance leaves the spinner running.
        assertTrue(swipe.isRefreshing());
        // mListener is the support library's private field. If it were renamed, getDeclaredField
        // would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void liveScoresTabShowsTheAdAndTheMatchesWithTheirEventsAndRefreshesOnPull() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        Fragment live = PriceViewControllerTest.openTab(root, "نتایج");
        // Waits until at least one row is bound, not just until the adapter is set.
        AppHarness.runUntil(() -> list(live) != null && list(live).getAdapter() != null && list(live).getAdapter().getItemCount() > 0);
        PriceViewControllerTest.layout(root, 3000);
        // Kept so a refresh can be detected by the adapter being replaced.
        RecyclerView.Adapter first = list(live).getAdapter();

        // five events: the three newest and "more", which unfolds them all
        View city = card(list(live), "منچستر سیتی");
        // An empty side renders as nothing, which is why entries such as ",  | ۶۲‘ | فودن" begin
        // with a blank.
        assertEquals("[اودگارد | ۶۵‘ | ,  | ۶۲‘ | فودن, ساکا | ۵۸‘ | , بیشتر ...]", events(city).toString());
        ((ViewGroup) city.findViewById(R.id.eventList)).getChildAt(3).findViewById(R.id.hasMoreText).performClick();
        // Re-lay out so the unfolded rows get positions that side() can compare.
        PriceViewControllerTest.layout(root, 3000);
        assertEquals(5, events(card(list(live), "منچستر سیتی")).size());

        // a pull reads the scores again; the unfolded card stays unfolded
        pull((SwipeRefreshLayout) live.getView().findViewById(R.id.swiperefresh));
        // A refresh installs a new adapter instance, so polling ends when the reference changes.
        AppHarness.runUntil(() -> list(live).getAdapter() != first);
        assertNotSame(first, list(live).getAdapter());
        PriceViewControllerTest.layout(root, 3000);
        // All five events are still shown after the refresh, so the unfolded state carried over.
        assertEquals(Arrays.asList("اودگارد | ۶۵‘ | ", " | ۶۲‘ | فودن", "ساکا | ۵۸‘ | ", "رایس | ۴۰‘ | ", " | ۱۲‘ | هالند"),
                events(card(list(live), "منچستر سیتی")));

        // row 0 is the ad at the screen's width (320x50 -> 480x75); the match without "id2" is dropped
        View ad = list(live).getChildAt(0);
        assertTrue(ad.findViewById(R.id.adBackgroundLayout).isShown());
        // The 320x50 ad scaled to the 480px width gives 50*480/320 = 75px.
        assertEquals(75, ad.findViewById(R.id.adBackgroundLayout).getHeight());
        // The count of five includes the ad row.
        assertEquals(5, list(live).getAdapter().getItemCount());

        // team1 on the right with its score right of the colon; each event on its team's side, newest first
        View derby = card(list(live), "پرسپولیس");
        assertEquals("استقلال", text(derby, R.id.team1));
        assertEquals("۱ : ۲", text(derby, R.id.teamScore));
        assertEquals(Arrays.asList(" | ۸۸‘ | اورونوف", " | ۶۰‘ | کنعانی", "قائدی | ۵۱‘ | ", " | ۲۳‘ | علیپور"), events(derby));
        assertEquals("#نتایج و #جداول", text(derby, R.id.tagAndSourceTextView));
        // penalties in brackets; the shoot-out row (eventId 20) keeps the score on its team's side and the name
        View cup = card(list(live), "رئال مادرید");
        // Penalty goals are shown in brackets outside the regular score on each team's side.
        assertEquals("(۳)۲ : ۲(۴)", text(cup, R.id.teamScore));
        assertEquals("ضربات پنالتی | ۱۲۰‘ | 4", events(cup).get(0));
    }

    /**
     * java.util.Timer names its threads "Timer-N" by default. Counting before and after lets other
     * live timers cancel out.
     */
    static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void theRefreshTimerStopsWhenTheScreenCloses() throws Exception {
        AppHarness.server();
        // Built directly rather than with startRoot, so the thread count is taken before the live
        // tab is opened; setup runs create, start and resume.
        ActivityController<RootViewController> home = Robolectric.buildActivity(RootViewController.class,
                new Intent(RuntimeEnvironment.getApplication(), RootViewController.class)).setup();
        int before = timerThreads();
        Fragment live = PriceViewControllerTest.openTab(home.get(), "نتایج");
        AppHarness.runUntil(() -> list(live) != null && list(live).getAdapter() != null);
        // Opening the tab starts exactly one new timer thread.
        assertEquals(before + 1, timerThreads());

        home.pause().stop().destroy();
        // The timer thread ends asynchronously after destroy, so the test polls.
        AppHarness.runUntil(() -> timerThreads() == before);
        assertEquals(before, timerThreads());
    }
}
