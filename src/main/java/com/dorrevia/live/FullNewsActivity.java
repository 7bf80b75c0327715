/*
 * Shows one news item, chosen by the "id" and "cate" intent extras, as an article with related
 * stories, a live-stream shortcut, share and refresh buttons and two ad slots. onCreate only binds
 * views and listeners. Fetching starts in onResume, which runs the getNews task when a network is
 * available. getNews posts the request on a worker thread and hands each UI change to
 * runOnUiThread. Those changes fill the main article (image, native video or YouTube), split its
 * text into two blocks and append one row per related item. The activity fields hold shared state
 * that the task and the click and player callbacks read later, such as link and the view
 * references.
 */
package com.dorrevia.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.asyncTask.AdShort;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.parser.HttpConnection;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullNewsActivity extends AppCompatActivity {

    /**
     * Request parameters for full_news.php; getNews builds a new map on each run from the current
     * id and cate.
     */
    private HashMap<String, String> hData;
    /**
     * Copied from the intent extras without checks, so either may be null and is then sent as
     * given.
     */
    private String id, cate;
    private ImageView back, newsImg, adImg, adShort, refresh, shareContent;
    private CoordinatorLayout root;
    private ProgressBar progressBar;
    private TextView desc1, desc2, heading, tme;
    private LinearLayout related, nes;
    private Toolbar toolbar;
    private RelativeLayout vdo, youtubePlayer, data;
    private JCVideoPlayerStandard vdoPlayer;
    /**
     * YouTube video id taken from the main article's link; the player's init listener reads it
     * when it fires.
     */
    private String link;
    private LinearLayout live, noData, noInternet;
    private Pref pref;
    /**
     * Loaded only when the live button should blink.
     */
    private Animation animate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Pref(this);
        // Night mode is set before setContentView so the layout is inflated in the chosen mode.
        if(pref.getNightMode()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_full_news);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        id = i.getStringExtra("id");
        cate = i.getStringExtra("cate");

        back = (ImageView) findViewById(R.id.back);
        root = (CoordinatorLayout) findViewById(R.id.root);

        newsImg = (ImageView) findViewById(R.id.news_img);
        vdo = (RelativeLayout) findViewById(R.id.vdo);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        desc1 = (TextView) findViewById(R.id.desc_1);
        desc2 = (TextView) findViewById(R.id.desc_2);
        heading = (TextView) findViewById(R.id.heading);
        tme = (TextView) findViewById(R.id.tme);
        adShort = (ImageView) findViewById(R.id.ad_short);
        nes = (LinearLayout) findViewById(R.id.nes);
        adImg = (ImageView) findViewById(R.id.ad_img);
        related = (LinearLayout) findViewById(R.id.related);
        // Stays hidden until a related row is actually appended, so an empty "sec" array leaves
        // the section invisible.
        related.setVisibility(View.GONE);

        youtubePlayer = (RelativeLayout) findViewById(R.id.youtube_player);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        live = (LinearLayout) findViewById(R.id.live);

        /**Live Blink*/
        if(pref.getLive() && !pref.getLiveClicked()){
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
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does not re-check the network or hide the no-internet panel; if the
                // request fails, onPostExecute brings back the no-data panel.
                noData.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);
                new getNews().execute();
            }
        });
    }

    private void shareData() {

        // Heading text is empty until a successful fetch fills it, so sharing works only after the
        // article has loaded.
        if(!heading.getText().toString().equalsIgnoreCase("")) {
            try{
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "News App");
                // The shared text is the store link followed by the heading, each separated by
                // blank lines.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.news" + "\n\n" + heading.getText().toString() + "\n\n");
                startActivity(Intent.createChooser(sharingIntent, "Share News via"));
            } catch (Exception e){
            }

        } else {
            Toast.makeText(getApplicationContext(), "No data found to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The worker returns "false" on any exception and null otherwise; views are only touched
     * inside runOnUiThread or onPostExecute, because doInBackground runs off the UI thread.
     */
    public class getNews extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            hData = new HashMap<>();
            hData.put("id", id);
            hData.put("cate", cate);

            try {
                // If setConnection returns null, the getInt call below throws, and the catch turns
                // it into the "false" result.
                JSONObject object = HttpConnection.setConnection("https://news.example/android/full_news.php", hData);
                // success 0 returns null, so onPostExecute leaves the no-data panel shown by this
                // runnable as it is.
                if (object.getInt("success") == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noData.setVisibility(View.VISIBLE);
                            data.setVisibility(View.GONE);
                        }
                    });

                    return null;
                }

                // Only index 0 of "news" is read; an empty array throws and ends in the no-data
                // panel.
                final JSONArray news = object.getJSONArray("news");
                // This local JSONObject shadows the data layout field for the rest of the try
                // block; the runnable above was declared earlier and still refers to the field.
                JSONObject data =  news.getJSONObject(0);
                // Only the first element of the "first" array is used as the main article. A
                // missing key or an empty array throws, and the catch below ends the task with the
                // no-data panel.
                final JSONObject frstChild = data.getJSONObject("first").getJSONArray("first").getJSONObject(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.GONE);

                        // optString returns "" for a missing key, so the media type is chosen by
                        // precedence: a non-empty img wins, then a non-empty vdo, and otherwise
                        // the link is treated as YouTube.
                        if(!frstChild.optString("img").equalsIgnoreCase("")) {
                            newsImg.setVisibility(View.VISIBLE);
                            Glide.with(FullNewsActivity.this).load(frstChild.optString("img")).placeholder(R.drawable.big_news).into(newsImg);
                        } else if(!frstChild.optString("vdo").equalsIgnoreCase("")) {
                            vdo.setVisibility(View.VISIBLE);
                            // The native player view is looked up only in this branch, so
                            // vdoPlayer stays null for image and YouTube articles.
                            vdoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
                            vdoPlayer.setUp(frstChild.optString("vdo"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL);
                            Glide.with(FullNewsActivity.this).load(frstChild.optString("vdo_thumb"))
                                    .into(vdoPlayer.thumbImageView);
                        } else {
                            // The YouTube branch also hides the short ad and the nes block.
                            adShort.setVisibility(View.GONE);
                            nes.setVisibility(View.GONE);
                            youtubePlayer.setVisibility(View.VISIBLE);

                            // Reduce the YouTube link to its video id
                            if(frstChild.optString("link").contains("https://www.youtube.com/watch?v=")){
                                link = frstChild.optString("link").replace("https://www.youtube.com/watch?v=", "");
                            } else {
                                link = frstChild.optString("link").replace("https://youtu.be/", "");
                            }

                            try {
                                // If no fragment has this id, initialize is called on null and
                                // throws, and the empty catch leaves the YouTube area blank.
                                YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.link);
                                playerFragment.initialize(getResources().getString(R.string.youtube_key), new YouTubePlayer.OnInitializedListener() {
                                    @Override
                                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                        if (link != null) {
                                            // A fresh player loads the video by id; a restored one
                                            // already holds it and just resumes playback.
                                            if (!wasRestored) {
                                                youTubePlayer.loadVideo(link);
                                            } else {
                                                youTubePlayer.play();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                        Toast.makeText(getApplicationContext(), youTubeInitializationResult.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e){

                            }
                        }

                        // Time and heading are shown as received, with no formatting.
                        tme.setText(frstChild.optString("created_at"));
                        heading.setText(frstChild.optString("head"));

                        // Split the description into two halves by sentence
                        String desc;
                        // Sentence boundaries follow the device's default locale.
                        BreakIterator sentenceIterator = BreakIterator.getSentenceInstance(Locale.getDefault());
                        desc = frstChild.optString("des");
                        int n = count(sentenceIterator, desc);
                        // n/2 is integer division before Math.round, so it rounds down. With 5
                        // sentences, half is 2: two go to desc1 and three to desc2. With 1
                        // sentence, everything lands in desc2. An empty description leaves both
                        // blank.
                        int half = Math.round(n/2);
                        // count() ran this iterator to DONE, so the text is set again to restart
                        // from the first boundary.
                        sentenceIterator.setText(desc);
                        int start = sentenceIterator.first();
                        int end = sentenceIterator.next();
                        int i = 0;
                        String descHalf1 = "";
                        String descHalf2 = "";
                        while (end != BreakIterator.DONE) {
                            if(i < half){
                                descHalf1 = descHalf1 + desc.substring(start,end);
                            } else {
                                descHalf2 = descHalf2 + desc.substring(start,end);
                            }
                            start = end;
                            end = sentenceIterator.next();
                            i++;
                        }

                        desc1.setText(descHalf1);
                        desc2.setText(descHalf2);
                    }
                });

                // The rows of an earlier fetch go first, keeping the heading. Each related item
                // then gets its own UI runnable, which inflates one row and appends it. related
                // becomes visible only if the array has at least one item.
                JSONArray second = data.getJSONObject("sec").getJSONArray("sec");
                // runOnUiThread from a worker thread queues runnables on the main thread in
                // posting order. This removal is posted before the row runnables, so it runs
                // first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        related.removeViews(1, related.getChildCount() - 1);
                    }
                });

                for(int i=0; i<second.length();i++){
                    // Declared final so the row runnable and its click listener can capture this
                    // item.
                    final JSONObject scndChild = second.getJSONObject(i);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            related.setVisibility(View.VISIBLE);

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            // Each row is a fresh inflation of news_append; its views are local to
                            // this runnable, not activity fields.
                            View vi = inflater.inflate(R.layout.news_append, null);

                            LinearLayout root;
                            TextView head, time;
                            RelativeLayout vdo;
                            ImageView img, newsVdo;

                            root = (LinearLayout) vi.findViewById(R.id.root);

                            vdo = (RelativeLayout) vi.findViewById(R.id.vdo);
                            img = (ImageView) vi.findViewById(R.id.news_img);
                            head = (TextView) vi.findViewById(R.id.heading);
                            newsVdo = (ImageView) vi.findViewById(R.id.news_vdo);
                            time = (TextView) vi.findViewById(R.id.tme_upload);

                            // Same precedence as the main article, but with no YouTube case: when
                            // both img and vdo are empty, the row keeps the layout's own
                            // visibility for both views.
                            if(!scndChild.optString("img").equalsIgnoreCase("")) {

                                vdo.setVisibility(View.GONE);
                                img.setVisibility(View.VISIBLE);
                                Glide.with(FullNewsActivity.this).load(scndChild.optString("img")).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news).into(img);

                            } else if(!scndChild.optString("vdo").equalsIgnoreCase("")) {

                                vdo.setVisibility(View.VISIBLE);
                                img.setVisibility(View.GONE);
                                Glide.with(FullNewsActivity.this).load(scndChild.optString("vdo_thumb"))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news)
                                        .into(newsVdo);

                            }

                            head.setText(scndChild.optString("head"));
                            time.setText(scndChild.optString("created_at"));

                            root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Opens the tapped item in a new instance of this activity and
                                    // finishes the current one, so Back skips the article that was
                                    // left.
                                    Intent i = new Intent(FullNewsActivity.this, FullNewsActivity.class);
                                    i.putExtra("id", scndChild.optString("id"));
                                    i.putExtra("cate", scndChild.optString("cate"));
                                    startActivity(i);
                                    finish();
                                }
                            });

                            related.addView(vi);
                        }
                    });
                }
            } catch (Exception e){
                // JSON errors, a null reply and any other exception in the block all end here.
                return "false";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed request or reply shows the no-data panel, as success 0 does.
            if ("false".equals(s)) {
                noData.setVisibility(View.VISIBLE);
                data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts the boundaries after the first one, which equals the number of sentences. For "A. B."
     * the boundaries are 0, 3 and 5, then DONE, so the result is 2; an empty string gives 0.
     */
    private int count(BreakIterator iterator, String source){

        int count = 0;
        // Leaves the caller's iterator at DONE, so callers must reset its text before reusing it.
        iterator.setText(source);
        int index = iterator.first();
        while (index != BreakIterator.DONE)
        {
            index = iterator.next();
            if (index!=BreakIterator.DONE)
            {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops native video playback whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The fetch and both ad tasks rerun on every resume, including the first one after
        // onCreate and returning from the live screen or the share chooser.
        if(NewsUtils.isNetwork(FullNewsActivity.this)){
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            new getNews().execute();
            new AdShort(FullNewsActivity.this, adShort).execute();
            new AdWide(FullNewsActivity.this, adImg).execute();
        } else {
            // Offline, only the no-internet panel is shown; the data and no-data panels keep their
            // current visibility.
            noInternet.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        // When the video library consumes Back (returns true), the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}
