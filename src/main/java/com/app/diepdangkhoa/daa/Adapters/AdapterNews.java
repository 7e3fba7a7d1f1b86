/*
 * Binds a list of News objects to list rows: each row shows the date, a short preview of the news
 * text and a read button. The preview is the text before the first "http", or before "Xem thêm"
 * when there is no link in the text. The button shows a pressed background while touched. Tapping
 * it opens DetailActivity inside the app with the item's link passed as the "link" extra.
 */
package com.app.diepdangkhoa.daa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.Activities.DetailActivity;
import com.app.diepdangkhoa.daa.Objects.News;
import com.app.diepdangkhoa.daa.R;

import java.util.List;

public class AdapterNews extends ArrayAdapter<News> {
    Activity context;
    int resource;
    List<News> objects;

    public AdapterNews(Activity context, int resource, List<News> objects)
    {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row without a parent, and convertView is never reused.
        View design = inflater.inflate(resource, null);
        TextView txt_news = design.findViewById(R.id.txt_news);
        TextView txt_date = design.findViewById(R.id.txt_date1);
        Button btn = design.findViewById(R.id.btn_read);
        // Sets the background to btn2 on touch down and back to btn1 on touch up. Returning false
        // leaves the event unconsumed, so the click listener set below still fires.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn2);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn1);
                        break;
                }
                return false;
            }
        });
        // Load dữ liệu cho view
        final News news = objects.get(position);
        txt_date.setText(news.getDate());
        // getText must be non-null, since contains and split are called on it.
        String string = news.getText();
        // Tách string, lấy phần đầu cho txt news
        String[] parts;
        if(string.contains("http"))
            parts = string.split("http");
        else parts = string.split("Xem thêm");
        txt_news.setText(parts[0]);
        // Thêm sự kiện cho button để mở link của tin
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read(news.getLink());
            }
        });
        return design;
    }

    /**
     * The link goes to DetailActivity under the "link" key. FLAG_ACTIVITY_CLEAR_TOP closes any
     * activities above an existing DetailActivity in the task.
     */
    private void read(String link) {
        Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("link",link);
        context.startActivity(intent);
    }
}
