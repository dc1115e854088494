/*
 * Copies the shared editor picture into a mutable ARGB bitmap, shows it, and clears pixels to
 * transparent along each finger drag. Each touch is mapped from view pixels to bitmap pixels
 * through the inverted image matrix, then drawn onto the copy with a clearing paint. Done writes
 * the copy back to ImageEditActivity.Edit_bit and returns RESULT_OK. Leaving any other way
 * finishes with no result, so the shared picture stays untouched.
 */
package renroto.mirriormagicphoto.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import renroto.mirriormagicphoto.R;

/**
 * Erases ImageEditActivity.Edit_bit to transparent where a finger drags. Done hands the erased
 * copy back; back leaves Edit_bit as it was.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    ImageView erase_image;
    TextView done;
    private Bitmap erase_bit;
    private Canvas canvas;
    private Paint paint;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        // A mutable ARGB_8888 copy, because the clear mode needs an alpha channel to write to; the
        // shared bitmap is not touched until Done.
        erase_bit = ImageEditActivity.Edit_bit.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erase_bit);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is in bitmap pixels, since touches are mapped into the bitmap first; a stroke
        // along row 20 clears rows 5 to 35.
        paint.setStrokeWidth(30);

        erase_image = (ImageView) findViewById(R.id.erase_image);
        erase_image.setImageBitmap(erase_bit);
        erase_image.setOnTouchListener(this);

        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch point in the bitmap's own pixels.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        erase_image.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);

        // Only a move draws; a down just records the start point below, so each stroke begins
        // where the finger landed.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            canvas.drawLine(lastX, lastY, point[0], point[1], paint);
            erase_image.invalidate();
        }
        lastX = point[0];
        lastY = point[1];
        // Returning true keeps the later events of this gesture coming to the listener.
        return true;
    }

    @Override
    public void onClick(View v) {
        ImageEditActivity.Edit_bit = erase_bit;
        setResult(RESULT_OK);
        finish();
    }
}
