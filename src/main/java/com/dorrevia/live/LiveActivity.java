/*
 * Plays the current live stream in an embedded YouTube player and lists earlier streams below it.
 * onCreate applies the saved night mode, wires the back and refresh buttons and starts liveNews
 * once, and only when a network is present. onResume only reloads the wide ad. liveNews posts a
 * fixed id, builds the heading from the first entry's name and detail, reduces its link to a video
 * id and adds the "sec" entries to mList. It then starts the player and sets LiveAdapter on the UI
 * thread. The player field is set only after the player starts successfully, and onBackPressed
 * pauses it when it exists.
 */
package com.dorrevia.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.adapter.LiveAdapter;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView back;
    private TextView liveHead;
    private ListView mListView;
    private LinearLayoutManager mManager;
    /**
     * null until the player finishes starting. onBackPressed copes with the null through its
     * catch.
     */
    private YouTubePlayer player;
    private HashMap<String, String> hData;
    private ArrayList<NewsList> mList;
    private String id, link, head;
    private LiveAdapter adapter;
    private LinearLayout liveNow, noInternet, noData;
    private RelativeLayout preLive, data;
    private Pref pref;
    private ProgressBar progressBar;
    private ImageView adImg, refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Pref(this);
        if(pref.getNightMode()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_live);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("Live");

        back = (ImageView) findViewById(R.id.back);
        liveHead = (TextView) findViewById(R.id.live_head);
        data = (RelativeLayout) findViewById(R.id.data);

        liveHead.setSelected(true);
        liveHead.requestFocus();

        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noData = (LinearLayout) findViewById(R.id.no_data);
        refresh = (ImageView) findViewById(R.id.refresh);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        liveNow = (LinearLayout) findViewById(R.id.live_now);
        mListView = (ListView) findViewById(R.id.live_adapter);
        adImg = (ImageView) findViewById(R.id.ad_img);
        // Created once here, and each liveNews run adds its entries to this same list.
        mList = new ArrayList<>();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // Refresh runs a new fetch without checking the network.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noData.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);
                new liveNews().execute();
            }
        });

        // Unlike the ad in onResume, the live data is fetched only when the activity is created or
        // refresh is tapped.
        if(NewsUtils.isNetwork(this)){
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            new liveNews().execute();
        }
        else{
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(NewsUtils.isNetwork(this)) {

            new AdWide(LiveActivity.this, adImg).execute();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Before the player has started, player is null, and the exception this causes is
            // swallowed so going back still works.
            player.pause();
        }catch (Exception e){}
        super.onBackPressed();
    }

    public class liveNews extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            hData = new HashMap<>();
            // The request always sends the fixed id "home".
            hData.put("id", "home");

            try {
                JSONObject json = HttpConnection.setConnection("https://newsportal.example/android/live_news.php", hData);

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
                    JSONArray jArray =json.getJSONArray("news");
                    JSONObject objects = jArray.getJSONObject(0);

                    JSONArray frstArray = objects.getJSONObject("first").getJSONArray("first");
                    JSONObject frstChild = frstArray.getJSONObject(0);

                    // For example, a live_name of "Evening" and a live_detail of "Bulletin" give
                    // the heading "Evening : Bulletin".
                    head = frstChild.optString("live_name") + " : " + frstChild.optString("live_detail");

                    // strip the YouTube URL prefix to keep only the video id
                    if (frstChild.optString("live_link").contains("https://www.youtube.com/watch?v=")) {
                        // A full watch link loses everything up to and including "v=", so a link
                        // ending in "v=abc123" leaves "abc123".
                        link = frstChild.optString("live_link").replace("https://www.youtube.com/watch?v=", "");
                    } else {
                        // The short-link prefix is removed in the same way. A link with neither
                        // prefix is kept whole, and a missing live_link gives an empty id.
                        link = frstChild.optString("live_link").replace("https://youtu.be/", "");
                    }

                    JSONArray secArray = objects.getJSONObject("sec").getJSONArray("sec");
                    for (int i = 0; i < secArray.length(); i++) {
                        JSONObject c = secArray.getJSONObject(i);
                        mList.add(new NewsList(c.optString("live_link"), c.optString("live_name"), c.optString("live_date")));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty id means there is no live stream, so the player section
                            // stays hidden.
                            if (!link.equalsIgnoreCase("")) {
                                liveNow.setVisibility(View.VISIBLE);
                                liveHead.setText(head);
                                // Any exception while finding or starting the player fragment is
                                // swallowed, and the list below is still filled.
                                try {
                                    ((YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.live_fragment)).initialize(getResources().getString(R.string.youtube_key), new YouTubePlayer.OnInitializedListener() {

                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                            player = youTubePlayer;
                                            if (link != null) {
                                                // A restored player keeps its video, so playback
                                                // resumes instead of loading the video again.
                                                if (!wasRestored) {
                                                    youTubePlayer.loadVideo(link);
                                                } else {
                                                    youTubePlayer.play();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                            // The reason the player failed to start is shown to
                                            // the user as a short toast.
                                            Toast.makeText(getApplicationContext(), youTubeInitializationResult.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }

                            // The list is shown only when it is non-empty and its first entry's
                            // getnId is not an empty string.
                            if(!mList.isEmpty() && !mList.get(0).getnId().equalsIgnoreCase("")) {
                                mListView.setVisibility(View.VISIBLE);
                                adapter = new LiveAdapter(LiveActivity.this, mList);
                                mListView.setAdapter(adapter);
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
            // This runs on the UI thread after every outcome, so the bar hides on failure too. A
            // failed request or reply shows the no-data panel, as success 0 does.
            progressBar.setVisibility(View.GONE);
            if ("false".equals(s)) {
                noData.setVisibility(View.VISIBLE);
                data.setVisibility(View.GONE);
            }
        }
    }
}
