/*
 * Fetches one page of programme news off the UI thread and shows it in a list. doInBackground
 * posts the fixed id "program" with the page offset, turns the reply's success code into a status
 * string and fills list from the news array. onPostExecute gets that string on the UI thread,
 * hides the progress bar, and then shows the no-data panel, drops the load-more footer or sets a
 * new adapter. Each instance runs once, with the offset and views given to its constructor.
 */
package com.dorrevia.live.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrevia.live.adapter.BigcardAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class getProgrammeNews extends AsyncTask<String, String, String> {

    private ProgressBar progressBar;
    private Context mContext;
    private ListView listView;
    private LinearLayout noData;
    private RelativeLayout data;
    private HashMap<String, String> hData;
    private String status = "";
    /**
     * Size of the reply's news array, which onPostExecute compares with the page size of 20.
     */
    private int cnt;
    private String offSet;
    private View mFooterView;

    private BigcardAdapter adapter;
    private ArrayList<NewsList> list;

    public getProgrammeNews(Context mContext, ProgressBar progressBar, ListView listView, LinearLayout noData,
                        RelativeLayout data, String offSet, View mFooterView) {
        this.mContext = mContext;
        this.progressBar = progressBar;
        this.listView = listView;
        this.noData = noData;
        this.data = data;
        // A new list for each task, so the adapter built later holds only the items from this
        // reply.
        this.list = new ArrayList<>();
        this.offSet = offSet;
        this.mFooterView = mFooterView;
    }

    @Override
    protected String doInBackground(String... params) {
        hData = new HashMap<>();
        hData.put("id", "program");
        hData.put("offset", offSet);

        try {
            JSONObject jobj = HttpConnection.setConnection("https://news-portal.example/android/program_news.php", hData);
            int success = jobj.getInt("success");
            // A success code of 0 becomes "false", which shows the no-data panel. A code of 2
            // becomes "load", which removes the footer and keeps the list. Any other value means
            // the news array is read.
            if (success == 0) {
                status = "false";
            } else if (success == 2) {
                status = "load";
            } else {

                JSONArray jsonarray = jobj.getJSONArray("news");
                cnt = jsonarray.length();

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    // optString gives an empty string for a missing key, so an item with absent
                    // fields is still added and does not abort the page.
                    list.add(new NewsList(obj.optString("id"), obj.optString("head"), obj.optString("img"),
                            obj.optString("vdo"), obj.optString("vdo_thumb"), obj.optString("link"), obj.optString("created_at"), obj.optString("cate")));
                }


                status = "true";

            }
        } catch (Exception e) {

        }
        // An exception leaves status as "", which onPostExecute shows as no data.
        return status;
    }


    @Override
    protected void onPostExecute(String status1) {
        super.onPostExecute(status1);
        progressBar.setVisibility(View.GONE);

        if (status1.equalsIgnoreCase("false")) {
            noData.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
            listView.removeFooterView(mFooterView);
        } else if (status1.equalsIgnoreCase("load")) {
            listView.removeFooterView(mFooterView);
        } else if (status1.equalsIgnoreCase("")) {
            // The request or its reply failed. Unlike "false", the footer stays for the pages
            // after the one that refresh asks for again.
            noData.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
        } else {
            // A page shorter than 20 drops the footer. A reply of 12 items removes it, and one of
            // 20 keeps it for the next load.
            if (cnt < 20) {
                listView.removeFooterView(mFooterView);
            }
            // Read before the adapter is replaced, so the position can be restored afterwards.
            int index = listView.getFirstVisiblePosition();

            adapter = new BigcardAdapter(mContext, list);
            listView.setAdapter(adapter);

            // The first page (offset "0") stays at the top. Later pages jump to one row past the
            // row that was first visible before.
            if (!offSet.equalsIgnoreCase("0"))
                listView.setSelectionFromTop(index + 1, 0);

        }

    }


}
