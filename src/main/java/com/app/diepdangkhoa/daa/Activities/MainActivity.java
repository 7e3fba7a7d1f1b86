/*
 * Shows a list of announcements scraped from a web page. addControls binds the list view to an
 * adapter over arrayNews. NewsTask then parses the page off the UI thread, and its onPostExecute
 * appends the items to that same arrayNews and notifies the adapter. addControls must therefore
 * run before the task starts.
 */
package com.app.diepdangkhoa.daa.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.app.diepdangkhoa.daa.Adapters.AdapterNews;
import com.app.diepdangkhoa.daa.Objects.News;
import com.app.diepdangkhoa.daa.R;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The launcher: lists the site's announcements, each with a read button that opens DetailActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Because the field is static final, the daa.url property is read once, when the class is
     * initialised; setting it after MainActivity has loaded has no effect.
     */
    private final static String URL = System.getProperty("daa.url", "https://daa.uit.edu.vn");

    ListView lv_news;
    ArrayList<News> arrayNews;
    AdapterNews adapterNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addControls();
        NewsTask newsTask = new NewsTask();
        // The URL arrives in doInBackground as strings[0].
        newsTask.execute(URL);
    }

    private void addControls() {
        lv_news = findViewById(R.id.lv_news);
        arrayNews = new ArrayList<>();
        adapterNews = new AdapterNews(this, R.layout.item_news, arrayNews);
        lv_news.setAdapter(adapterNews);
    }

    /**
     * Fetches the announcements list in the background; onPostExecute hands the items to the
     * adapter on the UI thread.
     */
    class NewsTask extends AsyncTask<String, Void, ArrayList<News>> {

        @Override
        protected ArrayList<News> doInBackground(String... strings) {
            ArrayList<News> news = new ArrayList<>();
            try {
                // If this throws an IOException, an empty list is returned, so the screen stays
                // empty and no error is shown.
                Document document = Jsoup.connect(strings[0]).get();
                for (Element row : document.select("div.views-row")) {
                    String date = row.select("span.date-display-single").text();
                    String text = row.select("div.views-field-body").text();
                    // Elements.attr returns the href of the first anchor that has one, or an empty
                    // string; text() joins the text of every match.
                    String link = row.select("a").attr("href");
                    news.add(new News(date, text, link));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return news;
        }

        @Override
        protected void onPostExecute(ArrayList<News> news) {
            super.onPostExecute(news);
            arrayNews.addAll(news);
            adapterNews.notifyDataSetChanged();
        }
    }
}
