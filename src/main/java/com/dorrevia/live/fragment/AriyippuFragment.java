/*
 * Shows a paged news list filled by getInfoNews tasks. onCreateView finds the views, attaches a
 * load-more footer and starts the first page when a network is present. It then wires three
 * triggers: a scroll listener that raises the offset by 20 at the end of the list, the footer's
 * retry row, and the fragment's own refresh and try-again buttons. All of them share offSet, pge
 * and loading, so each new task is built from the same views and the current offset.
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
import com.dorrevia.live.asyncTask.getInfoNews;

public class AriyippuFragment extends Fragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * Text form of pge handed to each task; "0" asks for the first page.
     */
    private String offSet = "0";
    /**
     * pge is the numeric offset and grows only in the scroll listener. count is read again on
     * every scroll state change.
     */
    private int count, pge = 0;
    private LinearLayout noInternet, noData;
    private ImageView refresh;
    private Button tryAgain;
    private RelativeLayout data;
    private ProgressBar progressBar;
    private View mFooterView;
    /**
     * The last task started by any trigger. The scroll listener reads its status so that page
     * loads don't stack.
     */
    private AsyncTask<String, String, String> loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ariyippu, container, false);

        data = (RelativeLayout) rootView.findViewById(R.id.data);
        mListView = (ListView) rootView.findViewById(R.id.ariyippu_list);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        noInternet = (LinearLayout) rootView.findViewById(R.id.no_internet);
        noData = (LinearLayout) rootView.findViewById(R.id.no_data);
        refresh = (ImageView) rootView.findViewById(R.id.refresh);
        tryAgain = (Button) rootView.findViewById(R.id.try_again);

        // Inflated with no parent and added before any task sets an adapter, as ListView needs on
        // older Android versions. Its spinner and retry row are reached through the final locals
        // below.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        final ProgressBar loadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
        final LinearLayout loadTryAgain = (LinearLayout) mFooterView.findViewById(R.id.load_try_again);

        mListView.addFooterView(mFooterView);

        tryAgain.setOnClickListener(this);
        refresh.setOnClickListener(this);

        // If there is no network at creation, only the no-internet panel shows, and no task starts
        // until try_again is tapped.
        if (NewsUtils.isNetwork(getActivity())) {
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);

            loading = new getInfoNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
        } else {

            noInternet.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row, so the last-visible test passes once the
                // footer comes into view.
                count = mListView.getCount();

                // Load the next page once scrolling stops at the end of the list
                // While the retry row shows or a page is still loading, the offset stays.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (mListView.getLastVisiblePosition() >= count - 1)
                        && loadTryAgain.getVisibility() != View.VISIBLE && (loading == null || loading.getStatus() == AsyncTask.Status.FINISHED)) {
                    // The offset grows by 20 on each idle stop at the bottom that gets here, giving
                    // 0, 20, 40, and so on. It grows even when the network check below fails.
                    pge = pge + 20;
                    offSet = "" + pge;

                    if (NewsUtils.isNetwork(getActivity())) {
                        loading = new getInfoNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                    } else {

                        // With no network, the retry row replaces the spinner. While it shows, the
                        // scroll test above fails, so only a tap on it loads again.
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
                // Retries with the offset the scroll listener already raised, so it asks for the
                // page missed while offline, not a later one.
                if (NewsUtils.isNetwork(getActivity())) {
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadTryAgain.setVisibility(View.GONE);

                    loading = new getInfoNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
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

                // Skipped once the fragment has no activity, since the task needs it as its
                // context. There is no network check and the offset is not reset, so refresh asks
                // again for the last page requested.
                if (getActivity() != null) {
                    noData.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);

                    loading = new getInfoNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                }
                break;
            case R.id.try_again:
                // Same setup as the first load in onCreateView, at the current offset. With no
                // network, the no-internet panel stays.
                if (NewsUtils.isNetwork(getActivity())) {
                    data.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noInternet.setVisibility(View.GONE);

                    loading = new getInfoNews(getActivity(), progressBar, mListView, noData, data, offSet, mFooterView).execute();
                } else {

                    noInternet.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

}
