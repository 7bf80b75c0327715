/*
 * Fetches one page of district news from the given offset and shows it in a ListView through
 * SmallCardAdapter. doInBackground builds NewsList items into the list field and returns a status
 * string. onPostExecute hides the progress bar and uses that string to pick one outcome: the
 * no-data view, removal of the loading footer, or a new adapter. Each instance creates its own
 * list, so the adapter it sets holds only the items fetched by that run.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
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

public class getDistrictNews extends AsyncTask<String,String,String> {

    private String s="";
    private Context mContext;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout noData;
    private RelativeLayout data;
    private ArrayList<NewsList> list;
    private HashMap<String,String> hData;
    private SmallCardAdapter adapter;
    /**
     * Sent to the server as given. "0" marks the first page, where the scroll position is not
     * restored.
     */
    private String offset;
    private View mFooterView;

    public getDistrictNews(Context mContext, ProgressBar progressBar, ListView listView, LinearLayout noData, RelativeLayout data, String offset, View mFooterView) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.listView = listView;
        this.noData = noData;
        this.data = data;
        this.offset = offset;
        this.mFooterView = mFooterView;
        list = new ArrayList<>();

    }

    @Override
    protected String doInBackground(String... strings) {

        hData = new HashMap<>();
        hData.put("id","district");
        hData.put("offset",offset);
        try{

            JSONObject jObj = HttpConnection.setConnection("https://news-portal.example/android/district_news.php",hData);
            int success = jObj.getInt("success");
            // success 0 gives "false" (no-data view). success 2 gives "load" (footer removed). Any
            // other value parses the "news" array into items.
            if(success==0){
                s="false";

            }else if(success==2){

                s="load";

            }else {
                JSONArray jArr = jObj.getJSONArray("news");

                for(int i=0; i<jArr.length(); i++){

                    JSONObject obj = jArr.getJSONObject(i);
                    // optString yields "" for any missing field, so an entry with gaps still
                    // becomes a NewsList.
                    list.add(new NewsList(obj.optString("id"),
                            obj.optString("head"),
                            obj.optString("img"),
                            obj.optString("vdo"),
                            obj.optString("vdo_thumb"),
                            obj.optString("link"),
                            obj.optString("created_at"),
                            obj.optString("cate")
                    ));
                }

                s="true";
            }
        }catch(Exception e){

        }
        // An exception leaves s as "", which onPostExecute shows as no data.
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
            // "load" only drops the footer. The current adapter and its items stay as they are.
            listView.removeFooterView(mFooterView);
        }
        else{
            // The first visible position is read before setAdapter, because a new adapter puts the
            // list back at its top.
            int record = listView.getFirstVisiblePosition();
            adapter = new SmallCardAdapter(mContext,list);
            listView.setAdapter(adapter);
            // On later pages the row after the one that was first visible goes to the top, e.g.
            // first visible 7 puts row 8 at offset 0.
            if(!offset.equalsIgnoreCase("0"))
                listView.setSelectionFromTop(record+1,0);
        }
    }
}
