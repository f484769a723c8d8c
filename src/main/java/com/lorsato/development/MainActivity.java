/*
 * Reads two JSON arrays from raw resources into lists of DataCenter and DataApps built from each
 * entry's name and photo, then hands each list to its adapter on a RecyclerView. Both files are
 * read inside one try, so a failure is only logged. Entries added before it stay, while later
 * entries and the whole second file are skipped. The screen still shows whatever was read.
 */
package com.lorsato.development;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the wallpapers of menu_items_json in a two-column grid, in file order so that a tile's
 * position is the one ImageViewer steps from, and the apps of more_apps_json in a row below.
 */
public class MainActivity extends AppCompatActivity {
    private List<Object> dataCenters = new ArrayList<>();
    private List<Object> dataApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            JSONArray menuItems = readJsonArray(R.raw.menu_items_json);
            for (int i = 0; i < menuItems.length(); ++i) {
                JSONObject menuItem = menuItems.getJSONObject(i);
                // getString throws JSONException when an entry lacks name or photo, which ends
                // reading at that entry.
                dataCenters.add(new DataCenter(menuItem.getString("name"), menuItem.getString("photo")));
            }
            JSONArray apps = readJsonArray(R.raw.more_apps_json);
            for (int i = 0; i < apps.length(); ++i) {
                JSONObject app = apps.getJSONObject(i);
                dataApps.add(new DataApps(app.getString("name"), app.getString("photo")));
            }
        } catch (IOException | JSONException e) {
            Log.e(MainActivity.class.getName(), "Unable to parse JSON file.", e);
        }

        RecyclerView wallpapers = findViewById(R.id.recycler_wallpapers);
        wallpapers.setLayoutManager(new GridLayoutManager(this, 2));
        wallpapers.setAdapter(new DataAdapter(this, dataCenters));

        RecyclerView apps = findViewById(R.id.recycler_apps);
        apps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        apps.setAdapter(new AppsAdapter(this, dataApps));
    }

    /**
     * The \\A delimiter matches only at the start of input, so next() returns the whole resource
     * as one token; an empty resource has no token, and next() throws NoSuchElementException,
     * which onCreate does not catch.
     */
    private JSONArray readJsonArray(int rawId) throws IOException, JSONException {
        // try-with-resources closes the raw stream once the text is read, even when parsing fails.
        try (InputStream inputStream = getResources().openRawResource(rawId)) {
            return new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
