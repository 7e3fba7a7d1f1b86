/*
 * Runs MainActivity under Robolectric against Site's local server. setUp builds the activity and
 * waits until the index page's rows have reached the adapter. The tests check the row text, the
 * read button's touch feedback and the intent that opens DetailActivity.
 */
package com.app.diepdangkhoa.daa.Activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Site.start();
        // Wi-Fi is not connected here, because MainActivity loads its list without checking for a
        // network.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor returns quietly after 10 s, so a load that fails shows up as a count of 0 at the
        // first assertion.
        Site.waitFor(() -> activity.adapterNews.getCount() > 0);
    }

    private View row(int position) {
        return activity.adapterNews.getView(position, null, activity.lv_news);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsDatesAndExcerptsCutAtHttpOrReadMore() {
        assertEquals(2, activity.adapterNews.getCount());
        View first = row(0);
        assertEquals("15/12/2026", text(first, R.id.txt_date1));
        // The expected excerpts keep their trailing space, which checks that the cut falls exactly
        // where the dropped part begins.
        assertEquals("Lịch thi cuối kỳ học kỳ 1, xem thêm tại ", text(first, R.id.txt_news));
        assertEquals("Thông báo đóng học phí học kỳ 1. ", text(row(1), R.id.txt_news));

        View btn = first.findViewById(R.id.btn_read);
        // The arguments are downTime, eventTime, action, x, y and metaState. A press should swap
        // the background to btn2, and a release should restore btn1.
        btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.btn2, shadowOf(btn.getBackground()).getCreatedFromResId());
        btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.btn1, shadowOf(btn.getBackground()).getCreatedFromResId());
    }

    @Test
    public void readOpensDetailActivityWithTheItemsLink() throws Exception {
        row(1).findViewById(R.id.btn_read).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/thongbao/hoc-phi.html", intent.getStringExtra("link"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Without Wi-Fi, the detail page would show its retry layout and the heading would stay
        // empty.
        Site.connectWifi();
        assertEquals("Thông báo đóng học phí học kỳ 1", Site.detail(intent).txt_head.getText().toString());
    }
}
