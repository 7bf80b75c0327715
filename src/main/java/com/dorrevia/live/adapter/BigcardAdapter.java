/*
 * List adapter that builds a large card for each NewsList entry and fills one media slot. It uses
 * the image when its URL is non-empty, otherwise the video thumbnail when a video URL is present,
 * otherwise a YouTube thumbnail taken from the entry's link. In the YouTube case, getView stores
 * the video id in the thumbnail view's tag and starts initialization with this adapter as
 * listener. onInitializationSuccess then records the loader in mLoaders, registers its release on
 * detach and loads the tagged id. Tapping a card opens FullNewsActivity with the entry's id and
 * category.
 */
package com.dorrevia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.dorrevia.live.FullNewsActivity;
import com.dorrevia.live.R;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter itself is the thumbnail listener, so one instance receives the callbacks for every
 * row's thumbnail view and tells them apart only by the view passed in.
 */
public class BigcardAdapter extends BaseAdapter implements YouTubeThumbnailView.OnInitializedListener {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<NewsList> mList;
    private Pref pref;

    public BigcardAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
        pref = new Pref(mContext);
        // Must exist before any row is built, because thumbnail callbacks write into it.
        mLoaders = new HashMap<>();
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int i) {
        return mList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        final NewsList currItm = mList.get(i);

        // Each call inflates a new card; the recycled view argument is ignored.
        View myView = inflater.inflate(R.layout.bid_card_item, viewGroup, false);

        LinearLayout root = (LinearLayout) myView.findViewById(R.id.root);
        ImageView newsImg = (ImageView) myView.findViewById(R.id.news_img);
        RelativeLayout vdoLayout = (RelativeLayout) myView.findViewById(R.id.vdo);
        ImageView newsVdo = (ImageView) myView.findViewById(R.id.news_vdo);
        TextView heading = (TextView) myView.findViewById(R.id.heading);
        TextView tmeUpload = (TextView) myView.findViewById(R.id.tme_upload);
        YouTubeThumbnailView youtubeView = (YouTubeThumbnailView) myView.findViewById(R.id.link);

        // An image takes priority over a video, and a video over the link. A null image or video
        // URL would throw here.
        if (!currItm.getnImg().equalsIgnoreCase("")) {
            newsImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(currItm.getnImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(newsImg);
        } else if (!currItm.getnVdo().equalsIgnoreCase("")) {
            vdoLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(currItm.getnVdoThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(newsVdo);
        } else {
            youtubeView.setVisibility(View.VISIBLE);
            // The tag carries the YouTube video id, read back in onInitializationSuccess
            if (currItm.getnLink().contains("https://www.youtube.com/watch?v=")) {
                // For a watch link, everything before the id is stripped, so a link ending in
                // watch?v=abc123 leaves abc123. Any other link only has the short-link prefix
                // removed, so a link of neither form is kept whole as the tag.
                youtubeView.setTag(currItm.getnLink().replace("https://www.youtube.com/watch?v=", ""));
            } else {
                youtubeView.setTag(currItm.getnLink().replace("https://youtu.be/", ""));
            }

            // Initialization completes later, in a callback, and the id is read back from the tag
            // at that point. The tag must therefore be set before this call, as it is above.
            youtubeView.initialize(mContext.getResources().getString(R.string.youtube_key), this);
        }

        if (pref.getBold()) {
            heading.setTypeface(null, Typeface.BOLD);
        }

        heading.setText(currItm.getnHead());
        tmeUpload.setText(currItm.getnDate());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullNewsActivity.class);
                intent.putExtra("id", currItm.getnId());
                intent.putExtra("cate", currItm.getnCate());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return myView;
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /**
     * Keyed by thumbnail view; re-initialising the same view replaces its earlier loader. An entry
     * goes, released, when its view leaves the window.
     */
    private Map<View,YouTubeThumbnailLoader> mLoaders;
    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        mLoaders.put(view,loader);
        // Each success adds one more attach-state listener to the view, and each listener holds
        // its own loader together with the shared map.
        view.addOnAttachStateChangeListener(new ThumbnailLoaderRelease(mLoaders, loader));
        // The tag set in getView holds the bare video id whose thumbnail this loader fetches.
        loader.setVideo((String) view.getTag());
    }
}
