/*
 * Shows MainActivity.originBitmap in a MaskScrollImageViewTouch and in the first of six image
 * views, and turns drags and pinches on that first view into pans and zooms of the touch view.
 * Whenever the touch view moves, it hands over a bitmap that setMirrorImageBitmap places into all
 * six cells, recycling the bitmap it replaces. bindView has to run first in onCreateView, because
 * setImages and applyTouch use the view references it stores. Gesture state lives in touchMode,
 * last_touch_point and last_spacing, which are shared across events by the touch listener.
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

public class Collage_10 extends Fragment{

	View rootView;
	private ImageView iv_Image1;
	private ImageView iv_Image2;
	private ImageView iv_Image3;
	private ImageView iv_Image4;
	private ImageView iv_Image5;
	private ImageView iv_Image6;

	/**
	 * Values for touchMode; NONE is only the starting value and is never assigned again here.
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
	 * The starting 5 is never divided by, because ZOOM is set only after this has been overwritten
	 * with a measured two-finger distance.
	 */
	float last_spacing = 5f;



	MaskScrollImageViewTouch mainTouchView;
	Bitmap mirrorBitmap, image1Bitmap;


	public interface OnfocusChangedListener{
		void onFocusChange(boolean focus);
	}
	/**
	 * Set by outside code; when it is null, the focus calls from touches and clicks are skipped.
	 */
	public OnfocusChangedListener mFocusListener;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collage_10,container,false);
		bindView();

		// Holds the original so that the first cell shows it before any mirror bitmap arrives.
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
		// Each move of the touch view pushes a fresh bitmap into every cell.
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
		// The old bitmap is recycled only if a different, non-null one comes in and it is not
		// yet recycled; sending the same instance again, or null, must not free it.
		if (bitmap != null && mirrorBitmap != bitmap && mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
			mirrorBitmap.recycle();
		}
		// A null bitmap only clears the field; the cells keep drawing whatever they last showed.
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
	 * Only the first cell listens for touches, so gestures have to begin there.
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
				// Masking removes the pointer index, so any finger's lift matches
				// ACTION_POINTER_UP; ACTION_POINTER_DOWN and ACTION_UP have no case and fall
				// through to the two-pointer lines below.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_UP:
						// FINGER_LIFTED only marks that a finger left; the following move rebases the
						// drag origin and returns to DRAG. Returning here keeps the two-pointer lines
						// below from setting ZOOM again.
						touchMode = FINGER_LIFTED;
						return true;

					case MotionEvent.ACTION_DOWN:
						touchMode = DRAG;
						last_touch_point.set(event.getX(), event.getY());
						break;

					case MotionEvent.ACTION_MOVE:

						// Moving from (50, 80) to (60, 70) pans by (10, -10), and that point is
						// then stored for the next delta.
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

						// A last_spacing of 0 makes the float division give Infinity or NaN, not
						// an exception.
						if (touchMode == ZOOM) {
							float newDistance = spacing(event);
							// A pinch doubling finger distance yields a scale of 2.
							float scale = newDistance / last_spacing;
							if (event.getPointerCount() > 1) {
								mainTouchView.Zoom(scale);
							} else {
								touchMode = DRAG;
							}
							// Each Zoom call then scales by the change since the previous move
							// only.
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
				// Exceptions, such as the one-pointer case, are printed and swallowed, so the
				// event is still consumed.
				System.out.println("error:" + e.getMessage());
			}
			// Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming
			// to this listener.
			return true;
		}
	}

	/**
	 * Straight-line distance between pointers 0 and 1; offsets of 30 and 40 px give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint into the given point; pointers at (0, 0) and (200, 100) give (100, 50).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}
	/**
	 * Degrees of the line from pointer 1 to pointer 0, between -180 and 180; pointer 0 at (10, 0)
	 * and pointer 1 at (0, 0) give atan2(0, 10), which is 0.
	 */
	private float rotation(MotionEvent event) {
		double radians = Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1));
		return (float) Math.toDegrees(radians);
	}
}
