/*
 * Runs the same fetch-and-show steps as the short ad against another endpoint, then chains
 * reloads. Each reload goes through a plain background thread that sleeps and then hands control
 * back to the UI thread. The link and img fields are written in doInBackground and read by
 * onPostExecute and by this instance's click listener. Each reload builds a new instance with the
 * same context and view, so a later successful load replaces the click listener with one holding
 * the new link.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrevia.live.R;
import com.dorrevia.live.parser.HttpConnection;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a wide ad into the view the same way as the short ad. It then starts itself again every 30
 * seconds for as long as each load returns "true" and the screen is not destroyed.
 */
public class AdWide extends AsyncTask<String,String,String> {

    /**
     * Result string for onPostExecute. A caught exception leaves it as "", which neither shows an
     * ad nor schedules a reload.
     */
    private String s="";
    private String link,img;
    private ImageView adImg;
    private Context mContext;
    private HashMap<String,String> wData;

    public AdWide(Context mContext, ImageView adImg) {
        this.mContext = mContext;
        this.adImg = adImg;
    }

    @Override
    protected String doInBackground(String... strings) {

        wData = new HashMap<>();
        wData.put("id","wide_ad");
        try{

            JSONObject jObj = HttpConnection.setConnection("https://www.news-portal.example/android/ad_wide.php",wData);
            int success = jObj.getInt("success");
            // Only success 0 means "no ad". Any other value is read as a reply with a "news"
            // array, and only its first entry is used. An empty or missing array throws and
            // returns "".
            if(success==0){
                s="false";

            }else{
                JSONArray jArr = jObj.getJSONArray("news");
                JSONObject obj = jArr.getJSONObject(0);
                // optString gives "" for a missing key, which makes the tap do nothing.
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

                // The extension is the text after the last dot, e.g. "banner.gif" gives "gif", so
                // the animated branch is taken.
                String[] is = img.split("\\.");
                String ext = is[is.length - 1];
                if(ext.equalsIgnoreCase("gif")  || ext.equalsIgnoreCase("swf")){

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
                                link = "http://"+link ;

                            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context
                            // that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    }
                });

            }catch(Exception e){

            }
            // reload the ad after 30 seconds
            Thread th = new Thread(){

                @Override
                public void run() {
                    super.run();

                    try {
                        // The wait is 30000 ms. If the thread is interrupted, the stack trace is
                        // printed and the reload is posted at once.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ((AppCompatActivity)mContext).runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            // A finished AsyncTask cannot be executed again, so a fresh instance
                            // is built and started on the UI thread. mContext must be an
                            // AppCompatActivity, otherwise the cast throws on the background
                            // thread. Once the screen is destroyed, the reloads end.
                            if (!((AppCompatActivity) mContext).isDestroyed())
                                new AdWide(mContext, adImg).execute();
                        }
                    });
                }
            };
            // The thread is started only after a "true" result, even when the image load or
            // listener setup above threw. A "false" or "" result therefore ends the reload chain.
            th.start();
        }
    }



}
