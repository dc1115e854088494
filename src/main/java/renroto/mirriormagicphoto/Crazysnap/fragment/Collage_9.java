/*
 * Runs a two-image collage fragment on top of a scrollable main view loaded with
 * MainActivity.originBitmap. onCreateView inflates and binds the views, shows the source bitmap in
 * the first image, and puts a touch handler on that image. The handler drives the main view: one
 * finger pans it through PostTranslate, and two fingers scale it through Zoom. Each move of the
 * main view yields a mirrored bitmap that setMirrorImageBitmap shows in both images, recycling the
 * previous one. touchMode, lastTouchPoint and lastSpacing keep the gesture state across events.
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

public class Collage_9 extends Fragment {

    /**
     * May be null; it is checked before each call, and the shown code passes only true.
     */
    public OnfocusChangedListener mFocusListener;
    Bitmap mirrorBitmap;
    float rotationAngle;
    View rootView;
    Bitmap sourceBitmap;
    PointF touchMidPoint = new PointF();
    MaskScrollImageViewTouch mainTouchView;
    /**
     * 0 before any touch, 1 drag, 2 just after a finger lifted, 3 pinch zoom.
     */
    int touchMode = 0;
    /**
     * Holds the spacing, so zoom factors are distance ratios.
     */
    float lastSpacing = 5f;
    private ImageView iv_Image1, iv_Image2;
    /**
     * Where pointer 0 was at the last handled event; drag steps are measured from it.
     */
    PointF lastTouchPoint = new PointF();

    private void applyTouch() {
        // Only the first image receives touches through this handler.
        iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
    }

    /**
     * Fills in the view fields that setImages and applyTouch rely on, so it runs first.
     */
    private void bindView() {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        mainTouchView.setImageBitmap(MainActivity.originBitmap);
        // The argument is ignored; any click on the main view is reported as focus.
        mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            public void CustomeClick(int a) {
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(true);
                }
            }
        };
        // New mirrored bitmaps reach the two images only through this callback.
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

        rootView = inflater.inflate(R.layout.collage_9, container, false);

        bindView();

        // Same static bitmap as the main view got inside bindView.
        sourceBitmap = MainActivity.originBitmap;

        setImages();

        applyTouch();
        return rootView;
    }

    public void setMirrorImageBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled only when the new one is not null, differs from it, and
        // the old one is not null or already recycled.
        if (bitmap != null && !(this.mirrorBitmap == bitmap || this.mirrorBitmap == null ||
                this.mirrorBitmap.isRecycled())) {
            this.mirrorBitmap.recycle();
        }
        // A null argument leaves this field null but does not clear the images.
        this.mirrorBitmap = null;
        if (bitmap != null) {
            this.mirrorBitmap = bitmap;
            iv_Image1.setImageBitmap(bitmap);
            iv_Image2.setImageBitmap(bitmap);
        }
    }

    public interface OnfocusChangedListener {
        void onFocusChange(boolean isFocus);
    }

    private class ImageViewOnTouchListener implements View.OnTouchListener {
        /**
         * Returning true for every event keeps the whole gesture routed here.
         */
        public boolean onTouch(View v, MotionEvent event) {
            if (mFocusListener != null) {
                mFocusListener.onFocusChange(true);
            }
            try {
                // Without the mask, pointer-up events from a second finger would carry an index
                // and miss the case.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move pans the main view by pointer 0's change; (0,0) to (-4,3) pans
                        // by (-4,3).
                        if (touchMode == 1) {
                            if (v == iv_Image1) {
                                mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x,
                                        event.getY() - lastTouchPoint.y);
                            }
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 2) {
                            // Re-anchors on the first move after a lift, so the remaining finger
                            // does not cause a jump.
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3) {
                            float newDist = spacing(event);
                            // A gap growing from 50px to 100px gives 100 / 50 = 2.
                            float scaleSize = newDist / lastSpacing;
                            // Since lastSpacing is overwritten after every move, each Zoom gets
                            // the step since the last event: gaps of 50, 55 and 60.5 give 1.1 and
                            // 1.1.
                            if (event.getPointerCount() > 1) {
                                mainTouchView.Zoom(scaleSize);
                                break;
                            } else {
                                // Back to dragging once only one pointer remains.
                                touchMode = 1;
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 2;
                        return true;
                }
                // Throws for single-pointer events because index 1 is missing. The catch skips the
                // rest, so mode 3 is set only when two pointers are down. A pointer-up returns
                // above, so its mode 2 stays.
                lastSpacing = spacing(event);
                rotationAngle = rotation(event);
                // ACTION_POINTER_DOWN falls through the switch to here with two pointers. That is
                // where zoom mode starts, and it overwrites the initial lastSpacing of 5 before
                // Zoom first uses it.
                touchMode = 3;
                midPoint(touchMidPoint, event);
            } catch (Exception e) {
                // The expected single-pointer exception ends up here too; the event is still
                // reported as handled.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Distance between pointers 0 and 1. For (0,0) and (6,8) it is 10.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Degrees from -180 to 180 of the direction from pointer 1 to pointer 0; (0,0) against (10,0)
     * gives 180.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(
                Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Puts the average of the first two pointers into the given point; (1,3) and (5,7) give (3,5).
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

}
