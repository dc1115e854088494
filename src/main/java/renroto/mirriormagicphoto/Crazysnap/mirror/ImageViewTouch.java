/*
 * Displays a drawable through two matrices: a base matrix that fits it, centred, into the view
 * when fit to screen is on, and a user matrix that collects pans and zooms. Their product, base
 * then user, is pushed to the ImageView whenever either one changes. Touch events go to a scale
 * detector, which drives zooming, and to a gesture detector, which pans on one-finger scrolls and
 * zooms on double taps. The base is recomputed on layout, on a new bitmap and when fit is toggled.
 * The user matrix is kept through all of these until ResetImageView.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image is fitted into the view, with pan and zoom kept on top of the fit.
 * A drag pans, a pinch zooms, and a double tap zooms in when that is enabled.
 */
public class ImageViewTouch extends ImageView {

    protected Matrix mBaseMatrix = new Matrix();
    /**
     * Holds only translations and uniform scales, so its scale X entry is the zoom relative to the
     * fit.
     */
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Reused for every getImageViewMatrix result; keep a copy if the value must outlast the next
     * call.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    protected boolean mIsHorizontalMirror;
    protected boolean mIsVerticalMirror;
    protected boolean mFitToScreen;
    protected boolean mDoubleTapToZoomEnabled = true;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Skips panning while a pinch runs or when more fingers are down, so a pinch does
                // not also drag. The scale detector is fed first in onTouchEvent, so isInProgress
                // is current here.
                if (e2.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    // The detector reports distance as previous minus current position, so it is
                    // negated to move the image with the finger.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapToZoomEnabled) {
                    zoomTo(getScale() * 2);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap clears the drawable instead of wrapping one.
        Drawable drawable = bitmap == null ? null : new FastBitmapDrawable(bitmap);
        setImageDrawable(drawable);
        onBitmapChanged(drawable);
    }

    protected void onBitmapChanged(Drawable drawable) {
        updateBaseMatrix();
    }

    public void setFitToScreen(boolean value) {
        mFitToScreen = value;
        updateBaseMatrix();
    }

    public void setDoubleTapToZoomEnabled(boolean value) {
        mDoubleTapToZoomEnabled = value;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    /** Fits the drawable into the view, centred; without fit to screen it stays at its own size. */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        // Before the first layout the size is zero, so the base stays identity until onLayout runs
        // this again. Example: a 60x40 image in a 300x300 view scales by 5 to 300x200 and shifts
        // down by 50.
        if (mFitToScreen && drawable != null && getWidth() > 0 && getHeight() > 0) {
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** The fit, then the pan and zoom. */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // Post-concatenation applies the pan and zoom in view pixels, after the fit.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /** Zooms about the view's centre to the given scale over the fit. */
    public void zoomTo(float scale) {
        // Turns an absolute zoom into a relative step: going from 2 to 3 is a step of 1.5. It is
        // applied about the centre, which also scales any pan offset.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /** What the view shows, rendered at the given size. */
    public Bitmap getDispalyImage(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Needs a laid-out view and a drawable, because the factor divides by the view size. The
        // drawable is drawn through the same matrix the view uses, so doubling width and height
        // doubles every pixel.
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        canvas.concat(getImageViewMatrix());
        getDrawable().draw(canvas);
        return bmp;
    }

    /** Back to the fitted image, with no pan or zoom. */
    public void ResetImageView() {
        mSuppMatrix.reset();
        updateBaseMatrix();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so the detectors see the whole gesture.
        return true;
    }
}
