/*
 * Keeps the server endpoint URLs as public static final strings, one per server script, so each
 * caller refers to a named constant instead of repeating the URL. Because they are compile-time
 * constants, javac copies their values into the classes that use them, so classes built against an
 * older value must be recompiled to see a change.
 */
package com.dorrevia.live.parser;

/**
 * The class declares no instance members, so an instance would give nothing beyond the static
 * constants.
 */
public class php {

    public static final String livNews = "https://newsportal.example/android/live_news.php";
    public static final String adWide = "https://www.newsportal.example/android/ad_wide.php";
    public static final String adShort = "https://newsportal.example/android/ad_short.php";
    public static final String programNews = "https://newsportal.example/android/program_news.php";
    public static final String fullNews = "https://newsportal.example/android/full_news.php";
    public static final String version = "https://newsportal.example/version_update";
    public static final String homeNews = "https://newsportal.example/android/home_news.php";
    public static final String districtNews = "https://newsportal.example/android/district_news.php";
    public static final String galleryNews = "https://newsportal.example/android/gallery_img.php";
    public static final String groupImages = "https://newsportal.example/android/grp_img.php";
    public static final String pushUpdate = "https://newsportal.example/android/up_push_status.php";
    public static final String chkLive = "https://newsportal.example/android/chk_live.php";
    public static final String getLauncher = "https://newsportal.example/android/get_launch.php";
    public static final String getMsg = "https://www.newsportal.example/android/get_msg.php";
    public static final String infoNews = "https://newsportal.example/android/info_news.php";
}
