/*
 * Takes the bitmap held in Glob.bitmap, crops and scales it into a working copy, and puts that
 * copy into every image view of sixteen mirror layouts. A tap on a layout thumbnail hides all
 * sixteen and shows one. Toolbar buttons open a bottom panel of layout or background thumbnails,
 * flip the working copy horizontally, start the eraser screen, or save. Saving draws the whole
 * root layout into a new bitmap, writes it as a JPEG under external storage, records the bitmap
 * and path in Glob, and opens the share screen. The shared state is Edit_bit and bit: bit is
 * rebuilt from Edit_bit on creation and after the eraser screen returns, and is replaced by its
 * mirror image on each flip.
 */
package renroto.mirriormagicphoto.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import renroto.mirriormagicphoto.Glob;
import renroto.mirriormagicphoto.MyTouch.MultiTouchListener;
import renroto.mirriormagicphoto.R;

/**
 * Handles every click itself in onClick, which dispatches on the view id; each clickable view
 * found in bindview registers this activity as its listener.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    HorizontalScrollView mirror_item,backgrounds;
    /**
     * Static, so other classes can reach it without an instance of this activity; it is set from
     * Glob.bitmap in onCreate and read by bitmap() each time the working copy is rebuilt.
     */
    public static Bitmap Edit_bit;
    ImageView mirror_1,mirror_2,mirror_3,mirror_4,mirror_5,mirror_6,mirror_7,mirror_8,mirror_9,
            mirror_10,mirror_11,mirror_12,mirror_13,mirror_14,mirror_15,mirror_16;
    ImageView imagef1_1,imagef1_2,imagef1_3,imagef1_4;
    ImageView imagef2_1,imagef2_2,imagef2_3;
    ImageView imagef3_1,imagef3_2,imagef3_3;
    ImageView imagef4_1,imagef4_2,imagef4_3;
    ImageView imagef5_1,imagef5_2,imagef5_3,imagef5_4;
    ImageView imagef6_1,imagef6_2,imagef6_3;
    ImageView imagef7_1,imagef7_2,imagef7_3,imagef7_4;
    ImageView imagef8_1,imagef8_2,imagef8_3,imagef8_4,imagef8_5;
    ImageView imagef9_1;
    ImageView imagef10_1,imagef10_2;
    ImageView imagef11_1,imagef11_2,imagef11_3,imagef11_4,imagef11_5;
    ImageView imagef12_1,imagef12_2,imagef12_3,imagef12_4,imagef12_5;
    ImageView imagef13_2,imagef13_1;
    ImageView imagef14_1,imagef14_2,imagef14_3,imagef14_4,imagef14_5;
    ImageView imagef15_1,imagef15_2,imagef15_3;
    ImageView imagef16_1,imagef16_2,imagef16_3,imagef16_4,imagef16_5;

    /**
     * Sixteen alternative mirror layouts; calllayoutvisibility hides them all so that a thumbnail
     * tap can then show exactly one.
     */
    RelativeLayout first_mirror,second_mirror,third_mirror,fourth_mirror,fifth_mirror
            ,six_mirror,seventh_mirror,eighth_mirror,nineth_mirror,ten_mirror,eleven_mirror,
            twelve_mirror,thirtheen_mirror,fourteen_mirror,fifthteen_mirror,sixteen_mirror;

    LinearLayout mirror,background;
    /**
     * bit is the working copy shown in every mirror image view; bit1 is its left-right mirror and
     * is recomputed whenever bit changes.
     */
    private Bitmap bit,bit1;
    /**
     * width and hight are the pixel size of Edit_bit; d_width and d_hight are the display size in
     * pixels.
     */
    private int width,hight,d_width,d_hight;

      RelativeLayout ZoomPan_Layout,rootRelative,bottom_item;
      ImageView bg_1, bg_2, bg_3, bg_4, bg_5, bg_6, bg_7, bg_8, bg_9, bg_10, bg_11, bg_12, bg_13,bg_14;
      ImageView background_image,close_zoom_pan;
      LinearLayout flip,save,eraser;
      int screenWidth, screenHeight;
    private InterstitialAd interstitialAdFB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Glob.bitmap must be set before this screen starts; if it is null, the getWidth call
        // below throws.
        Edit_bit= Glob.bitmap;

       // bindview must run before setBitmap, because setBitmap writes into the image views that
       // bindview looks up.
       bindview();

        width = Edit_bit.getWidth();
        hight = Edit_bit.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        d_width = displaymetrics.widthPixels;
        d_hight = displaymetrics.heightPixels;
        // The working copy is built first and its mirror second; the order matters because
        // prescale reads bit.
        bit = bitmap();
        bit1 = prescale(bit);
        setBitmap();

    }

    /**
     * Creates a bitmap 80% as wide and 70% as tall as Edit_bit, then draws Edit_bit scaled into a
     * rectangle 90% of its own size at the top-left corner, so the right and bottom of the scaled
     * image fall outside and are cut off. For a 1000 by 1000 source, the result is 800 by 700 and
     * the drawn image is 900 by 900, which loses 100 pixels on the right and 200 at the bottom.
     * The int casts truncate, so a source 1 pixel wide gives a width of 0 and createBitmap throws.
     */
    private Bitmap bitmap() {
        Bitmap bmap;
        bmap = Bitmap.createBitmap((int)(width * 0.8), (int) (hight *0.7), Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bmap);
        // A null source rectangle means the whole of Edit_bit is drawn.
        cc.drawBitmap(Edit_bit, null, new Rect(0, 0, (int)(width * 0.9), (int) (hight *0.9)), new Paint());
        return bmap;
    }

    /**
     * Returns a new bitmap of the same size that is b1 mirrored left to right; b1 itself is not
     * modified. Applying it twice restores the original orientation.
     */
    private Bitmap prescale(Bitmap b1) {

        Matrix mtx = new Matrix();
        mtx.preScale(-1.0f, 1.0f);

        // With filter false, pixels are copied without smoothing, which loses nothing for an exact
        // one-to-one flip.
        Bitmap yourFlippedBitmap = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), mtx,false);

        // DENSITY_DEFAULT is the baseline density, 160. Bitmaps drawn through density-aware paths
        // are then scaled as if they were mdpi.
        yourFlippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        return yourFlippedBitmap;
    }

    /**
     * Looks up every view from the layout set in onCreate. It registers this activity as the click
     * listener for the toolbar buttons, the sixteen layout thumbnails, the fourteen background
     * thumbnails and the close button. The mirror layouts and their image views are only stored,
     * not made clickable.
     */
    private void bindview() {

        rootRelative= (RelativeLayout) findViewById(R.id.rootRelative);

        close_zoom_pan = (ImageView) findViewById(R.id.close_zoom_pan);
        close_zoom_pan.setOnClickListener(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ZoomPan_Layout = (RelativeLayout) findViewById(R.id.ZoomPan_Layout);
        // Touches on this layout go to a new MultiTouchListener, not to onClick.
        ZoomPan_Layout.setOnTouchListener(new MultiTouchListener());


        background_image = (ImageView) findViewById(R.id.background_image);

        eraser = (LinearLayout) findViewById(R.id.eraser);
        eraser.setOnClickListener(this);

        flip = (LinearLayout) findViewById(R.id.flip);
        flip.setOnClickListener(this);

        background= (LinearLayout) findViewById(R.id.background);
        background.setOnClickListener(this);

        mirror = (LinearLayout) findViewById(R.id.mirror);
        mirror.setOnClickListener(this);

        save= (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);


//          first_mirror
        
        first_mirror= (RelativeLayout) findViewById(R.id.first_mirror);
        imagef1_1 =(ImageView) findViewById(R.id.imagef1_1);
        imagef1_2 =(ImageView) findViewById(R.id.imagef1_2);
        imagef1_3 =(ImageView) findViewById(R.id.imagef1_3);
        imagef1_4 =(ImageView) findViewById(R.id.imagef1_4);

        
//        second_mirror  

        second_mirror = (RelativeLayout) findViewById(R.id.second_mirror);
        imagef2_1 = (ImageView) findViewById(R.id.imagef2_1);
        imagef2_2 = (ImageView) findViewById(R.id.imagef2_2);
        imagef2_3 = (ImageView) findViewById(R.id.imagef2_3);

        
//        third_mirror               
        
        third_mirror = (RelativeLayout) findViewById(R.id.third_mirror);
        imagef3_1 = (ImageView) findViewById(R.id.imagef3_1);
        imagef3_2 = (ImageView) findViewById(R.id.imagef3_2);
        imagef3_3 = (ImageView) findViewById(R.id.imagef3_3);

        
//        fourth_mirror

        fourth_mirror = (RelativeLayout) findViewById(R.id.fourth_mirror);
        imagef4_1 = (ImageView) findViewById(R.id.imagef4_1);
        imagef4_2 = (ImageView) findViewById(R.id.imagef4_2);
        imagef4_3 = (ImageView) findViewById(R.id.imagef4_3);

        
//        fifth_mirror          

        fifth_mirror = (RelativeLayout) findViewById(R.id.fifth_mirror);
        imagef5_1 = (ImageView) findViewById(R.id.imagef5_1);
        imagef5_2 = (ImageView) findViewById(R.id.imagef5_2);
        imagef5_3 = (ImageView) findViewById(R.id.imagef5_3);
        imagef5_4 = (ImageView) findViewById(R.id.imagef5_4);

        
//               six_mirror

        six_mirror = (RelativeLayout) findViewById(R.id.six_mirror);
        imagef6_1 = (ImageView) findViewById(R.id.imagef6_1);
        imagef6_2 = (ImageView) findViewById(R.id.imagef6_2);
        imagef6_3 = (ImageView) findViewById(R.id.imagef6_3);

        
//    seventh_mirror    

        seventh_mirror = (RelativeLayout) findViewById(R.id.seventh_mirror);
        imagef7_1 = (ImageView) findViewById(R.id.imagef7_1);
        imagef7_2= (ImageView) findViewById(R.id.imagef7_2);
        imagef7_3 = (ImageView) findViewById(R.id.imagef7_3);
        imagef7_4 = (ImageView) findViewById(R.id.imagef7_4);


//eighth_mirror


        eighth_mirror = (RelativeLayout) findViewById(R.id.eighth_mirror);
        imagef8_1 = (ImageView) findViewById(R.id.imagef8_1);
        imagef8_2 = (ImageView) findViewById(R.id.imagef8_2);
        imagef8_3 = (ImageView) findViewById(R.id.imagef8_3);
        imagef8_4 = (ImageView) findViewById(R.id.imagef8_4);
        imagef8_5 = (ImageView) findViewById(R.id.imagef8_5);

    
//nineth_mirror

        nineth_mirror = (RelativeLayout) findViewById(R.id.nineth_mirror);
        imagef9_1 = (ImageView) findViewById(R.id.imagef9_1);
       
// ten_mirror
        
      ten_mirror = (RelativeLayout) findViewById(R.id.ten_mirror);
      imagef10_1 = (ImageView) findViewById(R.id.imagef10_1);
      imagef10_2 = (ImageView) findViewById(R.id.imagef10_2);
       
// eleven_mirror
        
      eleven_mirror = (RelativeLayout) findViewById(R.id.eleven_mirror);
      imagef11_1 = (ImageView) findViewById(R.id.imagef11_1);
      imagef11_2 = (ImageView) findViewById(R.id.imagef11_2);
      imagef11_3 = (ImageView) findViewById(R.id.imagef11_3);
      imagef11_4 = (ImageView) findViewById(R.id.imagef11_4);
      imagef11_5 = (ImageView) findViewById(R.id.imagef11_5);

// twelve_mirror        
        
        twelve_mirror = (RelativeLayout) findViewById(R.id.twelve_mirror);
        imagef12_1 = (ImageView) findViewById(R.id.imagef12_1);
        imagef12_2 = (ImageView) findViewById(R.id.imagef12_2);
        imagef12_3 = (ImageView) findViewById(R.id.imagef12_3);
        imagef12_4 = (ImageView) findViewById(R.id.imagef12_4);
        imagef12_5 = (ImageView) findViewById(R.id.imagef12_5);
        
//thirtheen_mirror        
        
         thirtheen_mirror = (RelativeLayout) findViewById(R.id.thirtheen_mirror);
         imagef13_1 = (ImageView) findViewById(R.id.imagef13_1);
         imagef13_2 = (ImageView) findViewById(R.id.imagef13_2);

//fourteen_mirror        
        
        fourteen_mirror = (RelativeLayout) findViewById(R.id.fourteen_mirror);
        imagef14_1 = (ImageView) findViewById(R.id.imagef14_1);
        imagef14_2 = (ImageView) findViewById(R.id.imagef14_2);
        imagef14_3 = (ImageView) findViewById(R.id.imagef14_3);
        imagef14_4 = (ImageView) findViewById(R.id.imagef14_4);
        imagef14_5 = (ImageView) findViewById(R.id.imagef14_5);
        
//fifthteen_mirror        
        
        fifthteen_mirror = (RelativeLayout) findViewById(R.id.fifthteen_mirror);
        imagef15_1 = (ImageView) findViewById(R.id.imagef15_1);
        imagef15_2 = (ImageView) findViewById(R.id.imagef15_2);
        imagef15_3 = (ImageView) findViewById(R.id.imagef15_3);

//sixteen_mirror
        
        sixteen_mirror = (RelativeLayout) findViewById(R.id.sixteen_mirror);
        imagef16_1 = (ImageView) findViewById(R.id.imagef16_1);
        imagef16_2 = (ImageView) findViewById(R.id.imagef16_2);
        imagef16_3 = (ImageView) findViewById(R.id.imagef16_3);
        imagef16_4 = (ImageView) findViewById(R.id.imagef16_4);
        imagef16_5 = (ImageView) findViewById(R.id.imagef16_5);

//      xml bottom item
        bottom_item = (RelativeLayout) findViewById(R.id.bottom_item);
        mirror_item = (HorizontalScrollView) findViewById(R.id.mirror_item);
        backgrounds = (HorizontalScrollView) findViewById(R.id.backgrounds);

        mirror_1 = (ImageView) findViewById(R.id.mirror_1);
        mirror_1.setOnClickListener(this);
        mirror_2 = (ImageView) findViewById(R.id.mirror_2);
        mirror_2.setOnClickListener(this);
        mirror_3 = (ImageView) findViewById(R.id.mirror_3);
        mirror_3.setOnClickListener(this);
         mirror_4 = (ImageView) findViewById(R.id.mirror_4);
        mirror_4.setOnClickListener(this);
         mirror_5 = (ImageView) findViewById(R.id.mirror_5);
        mirror_5.setOnClickListener(this);
         mirror_6 = (ImageView) findViewById(R.id.mirror_6);
        mirror_6.setOnClickListener(this);
          mirror_7 = (ImageView) findViewById(R.id.mirror_7);
        mirror_7.setOnClickListener(this);
         mirror_8 = (ImageView) findViewById(R.id.mirror_8);
        mirror_8.setOnClickListener(this);
         mirror_9 = (ImageView) findViewById(R.id.mirror_9);
        mirror_9.setOnClickListener(this);
         mirror_10 = (ImageView) findViewById(R.id.mirror_10);
        mirror_10.setOnClickListener(this);
         mirror_11 = (ImageView) findViewById(R.id.mirror_11);
        mirror_11.setOnClickListener(this);
         mirror_12 = (ImageView) findViewById(R.id.mirror_12);
        mirror_12.setOnClickListener(this);
          mirror_13 = (ImageView) findViewById(R.id.mirror_13);
        mirror_13.setOnClickListener(this);
           mirror_14 = (ImageView) findViewById(R.id.mirror_14);
        mirror_14.setOnClickListener(this);
         mirror_15 = (ImageView) findViewById(R.id.mirror_15);
        mirror_15.setOnClickListener(this);
         mirror_16 = (ImageView) findViewById(R.id.mirror_16);
        mirror_16.setOnClickListener(this);
        
        bg_1 = (ImageView) findViewById(R.id.bg_1);
        bg_1.setOnClickListener(this);
         bg_2 = (ImageView) findViewById(R.id.bg_2);
        bg_2.setOnClickListener(this);
         bg_3 = (ImageView) findViewById(R.id.bg_3);
        bg_3.setOnClickListener(this);
         bg_4 = (ImageView) findViewById(R.id.bg_4);
        bg_4.setOnClickListener(this);
         bg_5 = (ImageView) findViewById(R.id.bg_5);
        bg_5.setOnClickListener(this);
         bg_6 = (ImageView) findViewById(R.id.bg_6);
        bg_6.setOnClickListener(this);
         bg_7 = (ImageView) findViewById(R.id.bg_7);
        bg_7.setOnClickListener(this);
         bg_8= (ImageView) findViewById(R.id.bg_8);
        bg_8.setOnClickListener(this);
         bg_9= (ImageView) findViewById(R.id.bg_9);
        bg_9.setOnClickListener(this);
         bg_10 = (ImageView) findViewById(R.id.bg_10);
        bg_10.setOnClickListener(this);
         bg_11 = (ImageView) findViewById(R.id.bg_11);
        bg_11.setOnClickListener(this);
         bg_12 = (ImageView) findViewById(R.id.bg_12);
        bg_12.setOnClickListener(this);
          bg_13 = (ImageView) findViewById(R.id.bg_13);
        bg_13.setOnClickListener(this);
           bg_14 = (ImageView) findViewById(R.id.bg_14);
        bg_14.setOnClickListener(this);
        
    }




    /**
     * Puts the same bit into every image view of all sixteen layouts, so whichever layout is
     * visible shows the current working copy. It must be called again whenever bit is replaced, as
     * the flip button and onActivityResult do.
     */
    public void setBitmap() {

//      first_mirror
        
        imagef1_1.setImageBitmap(bit);
        imagef1_2.setImageBitmap(bit);
        imagef1_3.setImageBitmap(bit);
        imagef1_4.setImageBitmap(bit);
        
//        second_mirror
        
        imagef2_1.setImageBitmap(bit);
        imagef2_2.setImageBitmap(bit);
        imagef2_3.setImageBitmap(bit);
        
//        third_mirror
        
        imagef3_1.setImageBitmap(bit);
        imagef3_2.setImageBitmap(bit);
        imagef3_3.setImageBitmap(bit);
            
//        fourth_mirror
        
        imagef4_1.setImageBitmap(bit);
        imagef4_2.setImageBitmap(bit);
        imagef4_3.setImageBitmap(bit);
        
//        fifth_mirror
        
        imagef5_1.setImageBitmap(bit);
		imagef5_2.setImageBitmap(bit);
		imagef5_3.setImageBitmap(bit);
		imagef5_4.setImageBitmap(bit);
		
//               six_mirror
		
		imagef6_1.setImageBitmap(bit);
		imagef6_2.setImageBitmap(bit);
		imagef6_3.setImageBitmap(bit);
		
//    seventh_mirror
		
		imagef7_1.setImageBitmap(bit);
		imagef7_2.setImageBitmap(bit);
		imagef7_3.setImageBitmap(bit);
		imagef7_4.setImageBitmap(bit);

//     	    eighth_mirror
		
		imagef8_1.setImageBitmap(bit);
		imagef8_2.setImageBitmap(bit);
		imagef8_3.setImageBitmap(bit);
		imagef8_4.setImageBitmap(bit);
		imagef8_5.setImageBitmap(bit);

//        nineth_mirror
		
		imagef9_1.setImageBitmap(bit);

//        ten_mirror

		  imagef10_1.setImageBitmap(bit);
		  imagef10_2.setImageBitmap(bit);

//        eleven_mirror

            imagef11_1.setImageBitmap(bit);
            imagef11_2.setImageBitmap(bit);
            imagef11_3.setImageBitmap(bit);
            imagef11_4.setImageBitmap(bit);
            imagef11_5.setImageBitmap(bit);

//        twelve_mirror

             imagef12_1.setImageBitmap(bit);
             imagef12_2.setImageBitmap(bit);
             imagef12_3.setImageBitmap(bit);
             imagef12_4.setImageBitmap(bit);
             imagef12_5.setImageBitmap(bit);

//       thirtheen_mirror
  
                imagef13_1.setImageBitmap(bit);
                imagef13_2.setImageBitmap(bit);

//      fourteen_mirror

              imagef14_1.setImageBitmap(bit);
              imagef14_2.setImageBitmap(bit);
              imagef14_3.setImageBitmap(bit);
              imagef14_4.setImageBitmap(bit);
              imagef14_5.setImageBitmap(bit);

//      fifthteen_mirror

                imagef15_1.setImageBitmap(bit);
                imagef15_2.setImageBitmap(bit);
                imagef15_3.setImageBitmap(bit);

//       sixteen_mirror

                imagef16_1.setImageBitmap(bit);
                imagef16_2.setImageBitmap(bit);
                imagef16_3.setImageBitmap(bit);
                imagef16_4.setImageBitmap(bit);
                imagef16_5.setImageBitmap(bit);



                // The int form of setAlpha sets image alpha on a 0 to 255 scale: 240 draws at
                // about 94% opacity and 210 at about 82%. Only the fourteenth layout's views after
                // the first are faded.
                imagef14_2.setAlpha(240);
        imagef14_3.setAlpha(240);
        imagef14_4.setAlpha(210);
        imagef14_5.setAlpha(210);

    }

    /**
     * Toolbar actions call callvisibility first, so any open thumbnail panel closes. Layout
     * thumbnails call calllayoutvisibility, so only the chosen mirror layout stays visible.
     * Background thumbnails only swap the drawable and leave the panel open for further picks.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.eraser:
                callvisibility();
                Intent eraser = new Intent(this,EraseActivity.class);
                // Request code 1 is the value onActivityResult matches to rebuild the working
                // copy.
                startActivityForResult(eraser, 1);

                break;
            case R.id.flip:
                callvisibility();
                // Each tap mirrors both copies again, so two taps restore the first orientation,
                // and bit1 stays the mirror of the new bit.
                bit = prescale(bit);
                bit1 = prescale(bit1);
                setBitmap();

                break;

            case R.id.background:
                callvisibility();
                // Opening a panel shows the shared bottom container and one scroll strip inside
                // it; the other strip stays hidden after callvisibility.
                bottom_item.setVisibility(View.VISIBLE);
                backgrounds.setVisibility(View.VISIBLE);

                break;

            case R.id.save:
                callvisibility();
                create_Save_Image();
                break;

            case R.id.mirror:
                callvisibility();
                bottom_item.setVisibility(View.VISIBLE);
                mirror_item.setVisibility(View.VISIBLE);

                break;

//mirror
            
            case R.id.mirror_1:
                calllayoutvisibility();
            	first_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_2:
            	calllayoutvisibility();
                second_mirror.setVisibility(View.VISIBLE);

                break;                
                
            case R.id.mirror_3:
            	calllayoutvisibility();
                third_mirror.setVisibility(View.VISIBLE);

                break;               
                
            case R.id.mirror_4:
            	calllayoutvisibility();
                fourth_mirror.setVisibility(View.VISIBLE);

                break;              
                
            case R.id.mirror_5:
            	calllayoutvisibility();
                fifth_mirror.setVisibility(View.VISIBLE);

                break;              
                
            case R.id.mirror_6:
            	calllayoutvisibility(); 
                six_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_7:
                calllayoutvisibility();
            	seventh_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_8:
            	calllayoutvisibility();
                eighth_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_9:
            	calllayoutvisibility();
                nineth_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_10:
            	calllayoutvisibility();
                ten_mirror.setVisibility(View.VISIBLE);

                break; 
                
                
            case R.id.mirror_11:
                calllayoutvisibility();
            	eleven_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_12:
            	calllayoutvisibility();
                twelve_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_13:
            	calllayoutvisibility();
                thirtheen_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_14:
            	calllayoutvisibility();
                fourteen_mirror.setVisibility(View.VISIBLE);

                break; 
                
                
            case R.id.mirror_15:
                calllayoutvisibility();
            	fifthteen_mirror.setVisibility(View.VISIBLE);

                break;
                
            case R.id.mirror_16:
            	calllayoutvisibility();
                sixteen_mirror.setVisibility(View.VISIBLE);

                break;
              
            case R.id.bg_1:
                background_image.setImageResource(R.drawable.bg_1);
                break;
            case R.id.bg_2:
                background_image.setImageResource(R.drawable.bg_2);
                break;
            case R.id.bg_3:
                background_image.setImageResource(R.drawable.bg_3);
                break;
            case R.id.bg_4:
                background_image.setImageResource(R.drawable.bg_4);
                break;
            case R.id.bg_5:
                background_image.setImageResource(R.drawable.bg_5);
                break;
            case R.id.bg_6:
                background_image.setImageResource(R.drawable.bg_6);
                break;
            case R.id.bg_7:
                background_image.setImageResource(R.drawable.bg_7);
                break;
            case R.id.bg_8:
                background_image.setImageResource(R.drawable.bg_8);
                break;
            case R.id.bg_9:
                background_image.setImageResource(R.drawable.bg_9);
                break;
            case R.id.bg_10:
                background_image.setImageResource(R.drawable.bg_10);
                break;
            case R.id.bg_11:
                background_image.setImageResource(R.drawable.bg_11);
                break;
            case R.id.bg_12:
                background_image.setImageResource(R.drawable.bg_12);
                break;
            case R.id.bg_13:
                background_image.setImageResource(R.drawable.bg_13);
                break;
            case R.id.bg_14:
                background_image.setImageResource(R.drawable.bg_14);
                break;

            // This hides only the close button itself; nothing else in the zoom layout changes.
            case R.id.close_zoom_pan :
                close_zoom_pan.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Capture, write and share run in this order. The capture is stored in Glob.finalBitmap before
     * Share_Activity starts, and the file path is placed in Glob.shareuri. The ad is shown only
     * after the share screen has been launched. A failed write shows a message and stops there.
     */
    private void create_Save_Image() {

        // getbitmap uses the current width and height of rootRelative, so the view must already
        // have been laid out.
        Glob.finalBitmap = getbitmap(rootRelative);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share =new Intent(ImageEditActivity.this, Share_Activity.class);
        startActivity(share);
        showFBInterstitial();

    }

    /**
     * Draws the view and all its children into a new ARGB bitmap of the view's current size. A
     * view that has not been laid out has a width or height of zero, and createBitmap throws on
     * that.
     */
    private Bitmap getbitmap(View rootRelative) {
        Bitmap bitmap = Bitmap.createBitmap(rootRelative.getWidth(), rootRelative.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootRelative.draw(canvas);
        return bitmap;
    }

    /****************************************
     * Function to save final bitmap to SDCard
     *******************************************/
    private boolean saveImage(Bitmap finalBitmap) {

        // Writes finalBitmap as a JPEG at quality 100 into the Glob.Edit_Folder_name folder under
        // the external storage root. It returns true only when the open, compress, flush and close
        // all finish without an exception.
        Log.v("TAG", "saveImageInCache is called");
        File filepath = Environment.getExternalStorageDirectory();
        File dir = new File(filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        // mkdirs also creates any missing parent folders, and its result is ignored. If the folder
        // cannot be made, opening the stream below throws and the method returns false.
        dir.mkdirs();
        // Names follow year, month, day, an underscore, then hour, minute and second in local
        // time, so they sort by save time. Two saves within the same second get the same name, and
        // the later one replaces the earlier file.
        String FileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, FileName);
        String _uri = "file://" + filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + FileName;
        // Glob.shareuri gets a plain path with no file scheme, and it is set before the write, so
        // it holds the path even when the write fails. The file-scheme form in _uri is only
        // logged.
        Glob.shareuri = filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + FileName;
        Log.d("cache uri=", _uri);
        try {
            OutputStream fOut = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Asks the media scanner to index the new file so that gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            // A failure is printed to the log and reported to the caller, which opens no share
            // screen.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hides the bottom container and both thumbnail strips; callers then show again only the
     * pieces they need.
     */
    public void callvisibility() {
        bottom_item.setVisibility(View.GONE);
        mirror_item.setVisibility(View.GONE);
        backgrounds.setVisibility(View.GONE);
    }
    /**
     * Hides all sixteen layouts; each thumbnail case in onClick then shows its own.
     */
    public void calllayoutvisibility() {
    	first_mirror.setVisibility(View.GONE);
        second_mirror.setVisibility(View.GONE);
        third_mirror.setVisibility(View.GONE);
        fourth_mirror.setVisibility(View.GONE);
        fifth_mirror.setVisibility(View.GONE);
        six_mirror.setVisibility(View.GONE);
        seventh_mirror.setVisibility(View.GONE);
        eighth_mirror.setVisibility(View.GONE);
        nineth_mirror.setVisibility(View.GONE);
        ten_mirror.setVisibility(View.GONE);
        eleven_mirror.setVisibility(View.GONE);
        twelve_mirror.setVisibility(View.GONE);
        thirtheen_mirror.setVisibility(View.GONE);
        fourteen_mirror.setVisibility(View.GONE);
        fifthteen_mirror.setVisibility(View.GONE);
        sixteen_mirror.setVisibility(View.GONE);
     
    }

    /**
     * Acts only on request code 1, the eraser screen, and does so for any result code. It rebuilds
     * bit from Edit_bit, so earlier flips are dropped and the unflipped crop is shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 1:
                bit = bitmap();
                bit1 = prescale(bit);
                setBitmap();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Creates a new interstitial with the placement id from resources and starts loading it. Every
     * listener callback is empty, so a load error does nothing, and isAdLoaded simply stays false.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(ImageEditActivity.this, getResources().getString(R.string.fb_interstitial1));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAdFB.setAdListener(interstitialAdListener);

        interstitialAdFB.loadAd();
    }
    /**
     * Shows the ad only after it has finished loading; otherwise it does nothing, so saving never
     * waits for the ad.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate requests a new ad each time the screen comes back,
        // for example after the share screen closes, and the new object replaces the previous one.
        loadFBInterstitialAd();
    }
}
