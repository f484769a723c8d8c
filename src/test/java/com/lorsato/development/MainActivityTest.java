/*
 * Checks MainActivity's tiles: the captions and images of both lists, the intent a wallpaper tile
 * starts, the market link with its web fallback, and a wallpaper whose photo names no drawable.
 * JUnit makes a new instance for each test, so the field initializer builds a fresh MainActivity
 * each time.
 */
package com.lorsato.development;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void listsEveryWallpaperWithItsImageAndOpensTheTappedOne() throws InterruptedException {
        // The four wallpaper names come first, then the app tiles' captions.
        assertEquals(asList("Sunrise", "Forest", "Ocean", "Dusk", "com.lorsato.flowers", "com.lorsato.mountains"),
                Launcher.tileNames(main.getWindow().getDecorView()));
        RecyclerView wallpapers = main.findViewById(R.id.recycler_wallpapers);
        for (int i = 0; i < 4; i++) {
            // Images load off the main thread, so each tile is awaited until it holds a drawable.
            awaitImage(tile(wallpapers, i));
        }

        tile(wallpapers, 1).performClick();

        // Reads the intent the click asked for without starting ImageViewer.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(String.valueOf(R.drawable.wallpaper_forest), viewer.getStringExtra("IMAGE_ID"));
        assertEquals(1, viewer.getIntExtra("POSITION", -1));
    }

    @Test
    public void appTileOpensTheMarketOrElseTheWebStorePage() {
        RecyclerView apps = main.findViewById(R.id.recycler_apps);
        String web = "http://play.google.com/store/apps/details?id=com.lorsato.flowers";
        String market = "market://details?id=com.lorsato.flowers";
        // With checks on, an intent that no activity resolves throws ActivityNotFoundException, so
        // with only the web page registered the tile must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle(web);

        tile(apps, 0).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());

        // Once the market link resolves too, the tile opens it first.
        handle(market);
        tile(apps, 0).performClick();
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void tileWhosePhotoNamesNoDrawableStillShowsItsName() {
        List<Object> items = new ArrayList<>();
        items.add(new DataCenter("Missing", "no_such_drawable"));
        RecyclerView wallpapers = main.findViewById(R.id.recycler_wallpapers);
        // Passing true drops the views already bound, and idling runs the layout that binds the
        // new item.
        wallpapers.swapAdapter(new DataAdapter(main, items), true);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the caption is checked: a missing drawable must not stop the tile from binding.
        assertEquals(asList("Missing"), Launcher.tileNames(wallpapers));
    }

    private static ImageView tile(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_android);
    }

    private static void awaitImage(ImageView image) throws InterruptedException {
        Launcher.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    private static void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // A made-up store activity; any ResolveInfo makes the intent count as resolvable.
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Page";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
