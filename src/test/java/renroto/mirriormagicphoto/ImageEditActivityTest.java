/*
 * End-to-end checks of the editor, each starting from a fresh gallery pick and a click on Edit.
 * They cover mirror layouts and their buttons, backgrounds, flipping, the eraser round trip with
 * Done and with back, saving to a JPEG and sharing it, a failed save, a pause and resume before
 * saving, dragging and pinching the picture, and closing. Pixel checks rely on the photo's red
 * left half and blue right half. Views are found by id, or by a resource name built from a loop
 * index.
 */
package renroto.mirriormagicphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import renroto.mirriormagicphoto.Activity.EraseActivity;
import renroto.mirriormagicphoto.Activity.ImageEditActivity;
import renroto.mirriormagicphoto.Activity.MainActivity;
import renroto.mirriormagicphoto.Activity.Share_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static renroto.mirriormagicphoto.AppStart.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    /**
     * Resource name prefixes of the 16 mirror layouts, in order. Each id is the prefix plus
     * _mirror, so the spellings must match the ids exactly.
     */
    private static final String[] MIRRORS = {"first", "second", "third", "fourth", "fifth", "six", "seventh",
            "eighth", "nineth", "ten", "eleven", "twelve", "thirtheen", "fourteen", "fifthteen", "sixteen"};

    private ActivityController<ImageEditActivity> controller;
    private ImageEditActivity editor;

    @Before
    public void openEditor() throws Exception {
        MainActivity main = startWithPhoto();
        main.findViewById(R.id.edit).performClick();
        controller = follow(main, ImageEditActivity.class);
        editor = controller.get();
    }

    private View view(String name) {
        // Looks the id up by its resource name, so names built from a loop counter reach the
        // numbered views.
        return editor.findViewById(editor.getResources().getIdentifier(name, "id", editor.getPackageName()));
    }

    private Bitmap shown() {
        // The editor's main picture; its drawable must be a BitmapDrawable.
        return bitmapOf(editor.findViewById(R.id.imagef1_1));
    }

    @Test
    public void mirrorShowsOnlyTheChosenLayout() {
        editor.findViewById(R.id.mirror).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottom_item).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mirror_item).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.backgrounds).getVisibility());
        for (int n = 1; n <= 16; n++) {
            view("mirror_" + n).performClick();
            for (int k = 1; k <= 16; k++) {
                // After button n is clicked, exactly layout n of the 16 is visible and the other
                // 15 are gone.
                assertEquals("mirror_" + n, k == n ? View.VISIBLE : View.GONE, view(MIRRORS[k - 1] + "_mirror").getVisibility());
            }
        }
        // Lets layout run so the buttons have a size before they are drawn.
        shadowOf(editor.getMainLooper()).idle();
        Set<Integer> faces = new HashSet<>();
        for (int n = 1; n <= 16; n++) {
            View button = view("mirror_" + n);
            int face = centreOf(button);
            faces.add(face);
            button.setPressed(true);
            // The pressed state must change the drawn face, and the set check below needs 16
            // distinct unpressed faces.
            assertNotEquals("mirror_" + n + " pressed", face, centreOf(button));
        }
        assertEquals(16, faces.size());
    }

    private static int centreOf(View view) {
        // Needs a laid-out view, because a zero width or height makes bitmap creation fail.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void backgroundChangesTheBackground() {
        editor.findViewById(R.id.background).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.backgrounds).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.mirror_item).getVisibility());
        ImageView background = editor.findViewById(R.id.background_image);
        Set<Integer> colours = new HashSet<>();
        for (int n = 1; n <= 14; n++) {
            view("bg_" + n).performClick();
            colours.add(bitmapOf(background).getPixel(0, 0));
        }
        // Each of the 14 backgrounds must give a different top-left pixel.
        assertEquals(14, colours.size());
    }

    @Test
    public void flipMirrorsThePictureAndTwiceRestoresIt() {
        assertEquals(Color.RED, shown().getPixel(1, 1));
        editor.findViewById(R.id.flip).performClick();
        // Pixel (1,1) was in the red left half; after a horizontal flip it shows blue, and the
        // right edge shows red.
        assertEquals(Color.BLUE, shown().getPixel(1, 1));
        assertEquals(Color.RED, shown().getPixel(shown().getWidth() - 2, 1));
        editor.findViewById(R.id.flip).performClick();
        assertEquals(Color.RED, shown().getPixel(1, 1));
    }

    private EraseActivity openEraser() {
        editor.findViewById(R.id.eraser).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The eraser is started for a result with request code 1.
        assertEquals(1, request.requestCode);
        shadowOf(editor).getNextStartedActivity();
        // Built from the requested intent, as the system would start it.
        return Robolectric.buildActivity(EraseActivity.class, request.intent).setup().get();
    }

    @Test
    public void eraserErasesWhereTheFingerWentOnDone() {
        EraseActivity eraser = openEraser();
        View picture = eraser.findViewById(R.id.erase_image);
        float[] from = {5, 20}, to = {55, 20};
        ((ImageView) picture).getImageMatrix().mapPoints(from);
        ((ImageView) picture).getImageMatrix().mapPoints(to);
        touch(picture, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(picture, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(picture, MotionEvent.ACTION_UP, to[0], to[1]);
        eraser.findViewById(R.id.done).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // Pixel (30,20) lies on the stroke and is cleared. Pixel (20,2) is 18 rows away, beyond
        // the 15-pixel half width of the stroke, so it stays red.
        assertEquals(0, Color.alpha(ImageEditActivity.Edit_bit.getPixel(30, 20)));
        assertEquals(Color.RED, ImageEditActivity.Edit_bit.getPixel(20, 2));

        // Delivers RESULT_OK to the editor, as the system would after Done.
        shadowOf(editor).receiveResult(new Intent(editor, EraseActivity.class), Activity.RESULT_OK, null);
        // the photo's row 20 lands on row 20 * 0.9 of the editor's picture
        assertEquals(0, Color.alpha(shown().getPixel(20, 18)));
        assertEquals(Color.RED, shown().getPixel(20, 1));
    }

    @Test
    public void backFromTheEraserLeavesThePictureAsItWas() {
        Bitmap before = ImageEditActivity.Edit_bit;
        EraseActivity eraser = openEraser();
        View picture = eraser.findViewById(R.id.erase_image);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picture, MotionEvent.ACTION_MOVE, 200, 200);
        eraser.onBackPressed();
        assertTrue(eraser.isFinishing());
        // After back the shared bitmap is the very same object, because the eraser worked on a
        // copy.
        assertSame(before, ImageEditActivity.Edit_bit);
        shadowOf(editor).receiveResult(new Intent(editor, EraseActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the editor's picture red at the spot the Done test erases.
        assertEquals(Color.RED, shown().getPixel(20, 18));
    }

    @Test
    public void saveWritesTheJpegAndShareSendsIt() throws Exception {
        editor.findViewById(R.id.save).performClick();
        View picture = editor.findViewById(R.id.rootRelative);
        // The saved bitmap has the width of the picture's root layout.
        assertEquals(picture.getWidth(), Glob.finalBitmap.getWidth());
        File file = new File(Glob.shareuri);
        // The file goes straight into the named folder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name), file.getParentFile());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // A full decode with options fills in the detected MIME type and height.
        BitmapFactory.decodeStream(new FileInputStream(file), null, saved);
        assertEquals("image/jpeg", saved.outMimeType);
        assertEquals(picture.getHeight(), saved.outHeight);

        Share_Activity share = follow(editor, Share_Activity.class).get();
        // The share screen shows the very bitmap that the save produced.
        assertSame(Glob.finalBitmap, bitmapOf(share.findViewById(R.id.share_image)));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedWriteOpensNoShareScreen() throws Exception {
        // Puts a plain file where the folder should be, so the save cannot write into a folder of
        // that name. createNewFile returning true proves nothing stood there before.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).createNewFile());
        editor.findViewById(R.id.save).performClick();
        // A failed save starts no activity and shows the save_failed toast.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdNeverLoadsSoSavingGoesOn() {
        // Pause and resume run before saving; the save still starts only Share_Activity and
        // nothing after it.
        controller.pause().resume();
        editor.findViewById(R.id.save).performClick();
        assertEquals(Share_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void thePictureDragsPinchesAndCloseHides() {
        View zoomPan = editor.findViewById(R.id.ZoomPan_Layout);
        touch(zoomPan, MotionEvent.ACTION_DOWN, 50, 50);
        touch(zoomPan, MotionEvent.ACTION_MOVE, 70, 60);
        // One finger moved 20 right and 10 down, and the picture followed by the same amounts.
        assertEquals(20, zoomPan.getTranslationX(), 0.01);
        assertEquals(10, zoomPan.getTranslationY(), 0.01);
        // The second finger lands 20 pixels from the first; moving it to 40 pixels away doubles
        // the scale: 1 x 40 / 20 = 2.
        touch(zoomPan, POINTER_2_DOWN, 70, 60, 90, 60);
        touch(zoomPan, MotionEvent.ACTION_MOVE, 70, 60, 110, 60);
        assertEquals(2, zoomPan.getScaleX(), 0.01);
        assertEquals(2, zoomPan.getScaleY(), 0.01);
        // after a finger lifts, the other one drags on without a jump
        touch(zoomPan, POINTER_2_UP, 70, 60, 110, 60);
        // This first move after the lift only re-anchors, despite the jump from (70,60) to
        // (100,100). The next move of 5 pixels takes the translation from 20 to 25.
        touch(zoomPan, MotionEvent.ACTION_MOVE, 100, 100);
        touch(zoomPan, MotionEvent.ACTION_MOVE, 105, 100);
        assertEquals(25, zoomPan.getTranslationX(), 0.01);

        editor.findViewById(R.id.close_zoom_pan).performClick();
        // Close hides its own button.
        assertEquals(View.GONE, editor.findViewById(R.id.close_zoom_pan).getVisibility());
    }

    @Test
    public void backClosesTheEditor() {
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
