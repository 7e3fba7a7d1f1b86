/*
 * Shows one notice page from a web site: it checks for a Wi-Fi connection, downloads the page with
 * Jsoup, and fills the screen with its heading, body text, links and attached files. onCreate
 * looks up the views, then runs InternetProgress, which either shows the retry layout or starts
 * LoadingTask on the page address. LoadingTask parses off the UI thread into the shared lists
 * arrayString, arrayLink and foundFiles. It then builds text views from those lists and hands the
 * files to the adapter. addControls has to run before either task's UI-thread callbacks, because
 * they use the views and progressDialog it assigns.
 */
package com.app.diepdangkhoa.daa.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.Adapters.AdapterFiles;
import com.app.diepdangkhoa.daa.Objects.Files;
import com.app.diepdangkhoa.daa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends AppCompatActivity {
    private final static String URL = System.getProperty("daa.url", "https://daa.uit.edu.vn");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blueMoreDark)));
        actionBar.setTitle(Html.fromHtml("<font color='#8EB8DF'>Thông báo</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The task is executed only after addControls. Its callbacks run later on the UI thread,
        // so the views exist by the time they touch them, and the click listener from addEvents is
        // set before any retry button can appear.
        InternetProgress internetProgress = new InternetProgress();
        addControls();
        internetProgress.execute();
        addEvents();

    }

    ProgressDialog progressDialog;
    AdapterFiles adapterFiles;
    ArrayList<Files> arrayFiles;
    ArrayList<String> arrayString;
    ArrayList<String> arrayLink;

    ListView lv_files;
    TextView txt;
    TextView txt_head;
    LinearLayout layout_main;
    RelativeLayout layout_tryAgain;
    ScrollView scrollView;
    TextView txt_tryAgain;
    Button btn_tryAgain;

    /**
     * doInBackground writes this on a worker thread, and onPostExecute reads it on the UI thread
     * after the background work finishes.
     */
    boolean isInternetAccessible;

    private void addEvents() {
        btn_tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });
    }

    /**
     * Hides the retry views first, so a second failure can show them again, then starts a fresh
     * check. An AsyncTask instance can only be executed once, so a new one is needed.
     */
    private void tryAgain() {

        txt_tryAgain.setVisibility(View.INVISIBLE);
        btn_tryAgain.setVisibility(View.INVISIBLE);
        layout_tryAgain.setVisibility(View.INVISIBLE);

        InternetProgress internetProgress = new InternetProgress();
        internetProgress.execute();

    }

    private void addControls() {

        txt_tryAgain = findViewById(R.id.txt_tryAgain1);
        btn_tryAgain = findViewById(R.id.btn_tryAgian1);

        layout_tryAgain = findViewById(R.id.layout_tryAgain);

        scrollView = findViewById(R.id.scrollView);

        arrayString = new ArrayList<>();
        arrayLink = new ArrayList<>();
        layout_main = findViewById(R.id.layout_main);


        // progressDialog is shown only by LoadingTask.onPreExecute. It is dismissed in
        // LoadingTask.onPostExecute or on the no-Wi-Fi path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Đợi xí nha ;)");
        progressDialog.setCanceledOnTouchOutside(false);

        lv_files = findViewById(R.id.lv_files);
        arrayFiles = new ArrayList<>();
        adapterFiles = new AdapterFiles(this, R.layout.item_files, arrayFiles);
        lv_files.setAdapter(adapterFiles);

        txt = findViewById(R.id.txt);
        txt_head = findViewById(R.id.txt_head);

    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW for it, usually a browser.
     */
    private void goToLink(String link){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // The action bar's up arrow (android.R.id.home) behaves like the back button. Every other
        // item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * First stage of loading. It checks connectivity and, on success, chains into LoadingTask from
     * its UI-thread callback.
     */
    class InternetProgress extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isInternetAccessible) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                layout_tryAgain.setVisibility(View.VISIBLE);
                txt_tryAgain.setVisibility(View.VISIBLE);
                btn_tryAgain.setVisibility(View.VISIBLE);
            } else {

                // Read here rather than in onCreate, so a retry uses the same extra from the
                // intent that is still attached to the activity.
                String link = getIntent().getStringExtra("link");

                LoadingTask loadingTask = new LoadingTask();
                loadingTask.execute(URL + link);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only Wi-Fi counts as access, so a device that is on mobile data only ends up on the
            // retry screen.
            if (isWifiAvailable()) {
                isInternetAccessible = true;
            } else {
                isInternetAccessible = false;
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    private boolean isWifiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network type is queried. Other connections are ignored.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // null on devices without Wi-Fi support
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches and parses the page in the background, filling arrayString, arrayLink and
     * foundFiles. Views are built later on the UI thread in onProgressUpdate, and onPostExecute
     * hands foundFiles to the adapter's list.
     */
    class LoadingTask extends AsyncTask<String, String, Void> {
        /**
         * Files are gathered here on the worker thread and merged into arrayFiles only in
         * onPostExecute. The adapter's list therefore changes only on the UI thread, right before
         * notifyDataSetChanged.
         */
        ArrayList<Files> foundFiles = new ArrayList<>();

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            arrayFiles.addAll(foundFiles);

            // The attachment heading is left blank when the page had no files.
            if (arrayFiles.size() == 0)
                txt.setText("");
            else
                txt.setText("Các files đính kèm: ");


            adapterFiles.notifyDataSetChanged();
            // Returns to the top after all views have been added, since the page is built below
            // the current scroll position.
            scrollView.smoothScrollTo(0, 0);

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            txt_head.setText(values[0]);


            // Each entry is one line of the body HTML. Lines that render to empty text, such as
            // bare wrapper tags, are skipped. A line containing "<p>" absorbs the lines after it
            // that also contain "<p>", and i advances past them so they are not drawn twice.
            // Example: for ["<div>", "<p>A</p>", "<p>B</p>", "<ul>"], index 0 is skipped, index 1
            // becomes one view showing A and B, i becomes 2, and the loop continues at index 3.
            int i = 0;
            for (i = 0; i < arrayString.size(); i++) {
                TextView textView = new TextView(DetailActivity.this);
                final String text = arrayString.get(i);
                textView.setText(Html.fromHtml(text));

                if (!textView.getText().toString().equals("")) {

                    // merge consecutive paragraph lines into one view
                    if (text.contains("<p>"))
                        for (int j = i + 1; j < arrayString.size(); j++) {
                            if (arrayString.get(j).contains("<p>")) {

                                textView.append(Html.fromHtml(arrayString.get(j)));
                                i++;
                            } else
                                break;
                        }

                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    layout_main.addView(textView);
                }
            }

            if (arrayLink.size() != 0) {
                TextView txt = new TextView(DetailActivity.this);
                txt.setText("Các liên kết:");
                txt.setTextColor(getResources().getColor(R.color.black));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                layout_main.addView(txt);

                boolean linkListed = false;
                for (i = 0; i < arrayLink.size(); i++) {
                    // Only hrefs containing "http" are listed, so relative links and anchors are
                    // dropped.
                    if (arrayLink.get(i).contains("http")) {
                        linkListed = true;
                        TextView textView = new TextView(DetailActivity.this);
                        final String text = arrayLink.get(i);
                        textView.setText(text);
                        textView.setTextColor(getResources().getColor(R.color.blue));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each listener captures its own final copy of the address, so a
                                // tap opens the link shown in that view.
                                goToLink(text);
                            }
                        });

                        layout_main.addView(textView);
                    }
                }
                // With no href holding "http", no link is listed, so the heading is blanked.
                if (!linkListed)
                    txt.setText("");
            }
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                // A blocking network fetch. On IOException the catch skips publishProgress, so no
                // heading or body views are built. onPostExecute still runs and dismisses the
                // dialog.
                Document document = Jsoup.connect(strings[0]).get();

                String head = null;

                if (document != null) {
                    Elements subjects = document.select("div.content-wrapper");

                    // head is overwritten for each wrapper, so the last one wins. elements.text()
                    // joins every h1 inside it with spaces.
                    if (subjects != null && subjects.size() > 0) {
                        for (Element subject : subjects) {
                            Elements elements = subject.select("h1");
                            if (elements != null) {
                                head = elements.text();
                            }

                            Elements bodies = subject.select("div.field.field-name-body.field-type-text-with-summary.field-label-hidden");

                            if (bodies != null) {
                                // The body is split on the server's own line breaks. The paragraph
                                // merging in onProgressUpdate depends on this one-line-per-entry
                                // layout.
                                Scanner scanner = new Scanner(bodies.outerHtml());
                                while (scanner.hasNextLine()) {
                                    arrayString.add(scanner.nextLine());
                                }
                                scanner.close();
                            }

                            // Links are taken only from the body block, not from the whole page.
                            Elements bodyLinks = bodies.select("a");
                            if (bodyLinks != null) {
                                for (Element element : bodyLinks) {
                                    arrayLink.add(element.attr("href"));
                                }
                            }

                        }
                    }

                    // Attachments are looked up across the whole document, not only inside the
                    // content wrappers.
                    Elements attachments = document.select("div.field.field-name-field-file-dinh-kem.field-type-file.field-label-above");

                    if (attachments != null && attachments.size() > 0) {
                        Elements elements = attachments.select("a");
                        for (Element e : elements) {
                            String link = e.attr("href");
                            // The display name is the last path segment: "/files/a.pdf" gives
                            // "a.pdf". split drops trailing empty strings, so "/a/b/" gives "b".
                            String[] s = link.split("/");
                            String name = s[s.length - 1];
                            Files files = new Files(link, name);

                            if (files.getLink() != null) {
                                foundFiles.add(files);
                            }
                        }
                    }
                }
                // Sends the heading to onProgressUpdate, which runs on the UI thread and reads the
                // lists filled above.
                publishProgress(head);
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }
    }
}
