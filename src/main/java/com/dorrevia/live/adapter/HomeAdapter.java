/*
 * Builds the rows of a news list for a list widget from NewsList items, inflating a big card for
 * position 0 and small cards for the rest. Each card shows one media element, chosen in this
 * order: an image URL loaded with Glide, else a video thumbnail, else a YouTube thumbnail whose
 * video id is stored as the view's tag. The adapter passes itself to
 * YouTubeThumbnailView.initialize, so onInitializationSuccess later reads that tag, records the
 * loader in mLoaders and asks the loader for the video. Tapping a card opens FullNewsActivity with
 * the item's id and category.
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

public class HomeAdapter extends BaseAdapter implements YouTubeThumbnailView.OnInitializedListener {
    private Context mContext;
    private ArrayList<NewsList> mList;
    /**
     * Read on every getView call, so a change to the bold preference shows on the next rows that
     * are built.
     */
    private Pref pref;
    private LayoutInflater inflater;
    /**
     * Maps each thumbnail view to its loader. Entries are added in onInitializationSuccess and go,
     * released, when their view leaves the window.
     */
    private Map<View, YouTubeThumbnailLoader> mLoaders;

    /**
     * getView compares the row position with TYPE_HEADER, so the value 0 picks the first row for
     * the big card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public HomeAdapter(Context mContext, ArrayList<NewsList> mList) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused: each call inflates a fresh layout, so every row starts from
        // the layout's own visibilities and only the chosen media view is made visible.
        final NewsList currItm = mList.get(position);
        View view = null;
        ImageView img, vdo;

        // The first item is shown as a big card, the rest as small cards
        if (position == TYPE_HEADER) {
            view = inflater.inflate(R.layout.bid_card_item, parent, false);

            LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
            RelativeLayout vdoLayout = (RelativeLayout) view.findViewById(R.id.vdo);

            img = (ImageView) view.findViewById(R.id.news_img);
            vdo = (ImageView) view.findViewById(R.id.news_vdo);
            YouTubeThumbnailView link = (YouTubeThumbnailView) view.findViewById(R.id.link);
            TextView heading = (TextView) view.findViewById(R.id.heading);
            TextView tmeUpload = (TextView) view.findViewById(R.id.tme_upload);

            // An empty string means the item has no image; getnImg and getnVdo must not return
            // null, since equalsIgnoreCase is called on them.
            if(!currItm.getnImg().equalsIgnoreCase("")){
                img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(currItm.getnImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(img);
            }
            else if(!currItm.getnVdo().equalsIgnoreCase("")){
                // Reached only when the image is empty and the video field is not; the picture
                // comes from getnVdoThumb, not from getnVdo itself.
                vdoLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(currItm.getnVdoThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(vdo);
            }
            else{
                link.setVisibility(View.VISIBLE);

                if (currItm.getnLink().contains("https://www.youtube.com/watch?v=")) {
                    link.setTag(currItm.getnLink().replace("https://www.youtube.com/watch?v=", ""));
                } else {
                    link.setTag(currItm.getnLink().replace("https://youtu.be/", ""));
                }
                // The tag must already be set here, because onInitializationSuccess reads it to
                // choose which video to load.
                link.initialize(mContext.getResources().getString(R.string.youtube_key), this);
            }

            // This only ever sets bold; when the preference is off, the layout's default typeface
            // stays.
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

        } else {
            // The binding is the same as in the header branch, but with the small card layout.
            view = inflater.inflate(R.layout.small_card_item, parent, false);

            LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
            RelativeLayout vdoLayout = (RelativeLayout) view.findViewById(R.id.vdo);

            img = (ImageView) view.findViewById(R.id.news_img);
            vdo = (ImageView) view.findViewById(R.id.news_vdo);
            YouTubeThumbnailView link = (YouTubeThumbnailView) view.findViewById(R.id.link);
            TextView heading = (TextView) view.findViewById(R.id.heading);
            TextView tmeUpload = (TextView) view.findViewById(R.id.tme_upload);

            if(!currItm.getnImg().equalsIgnoreCase("")){
                img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(currItm.getnImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(img);
            }
            else if(!currItm.getnVdo().equalsIgnoreCase("")){
                vdoLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(currItm.getnVdoThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.big_news).into(vdo);
            }
            else{
                link.setVisibility(View.VISIBLE);

                if (currItm.getnLink().contains("https://www.youtube.com/watch?v=")) {
                    link.setTag(currItm.getnLink().replace("https://www.youtube.com/watch?v=", ""));
                } else {
                    link.setTag(currItm.getnLink().replace("https://youtu.be/", ""));
                }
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
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }

        return view;
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // The view is the map key, so a later successful initialization of the same view replaces
        // its entry.
        mLoaders.put(view, loader);
        // A detach listener is added on every success, so each loader gets its own listener tied
        // to the view it draws into.
        view.addOnAttachStateChangeListener(new ThumbnailLoaderRelease(mLoaders, loader));
        // The tag holds the id set in getView before initialize, and setVideo fetches that video's
        // thumbnail into the view.
        loader.setVideo((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult youTubeInitializationResult) {
        String errorMessage = youTubeInitializationResult.toString();
    }
}
