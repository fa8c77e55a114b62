/*
 * Reorders tags on the tag order screen by sending touch events to its DragListView. It then
 * checks the list adapter, VariableStore's PopularTagSelection and the tabs of the rebuilt home
 * screen. The screen is opened from settings with home paused, so resuming home afterwards makes
 * home start again with the new order. The mdpi qualifier makes one dp one pixel, which the drag's
 * fixed 480 by 800 layout relies on.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static views.SettingViewControllerTest.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import co.valvirel.dakke.R;
import dataModels.Tag.PopularTagSelection;
import share.VariableStore;

/** Tags dragged into a new order on the tag order screen, and the home tabs that follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TagOrderViewControllerTest {

    /** A long press on a row, then the finger moved onto another row and lifted. */
    static void drag(TagOrderViewController screen, int from, int to) throws Exception {
        View window = screen.getWindow().getDecorView(); // laid out at the screen's size
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        final DragListView list = (DragListView) screen.findViewById(R.id.drag_list_view);
        // findViewByPosition gives null for rows that aren't laid out, so both positions must fit
        // within the 800-pixel window.
        View a = list.getRecyclerView().getLayoutManager().findViewByPosition(from);
        View b = list.getRecyclerView().getLayoutManager().findViewByPosition(to);
        // Start and end are row centres, with the end pushed 5 pixels further in the direction of
        // travel; for 9 to 1, the finger ends 5 pixels above row 1's centre.
        float y0 = a.getTop() + a.getHeight() / 2f, y1 = b.getTop() + b.getHeight() / 2f + (to > from ? 5 : -5);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN followed by a long click on the row is the press-and-hold that begins the
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        a.performLongClick();
        // Ten moves 20 ms apart step the finger in a straight line from y0 to y1; the runUntil
        // after each lets the list's posted work run between steps.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
            AppHarness.runUntil(() -> true);
        }
        // The finger lifts at y1, 300 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y1, 0));
        AppHarness.runUntil(() -> !list.isDragging()); // the drop animation ended and the new order was handed on
        // One more pass runs any work posted after the drop.
        AppHarness.runUntil(() -> true);
    }

    @Test
    public void draggedTagsBecomeTheHomeTabsInTheirNewOrder() throws Exception {
        ActivityController<RootViewController> home = home();
        RootViewController root = home.get();
        SettingViewController s = settings(root);
        home.pause();
        TagOrderViewController screen = open(s, button(s, "ترتیب نمایش موضوعات ..."), TagOrderViewController.class);
        PopularTagSelection selection = VariableStore.getInstance().getTagSelection();
        assertEquals(Arrays.asList("پیشخوان", "قیمت", "نتایج", "لیگ", "مطبوعات", "ورزشی", "اقتصادی", "سیاسی", "فرهنگی", "علمی"), selection.getSelectedPopularTags());
        // Eight selected means positions 0 to 7 of this list are the tabs.
        assertEquals(8, selection.getSelectedNumberOfSelected());

        drag(screen, 9, 1); // an unselected tag moved up among the tabs
        // After the first drag, the last tag sits at 1 and the old position 1 moves to 2; the
        // second drag sends that tag to 9, which gives the order below.
        drag(screen, 2, 9); // a tab moved down past the selected ones
        List<String> order = Arrays.asList("پیشخوان", "علمی", "نتایج", "لیگ", "مطبوعات", "ورزشی", "اقتصادی", "سیاسی", "فرهنگی", "قیمت");
        assertEquals(order, ((DragListView) screen.findViewById(R.id.drag_list_view)).getAdapter().getItemList());
        // The selection object fetched before the drags holds the new order.
        assertEquals(order, selection.getSelectedPopularTags());
        // The count stays 8, so the tag pushed to 9 has left the tabs.
        assertEquals(8, selection.getSelectedNumberOfSelected());

        home.resume(); // the home screen rebuilds its tabs
        RootViewController again = Robolectric.buildActivity(RootViewController.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // Expected tabs: the first tag, then each manual tag not already listed, then positions 1
        // to 7 of the new order.
        List<String> expected = new ArrayList<>(Arrays.asList("پیشخوان"));
        for (String manual : VariableStore.getInstance().getMannualTags()) if (!expected.contains(manual)) expected.add(manual);
        expected.addAll(order.subList(1, 8));
        assertEquals(expected, tabs(again));
    }
}
