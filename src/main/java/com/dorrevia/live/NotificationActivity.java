/*
 * Shows a paged list of news items for the device's Google account, loading each page through
 * getNotifyNews at an offset that steps by 20. onCreate applies the stored night mode, wires the
 * live button and adds a load-more footer to the list; when online, it starts the first load at
 * offset 0. Reaching the footer once scrolling stops advances the offset and starts the next load;
 * offline, the footer turns into a retry row that reloads that same offset. Every task is kept in
 * loading, so a scroll load starts only once the previous one has finished.
 */
package com.dorrevia.live;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.adapter.SmallCardAdapter;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.asyncTask.getNotifyNews;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView back, refresh, adImg;
    private ProgressBar progressBar;
    private ListView mListView;
    private ArrayList<NewsList> mList;
    private SmallCardAdapter adapter;
    private View mFooterView;
    private LinearLayout noInternet, noData, ad;
    private RelativeLayout data;
    private Button tryAgain;
    /**
     * Row count including the footer, recomputed at each scroll-state change.
     */
    private int count;
    /**
     * Offset passed to each load as text; it always holds the same number as pge.
     */
    private String offSet = "0";
    /**
     * Numeric offset behind offSet; it grows by 20 per scroll load and never goes down on this
     * screen.
     */
    private int pge = 0;
    /**
     * The latest load task; null until the first load, and checked so that overlapping scroll
     * loads are not started.
     */
    private AsyncTask<String, String, String> loading;
    private String usrId;
    private Pref pref;
    private Toolbar toolbar;
    private Animation animate;
    private LinearLayout live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Pref(this);

        if (pref.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_notification);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ad = (LinearLayout) findViewById(R.id.ad);
        adImg = (ImageView) findViewById(R.id.ad_img);
        live = (LinearLayout) findViewById(R.id.live);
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
        back = (ImageView) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.notify_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        data = (RelativeLayout) findViewById(R.id.data);
        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noData = (LinearLayout) findViewById(R.id.no_data);
        refresh = (ImageView) findViewById(R.id.refresh);
        tryAgain = (Button) findViewById(R.id.try_again);

        // Inflated with no parent so that addFooterView can attach it; its progress bar and retry
        // row are read into final locals so the listeners below can switch them.
        mFooterView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null, false);
        final ProgressBar loadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
        final LinearLayout loadTryAgain = (LinearLayout) mFooterView.findViewById(R.id.load_try_again);
        mListView.addFooterView(mFooterView);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tryAgain.setOnClickListener(this);
        refresh.setOnClickListener(this);

        try {
            // If several Google accounts exist, the last one's name wins. With none, or without
            // the permission to see them, usrId stays null and is passed on as is.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
                for (Account account : accounts) {
                    usrId = account.name;

                }
            }
        } catch (Exception e) {

        }

        // Offline, only the no-internet panel shows and loading stays null, so a later scroll or
        // the try-again button can start the first load.
        if (NewsUtils.isNetwork(getApplicationContext())) {
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loading = new getNotifyNews(NotificationActivity.this, progressBar, mListView, noData, data, offSet, mFooterView, usrId).execute();
        } else {
            noInternet.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // count includes the footer row. The condition therefore holds once scrolling
                // stops with the footer, the last row, on screen.
                // While the retry row shows or a page is still loading, the offset stays.
                count = mListView.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() >= count - 1
                        && loadTryAgain.getVisibility() != View.VISIBLE && (loading == null || loading.getStatus() == AsyncTask.Status.FINISHED)) {

                    // Example: after the first page at 0, the first stop at the footer sets pge to
                    // 20 and offSet to "20", and the next sets them to 40 and "40". The offset
                    // moves before the network check, so an offline attempt leaves it advanced for
                    // the retry row to reuse.
                    pge = pge + 20;
                    offSet = "" + pge;

                    if (NewsUtils.isNetwork(getApplicationContext())) {
                        loading = new getNotifyNews(NotificationActivity.this, progressBar, mListView, noData, data, offSet, mFooterView, usrId).execute();
                    } else {
                        loadProgressBar.setVisibility(View.GONE);
                        loadTryAgain.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Retries the offset already stored by the failed scroll load without advancing it, and
        // shows the footer's progress bar again while the new task runs.
        loadTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsUtils.isNetwork(getApplicationContext())) {
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadTryAgain.setVisibility(View.GONE);
                    loading = new getNotifyNews(NotificationActivity.this, progressBar, mListView, noData, data, offSet, mFooterView, usrId).execute();
                } else {
                    loadProgressBar.setVisibility(View.GONE);
                    loadTryAgain.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like the main screen, each resume starts a new AdWide task and shows the ad row, but
        // only when online.
        if (NewsUtils.isNetwork(NotificationActivity.this)) {
            ad.setVisibility(View.VISIBLE);
            new AdWide(NotificationActivity.this, adImg).execute();
        }
    }

    /**
     * Refresh starts a load without checking the network, while try-again checks first and
     * otherwise keeps the no-internet panel. Both pass the current offSet, so after paging they
     * reload the latest offset rather than 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                noData.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);
                loading = new getNotifyNews(NotificationActivity.this, progressBar, mListView, noData, data, offSet, mFooterView, usrId).execute();
                break;
            case R.id.try_again:
                if (NewsUtils.isNetwork(getApplicationContext())) {
                    data.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noInternet.setVisibility(View.GONE);
                    loading = new getNotifyNews(NotificationActivity.this, progressBar, mListView, noData, data, offSet, mFooterView, usrId).execute();
                } else {
                    noInternet.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
