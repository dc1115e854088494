/*
 * Shows a collage of six image views that all display one mirrored bitmap, with a scrollable main
 * view underneath. onCreateView inflates the layout, binds the views, loads
 * MainActivity.originBitmap into the main view and the first image, and then attaches a touch
 * handler to the first image. That handler forwards one-finger drags and two-finger pinches to the
 * main view as translations and zooms. The main view reports each new mirrored bitmap through its
 * move listener, and setMirrorImageBitmap pushes that bitmap to all six images. The touchMode,
 * lastTouchPoint and lastSpacing fields carry gesture state from one touch event to the next.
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

public class Collage_7 extends Fragment {

    /**
     * Null until set from outside, and every call site checks it; the shown code only ever reports
     * true.
     */
    public OnfocusChangedListener mFocusListener;
    Bitmap mirrorBitmap;
    float rotationAngle;
    View rootView;
    Bitmap sourceBitmap;
    PointF touchMidPoint = new PointF();
    MaskScrollImageViewTouch mainTouchView;
    /**
     * Gesture state: 0 before any touch, 1 for a one-finger drag, 2 just after a pointer went up,
     * and 3 for a two-finger zoom.
     */
    int touchMode = 0;
    /**
     * Holds a distance, set from spacing().
     */
    float lastSpacing = 5f;
    private ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6;
    /**
     * Previous pointer-0 position; each drag step moves the main view by the difference from it.
     */
    PointF lastTouchPoint = new PointF();


    private void applyTouch() {
        // Only the first image gets the handler, so touches on the other five images are not
        // handled here.
        iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
    }

    /**
     * Must run before setImages and applyTouch, since it assigns the view fields they use.
     */
    private void bindView() {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        iv_Image6 = (ImageView) rootView.findViewById(R.id.iv_Image6);
        mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        mainTouchView.setImageBitmap(MainActivity.originBitmap);
        // The click code passed in is ignored; any click on the main view counts as gaining focus.
        mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            public void CustomeClick(int a) {
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(true);
                }
            }
        };
        // Each move of the main view hands over a new mirrored bitmap, which replaces the one
        // shown on all six images.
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

        rootView = inflater.inflate(R.layout.collage_7, container, false);

        bindView();

        // Read after bindView, which already gave the same static bitmap to the main view.
        sourceBitmap = MainActivity.originBitmap;

        // The first image shows the source until the main view's first move supplies a mirrored
        // bitmap.
        setImages();

        applyTouch();
        return rootView;
    }

    public void setMirrorImageBitmap(Bitmap bitmap) {
        // The old bitmap is recycled unless the incoming one is null, or the old one is the
        // incoming one, null, or already recycled.
        // Recycling the incoming bitmap would leave the views drawing a recycled bitmap.
        if (bitmap != null && !(this.mirrorBitmap == bitmap || this.mirrorBitmap == null ||
                this.mirrorBitmap.isRecycled())) {
            this.mirrorBitmap.recycle();
        }
        // A null argument leaves the field null but does not clear the images, which keep drawing
        // the previous bitmap.
        this.mirrorBitmap = null;
        if (bitmap != null) {
            this.mirrorBitmap = bitmap;
            iv_Image1.setImageBitmap(bitmap);
            iv_Image2.setImageBitmap(bitmap);
            iv_Image3.setImageBitmap(bitmap);
            iv_Image4.setImageBitmap(bitmap);
            iv_Image5.setImageBitmap(bitmap);
            iv_Image6.setImageBitmap(bitmap);
        }
    }

    public interface OnfocusChangedListener {
        void onFocusChange(boolean isFocus);
    }

    private class ImageViewOnTouchListener implements View.OnTouchListener {
        /**
         * Returns true for every event, so the view keeps receiving the rest of each gesture.
         */
        public boolean onTouch(View v, MotionEvent event) {
            if (mFocusListener != null) {
                mFocusListener.onFocusChange(true);
            }
            try {
                // ACTION_MASK drops the pointer-index bits, so a second finger going up matches
                // the plain ACTION_POINTER_UP code.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag: pans the main view by how far pointer 0 moved since the last
                        // event; a move from (10,10) to (15,12) pans by (5,2).
                        if (touchMode == 1) {
                            if (v == iv_Image1) {
                                mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x,
                                        event.getY() - lastTouchPoint.y);
                            }
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 2) {
                            // After a finger lifts, the first move only re-anchors the drag point,
                            // so the remaining finger's position does not make the image jump.
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3) {
                            float newDist = spacing(event);
                            // Fingers 100px apart that spread to 200px give 200 / 100 = 2.
                            float scaleSize = newDist / lastSpacing;
                            // If both pointers sat on the same spot when lastSpacing was taken, it
                            // is 0 and the ratio is infinite, or NaN if newDist is also 0.
                            if (event.getPointerCount() > 1) {
                                // lastSpacing is reset to the current gap after every move, so
                                // each call gets only the change since the previous event: gaps of
                                // 100, 110 and 121 give 1.1 and then 1.1.
                                mainTouchView.Zoom(scaleSize);
                                break;
                            } else {
                                // With one pointer left, the handler falls back to drag mode.
                                touchMode = 1;
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 2;
                        return true;
                }
                // These lines run after every handled action but a pointer-up, which returns
                // above so that its mode 2 stays. With a single pointer, getX(1)
                // throws, so the lines that follow are skipped and touchMode keeps the value the
                // switch set. Only a two-pointer event reaches touchMode = 3.
                lastSpacing = spacing(event);
                rotationAngle = rotation(event);
                // ACTION_POINTER_DOWN has no case and reaches this point with two pointers. That
                // is how zoom mode begins, and why lastSpacing holds a real gap rather than its
                // initial 5 before the first Zoom.
                touchMode = 3;
                midPoint(touchMidPoint, event);
            } catch (Exception e) {
                // Every exception is printed, including the expected one from single-pointer
                // events, and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Distance between pointers 0 and 1. Points (0,0) and (3,4) give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180; pointer 0 at
     * (0,10) with pointer 1 at (0,0) gives 90.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(
                Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Writes the average of the first two pointers into the given point instead of allocating a
     * new one; (0,0) and (4,6) give (2,3).
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

}
