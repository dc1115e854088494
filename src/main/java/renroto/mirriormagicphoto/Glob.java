package renroto.mirriormagicphoto;

import android.graphics.Bitmap;

/**
 * What the screens hand on to each other.
 */
public class Glob {

    /** The picked photo that the editor starts from. */
    public static Bitmap bitmap;

    /** The picture that the editor saved last. */
    public static Bitmap finalBitmap;

    /** The path of the file that the editor saved last. */
    public static String shareuri;

    /** The folder under external storage that the editor saves to. */
    public static String Edit_Folder_name = "Mirror Photo";
}
