/*
 * Pager adapter that shows each gallery entry full screen, with a zoomable image, a caption, a
 * back button that closes the hosting screen, and a download button. On download, it strips the
 * gallery's base address from the image URL to get a relative file name. It then checks with
 * isInsideDir that the resulting path stays within the public Pictures folder, and only then
 * queues the image with the system DownloadManager. instantiateItem adds the inflated page to the
 * pager container and returns that page as its key, which isViewFromObject and destroyItem rely
 * on.
 */
package com.dorrevia.live.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrevia.live.R;
import com.dorrevia.live.list.NewsList;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FullImageAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<NewsList> mList;

    public FullImageAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // An identity match works because instantiateItem returns the page view itself as its key.
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final NewsList currItm = mList.get(position);

        // Inflated without a parent, then added to the container explicitly further down.
        View itemView = inflater.inflate(R.layout.img_itm, null);

        ImageView backBtn = (ImageView) itemView.findViewById(R.id.back);
        ImageView downloadBtn = (ImageView) itemView.findViewById(R.id.download);
        PhotoView photoImg = (PhotoView) itemView.findViewById(R.id.img);
        TextView grpName = (TextView) itemView.findViewById(R.id.grp_name);

        Glide.with(mContext).load(currItm.getGrpImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.small_news).into(photoImg);
        grpName.setText(currItm.getGrpDesc());

        // The back button requires mContext to be an AppCompatActivity; with any other context,
        // the cast throws when the button is tapped.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) mContext).onBackPressed();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the gallery base from a URL that ends in events/pic.jpg leaves
                // events/pic.jpg. A URL outside that base is left whole.
                String subPath = currItm.getGrpImg().replace("http://news-portal.example/android/gallery/","");
                // A sub-path that would resolve outside Pictures aborts silently, before the toast
                // is shown or any download is queued.
                if (!isInsideDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subPath)) {
                    return;
                }
                Toast.makeText(mContext, "Downloading", Toast.LENGTH_SHORT).show();
                DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(currItm.getGrpImg()));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI| DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(true).setTitle("Dorrevia Live")
                        .setAllowedOverRoaming(true)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                                subPath);
                downloadManager.enqueue(request);
            }
        });

        container.addView(itemView);

        return itemView;
    }

    /**
     * Both paths are canonicalized, so dot-dot segments and symbolic links are resolved before the
     * comparison. With base /sdcard/Pictures, a/b.jpg becomes /sdcard/Pictures/a/b.jpg and passes,
     * while ../b.jpg becomes /sdcard/b.jpg and fails. Appending the separator also rejects sibling
     * folders that share the prefix, such as PicturesOld, as well as the base itself.
     */
    private static boolean isInsideDir(File base, String subPath) {
        try {
            String basePath = base.getCanonicalPath();
            String destPath = new File(base, subPath).getCanonicalPath();
            return destPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, it counts as outside, so no download is queued.
            return false;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page root to be a RelativeLayout; any other root type makes it
        // throw.
        container.removeView((RelativeLayout) object);
    }
}
