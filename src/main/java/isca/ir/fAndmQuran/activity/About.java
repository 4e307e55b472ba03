/*
 * Shows an about screen with two tab-like views that swap HTML text loaded from the assets into
 * one shared text view, highlighting whichever tab was clicked.
 */
package isca.ir.fAndmQuran.activity;

import Helper.TextViewEx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

public class About extends AppCompatActivity {
    /**
     * The two tabs, first for the app text and sec for the second text; exactly one carries the
     * btn_click background after any click.
     */
    TextViewEx first, sec;
    TextViewEx text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        first = (TextViewEx) findViewById(R.id.first);
        sec = (TextViewEx) findViewById(R.id.last);
        text = (TextViewEx) findViewById(R.id.text);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String matn = G.readTextFromAssets(getApplicationContext(), "about_app.txt");
                // Html.fromHtml turns the asset's markup into styled text, and the SPANNABLE
                // buffer keeps those spans.
                text.setText(Html.fromHtml(matn), TextView.BufferType.SPANNABLE);
                first.setBackgroundResource(R.drawable.btn_click);
                // Clearing the other tab keeps only one highlighted.
                sec.setBackgroundResource(R.drawable.transparent);
            }
        });
        sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String matn = G.readTextFromAssets(getApplicationContext(), "about_us.txt");
                text.setText(Html.fromHtml(matn), TextView.BufferType.SPANNABLE);
                sec.setBackgroundResource(R.drawable.btn_click);
                first.setBackgroundResource(R.drawable.transparent);
            }
        });
        // Loads the first tab's content before any click so the screen opens on the app text.
        String matn = G.readTextFromAssets(getApplicationContext(), "about_app.txt");
        text.setText(Html.fromHtml(matn), TextView.BufferType.SPANNABLE);
        first.setBackgroundResource(R.drawable.btn_click);
    }


}
