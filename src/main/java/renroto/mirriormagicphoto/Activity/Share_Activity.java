/*
 * Shows the bitmap that the editor's save left in Glob.finalBitmap. On Share, it offers the saved
 * file at Glob.shareuri to other apps through a chooser holding a JPEG send intent.
 */
package renroto.mirriormagicphoto.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import renroto.mirriormagicphoto.Glob;
import renroto.mirriormagicphoto.R;

/**
 * Shows the picture that the editor saved and shares its file.
 */
public class Share_Activity extends AppCompatActivity implements View.OnClickListener {

    ImageView share_image;
    TextView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        share_image = (ImageView) findViewById(R.id.share_image);
        share_image.setImageBitmap(Glob.finalBitmap);

        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        // The stream is a file Uri built from the saved path, so the file must still exist when
        // the receiving app reads it.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
