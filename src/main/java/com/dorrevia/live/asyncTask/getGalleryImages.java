/*
 * Fetches the whole gallery list in one request, with no offset, and shows it in a RecyclerView
 * through StaggeredAdapter. Each entry becomes a NewsList built from its gal_name, gal_img and
 * total fields. doInBackground returns a status string, and onPostExecute uses it to choose
 * between the no-data view and setting the adapter.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.adapter.StaggeredAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class getGalleryImages extends AsyncTask<String,String,String> {

    private String s="";
    private Context mContext;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout noData;
    private RelativeLayout data;
    private ArrayList<NewsList> list;
    private HashMap<String,String> hData;
    private StaggeredAdapter adapter;

    public getGalleryImages(Context mContext, ProgressBar progressBar, RecyclerView recyclerView, LinearLayout noData, RelativeLayout data) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.noData = noData;
        this.data = data;
        list = new ArrayList<>();

    }

    @Override
    protected String doInBackground(String... strings) {

        hData = new HashMap<>();
        // The request sends id "district", the same key and value the district news task sends.
        hData.put("id","district");
        try{

            JSONObject jObj = HttpConnection.setConnection("https://news-portal.example/android/gallery_img.php",hData);
            int success = jObj.getInt("success");
            // Only success 0 is treated as failure. Any other value, 2 included, is read as a
            // reply holding a "news" array. A missing array throws and returns "".
            if(success==0){
                s="false";

            }else {
                JSONArray jArr = jObj.getJSONArray("news");

                for(int i=0; i<jArr.length(); i++){
                    JSONObject obj = jArr.getJSONObject(i);
                    // optString gives "" for a missing field, so each entry always produces an
                    // item.
                    list.add(new NewsList(obj.optString("gal_name"),obj.optString("gal_img"),obj.optString("total")));
                }

                s="true";
            }
        }catch(Exception e){

        }
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // On "false", or "" from a caught exception, the progress bar is left as it is, and only
        // the no-data view changes. Any other result hides the bar and sets the adapter.
        if(s.equalsIgnoreCase("false") || s.equalsIgnoreCase("")){
            noData.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            // A new adapter is built from this run's list alone and replaces any adapter set
            // before.
            adapter = new StaggeredAdapter(mContext,list);
            recyclerView.setAdapter(adapter);
        }
    }
}
