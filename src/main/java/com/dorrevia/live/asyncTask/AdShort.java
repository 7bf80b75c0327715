/*
 * Fetches one ad on a background thread, then loads its image into the given ImageView and makes a
 * tap on it open the ad's link. doInBackground sets the link and img fields and returns a status
 * string. onPostExecute reads those same fields, so they hold values only after a "true" result. A
 * "false" or "" result leaves the view as it was.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrevia.live.R;
import com.dorrevia.live.parser.HttpConnection;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdShort extends AsyncTask<String,String,String> {

    /**
     * Result string passed to onPostExecute. It starts as "", so a caught exception returns "",
     * which shows nothing, the same as "false".
     */
    private String s="";
    private Context mContext;
    private HashMap<String,String> wData;
    private String link,img;
    private ImageView adImg;

    /**
     * mContext is used both by Glide and to start the activity for the ad's link.
     */
    public AdShort(Context mContext, ImageView adImg) {
        this.mContext = mContext;
        this.adImg = adImg;
    }

    @Override
    protected String doInBackground(String... strings) {

        wData = new HashMap<>();
        wData.put("id","wide_ad");

        try{

            JSONObject jObj = HttpConnection.setConnection("https://news-portal.example/android/ad_short.php",wData);
            int success = jObj.getInt("success");
            // Only success 0 counts as "no ad". Any other value is read as a reply whose "news"
            // array holds at least one entry, and only the first entry is used. A missing or empty
            // array throws and leaves s as "".
            if(success==0){
                s="false";

            }else{
                JSONArray jArr = jObj.getJSONArray("news");
                JSONObject obj = jArr.getJSONObject(0);
                // optString returns "" for a missing key instead of throwing, so link may be "",
                // and a tap then does nothing.
                link = obj.optString("ad_link");
                img = obj.optString("ad_img");

                s="true";
            }
        }catch(Exception e){

        }
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if(s.equalsIgnoreCase("true")){

            try{

                // The extension is the text after the last dot, e.g. "ad.GIF" splits to
                // ["ad","GIF"], giving "GIF", which is matched case-insensitively. A name with no
                // dot yields the whole name.
                String[] is = img.split("\\.");
                String ext = is[is.length - 1];
                // Names ending in gif or swf are requested with asGif so they animate. Every other
                // name loads as a still image with a cross-fade.
                if(ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("swf")){

                    Glide
                            .with(mContext)
                            .load(img)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ad_1)
                            .into(adImg);                }else{

                    Glide
                            .with(mContext)
                            .load(img)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .placeholder(R.drawable.ad_1)
                            .into(adImg);
                }

                adImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!link.equalsIgnoreCase("")){

                            if((!link.startsWith("http://")) && (!link.startsWith("https://")))
                                link = "http://"+link;
                            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    }
                });
            }catch(Exception e){

            }
        }
    }
}
