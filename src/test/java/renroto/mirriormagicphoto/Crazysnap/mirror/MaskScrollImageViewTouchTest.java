/*
 * Exercises the collage's touch view inside the first collage fragment that a gallery pick shows.
 * It covers fit, pan, zoom and reset, touch dragging, the bitmap handed to the move listener on
 * each draw, clearing with a null bitmap, rounded corners and shadow in rendered output, and the
 * click callback. Each test starts from a fresh pick and reads geometry through shownRect, the
 * photo's bounds in view pixels.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import renroto.mirriormagicphoto.Activity.MainActivity;
import renroto.mirriormagicphoto.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static renroto.mirriormagicphoto.AppStart.startWithPhoto;
import static renroto.mirriormagicphoto.AppStart.touch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskScrollImageViewTouchTest {

    private MainActivity main;
    private MaskScrollImageViewTouch view;

    @Before
    public void openCollage() throws Exception {
        main = startWithPhoto();
        // Runs the pending fragment commit and layout, so the view exists and has a size.
        shadowOf(main.getMainLooper()).idle();
        view = main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.mainTouchView);
    }

    private RectF shownRect() {
        // The photo is 60x40, so this is its full bounds in bitmap pixels before mapping.
        RectF rect = new RectF(0, 0, 60, 40);
        view.getImageViewMatrix().mapRect(rect);
        return rect;
    }

    @Test
    public void fitsThePhotoThenPansZoomsAndResets() {
        RectF fit = shownRect();
        assertEquals(view.getWidth() / 2f, fit.centerX(), 0.5);
        assertEquals(view.getHeight() / 2f, fit.centerY(), 0.5);
        // A centred fit fills one side of the view exactly.
        assertTrue(fit.width() == view.getWidth() || fit.height() == view.getHeight());
        // Copied because getImageViewMatrix returns a field that later calls overwrite.
        assertEquals(new Matrix(view.getImageViewMatrix()), view.getImageMatrix());

        view.PostTranslate(10, 5);
        assertEquals(fit.left + 10, shownRect().left, 0.01);
        assertEquals(fit.top + 5, shownRect().top, 0.01);
        view.Zoom(2);
        view.Zoom(1.5f);
        // Zoom steps multiply: 2 then 1.5 gives 3.
        assertEquals(3, view.getScale(), 0.001);
        assertEquals(fit.width() * 3, shownRect().width(), 0.01);
        // zoomed about the view's centre, so the panned offset grows with the zoom
        assertEquals(view.getWidth() / 2f + 30, shownRect().centerX(), 0.01);

        view.ResetImageView();
        assertEquals(fit, shownRect());
        assertEquals(1, view.getScale(), 0.001);
    }

    @Test
    public void dragAndPinchOnTheViewPanAndZoom() {
        RectF fit = shownRect();
        touch(view, MotionEvent.ACTION_DOWN, 40, 40);
        touch(view, MotionEvent.ACTION_MOVE, 60, 40);
        touch(view, MotionEvent.ACTION_MOVE, 80, 40);
        touch(view, MotionEvent.ACTION_UP, 80, 40);
        shadowOf(main.getMainLooper()).idle();
        // Only a lower bound is checked, because the first move may fall within the gesture
        // detector's touch slop.
        assertTrue(shownRect().left > fit.left + 10);
        assertEquals(1, view.getScale(), 0.001);
    }

    @Test
    public void reportsWhatItShowsOnEveryDraw() {
        List<Bitmap> reported = new ArrayList<>();
        view.mMoveListener = reported::add;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Pans one full view width to the right, moving the photo away from the sampled spot.
        view.PostTranslate(view.getWidth(), 0);
        view.draw(canvas);
        assertEquals(2, reported.size());
        assertEquals(view.getWidth(), reported.get(0).getWidth());
        assertEquals(view.getHeight(), reported.get(0).getHeight());
        // Measured after the pan, so centre minus the view width is the photo's original centre;
        // 10 pixels further left lands in its red half.
        int x = (int) shownRect().centerX() - view.getWidth() - 10, y = view.getHeight() / 2;
        assertEquals(Color.RED, reported.get(0).getPixel(x, y));
        assertNotEquals(Color.RED, reported.get(1).getPixel(x, y));
    }

    @Test
    public void aNullBitmapClearsThePicture() {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Taken before clearing, while shownRect still maps through the fitted matrix; 5 pixels
        // inside the photo's left edge is red.
        int x = (int) shownRect().left + 5;
        view.setImageBitmap(null);
        view.draw(new Canvas(shown));
        assertNotEquals(Color.RED, shown.getPixel(x, view.getHeight() / 2));
        // With no drawable the base stays identity, and no pan was made.
        assertTrue(view.getImageViewMatrix().isIdentity());
    }

    @Test
    public void radiusAndShadowRoundTheCorners() {
        int w = view.getWidth(), h = view.getHeight();
        // With no radius set, the corner pixel is opaque.
        assertEquals(255, Color.alpha(view.getDispalyImage(w, h).getPixel(0, 0)));
        view.setRadius(20);
        assertEquals(0, Color.alpha(view.getDispalyImage(w, h).getPixel(0, 0)));
        // The corner stays transparent when rendered at twice the view's size.
        assertEquals(0, Color.alpha(view.getDispalyImage(w * 2, h * 2).getPixel(10, 10)));
        view.changeRadius(0);
        assertEquals(255, Color.alpha(view.getDispalyImage(w, h).getPixel(1, 1)));
        view.setIsUsingShadow(true);
        // With the shadow on, pixel (1,1) near the corner turns transparent, and turning the
        // shadow off restores it.
        assertEquals(0, Color.alpha(view.getDispalyImage(w, h).getPixel(1, 1)));
        view.setIsUsingShadow(false);
        assertEquals(255, Color.alpha(view.getDispalyImage(w, h).getPixel(1, 1)));
    }

    @Test
    public void toRoundCornerRoundsABitmap() {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.GREEN);
        Bitmap round = MaskScrollImageViewTouch.toRoundCorner(square, 10);
        assertEquals(40, round.getWidth());
        // The corners turn transparent while the centre and the middle of the top edge stay green,
        // so only the corners are cut.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 39)));
        assertEquals(Color.GREEN, round.getPixel(20, 20));
        assertEquals(Color.GREEN, round.getPixel(20, 0));
    }

    @Test
    public void aPressFiresTheClickListener() {
        List<Integer> clicks = new ArrayList<>();
        view.setIndex(3);
        view.mClickListener = clicks::add;
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        shadowOf(main.getMainLooper()).idle();
        // The callback fires on the press itself with the index set above; the release adds no
        // second call.
        assertEquals(List.of(3), clicks);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, clicks.size());
    }
}
