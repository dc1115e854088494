/*
 * Test helpers that drive the app through Robolectric. They build a 60x40 two-colour photo, launch
 * MainActivity and feed that photo back as a gallery pick, follow started intents into new
 * activities, and send synthetic touches with any number of pointers. Pixel checks rely on red for
 * x below 30 and blue from 30.
 */
package renroto.mirriormagicphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import renroto.mirriormagicphoto.Activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app the way a user does, and the touches and pixels the tests use. */
public final class AppStart {

    /** A 60x40 photo, red on the left half and blue on the right. */
    public static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) for (int y = 0; y < 40; y++) photo.setPixel(x, y, Color.BLUE);
        return photo;
    }

    /** Launches MainActivity, presses Gallery and picks the photo as a PNG file. */
    public static MainActivity startWithPhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Saved as a lossless PNG so the decoded pixels keep exactly the two colours the tests
        // compare.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick intent that the Gallery click started, which runs
        // MainActivity.onActivityResult with the file's Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return main;
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Fails the test if the next started intent targets another class; setup takes the new
        // activity through create, start and resume.
        return Robolectric.buildActivity(type, next).setup();
    }

    public static Bitmap bitmapOf(View view) {
        // Only for ImageViews whose drawable is a BitmapDrawable; any other drawable fails the
        // cast.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    public static void touch(View view, int action, float... xy) {
        // Coordinates come as x, y pairs, one pointer per pair with ids 0, 1 and so on; an odd
        // trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; precision is 1 and the remaining state
        // and flag arguments are 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Puts pointer index 1 into the action's index bits, so the event says the second finger went
     * down or up; getActionMasked strips the index again.
     */
    public static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    public static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
}
