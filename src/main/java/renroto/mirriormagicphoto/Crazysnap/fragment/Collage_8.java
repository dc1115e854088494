/*
 * Builds a five-image collage fragment over a scrollable main view that holds
 * MainActivity.originBitmap. After inflation and binding, the first image shows the source bitmap
 * and gets a touch handler. That handler turns one-finger drags into PostTranslate calls and
 * two-finger pinches into Zoom calls on the main view. Whenever the main view moves, it passes a
 * fresh mirrored bitmap to setMirrorImageBitmap, which shows it in all five images and recycles
 * the one it replaces. Gesture state lives in touchMode, lastTouchPoint and lastSpacing between
 * events.
 */
package renroto.mirriormagicphoto.Crazysnap.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import renroto.mirriormagicphoto.Activity.MainActivity;
import renroto.mirriormagicphoto.Crazysnap.mirror.MaskScrollImageViewTouch;
import renroto.mirriormagicphoto.R;

public class Collage_8 extends Fragment {
    /**
     * Set from outside; it may be null, and each use checks that before reporting focus.
     */
    public OnfocusChangedListener mFocusListener;
    Bitmap mirrorBitmap;
    float rotationAngle;
    View rootView;
    Bitmap sourceBitmap;
    PointF touchMidPoint = new PointF();
    MaskScrollImageViewTouch mainTouchView;
    /**
     * 0 before any touch, 1 while dragging, 2 right after a pointer lifts, 3 while pinching.
     */
    int touchMode = 0;
    /**
     * Stored as a distance taken from spacing().
     */
    float lastSpacing = 5f;
    private ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5;
    /**
     * Pointer-0 position from the previous event, used as the origin of the next drag step.
     */
    PointF lastTouchPoint = new PointF();


    private void applyTouch() {
        // The handler is attached to the first image only.
        iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
    }

    /**
     * Assigns every view field, so onCreateView calls it before anything else touches the views.
     */
    private void bindView() {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        mainTouchView.setImageBitmap(MainActivity.originBitmap);
        // The int passed to the click callback is not used; a click just signals focus.
        mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            public void CustomeClick(int a) {
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(true);
                }
            }
        };
        // The main view's move callback is the only place in this fragment that supplies mirrored
        // bitmaps.
        mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
            public void onMove(Bitmap mirrorBitmap) {
                setMirrorImageBitmap(mirrorBitmap);
            }
        };
        mainTouchView.setDoubleTapToZoomEnabled(false);
    }

    private void setImages() {
        iv_Image1.setImageBitmap(sourceBitmap);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.collage_8, container, false);

        bindView();

        // The same static bitmap that bindView already loaded into the main view.
        sourceBitmap = MainActivity.originBitmap;

        setImages();

        applyTouch();
        return rootView;
    }

    public void setMirrorImageBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled except when the new one is null, or it is the same
        // object, null, or already recycled. This keeps the shown bitmap usable.
        if (bitmap != null && !(this.mirrorBitmap == bitmap || this.mirrorBitmap == null ||
                this.mirrorBitmap.isRecycled())) {
            this.mirrorBitmap.recycle();
        }
        // When the argument is null, the field ends up null while the five images still show the
        // previous bitmap.
        this.mirrorBitmap = null;
        if (bitmap != null) {
            this.mirrorBitmap = bitmap;
            iv_Image1.setImageBitmap(bitmap);
            iv_Image2.setImageBitmap(bitmap);
            iv_Image3.setImageBitmap(bitmap);
            iv_Image4.setImageBitmap(bitmap);
            iv_Image5.setImageBitmap(bitmap);
        }
    }

    public interface OnfocusChangedListener {
        void onFocusChange(boolean isFocus);
    }

    private class ImageViewOnTouchListener implements View.OnTouchListener {
        /**
         * Always returns true, which keeps the rest of each gesture coming to this listener.
         */
        public boolean onTouch(View v, MotionEvent event) {
            if (mFocusListener != null) {
                mFocusListener.onFocusChange(true);
            }
            try {
                // Masking removes the pointer index, so a second finger lifting still reaches the
                // ACTION_POINTER_UP case.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pans by the movement of pointer 0 since the previous event; going from
                        // (20,5) to (23,9) pans by (3,4).
                        if (touchMode == 1) {
                            if (v == iv_Image1) {
                                mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x,
                                        event.getY() - lastTouchPoint.y);
                            }
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 2) {
                            // The first move after a finger lifts only resets the anchor, so the
                            // drag continues from the remaining finger without a jump.
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3) {
                            float newDist = spacing(event);
                            // Tripling the finger gap gives a factor of 3.
                            float scaleSize = newDist / lastSpacing;
                            // The ratio is taken against the gap from the previous event, because
                            // the lines after the switch store the new gap each time; 200, 220 and
                            // 242 give 1.1 twice.
                            if (event.getPointerCount() > 1) {
                                mainTouchView.Zoom(scaleSize);
                                break;
                            } else {
                                // Once only one pointer is left, the next moves are treated as a
                                // drag.
                                touchMode = 1;
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 2;
                        return true;
                }
                // With one pointer, index 1 does not exist and spacing throws. The catch then
                // skips the mode change, so only two-pointer events switch to zoom mode 3. A
                // pointer-up returns above, so its mode 2 stays.
                lastSpacing = spacing(event);
                rotationAngle = rotation(event);
                // A second finger's ACTION_POINTER_DOWN has no case, so it lands here with two
                // pointers and starts zoom mode. This also replaces the initial lastSpacing of 5
                // before any Zoom uses it.
                touchMode = 3;
                midPoint(touchMidPoint, event);

            } catch (Exception e) {
                // This also swallows the expected single-pointer exception, so the event is still
                // consumed.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Distance between the first two pointers. For (1,1) and (4,5) it is 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0; (5,0) against
     * (0,0) gives 0.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(
                Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Stores the average of pointers 0 and 1 in the given point; (2,2) and (6,4) give (4,3).
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

}
