/*
 * Splash screen that picks one of two ways to reach MainActivity, depending on the network. When
 * online, it shows the launch image view and runs LiveLauncher. That task fetches an image
 * address, loads it with Glide and opens MainActivity 3 seconds later. When offline, it shows the
 * offline panel and the launcher task opens MainActivity after 1 second. Both ways call finish, so
 * going back from MainActivity does not return to this screen.
 */
package com.dorrevia.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dorrevia.live.Utils.NewsUtils;
import com.dorrevia.live.parser.HttpConnection;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    private String launcher;
    private HashMap<String, String> lData;
    private ImageView liveLaunch;
    private LinearLayout offine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, and the full-screen flag
        // hides the status bar for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_launcher);

        offine = (LinearLayout) findViewById(R.id.offine);
        liveLaunch = (ImageView) findViewById(R.id.live_launch);

        // Exactly one of the two tasks is started each time the activity is created.
        if(NewsUtils.isNetwork(this)) {
            Log.d("Network", "Online");
            liveLaunch.setVisibility(View.VISIBLE);
            new LiveLauncher().execute();
        }
        else{
            Log.d("Network", "offline");
            offine.setVisibility(View.VISIBLE);
            new launcher().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class launcher extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                // The pause runs on the worker thread, so the offline panel stays drawn and
                // responsive while it waits.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();

        }
    }

    public class LiveLauncher extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            lData = new HashMap<>();
            // The request always sends the fixed id "launcher".
            lData.put("id", "launcher");

            try {
                JSONObject json = HttpConnection.setConnection("https://newsportal.example/android/get_launch.php", lData);

                // Any non-zero success is read as having an image, and only the first entry's
                // launch_img is used.
                if(json.getInt("success")!=0){
                    JSONArray jArray = json.getJSONArray("launcher");
                    JSONObject c = jArray.getJSONObject(0);

                    launcher = c.optString("launch_img");
                }

            } catch (Exception e) {
                // A failure is only logged. launcher keeps its earlier value, null on a first run,
                // and the flow still moves on to MainActivity.
                Log.d("error", e.toString());
            }

            return launcher;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Any exception from Glide is caught here, so a bad or missing image never stops
                // the move to MainActivity.
                Glide.with(LauncherActivity.this).load(launcher).into(liveLaunch);
            }catch (Exception e){ }

            // show the launch image for a while before opening the main screen
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        // The wait runs on a separate thread so the UI thread can draw the image,
                        // and the total time on screen is the fetch time plus these 3 seconds.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The activity is started and finished back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                            finish();
                        }
                    });

                }
            }.start();
        }
    }

}
