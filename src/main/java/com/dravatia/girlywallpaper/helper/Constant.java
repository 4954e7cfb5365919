package com.dravatia.girlywallpaper.helper;

public class Constant {

    // The wallpaper node holds one child per category, keyed "<id>@<Name>".
    public static final boolean IS_CATEGORY_EXIST = true;

    // Premium wallpaper nodes, shown in turn each time the premium screen opens.
    public static final String[] FIREBASE_REAL_TIME_PREMIUM_WALLPAPER = {
            "PremiumWallpaper1",
            "PremiumWallpaper2",
            "PremiumWallpaper3",
            "PremiumWallpaper4",
            "PremiumWallpaper5"
    };

    public static final String PLAY_STORE_DEVELOPER_ID = "Dravatia";

    // Push notification topics
    public static final String FB_TOPIC_GENERAL = "general";
    public static final String FB_TOPIC_APP = "girly_wallpaper";
}
