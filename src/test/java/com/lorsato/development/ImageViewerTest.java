/*
 * Drives ImageViewer the way a user reaches it: tap a tile on MainActivity, follow the started
 * activity with Launcher, then tell which image shows by its top-left pixel colour. Other tests
 * step through images to check wrapping and how often a progress dialog appears, which these tests
 * treat as the sign of an interstitial. They use the InterstitialAd stub's static fail switch.
 * Gestures are fed as synthetic MotionEvents, and a WallpaperManager shadow records the resource
 * that was set.
 */
package com.lorsato.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * Top-left pixel colours of the wallpapers at positions 0, 1 and 3, compared with shown() to
     * tell which image is on screen.
     */
    private static final int SUNRISE = 0xFFF28C28, FOREST = 0xFF22783C, DUSK = 0xFF6E328C;

    /**
     * The fail switch is static, so it is reset here so that a test which sets it does not leave
     * later tests without ads.
     */
    @After
    public void adsLoadAgain() {
        InterstitialAd.setLoadsFail(false);
    }

    @Test
    public void showsTheTappedWallpaperWithUpAsBack() throws InterruptedException {
        ImageViewer viewer = open(1);
        assertEquals(String.valueOf(R.drawable.wallpaper_forest), viewer.img_id);
        assertEquals(FOREST, shown(viewer));
        ActionBar actionBar = viewer.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void nextAndPrevWrapAtBothEnds() throws InterruptedException {
        // From position 3, the last of four, Next wraps to 0 (Sunrise), and Prev from 0 wraps back
        // to 3 (Dusk).
        ImageViewer viewer = open(3);
        viewer.findViewById(R.id.btnNext).performClick();
        assertEquals(SUNRISE, shown(viewer));
        viewer.findViewById(R.id.btnPrev).performClick();
        assertEquals(DUSK, shown(viewer));
    }

    @Test
    public void interstitialIsOfferedEveryThreeOrFourSteps() throws InterruptedException {
        ImageViewer viewer = open(0);
        int steps = stepUntilOffered(viewer);
        assertTrue(steps == 3 || steps == 4);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Three seconds of main-looper time, which also runs the stub ad's posted callbacks, must
        // close the progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(progress.isShowing());
        // The closed ad restarted the count: two more steps offer none.
        viewer.next(null);
        viewer.next(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noInterstitialIsOfferedAfterTheReloadFails() throws InterruptedException {
        ImageViewer viewer = open(0);
        stepUntilOffered(viewer);
        // The stub reads the switch when loadAd is called, so setting it before the looper runs
        // makes any load started after the ad closed fail.
        InterstitialAd.setLoadsFail(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        stepUntilOffered(viewer);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Steps with Next until a progress dialog has shown, five steps at most; returns the steps. */
    private static int stepUntilOffered(ImageViewer viewer) {
        int shown = ShadowDialog.getShownDialogs().size(), steps = 0;
        // Counting from the dialogs already shown keeps earlier ones out; with none offered, the
        // loop stops after 5 steps and returns 5.
        while (ShadowDialog.getShownDialogs().size() == shown && steps < 5) {
            viewer.next(null);
            steps++;
        }
        return steps;
    }

    @Test
    public void noInterstitialIsOfferedWhenNoneLoaded() throws InterruptedException {
        InterstitialAd.setLoadsFail(true);
        ImageViewer viewer = open(0);
        for (int i = 0; i < 8; i++) {
            viewer.next(null);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void pinchZoomsAboutTheFingersAndDragPans() throws InterruptedException {
        View zoom = open(0).findViewById(R.id.IMAGEID);
        // This first event switches the view to matrix drawing, seeded from the fitted matrix.
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 goes in the action's index bits, which makes this the second finger's
        // down.
        touch(zoom, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        float fitted = scale(zoom);
        // Both fingers keep focus (150, 150) while their x distance grows from 200 to 260, a span
        // ratio of 1.3, so the scale grows.
        touch(zoom, MotionEvent.ACTION_MOVE, 20, 20, 280, 280);
        float spread = scale(zoom);
        assertTrue(spread > fitted);
        // Closing to a distance of 180 gives a ratio of about 0.69, so the scale shrinks.
        touch(zoom, MotionEvent.ACTION_MOVE, 60, 60, 240, 240);
        assertTrue(scale(zoom) < spread);
        // Lifting index 1 leaves finger 0, so lastX and lastY become (60, 60).
        touch(zoom, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 60, 240, 240);

        float x = values(zoom)[Matrix.MTRANS_X], y = values(zoom)[Matrix.MTRANS_Y];
        // A one-finger move from (60, 60) to (90, 80) must pan by 30 and 20 without scaling.
        touch(zoom, MotionEvent.ACTION_MOVE, 90, 80);
        assertEquals(x + 30, values(zoom)[Matrix.MTRANS_X], 0.01f);
        assertEquals(y + 20, values(zoom)[Matrix.MTRANS_Y], 0.01f);
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class of SDK 36 and fails to load
     * on SDK 35; this one keeps the wallpaper resource that was set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static int resource;

        @Implementation
        protected int setResource(int resid, int which) {
            resource = resid;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperUsesTheShownImage() throws InterruptedException {
        ImageViewer viewer = open(0);
        // One step from Sunrise shows Forest, so the wallpaper that is set must follow the shown
        // image, not the tapped tile.
        viewer.findViewById(R.id.btnNext).performClick();

        shadowOf(viewer).clickMenuItem(R.id.set_wallpaper);

        // SetAsWallpaperActivity finishes in onCreate, so follow returns the viewer again.
        assertTrue(Launcher.follow(viewer) == viewer);
        assertEquals(R.drawable.wallpaper_forest, WallpaperShadow.resource);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the viewer from the main screen's tile at that position, its image loaded. */
    private static ImageViewer open(int position) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView wallpapers = main.findViewById(R.id.recycler_wallpapers);
        wallpapers.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_android).performClick();
        ImageViewer viewer = (ImageViewer) Launcher.follow(main);
        awaitLoaded(viewer);
        return viewer;
    }

    private static void awaitLoaded(ImageViewer viewer) throws InterruptedException {
        // A gone spinner is the sign that the image loaded; the assert fails if it is still
        // visible when idleUntil returns.
        Launcher.idleUntil(() -> viewer.spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, viewer.spinner.getVisibility());
    }

    /** The colour of the image the zoomable view shows, once loaded. */
    private static int shown(ImageViewer viewer) throws InterruptedException {
        awaitLoaded(viewer);
        Drawable drawable = ((ZoomableImageView) viewer.findViewById(R.id.IMAGEID)).getDrawable();
        assertNotNull(drawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the remaining arguments are zero or unit defaults
        // for meta state, buttons, precision, device, edges, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float[] values(View zoom) {
        float[] values = new float[9];
        ((ZoomableImageView) zoom).getImageMatrix().getValues(values);
        return values;
    }

    private static float scale(View zoom) {
        return values(zoom)[Matrix.MSCALE_X];
    }
}
