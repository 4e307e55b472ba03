/*
 * Application subclass that holds process-wide static state and helpers shared by the activities:
 * typefaces, the preferences handle, an inflater, the database type and screen names read from a
 * JSON asset, and search state. onCreate fills mContext, sharedPreferences and inflater, and
 * dpToPx, addTopref, getFromPref, setMenuItem and shareContent use them without null checks, so
 * those helpers work only after the application has started. SetVariable sets mDbType, which the
 * drawer's search item overwrites and which shareContent and Splash read. The remaining methods
 * convert digits, read text assets, build the navigation drawer and compose a share message.
 */
package isca.ir.fAndmQuran;

import Helper.DbType;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import isca.ir.fAndmQuran.activity.About;
import isca.ir.fAndmQuran.activity.TreeView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class G extends Application {
    /**
     * SetVariable fills these four from the "dashobord", "tree", "text" and "database" keys; each
     * stays "" when its key is missing from the JSON asset.
     */
    public static String Dashobord = "";
    public static String TreeView = "";
    public static String ShowText = "";
    public static String DataBaseName = "";

    /**
     * Set to the application in onCreate; dpToPx, SetVariable and shareContent resolve resources
     * and assets through it.
     */
    public static Context mContext;
    /**
     * SetVariable chooses this from the "database" key, and clicking the drawer's search item
     * overwrites it with Subject. shareContent reads it to pick the bookmark line, and Splash
     * reads it to pick which databases to copy.
     */
    public static DbType mDbType;
    public static Typeface mTypeface;
    public static Typeface mTypefaceBold;
    public static Typeface mAyeTypeface;
    public static LayoutInflater inflater;
    /**
     * Starts empty and is filled once in onCreate, so any code that reads it before the
     * application starts sees no entries.
     */
    public static ArrayList<Character> erab = new ArrayList<>();
    public static String SearchWord = "";
    public static int SearchForSelected = 1;
    public static ArrayList<String> SearchFor = new ArrayList<>();
    public static SharedPreferences sharedPreferences;
    /**
     * menuText and menuImage are parallel arrays. Entry i of each builds drawer row i, and the
     * click switch in setMenuItem maps the same i to an action, so all three must be kept in the
     * same order and length.
     */
    static int[] menuText = new int[]{R.string.search_tree, R.string.search, R.string.fev, R.string.setting, R.string.shop, R.string.share_app, R.string.about_us};
    static int[] menuImage = new int[]{R.drawable.content, R.drawable.search_menu, R.drawable.fevorite_menu, R.drawable.setting, R.drawable.shop_menu, R.drawable.share_menu, R.drawable.about_dashbord};

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The preferences handle and the inflater are set here because the static helpers use them
        // without checking for null.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        inflater = LayoutInflater.from(this);
        erab.add((char) 0x64E);
        erab.add((char) 0x64F);
        erab.add((char) 0x650);
        erab.add((char) 0x651);
        erab.add((char) 0x64B);
        erab.add((char) 0x64C);
        erab.add((char) 0x64D);
        erab.add((char) 0x652);
        erab.add((char) 0x651);
        // Restores the font saved under "font", defaulting to "def"; Splash calls InitTypeFace
        // again with the same key.
        InitTypeFace(this, sharedPreferences.getString("font", "def"));

    }

    /**
     * Picks the body typeface from the given key, and "def", "iran" and any unknown key all load
     * font/font.ttf. The bold and verse typefaces are fixed and are reloaded on every call,
     * whatever the key.
     */
    public static void InitTypeFace(Context mContext, String s) {
        switch (s) {
            case "def":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/font.ttf");//Default
                break;
            case "mitra":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/mitra.ttf");//مترا
                break;
            case "yekan":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/yekan.ttf");//یکان
                break;
            case "droid":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/BNazanin.ttf");//دروید
                break;
            case "zar":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/BZar.ttf");//زر
                break;
            case "iran":
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/font.ttf");//ایران
                break;
            default:
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/font.ttf");
                break;
        }
        mTypefaceBold = Typeface.createFromAsset(mContext.getAssets(), "font/font_bold.ttf");
        mAyeTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/yekan.ttf");
    }

    /**
     * Marks id by storing true under its decimal string, so id 42 becomes key "42". getFromPref
     * reads the same key and returns false for ids that were never marked. Nothing shown here
     * clears a mark.
     */
    public static void addTopref(int id) {
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean(id + "", true);
        mEditor.commit();
        mEditor.apply();
    }

    public static boolean getFromPref(int id) {
        return sharedPreferences.getBoolean(id + "", false);
    }

    /**
     * Replaces each ASCII digit with the matching Persian digit, one replace per digit, so "a12"
     * becomes "a۱۲". A null input gives "" instead of throwing. NumberToEN does the reverse
     * mapping with the same null handling.
     */
    public static String NumberToFarsi(String income) {
        String mainText;
        if (income == null)
            mainText = "";
        else
            mainText = income;
        return mainText.replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷").replace("8", "۸").replace("9", "۹").replace("0", "۰");
    }

    public static String NumberToEN(String income) {
        String mainText;
        if (income == null)
            mainText = "";
        else
            mainText = income;

        return mainText.replace("۱", "1").replace("۲", "2").replace("۳", "3").replace("۴", "4").replace("۵", "5").replace("۶", "6").replace("۷", "7").replace("۸", "8").replace("۹", "9").replace("۰", "0");

    }

    /**
     * Builds the drawer rows into menu from menuText and menuImage. Item 0 is inflated and wired
     * but never added, so six items show. A separator is added for i from 0 to 5, which places one
     * separator above each visible item and none after the last.
     */
    public static void setMenuItem(final DrawerLayout drawer, LinearLayout menu, final Activity mActivity) {
        for (int i = 0; i < menuText.length; i++) {
            final int index = i;
            View view = inflater.inflate(R.layout.menu_item, null);
            TextView txt = (TextView) view.findViewById(R.id.text);
            txt.setText(mActivity.getString(menuText[i]));
            txt.setTypeface(G.mTypeface);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(menuImage[i]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index) {
                        case 0:
                            mActivity.startActivity(new Intent(mActivity, TreeView.class));
                            break;
                        case 1:
                            // Setting the shared mDbType before starting the search screen opens
                            // it in subject mode. The change persists afterwards for other screens
                            // and for shareContent.
                            mDbType = DbType.Subject;
                            mActivity.startActivity(new Intent(mActivity, isca.ir.fAndmQuran.activity.Search.class));
                            break;
                        case 2:
                            mActivity.startActivity(new Intent(mActivity, isca.ir.fAndmQuran.activity.Fav.class));
                            break;
                        case 3:
                            mActivity.startActivity(new Intent(mActivity, isca.ir.fAndmQuran.activity.Setting.class));
                            break;
                        case 4:
                            // If no app can handle the store URI or the target package is absent,
                            // ActivityNotFoundException is caught and only logged.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=quran-isca"));
                                intent.setPackage("com.farsitel.bazaar");
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            try {

                                String link = "https://cafebazaar.ir/app/" + mActivity.getPackageName();
                                String shareBody = mActivity.getString(R.string.share_app_text) + "\n\n" + link + "\n\n" + mActivity.getString(R.string.p_name);
                                // Every "#" in the composed text is replaced by the app name.
                                shareBody = shareBody.replaceAll("#", mActivity.getString(R.string.app_name));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share_app)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            mActivity.startActivity(new Intent(mActivity, About.class));
                            break;
                    }
                    // This runs after every choice, including when starting an activity failed and
                    // the exception was caught, so the drawer closes in all cases.
                    drawer.closeDrawer(GravityCompat.START);
                }
            });
            if (index > 0)
                menu.addView(view);

            View line = inflater.inflate(R.layout.menu_line, null);
            if (i < menuText.length - 1)
                menu.addView(line);
        }
    }

    /**
     * Reads assets/text/<name> line by line and appends "\n" after each line, so non-empty content
     * always ends with a newline. Any exception stops reading and returns what was read so far,
     * which is "" if opening failed.
     */
    public static String readTextFromAssets(Context context, String _fileNameWithExtention) {
        String fileName = "text/" + _fileNameWithExtention;
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line;
            while ((line = input.readLine()) != null) {
                returnString.append(line).append("\n");
            }

        } catch (Exception e) {
            e.getMessage();

        } finally {
            // Each stream is closed under its own null check because opening can fail at any of
            // the three steps.
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    /**
     * Scales by the application's display density and rounds to the nearest pixel, so 10 dp at
     * density 1.5 gives 15 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Composes a plain-text share message and opens a chooser. Path must be non-empty, because the
     * name of its last element is used as the title.
     */
    public static void shareContent(Activity mActivity, DescriptionItem descriptionItem) {

        // Get text From Description
        String text = mActivity.getString(R.string.app_name) + "\n------------------ \n";
        text += descriptionItem.Path.get(descriptionItem.Path.size() - 1).Name + "\n";

        // Only the first 200 characters of the stored description are converted from HTML,
        // followed by " ...". Shorter descriptions are converted whole.
        if (descriptionItem.Description.length() > 200)
            text += Html.fromHtml(descriptionItem.Description.substring(0, 200), null, null) + " ...";
        else
            text += Html.fromHtml(descriptionItem.Description, null, null);
        text += "\n";

        // Get Aye
        if (descriptionItem.AyeIDs != null)
            for (SuraItem item : descriptionItem.AyeIDs) {
                text += item.Text + " / " + G.NumberToFarsi(item.SuraAddres) + "\n";
            }

        // Get Path
        text += "\n------------------ \n";
        text += mActivity.getString(R.string.madkhal) + ": ";
        for (PathItem mPathItem : descriptionItem.Path) {
            text += mPathItem.Name + " -> ";
        }
        // Cuts from the last arrow to the end, so a path A, B yields "A -> B " with a trailing
        // space.
        text = text.substring(0, text.lastIndexOf("->"));
        text += "\r\n\n";

        // Get Bookmark
        if (G.mDbType == DbType.Subject) {
            text +=  mContext.getResources().getString(R.string.farhang)+" "+mContext.getResources().getString(R.string.jeld) + " " + G.NumberToFarsi(descriptionItem.jeld) + " "+mContext.getResources().getString(R.string.page)+" "+G.NumberToFarsi(descriptionItem.page) + "\r\n\n";
        } else
            text += mContext.getResources().getString(R.string.daere) + "\r\n\n";

        // Get Link
        text += mContext.getResources().getString(R.string.share_link) + descriptionItem.DescID;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share_text)));
    }

    /**
     * Loads a JSON object from the named asset and copies the recognised keys into the static
     * fields, leaving a field unchanged when its key is absent. A missing file is ignored silently
     * and a parse error is logged. In both cases nothing is assigned, because parsing finishes
     * before the first assignment.
     */
    public static void SetVariable(String jsonName) {
        JSONObject mObject;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(jsonName)));

            String mLine;
            String jsonString = "";
            while ((mLine = reader.readLine()) != null) {
                jsonString += mLine;
            }

            mObject = new JSONObject(jsonString);

            if (mObject.has("dashobord"))
                Dashobord = mObject.getString("dashobord");
            if (mObject.has("tree"))
                TreeView = mObject.getString("tree");
            if (mObject.has("text"))
                ShowText = mObject.getString("text");
            if (mObject.has("database")) {
                DataBaseName = mObject.getString("database");
                // Any unrecognised database name falls back to Farhang.
                switch (DataBaseName) {
                    case "farhang":
                        mDbType = DbType.Farhang;
                        break;
                    case "cyclopedia":
                        mDbType = DbType.Cyclopedia;
                        break;
                    case "subject":
                        mDbType = DbType.Subject;
                        break;
                    case "both":
                        mDbType = DbType.Both;
                        break;
                    default:
                        mDbType = DbType.Farhang;
                        break;
                }
            }


        } catch (IOException e) {
            // ignored
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

    }
}
