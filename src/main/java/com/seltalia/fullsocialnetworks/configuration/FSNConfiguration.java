package com.seltalia.fullsocialnetworks.configuration;

import com.seltalia.fullsocialnetworks.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration map between the social networks,
 * the relation is between menu item id in the navigation drawer
 * and the start url of the social network
 */
public final class FSNConfiguration {

    /**
     * Keys are menu item ids as strings, so lookups must use String.valueOf of the id, not the int
     * itself.
     */
    public static Map<String,String> socialNetworksURLs;
    static {
        // Filled once in the static block; the map stays mutable and public, so any caller can
        // change it.
        socialNetworksURLs = new HashMap<String, String>() {
            {
                put(String.valueOf(R.id.nav_instagram), "https://www.instagram.com/");
                put(String.valueOf(R.id.nav_facebook), "https://m.facebook.com/home.php");
                put(String.valueOf(R.id.nav_twitter), "https://mobile.twitter.com/");
                put(String.valueOf(R.id.nav_youtube), "https://m.youtube.com/");
            }
        };
    }
}
