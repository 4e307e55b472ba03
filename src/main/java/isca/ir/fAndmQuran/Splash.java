/*
 * Launch screen that prepares the bundled databases before the dashboard opens. onCreate first
 * deletes stored database copies when the app's versionCode is newer than the one saved under
 * "ver". It then loads settings from detail.txt through G.SetVariable, which sets the G.mDbType
 * that decides which databases a background task copies from assets. On success the dashboard
 * opens after two seconds and the splash finishes. If a copy fails, the task is cancelled and a
 * failure message stays on screen.
 */
package isca.ir.fAndmQuran;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import isca.ir.fAndmQuran.activity.Dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash extends AppCompatActivity {

    TextView mTextView;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        InitView();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Deleting here makes copyDataBase below write fresh copies, because it copies only
            // when the target file is absent. The saved version defaults to 0, so the first launch
            // always records the current version.
            if (G.sharedPreferences.getInt("ver", 0) < pInfo.versionCode) {
                deleteDatabase("Subject.db");
                deleteDatabase("Cyclopedias.db");
                G.sharedPreferences.edit().putInt("ver", pInfo.versionCode).commit();

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        img = (ImageView) findViewById(R.id.image);
        // This must run before the task starts, because the switch in doInBackground reads the
        // G.mDbType set here.
        G.SetVariable("detail.txt");
        G.InitTypeFace(this, G.sharedPreferences.getString("font", "def"));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int W = dm.widthPixels;
        // Makes a square image four fifths of the screen width, so a 1080 px wide screen gives 864
        // by 864.
        int imgSize = W * 4 / 5;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgSize, imgSize);
        layoutParams.gravity = Gravity.CENTER;
        img.setLayoutParams(layoutParams);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Farhang matches no case, so nothing is copied for it.
                    switch (G.mDbType) {
                        case Subject:
                            copyDataBase("Subject.db");
                            break;
                        case Cyclopedia:
                            copyDataBase("Cyclopedias.db");
                            break;
                        case Both:
                            copyDataBase("Subject.db");
                            copyDataBase("Cyclopedias.db");
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Cancelling makes onCancelled run instead of onPostExecute, so the dashboard
                    // never opens after a failed copy.
                    cancel(false);
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                mTextView.setText(R.string.copy_failed);
            }

            @Override
            protected void onPostExecute(Void result) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Splash.this, Dashboard.class));
                        finish();
                    }
                }, 2000);


            }
        }.execute();

    }

    public void InitView() {
        mTextView = (TextView) findViewById(R.id.loading_text);
        mTextView.setTypeface(G.mTypeface);
    }


    /**
     * Copies asset dbname to the app's database path, creating the folder if needed. If the target
     * already exists, it copies nothing and only closes the input.
     */
    private void copyDataBase(String dbname) throws IOException {
        //Open your local db as the input stream
        InputStream myInput = getApplication().getAssets().open(dbname);
        // Path of the database file to create
        String outFileName = getDatabasePath(dbname).getPath();
        File dbdir = getDatabasePath(dbname).getParentFile();
        //check if databases folder exists, if not create one and its subfolders
        dbdir.mkdirs();
        File file = new File(outFileName);
        if (!file.exists()) {
            file.delete();
            //Open the db file as the output stream, under another name until it is whole
            File temp = new File(outFileName + ".tmp");
            OutputStream myOutput = null;
            try {
                myOutput = new FileOutputStream(temp);
                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                //Close the streams
                myInput.close();
                if (myOutput != null)
                    myOutput.close();
            }
            temp.renameTo(file);
        } else {
            // The input is opened before the exists check, so it must also be closed on this path.
            myInput.close();
        }
    }

}
