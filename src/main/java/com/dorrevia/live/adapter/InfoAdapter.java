/*
 * Binds a RecyclerView of headline rows, each showing a NewsList heading and date, and opens
 * InfoNewsActivity for that item on tap. Each holder looks up its three views once per inflation,
 * and onBindViewHolder fills them for each position.
 */
package com.dorrevia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevia.live.InfoNewsActivity;
import com.dorrevia.live.R;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoHolder> {
    private Context mContext;
    private Pref pref;
    private LayoutInflater inflater;
    private ArrayList<NewsList> mList;

    public InfoAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;

        pref = new Pref(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.info_append, parent, false);
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(final InfoHolder holder, int position) {
        final NewsList currItm = mList.get(position);

        if(pref.getBold())
            holder.newsHead.setTypeface(null, Typeface.BOLD);

        holder.newsHead.setText(currItm.getnHead());
        holder.newsTme.setText(currItm.getnDate());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InfoNewsActivity.class);
                // CLEAR_TOP brings back an InfoNewsActivity that is already in the task and closes
                // the activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", currItm.getnId());
                intent.putExtra("cate", currItm.getnCate());
                // Once the next screen starts, the current one is finished; this requires mContext
                // to be an AppCompatActivity, or the cast throws ClassCastException.
                mContext.startActivity(intent);
                ((AppCompatActivity)mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The holder finds its views once when the row is inflated, so each bind only sets text and
     * the listener.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        TextView newsHead, newsTme;

        public InfoHolder(View view) {
            super(view);

            root = (LinearLayout) view.findViewById(R.id.root);
            newsHead = (TextView) view.findViewById(R.id.head);
            newsTme = (TextView) view.findViewById(R.id.tme_upload);
        }
    }
}
