/*
 * Fetches the image gallery for the id passed in the intent and shows its images one page at a
 * time in a ViewPager. onCreate binds the views, creates the empty list and then starts getGrpImg.
 * The task's background step posts the id and adds one description and image pair to mList for
 * each entry returned. It then hands the list to FullImageAdapter on the UI thread. onPostExecute
 * hides the progress bar and reports a request that threw.
 */
package com.dorrevia.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrevia.live.adapter.FullImageAdapter;
import com.dorrevia.live.list.NewsList;
import com.dorrevia.live.parser.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenImageActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String id;
    private HashMap<String, String> gData;
    /**
     * Filled on the worker thread and then passed to the adapter. It is created in onCreate before
     * the task starts, so the task always has a list to add to.
     */
    private ArrayList<NewsList> mList;
    private ProgressBar progressBar;

    private ViewPager fullImagePager;
    private FullImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        // getStringExtra gives null when the intent has no "id" extra, and that null is what the
        // task posts.
        id = getIntent().getStringExtra("id");

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        fullImagePager = (ViewPager) findViewById(R.id.full_img_pager);
        mList = new ArrayList<NewsList>();

        // Started last, because doInBackground reads id and adds to mList, and both are set above.
        new getGrpImg().execute();
    }

    public class getGrpImg extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The request parameters are rebuilt on each run from whatever id holds at that
            // moment.
            gData = new HashMap<>();
            gData.put("id", id);

            try {
                JSONObject json = HttpConnection.setConnection("https://newsportal.example/android/grp_img.php", gData);

                // A success value of 0 means the server sent no gallery. The toast is posted to
                // the UI thread because this code runs on the worker thread.
                if(json.getInt("success") == 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error! Try Again...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    JSONArray jArray = json.getJSONArray("news");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject c = jArray.getJSONObject(i);

                        // optString returns an empty string for a missing key, so an incomplete
                        // entry still adds a page rather than throwing.
                        mList.add(new NewsList(c.optString("gal_desc"), c.optString("gal_img")));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built and attached on the UI thread so the ViewPager
                            // is only touched from the main thread.
                            adapter = new FullImageAdapter(FullScreenImageActivity.this, mList);
                            fullImagePager.setAdapter(adapter);
                        }
                    });
                }

            }catch (Exception e){
                // Any exception, such as a failed connection or a missing "success" or "news" key,
                // ends here as "false", which onPostExecute turns into the error toast.
                return "false";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // This runs on the UI thread whatever the request's outcome, so the bar also hides
            // after a failure, which shows the same toast as success 0.
            progressBar.setVisibility(View.GONE);
            if ("false".equals(s)) {
                Toast.makeText(getApplicationContext(), "Error! Try Again...", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
