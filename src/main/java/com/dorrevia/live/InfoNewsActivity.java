/*
 * Shows one news item in full, with a horizontal row of related items, for the id and category
 * passed in the intent. onCreate applies the saved night mode before inflating the layout, then
 * wires the back, live, share and refresh buttons. onResume checks the network each time the
 * screen comes to the front and starts getInfoNews together with two ad tasks. getInfoNews posts
 * id and cate and writes the first item into the heading, time and description views. It builds a
 * fresh related list for InfoAdapter, and a success of 0 or any exception shows the no-data panel
 * instead. shareData reads the heading already on screen, so it only shares once a fetch has
 * filled it in.
 */
package com.dorrevia.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.adapter.InfoAdapter;
import com.dorrevia.live.asyncTask.AdShort;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are views bound once in onCreate. hData, mList and adapter are replaced by each
 * getInfoNews run.
 */
public class InfoNewsActivity extends AppCompatActivity {

    private ImageView back, shareContent;
    private LinearLayout live, related;
    private ProgressBar progressBar;
    private TextView desc, heading, tme;
    private HashMap<String, String> hData;
    private String id, cate;
    private Pref pref;
    private Toolbar toolbar;
    private Animation animate;
    private ImageView adImg, adShort;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private ArrayList<NewsList> mList;
    private InfoAdapter adapter;

    private RelativeLayout data;
    private LinearLayout noInternet, noData;
    private ImageView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Pref(this);
        // The default night mode is set before setContentView so that the layout inflates with the
        // chosen theme.
        if(pref.getNightMode()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_info_news);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // setSupportActionBar just above is what makes getSupportActionBar return this toolbar
        // rather than null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        id = getIntent().getStringExtra("id");
        cate = getIntent().getStringExtra("cate");

        back = (ImageView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        desc = (TextView) findViewById(R.id.desc);
        heading = (TextView) findViewById(R.id.heading);
        tme = (TextView) findViewById(R.id.tme);

        adShort = (ImageView) findViewById(R.id.ad_short);
        adImg = (ImageView) findViewById(R.id.ad_img);

        related = (LinearLayout) findViewById(R.id.related);
        // The related row stays hidden until a fetch returns at least one related entry.
        related.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        live = (LinearLayout) findViewById(R.id.live);
        // The live button blinks only while live is switched on and the user has not yet tapped
        // it. The tap clears the animation and stores the flag, so the button does not blink the
        // next time this screen is created.
        if (pref.getLive() && !pref.getLiveClicked()) {
            animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            live.startAnimation(animate);
        }

        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.clearAnimation();

                pref.setLiveClicked(true);

                startActivity(new Intent(getApplicationContext(), LiveActivity.class));
            }
        });

        shareContent = (ImageView) findViewById(R.id.share);
        shareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareData();
            }
        });

        data = (RelativeLayout) findViewById(R.id.data);
        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noData = (LinearLayout) findViewById(R.id.no_data);
        refresh = (ImageView) findViewById(R.id.refresh);

        mList = new ArrayList<NewsList>();
        mRecyclerView = (RecyclerView) findViewById(R.id.rel);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mManager);

        // Refresh starts a new fetch without checking the network and swaps the no-data panel back
        // for the data panel.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getInfoNews().execute();
                noData.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the first fetch starts here, and a new fetch
        // and new ads follow on every later resume. The three panels are reset first so an earlier
        // error state does not stay on screen.
        if(NewsUtils.isNetwork(this)){
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            new getInfoNews().execute();
            new AdShort(InfoNewsActivity.this, adShort).execute();
            new AdWide(InfoNewsActivity.this, adImg).execute();
        }
        else{
            // Offline, only the no-internet panel is switched on and no request is made.
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    private void shareData() {
        // An empty heading means no item has loaded yet, so there is nothing to share.
        if (!heading.getText().toString().equalsIgnoreCase("")) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Portal Live");
                // The message is built in order from the site address, the heading and the app's
                // store page, each separated by a blank line.
                String shareMessage = "http://www.newsportal.example\n\n";
                shareMessage = shareMessage + heading.getText().toString() + "\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.dorrevia.live" +
                        "&hl=en" + " \n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share News via"));
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(getApplicationContext(), "No data found to share", Toast.LENGTH_SHORT).show();
        }

    }

    public class getInfoNews extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // id and cate come from the intent and are posted as they are, so either may be null
            // if the intent lacked that extra.
            hData = new HashMap<>();
            hData.put("id", id);
            hData.put("cate", cate);

            try {
                JSONObject json = HttpConnection.setConnection("https://newsportal.example/android/full_news.php", hData);

                // A success value of 0 means no item was found. The view changes are posted to the
                // UI thread because this code runs on the worker thread.
                if(json.getInt("success")==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noData.setVisibility(View.VISIBLE);
                            data.setVisibility(View.GONE);
                        }
                    });
                }
                else {

                    JSONArray jArray = json.getJSONArray("news");
                    // Only the first element of "news" is read. It holds a "first" object and a
                    // "sec" object, and each wraps an array under the same key.
                    JSONObject objects = jArray.getJSONObject(0);

                    JSONArray frstArray = objects.getJSONObject("first").getJSONArray("first");

                    // Declared final so the Runnable below can capture it. Only the first entry of
                    // "first" is shown.
                    final JSONObject frstChild = frstArray.getJSONObject(0);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar is hidden here, once the main item is ready to
                            // display.
                            progressBar.setVisibility(View.GONE);

                            tme.setText(frstChild.optString("created_at"));

                            heading.setText(frstChild.optString("head"));

                            desc.setText(frstChild.optString("des"));

                        }
                    });

                    JSONArray secArray = objects.getJSONObject("sec").getJSONArray("sec");
                    // Each fetch lists its related entries afresh, in a list of its own that a
                    // later fetch does not touch.
                    final ArrayList<NewsList> fetched = mList = new ArrayList<NewsList>();
                    for (int i = 0; i < secArray.length(); i++) {
                        JSONObject c = secArray.getJSONObject(i);

                        // Each related entry keeps its id, heading, time and category, and
                        // optString gives an empty string for any of them that is missing.
                        fetched.add(new NewsList(c.optString("id"), c.optString("head"), c.optString("created_at"), c.optString("cate")));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty "sec" array leaves the related row in the state it was
                            // already in.
                            if (fetched.size() != 0) {
                                related.setVisibility(View.VISIBLE);
                                adapter = new InfoAdapter(InfoNewsActivity.this, fetched);
                                mRecyclerView.setAdapter(adapter);
                            }
                        }
                    });
                }

            }catch (Exception e){
                // Any exception, from the connection or from a missing key, ends here and returns
                // "false".
                return "false";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request or reply shows the no-data panel, as success 0 does.
            if ("false".equals(s)) {
                noData.setVisibility(View.VISIBLE);
                data.setVisibility(View.GONE);
            }
        }
    }

}
