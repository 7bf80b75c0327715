/*
 * Builds small news cards for a list widget from NewsList items, inflating a fresh small_card_item
 * layout for every position. Each card shows one media element, chosen in this order: a
 * Glide-loaded image, else a video thumbnail, else a YouTube thumbnail. For the YouTube case the
 * video id is kept in the view's tag until onInitializationSuccess hands it to the loader. Tapping
 * a card opens FullNewsActivity with the item's id and category.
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

public class SmallCardAdapter extends BaseAdapter implements YouTubeThumbnailView.OnInitializedListener {
    private Context mContext;
    private ArrayList<NewsList> mList;
    private Pref pref;
    private LayoutInflater inflater;
    /**
     * Keyed by thumbnail view; entries are added in onInitializationSuccess, and the map is passed
     * along with each loader to ThumbnailLoaderRelease.
     */
    private Map<View, YouTubeThumbnailLoader> mLoaders;

    public SmallCardAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;

        inflater = LayoutInflater.from(mContext);
        pref = new Pref(mContext);

        mLoaders = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the NewsList at the position, while getItemId returns the position itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsList currItm = mList.get(position);
        View view = null;

        // convertView is not reused, so every row starts from the layout's default visibilities
        // and only the chosen media view is shown.
        view = inflater.inflate(R.layout.small_card_item, parent, false);

        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        RelativeLayout vdoLayout = (RelativeLayout) view.findViewById(R.id.vdo);

        ImageView img = (ImageView) view.findViewById(R.id.news_img);
        TextView heading = (TextView) view.findViewById(R.id.heading);
        ImageView vdo = (ImageView) view.findViewById(R.id.news_vdo);
        TextView tmeUpload = (TextView) view.findViewById(R.id.tme_upload);
        YouTubeThumbnailView link = (YouTubeThumbnailView) view.findViewById(R.id.link);

        // An empty string means no image; getnImg and getnVdo must be non-null, since
        // equalsIgnoreCase is called on them.
        if(!currItm.getnImg().equalsIgnoreCase("")){
            img.setVisibility(View.VISIBLE);
            // A placeholder image shows until Glide delivers the picture; DiskCacheStrategy.ALL
            // keeps the downloaded copies on disk for later rows.
            Glide.with(mContext).load(currItm.getnImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news).into(img);
        }
        else if(!currItm.getnVdo().equalsIgnoreCase("")){
            vdoLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(currItm.getnVdoThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news).into(vdo);
        }
        else{
            link.setVisibility(View.VISIBLE);
            link.setTag(currItm.getnLink().replace("https://www.youtube.com/watch?v=", "").replace("https://youtu.be/", ""));
            // The tag is set first because onInitializationSuccess reads it to pick the video.
            link.initialize(mContext.getResources().getString(R.string.youtube_key), this);
        }

        if(pref.getBold())
            heading.setTypeface(null, Typeface.BOLD);

        heading.setText(currItm.getnHead());
        tmeUpload.setText(currItm.getnDate());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullNewsActivity.class);
                intent.putExtra("id", currItm.getnId());
                intent.putExtra("cate", currItm.getnCate());
                // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // The view is the key, so a repeated initialization of the same view replaces its previous
        // entry.
        mLoaders.put(view, loader);
        view.addOnAttachStateChangeListener(new ThumbnailLoaderRelease(mLoaders, loader));
        // Loads the thumbnail for the id that getView stored in the tag.
        loader.setVideo((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

    }
}
