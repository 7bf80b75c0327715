/*
 * Shows the paged home news list, filled by getHomeNews tasks. onCreateView finds the views,
 * attaches a load-more footer, starts the first page when a network is available, and wires three
 * triggers. They are a scroll listener that adds 20 to the offset at the end of the list, the
 * footer's retry row, and the refresh and try-again buttons in onClick. All three read and write
 * offSet, pge and loading, so each task is built from the same views and the current offset.
 */
package com.dorrevia.live.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.R;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.asyncTask.getHomeNews;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * Text form of pge given to every task; "0" means the first page.
     */
    private String offSet = "0";
    /**
     * pge is the numeric offset, raised only in the scroll listener. count is re-read whenever the
     * scroll state changes.
     */
    private int count, pge = 0;
    private LinearLayout noInternet, noData;
    private ImageView refresh;
    private Button tryAgain;
    private RelativeLayout data;
    private ProgressBar progressBar;
    private View mFooterView;
    /**
     * The task started last. The scroll listener uses its status so that a second page load can't
     * start while one runs.
     */
    private AsyncTask<String, String, String> loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v = inflater.inflate(R.layout.fragment_home, container, false);

        mListView = (ListView) v.findViewById(R.id.hme_list);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        data = (RelativeLayout) v.findViewById(R.id.data);

        noInternet = (LinearLayout) v.findViewById(R.id.no_internet);
        noData = (LinearLayout) v.findViewById(R.id.no_data);
        refresh = (ImageView) v.findViewById(R.id.refresh);
        tryAgain = (Button) v.findViewById(R.id.try_again);

        // Inflated with no parent and added before any task sets an adapter, as older ListView
        // versions need. Its spinner and retry row are held in the final locals below for the
        // listeners.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        final ProgressBar loadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
        final LinearLayout loadTryAgain = (LinearLayout) mFooterView.findViewById(R.id.load_try_again);

        mListView.addFooterView(mFooterView);

        tryAgain.setOnClickListener(this);
        refresh.setOnClickListener(this);

        // With no network at creation, only the no-internet panel appears, and loading waits for a
        // tap on try_again.
        if (NewsUtils.isNetwork(getActivity())) {
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loading = new getHomeNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();//get_Home_News
        } else {

            noInternet.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount counts the footer row, so the last-visible check passes once the footer
                // scrolls into view.
                count = mListView.getCount();

                // Load the next page once scrolling stops at the end of the list
                // While the retry row shows or a page is still loading, the offset stays.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (mListView.getLastVisiblePosition() >= count - 1)
                        && loadTryAgain.getVisibility() != View.VISIBLE && (loading == null || loading.getStatus() == AsyncTask.Status.FINISHED)) {
                    // Each idle stop at the bottom that gets here adds 20, giving 0, 20, 40, and so
                    // on. The offset is raised before the network check, so it moves even when
                    // offline.
                    pge = pge + 20;
                    offSet = "" + pge;

                    if (NewsUtils.isNetwork(getActivity())) {
                        loading = new getHomeNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                    } else {

                        // With no network, the retry row takes the spinner's place. While it is
                        // visible, the scroll test fails, so loading resumes only when it is
                        // tapped.
                        loadProgressBar.setVisibility(View.GONE);
                        loadTryAgain.setVisibility(View.VISIBLE);

                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        loadTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the offset the scroll listener already raised, so the page missed while
                // offline is fetched, not the one after it.
                if (NewsUtils.isNetwork(getActivity())) {
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadTryAgain.setVisibility(View.GONE);
                    loading = new getHomeNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();//get_Home_News
                } else {
                    loadProgressBar.setVisibility(View.GONE);
                    loadTryAgain.setVisibility(View.VISIBLE);

                }
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.refresh:
                    // Skipped when the fragment has no activity, since the task needs it as its
                    // context. There is no network check, and the offset is left as is, so refresh
                    // fetches the last requested page again.
                    if (getActivity() != null) {
                        noData.setVisibility(View.GONE);
                        data.setVisibility(View.VISIBLE);

                        loading = new getHomeNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();//get_Home_News
                    }
                break;
            case R.id.try_again:
                // Same setup as the first load in onCreateView, using the current offset. With no
                // network, the no-internet panel remains.
                if (NewsUtils.isNetwork(getActivity())) {
                    data.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noInternet.setVisibility(View.GONE);

                    loading = new getHomeNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();//get_Home_News
                } else {

                    noInternet.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

}
