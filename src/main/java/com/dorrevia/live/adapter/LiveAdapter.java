/*
 * Supplies the rows of a list of live videos, each with a heading, a date and a YouTube thumbnail,
 * and plays the video in the standalone YouTube player on tap. The video URL is read from getnId
 * and reduced to a bare id by stripping either the watch prefix or the short-link prefix. Rows are
 * recycled through a LiveHolder stored in the view's tag. A new row starts thumbnail
 * initialization; a recycled row either reuses its loader from mLoaders or, if none exists yet,
 * only updates the tag so that the pending onInitializationSuccess picks up the new id.
 */
package com.dorrevia.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.dorrevia.live.R;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveAdapter extends BaseAdapter implements YouTubeThumbnailView.OnInitializedListener{
    private Context mContext;
    private ArrayList<NewsList> mList;
    private Pref pref;
    private LayoutInflater inflater;

    /**
     * An entry appears only after initialization succeeds, so a missing entry means that view's
     * loader is not ready. It goes, released, when the view leaves the window.
     */
    private Map<View, YouTubeThumbnailLoader> mLoaders;

    public LiveAdapter(Context mContext, ArrayList<NewsList> mList){
        this.mContext = mContext;
        this.mList = mList;

        inflater = LayoutInflater.from(mContext);
        pref = new Pref(mContext);

        mLoaders = new HashMap<>();
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // Once this runs for a view, getView finds the view's loader in the map and calls setVideo
        // directly instead of going through the tag.
        mLoaders.put(view, loader);
        view.addOnAttachStateChangeListener(new ThumbnailLoaderRelease(mLoaders, loader));
        // The tag holds whatever id getView set last, which may belong to a later row than the one
        // that started initialization.
        loader.setVideo((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the NewsList itself rather than the position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsList currItm = mList.get(position);

        // A null convertView means a new row: inflate it, keep its views in a holder and start
        // initialization.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_item, parent, false);

            final LiveHolder holder = new LiveHolder();

            holder.newsHead = (TextView) convertView.findViewById(R.id.heading);
            holder.newsTme = (TextView) convertView.findViewById(R.id.tme_upload);
            holder.link = (YouTubeThumbnailView) convertView.findViewById(R.id.link);

            holder.root = (LinearLayout) convertView.findViewById(R.id.root);

            if (pref.getBold())
                holder.newsHead.setTypeface(null, Typeface.BOLD);

            holder.newsHead.setText(currItm.getnHead());
            holder.newsTme.setText(currItm.getnDate());

            // Any exception in this block is caught and ignored; the heading, date and click
            // listener are set outside it, so the row still shows text and responds to taps.
            try{
                // Initialization starts before the tag is set in this same call; the callback
                // reads the tag only when it fires.
                holder.link.initialize(mContext.getResources().getString(R.string.youtube_key), this);

                if (currItm.getnId().contains("https://www.youtube.com/watch?v=")) {
                    holder.link.setTag(currItm.getnId().replace("https://www.youtube.com/watch?v=", ""));
                } else {
                    holder.link.setTag(currItm.getnId().replace("https://youtu.be/", ""));
                }
            }
            catch(Exception ex){

            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoId;

                    if (currItm.getnId().contains("https://www.youtube.com/watch?v=")) {
                        videoId = currItm.getnId().replace("https://www.youtube.com/watch?v=", "");
                    } else {
                        videoId = currItm.getnId().replace("https://youtu.be/", "");
                    }

                    // The player starts only when the device can resolve the play intent;
                    // otherwise the tap does nothing. The cast requires mContext to be an
                    // AppCompatActivity.
                    if (YouTubeIntents.canResolvePlayVideoIntent(mContext)) {
                        mContext.startActivity(YouTubeStandalonePlayer.createVideoIntent(
                                ((AppCompatActivity)mContext), mContext.getResources().getString(R.string.youtube_key), videoId));
                    }
                }
            });

            // The holder is stored so that the recycled branch can get the views back without
            // looking them up again.
            convertView.setTag(holder);
        } else {
            final LiveHolder holder = (LiveHolder) convertView.getTag();
            // The loader is null when this view's initialization has not succeeded yet, or after
            // its entry was removed from the map.
            YouTubeThumbnailLoader loader = mLoaders.get(holder.link);

            if (currItm != null) {

                if (pref.getBold())
                    holder.newsHead.setTypeface(null, Typeface.BOLD);

                holder.newsHead.setText(currItm.getnHead());
                holder.newsTme.setText(currItm.getnDate());

                // Clears the previous row's thumbnail so it does not show under this row's text
                // while the new one loads.
                holder.link.setImageBitmap(null);

                // There is no loader yet, so updating the tag is enough: onInitializationSuccess
                // will read it and load this row's video.
                if (loader == null) {

                    try{

                        if (currItm.getnId().contains("https://www.youtube.com/watch?v=")) {
                            holder.link.setTag(currItm.getnId().replace("https://www.youtube.com/watch?v=", ""));
                        } else {
                            holder.link.setTag(currItm.getnId().replace("https://youtu.be/", ""));
                        }

                    }catch(Exception ex){

                    }

                } else {
                    // The loader is ready, so it is asked for this row's video directly.
                    try {
                        if (currItm.getnId().contains("https://www.youtube.com/watch?v=")) {
                            loader.setVideo(currItm.getnId().replace("https://www.youtube.com/watch?v=", ""));
                        } else {
                            loader.setVideo(currItm.getnId().replace("https://youtu.be/", ""));
                        }
                    } catch (IllegalStateException ex) {
                        // The loader was released; start a new one for this view
                        mLoaders.remove(holder.link);
                        holder.link.initialize(mContext.getResources().getString(R.string.youtube_key), this);
                    }
                }

                // This replaces the listener left from the view's previous row, since each
                // listener captures its own currItm.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String videoId;

                        if (currItm.getnId().contains("https://www.youtube.com/watch?v=")) {
                            videoId = currItm.getnId().replace("https://www.youtube.com/watch?v=", "");
                        } else {
                            videoId = currItm.getnId().replace("https://youtu.be/", "");
                        }

                        if (YouTubeIntents.canResolvePlayVideoIntent(mContext)) {
                            mContext.startActivity(YouTubeStandalonePlayer.createVideoIntent(
                                    ((AppCompatActivity) mContext), mContext.getResources().getString(R.string.youtube_key), videoId));
                        }
                    }
                });
            }

        }

        return convertView;
    }

    /**
     * Holds the views of one inflated row; it is kept in that row's tag.
     */
    static class LiveHolder {
        private TextView newsHead, newsTme;
        private YouTubeThumbnailView link;

        private LinearLayout root;
    }
}
