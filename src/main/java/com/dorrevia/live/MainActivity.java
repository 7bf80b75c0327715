/*
 * Hosts the app's main screen: a five-page tabbed pager, a navigation drawer, a blinking live
 * button and an ad row. onCreate first forwards a launch that carries an "id" extra to an article
 * screen. It then reads the installed version name and, when online, posts a version check whose
 * reply can raise an update dialog. Next it applies the stored night mode before inflating the
 * layout, and wires the pager, tabs, drawer and live button. The registration receiver built there
 * is registered in onResume and removed in onPause, so it acts only while the screen is in front.
 */
package com.dorrevia.live;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.adapter.CacheFragmentStatePagerAdapter;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.fragment.AriyippuFragment;
import com.dorrevia.live.fragment.DistrictNewsFragment;
import com.dorrevia.live.fragment.HomeFragment;
import com.dorrevia.live.fragment.ProgrammesFragment;
import com.dorrevia.live.fragment.StaggeredGridFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Drawer menu taps come back to onNavigationItemSelected, because onCreate registers this activity
 * as the NavigationView's listener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ImageView drawerMenu, adImg;
    private ViewPager mainPager;
    private TabLayout tab;
    private MainPagerAdapter adapter;
    /**
     * Set by a first Back press and cleared by a delayed task two seconds later; while it is true,
     * a Back press with the drawer closed leaves the screen.
     */
    private boolean exit = false;
    private LinearLayout live, ad;
    private Animation animate;
    private NavigationView navigationView;
    private String usrId, regId, currVer;
    private Pref pref;
    private BroadcastReceiver notifyRegister;
    /**
     * Copied from the launch intent and forwarded unchanged to the article screen; they stay empty
     * when the launch carries no usable id.
     */
    private String id = "", cate = "";
    private Toolbar toolbar;
    private TextView appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getStringExtra returns null when the extra is absent, so on a normal launch this
            // call throws and the empty catch skips the redirect; an empty id also skips it.
            if (getIntent().getStringExtra("id").equalsIgnoreCase("")) {

            } else {
                id = getIntent().getStringExtra("id");
                cate = getIntent().getStringExtra("cate");
                Intent intent;
                // Only the category "relation", compared without case, goes to InfoNewsActivity;
                // any other value goes to FullNewsActivity, and both get the same two extras.
                if (cate.equalsIgnoreCase("relation")) {
                    intent = new Intent(MainActivity.this, InfoNewsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("cate", cate);
                } else {
                    intent = new Intent(MainActivity.this, FullNewsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("cate", cate);
                }

                // The rest of onCreate still builds this screen, so the article opens above it and
                // Back from the article returns here.
                startActivity(intent);
            }
        } catch (Exception e) {

        }

        pref = new Pref(this);

        try {
            // currVer is what updateChecker compares with the server's reply; it stays null if the
            // package lookup throws.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currVer = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (NewsUtils.isNetwork(getApplicationContext())) {
            updateChecker();
        }

        // The mode is set before setContentView so the layout inflates with the matching theme;
        // setDefaultNightMode sets the default for the whole app, not only this screen.
        if (pref.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        drawerMenu = (ImageView) findViewById(R.id.drawer_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_main);
        mainPager = (ViewPager) findViewById(R.id.main_pager);
        tab = (TabLayout) findViewById(R.id.tabs);
        ad = (LinearLayout) findViewById(R.id.ad);
        adImg = (ImageView) findViewById(R.id.ad_img);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.inflateHeaderView(R.layout.header_view);


        // The adapter supplies five pages, and after setupWithViewPager the TabLayout takes each
        // tab's text from getPageTitle.
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPager.setAdapter(adapter);

        tab.setupWithViewPager(mainPager);

        drawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        live = (LinearLayout) findViewById(R.id.live);
        // The blink runs only while the live flag is on and the live screen has not been opened
        // yet; the click handler stores that it was opened, so later screens skip the blink.
        if (pref.getLive() && !pref.getLiveClicked()) {
            animate = AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.blink);
            live.startAnimation(animate);
        }

        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.clearAnimation();
                pref.setLiveClicked(true);
                startActivity(new Intent(getApplicationContext(), LiveActivity.class));

            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        // Built here but registered only in onResume; a local "registrationComplete" broadcast
        // makes it subscribe this install to the "global" messaging topic.
        notifyRegister = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                }
            }
        };


    }

    /**
     * Posts id=get_ver to the version endpoint and compares the reply's msg field with currVer,
     * ignoring case. Any mismatch, not only a higher number, opens the dialog: with currVer "1.2",
     * a reply of "1.3" or of "1.1" both prompt. Replies that fail to parse, and network errors,
     * end silently. Each call builds a fresh request queue.
     */
    private void updateChecker() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://newsportal.example/version_update", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    String newVer = object.optString("msg");

                    if (!newVer.equalsIgnoreCase(currVer)) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Update")
                                .setMessage("New Version of Dorrevia Live Available.Do you want Update?")
                                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The market: scheme opens the store app directly on this
                                        // package's page. Without a store app nothing opens.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.dorrevia.live"));
                                        // Both outcomes reach dialog.cancel, so the dialog closes
                                        // whether or not the store opened.
                                        try {
                                            startActivity(browserIntent);
                                        } catch (ActivityNotFoundException e) {
                                        }
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("id", "get_ver");
                return param;
            }
        };

        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }


    /**
     * Unchecks the tapped item so no drawer entry stays highlighted, then opens the matching
     * screen, share chooser or store page and closes the drawer. It returns true for every item,
     * including ids not listed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        menuItem.setChecked(false);
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.share:
                showShareDialog();
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.feed_back:
                // Feedback goes to the store's web page through ACTION_VIEW, so either the store
                // app or a browser can handle it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dorrevia.live"));
                startActivity(intent);
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.about:
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.notify:
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.setting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.privacy:
                startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                mDrawerLayout.closeDrawers();
                return true;
        }
        return true;
    }

    /**
     * Offers the store link as plain text with a subject through a system chooser; any exception
     * while starting it is swallowed.
     */
    private void showShareDialog() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Newsportal");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dorrevia.live");
            startActivity(Intent.createChooser(sendIntent, "Share App Via"));
        } catch (Exception e) {

        }
    }

    /**
     * Each resume starts a new AdWide task with the ad image view and shows the ad row, but only
     * when online; offline the row keeps its previous visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NewsUtils.isNetwork(MainActivity.this)) {
            ad.setVisibility(View.VISIBLE);
            new AdWide(MainActivity.this, adImg).execute();
        }
        // Pairs with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyRegister, new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyRegister);
    }

    /**
     * The first press with the drawer closed shows a toast and arms exit, and a second press
     * within 2000 ms then runs the default Back. With the drawer open, Back only closes it and
     * leaves exit unchanged.
     */
    @Override
    public void onBackPressed() {

        if (exit && !mDrawerLayout.isDrawerOpen(Gravity.START)) {
            super.onBackPressed();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            Toast.makeText(MainActivity.this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // Created on the main thread, the Handler uses that thread's looper, so the reset runs
            // on the UI thread two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2 * 1000);
        }
    }

    /**
     * An inner class rather than a static one, so its field initializer can call the activity's
     * getResources; onCreate builds it after the activity is attached.
     */
    public class MainPagerAdapter extends CacheFragmentStatePagerAdapter {
        /**
         * Tab titles are read from this array by page index, so it must hold at least getCount()
         * entries or getPageTitle throws.
         */
        public String[] menu = getResources().getStringArray(R.array.main_menu);

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new DistrictNewsFragment();
                    break;
                case 2:
                    fragment = new ProgrammesFragment();
                    break;
                case 3:
                    fragment = new AriyippuFragment();
                    break;
                case 4:
                    fragment = new StaggeredGridFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menu[position];
        }

        @Override
        public int getCount() {
            // Kept at five to match the cases in createItem and the titles read from menu.
            return 5;
        }
    }

}
