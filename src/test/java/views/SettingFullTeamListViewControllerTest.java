/*
 * Tests the team list screen. Switching a team's row on subscribes the registered endpoint to that
 * team's topic on AppHarness's server, and switching it off unsubscribes it; each click also
 * updates SelectedTeamListIds in the GCM preferences and the stored team rows. A second test
 * checks rollback. With no endpoint the switch goes back at once; with an endpoint the server has
 * forgotten, the switch shows on until the failed call returns. Each test resets the server first
 * so that subscriptions left by earlier tests are not counted.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static views.SettingViewControllerTest.*;

import android.widget.Switch;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;
import dataModels.Sport.TeamNames;
import share.VariableStore;

/** The "more teams" row: teams.xml's teams switched on and off for their push topics. */
@RunWith(RobolectricTestRunner.class)
public class SettingFullTeamListViewControllerTest {

    /**
     * Opens the team list from a new settings screen and waits until a team's row has been laid
     * out, because row gives null until the list has rows.
     */
    static SettingFullTeamListViewController teams(RootViewController root) throws Exception {
        SettingViewController s = settings(root);
        final SettingFullTeamListViewController screen = open(s, button(s, "تیم های ورزشی ..."), SettingFullTeamListViewController.class);
        AppHarness.runUntil(() -> row(screen, "پرسپولیس") != null);
        return screen;
    }

    /** The selected teams as the TeamPushNotification rows hold them, read back as the app does. */
    static Set<Integer> storedTeams() {
        // Team names are read as the app reads them before getSelectedTeams is asked; the TreeSet
        // sorts the ids and drops duplicates, so comparisons don't depend on row order.
        new TeamNames(RuntimeEnvironment.getApplication()).read();
        Set<Integer> ids = new TreeSet<>();
        for (TeamPushNotificationName team : VariableStore.getInstance().getSelectedTeams()) ids.add(team.getTeamId());
        return ids;
    }

    /**
     * The colon anchors the match to the whole last segment: ":101" matches a topic ending ":101"
     * but not one ending ":1101".
     */
    static boolean onServer(int teamId) {
        for (String t : AppHarness.server.teams()) if (t.endsWith(":" + teamId)) return true;
        return false;
    }

    @Test
    public void teamsSwitchedOnAndOffSubscribeAndUnsubscribe() throws Exception {
        AppHarness.server().reset();
        RootViewController root = home().get();
        // Teams can only be subscribed once the endpoint exists and the news and price topics are
        // set up.
        registerEndpoint(root, "token-teams");
        SettingFullTeamListViewController screen = teams(root);

        sw(screen, "پرسپولیس").performClick();
        AppHarness.runUntil(() -> subscribed("team_101"));
        sw(screen, "استقلال").performClick();
        AppHarness.runUntil(() -> subscribed("team_102"));
        assertTrue(onServer(101) && onServer(102));
        // String.split drops a trailing empty piece, so "101,102," gives just the two ids, and
        // comparing as sets ignores click order.
        assertEquals(new TreeSet<>(Arrays.asList("101", "102")), new TreeSet<>(Arrays.asList(gcm().getString("SelectedTeamListIds", "").split(","))));
        // the settings screen lists the selected teams
        assertTrue(sw(settings(root), "استقلال").isChecked());

        Switch persepolis = sw(screen, "پرسپولیس");
        persepolis.performClick();
        AppHarness.runUntil(() -> !subscribed("team_101"));
        assertFalse(persepolis.isChecked());
        assertFalse(onServer(101));
        // The raw string is compared here, so the stored form is each id followed by a comma:
        // "102," once 101 is removed.
        assertEquals("102,", gcm().getString("SelectedTeamListIds", ""));
        assertEquals(new TreeSet<>(Arrays.asList(102)), storedTeams());
    }

    @Test
    public void aFailedTeamSubscriptionIsRolledBack() throws Exception {
        AppHarness.server().reset();
        RootViewController root = home().get();
        VariableStore.getInstance().setEndpointARN(""); // no endpoint registered yet
        SettingFullTeamListViewController screen = teams(root);
        Switch sepahan = sw(screen, "سپاهان");
        sepahan.performClick();
        // No wait comes before this check: with an empty endpoint the switch is back off right
        // after the click and nothing is stored.
        assertFalse(sepahan.isChecked());
        assertEquals("", gcm().getString("SelectedTeamListIds", ""));

        registerEndpoint(root, "token-lost");
        AppHarness.server.reset(); // the server forgets the endpoint: the topic subscription fails
        final Switch again = sw(teams(root), "سپاهان");
        again.performClick();
        // With an endpoint registered but unknown to the server, the click first shows the switch
        // on; it turns off only when the failed subscription returns, which runUntil waits for.
        assertTrue(again.isChecked());
        AppHarness.runUntil(() -> !again.isChecked());
        assertFalse(again.isChecked());
        assertEquals("", gcm().getString("SelectedTeamListIds", ""));
        // The rollback also leaves no stored team row, not only an empty id list.
        assertTrue(storedTeams().isEmpty());
    }
}
