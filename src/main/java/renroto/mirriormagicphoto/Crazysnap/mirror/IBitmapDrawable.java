package renroto.mirriormagicphoto.Crazysnap.mirror;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    //
    // This is implemented by Drawables which contain an Android Bitmap. This allows
    // generic Bitmap handling of different Drawable classes.
    //
    
    public Bitmap getBitmap();
    
}
