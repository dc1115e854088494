package renroto.mirriormagicphoto.Crazysnap.Adapters;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the collage copies.
 */
public class Effects {

    /**
     * Gives the view a sepia colour filter. It is the view's filter, so it stays across later
     * setImageBitmap calls.
     */
    public static void applyEffect12(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // The image is made grey first, so the tint below acts on brightness alone.
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        // This scales red, green and blue to 1, 0.95 and 0.82 of the grey, which gives a brown
        // tone. Alpha is kept at 1.
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        // postConcat applies the tint after the greyscale.
        matrix.postConcat(tint);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
