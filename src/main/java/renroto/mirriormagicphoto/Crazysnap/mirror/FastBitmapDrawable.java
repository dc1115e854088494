/*
 * Wraps a bitmap as a Drawable that draws it at its top-left corner with no scaling of its own, so
 * the canvas or view matrix does all placement. Alpha and colour filter go to the shared paint and
 * take effect on the next draw.
 */
package renroto.mirriormagicphoto.Crazysnap.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A Drawable over one Bitmap, drawn at the bitmap's own size.
 */
public class FastBitmapDrawable extends Drawable implements IBitmapDrawable {

    protected Bitmap mBitmap;
    /**
     * Filtering smooths the bitmap when the canvas scales it.
     */
    protected Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
