package views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, outside the test run: the stub server, then the app as Android starts it
 * (DakkeApplication from the manifest, RootViewController through its life cycle). System
 * properties extra.NAME=VALUE become intent extras, as a push or a link gives them. It prints the
 * tabs and the first page's titles and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @BeforeClass
    public static void beforeTheApp() throws Exception {
        // the server setting is there when DakkeApplication starts; a device has an ANDROID_ID
        AppHarness.server();
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void start() throws Exception {
        System.out.println("stub server on " + AppHarness.server().url());
        // the provider Android starts with the process
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "co.valvirel.dakke.firebaseinitprovider");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootViewController.class);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) intent.putExtra(name.substring(6), System.getProperty(name));
        }
        RootViewController root = AppHarness.startRoot(intent);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < root.adapter.getCount(); i++) tabs.add(root.adapter.getPageTitle(i).toString());
        System.out.println("tabs: " + tabs);
        Intent opened = org.robolectric.Shadows.shadowOf(root).getNextStartedActivity();
        if (opened != null) System.out.println("opened: " + opened.getComponent().getShortClassName());
        View screen = root.getWindow().getDecorView();
        for (String title : AppHarness.titles(screen, AppHarness.mainFeed(root), 8000)) System.out.println("news: " + title);
        AppHarness.titles(screen, AppHarness.mainFeed(root), 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}
