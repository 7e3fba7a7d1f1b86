package com.app.diepdangkhoa.daa.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host helpers: serves the site stand-in stubs/site on 127.0.0.1, connects Wi-Fi and waits
 * for the app's AsyncTasks.
 */
class Site {
    private static HttpServer server;

    /** Serves stubs/site once and points daa.url, the activities' URL, at it. */
    static void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File("stubs/site", path.equals("/") ? "index.html" : path);
            byte[] body = file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("daa.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Builds DetailActivity from intent and waits until its page has loaded or failed. */
    static DetailActivity detail(Intent intent) throws InterruptedException {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(activity.progressDialog).hasBeenDismissed());
        return activity;
    }

    /** The texts of the views that DetailActivity built in layout_main, trimmed. */
    static List<String> texts(DetailActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.layout_main.getChildCount(); i++) {
            texts.add(((TextView) activity.layout_main.getChildAt(i)).getText().toString().trim());
        }
        return texts;
    }
}
