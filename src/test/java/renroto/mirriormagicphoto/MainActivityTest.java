/*
 * Robolectric tests that start MainActivity with a picked photo and check the collage fragment
 * shown in R.id.container, paging through every collage with the Next button. Each collage has one
 * MaskScrollImageViewTouch and numbered copies that must all show the same bitmap, and its image
 * matrix must follow drags and pinches. The tests read and write the static fields
 * MainActivity.originBitmap and Glob.bitmap, so a test that needs no photo must clear them first.
 * Other tests cover a cancelled pick, buttons pressed before any photo exists, double taps, and
 * opening ImageEditActivity.
 */
package renroto.mirriormagicphoto;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import renroto.mirriormagicphoto.Activity.ImageEditActivity;
import renroto.mirriormagicphoto.Activity.MainActivity;
import renroto.mirriormagicphoto.Crazysnap.mirror.MaskScrollImageViewTouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static renroto.mirriormagicphoto.AppStart.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Parallel to NUMBERS and of the same length: COPIES[i] is the exact count of iv_Image views
     * in Collage_NUMBERS[i]. For example, index 5 pairs Collage_6 with 10 copies. NUMBERS skips
     * 11, so its order is the order Next pages through.
     */
    private static final int[] COPIES = {5, 5, 5, 6, 6, 10, 6, 5, 2, 6, 6, 6, 3};
    private static final int[] NUMBERS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14};

    /**
     * Idling the main looper runs pending fragment transactions before the lookup; without a photo
     * no fragment is added and this returns null.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(main.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void picksAPhotoAndShowsTheFirstCollage() throws Exception {
        MainActivity main = startWithPhoto();
        // The picked photo must reach both static fields as the same object, 60 px wide, with red
        // at (5, 5).
        assertEquals(60, MainActivity.originBitmap.getWidth());
        assertSame(MainActivity.originBitmap, Glob.bitmap);
        assertEquals(Color.RED, Glob.bitmap.getPixel(5, 5));
        assertEquals("Collage_1", shown(main).getClass().getSimpleName());
    }

    @Test
    public void aCancelledPickChangesNothing() throws Exception {
        MainActivity main = startWithPhoto();
        Bitmap before = MainActivity.originBitmap;
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must leave both static fields and the shown collage as
        // they were.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertSame(before, MainActivity.originBitmap);
        assertSame(before, Glob.bitmap);
        assertEquals("Collage_1", shown(main).getClass().getSimpleName());
    }

    @Test
    public void nextAndEditWaitForAPhoto() {
        // Cleared so the activity starts as if no photo was ever picked.
        MainActivity.originBitmap = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.next).performClick();
        main.findViewById(R.id.edit).performClick();
        assertNull(shown(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyCollageMirrorsThePhotoAndFollowsTheFinger() throws Exception {
        MainActivity main = startWithPhoto();
        // Runs NUMBERS.length + 1 times, so the last Next must wrap: at i = 13, n = 13 % 13 = 0
        // and Collage_1 is expected again.
        for (int i = 0; i <= NUMBERS.length; i++) {
            Fragment collage = shown(main);
            int n = i % NUMBERS.length;
            assertEquals("Collage_" + NUMBERS[n], collage.getClass().getSimpleName());
            View root = collage.getView();
            MaskScrollImageViewTouch touchView = root.findViewById(R.id.mainTouchView);
            View first = root.findViewById(R.id.iv_Image1);
            assertEquals(first.getWidth(), touchView.getWidth());

            // drawing the touch view feeds every copy with what it shows
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Bitmap shownBitmap = bitmapOf(first);
            assertEquals(touchView.getWidth(), shownBitmap.getWidth());
            for (int k = 1; k <= COPIES[n]; k++) {
                int id = main.getResources().getIdentifier("iv_Image" + k, "id", main.getPackageName());
                assertSame(shownBitmap, bitmapOf(root.findViewById(id)));
            }
            // The point (5, 20) in photo coordinates is mapped through the image matrix into view
            // coordinates, where the drawn bitmap must still be red.
            float[] redPoint = {5, 20};
            touchView.getImageViewMatrix().mapPoints(redPoint);
            assertEquals(Color.RED, shownBitmap.getPixel((int) redPoint[0], (int) redPoint[1]));
            // The id one past the last copy must be absent, so COPIES gives exact counts rather
            // than lower bounds.
            assertNull(root.findViewById(main.getResources().getIdentifier("iv_Image" + (COPIES[n] + 1), "id", main.getPackageName())));
            // Called by reflection with null, since each collage is its own class; the bitmap
            // shown must not end up recycled.
            collage.getClass().getMethod("setMirrorImageBitmap", Bitmap.class).invoke(collage, (Object) null);
            assertFalse(bitmapOf(first).isRecycled());

            float[] before = values(touchView);
            touch(first, MotionEvent.ACTION_DOWN, 10, 10);
            touch(first, MotionEvent.ACTION_MOVE, 25, 10);
            touch(first, MotionEvent.ACTION_UP, 25, 10);
            // Matrix value 2 is the x translation; dragging from x = 10 to x = 25 must move it by
            // exactly 15.
            assertEquals(before[2] + 15, values(touchView)[2], 0.01);

            touch(first, MotionEvent.ACTION_DOWN, 10, 10);
            // Two fingers 10 px apart spread to 20 px apart, so the scale must double from 1 to 2.
            touch(first, POINTER_2_DOWN, 10, 10, 20, 10);
            touch(first, MotionEvent.ACTION_MOVE, 10, 10, 30, 10);
            assertEquals(2, touchView.getScale(), 0.01);
            // after a finger lifts, the other one drags on
            touch(first, POINTER_2_UP, 10, 10, 30, 10);
            touch(first, MotionEvent.ACTION_MOVE, 10, 10);
            before = values(touchView);
            touch(first, MotionEvent.ACTION_MOVE, 20, 10);
            // After the second finger lifts, moving the remaining finger from x = 10 to x = 20
            // must shift the x translation by 10.
            assertEquals(before[2] + 10, values(touchView)[2], 0.01);

            ImageView fifth = root.findViewById(R.id.iv_Image5);
            // Only Collage_6 has a colour filter on its fifth copy; collages with fewer than five
            // copies have no fifth view.
            assertEquals(NUMBERS[n] == 6, fifth != null && fifth.getColorFilter() != null);
            main.findViewById(R.id.next).performClick();
        }
    }

    @Test
    public void onlyCollage3ZoomsOnDoubleTap() throws Exception {
        MainActivity main = startWithPhoto();
        for (int n : NUMBERS) {
            MaskScrollImageViewTouch touchView = shown(main).getView().findViewById(R.id.mainTouchView);
            // Two taps 100 ms apart at (20, 20) with rising timestamps, so they count as a double
            // tap.
            long t = 1000;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(t, t, action, 20, 20, 0);
                touchView.dispatchTouchEvent(e);
                t += 100;
            }
            // The collage name goes into the failure message. Only Collage_3 must zoom to scale 2;
            // the rest stay at 1.
            assertEquals("Collage_" + n, n == 3 ? 2 : 1, touchView.getScale(), 0.01);
            main.findViewById(R.id.next).performClick();
        }
    }

    @Test
    public void editOpensTheEditorWithThePhoto() throws Exception {
        MainActivity main = startWithPhoto();
        main.findViewById(R.id.edit).performClick();
        ImageEditActivity editor = follow(main, ImageEditActivity.class).get();
        assertSame(Glob.bitmap, ImageEditActivity.Edit_bit);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.first_mirror).getVisibility());
        Bitmap shownBitmap = bitmapOf(editor.findViewById(R.id.imagef1_1));
        // The editor must show a 48 px wide bitmap that keeps the photo's red corner.
        assertEquals(48, shownBitmap.getWidth());
        assertEquals(Color.RED, shownBitmap.getPixel(1, 1));
    }

    /**
     * Copies the 3×3 image matrix into nine floats, row by row; the tests read index 2, the x
     * translation.
     */
    private static float[] values(MaskScrollImageViewTouch view) {
        float[] v = new float[9];
        view.getImageViewMatrix().getValues(v);
        return v;
    }
}
