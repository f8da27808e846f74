/*
 * Lets the user draw freehand strokes over an attached image and hands the edited bitmap back
 * through the event bus. onCreate reads the file details from the launching intent, starts
 * AsyncTaskLoadImage to decode the image off the main thread, and wires up the clear, pen size,
 * pen color, save and cancel controls. When loading finishes, onPostExecute keeps the decoded
 * image as originalBitmap, copies it into the mutable workingBitmap and wraps that in canvas. The
 * touch listener then draws on canvas through the shared strokePath and paint. Touches and saves
 * are ignored until an image has loaded, and save posts a TransferAttachedFileListEvent carrying
 * workingBitmap before closing the activity.
 */
package com.alnodor.v4.common.AttachedFiles.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import com.thebluealliance.spectrum.SpectrumDialog;

public class DrawOverImageActivity extends AppCompatActivity{

    /**
     * onActivityResult compares against the literal 1, not this field, because its own parameter
     * has the same name.
     */
    final int requestCode = 1;

    Uri fileUri;
    ImageView scratchPad;
    ImageView rectImage;
    String filePath;
    /**
     * Last accepted touch point in bitmap coordinates; extendStroke moves it only after the finger
     * has travelled at least 4 pixels on either axis.
     */
    float lastX, lastY;
    TextView saveButton;
    TextView clearButton;
    TextView penColorButton;
    SeekBar penSizeSeekBar;


    String uuid;
    String fileName;
    String mimeType;

    AttachedFileDetails attachedFile;

    //Bitmap for the original image that is being displayed
    Bitmap originalBitmap;

    //Working bitmap that is mutable
    Bitmap workingBitmap;

    //Needed to draw a path on the working bitmap (above)
    Canvas canvas;

    //Define a paint for drawing on the scratchpad image view
    Paint paint;

    /**
     * One path is reused for every stroke and reset by startStroke, so earlier strokes survive
     * only as pixels already painted into workingBitmap.
     */
    private Path strokePath;

    //Default pen color
    int penColor = Color.BLACK;
    /**
     * Stroke width in bitmap pixels, replaced by the seek bar's progress whenever that changes.
     */
    int penWidth = 10;

    String displayName;
    String callerTag;

    Toolbar toolbar;
    /**
     * Save taps closer together than this are ignored, so a quick double tap cannot post the
     * result twice.
     */
    private static final long MIN_INTERVAL = 1000; //ms
    private long lastClickTime = 0;


    /**
     * Posts the bitmap with the file's name, uuid and mime type plus a freshly generated random
     * uuid, then closes the activity. For the GalleryViewActivity caller, finish is also called
     * before posting. A null callerTag throws inside the try, the exception is swallowed, and
     * posting still goes ahead.
     */
    private void publishResult( Bitmap bitmap)
    {
        try{
            if( callerTag.equals( "GalleryViewActivity" ) ){
                finish();
            }
        }catch(Exception e){

        }

        AndroidBusProvider.getInstance().post( new TransferAttachedFileListEvent( bitmap, fileName, uuid, mimeType, UUID.randomUUID().toString() ));
        finish();
    }

