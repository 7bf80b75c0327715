/*
 * Application subclass that, at process start, builds the preferences wrapper, reads the installed
 * version name and, when NewsUtils.isNetwork reports a connection, starts a single background
 * check of a remote live flag. chkLive runs the request off the main thread, keeps its answer in
 * the shared field s, and onPostExecute writes the outcome through Pref on the main thread.
 */
package com.dorrevia.live.Utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.firebase.FirebaseApp;
import com.dorrevia.live.parser.HttpConnection;

import org.json.JSONObject;

import java.util.HashMap;

public class Common extends Application {

    private Context mContext;
    private Pref pref;
    private HashMap<String, String> cData;
    private String s = "";
    private String currVer;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        pref = new Pref(mContext);

        FirebaseApp.getApps(getApplicationContext());

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup throws, the exception is printed and currVer stays null.
            currVer = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (NewsUtils.isNetwork(getApplicationContext())) {
            new chkLive().execute();
        }
    }

    public class chkLive extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... voids) {

            cData = new HashMap<>();
            cData.put("id", "chk_live");
            try {
                JSONObject jsonObj = HttpConnection.setConnection("https://news-portal.example/android/chk_live.php", cData);
                // Any nonzero success value counts as live; only 0 means not live.
                int success = jsonObj.getInt("success");
                if (success == 0) {
                    s = "false";
                } else {
                    s = "true";
                }
            } catch (Exception e) {
            }
            // If the request or JSON parsing throws, s keeps its earlier value, so onPostExecute
            // changes nothing unless an earlier run stored true.
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a true answer touches preferences: it marks live and resets the clicked flag. A
            // false answer leaves earlier values in place.
            if (s.equalsIgnoreCase("true")) {
                pref.setLive(true);
                pref.setLiveClicked(false);
            }
        }
    }
}
