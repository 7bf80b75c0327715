/*
 * Shows a paged district news list filled by getDistrictNews tasks. onCreateView finds the views,
 * adds a load-more footer, loads the first page if a network is present, and wires three triggers.
 * They are a scroll listener that raises the offset by 20 at the list's end, the footer's retry
 * row, and the refresh and try-again buttons handled in onClick. They share offSet, pge and
 * loading, so every task gets the same views and the current offset.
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
import com.dorrevia.live.asyncTask.getDistrictNews;

public class DistrictNewsFragment extends Fragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * String copy of pge passed to each task; "0" requests the first page.
     */
    private String offSet = "0";
    /**
     * pge holds the numeric offset and is raised only by the scroll listener. count is refreshed
     * on each scroll state change.
     */
    private int count, pge = 0;
    private LinearLayout noInternet, noData;
    private ImageView refresh;
    private Button tryAgain;
    private RelativeLayout data;
    private ProgressBar progressBar;
    private View mFooterView;
    /**
     * The most recently started task. The scroll listener checks its status so that a new page
     * isn't requested while one is still running.
     */
    private AsyncTask<String, String, String> loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_district_news, container, false);


        data = (RelativeLayout) rootView.findViewById(R.id.data);
        mListView = (ListView) rootView.findViewById(R.id.district_list);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        noInternet = (LinearLayout) rootView.findViewById(R.id.no_internet);
        noData = (LinearLayout) rootView.findViewById(R.id.no_data);
        refresh = (ImageView) rootView.findViewById(R.id.refresh);
        tryAgain = (Button) rootView.findViewById(R.id.try_again);

        // Inflated without a parent and attached before any task sets an adapter, which older
        // ListView versions need. The final locals below keep its spinner and retry row for the
        // listeners.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        final ProgressBar loadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
        final LinearLayout loadTryAgain = (LinearLayout) mFooterView.findViewById(R.id.load_try_again);

        mListView.addFooterView(mFooterView);

        tryAgain.setOnClickListener(this);
        refresh.setOnClickListener(this);

        // If there is no network at creation, the no-internet panel shows and nothing loads until
        // try_again is tapped.
        if (NewsUtils.isNetwork(getActivity())) {
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loading = new getDistrictNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
        } else {

            noInternet.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count includes the footer row, so reaching count - 1 means the footer is on
                // screen.
                count = mListView.getCount();

                // Load the next page once scrolling stops at the end of the list
                // While the retry row shows or a page is still loading, the offset stays.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (mListView.getLastVisiblePosition() >= count - 1)
                        && loadTryAgain.getVisibility() != View.VISIBLE && (loading == null || loading.getStatus() == AsyncTask.Status.FINISHED)) {
                    // Each idle stop at the end that gets here adds 20, giving 0, 20, 40, and so on.
                    // The offset advances before the network check, so an offline attempt still
                    // moves it.
                    pge = pge + 20;
                    offSet = "" + pge;

                    if (NewsUtils.isNetwork(getActivity())) {
                        loading = new getDistrictNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                    } else {

                        // With no network, the footer swaps its spinner for the retry row. That
                        // row's visibility then blocks the scroll test, leaving a tap as the only
                        // way to load again.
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
                // Uses the offset the scroll listener already advanced, so the page that failed
                // offline is requested again instead of skipped.
                if (NewsUtils.isNetwork(getActivity())) {
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadTryAgain.setVisibility(View.GONE);
                    loading = new getDistrictNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                } else {
                    loadProgressBar.setVisibility(View.GONE);
                    loadTryAgain.setVisibility(View.VISIBLE);

                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                    // Does nothing when the fragment has no activity, since the task needs it as
                    // its context. There is no network check, and offSet keeps its value, so
                    // refresh re-requests the most recent page.
                    if (getActivity() != null) {
                        noData.setVisibility(View.GONE);
                        data.setVisibility(View.VISIBLE);

                        loading = new getDistrictNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                    }
                break;
            case R.id.try_again:
                // Repeats the first-load setup from onCreateView at the current offset. With no
                // network, the no-internet panel stays visible.
                if (NewsUtils.isNetwork(getActivity())) {
                    data.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noInternet.setVisibility(View.GONE);

                    loading = new getDistrictNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                } else {

                    noInternet.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

}
