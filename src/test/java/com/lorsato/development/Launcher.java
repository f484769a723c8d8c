/*
 * Gives the tests one entry point and three helpers. start builds an activity from an intent.
 * follow lets the main looper run and starts, in order, each activity that others asked for.
 * tileNames reads the tile captions a view tree shows. Activities are created with Robolectric's
 * buildActivity, so each started intent must name its class explicitly.
 */
package com.lorsato.development;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the app in Robolectric the way the launcher does and follows each
 * activity it starts. Not a test (the test command leaves it out); run it with
 * mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Activity front = follow(launch());
        System.out.println("In front: " + front.getClass().getSimpleName());
        System.out.println("Tiles: " + tileNames(front.getWindow().getDecorView()));
    }

    /** Starts the activity that the launcher intent names. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity; if there is none, the intent is null and
        // start fails with NullPointerException.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            // Only explicit intents work: the class comes from the component name and must be an
            // Activity, or asSubclass throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent keeps its extras, and setup runs the activity through to resumed
            // and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run and starts each activity started meanwhile; returns the newest
     * activity that is not finishing.
     */
    static Activity follow(Activity activity) {
        List<Activity> stack = new ArrayList<>();
        stack.add(activity);
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Taking the intent removes it from the queue, so each is started once; the loop ends
            // when idling started nothing new.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                stack.add(start(next));
            }
        } while (next != null);
        // Newest first: after a finishing SetAsWallpaperActivity the viewer below it is returned,
        // and the first activity is returned, even if it is finishing, when all later ones are.
        for (int i = stack.size() - 1; i > 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return stack.get(0);
    }

    /**
     * Lets the main looper run while image loaders work on their own threads, until the condition
     * holds or 5 s have passed.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = SystemClock.uptimeMillis() + 5000; !condition.getAsBoolean() && SystemClock.uptimeMillis() < end; ) {
            // The sleep lets loader threads run; idle then runs the results they posted to the
            // main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The names of the tiles (row_layout's tv_android) that the view holds, in order. */
    static List<String> tileNames(View view) {
        List<String> names = new ArrayList<>();
        // A caption is a leaf, and the depth-first walk gives tiles in layout order, the first
        // list before the second.
        if (view.getId() == R.id.tv_android) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(tileNames(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }
}
