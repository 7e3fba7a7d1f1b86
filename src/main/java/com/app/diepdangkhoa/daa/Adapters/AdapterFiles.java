/*
 * Binds a list of Files objects to list rows: each row shows the file name and a button whose icon
 * is picked from text found in that name. Tapping either the name or the button passes the file's
 * link to an ACTION_VIEW intent, so the system opens the link in an app such as the browser to get
 * the file.
 */
package com.app.diepdangkhoa.daa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.diepdangkhoa.daa.Objects.Files;
import com.app.diepdangkhoa.daa.R;

import java.util.List;

public class AdapterFiles extends ArrayAdapter<Files> {
    Activity context;
    int resource;
    List<Files> objects;

    public AdapterFiles(Activity context, int resource, List<Files> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }
    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call without a parent, so convertView is never reused
        // and each row is a new view hierarchy.
        View design = inflater.inflate(resource,null);
        final TextView txt = design.findViewById(R.id.txt_files);
        Button btn = design.findViewById(R.id.btn);
        //Load dữ liệu lên view
        final Files files = objects.get(position);
        // The name must be non-null because contains is called on it. Icon choice is substring
        // matching anywhere in the name, tested in order, and the first match wins. For example,
        // "plan.xlsx" gets the Excel icon. "notes.docx" passes the Excel, PDF and PowerPoint
        // checks and gets the Word icon. A name with none of these substrings gets the text icon.
        String name = files.getName();
        txt.setText(name);
        //Chọn biểu tượng cho button theo loại file
        if(name.contains("xlsx")||name.contains("xlsm")||name.contains("xlsb")||name.contains("xls"))
            btn.setBackgroundResource(R.drawable.excel);
        else if(name.contains("pdf")){
            btn.setBackgroundResource(R.drawable.pdf);
        }else if(name.contains("pptx")||name.contains("pptm")||name.contains("ppt")||name.contains("xls"))
            btn.setBackgroundResource(R.drawable.power);
        else if(name.contains("docx")||name.contains("docm")||name.contains("doc")||name.contains("xls"))
            btn.setBackgroundResource(R.drawable.word);
        else btn.setBackgroundResource(R.drawable.txt);
        // The name and the button open the same link, taken from the final Files captured for this
        // position.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(files.getLink());
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(files.getLink());
            }
        });
        return design;
    }

    /**
     * The link string is parsed as-is and started from the hosting Activity.
     */
    private void download(String link) {
        //Intent này sẽ mở trình duyệt và mở link đang có để tải file
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(browserIntent);
    }
}
