package views;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import co.valvirel.dakke.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Starts the stub server once per run, points the app at it through the dakke.server setting,
 * and starts screens the way Android does.
 */
public class AppHarness {

    public static StubServer server;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0, "stubs/data");
            System.setProperty("dakke.server", server.url());
        }
        return server;
    }

    /**
     * A slow or broken host in front of the stub server: each request is counted by path and waits
     * for the gate, then gets the stub server's answer for its path, or HTTP 500 under /down.
     */
    public static HttpServer host(CountDownLatch gate, Map<String, Integer> hits) throws Exception {
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            try { gate.await(); } catch (InterruptedException e) { }
            byte[] body = new byte[0];
            if (!path.startsWith("/down")) try (InputStream in = new URL(server.url() + path).openStream()) { body = in.readAllBytes(); } catch (Exception e) { }
            ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        host.setExecutor(Executors.newCachedThreadPool());
        host.start();
        return host;
    }

    /** Runs the main thread until the condition holds, as the app's own callbacks arrive. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RootViewController startRoot(Intent intent) throws Exception {
        server();
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), RootViewController.class);
        final RootViewController root = Robolectric.buildActivity(RootViewController.class, intent).setup().get();
        runUntil(() -> mainFeed(root).getAdapter() != null && mainFeed(root).getAdapter().getItemCount() > 0);
        return root;
    }

    public static RecyclerView mainFeed(RootViewController root) {
        return (RecyclerView) root.adapter.getItem(0).getView().findViewById(R.id.recycler_view);
    }

    /** The news titles the list shows, read from its rows once laid out at the given height. */
    public static List<String> titles(View screen, RecyclerView list, int height) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, height);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.titleLable, R.id.smallImagetitleLable}) {
                TextView title = (TextView) list.getChildAt(i).findViewById(id);
                if (title != null && title.isShown() && title.getText().length() > 0) titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
