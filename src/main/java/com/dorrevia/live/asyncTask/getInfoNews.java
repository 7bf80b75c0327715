/*
 * Fetches one page of entries from the given offset and shows them in a ListView through
 * AriyippuAdapter. Each entry keeps only id, head, created_at and cate, passed to the
 * four-argument NewsList constructor. doInBackground fills list and cnt and returns a status
 * string. onPostExecute hides the progress bar, then shows the no-data view, drops the footer, or
 * sets a new adapter.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.adapter.AriyippuAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class getInfoNews extends AsyncTask<String,String,String> {

    private String s="";
    private Context mContext;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout noData;
    private RelativeLayout data;
    private ArrayList<NewsList> list;
    private HashMap<String,String> hData;
    private AriyippuAdapter adapter;
    private String offSet;
    private View mFooterView;
    /**
     * Number of entries in "news" after a "true" result. It decides whether another page is
     * expected.
     */
    private int cnt=0;

    public getInfoNews(Context mContext, ProgressBar progressBar, ListView listView, LinearLayout noData, RelativeLayout data, String offSet, View mFooterView) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.listView = listView;
        this.noData = noData;
        this.data = data;
        list = new ArrayList<>();
        this.offSet = offSet;
        this.mFooterView = mFooterView;

    }

    @Override
    protected String doInBackground(String... strings) {

        hData = new HashMap<>();
        // The request sends id "district" together with the offset.
        hData.put("id","district");
        hData.put("offset",offSet);
        try{

            JSONObject jObj = HttpConnection.setConnection("https://news-portal.example/android/info_news.php",hData);
            int success = jObj.getInt("success");
            // success 0 gives "false" (no-data view). success 2 gives "load" (footer removed). Any
            // other value reads the "news" array, and a missing array throws and returns "".
            if(success==0){
                s="false";

            }else if(success==2){

                s="load";
            }
            else {
                JSONArray jArr = jObj.getJSONArray("news");

                cnt = jArr.length();

                for(int i=0; i<jArr.length(); i++){
                    JSONObject obj = jArr.getJSONObject(i);
                    // optString yields "" for any missing field, so every entry becomes an item.
                    list.add(new NewsList(obj.optString("id"),obj.optString("head"),obj.optString("created_at"),obj.optString("cate")));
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
        progressBar.setVisibility(View.GONE);
        // "" means the request or its reply failed: that shows the no-data view too, whose
        // refresh asks for the same page again.
        if(s.equalsIgnoreCase("false") || s.equalsIgnoreCase("")){
            noData.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
        }else if(s.equalsIgnoreCase("load")){
            listView.removeFooterView(mFooterView);
        }
        else{
            // A page under 20 entries is treated as the last one, e.g. 19 removes the footer and
            // 20 keeps it.
            if(cnt < 20){
                listView.removeFooterView(mFooterView);
            }
            // Read before setAdapter, because the new adapter scrolls the list back to the top.
            int record = listView.getFirstVisiblePosition();
            adapter = new AriyippuAdapter(mContext,list);
            listView.setAdapter(adapter);
            // On later pages the row after the one previously first visible is placed at the top,
            // e.g. 10 becomes 11.
            if(!offSet.equalsIgnoreCase("0"))
                listView.setSelectionFromTop(record+1,0);
        }
    }
}
