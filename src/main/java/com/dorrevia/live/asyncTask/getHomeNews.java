/*
 * Fetches one page of home news from the given offset and shows it in a ListView through
 * HomeAdapter, removing the loading footer when no further page is expected. In the reply,
 * news[0].first.first[0] is one lead item, added first, followed in order by every entry of
 * news[0].sec.sec. doInBackground fills list and cnt, and onPostExecute reads both, so they are
 * meaningful only after a "true" result.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.adapter.HomeAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class getHomeNews extends AsyncTask<String,String,String> {

    private String s="";
    private Context mContext;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout noData;
    private RelativeLayout data;
    private ArrayList<NewsList> list;
    private HashMap<String,String> hData;
    private LinearLayoutManager mManager;
    private HomeAdapter adapter;
    private String offSet;
    private View mFooterView;
    /**
     * Counts only the "sec" entries, not the lead item. It stays 0 unless the "true" branch ran.
     */
    private int cnt;

    public getHomeNews(Context mContext, ProgressBar progressBar, ListView listView, LinearLayout noData, RelativeLayout data, String offSet, View mFooterView) {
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
        hData.put("id","home");
        hData.put("offset",offSet);
        try{

            JSONObject jObj = HttpConnection.setConnection("https://news-portal.example/android/home_news.php",hData);

            // Logs the whole reply at error level under the tag getHomeNews.
            Log.e("getHomeNews",jObj.toString());
            int success = jObj.getInt("success");
            // success 0 gives "false" (no-data view). success 2 gives "load" (footer removed). Any
            // other value parses the nested items.
            if(success==0){
                s="false";

            }else if(success==2){

                s="load";
            }else {

                JSONArray jArr = jObj.getJSONArray("news");
                // Only the first element of "news" is read, and "first" must hold at least one
                // item. A missing key or an empty array throws and leaves s as "", shown as no
                // data.
                JSONObject jObjx = jArr.getJSONObject(0);

                JSONObject firstObj = jObjx.getJSONObject("first");
                JSONArray firstArr = firstObj.getJSONArray("first");
                JSONObject fObj = firstArr.getJSONObject(0);

                // optString gives "" for a missing field, so the lead item is still added.
                list.add(new NewsList(fObj.optString("id"),
                        fObj.optString("head"),
                        fObj.optString("img"),
                        fObj.optString("vdo"),
                        fObj.optString("vdo_thumb"),
                        fObj.optString("link"),
                        fObj.optString("created_at"),
                        fObj.optString("cate")
                ));

                JSONObject secObj = jObjx.getJSONObject("sec");
                JSONArray secArr = secObj.getJSONArray("sec");

                cnt = secArr.length();

                for(int i=0; i<secArr.length(); i++){

                    JSONObject sObj = secArr.getJSONObject(i);
                    list.add(new NewsList(sObj.optString("id"),
                            sObj.optString("head"),
                            sObj.optString("img"),
                            sObj.optString("vdo"),
                            sObj.optString("vdo_thumb"),
                            sObj.optString("link"),
                            sObj.optString("created_at"),
                            sObj.optString("cate")
                    ));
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
            // Fewer than 20 "sec" entries is taken as the last page, so the footer goes. For
            // example, 12 "sec" entries plus the lead give 13 items and no footer, while 20 keep
            // it.
            if(cnt < 20){
                listView.removeFooterView(mFooterView);
            }
            // Read before setAdapter, which resets the list to its top.
            int record = listView.getFirstVisiblePosition();
            adapter = new HomeAdapter(mContext,list);
            listView.setAdapter(adapter);
            // On later pages the row after the previous first visible one is scrolled to the top,
            // e.g. 4 becomes 5.
            if(!offSet.equalsIgnoreCase("0"))
                listView.setSelectionFromTop(record+1,0);
        }
    }
}
