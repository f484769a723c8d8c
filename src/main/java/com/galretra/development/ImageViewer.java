/*
 * Full-screen viewer that shows one drawable at a time, with prev and next buttons, a banner ad,
 * and an interstitial every few steps. onCreate sets up the toolbar, the ad listener and the image
 * options, reads the starting image id and position from the intent, and rebuilds the item list
 * from a raw JSON resource. It then shows the starting image. prev and next wrap the position
 * around that list and call slide, which resolves the entry's drawable name, records its id in
 * img_id and loads it through Universal Image Loader. Both count taps and call showAd once the
 * count reaches a randomly drawn limit. The wallpaper menu item passes the current img_id on.
 */
package com.galretra.development;

import com.lorsato.development.MainActivity;
import com.lorsato.development.R;
import com.lorsato.development.SetAsWallpaperActivity;
import com.lorsato.development.ZoomableImageView;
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

    ZoomableImageView zoom;
    public ProgressBar spinner;

    Button btnPrev, btnNext;

    /**
     * True from a successful interstitial load until that ad is closed.
     */
    private boolean adLoaded = false;
    private boolean adFailed = false;
    DisplayImageOptions options;

    Context context;
    private List<Object> dataCenters = new ArrayList<>();

    String[] mZoomImages;
    String[] mZoomCatName;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;

    /**
     * String form of the drawable resource id now shown; updated by slide and read by the
     * wallpaper menu item.
     */
    public String img_id;

    /**
     * pos_img is the index into dataCenters of the image now shown.
     */
    int pos_img, item_per_ads = 0;
    /**
     * slide counts taps since the last ad; maxSlide is the limit that triggers one.
     */
    private int slide = 0, maxSlide;

    int position, imageResID;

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
        spinner=findViewById(R.id.loadImage);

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
                // After an ad is closed the tap count restarts and the next ad is requested, so
                // one is ready for the next trigger.
                adLoaded = false;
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
        adView.loadAd(new AdRequest.Builder().build());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Empty URIs show the camera icon and failures the gallery icon; RGB_565 uses 2 bytes per
        // pixel instead of 4, and ImageScaleType.NONE keeps the full size for zooming.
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
        // Defaults to 0 when the intent has no such extra.
        position = i.getIntExtra("POSITION_ID", 0);

        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            img_id = null;
        } else {
            img_id = extras.getString("IMAGE_ID");
            // getInt returns 0 for a missing key, so without POSITION the viewer starts at index
            // 0.
            pos_img = extras.getInt("POSITION");
            item_per_ads = extras.getInt("ITEM_PER_ADS");
            System.out.println("NUMBER : " +pos_img);
        }

        // The list has to be built before any prev or next, because both index into it.
        addMenuItemsFromJson();
        System.out.println("ID GAMBAR " +img_id);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        ImageLoader.getInstance().displayImage("drawable://"+img_id, zoom, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                }
        );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return true;
    }

    public void prev (View v){
        // Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 and the limit is 3 or 4,
        // drawn again on every tap.
        maxSlide = (int)(Math.random() * 2) + 3;

        slide++;
        if (slide >= maxSlide){
            showAd();
        }
        // Stepping back from index 0 wraps to the last entry, e.g. with 10 entries it goes to 9.
        if (pos_img - 1 < 0){
            slide(dataCenters.size() -1);
            pos_img = dataCenters.size() -1;
        } else{
            slide(pos_img - 1);
            pos_img--;
        }
    }

    public void next (View v){
        maxSlide = (int)(Math.random() * 2) + 3;

        slide++;
        if (slide >= maxSlide){
            showAd();
        }
        // Stepping past the last index wraps to 0.
        if (pos_img + 1 > dataCenters.size()-1){
            slide(0);
            pos_img = 0;
        } else{
            slide(pos_img + 1);
            pos_img++;
        }
    }

    /**
     * With an ad loaded, a spinner dialog shows for 3 seconds before the ad appears, and
     * onAdClosed resets the count; otherwise the count resets here, so the next try comes after
     * another 3 or 4 taps.
     */
    public void showAd() {
        if (adLoaded) {
            progressDialog = ProgressDialog.show(ImageViewer.this, "Loading Interstitial Ad", "Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Runs for 3000 ms with a tick every 1000 ms; only onFinish does anything.
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }
            };
            countDownTimer.start();
        } else if (adFailed){
            slide = 0;
        } else {
            slide = 0;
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
     * Shows the entry at pos; the caller updates pos_img to match.
     */
    public void slide(int pos){
        DataCenter menuItem = (DataCenter) dataCenters.get(pos);

        String imageName = menuItem.getImage_url();
        System.out.println("IMAGE  : " +imageName);
        DataAdapter adapter = new DataAdapter(context, dataCenters);
        this.context = adapter.getContext();

        // Resolves the drawable name to its id, and img_id keeps the string form so the wallpaper
        // action uses the image on screen.
        imageResID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        img_id = String.valueOf(imageResID);

        ImageLoader.getInstance().displayImage("drawable://" + imageResID, zoom, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);

                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's up button behaves like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.set_wallpaper:
                Intent intwall = new Intent(getApplicationContext(), SetAsWallpaperActivity.class);
                // Passes the id of the current image as a string.
                intwall.putExtra("IMAGE_RES_ID", img_id);
                startActivity(intwall);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the two handled items as consumed.
        return true;
    }

    /**
     * Each JSON element needs "name" and "photo"; a missing key throws JSONException, which is
     * logged and ends parsing with the entries read so far.
     */
    private void addMenuItemsFromJson() {
        System.out.println("NUMB : " +item_per_ads);
        try {
            String jsonDataString = readJsonDataFromFile();
            JSONArray menuItemsJsonArray = new JSONArray(jsonDataString);

            for (int i=0; i < menuItemsJsonArray.length(); ++i) {

                JSONObject menuItemObject = menuItemsJsonArray.getJSONObject(i);

                String menuItemName = menuItemObject.getString("name");
                String menuItemImageName = menuItemObject.getString("photo");
                DataCenter dataItem = new DataCenter(menuItemName, menuItemImageName);
                // i always equals the current size, so add(i, ...) appends in JSON order.
                dataCenters.add(i,dataItem);
            }

        } catch (IOException | JSONException exception) {
            Log.e(MainActivity.class.getName(), "Unable to parse JSON file.", exception);
        }
    }
    /**
     * Joins the lines with no separator, which keeps valid JSON intact because whitespace between
     * tokens is optional; the finally block closes the stream even when reading fails.
     */
    private String readJsonDataFromFile() throws IOException {
        InputStream inputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            String jsonDataString;
            inputStream = getResources().openRawResource(R.raw.menu_items_json);
            BufferedReader bufferedReader =
                    new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));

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
