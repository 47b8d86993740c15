/*
 * Loads the wallpaper and ringtone catalogs from a bundled JSON asset into the shared static
 * lists, and provides tasks that run the load and delete ringtone files. loadData reads the asset
 * and picks each entry's outer or inner URL by a resource flag. It publishes each list only after
 * building it in full. A JSON error stops parsing and leaves in place whatever was already
 * published.
 */
package com.mw.nice.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.ImageSizeUtils;
import unnamed.AppUtils;

/**
 * Static lists shared by the whole app. They are written by the load task off the main thread and
 * read by the UI, which sees each new list only once it is filled.
 */
public class WallpaperData {

    public static volatile ArrayList wallpapers;
    public static volatile ArrayList ringtones;

    private static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        AssetManager assets = context.getAssets();
        String line;

        try {
            reader = new BufferedReader(new InputStreamReader(assets.open(name)));

            // Lines are joined with no separator, which suits JSON but drops the line breaks.
            while ((line = reader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            // On a read error, the text read so far is returned; empty or partial text then fails
            // JSON parsing in loadData.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public static Thread createLoadThread(final Context context) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                WallpaperData.loadData(context);
            }
        });
    }

    /**
     * Clears in place, so a reader holding the old list sees it empty until the new list is
     * assigned.
     */
    private static void clearLists() {
        if (wallpapers != null && ! wallpapers.isEmpty())
            wallpapers.clear();
        if (ringtones != null && ! ringtones.isEmpty())
            ringtones.clear();
    }

    public static Thread createDeleteThread(final Context context) {
        // The check runs when the task is created, not when it runs.
        if (ringtones == null)
            return null;
        else
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    WallpaperData.deleteRingtones(context);
                }
            });
    }

    public static void loadData(Context context) {
        clearLists();
        String content = readAssetText(context, "data.json");
        try {
            Resources resources = context.getResources();
            boolean useOuterUrl = AppUtils.useOuterUrls(resources);
            DisplayMetrics metrics = resources.getDisplayMetrics();

            JSONObject root = new JSONObject(content);
            // getJSONArray throws instead of returning null for a missing key, so a missing "wp"
            // ends parsing before any ringtones are read.
            JSONArray array = root.getJSONArray("wp");

            if (array != null) {
                int count;
                JSONObject object;
                ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
                count = array.length();

                for (int i = 0; i < count; ++i) {
                    object = array.getJSONObject(i);
                    String url;

                    if (useOuterUrl)
                        url = object.getString("outer");
                    else
                        url = object.getString("inner");

                    Wallpaper w = new Wallpaper();
                    // The thumbnail is derived from the URL and the screen width in pixels.
                    w.thumbnail = ImageSizeUtils.computeSize(url, metrics.widthPixels);
                    w.path = url;

                    list.add(w);
                }
                // Assigned only after the loop, so readers never see a partly filled new list.
                wallpapers = list;
            }

            array = root.getJSONArray("rt");
            if (array != null) {
                int count;
                JSONObject object;
                ArrayList<Ringtone> list = new ArrayList<Ringtone>();
                count = array.length();

                for (int i = 0; i < count; ++i) {
                    object = array.getJSONObject(i);
                    Ringtone r = new Ringtone();
                    r.type = 0;

                    if (useOuterUrl)
                        r.path = object.getString("outer");
                    else
                        r.path = object.getString("inner");

                    r.name = object.getString("name");
                    // The size is in bytes and is shown as kilobytes with two decimals. For
                    // example, 1536 gives 1536 / 1024 = 1.50, shown as "1.50k". Locale.US keeps a
                    // dot as the decimal mark.
                    r.sizeText = String.format(Locale.US, "%.2fk", object.getInt("size") / 1024f);
                    // Looks up any local file already present for this ringtone path.
                    r.file = FileUtils.findFile(context, r.path);

                    list.add(r);
                }
                ringtones = list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates the list as it stands when the task runs, deleting the local file for each ringtone
     * path.
     */
    private static void deleteRingtones(Context context) {
        if (ringtones != null) {
            for (Ringtone r : (ArrayList<Ringtone>) ringtones)
                FileUtils.deleteFile(context, r.path);
        }
    }

}
