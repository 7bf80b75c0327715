/*
 * Wrapper over one private SharedPreferences file that holds the app's settings and flags, each
 * under its own key with a paired setter and getter. Each setter opens a fresh editor, puts one
 * value and commits it synchronously, so a getter called afterwards through any Pref instance over
 * the same file sees the change. Getters fall back to false, or to an empty string for the
 * language, when a key was never written.
 */
package com.dorrevia.live.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    /**
     * Name of the preferences file. Every Pref instance opens this same file, so values written
     * through one instance are read by the others.
     */
    private String PREF = "pref";
    private String NIGHT_MODE = "night_mode";
    private String NOTIFY = "notification";
    private String BOLD_TEXT = "bold_txt";
    private String APP_LANG = "application_language";
    private String IS_NETWORK = "is network";
    private String IS_LIVE = "is_live";
    private String LIVE_CLICKED = "live_clicked";
    private String FB_REG = "fb_reg";
    private String VERSION = "version";

    private SharedPreferences shared;
    /**
     * Reassigned on every setter call and used only within that call.
     */
    private SharedPreferences.Editor edit;

    public Pref(Context context) {
        shared = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public void setNightMode(boolean value) {
        edit = shared.edit();
        edit.putBoolean(NIGHT_MODE, value).commit();
    }

    /**
     * Common sets this to true after a positive remote check, together with resetting LIVE_CLICKED
     * to false.
     */
    public void setLive(boolean value) {
        edit = shared.edit();
        edit.putBoolean(IS_LIVE, value).commit();
    }

    public boolean getLive() {
        return shared.getBoolean(IS_LIVE, false);
    }

    public void setLiveClicked(boolean value) {
        edit = shared.edit();
        edit.putBoolean(LIVE_CLICKED, value).commit();
    }

    public boolean getLiveClicked() {
        return shared.getBoolean(LIVE_CLICKED, false);
    }

    public boolean getNightMode() {
        return shared.getBoolean(NIGHT_MODE, false);
    }

    public void setNotify(boolean value) {
        edit = shared.edit();
        edit.putBoolean(NOTIFY, value).commit();
    }

    public boolean getNotify() {
        return shared.getBoolean(NOTIFY, false);
    }

    public void setBold(boolean value) {
        edit = shared.edit();
        edit.putBoolean(BOLD_TEXT, value).commit();
    }

    public boolean getBold() {
        return shared.getBoolean(BOLD_TEXT, false);
    }

    public void setAppLang(String value) {
        edit = shared.edit();
        edit.putString(APP_LANG, value).commit();
    }

    public String getAppLang() {
        return shared.getString(APP_LANG, "");
    }

    public void setIsNetwork(boolean value) {
        edit = shared.edit();
        edit.putBoolean(IS_NETWORK, value).commit();
    }

    public boolean getIsNetwork() {
        return shared.getBoolean(IS_NETWORK, false);
    }

    public void setRegFb(boolean value) {
        edit = shared.edit();
        edit.putBoolean(FB_REG, value).commit();
    }

    public boolean getRegFb() {
        return shared.getBoolean(FB_REG, false);
    }

    /**
     * The version entry is stored as a boolean flag, not as a version string.
     */
    public void setVersion(boolean value) {
        edit = shared.edit();
        edit.putBoolean(VERSION, value).commit();
    }

    public boolean getVersion() {
        return shared.getBoolean(VERSION, false);
    }
}
