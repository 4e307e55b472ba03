/*
 * Lets the user set the reading font size, the line spacing and the typeface, and stores each
 * choice in G.sharedPreferences under "font_size", "font_space" and "font". onCreate first loads
 * the stored values into two sliders and shows them on two sample TextViewEx views. It then
 * attaches listeners that update the sample and save the new value whenever the user moves a
 * slider. The font spinner shows labels from fonts_fa but saves the entry at the same index in
 * fonts_en, and getSelectedFont maps that saved key back to a spinner index.
 */
package isca.ir.fAndmQuran.activity;

import Helper.TextViewEx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Spinner;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

public class Setting extends AppCompatActivity {
    Slider fontSize, fontSpace;
    TextViewEx textFontSize, textSpaceSize;
    Spinner textFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //init view
        textFont = (Spinner) findViewById(R.id.font_type);
        textFontSize = (TextViewEx) findViewById(R.id.sample_font_size);
        textSpaceSize = (TextViewEx) findViewById(R.id.sample_font_line_space);
        fontSize = (Slider) findViewById(R.id.font_size);
        fontSpace = (Slider) findViewById(R.id.font_space);

        //init values
        fontSize.setValue(G.sharedPreferences.getInt("font_size", 16), false);
        fontSpace.setValue(G.sharedPreferences.getInt("font_space", 16), false);
        // The slider value is passed through G.dpToPx before it reaches setTextSize, so the sample
        // reflects the converted value, not the raw slider number.
        textFontSize.setTextSize(G.dpToPx((int) fontSize.getValue()));
        textSpaceSize.setLineSpacing(G.dpToPx((int) fontSpace.getValue()), 1);

        //set Listener
        fontSize.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Only moves made by the user update the sample and write to preferences.
                if (fromUser) {
                    textFontSize.setTextSize(G.dpToPx((int) fontSize.getValue()));

                    //Save PREF
                    SharedPreferences.Editor editor = G.sharedPreferences.edit();
                    editor.putInt("font_size", (int) fontSize.getValue());
                    editor.apply();
                    editor.commit();
                }
            }
        });

        fontSpace.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                if (fromUser) {

                    // The slider sets the extra spacing added between lines, and a multiplier of 1
                    // keeps the normal line height underneath it.
                    textSpaceSize.setLineSpacing(G.dpToPx((int) fontSpace.getValue()), 1);

                    //Save PREF
                    SharedPreferences.Editor editor = G.sharedPreferences.edit();
                    editor.putInt("font_space", (int) fontSpace.getValue());
                    editor.apply();
                    editor.commit();
                }
            }
        });

        //For Fonts
        ArrayAdapter<String> mStringArrayAdapter = new ArrayAdapter<String>(this, R.layout.row_spn, this.getResources().getStringArray(R.array.fonts_fa));
        textFont.setAdapter(mStringArrayAdapter);
        textFont.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {

                //Save Font
                SharedPreferences.Editor editor = G.sharedPreferences.edit();
                // The English entry at the chosen position becomes the saved key, and the same
                // value is passed to G.InitTypeFace to reload the shared typeface.
                editor.putString("font", getResources().getStringArray(R.array.fonts_en)[position]);
                editor.apply();
                editor.commit();

                G.InitTypeFace(getApplicationContext(), getResources().getStringArray(R.array.fonts_en)[position]);
            }
        });

        //Get Font
        String mFont = G.sharedPreferences.getString("font", "def");
        textFont.setSelection(getSelectedFont(mFont));
    }

    /**
     * Maps a saved font key to its spinner position, for example "yekan" gives 2. Any unknown key
     * falls through to 5, the same position as "iran", so the case order must follow the order of
     * fonts_en for a save-and-reload to land on the same item.
     */
    public int getSelectedFont(String mFont) {
        switch (mFont) {
            case "def":
                return 0;
            case "mitra":
                return 1;
            case "yekan":
                return 2;
            case "droid":
                return 3;
            case "zar":
                return 4;
            case "iran":
                return 5;
            default:
                return 5;

        }
    }
}
