/*
 * Fetches one page of entries for a user id from the given offset and shows them in a ListView
 * through SmallCardAdapter. The reply nests items under news[0].sec.sec, and each one becomes a
 * NewsList with the same eight fields the home feed reads. doInBackground fills list and cnt and
 * returns a status string. onPostExecute turns that string into the no-data view, footer removal,
 * or a new adapter, and keeps the scroll place on later pages.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.adapter.SmallCardAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class getNotifyNews extends AsyncTask<String,String,String> {

    private String s="";
    private Context mContext;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout noData;
    private RelativeLayout data;
    private ArrayList<NewsList> list;
    private HashMap<String,String> hData;
    private LinearLayoutManager mManager;
    private SmallCardAdapter adapter;
    private String offSet;
    private View mFooterView;
    /**
     * Sent as the "id" parameter, where the other feeds send a fixed section name.
     */
    private String usrId;
    /**
     * Number of "sec" entries after a "true" result. The footer is removed when it is under 20.
     */
    private int cnt;

    public getNotifyNews(Context mContext, ProgressBar progressBar, ListView listView, LinearLayout noData, RelativeLayout data, String offSet, View mFooterView,  String usrId) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.listView = listView;
        this.noData = noData;
        this.data = data;
        list = new ArrayList<>();
        this.offSet = offSet;
        this.mFooterView = mFooterView;
        this.usrId = usrId;
    }

    @Override
    protected String doInBackground(String... strings) {

        hData = new HashMap<>();
        hData.put("id",usrId);
        hData.put("offset",offSet);
        try{

            JSONObject jObj = HttpConnection.setConnection("https://www.news-portal.example/android/get_msg.php",hData);
            int success = jObj.getInt("success");
            // success 0 gives "false" (no-data view). success 2 gives "load" (footer removed). Any
            // other value reads the nested items.
            if(success==0){
                s="false";

            }else if(success==2){

                s="load";
            }else {
                JSONArray jArr = jObj.getJSONArray("news");
                // Only the first element of "news" is read. An empty array throws, and s stays
                // "", which onPostExecute shows as no data.
                JSONObject jObjx = jArr.getJSONObject(0);

                // A missing "sec" object or array throws and leaves s as "", shown as no data.
                JSONObject secObj = jObjx.getJSONObject("sec");
                JSONArray secArr = secObj.getJSONArray("sec");

                cnt = secArr.length();

                for(int i=0; i<secArr.length(); i++){

                    JSONObject sObj = secArr.getJSONObject(i);
                    // optString gives "" for a missing field, so each entry is still added.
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
            // Fewer than 20 entries marks the last page, e.g. 5 entries remove the footer and 20
            // keep it.
            if(cnt < 20){
                listView.removeFooterView(mFooterView);
            }
            // The position is taken before setAdapter, since a new adapter returns the list to its
            // top.
            int record = listView.getFirstVisiblePosition();
            adapter = new SmallCardAdapter(mContext,list);
            listView.setAdapter(adapter);
            // For an offset other than "0", the row after the earlier first visible one is
            // scrolled to the top, e.g. 2 becomes 3.
            if(!offSet.equalsIgnoreCase("0"))
                listView.setSelectionFromTop(record+1,0);
        }
    }
}
