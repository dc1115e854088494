/*
 * Shows one photo in a touch view and repeats the bitmap that view reports in five image slots.
 * onCreateView inflates the layout, binds views and listeners, puts the photo in the first slot
 * and attaches the gesture listener to it, in that order, because each later step reads fields
 * bindView fills. Drags on the first slot become translate calls and two-finger pinches become
 * zoom calls on the touch view. The touch view answers through onMove, and setMirrorImageBitmap
 * copies that bitmap into all five slots. touchMode, lastPoint and lastSpacing carry the gesture
 * state from one touch event to the next.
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

public class Collage_2 extends Fragment {
    /**
     * Photo read from MainActivity.originBitmap; only the first slot shows it, until the first
     * onMove replaces it.
     */
    Bitmap sourceBitmap;
    MaskScrollImageViewTouch touchView;
    /**
     * Last bitmap sent by the touch view; setMirrorImageBitmap recycles it when a different one
     * arrives.
     */
    Bitmap mirrorBitmap;
    View rootView;


    /**
     * Angle in degrees from pointer 1 to pointer 0, refreshed on two-pointer events other than a
     * pointer-up.
     */
    float rotationAngle;

    /**
     * The only call made here is onFocusChange(true), on each touch event on the first slot and on
     * each click from the touch view.
     */
    public interface OnfocusChangedListener {
        public void onFocusChange(boolean isFocus);
    }

    /**
     * Set by the host; while it is null the focus calls are skipped.
     */
    public OnfocusChangedListener mFocusListener;

    /**
     * Stays 0 until the first ACTION_DOWN, so moves before it do nothing; 2 is the unnamed state
     * after a finger lifts.
     */
    int touchMode = 0;
    // touch modes of the image touch listener
    private static final int MOVE = 1;
    private static final int ZOOM = 3;

    PointF lastPoint = new PointF();
    /**
     * The 5 is never used as a divisor, because ZOOM is only set right after lastSpacing is
     * assigned from the current pointers.
     */
    float lastSpacing = 5f;
    PointF midpoint = new PointF();
    private ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collage_2, container, false);
        bindView();


        sourceBitmap = MainActivity.originBitmap;
        setImages();
        applyTouch();

        return rootView;
    }

    private void bindView() {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);


        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        // The touch view starts on the same photo as the first slot.
        touchView.setImageBitmap(MainActivity.originBitmap);
        touchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {

            @Override
            public void CustomeClick(int index) {
                if (mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };
        // Each bitmap the touch view reports goes to all five slots.
        touchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {

            @Override
            public void onMove(Bitmap movedBitmap) {
                setMirrorImageBitmap(movedBitmap);

            }
        };
        touchView.setDoubleTapToZoomEnabled(false);


    }

    /**
     * Recycles the previous bitmap unless the new one is the same object or null. A null argument
     * only clears the field.
     */
    public void setMirrorImageBitmap(Bitmap bmp_in) {

        // The isRecycled check keeps an already recycled bitmap from being recycled a second time.
        if (bmp_in != null && mirrorBitmap != bmp_in && mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
            mirrorBitmap.recycle();
        }
        mirrorBitmap = null;
        if (bmp_in != null) {
            mirrorBitmap = bmp_in;

            iv_Image1.setImageBitmap(bmp_in);
            iv_Image2.setImageBitmap(bmp_in);
            iv_Image3.setImageBitmap(bmp_in);
            iv_Image4.setImageBitmap(bmp_in);
            iv_Image5.setImageBitmap(bmp_in);

        }
    }


    private void setImages() {
        iv_Image1.setImageBitmap(sourceBitmap);
    }


    private void applyTouch() {
        // Only the first slot takes gestures; the other four only display.
        iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
    }


    private class ImageViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (mFocusListener != null)
                mFocusListener.onFocusChange(true);

            try {
                // Masking drops the pointer-index bits, so a pointer-up matches whichever finger
                // lifts.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = MOVE;
                        lastPoint.set(event.getX(), event.getY());
                        break;

                    // a pointer has left the screen
                    case MotionEvent.ACTION_POINTER_UP:
                        // Mode 2 lets the next move re-anchor on the finger still down, avoiding a
                        // jump. Returning here keeps the two-pointer lines below from setting
                        // ZOOM.
                        touchMode = 2;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == MOVE) {
                            if (view == iv_Image1) {
                                // getX() reads pointer 0: last point (100, 100) and now (112, 95)
                                // pans by (12, -5).
                                float dx = event.getX() - lastPoint.x;
                                float dy = event.getY() - lastPoint.y;
                                touchView.PostTranslate(dx, dy);
                            }
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // Tested after the MOVE block, so the move that re-anchors does not pan as
                        // well.
                        if (touchMode == 2) {
                            touchMode = MOVE;
                            lastPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == ZOOM) {
                            float spacing1 = spacing(event);
                            // 15 px growing to 45 px gives 45 / 15 = 3.
                            float zoomScale = spacing1 / lastSpacing;
                            if (event.getPointerCount() > 1) {
                                touchView.Zoom(zoomScale);
                            } else {
                                touchMode = MOVE;
                            }
                            // Keeping the current gap as the base makes each move zoom by its own
                            // step, e.g. 40 to 44 px is 1.1, not the total since the pinch began.
                            lastSpacing = spacing1;
                        }
                        break;
                }
                // A second finger's pointer-down falls through to here, storing the starting gap
                // and switching to ZOOM.
                lastSpacing = spacing(event);
                rotationAngle = rotation(event);
                touchMode = ZOOM;
                midPoint(midpoint, event);

            } catch (Exception e) {
                // Out-of-range pointer-1 reads land here on single-finger events, so this message
                // is routine.
                System.out.println("error:" + e.getMessage());
            }
            // Returning true claims the gesture so later move and pointer events keep coming to
            // this listener.
            return true;
        }
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Pointers at (0, 0) and (100, 50) give a midpoint of (50, 25).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 returns degrees in the range -180 to 180 once converted; pointer 0 at (10, 10) and
        // pointer 1 at (0, 0) give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // distance between the first two pointers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // A gap of 30 px across and 40 px down gives 50.
        return (float) Math.sqrt(x * x + y * y);
    }
}
