package com.app.diepdangkhoa.daa.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host (not a test): serves stubs/site on 127.0.0.1, runs
 * MainActivity with Wi-Fi connected, taps the first row's read button, opens DetailActivity from
 * the intent the app started and prints both screens. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Site.start();
        Site.connectWifi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Site.waitFor(() -> main.adapterNews.getCount() > 0);
        System.out.println("== Thông báo");
        for (int i = 0; i < main.adapterNews.getCount(); i++) {
            View row = main.adapterNews.getView(i, null, main.lv_news);
            System.out.println(((TextView) row.findViewById(R.id.txt_date1)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.txt_news)).getText() + " [Xem]");
        }

        main.adapterNews.getView(0, null, main.lv_news).findViewById(R.id.btn_read).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Site.detail(intent);
        System.out.println("== " + detail.txt_head.getText());
        for (String text : Site.texts(detail)) {
            System.out.println(text);
        }
        System.out.println(detail.txt.getText());
        for (int i = 0; i < detail.adapterFiles.getCount(); i++) {
            System.out.println("  " + detail.adapterFiles.getItem(i).getName());
        }
    }
}
