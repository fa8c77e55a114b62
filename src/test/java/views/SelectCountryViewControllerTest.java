/*
 * Drives the country choice end to end under Robolectric, using the static helpers of
 * SettingViewControllerTest. The settings screen is opened from a home screen that has already
 * saved the server's settings. The test then clicks the two country switches and checks the stored
 * SelectedCountry value and VariableStore's AF flag after each click. Finally it resumes the
 * paused home screen, which finishes and starts a new one; the test builds that new activity and
 * checks that its main query and tab titles follow the AF choice.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static views.SettingViewControllerTest.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import share.VariableStore;

/** The country row (the server's settings hold two countries): the choice, af_country and the restart. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryViewControllerTest {

    @Test
    public void aChosenCountryIsStoredAndTheRestartedAppAsksForIt() throws Exception {
        ActivityController<RootViewController> home = home();
        RootViewController root = home.get();
        SettingViewController s = settings(root);
        // Pausing home before opening settings makes the later resume act as the return from
        // settings, which is when home restarts the app.
        home.pause();
        SelectCountryViewController screen = open(s, button(s, "انتخاب کشور ..."), SelectCountryViewController.class);
        assertTrue(sw(screen, "ایران").isChecked());
        assertFalse(sw(screen, "افغانستان").isChecked());

        // The switches act as a single choice: turning AF on stores "AF", sets the AF flag and
        // unchecks the IR switch.
        sw(screen, "افغانستان").performClick();
        assertEquals("AF", stored("SelectedCountry"));
        assertTrue(VariableStore.getInstance().isAf_country());
        assertTrue(sw(screen, "افغانستان").isChecked());
        assertFalse(sw(screen, "ایران").isChecked());
        // turning the chosen country off chooses the other one
        sw(screen, "افغانستان").performClick();
        assertEquals("IR", stored("SelectedCountry"));
        assertFalse(VariableStore.getInstance().isAf_country());
        assertTrue(sw(screen, "ایران").isChecked());
        // A third click leaves AF chosen, so everything after the restart expects AF.
        sw(screen, "افغانستان").performClick();

        home.resume(); // the home screen restarts the app
        assertTrue(root.isFinishing());
        // Robolectric records started intents rather than launching them, so the activity that
        // root started is built by hand from its intent.
        final RootViewController again = Robolectric.buildActivity(RootViewController.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // Waiting for a non-empty main feed means the new start has sent its main query before
        // mainQuery reads it.
        AppHarness.runUntil(() -> AppHarness.mainFeed(again).getAdapter() != null && AppHarness.mainFeed(again).getAdapter().getItemCount() > 0);
        assertTrue(VariableStore.getInstance().isAf_country());
        // The query is the failure message, and the ampersands on both sides make this match only
        // a whole country parameter.
        assertTrue(mainQuery(), mainQuery().contains("&country=AF&"));
        assertTrue(tabs(again).contains("ورزشی") && !tabs(again).contains("قیمت")); // the AF tag list
    }
}
