/*
 * Shows a photo answer for one asset field and lets the user replace it by camera capture or
 * gallery pick, both launched through the hosting activity with startActivityForResult after this
 * field's tag is stored in the shared CAMERA_QUESTION_UUID. setAnswer stores the answer in
 * assetParams and calls loadImageAsync, which decodes the image on a background thread and hands
 * it to BitmapDisplayCallback for display on the UI thread. setPic displays either a supplied
 * bitmap or the file at currentPhotoPath. createView must run first, because the other methods
 * touch the lateinit views it assigns.
 */
package com.alnodor.v4.Setup.Assets.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.alnodor.v4.App
import com.alnodor.v4.R
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.Setup.Assets.CAMERA_QUESTION_UUID
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.utilities.GeneralMethods

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

import uk.me.lewisdeane.ldialogs.CustomListDialog

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * customerasset_uuid names the database document whose current revision holds the attachment for
 * any answer that is not an http URL; accessLayoutHidden decides whether the button row is hidden.
 */
internal class AssetImage(context: Context?, assetParams_: AssetParams, val customerasset_uuid: String,
                          private val accessLayoutHidden: Boolean) : AssetMain(context, assetParams_) {

    lateinit var image_btn: Button
    lateinit var delete_btn: Button
    lateinit var imagedisplay: ImageView
    lateinit var btn_accesslayout: LinearLayout
    /**
     * Both stay 0 until imageLayoutListener runs after a layout pass.
     */
    var img_height = 0
    var img_width = 0

    /**
     * Registered in setAnswer, so the recorded size follows every later layout of the ImageView.
     */
    private val imageLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        img_height = imagedisplay.height
        img_width = imagedisplay.width
        Log.d("brg", "height:" + img_height)
        Log.d("brg", "width:" + img_width)
    }

    /**
     * The cast throws ClassCastException at construction unless the context is a FragmentActivity.
     */
    internal var activity: FragmentActivity = context as FragmentActivity

    /**
     * Position 0 launches the camera and position 1 the gallery, following the order of the
     * dialog's list entries; any other position does nothing.
     */
    internal var onCustomListItemListener: CustomListDialog.ListClickListener = CustomListDialog.ListClickListener { position, _, _ ->
        when (position) {
            0 -> dispatchTakePicture()
            1 -> pickImage()
        }
    }

    init {
        hideAccessLayoutIfNeeded()
    }

    /**
     * Set by createImageFile; a non-empty value takes precedence over the stored fieldanswer in
     * answer, and clearAnswer resets it.
     */
    var currentPhotoPath = ""

    /**
     * Request code for camera capture; the gallery pick uses 8 and the camera permission request
     * uses 4.
     */
    val REQUEST_TAKE_PHOTO = 7

    /**
     * A non-null bitmap is shown as is; null means decode the captured file at currentPhotoPath.
     */
    fun setPic(bitmap: Bitmap?) {
        if (bitmap != null) {
            assetimgbitmap = bitmap
            imagedisplay.setImageBitmap(bitmap)
        } else {
            // Get the dimensions of the View
            val targetW = imagedisplay.width / 2
            val targetH = imagedisplay.height / 2
            // Get the dimensions of the bitmap
            val bmOptions = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(currentPhotoPath, bmOptions)
            val photoW = bmOptions.outWidth
            val photoH = bmOptions.outHeight
            // Determine how much to scale down the image
            val scaleFactor = Math.min(photoW / targetW, photoH / targetH)
            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false
            bmOptions.inSampleSize = scaleFactor
            bmOptions.inPurgeable = true
            val bitmap = BitmapFactory.decodeFile(currentPhotoPath,
                    bmOptions)
            if (bitmap != null) {
                // Applies the EXIF orientation so the photo is shown upright; the rotated copy is
                // also kept in assetimgbitmap.
                val rotatedBitmap = configBitmap(bitmap, currentPhotoPath)
                assetimgbitmap = rotatedBitmap
                imagedisplay.setImageBitmap(rotatedBitmap)
            }
        }
    }

    /**
     * An answer starting with "http" is fetched by URL; any other answer is the name of an
     * attachment on document customerasset_uuid. Every exception is swallowed, leaving the current
     * image in place.
     */
    fun loadImageAsync() {
        Log.d("brg", "5")
        doAsync {
            val uri = Uri.parse(assetParams?.fieldanswer.toString())
            Log.d("brg", "4")
            try {
                var bitmap: Bitmap?
                if (assetParams?.fieldanswer.toString().startsWith("http")) {
                    Log.d("brg", "8")

                    val stream = GeneralMethods.openUrlStream(uri.toString())
                    bitmap = stream.use { decodeImage(it) }
                } else {
                    // The !! throws when the document does not exist, which the surrounding catch
                    // absorbs.
                    val rev = App.getDatabase().getExistingDocument(customerasset_uuid)!!.currentRevision
                    val attachment = rev.getAttachment(assetParams?.fieldanswer.toString())
                    val bitmapStream = attachment.content
                    bitmap = bitmapStream.use { decodeImage(it) }
                }
                // The bitmap may be null; the callback runs on the main thread with this
                // AssetImage.
                uiThread(BitmapDisplayCallback(bitmap, this@AssetImage))
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Assigns the four lateinit views used by every other method and wires the delete and choose
     * buttons.
     */
    override fun createView(): View {
        view =  LayoutInflater.from(context).inflate(R.layout.dynamic_photo, null)
        view?.let {
            image_btn = it.findViewById<Button>(R.id.image_btn)!!
            delete_btn = it.findViewById<Button>(R.id.delete_btn)!!
            imagedisplay = it.findViewById<ImageView>(R.id.image)!!
            btn_accesslayout = it.findViewById<LinearLayout>(R.id.imageaccess_button)!!
        }
        delete_btn.setOnClickListener { clearAnswer(it) }
        image_btn.setOnClickListener { showChooserOnClick(it) }

        return view as View
    }

    /**
     * Order: the captured photo path, else the stored fieldanswer, else an empty string.
     */
    override val answer: String
        get() =  if (DBHelper.nullToEmpty(currentPhotoPath).equals("")) {
            if (assetParams?.fieldanswer != null) {
                assetParams?.fieldanswer.toString()
            } else {
                ""
            }
        } else {
            currentPhotoPath

        }

    /**
     * Removing before adding keeps repeated calls from registering the listener more than once. An
     * empty answer is stored but does not clear the displayed image.
     */
    override fun setAnswer(answer: String) {
        try {

            imagedisplay.viewTreeObserver.removeOnGlobalLayoutListener(imageLayoutListener)
            imagedisplay.viewTreeObserver.addOnGlobalLayoutListener(imageLayoutListener)
            assetParams?.fieldanswer = answer

            if (DBHelper.nullToEmpty(answer) != "") {

                loadImageAsync()

            }
        } catch (e: Exception) {
            e.message?.let { Log.d("AssetImage", it) }
        }
    }

    /**
     * Updates only the stored value; nothing is loaded or displayed.
     */
    fun setImageAnswer(answer: String) {
        assetParams?.fieldanswer = answer
    }

    /**
     * Clearing both the path and fieldanswer makes answer return an empty string.
     */
    private fun clearAnswer(view: View) {
        imagedisplay.setImageBitmap(null)
        currentPhotoPath = ""
        assetParams?.fieldanswer = ""
        imagedisplay.setImageDrawable(null)
    }

    private fun showChooserOnClick(view: View) {
        val builder = CustomListDialog.Builder(context, R.string.choose_options, R.array.choose_imagelist)
        builder.itemColorRes(R.color.default_blue)
        val dialog = builder.build()
        dialog.show()
        dialog.setListClickListener(onCustomListItemListener)
    }

    /**
     * Records this field's tag before leaving so the shared value identifies the requesting field.
     */
    private fun pickImage() {
        CAMERA_QUESTION_UUID = tag.toString()
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8)
    }

    /**
     * The timestamp prefix plus createTempFile's own random part keep names unique. Setting
     * currentPhotoPath here makes answer return the path as soon as the file exists.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

        val image = File.createTempFile(
            "JPEG_${timeStamp}_",  /* prefix */
                ".jpg",  /* suffix */
                storageDir      /* directory */
        )
        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.absolutePath
        image.length()

        // Also creates a FILES base record and a new database document with each capture file.
        DBHelper.createBaseRecord(activity, Types.FILES.toString(), true, false)
        App.getDatabase().createDocument()

        return image
    }

    /**
     * Without a camera only a toast is shown; with permission denied, only the permission request
     * is made and no capture starts on this call.
     */
    private fun dispatchTakePicture() {
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            CAMERA_QUESTION_UUID = tag.toString()

            if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_DENIED) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 4)
                }
            }else{
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                    // Create the File where the photo should go

                    val photoFile: File? = try {
                        // An IOException from file creation leaves photoFile null, so no capture
                        // is launched.
                        createImageFile()
                    } catch (ex: IOException) {
                        null
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // getUriForFile throws IllegalArgumentException unless a FileProvider with
                        // this authority covers the pictures directory.
                        val photoURI: Uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", photoFile)

                        // The camera app writes the full-size image to this file; setPic(null)
                        // decodes from that path.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                    }
                }
            }
        } else {
            Toast.makeText(activity, "You need to have a camera to use this field", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Runs from init as well, so it reads btn_accesslayout only when accessLayoutHidden is true.
     */
    fun hideAccessLayoutIfNeeded() {
        if (accessLayoutHidden) {
            btn_accesslayout.visibility = View.GONE
        }
    }

    /**
     * Subsamples by 8 in each dimension, so a 4000x3000 image decodes to 500x375; returns null
     * when decoding fails or throws.
     */
    private fun decodeImage(data: InputStream): Bitmap ? {
        var bitmap: Bitmap? = null
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            var options: BitmapFactory.Options? = BitmapFactory.Options()
            options!!.inJustDecodeBounds = true
            options!!.inJustDecodeBounds = false
            options!!.inSampleSize = 8

            bitmap = BitmapFactory.decodeStream(data, null, options)
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
        } catch (ex: Exception) {
            ex.printStackTrace()

            Log.d("brg", Unit.toString())
            ex.message?.let { Log.d("brg", it) }
            ex.printStackTrace()
        }
        return bitmap
    }

    // Rotates the bitmap according to the EXIF orientation stored in the file at the given path
    private fun configBitmap(bitmap: Bitmap?, path: String): Bitmap? {
        return try {
            // A missing tag counts as ORIENTATION_NORMAL; flips and other values return the bitmap
            // unchanged, and an unreadable file gives null.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap!!, 180f)
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap!!, 90f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap!!, 270f)
                else -> bitmap
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Filtering smooths the rotated pixels; running out of memory yields null instead of crashing.
     */
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return try {
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }

}
