/*
 * Four static lists that last for the whole process. SettingService appends to them when its
 * response arrives, and SettingActivity reads them when it opens, so a read made before the
 * response comes sees them empty.
 */
package com.selratec.movietheme.exit.services;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The other apps shown on the exit screen, one JSON object ("name", "package") each. The splash
 * creates the lists, SettingService fills them and MainActivity reads their sizes.
 */
public class Common {
    public static ArrayList<JSONObject> allAppsArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> withBannersArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> commonAllAppsArrayList = new ArrayList<>();
}
