/*
 * Lets the user pick an image through a content chooser, decodes it into the shared static bitmaps
 * and shows it in the first of thirteen collage fragments. Next steps through the collages in a
 * loop, and Edit opens ImageEditActivity. Both buttons do nothing until a picture has been
 * decoded. The picked bitmap lives in originBitmap and Glob.bitmap, and collage holds the index of
 * the fragment shown in the container.
 */
package renroto.mirriormagicphoto.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_1;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_10;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_12;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_13;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_14;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_2;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_3;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_4;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_5;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_6;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_7;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_8;
import renroto.mirriormagicphoto.Crazysnap.fragment.Collage_9;
import renroto.mirriormagicphoto.Glob;
import renroto.mirriormagicphoto.R;

/**
 * The start: picks a photo, shows it in the mirror collages and opens the editor.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static Bitmap originBitmap;
    /**
     * Request code that onActivityResult matches to recognise the pick result.
     */
    private static final int PICK_IMAGE = 2;
    /**
     * Order of the collage cycle; Next wraps from the last entry back to index 0.
     */
    private static final Class<?>[] COLLAGES = {Collage_1.class, Collage_2.class, Collage_3.class,
            Collage_4.class, Collage_5.class, Collage_6.class, Collage_7.class, Collage_8.class,
            Collage_9.class, Collage_10.class, Collage_12.class, Collage_13.class, Collage_14.class};

    TextView gallery, next, edit;
    private int collage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gallery = (TextView) findViewById(R.id.gallery);
        gallery.setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        edit = (TextView) findViewById(R.id.edit);
        edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.next:
                if (originBitmap != null) {
                    // Wraps around: with 13 entries, index 12 goes back to 0.
                    collage = (collage + 1) % COLLAGES.length;
                    showCollage();
                }
                break;
            case R.id.edit:
                if (originBitmap != null) {
                    startActivity(new Intent(this, ImageEditActivity.class));
                }
                break;
        }
    }

    private void showCollage() {
        // The fragment is built by class name through its public no-argument constructor, then
        // swapped in for whatever fragment the container holds.
        Fragment fragment = Fragment.instantiate(this, COLLAGES[collage].getName());
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a content Uri.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picked = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // Yields null if the stream is not a decodable image. Any exception is only printed,
            // and in either case picked stays null, so the current picture is kept.
            picked = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picked != null) {
            originBitmap = picked;
            Glob.bitmap = picked;
            // A new picture restarts the cycle at the first collage.
            collage = 0;
            showCollage();
        }
    }
}