    /**
     * Only a confirmed choice updates penColor and the swatch. The new color reaches paint on the
     * next touch event, which sets it before drawing.
     */
    private void showColorPicker(){
        new SpectrumDialog.Builder( this )
                .setColors( R.array.androidcolors )
                .setSelectedColorRes( R.color.white )
                .setDismissOnColorSelected( true )
                .setFixedColumnCount(4)
                .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(boolean positiveResult, int color) {
                        if (positiveResult) {
                            penColor = color;
                            rectImage.setBackgroundColor(color);
                        }
                    }
                }).build().show(getSupportFragmentManager(), "dialog_demo_4");
    }

    /**
     * Adds a quadratic segment with the previous point as control point, ending at the midpoint
     * between the previous and current points, which smooths the line. For example, lastX=10,
     * lastY=10 and a move to (20, 14) pass the 4-pixel test and curve toward (15, 12). Moves under
     * 4 pixels on both axes leave the path unchanged but still redraw it.
     */
    private void extendStroke(float x, float y) {
        float dX = Math.abs(x - lastX);
        float dY = Math.abs(y - lastY);

        if (dX >= 4 || dY >= 4) {
            strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);

            lastX = x;
            lastY = y;
        }

        //You can draw the path to a canvas,
        //as we are now, or you can store the path.
        canvas.drawPath(strokePath, paint);
    }

    /**
     * Resetting strokePath keeps earlier strokes from being redrawn. The recorded start point is
     * what extendStroke measures the first move against.
     */
    private void startStroke(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);

        lastX = x;
        lastY = y;

        //Make sure we draw a small point if they just tap
        canvas.drawPath(strokePath, paint);
    }

    /**
     * A straight line to the last accepted point closes the gap left because each quadratic
     * segment stops at a midpoint.
     */
    private void endStroke() {
        strokePath.lineTo(lastX, lastY);
        canvas.drawPath(strokePath, paint);
    }

    /**
     * Builds a fresh Paint each time. It is called at startup and on every seek bar change, so a
     * width change applies from the next path drawn.
     */
    public void updatePaint() {
        //Define a paint for drawing on the scratchpad image view
        paint  = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(penColor);
        paint.setStrokeWidth(penWidth);
    }

    /**
     * Logs a draw_over_image event tagged with the stored client and user ids; it runs only after
     * a save that had a bitmap to publish.
     */
    void logDrawAnalytics(){
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = ((App)this.getApplication()).getDefaultTracker();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "image");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        params.putString("client_id", GeneralMethods.getPreferenceString( this, "clientId" ));
        params.putString("user_id", GeneralMethods.getPreferenceString( this, "userId" ));
        mFirebaseAnalytics.logEvent("draw_over_image", params);
    }

    /**
     * Load image from URI and store in a Bitmap
     * @param selectedImage
     * @return
     */
    public Bitmap loadBitmap(Uri selectedImage) throws FileNotFoundException, IOException {

        //Read the dimensions of the image on disk
        BitmapFactory.Options outDimens = new BitmapFactory.Options();
        outDimens.inJustDecodeBounds = true;
        InputStream is = null;
        Bitmap b = null;
        outDimens.inSampleSize             = GeneralMethods.calculateInSampleSize(outDimens, outDimens.outWidth / 2, outDimens.outHeight / 2);
        outDimens.inDither                 = true;
        outDimens.inPreferredConfig        = Bitmap.Config.ARGB_8888;
        outDimens.inJustDecodeBounds = false;
        is = getContentResolver().openInputStream(selectedImage);
        // Opening through the content resolver lets the Uri be a content or file Uri; the result
        // is decoded as a full-colour ARGB_8888 bitmap.
        b  = BitmapFactory.decodeStream(is, null, outDimens);
        is.close();

        return b;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a request with code 1 returns OK, the image is reloaded from filePath and
        // workingBitmap and canvas are replaced. originalBitmap is left untouched, so clear still
        // restores the image from the first load.
        if(resultCode == RESULT_OK && requestCode == 1) {
            fileUri = Uri.parse(filePath);

            try {
                Bitmap b = null;

                b = loadBitmap(fileUri);

                //Make an image mutable
                try {
                    //Copy bitmap and store as a mutable bitmap
                    workingBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                //Prepare to draw on the bitmap
                canvas = new Canvas(workingBitmap);
                // Drawing the source onto its own copy leaves the pixels unchanged; from here on,
                // canvas targets workingBitmap.
                canvas.drawBitmap(b, 0, 0, null);

            } catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_over_imageview_layout);

        scratchPad = (ImageView) findViewById(R.id.scratch_pad);
        rectImage = (ImageView) findViewById(R.id.rectimage);
        saveButton = (TextView) findViewById(R.id.save_button);
        clearButton = (TextView) findViewById(R.id.clear_button);
        penColorButton = (TextView) findViewById(R.id.pen_color_button);
        penSizeSeekBar = (SeekBar) findViewById(R.id.pen_size_seekbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The path is read from the extra whose key is the root directory constant itself, and it
        // is the path loaded when the local copy exists.
        filePath = getIntent().getStringExtra(DBModel.Files.rootDirectory);
        uuid = getIntent().getStringExtra("uuid");
        fileName = getIntent().getStringExtra("filename");
        mimeType = getIntent().getStringExtra("mime_type");
        callerTag = getIntent().getStringExtra("TAG");
        attachedFile = getIntent().getParcelableExtra("obj");


        AsyncTaskLoadImage loadImage = new AsyncTaskLoadImage();
        // The local copy is looked for under the root directory as uuid plus file type; for uuid
        // abc and type jpg that is rootDirectory/abc.jpg.
        String remoteFileName = attachedFile.getUuid() + "." + attachedFile.getFiletype();
        Uri fullFileNameUri = Uri.parse(DBModel.Files.rootDirectory + "/" + remoteFileName);

        // If that file exists, the intent's filePath is loaded; otherwise the attached file's own
        // filepath is loaded if it is non-empty. If neither applies, no image loads and drawing
        // stays disabled. Exceptions in this block are swallowed.
        try{
            File imageFile = new File( fullFileNameUri.getPath() );
            if( imageFile.exists() ){
                loadImage.execute(filePath);
            }
            else{
                if( !DBHelper.nullToEmpty( attachedFile.getFilepath() ).equals( "" ) ){
                    loadImage.execute(attachedFile.getFilepath());
                }
            }
        }catch(Exception e){
        }


        displayName = getIntent().getStringExtra("name");

        //Define a paint for drawing on the scratchpad image view
        updatePaint();

        clearButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canvas stays null until the image has loaded, so clear does nothing before then;
                // afterwards it paints originalBitmap over every stroke.
                if (DrawOverImageActivity.this.canvas != null) {
                    //Clear/clean the screen
                    //By copying the original back to the working screen bitmap
                    DrawOverImageActivity.this.canvas.drawBitmap( DrawOverImageActivity.this.originalBitmap, 0, 0, null);

                    //Tell the imageview that it needs to refresh
                    DrawOverImageActivity.this.scratchPad.invalidate();
                }
            }
        });

        penSizeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the stroke width, so a progress of 0 gives
                // Android's hairline stroke.
                penWidth = progress;

                updatePaint();
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar) {
                //Will be called when tracking starts
            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar) {
                //Will be called when tracking stops
            }
        } );

        // The path must exist before any touch event reaches startStroke.
        this.strokePath = new Path();

        fileUri = Uri.parse(filePath);

        penColorButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                showColorPicker();
            }
        } );

        saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {

                // elapsedRealtime is unaffected by wall-clock changes, so the one-second gap holds
                // even if the device time is adjusted.
                if ( SystemClock.elapsedRealtime() - lastClickTime < MIN_INTERVAL ) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Nothing is published or logged until an image has loaded and workingBitmap
                // exists.
                if ( workingBitmap != null ) {
                    publishResult( workingBitmap );
                    logDrawAnalytics();
                }
            }
        } );


        scratchPad.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                //Nothing to draw on until the image has been loaded
                if ( workingBitmap == null || canvas == null ) {
                    return true;
                }

                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();

                // Touch coordinates are in view pixels but strokes go onto the bitmap, so each
                // axis is scaled by the bitmap-to-view ratio. For example, in a 500-pixel-wide
                // view showing a 2000-pixel-wide bitmap, a touch at x=100 is drawn at x=400.
                float scaleX = (float)workingBitmap.getWidth()/ scratchPad.getWidth();
                float scaleY = (float)workingBitmap.getHeight()/ scratchPad.getHeight();

                x = x*scaleX;
                y = y*scaleY;

                //Lift selected pen color
                paint.setColor(penColor);

                // Each case ends with invalidate so the ImageView redraws workingBitmap with the
                // new stroke.
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        startStroke(x, y);
                        scratchPad.invalidate();

                        lastX = x;
                        lastY = y;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        extendStroke(x, y);

                        //The doesn't get drawn unless you invalidate the scratchpad
                        canvas.drawPath(strokePath, paint);

                        scratchPad.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        endStroke();
                        scratchPad.invalidate();

                        break;
                    default:
                        break;
                }

                // Returning true for every event, including ignored ones, consumes ACTION_DOWN, so
                // the listener keeps receiving the rest of the gesture.
                return true;
            }
        });

        // The swatch starts out showing the default pen color.
        rectImage.setBackgroundColor(penColor);
        setupToolbar();
    }

    /**
     * Decodes the image on a background thread, then installs it on the main thread in
     * onPostExecute.
     */
    public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected Bitmap doInBackground( String... params) {
            // params[0] is tried as a URL first. Any IOException, including a malformed URL for a
            // plain path, falls back to decoding params[0] as a local file.
            Uri imageUri = Uri.parse("file:"+params[0]);
            Bitmap bitmap = null;


            try {

                URL url = new URL( params[0] );
                InputStream in;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = GeneralMethods.calculateInSampleSize(options, options.outWidth / 2, options.outHeight / 2);
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                in = (InputStream) url.getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                // Bitmaps fetched from a URL go through processBitmapFromUrl, while local files go
                // through adjustPickedBitmap with a file: Uri built from the same string.
                bitmap = GeneralMethods.processBitmapFromUrl(bitmap, url);

            } catch (IOException e) {
                try{
                    File sd = Environment.getExternalStorageDirectory();
                    File image = new File(params[0]);

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inSampleSize = GeneralMethods.calculateInSampleSize(options, options.outWidth/2, options.outHeight/2);

                    options.inDither = true;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // The fallback decodes params[0] as a plain file path; if this also fails, the
                    // exception is printed and null is returned.
                    bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                    bitmap = GeneralMethods.adjustPickedBitmap(DrawOverImageActivity.this, bitmap, imageUri);
                } catch(Exception ex){
                    ex.printStackTrace();
                }

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute( Bitmap bitmapImage) {
            // If decoding failed, bitmapImage is null and the copy below throws and is caught.
            // workingBitmap then stays null, which keeps touch drawing and saving disabled.
            try{
                //Display the image in the Image View
                originalBitmap = bitmapImage;
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            try{
                //Make an image mutable
                workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            try{
                //Prepare to draw on the bitmap
                canvas = new Canvas(workingBitmap);
                canvas.drawBitmap(originalBitmap, 0, 0, null);
                // The view shows workingBitmap rather than originalBitmap, so strokes drawn on
                // canvas appear on screen while originalBitmap stays untouched for the clear
                // button.
                scratchPad.setImageBitmap(workingBitmap);
            } catch(Exception ex){
            }

        }
    }

    /**
     * The cancel entry closes the activity without posting any result; other menu items return
     * false and are left unhandled here.
     */
    void setupToolbar(){

        // inflate a menu
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.tab_attachedfiles));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // handle clicks
                switch (menuItem.getItemId()) {
                    case R.id.cancel:
                        finish();
                        return true;

                }
                return false;
            }
        });

    }


}
