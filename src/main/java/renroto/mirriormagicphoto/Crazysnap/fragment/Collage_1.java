/*
 * Shows MainActivity.originBitmap in a MaskScrollImageViewTouch and in the first of five image
 * views, and lets touches on that first view pan and pinch-zoom the touch view. Each time the
 * touch view reports a move, it passes a bitmap that setMirrorImageBitmap puts into all five image
 * views, recycling the one it replaces. onCreateView must run bindView before setImages and
 * applyTouch, because both read the view fields that bindView fills. The touch listener carries
 * its gesture state from one event to the next in touchMode, last_touch_point and last_spacing.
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

public class Collage_1 extends Fragment{

	View rootView;
	private ImageView iv_Image1;
	private ImageView iv_Image2;
	private ImageView iv_Image3;
	private ImageView iv_Image4;
	private ImageView iv_Image5;

	/**
	 * Gesture states stored in touchMode; NONE is only the starting value and nothing here sets it
	 * again.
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
	 * Read only in ZOOM mode, which is entered only right after this field is set from a real
	 * two-finger spacing, so the starting 5 never reaches the division.
	 */
	float last_spacing = 5f;



	MaskScrollImageViewTouch mainTouchView;
	Bitmap mirrorBitmap, image1Bitmap;


	public interface OnfocusChangedListener{
		void onFocusChange(boolean focus);
	}
	/**
	 * Public and assigned from outside; while it is null, focus reports from touches and clicks
	 * are dropped.
	 */
	public OnfocusChangedListener mFocusListener;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collage_1,container,false);
		bindView();

		// Kept so that iv_Image1 shows the original until the touch view sends its first bitmap.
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

		mainTouchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
		mainTouchView.setImageBitmap(MainActivity.originBitmap);

		mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
			@Override
			public void CustomeClick(int event) {
				if (mFocusListener != null)
					mFocusListener.onFocusChange(true);
			}
		};
		// Every move of the touch view replaces the bitmap shown in all collage cells.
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
		// Recycles the previous mirror bitmap only when a different, non-null one comes in and it
		// is still live, so passing the same bitmap twice, or null, leaves it usable.
		if (bitmap != null && mirrorBitmap != bitmap && mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
			mirrorBitmap.recycle();
		}
		// A null argument clears the field and leaves the image views showing the old bitmap.
		mirrorBitmap = null;
		if (bitmap != null) {
			mirrorBitmap = bitmap;
			iv_Image1.setImageBitmap(mirrorBitmap);
			iv_Image2.setImageBitmap(mirrorBitmap);
			iv_Image3.setImageBitmap(mirrorBitmap);
			iv_Image4.setImageBitmap(mirrorBitmap);
			iv_Image5.setImageBitmap(mirrorBitmap);
		}
	}


	/**
	 * Only iv_Image1 gets a listener here, so drags and pinches must start on it.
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
				// ACTION_MASK strips the pointer index bits, so the lift of any finger matches
				// ACTION_POINTER_UP; ACTION_POINTER_DOWN and ACTION_UP have no case and go
				// straight to the lines after the switch.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_UP:
						// After a finger lifts, the next move only resets last_touch_point, so the
						// remaining finger does not jump by a stale delta. Returning here keeps the
						// two-pointer lines below from setting ZOOM again.
						touchMode = FINGER_LIFTED;
						return true;

					case MotionEvent.ACTION_DOWN:
						touchMode = DRAG;
						last_touch_point.set(event.getX(), event.getY());
						break;

					case MotionEvent.ACTION_MOVE:

						// A move from (100, 200) to (110, 195) pans by (10, -5), and the new point
						// becomes the base for the next move.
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

						// If last_spacing is 0, the float division gives Infinity or NaN instead
						// of throwing.
						if (touchMode == ZOOM) {
							float newDistance = spacing(event);
							// Fingers moving from 100 px to 200 px apart give 200 / 100 = 2.
							float scale = newDistance / last_spacing;
							if (event.getPointerCount() > 1) {
								mainTouchView.Zoom(scale);
							} else {
								touchMode = DRAG;
							}
							// Storing the new distance makes each Zoom call the step since the
							// last move, not since the pinch began.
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
				// Any exception, including the single-pointer case, is only printed, and the event
				// still counts as handled.
				System.out.println("error:" + e.getMessage());
			}
			// Returning true for every event, ACTION_DOWN included, makes the view keep sending
			// the rest of the gesture to this listener.
			return true;
		}
	}

	/**
	 * Distance between the first two pointers; offsets of 30 and 40 px give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Fills the point passed in instead of returning a new one; pointers at (100, 200) and (300,
	 * 400) give (200, 300).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}
	/**
	 * Angle in degrees of the line from the second pointer to the first, from -180 to 180;
	 * pointers at (0, 0) and (10, 10) give atan2(-10, -10), which is -135.
	 */
	private float rotation(MotionEvent event) {
		double radians = Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1));
		return (float) Math.toDegrees(radians);
	}
}
