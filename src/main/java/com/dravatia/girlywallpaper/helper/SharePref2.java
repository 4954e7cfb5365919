/*
 * Wraps one private SharedPreferences file that holds the swipe-hint flag, the set of wallpaper
 * URIs for auto-change and the apply-on option. Every write uses apply(), which returns at once
 * and saves in the background.
 */
package com.dravatia.girlywallpaper.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharePref2 {

    private static final String PREF_NAME = "girly_wallpaper_pref";
    private static final String KEY_IS_SWIPE_INFO_VIEW_SHOW = "is_swipe_info_view_show";
    private static final String KEY_AUTO_CHANGE_WALLPAPER_LIST = "auto_change_wallpaper_list";
    private static final String KEY_AUTO_CHANGE_WALLPAPER_APPLY_ON = "auto_change_wallpaper_apply_on";

    private final SharedPreferences pref;

    public SharePref2(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsSwipeInfoViewShow() {
        return pref.getBoolean(KEY_IS_SWIPE_INFO_VIEW_SHOW, true);
    }

    public void setIsSwipeInfoViewShow(boolean isShow) {
        pref.edit().putBoolean(KEY_IS_SWIPE_INFO_VIEW_SHOW, isShow).apply();
    }

    /**
     * The set is copied before storing, so later changes to the caller's set do not reach the
     * saved value.
     */
    public void saveStringSet(Set<String> uriSet) {
        pref.edit().putStringSet(KEY_AUTO_CHANGE_WALLPAPER_LIST, new HashSet<>(uriSet)).apply();
    }

    public Set<String> getStringSet() {
        // Returns a new set, because the set that SharedPreferences hands back must not be
        // modified, while callers may change this copy. A missing key gives an empty set.
        return new HashSet<>(pref.getStringSet(KEY_AUTO_CHANGE_WALLPAPER_LIST, new HashSet<>()));
    }

    public void clearAutoChangeWallpaperList() {
        pref.edit().remove(KEY_AUTO_CHANGE_WALLPAPER_LIST).apply();
    }

    /**
     * Where the auto-changed wallpaper goes: 0 home and lock screen, 1 lock screen, 2 home screen.
     */
    public int getAutoChangeWallpaperApplyOnOption() {
        return pref.getInt(KEY_AUTO_CHANGE_WALLPAPER_APPLY_ON, 0);
    }

    public void setAutoChangeWallpaperApplyOnOption(int option) {
        pref.edit().putInt(KEY_AUTO_CHANGE_WALLPAPER_APPLY_ON, option).apply();
    }
}
