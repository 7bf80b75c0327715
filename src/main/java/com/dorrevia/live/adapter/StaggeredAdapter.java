/*
 * Binds a RecyclerView grid of photo groups, using NewsList fields in other roles: getnId is the
 * group name and the id sent on tap, getnHead is the cover image URL, and getnDate is the photo
 * count. Tapping a cell opens FullScreenImageActivity with the group id.
 */
package com.dorrevia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrevia.live.FullScreenImageActivity;
import com.dorrevia.live.R;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;

public class StaggeredAdapter extends RecyclerView.Adapter<StaggeredAdapter.StaggeredHolder>{
    private Context mContext;
    private ArrayList<NewsList> mList;
    private LayoutInflater inflater;

    public StaggeredAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public StaggeredHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.staggered_item, parent, false);
        return new StaggeredHolder(view);
    }

    @Override
    public void onBindViewHolder(StaggeredHolder holder, int position) {
        final NewsList currItm = mList.get(position);

        holder.grpName.setText(currItm.getnId());

        // thumbnail(0.5f) first shows a half-resolution version of the same image, then crossFade
        // fades in the full one; the placeholder shows until either arrives.
        Glide.with(mContext).load(currItm.getnHead()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news).into(holder.img);

        // Example: a getnDate of "12" shows as "12 photos".
        holder.grpTot.setText(currItm.getnDate() + " photos");

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                intent.putExtra("id", currItm.getnId());
                // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Each holder finds its views once, when its row is inflated, and every later bind of that
     * holder reuses them.
     */
    public class StaggeredHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private ImageView img;
        private TextView grpName, grpTot;

        public StaggeredHolder(View view) {
            super(view);

            root = (LinearLayout) view.findViewById(R.id.root);
            img = (ImageView) view.findViewById(R.id.news_img);
            grpName = (TextView) view.findViewById(R.id.grp_name);
            grpTot = (TextView) view.findViewById(R.id.grp_count);
        }
    }
}
