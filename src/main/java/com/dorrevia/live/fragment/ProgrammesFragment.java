/*
 * Shows programme news as a paged ListView and loads each page with a getProgrammeNews task, which
 * gets the current offset and the views it updates. onCreateView finds the views and adds a footer
 * that acts as both the loading spinner and the retry row. It starts the first load only when
 * NewsUtils.isNetwork reports a connection. After that, the scroll listener asks for the next page
 * once the footer comes into view. The field loading holds the task started most recently, and the
 * scroll listener, the footer retry, refresh and try-again all write to it.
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
import com.dorrevia.live.asyncTask.getProgrammeNews;

public class ProgrammesFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout data;
    private ListView mListView;
    private ProgressBar progressBar;
    private LinearLayout noInternet, noData;
    private ImageView refresh;
    private View mFooterView;
    private Button tryAgain;
    /**
     * offSet is always the decimal string of pge, which grows by 20 for each page, so the pages
     * are requested as "0", "20", "40" and so on.
     */
    private String offSet="0";
    private int pge=0,count;
    /**
     * Only the scroll listener checks this task's status before starting a new one; refresh and
     * the retry buttons start a task whatever its state.
     */
    private AsyncTask<String, String, String> loading;

    public ProgrammesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_programmes,container,false);
        data = (RelativeLayout)v.findViewById(R.id.data);
        mListView = (ListView)v.findViewById(R.id.program_list);
        progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
        noInternet=(LinearLayout) v.findViewById(R.id.no_internet);
        noData = (LinearLayout)v.findViewById(R.id.no_data);
        refresh = (ImageView)v.findViewById(R.id.refresh);
        tryAgain = (Button)v.findViewById(R.id.try_again);

        // The footer is inflated without a parent and then added with addFooterView, so it always
        // takes the list's last position and getCount includes it.
        mFooterView =  LayoutInflater.from(getActivity())
                .inflate(R.layout.load_more, null, false);
        final ProgressBar loadProgressBar = (ProgressBar)mFooterView.findViewById(R.id.progress_bar);
        final LinearLayout loadTryAgain = (LinearLayout)mFooterView.findViewById(R.id.load_try_again);
        mListView.addFooterView(mFooterView);
        tryAgain.setOnClickListener(this);
        refresh.setOnClickListener(this);
        if(NewsUtils.isNetwork(getActivity())){
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loading = new getProgrammeNews(getActivity(),progressBar,
                    mListView,noData,data,offSet,mFooterView).execute();
        }else{
            noInternet.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                count = mListView.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // count - 1 is the footer's position, so this fires once the footer is on
                    // screen. With 20 rows plus the footer, count is 21 and the load starts at
                    // position 20. While the retry row shows or a page is still loading, the
                    // offset stays.
                    if (mListView.getLastVisiblePosition() >= count - 1
                            && loadTryAgain.getVisibility() != View.VISIBLE && (loading == null || loading.getStatus() == AsyncTask.Status.FINISHED)) {
                        // The offset moves forward before the network check, so a page that failed
                        // offline is retried with the moved offset: pge goes from 0 to 20, the
                        // retry row appears, and a later tap loads "20" without adding another 20.
                        pge=pge+20;
                        offSet = ""+pge;
                        if(NewsUtils.isNetwork(getActivity())){
                            loading = new getProgrammeNews(getActivity(),progressBar,
                                    mListView,noData,data,offSet,mFooterView).execute();
                        }else{
                            // The retry row now shows, which blocks further scroll loads until a
                            // retry hides it again.
                            loadProgressBar.setVisibility(View.GONE);
                            loadTryAgain.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        loadTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry reuses offSet as it stands, since the scroll listener has already
                // moved it forward for this page.
                if(NewsUtils.isNetwork(getActivity())){
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadTryAgain.setVisibility(View.GONE);
                    loading = new getProgrammeNews(getActivity(),progressBar,mListView,noData,data,offSet,mFooterView).execute();
                }else{
                    loadProgressBar.setVisibility(View.GONE);
                    loadTryAgain.setVisibility(View.VISIBLE);
                }
            }
        });
        return v;
    }

    /**
     * Nothing loads here; the first load happens only in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.refresh:
                // Refresh checks only that the fragment is attached, not the network, and reloads
                // with the current offset, so after paging it asks for the latest page, not the
                // first.
                if(getActivity()!=null){
                    noData.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                    loading = new getProgrammeNews(getActivity(),progressBar,mListView,noData,data,offSet,mFooterView).execute();
                }
                break;

            case R.id.try_again:
                // Try-again hides the no-internet panel only when a connection exists; otherwise
                // the panel stays and nothing loads.
                if(NewsUtils.isNetwork(getActivity())){
                    data.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noInternet.setVisibility(View.GONE);
                    loading = new getProgrammeNews(getActivity(),progressBar,
                            mListView,noData,data,offSet,mFooterView).execute();
                }else{
                    noInternet.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
