/*
 * List adapter that shows each NewsList entry as a row with its heading and upload date, and bolds
 * the heading when the bold-text preference is on. Tapping a row opens InfoNewsActivity, passing
 * the entry's id and category as extras.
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
import android.widget.TextView;

import com.dorrevia.live.InfoNewsActivity;
import com.dorrevia.live.R;
import com.dorrevia.live.Utils.Pref;
import com.dorrevia.live.list.NewsList;

import java.util.ArrayList;

public class AriyippuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<NewsList> mList;
    private Pref pref;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public AriyippuAdapter(Context mContext, ArrayList<NewsList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
        pref = new Pref(mContext);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * The position doubles as the id, so an entry's id changes if the list is reordered.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {

        final NewsList currItm = mList.get(i);

        // A new row is inflated on every call and the passed-in view is not reused.
        View myView = inflater.inflate(R.layout.ariyippu_item, parent, false);

        LinearLayout root = (LinearLayout) myView.findViewById(R.id.root);
        ImageView newsImg = (ImageView) myView.findViewById(R.id.news_img);
        TextView heading = (TextView) myView.findViewById(R.id.heading);
        TextView tmeUpload = (TextView) myView.findViewById(R.id.tme_upload);

        // The preference is read for each row as it is built, so rows built after a change follow
        // the new setting. Because nothing resets the typeface, a row built while bold is off
        // keeps the default.
        if (pref.getBold()) {
            heading.setTypeface(null, Typeface.BOLD);
        }

        heading.setText(currItm.getnHead());
        tmeUpload.setText(currItm.getnDate());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InfoNewsActivity.class);
                intent.putExtra("id", currItm.getnId());
                intent.putExtra("cate", currItm.getnCate());
                // mContext need not be an Activity, and starting an activity from a non-activity
                // context requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return myView;
    }
}
