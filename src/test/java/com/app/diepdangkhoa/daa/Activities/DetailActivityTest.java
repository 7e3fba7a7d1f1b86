/*
 * Runs DetailActivity under Robolectric against Site's local server and checks what each page
 * loads into the views. Most tests go through open, which connects Wi-Fi and waits until the
 * progress dialog is dismissed. The tests check the heading, the paragraph views in layout_main,
 * the attachment adapter, the intents fired by taps, the retry layout, a missing page and the up
 * arrow. Calling Site.start in setUp is harmless after the first run, because the server is
 * started only once.
 */
package com.app.diepdangkhoa.daa.Activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Site.start();
    }

    /**
     * Wi-Fi is connected before the activity is built, so the page loads instead of the retry
     * layout being shown.
     */
    private DetailActivity open(String link) throws Exception {
        Site.connectWifi();
        return Site.detail(new Intent().putExtra("link", link));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap needs its own call to this
     * method.
     */
    private void assertViews(DetailActivity activity, String link) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void pageShowsHeadingMergedParagraphsAndOnlyHttpLinks() throws Exception {
        DetailActivity activity = open("/thongbao/lich-thi.html");
        assertEquals("Lịch thi cuối kỳ học kỳ 1", activity.txt_head.getText().toString());
        // The first expected entry is two source paragraphs joined by a blank line. Only the http
        // link survives. The entries are trimmed by Site.texts.
        assertEquals(Arrays.asList(
                "Phòng Đào tạo thông báo lịch thi cuối kỳ.\n\nSinh viên xem lịch thi trong các files đính kèm.",
                "Thi tập trung từ 05/01/2027.", "Thắc mắc gửi về trang hỏi đáp.",
                "Các liên kết:", "http://example.com/hoi-dap"), Site.texts(activity));
        // Child 4 is the fifth entry in the list above, the http link, and it is expected to be
        // drawn in the blue color.
        TextView link = (TextView) activity.layout_main.getChildAt(4);
        assertEquals(activity.getResources().getColor(R.color.blue), link.getCurrentTextColor());

        // On this page the relative link is dropped while the absolute one is kept.
        List<String> withRelativeLink = Site.texts(open("/thongbao/hoc-phi.html"));
        assertTrue(withRelativeLink.contains("http://example.com/hoc-phi"));
        assertFalse(withRelativeLink.contains("/thongbao/lich-thi.html"));
    }

    @Test
    public void attachmentsShowEachFileWithItsTypeIconAndHeadingOnlyWhenThereAreFiles() throws Exception {
        // Stepping the UI thread one task at a time, the list view never sees its adapter's count change
        // unnotified.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("link", "/thongbao/lich-thi.html")).setup().get();
        // The activity is built without connecting Wi-Fi, so it first shows the retry layout; the
        // retry click then starts the load.
        Site.waitFor(() -> activity.layout_tryAgain.getVisibility() == View.VISIBLE);
        Site.connectWifi();
        activity.btn_tryAgain.performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && activity.txt.length() == 0; i++) {
            assertEquals(activity.lv_files.getCount(), activity.adapterFiles.getCount());
            // When the looper is idle, the test sleeps 10 ms so the background load can post its
            // result; it gives up after 1000 rounds.
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        assertEquals("Các files đính kèm: ", activity.txt.getText().toString());
        // The two arrays pair up by index. For example, danh-sach.xlsx goes with the excel icon,
        // and bieu-mau.zip, which matches none of the office types, goes with the txt icon.
        String[] names = {"lich-thi.pdf", "danh-sach.xlsx", "mau-don.docx", "huong-dan.pptx", "bieu-mau.zip"};
        int[] icons = {R.drawable.pdf, R.drawable.excel, R.drawable.word, R.drawable.power, R.drawable.txt};
        assertEquals(names.length, activity.lv_files.getCount());
        assertEquals(names.length, activity.lv_files.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = activity.adapterFiles.getView(i, null, activity.lv_files);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_files)).getText().toString());
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.btn).getBackground()).getCreatedFromResId());
        }

        // With no attachments, the label stays empty and the adapter holds no rows.
        DetailActivity withoutFiles = open("/thongbao/hoc-phi.html");
        assertEquals("", withoutFiles.txt.getText().toString());
        assertEquals(0, withoutFiles.lv_files.getAdapter().getCount());
    }

    @Test
    public void tappingALinkAFileNameOrItsIconViewsTheLink() throws Exception {
        DetailActivity activity = open("/thongbao/lich-thi.html");
        // Tapping the link view sends ACTION_VIEW with its URL.
        activity.layout_main.getChildAt(4).performClick();
        assertViews(activity, "http://example.com/hoi-dap");

        View row = activity.adapterFiles.getView(0, null, activity.lv_files);
        row.findViewById(R.id.txt_files).performClick();
        // The file's link is expected exactly as written in the page, still relative; the icon
        // fires the same intent.
        assertViews(activity, "/files/lich-thi.pdf");
        row.findViewById(R.id.btn).performClick();
        assertViews(activity, "/files/lich-thi.pdf");
    }

    @Test
    public void withoutWifiRetryShowsAndLoadsOnceConnected() throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("link", "/thongbao/hoc-phi.html")).setup().get();
        Site.waitFor(() -> activity.layout_tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.layout_tryAgain.getVisibility());
        assertEquals(View.VISIBLE, activity.txt_tryAgain.getVisibility());
        assertEquals(View.VISIBLE, activity.btn_tryAgain.getVisibility());
        // No heading means no load was attempted while Wi-Fi was off.
        assertEquals(0, activity.txt_head.length());

        Site.connectWifi();
        activity.btn_tryAgain.performClick();
        // The retry views are hidden right after the click, before the page has finished loading.
        assertEquals(View.INVISIBLE, activity.layout_tryAgain.getVisibility());
        assertEquals(View.INVISIBLE, activity.txt_tryAgain.getVisibility());
        assertEquals(View.INVISIBLE, activity.btn_tryAgain.getVisibility());
        Site.waitFor(() -> activity.txt_head.length() > 0);
        assertEquals("Thông báo đóng học phí học kỳ 1", activity.txt_head.getText().toString());
    }

    @Test
    public void missingPageClosesTheDialogAndShowsNothing() throws Exception {
        // Site answers a missing file with 404 and no body; the dialog must still close, and
        // nothing may be added.
        DetailActivity activity = open("/thongbao/khong-co.html");
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(0, activity.txt_head.length());
        assertEquals(0, activity.layout_main.getChildCount());
    }

    @Test
    public void upArrowGoesBack() {
        // Built with no link extra; the up arrow is handled, so the call returns true and the
        // activity finishes.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
