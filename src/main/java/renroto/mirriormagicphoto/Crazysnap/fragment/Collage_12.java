/*
 * Shows MainActivity.originBitmap in a MaskScrollImageViewTouch and in the first of six image
 * views, where drags and pinches move and zoom the touch view. Each move of the touch view sends
 * out a bitmap, and setMirrorImageBitmap shows it in all six cells and recycles the previous one.
 * onCreateView calls bindView before setImages and applyTouch, which depend on the references it
 * looks up. The touch listener keeps the gesture state for the whole fragment in touchMode,
 * last_touch_point and last_spacing.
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

public class Collage_12 extends Fragment{

	View rootView;
	private ImageView iv_Image1;
	private ImageView iv_Image2;
	private ImageView iv_Image3;
	private ImageView iv_Image4;
	private ImageView iv_Image5;
	private ImageView iv_Image6;

	/**
	 * States for touchMode; NONE appears only as the starting value.
	 */
	private final static int DRAG = 1;
	private final static int NONE = 0;
	private final static int ZOOM = 3;
	private final static int FINGER_LIFTED = 2;

	PointF mid_touch_point = new PointF();
	float rotationAngle;
	int touchMode = NONE;
	PointF last_touch_point = new PointF();
	/**
	 * ZOOM is set only right after this field gets a measured finger distance, so the starting 5
	 * is never used as a divisor.
	 */
	float last_spacing = 5f;



	MaskScrollImageViewTouch mainTouchView;
	Bitmap mirrorBitmap, image1Bitmap;


	public interface OnfocusChangedListener{
		void onFocusChange(boolean focus);
	}
	/**
	 * Filled in from outside; if it is left null, focus changes are not reported.
	 */
	public OnfocusChangedListener mFocusListener;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collage_12,container,false);
		bindView();

		// Lets the first cell show the original photo until the touch view delivers a mirror
		// bitmap.
		image1Bitmap = MainActivity.originBitmap;
		setImages();
		applyTouch();
		return rootView;
	}
	private void bindView(){
		iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
		iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
		iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
		iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
		iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
		iv_Image6 = (ImageView) rootView.findViewById(R.id.iv_Image6);

		mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
		mainTouchView.setImageBitmap(MainActivity.originBitmap);

		mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
			@Override
			public void CustomeClick(int event) {
				if (mFocusListener != null)
					mFocusListener.onFocusChange(true);
			}
		};
		// The bitmap from each move replaces the one in every collage cell.
		mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
			@Override
			public void onMove(Bitmap bitmap) {
				setMirrorImageBitmap(bitmap);
			}
		};
		mainTouchView.setDoubleTapToZoomEnabled(false);
	}

	private void setImages(){
		iv_Image1.setImageBitmap(image1Bitmap);
	}
	public void setMirrorImageBitmap(Bitmap bitmap) {
		// Skipping the recycle when the same bitmap, or null, arrives keeps the views from drawing
		// a freed bitmap.
		if (bitmap != null && mirrorBitmap != bitmap && mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
			mirrorBitmap.recycle();
		}
		// With a null bitmap this just empties the field, and the cells keep their last image.
		mirrorBitmap = null;
		if (bitmap != null) {
			mirrorBitmap = bitmap;
			iv_Image1.setImageBitmap(mirrorBitmap);
			iv_Image2.setImageBitmap(mirrorBitmap);
			iv_Image3.setImageBitmap(mirrorBitmap);
			iv_Image4.setImageBitmap(mirrorBitmap);
			iv_Image5.setImageBitmap(mirrorBitmap);
			iv_Image6.setImageBitmap(mirrorBitmap);
		}
	}


	/**
	 * The listener goes on iv_Image1 alone; the other cells only display.
	 */
	private void applyTouch(){
		iv_Image1.setOnTouchListener(new ImageViewOnTouchListener());
	}

	private class ImageViewOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (mFocusListener != null)
				mFocusListener.onFocusChange(true);

			try {
				// ACTION_MASK removes the pointer index, so any finger lifting matches
				// ACTION_POINTER_UP; ACTION_POINTER_DOWN and ACTION_UP skip the switch and reach
				// the lines after it.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_UP:
						// Marks a lifted finger; the next move resets last_touch_point instead of
						// translating by a stale distance. Returning here keeps the two-pointer
						// lines below from setting ZOOM again.
						touchMode = FINGER_LIFTED;
						return true;

					case MotionEvent.ACTION_DOWN:
						touchMode = DRAG;
						last_touch_point.set(event.getX(), event.getY());
						break;

					case MotionEvent.ACTION_MOVE:

						// From (200, 300) to (190, 320) the view pans by (-10, 20), and (190, 320)
						// is kept for the next move.
						if (touchMode == DRAG) {
							if (view == iv_Image1) {
								mainTouchView.PostTranslate(event.getX() - last_touch_point.x, event.getY() - last_touch_point.y);
							}
							last_touch_point.set(event.getX(), event.getY());
						}

						if (touchMode == FINGER_LIFTED) {
							touchMode = DRAG;
							last_touch_point.set(event.getX(), event.getY());
						}

						// A last_spacing of 0 gives Infinity or NaN from the float division, with
						// no exception.
						if (touchMode == ZOOM) {
							float newDistance = spacing(event);
							// Going from 50 px to 100 px apart gives 100 / 50 = 2.
							float scale = newDistance / last_spacing;
							if (event.getPointerCount() > 1) {
								mainTouchView.Zoom(scale);
							} else {
								touchMode = DRAG;
							}
							// Keeping the latest distance makes each Zoom factor relative to the
							// previous move.
							last_spacing = newDistance;
						}
						break;
				}

				// reading the second pointer throws on single-touch events, so this only completes with two pointers
				last_spacing = spacing(event);
				rotationAngle = rotation(event);
				touchMode = ZOOM;
				midPoint(mid_touch_point, event);
			} catch (Exception e) {
				// Exceptions, the single-finger case included, are only printed, and onTouch still
				// returns true.
				System.out.println("error:" + e.getMessage());
			}
			// Returning true for every event, even ACTION_DOWN, keeps the later events of the
			// gesture coming here.
			return true;
		}
	}

	/**
	 * Euclidean distance between the first two pointers; dx 30 and dy 40 give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Stores the midpoint of the first two pointers in the given point; (40, 60) and (60, 100)
	 * give (50, 80).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}
	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180; pointer 0 at (0,
	 * 10) and pointer 1 at (0, 0) give atan2(10, 0), which is 90.
	 */
	private float rotation(MotionEvent event) {
		double radians = Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1));
		return (float) Math.toDegrees(radians);
	}
}
