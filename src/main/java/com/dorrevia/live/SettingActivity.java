/*
 * Lets the user toggle night mode, notifications and bold text. Night mode and bold are written
 * straight to Pref. The notification switch posts the new status for the device's Google account
 * and stores it only once the server confirms. onCreate sets each switch from Pref before
 * attaching the listeners, reads the account name, and makes the up arrow return to MainActivity.
 * onResume reapplies the stored night mode, and onDestroy stops the request queue if one was made.
 */
package com.dorrevia.live;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrevia.live.Utils.Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{
    private Toolbar toolbar;
    private Switch nightMode, notify, boldTxt;
    private Pref pref;
    private String usrId;
    /**
     * Stays null if the notification switch is never toggled, which is why onDestroy checks it
     * before stopping.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Pref(this);

        // Applied before setContentView so the screen inflates in the stored mode.
        if (pref.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_setting);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Setting");
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        nightMode = (Switch) findViewById(R.id.night_mode);
        notify = (Switch) findViewById(R.id.notify);
        boldTxt = (Switch) findViewById(R.id.bold_txt);

        // Overwritten a few lines below by the value read from Pref.
        notify.setChecked(true);

        if (pref.getNightMode()) {
            nightMode.setChecked(true);
        } else {
            nightMode.setChecked(false);
        }

        // The stored notify flag is true when notifications are turned off
        if (pref.getNotify()) {
            notify.setChecked(false);
        } else {
            notify.setChecked(true);
        }

        if (pref.getBold()) {
            boldTxt.setChecked(true);
        } else {
            boldTxt.setChecked(false);
        }

        // The listeners are attached only after the switches hold their stored states, so those
        // setChecked calls neither write Pref nor send a notification request.
        nightMode.setOnCheckedChangeListener(this);
        notify.setOnCheckedChangeListener(this);
        boldTxt.setOnCheckedChangeListener(this);

        try {
            // As elsewhere, the last Google account's name becomes usrId, and it stays null when
            // there are none or the permission to see them is missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
                for (Account account : accounts) {
                    usrId = account.name;
                }
            }
        } catch (Exception e) {

        }

        // The up arrow starts MainActivity with CLEAR_TOP, which removes the screens above an
        // existing MainActivity in the task, and then finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.night_mode:
                if (nightMode.isChecked()) {
                    pref.setNightMode(true);
                } else {
                    pref.setNightMode(false);
                }
                break;
            case R.id.notify:
                if (notify.isChecked()) {
                    updateNotify(usrId, "1");
                } else {
                    updateNotify(usrId, "0");
                }
                break;
            case R.id.bold_txt:
                if (boldTxt.isChecked()) {
                    pref.setBold(true);
                } else {
                    pref.setBold(false);
                }
                break;
        }
    }

    /**
     * The stored flag is inverted, with true meaning off, so status "1" stores false. It changes
     * only when the reply has success 1. After any other reply or a network error, an error toast
     * shows, and the switch keeps its new position while the flag keeps its old value. Reopening
     * the screen restores the switch from the flag.
     */
    private void updateNotify(final String usrId, final String status) {
        // The POST body comes from getParams below: usr_id and status. usrId is whatever onCreate
        // read, so it may be null.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://newsportal.example/android/up_push_status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws when success is missing or not a number, and the catch then
                    // shows the same error toast as a failure reply.
                    int success = object.getInt("success");
                    if (success == 1) {
                        if (status.equalsIgnoreCase("1")) {
                            pref.setNotify(false);
                            Toast.makeText(SettingActivity.this, "Notification TURN ON Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            pref.setNotify(true);
                            Toast.makeText(SettingActivity.this, "Notification TURN OFF Successfully", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Error! Try Again...", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, "Error! Try Again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SettingActivity.this, "Error! Try Again...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("usr_id", usrId);
                param.put("status", status);
                return param;
            }
        };
        // One request queue, made at the first toggle, serves every toggle of this screen; it
        // stops with the screen.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored mode each time the screen returns to the front, as onCreate does at
        // start.
        if (pref.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stopping the queue halts its dispatcher threads, so a request not yet sent by then
            // is never sent.
            queue.stop();
        }
    }

}
