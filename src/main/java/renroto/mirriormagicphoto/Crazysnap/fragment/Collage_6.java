/*
 * Shows one photo in ten image views and lets touches on the first view pan and pinch-zoom a
 * MaskScrollImageViewTouch. onCreateView binds the views, passes iv_Image5 to
 * Effects.applyEffect12, gives touchView and iv_Image1 the static MainActivity.originBitmap, and
 * attaches the touch listener. Pans and zooms are sent to touchView, whose move listener feeds
 * setMirrorImageBitmap, which puts the reported bitmap into all ten views. mFocusListener, when
 * set, is told true on each touch and click.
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
import renroto.mirriormagicphoto.Crazysnap.Adapters.Effects;
import renroto.mirriormagicphoto.Crazysnap.mirror.MaskScrollImageViewTouch;
import renroto.mirriormagicphoto.R;

public class Collage_6 extends Fragment {

    Bitmap mirrorBitmap;
    Bitmap sourceBitmap;
    View rootView;
    /**
     * Ten tiles; only iv_Image1 takes touches and only iv_Image5 is passed to Effects.
     */
    private ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6, iv_Image7, iv_Image8, iv_Image9, iv_Image10;
    MaskScrollImageViewTouch touchView;

    public OnfocusChangedListener mFocusListener;

    public interface OnfocusChangedListener {
        // Called when the user touches or clicks the collage
        void onFocusChange(boolean hasFocus);
    }

    // For Touch
    int touchMode = 0;
    /**
     * Point of the previous drag step. touchMode is 0 before a touch, 1 while one finger drags, 2
     * after a finger lifts and 3 with two pointers down.
     */
    PointF lastTouchPoint = new PointF();
    /**
     * Spacing from the previous event. Starting at 5 keeps the first
     * division away from zero.
     */
    float lastSpacing = 5f;
    float rotationAngle;
    PointF pinchCenter = new PointF();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView runs first since setImages and applyTouch use the fields it fills.
        rootView = inflater.inflate(R.layout.collage_6, container, false);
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
        iv_Image6 = (ImageView) rootView.findViewById(R.id.iv_Image6);
        iv_Image7 = (ImageView) rootView.findViewById(R.id.iv_Image7);
        iv_Image8 = (ImageView) rootView.findViewById(R.id.iv_Image8);
        iv_Image9 = (ImageView) rootView.findViewById(R.id.iv_Image9);
        iv_Image10 = (ImageView) rootView.findViewById(R.id.iv_Image10);

        // Called once, while binding, on the fifth tile only; later bitmap updates do not call it
        // again.
        Effects.applyEffect12(iv_Image5);

        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MainActivity.originBitmap);
        touchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            @Override
            public void CustomeClick(int image) {
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(true);
                }
            }
        };

        // Every bitmap touchView reports goes to setMirrorImageBitmap.
        touchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
            @Override
            public void onMove(Bitmap bitmap) {
                setMirrorImageBitmap(bitmap);
            }
        };

        touchView.setDoubleTapToZoomEnabled(false);
    }

    private void setImages() {
        iv_Image1.setImageBitmap(sourceBitmap);
    }

    private void applyTouch() {
        iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Degrees of the line from pointer 1 to pointer 0, between -180 and 180 as atan2 gives; (10,
     * 10) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns the distance. For example, 3 and 4 apart gives 5.
     * Needs two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private class ImageViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs before the gesture logic, so focus is reported for every event, moves included.
            if (mFocusListener != null) {
                mFocusListener.onFocusChange(true);
            }

            try {
                // Masking drops the pointer index, so any finger lifting matches POINTER_UP.
                // POINTER_DOWN has no case and reaches the block after the switch.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Returning early stops the block after the switch from setting touchMode
                        // to 3, as the lifting finger still counts in this event.
                        touchMode = 2;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // 1 finger move
                            PointF newPoint = new PointF(event.getX(), event.getY());
                            if (v == iv_Image1) {
                                // Pans by the step change: (100, 200) to (110, 195) calls
                                // PostTranslate(10, -5).
                                touchView.PostTranslate(newPoint.x - lastTouchPoint.x,
                                        newPoint.y - lastTouchPoint.y);
                            }
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        // Taking a fresh anchor here, without panning, stops the point saved
                        // before the pinch from making the image jump.
                        if (touchMode == 2) {
                            // a finger was lifted: resume single-finger drag
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3) {
                            // pinch zoom
                            float curSpacing = spacing(event);
                            // Doubling the finger distance from 5 to 10 gives 10 / 5 = 2.
                            float scaleFactor = curSpacing / lastSpacing;
                            // With one pointer left, pinching ends and dragging resumes on the
                            // next move.
                            if (event.getPointerCount() > 1) {
                                touchView.Zoom(scaleFactor);
                            } else {
                                touchMode = 1;
                            }
                        }
                        break;
                }

                // Reached fully only with two or more pointers: with one, getX(1) throws and the
                // catch ends the event, so touchMode keeps the value from the switch. With two,
                // the saved spacing, angle and centre let the next move zoom by its step ratio;
                // for example, 100 then 110 apart gives 1.1.
                lastSpacing = spacing(event);
                rotationAngle = rotation(event);
                touchMode = 3;
                midPoint(pinchCenter, event);

            } catch (Exception e) {
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    public void setMirrorImageBitmap(Bitmap inputBitmap) {
        // The previous bitmap is recycled only when a different, non-null one arrives, so passing
        // the current bitmap again, or null, does not recycle what is on screen.
        if (inputBitmap != null && mirrorBitmap != inputBitmap) {
            if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
                mirrorBitmap.recycle();
            }
        }
        // A null input clears the field without touching the tiles.
        mirrorBitmap = null;

        if (inputBitmap != null) {
            mirrorBitmap = inputBitmap;
            // This also replaces the source image setImages gave iv_Image1.
            iv_Image1.setImageBitmap(inputBitmap);
            iv_Image2.setImageBitmap(inputBitmap);
            iv_Image3.setImageBitmap(inputBitmap);
            iv_Image4.setImageBitmap(inputBitmap);
            iv_Image5.setImageBitmap(inputBitmap);
            iv_Image6.setImageBitmap(inputBitmap);
            iv_Image7.setImageBitmap(inputBitmap);
            iv_Image8.setImageBitmap(inputBitmap);
            iv_Image9.setImageBitmap(inputBitmap);
            iv_Image10.setImageBitmap(inputBitmap);
        }
    }
}
