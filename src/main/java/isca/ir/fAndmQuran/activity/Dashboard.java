/*
 * Serves as the home screen. At start it binds to Bazaar's update-check service, picks one of four
 * layouts from G.Dashobord, and wires buttons that open the tree, favourites, about, settings and
 * search screens. It writes shared state into G before starting another screen: G.mDbType, which
 * Description also reads to choose its database, and G.SearchWord. If the bound service reports a
 * newer version code than the installed one, a dialog offers to open the app's Bazaar page. The
 * binding is released in onDestroy, and Back closes the side drawer before it leaves the screen.
 */
package isca.ir.fAndmQuran.activity;

import Helper.DbType;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.farsitel.bazaar.IUpdateCheckService;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

public class Dashboard extends AppCompatActivity {
    public LinearLayout menu;
    public ImageView goToFav;
    public ImageView goToTree;
    public ImageView goToTreeDere;
    public ImageView goToAbout;
    public ImageView goToSetting;
    public ImageView openMeun;
    /**
     * The four codes are compared case-insensitively with G.Dashobord in LoadPage, and each one
     * selects one of four home layouts.
     */
    final String Dash1 = "1";
    final String Dash2 = "2";
    final String Dash3 = "3";
    final String Dash4 = "4";
    ImageView search;
    public EditText mSearchEditText;
    public RadioButton mSearchDescription, mSearchTitle;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadPage();
        // This runs 100 ms after onCreate, when LoadPage has already set the layout. The search
        // box takes focus, but the soft keyboard is hidden through the box's window token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
        }, 100);

    }

    public void LoadPage() {
        // Binding starts before any layout is set. Its result arrives later through
        // UpdateServiceConnection, which may call updateDialog.
        initService();


        // setContentView is called only inside these branches, and every findViewById below
        // depends on the layout chosen here.
        if (G.Dashobord.equalsIgnoreCase(Dash1)) {
            InitDashboard1();
        } else if (G.Dashobord.equalsIgnoreCase(Dash2)) {
            InitDashboard2();
        } else if (G.Dashobord.equalsIgnoreCase(Dash3)) {
            InitDashboard3();
        } else if (G.Dashobord.equalsIgnoreCase(Dash4)) {
            InitDashboard4();
        }
        search = (ImageView) findViewById(R.id.search);
        goToTree = (ImageView) findViewById(R.id.btn_content);
        goToTreeDere = (ImageView) findViewById(R.id.btn_tree_daere);
        goToFav = (ImageView) findViewById(R.id.btn_fav);
        goToAbout = (ImageView) findViewById(R.id.btn_about);
        goToSetting = (ImageView) findViewById(R.id.btn_setting);
        openMeun = (ImageView) findViewById(R.id.imageView);
        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        mSearchDescription = (RadioButton) findViewById(R.id.search_description);
        mSearchTitle = (RadioButton) findViewById(R.id.search_title);

        initMenu();

        // This is reset to Both on each load. The two tree buttons narrow it to Subject or
        // Cyclopedia before TreeView opens, and Description switches on it to pick its database.
        G.mDbType = DbType.Both;
        goToTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.mDbType = DbType.Subject;
                startActivity(new Intent(Dashboard.this, TreeView.class));
            }
        });
        // Only this button and openMeun are null-checked, so they may be missing from a layout.
        // The other views are used without a check, so every layout must contain them.
        if (goToTreeDere != null)
            goToTreeDere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    G.mDbType = DbType.Cyclopedia;
                    startActivity(new Intent(Dashboard.this, TreeView.class));
                }
            });
        goToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Fav.class));
            }
        });
        goToAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, About.class));
            }
        });
        goToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Setting.class));
            }
        });
        // The trimmed text needs at least two characters: " a " starts nothing, "ab" opens Search.
        // The word goes to G.SearchWord, and "radio" carries "true" or "false" as text from the
        // description radio button. Returning true consumes the action even when no search starts.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                {
                    if (mSearchEditText.getText().toString().trim().length() > 1) {
                        G.SearchWord = mSearchEditText.getText().toString().trim();
                        startActivity(new Intent(Dashboard.this, Search.class)
                                .putExtra("radio", "" + mSearchDescription.isChecked()));
                    }
                    return true;
                }
            }
        });
        // The search icon applies the same two-character rule and the same extras as the keyboard
        // action above.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchEditText.getText().toString().trim().length() > 1) {
                    G.SearchWord = mSearchEditText.getText().toString().trim();
                    startActivity(new Intent(Dashboard.this, Search.class)
                            .putExtra("radio", "" + mSearchDescription.isChecked()));
                }
            }
        });
        mSearchEditText.setTypeface(G.mTypeface);
        mSearchDescription.setTypeface(G.mTypeface);
        mSearchTitle.setTypeface(G.mTypeface);
    }

    public void InitDashboard1() {
        setContentView(R.layout.activity1);
    }

    public void InitDashboard2() {
        setContentView(R.layout.activity2);
    }

    public void InitDashboard3() {
        setContentView(R.layout.activity3);
    }

    public void InitDashboard4() {
        setContentView(R.layout.activity4);
    }

    public void initMenu() {
        menu = (LinearLayout) findViewById(R.id.menu);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // drawer is kept in a field because onBackPressed needs it. The menu opener is wired only
        // when its view exists in the chosen layout.
        G.setMenuItem(drawer, menu, this);
        if (openMeun != null)
            openMeun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(Gravity.START);
                }
            });
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, the first Back press only closes it. Only a closed drawer lets
        // Back leave the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * service is set when Bazaar connects and cleared on disconnect. connection is kept so that
     * releaseService can unbind the same object.
     */
    IUpdateCheckService service;
    UpdateServiceConnection connection;
    private static final String TAG = "UpdateCheck";

    private void initService() {
        Log.i(TAG, "initService()");
        connection = new UpdateServiceConnection();
        // setPackage pins the bind intent to Bazaar's package. bindService returns false when no
        // matching service exists, for example when Bazaar is not installed, and then no callback
        // follows.
        Intent i1 = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        i1.setPackage("com.farsitel.bazaar");
        boolean ret = this.bindService(i1, connection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "initService() bound value: " + ret);
    }

    private void releaseService() {
        // This unbinds the connection made in initService and drops the reference; onDestroy calls
        // it.
        this.unbindService(connection);
        connection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseService();
    }

    class UpdateServiceConnection implements ServiceConnection {

        /**
         * The code asks Bazaar for the version code it lists for this package and compares it with
         * the installed versionCode. For example, installed 12 against listed 13 shows the dialog,
         * while 13 against 13 does nothing. A remote or package lookup failure is printed and
         * otherwise ignored.
         */
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            service = IUpdateCheckService.Stub.asInterface(boundService);
            try {

                long vCode = service.getVersionCode(getPackageName());
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (pInfo.versionCode < vCode) {
                    updateDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onServiceConnected(): Connected");
        }

        public void onServiceDisconnected(ComponentName className) {
            service = null;
            Log.d(TAG, "onServiceDisconnected(): Disconnected");
        }
    }

    public void updateDialog() {
        final Dialog d = new Dialog(Dashboard.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setContentView(R.layout.update_dialog);
        d.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("bazaar://details?id=" + Dashboard.this.getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    Dashboard.this.startActivity(intent);
                } catch (Exception e) {
                }
                d.dismiss();
            }
        });
        d.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();

    }


}
