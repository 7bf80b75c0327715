/*
 * Shows gallery images in a two-column staggered RecyclerView and fills it with a getGalleryImages
 * task, which gets the progress bar, the list and the panels it shows or hides. onCreateView only
 * sets up the views and the refresh handler. The fetch starts in onResume, so every time the
 * fragment resumes with a connection a new fetch runs. Refresh starts a fetch on demand without
 * checking the network.
 */
package com.dorrevia.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.R;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.adapter.StaggeredItmSpec;
import com.dorrevia.live.asyncTask.getGalleryImages;

public class StaggeredGridFragment extends Fragment {

    private RelativeLayout data;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private LinearLayout noInternet,noData;
    private ImageView refresh;
    private LinearLayoutManager mManager;

    public StaggeredGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_staggered_grid,container,false);
        data = (RelativeLayout)v.findViewById(R.id.data);
        mRecyclerView = (RecyclerView)v.findViewById(R.id.staggered_list);
        progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
        // The 2 sets the number of columns, and VERTICAL makes the columns scroll up and down.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The decoration is added here rather than in onResume because onCreateView runs once per
        // view, while decorations added on each resume would pile up.
        mRecyclerView.addItemDecoration(new StaggeredItmSpec(8));
        noInternet=(LinearLayout) v.findViewById(R.id.no_internet);
        noData = (LinearLayout)v.findViewById(R.id.no_data);
        refresh = (ImageView)v.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, and the task needs that
                // activity as its context.
                if(getActivity()!=null){
                    noData.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                    new getGalleryImages(getActivity(),progressBar,mRecyclerView,noData,data).execute();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the fields used here have already been set.
        if(NewsUtils.isNetwork(getActivity())){
            data.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            new getGalleryImages(getActivity(),progressBar,mRecyclerView,noData,data).execute();
        }else{
            noInternet.setVisibility(View.VISIBLE);
        }
    }
}
