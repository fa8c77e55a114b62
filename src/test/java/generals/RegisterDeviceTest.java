/*
 * Covers device registration for push against the stub server. A new Firebase token given to
 * MyFirebaseMessagingService creates an endpoint and stores its ARN in the GCM preferences along
 * with the app version. It also subscribes the PushNews and PushPrice topics and sends the
 * selected teams to the server. A repeated token is resolved from the server's "already exists"
 * reply. A second test shows that the root screen's first load sends stats for a stored endpoint,
 * deriving UserId from the ARN, and deletes the endpoint when the stored app version is older.
 */
package generals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.provider.FirebaseInitProvider;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;
import dataModels.Sport.TeamNames;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import share.ShareCalculation;
import share.VariableStore;
import stubserver.StubServer;
import views.AppHarness;
import views.RootViewController;

@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceTest {

    /**
     * Set in start before each test; the assertions read its endpoints, subscriptions and teams.
     */
    StubServer server;

    @Before
    public void start() throws Exception {
        server = AppHarness.server();
        // what the merged manifest's FirebaseInitProvider does at process start (Robolectric installs no providers)
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "co.valvirel.dakke.firebaseinitprovider");
    }

    /** Firebase hands a token to the service, which registers the endpoint. */
    static void newToken(String token) {
        // A fresh service instance receives each token, just as Firebase would deliver one.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void newTokenRegistersTheEndpointSubscribesTheTopicsAndReplaysTheTeams() throws Exception {
        RootViewController root = AppHarness.startRoot(null);
        // The wait needs both the file and the TeamNameVersion preference, so the team list is
        // fully written before a team is picked from it.
        AppHarness.runUntil(() -> new File(root.getFilesDir(), "teams.xml").exists() && root.getSharedPreferences("MyPreferences", 0).getInt("TeamNameVersion", 0) > 0); // written in full
        // before the settings, the first load ran RegisterDevice, which asked FirebaseInstanceId for a token: none here yet
        assertEquals("", VariableStore.getInstance().getEndpointException());
        // Team 102 is marked selected and TeamNames is re-read, so the registration that follows
        // has a team to replay to the server.
        TeamPushNotificationName team = new TeamPushNotificationName();
        team.setTeamId(102);
        team.loadTeam("استقلال", root);
        team.setSelected(true);
        team.update(root);
        new TeamNames(root).read();

        newToken("token-a");
        SharedPreferences prefs = ShareCalculation.getGCMPreferences(root);
        // Registration runs in the background; the wait ends only once both topic settings exist
        // and the server has received a team.
        AppHarness.runUntil(() -> prefs.contains("PushNews") && prefs.contains("PushPrice") && !server.teams().isEmpty());
        Set<String> endpoints = server.endpoints();
        assertEquals(1, endpoints.size());
        String arn = endpoints.iterator().next();
        assertEquals(arn, prefs.getString("registration_id", null));
        // 62 is the version stored next to the ARN; the second test shows that a lower stored
        // value makes the endpoint stale.
        assertEquals(62, prefs.getInt("appVersion", 0));
        assertEquals(arn, VariableStore.getInstance().getEndpointARN());
        // Each subscription value pairs a topic ARN with the endpoint ARN, separated by a space.
        assertTrue(server.subscriptions().values().containsAll(Arrays.asList(
                "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:PushNews " + arn, "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:PushPrice " + arn)));
        AppSetting pushNews = new AppSetting();
        pushNews.load("PushNews", root);
        assertEquals("1", pushNews.getValue());
        // The replayed team entry ends with the selected team id.
        assertTrue(server.teams().iterator().next().endsWith(":102"));

        // the same token again: the server refuses with "Endpoint <arn> already exists", and the arn is cut from that
        prefs.edit().remove("registration_id").commit();
        newToken("token-a");
        AppHarness.runUntil(() -> prefs.contains("registration_id"));
        assertEquals(arn, prefs.getString("registration_id", null));
        // An unchanged endpoint set shows that the repeat created no second endpoint.
        assertEquals(endpoints, server.endpoints());
    }

    @Test
    public void firstLoadSendsStatsForAStoredEndpointAndDeletesAStaleOne() throws Exception {
        newToken("token-b");
        SharedPreferences prefs = ShareCalculation.getGCMPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        AppHarness.runUntil(() -> prefs.contains("registration_id"));
        String arn = prefs.getString("registration_id", null);

        AppHarness.startRoot(null);
        AppHarness.runUntil(() -> prefs.contains("UserId"));
        // UserId is "user-" plus the part of the ARN after its last slash, so ".../abc" gives
        // "user-abc".
        assertEquals("user-" + arn.substring(arn.lastIndexOf('/') + 1), prefs.getString("UserId", null));
        assertTrue(server.endpoints().contains(arn));

        // stored by an older version of the app: the next first load deletes that endpoint
        prefs.edit().putInt("appVersion", 61).commit();
        AppHarness.startRoot(null);
        AppHarness.runUntil(() -> !server.endpoints().contains(arn));
        assertFalse(server.endpoints().contains(arn));
    }
}
