/*
 * An ImageViewTouch subclass that paints its image through a BitmapShader, limited to a rounded
 * rectangle. It can add an optional inner blur and honours mirror flags on the shader matrix. An
 * optional border shows green or red. Touch events post codes to a Handler. A down event starts a
 * background counting thread and reports a click, and up or cancel stops the thread. After enough
 * passes the thread posts a long-click code. Every onDraw also renders an off-screen rounded copy
 * with getDispalyImage and hands it to the move listener. The cached outline in path is set to
 * null whenever the radius, padding, layout or reset changes it.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MaskScrollImageViewTouch extends ImageViewTouch
{
	private static final String TAG = MaskScrollImageViewTouch.class
			.getSimpleName();
	/**
	 * The distance in pixels a finger may move from the down point before the touch counts as
	 * moved.
	 */
	static private final int TOUCH_SLOP = 10;

	public interface OnMoveListener
	{
		public void onMove(Bitmap bmpMove);
	}

	/**
	 * Message codes: 0 on touch down starts long-press timing and reports a click with index. 1 on
	 * up or cancel stops the timing. 10 comes from the timer thread and fires the long-click.
	 * Built with no Looper argument, so the Handler binds to the thread that constructs the view.
	 */
	private Handler clickHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// This must be true before keyUpDownListener starts, because the thread loops only
				// while it is true.
				keyUpDown=true;
				timer=0;
				keyUpDownListener();
				
				// The click is reported on touch down, not on release.
				if (mClickListener != null)
					mClickListener.CustomeClick(index);
				
			}
			else if (msg.what == 1)
			{
				keyUpDown=false;
				timer=0;
			}
			else if(msg.what==10){
				if(mLongClickListener!=null&&mIsUstingLongclick){
					mLongClickListener.CustomeLongClick(index);
					// Switches the border to red on the next draw, which shows only while
					// isDrowRect is set.
					setlongclickEnable(true);
				}
				timer=0;
			}
		}
	};

	/**
	 * The starting X for a move or zoom operation.
	 */
	private int mLastMotionX;

	/**
	 * The starting Y for a move or zoom operation.
	 */
	private int mLastMotionY;

	public OnCustomeClickListener mClickListener;
	public OnCustomeLongClickListener mLongClickListener;
	public OnMoveListener mMoveListener;
	private int index = 0;

	public Boolean isDrowRect = false;
	private Paint mPaint;
	private Bitmap mMask;
	private Path path;
	/**
	 * The background thread reads this flag. It stays true from the down message until the up or
	 * cancel message.
	 */
	private boolean keyUpDown=false;
	
	/**
	 * Set once movement goes past TOUCH_SLOP, and reset on each touch down.
	 */
	private boolean isMoved;
	private Boolean longclickEnable=false;
	private Shader mBmpShader;
	
	private RectF mFrame = new RectF();
	public MaskScrollImageViewTouch(Context context)
	{
		super(context);
	}
	
	public MaskScrollImageViewTouch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void init()
	{
		super.init();
		setFitToScreen(true);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
	}

	public void setIsLongclick(boolean IsLongclick)
	{
		mIsUstingLongclick = IsLongclick;
	}
	public Boolean getIsLongclick(){
		return mIsUstingLongclick;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
	public int getIndex(){
		return index;
	}
	
	
	private Boolean mIsUsingShadow = false;
	private Boolean mIsUstingLongclick = true;
	public void setIsUsingShadow(boolean isUsingShadow)
	{
		  mIsUsingShadow = isUsingShadow;
		  // Clearing path makes onDraw rebuild the outline with the new padding.
		  path = null;

		  if (isUsingShadow)
		  {
		    // Insets the frame by 3 pixels on each side, both in onDraw and in getDispalyImage.
		    padding = 3;
		    mPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.INNER));
		  }
		  else
		  {
		    padding = 0;
		    mPaint.setMaskFilter(null);
		  }
	}
	
	@Override
	protected void onBitmapChanged(final Drawable bitmap) 
	{
		// With no shader, onDraw still draws the path, but with a plain paint.
		if (bitmap == null)
			mBmpShader = null;
		else
		{
			// Any Drawable other than FastBitmapDrawable throws here.
			mBmpShader = createShader(((FastBitmapDrawable)bitmap).getBitmap());
		}
		mPaint.setShader(mBmpShader);
		super.onBitmapChanged(bitmap);
	}

	private Shader createShader(final Bitmap b) 
	{
		if (b == null)
			return null;
		// With CLAMP, areas outside the bitmap repeat its edge pixels.
		return new BitmapShader(
		  b,
		  Shader.TileMode.CLAMP,
		  Shader.TileMode.CLAMP
		);
	}
	
	@Override
	public Bitmap getDispalyImage(int width, int height)
	{
		try
		{
			// The ratio of output width to view width. For example, 600 on a 300-wide view gives
			// 2, used on both axes and for the corner radius.
			float scale = width / (float) getWidth();
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);

			// The mirror and scale steps below change this matrix in place and are reversed after
			// the draw.
			Matrix m = getImageMatrix();
		  
			// Flipping both axes about the center is the same as a 180-degree rotation.
			if (mIsHorizontalMirror && mIsVerticalMirror){
				m.postRotate(180.0f, getWidth() / 2, getHeight() / 2);
			}else{
				if(mIsHorizontalMirror){
					// A vertical flip followed by a 180-degree rotation equals a left-right flip
					// about the center.
					m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
					m.postRotate(180.0f, getWidth() / 2, getHeight() / 2);
				}
				 if(mIsVerticalMirror){
					m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
				 }
			}
			// Scaled about the origin, so view coordinates map onto the output size.
			m.postScale(scale, scale);

			Bitmap oriBmp = ((FastBitmapDrawable) getDrawable()).getBitmap();

			RectF frame = new RectF(padding, padding, width
					- padding, height - padding);
			
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);

			c.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			Path path = new Path();
			// For example, mradius 20 with scale 2 gives a 40-pixel corner.
			int radius_x=(int) (mradius * scale);
			path.addRoundRect(frame, radius_x, radius_x, Path.Direction.CW);
			// This opaque rounded shape acts as the mask for the next draw.
			c.drawPath(path, paint);

			// SRC_IN keeps bitmap pixels only where the mask was drawn, which gives the copy its
			// rounded corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(oriBmp, m, paint);
			
			// undo the scaling and mirroring applied to the view's matrix above
			m.postScale(1.0f / scale, 1.0f / scale);
			// Undone in reverse order: the scale first, then the mirrors. Each flip about the
			// center cancels itself when applied twice, and -180 cancels +180.
			if(mIsHorizontalMirror && mIsVerticalMirror){
				m.postRotate(-180.0f, getWidth() / 2, getHeight() / 2);
			}else{
			if(mIsHorizontalMirror){
				m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
				m.postRotate(180.0f, getWidth() / 2, getHeight() / 2);
			
			}
			if(mIsVerticalMirror){
				m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
			}
			}

			return bmp;
		}
		catch (Exception ex)
		{
			Log.e("aaa", ex.getMessage() + ex.getStackTrace().toString());
		}
		// On any exception the method returns null, and onDraw then skips the move listener.
		return null;
	}

	private int mradius = 0;
	private int padding=0;
	
	public void setRadius(int radius)
	{
		path = null;
		mradius = radius;
	}
	/**
	 * Unlike setRadius, this also invalidates, so the new radius shows at once.
	 */
	public void changeRadius(int radius)
	{
		path = null;
		mradius = radius;
		invalidate();
	}

	public Bitmap getMask()
	{
		return mMask;
	}

	public void setDrowRectangle(Boolean blnDrowRc)
	{
		isDrowRect = blnDrowRc;
		// Toggling the rectangle also resets the border colour to green.
		setlongclickEnable(false);
		invalidate();
	}
	public void setlongclickEnable(Boolean longclickEnable){
		this.longclickEnable=longclickEnable;
		invalidate();
		
	}

	public void setMask(Bitmap mask)
	{
		if (mMask != null && !mMask.isRecycled())
		{
			mMask = null;
		}
		mMask = mask;
	}

	public static interface OnCustomeClickListener
	{
		public void CustomeClick(int index);
	}

	public static interface OnCustomeLongClickListener
	{
		public void CustomeLongClick(int index);
	}

	int currentEvent;
	private int timer=0;
	
	/**
	 * The thread increments timer while keyUpDown is true, with no delay between passes. Once
	 * timer exceeds 2, the touch must still be down or unmoved and a long-click listener must be
	 * set. The thread then prepares a Looper on itself and sends code 10. Looper.loop then blocks
	 * the thread, so isMoved=false runs only if that loop ends. The method returns timer as it was
	 * when the thread started.
	 */
	private int keyUpDownListener(){
		new Thread() {
			public void run() {
				while (keyUpDown) {
					timer = timer + 1;
					Log.d("info", "timing:timer=" + timer + "  currentEvent" + currentEvent);
					if ((currentEvent == MotionEvent.ACTION_DOWN || !isMoved) && timer > 2) {
						if (mLongClickListener != null) {// 为长点击触发部分
							Looper.prepare();
							clickHandler.sendEmptyMessage(10);
							Looper.loop(); // 在这读取消息队列
							isMoved = false;
						}
					}
				}
			}
			
		}.start();

		return timer;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Kept in a field so the timer thread sees the latest action.
		currentEvent = event.getActionMasked();
		if (currentEvent == MotionEvent.ACTION_DOWN)
		{
			mLastMotionX = (int) event.getX();
			mLastMotionY = (int) event.getY();
			isMoved = false;
			clickHandler.sendEmptyMessage(0);
		}
		else if (currentEvent == MotionEvent.ACTION_MOVE)
			isMoved |= Math.abs(event.getX() - mLastMotionX) > TOUCH_SLOP || Math.abs(event.getY() - mLastMotionY) > TOUCH_SLOP;
		else if (currentEvent == MotionEvent.ACTION_UP || currentEvent == MotionEvent.ACTION_CANCEL)
			clickHandler.sendEmptyMessage(1);
		// The superclass still handles panning and zooming.
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		mFrame.set(0, 0, (right - left), (bottom - top));
		// Clearing path makes the outline rebuild for the new size.
		path = null;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Recomputed on every draw, so padding changes reach mFrame.
		mFrame.set(padding, padding, getWidth() - padding,
					  getHeight() - padding);

		if (mBmpShader != null)
		{
			// A copy, so the view's matrix is untouched. The mirror flips go into the shader's
			// local matrix so the image flips about the view center.
			Matrix m = new Matrix(getImageViewMatrix());
			if(mIsHorizontalMirror){
				m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
				m.postRotate(180.0f, getWidth() / 2, getHeight() / 2);
				}
				if(mIsVerticalMirror){
					m.postScale(1.0f, -1.0f, getWidth() / 2, getHeight() / 2);
				}
			mBmpShader.setLocalMatrix(m);
		}
		// The path is built only once. Later changes to size or padding apply only after path is
		// set to null, as setRadius, setIsUsingShadow, onLayout and ResetImageView do.
		if (path == null)
		{
			path = new Path();
			path.addRoundRect(mFrame, mradius, mradius, Path.Direction.CW);
		}
		mPaint.setAntiAlias(true);
		// The paint carries the image shader, so the image appears only inside the rounded
		// outline.
		canvas.drawPath(path, mPaint);
		if (isDrowRect)
		{
			Path pathrect = new Path();
			RectF rcFrame = new RectF();
			// The border starts at 3,3 and uses mFrame's size. For example, with padding 0 on a
			// 200x100 view it spans 3,3 to 197,97.
			rcFrame.set(3, 3, mFrame.width() - 3, mFrame.height() - 3);
			pathrect.addRoundRect(rcFrame, mradius, mradius, Path.Direction.CW);
			pathrect.close();
			Paint rcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			rcPaint.setStyle(Paint.Style.STROKE);
			rcPaint.setStrokeWidth(2);
			// Red after a long-click has fired, green otherwise.
			if(longclickEnable){
				rcPaint.setColor(0xffff0000);
				}else{
					rcPaint.setColor(0xff00ff00);
				}
			canvas.drawPath(pathrect, rcPaint);
		}
		
		// Each draw renders a full-size rounded copy for the move listener.
		Bitmap bmp = getDispalyImage(getWidth(), getHeight());
		if (mMoveListener != null && bmp != null)
			mMoveListener.onMove(bmp);
		
		if (mBmpShader != null)
		{
			Matrix m = new Matrix(getImageViewMatrix());
			if(mIsHorizontalMirror){
			 m.postScale(-1.0f, 1.0f, getWidth() / 2, getHeight() / 2);
			 m.postRotate(-180.0f, getWidth() / 2, getHeight() / 2);
			}
			if(mIsVerticalMirror){
				m.postScale(-1.0f, 1.0f, getWidth() / 2, getHeight() / 2);
			}
		}
	}

	/**
	 * A static helper that uses the same mask-then-SRC_IN method on an output sized like the
	 * input, with pixels as the corner radius.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void ResetImageView() {
		super.ResetImageView();
		
		mFrame = new RectF();
		
		padding = 0;
		// A fresh Paint drops the old shader and blur filter.
		mPaint = null;
		mMask = null;
		mBmpShader = null;
		path=null;
		isDrowRect=false;
		mradius=0;
		mIsUsingShadow=false;
		super.init();
		setFitToScreen(true);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mIsHorizontalMirror = false;
		mIsVerticalMirror = false;
		
	}
	
	public void setCustomeLongClickListener(OnCustomeLongClickListener listener)
	{
		mLongClickListener = listener;
	}

	public void PostTranslate(final float dx, final float dy)
	{
		// Pans the image by dx and dy.
		panBy(dx, dy);
	}

	public void Zoom(final float delta)
	{
		// The change is relative. For example, delta 1.5 at scale 2 zooms to 3.
		zoomTo(getScale() * delta);
	}
}
