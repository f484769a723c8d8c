/*
 * Shows one drawable in a zoomable view and steps through a list read from the raw menu_items_json
 * resource, using next and previous buttons that wrap at both ends. onCreate sets up the toolbar,
 * a banner ad and an interstitial. It then reads the starting drawable id and index from the
 * Intent, loads the JSON list and displays the image through Universal Image Loader. Each step
 * adds to slide; reaching a random threshold calls showAd. img_id follows the image on screen, so
 * the wallpaper menu item passes that one on.
 */
package com.lorsato.development;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewer extends AppCompatActivity {
    public String img_id;
    int position;
    String[] mZoomImages;
    String[] mZoomCatName;
    int imageResID;
    Context context;
    int pos_img;
    DisplayImageOptions options;
    ZoomableImageView zoom;
    public ProgressBar spinner;

    private ProgressDialog progressDialog;
    private CountDownTimer countDownTimer;
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;

    /**
     * adLoaded gates showAd; the listener sets it when an interstitial is ready and clears it once
     * the ad closes.
     */
    private boolean adLoaded = false;
    private boolean adFailed = false;

    private List<Object> dataCenters = new ArrayList<>();
    int item_per_ads = 0;

    /**
     * Counts taps since the last ad or reset; prev and next compare it with maxSlide.
     */
    private int slide = 0;
    private int maxSlide;

    Button btnNext, btnPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        spinner = findViewById(R.id.loadImage);

        interstitialAd = new InterstitialAd(this);
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id_view));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdClosed() {
                adLoaded = false;
                // Starts loading the next interstitial at once so a later showAd has one ready,
                // and restarts the tap count.
                interstitialAd.loadAd(interstitialRequest);
                slide = 0;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adFailed = true;
            }
        });

        interstitialAd.loadAd(interstitialRequest);

        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrev);


        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        // resetViewBeforeLoading clears the previous picture while the next one loads. The two
        // fallback drawables stand in for an empty URI and for a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_menu_camera)
                .showImageOnFail(R.drawable.ic_menu_gallery)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(50))
                .build();

        zoom = findViewById(R.id.IMAGEID);

        Intent i = getIntent();
        mZoomImages = i.getStringArrayExtra("ZOOM_IMAGE_URL");
        mZoomCatName = i.getStringArrayExtra("ZOOM_IMAGE_CATEGORY");
        position = i.getIntExtra("POSITION_ID", 0);

        // getExtras is null when the Intent carries no extras at all, which leaves img_id null.
        // Otherwise getInt gives 0 for a missing POSITION or ITEM_PER_ADS.
        Bundle extras = i.getExtras();
        if (extras == null) {
            img_id = null;
        } else {
            img_id = extras.getString("IMAGE_ID");
            pos_img = extras.getInt("POSITION");
            item_per_ads = extras.getInt("ITEM_PER_ADS");
            System.out.println("NUMBER : " + pos_img);
        }

        // This must run before any prev or next tap, since both index into dataCenters; if reading
        // or parsing fails, the list stays empty.
        addMenuItemsFromJson();

        System.out.println("ID GAMBAR " + img_id);

        // The ImageLoader singleton must be initialised before displayImage is first called.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        ImageLoader.getInstance().displayImage("drawable://" + img_id, zoom, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {

                spinner.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return true;
    }

    public void prev(View v) {
        // Math.random() falls in [0,1), so times 2 gives [0,2) and the cast yields 0 or 1.
        // maxSlide is therefore 3 or 4, redrawn on every tap.
        maxSlide = (int) (Math.random() * (5 - 3)) + 3;
        slide++;
        if (slide >= maxSlide) {
            showAd();
        }

        // Wraps from the first index to the last; e.g. with 10 entries, pos_img 0 goes to 9.
        if (pos_img - 1 < 0) {
            slide(dataCenters.size() - 1);
            pos_img = dataCenters.size() - 1;
        } else {
            slide(pos_img - 1);
            pos_img = pos_img - 1;
        }
    }

    public void next(View v) {
        maxSlide = (int) (Math.random() * (5 - 3)) + 3;
        slide++;
        if (slide >= maxSlide) {
            showAd();
        }

        // Wraps past the last index to the first; e.g. with 10 entries, pos_img 9 goes to 0.
        if (pos_img + 1 > dataCenters.size() - 1) {
            slide(0);
            pos_img = 0;
        } else {
            slide(pos_img + 1);
            pos_img = pos_img + 1;
        }
    }

    public void showAd() {
        if (adLoaded) {
            progressDialog = ProgressDialog.show(ImageViewer.this, "Loading Interstitial Ad", "Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Shows a spinner dialog for 3 seconds, ticking each second with nothing done per
            // tick, and then shows the interstitial; onAdClosed later resets the tap count.
            countDownTimer = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // You don't need anything here
                }

                public void onFinish() {
                    progressDialog.dismiss();

                    interstitialAd.show();
                }
            }.start();
        } else {
            // Without a loaded ad the count restarts from zero, so the next ad attempt comes after
            // another 3 or 4 taps.
            if (adFailed) {
                slide = 0;
            } else {
                slide = 0;
            }

        }
    }

    /** Leaving during the countdown cancels it, so the dialog and the ad outlive no screen. */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Shows the entry at pos, which must be a valid index into dataCenters; getIdentifier gives 0
     * when no drawable has that image name.
     */
    public void slide(int pos) {
        DataCenter menuItem = (DataCenter) dataCenters.get(pos);
        String imageName = menuItem.getImage_url();
        System.out.println("IMAGE  : " + imageName);
        DataAdapter adapter = new DataAdapter(context, dataCenters);
        context = adapter.getContext();
        imageResID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        // Stores the id so the set-wallpaper menu item sends the image now on screen.
        img_id = String.valueOf(imageResID);

        ImageLoader.getInstance().displayImage("drawable://" + imageResID, zoom, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {

                spinner.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.set_wallpaper:
                Intent intwall = new Intent(getApplicationContext(), SetAsWallpaperActivity.class);
                // SetAsWallpaperActivity receives the drawable id as a String under IMAGE_RES_ID.
                intwall.putExtra("IMAGE_RES_ID", img_id);
                startActivity(intwall);
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    /**
     * Expects a JSON array of objects with string fields name and photo. A missing field throws
     * JSONException, which stops the loop but keeps the entries already added. add(i, …) appends,
     * because the list starts empty and i always equals its size here.
     */
    private void addMenuItemsFromJson() {
        System.out.println("NUMB : " + item_per_ads);
        try {

            String jsonDataString = readJsonDataFromFile();
            JSONArray menuItemsJsonArray = new JSONArray(jsonDataString);
            for (int i = 0; i < menuItemsJsonArray.length(); ++i) {
                JSONObject menuItemObject = menuItemsJsonArray.getJSONObject(i);
                String menuItemName = menuItemObject.getString("name");
                String menuItemImageName = menuItemObject.getString("photo");

                DataCenter dataItem = new DataCenter(menuItemName, menuItemImageName);

                dataCenters.add(i, dataItem);

            }
        } catch (IOException | JSONException e) {
            Log.e(MainActivity.class.getName(), "Unable to parse JSON file.", e);
        }
    }

    /**
     * Reads the raw resource as UTF-8 line by line; readLine drops the line breaks, which JSON
     * does not need between tokens. The finally block closes the stream even when reading fails,
     * and the IOException goes up to addMenuItemsFromJson. An empty file returns an empty string,
     * which JSONArray rejects.
     */
    private String readJsonDataFromFile() throws IOException {

        InputStream inputStream = null;
        StringBuilder builder = new StringBuilder();

        try {
            String jsonDataString;

            inputStream = getResources().openRawResource(R.raw.menu_items_json);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while ((jsonDataString = bufferedReader.readLine()) != null) {
                builder.append(jsonDataString);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return new String(builder);
    }
}
