/*
 * Shows a bottom sheet that lets the user attach an image to one part, either picked from the
 * gallery or taken with the camera, and passes the resulting local file on as a sticky
 * UploadImageEvent. The part arrives as JSON in the fragment arguments and is restored in
 * onCreate. Picking an action checks permissions first; if a request is needed, the flow resumes
 * in onRequestPermissionsResult before the picker or camera starts. onActivityResult then finishes
 * the job. For the gallery, it reads the file's name and size, copies the content under the files
 * root directory and posts the event. For the camera, it reuses the file path that createImageFile
 * saved in cameraImageUri before launch.
 */
package com.alnodor.v4.myvan.views

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bugsnag.android.Bugsnag
import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.DBModel
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts
import com.alnodor.v4.R
import com.alnodor.v4.common.retrofit.showInfoToast
import com.alnodor.v4.myvan.adapters.UploadActionAdapter
import com.alnodor.v4.myvan.models.FileImageDetails
import com.alnodor.v4.myvan.models.UploadImageEvent
import com.alnodor.v4.utilities.GeneralMethods
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class UploadImageActionDialog : BottomSheetDialogFragment() {

    private val imagePrefix = "IMG"

    private val cameraPermissionRequestCode = 20
    /**
     * Kept apart from cameraPermissionRequestCode (20) so onRequestPermissionsResult can tell
     * which flow to resume.
     */
    private var storagePermissionRequestCode = 1
    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult, because
     * the capture result is located through this path and not through the returned Intent.
     */
    private var cameraImageUri: Uri? = null

    /**
     * Both request codes are matched in onActivityResult to choose between the gallery branch and
     * the camera branch.
     */
    private val galleryRequestCode = 10
    private val captureImageRequestCode = 3

    lateinit var uploadActionAdapter: UploadActionAdapter

    private var currentParts: CurrentParts? = null

    companion object {

        /**
         * A Bundle cannot hold CurrentParts directly, so the part is stored as a Gson JSON string
         * under "current_parts", and onCreate parses it back.
         */
        fun newInstance(currentParts: CurrentParts): UploadImageActionDialog {
            val fragment = UploadImageActionDialog()
            val args = Bundle()
            args.putString("current_parts", Gson().toJson(currentParts))
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When the key is absent, Gson gets a null string and currentParts stays null; the
            // later partId!! then throws inside onActivityResult's try block, which shows an error
            // toast instead of posting.
            currentParts = Gson().fromJson(it.getString("current_parts"), CurrentParts::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_upload_image_action_dialog, container, false)
        view.findViewById<RecyclerView>(R.id.upload_image_actionlist).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.upload_image_actionlist).adapter = initActionAdapter()
        view.findViewById<ImageView>(R.id.close_sheet_icon).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun getTheme(): Int = R.style.BottomSheetDialog

    private fun initActionAdapter(): UploadActionAdapter {
        // The labels shown here are also the values compared in onActionSelected, so entries must
        // equal the choose_from_gallery or takephoto strings to do anything.
        val uploadAction = context!!.resources.getStringArray(R.array.upload_action)
        val actions = ArrayList<String>()
        uploadAction.forEach {
            actions.add(it.toString())
        }
        uploadActionAdapter = UploadActionAdapter(actions, context!!) {
            onActionSelected(it)
        }
        return uploadActionAdapter
    }
    /**
     * Dispatches by comparing the label text; a label that matches neither string is ignored.
     */
    private fun onActionSelected(action: String) {
        if (action == context?.getString(R.string.choose_from_gallery)) {
            openGallery()
        } else if (action == context?.getString(R.string.takephoto)) {
            checkCameraAndCapture()
        }
    }

    private fun checkCameraAndCapture() {
        // Guards requireActivity, which throws once the fragment is detached.
        if(isAdded) {
            val activity = requireActivity()
            if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Toast.makeText(activity,activity.getString(R.string.error_no_camera),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            val writeExternalStoragePermission =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // When storage is missing, camera is requested in the same call under the camera code.
            // The result handler checks only the first grant (storage) and then re-checks camera
            // on its own.
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), cameraPermissionRequestCode
                )
            } else if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            } else
                launchCamera()
        }
    }

    /**
     * A missing storage permission is requested under storagePermissionRequestCode, and the picker
     * then starts from onRequestPermissionsResult.
     */
    fun openGallery() {
        val activity = requireActivity()
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                storagePermissionRequestCode
            )
        } else {
            launchGalleryPicker()
        }
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE returns a content URI that can be streamed with
     * openInputStream, which copyUriToFile relies on.
     */
    private fun launchGalleryPicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode)
    }

    private fun launchCamera() {
        // The capture app writes the photo to the EXTRA_OUTPUT location, so the result Intent's
        // data is not used afterwards.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImageFile()
        } catch (ex: IOException) { // Error occurred while creating the File
            ex.printStackTrace()
        }
        // A failed file creation leaves photoFile null, and the user gets a toast instead of a
        // camera launch.
        if (photoFile != null) {
            val activity = requireActivity()
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                GeneralMethods.getFileUri(activity, photoFile)
            )
            startActivityForResult(takePictureIntent, captureImageRequestCode)
        } else {
            Toast.makeText(requireActivity(), requireActivity().getString(R.string.error_getting_files), Toast.LENGTH_SHORT).show()
        }
    }


    @Throws(IOException::class)
    private fun createImageFile(): File? {
        val activity = activity
        val storageDir: File
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! turns
        // that into a NullPointerException rather than an IOException.
        storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

        // mkdir creates only the last directory level.
        if (!storageDir.exists()) storageDir.mkdir()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFile =
            GeneralMethods.createTempFile(imagePrefix + timeStamp + "_", ".jpeg", storageDir)
        if (imageFile != null) {
            cameraImageUri = Uri.parse("file:" + imageFile.absolutePath)
        }
        return imageFile
    }

    /**
     * Streams the content URI into copyFile. A null input stream returns silently, leaving
     * copyFile as it was. An IOException deletes the partial file, so the caller's
     * exists-and-non-empty check then fails.
     */
    fun copyUriToFile(context: Context, contentUri: Uri, copyFile: File) {
        try {
            val iStream = context.contentResolver.openInputStream(contentUri)
                ?: return
            iStream.use {
                FileOutputStream(copyFile).use { outputStream ->
                    IOUtils.copy(iStream, outputStream)
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            copyFile.delete()
        }
    }

    @Throws(IOException::class)
    fun copyToLocalFile(context: Context, contentUri: Uri, name: String?): String? {
        if (!TextUtils.isEmpty(name)) {
            val root: String = DBModel.Files.rootDirectory
            val rootDir = File(root)
            if (!rootDir.exists()) {
                rootDir.mkdir()
            }
            val fileStr = root + File.separator + name
            val copyFile = File(fileStr)
            // The name comes from the picked file's display name. With a root of /r, "a/b.jpg"
            // resolves to /r/a/b.jpg and passes, while "../b.jpg" resolves to /b.jpg and throws.
            if (!isInsideDirectory(File(root + File.separator), copyFile)) {
                throw IOException("File name resolves outside of the root directory")
            }
            val directory = copyFile.parentFile
            if (directory != null) {
                // the name may contain sub folders, so create all missing parents
                if (!directory.exists()) directory.mkdirs()
            }
            if (!copyFile.exists()) {
                copyFile.createNewFile()
            }
            copyUriToFile(context, contentUri, copyFile)
            return copyFile.absolutePath
        }
        return null
    }

    @Throws(IOException::class)
    private fun isInsideDirectory(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        // The trailing separator keeps a sibling like /r2/x from matching base /r. Canonical paths
        // resolve ".." and symbolic links before the comparison.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    private fun readFileDetails(imageUri: Uri?, context: Context): FileImageDetails {
        val details = FileImageDetails()
        try {
            details.isErrorFile = false
            var size: Double? = null
            val uriString = imageUri.toString()
            val myFile = File(uriString)
            if (uriString.startsWith("content://")) {
                var cursor: Cursor? = null
                try {
                    // For content URIs, the name and byte size come from the OpenableColumns
                    // DISPLAY_NAME and SIZE columns of the provider's first row.
                    cursor = context.contentResolver.query(imageUri!!, null, null, null, null)
                    if (cursor != null && cursor.moveToFirst()) {
                        details.selected_file_name =
                            cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        size = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE)).toDouble() / 1024
                    }
                } catch (e: java.lang.Exception) {
                    Log.d(App.logTag, "Error getting on file details")
                } finally {
                    cursor?.close()
                }
            } else if (uriString.startsWith("file:/")) {
                try {
                    details.selected_file_name = myFile.name
                    val filpath = resolveFilePath(imageUri, context)
                    if (filpath != null)
                        size = File(filpath).length().toDouble() / 1024
                } catch (e: java.lang.Exception) {
                    Log.d("TAG", "Error getting on file size")
                }
            }

            // The early return keeps the oversize toast from following the empty-file toast.
            if(size != null && size <= 0.0){
                details.isErrorFile = true
                showInfoToast(context, context.getString(R.string.error_getting_files))
                return details
            }
            // size is in KB, so dividing by 1024 gives MB. For example, 40,000,000 bytes is
            // 39062.5 KB, about 38.1 MB, which is over 32 and is flagged.
            if (size !=null && size /1024 > 32) {
                details.isErrorFile = true
                showInfoToast(context, context.getString(R.string.error_upload_files))
            }
        } catch (e: Exception) {
            // isErrorFile was already set to false at the start, so on this path the caller still
            // tries to copy.
            Bugsnag.notify(e)
            showInfoToast(context, context.getString(R.string.error_getting_files))
        }
        return details
    }


    /**
     * @return the file path stored for the uri, or the uri's own path if it cannot be read; null for a null uri
     */
    private fun resolveFilePath(uri: Uri?, context: Context): String? {
        if(uri == null) return null
        // Looks up the "_data" column of the URI's row. A provider without that column makes
        // getColumnIndexOrThrow throw, and the method falls back to uri.path.
        val column = "_data"
        val projection = arrayOf(column)
        var cursor: Cursor? = null
        if (context.contentResolver != null) cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            try {
                val column_index = cursor.getColumnIndexOrThrow(column)
                // The moveToFirst result is ignored, so an empty cursor makes getString throw,
                // which also falls back to uri.path.
                cursor.moveToFirst()
                return cursor.getString(column_index)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        return uri.path
    }

    /**
     * Only grantResults[0] is checked. After the combined request that entry is storage, so camera
     * is checked again before launching. For example, if storage is granted and camera denied,
     * camera alone is requested again, and a second denial shows permission_error.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val activity = requireActivity()
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
                } else {
                    launchCamera()
                }
            } else {
                Toast.makeText(context, context?.getString(R.string.permission_error), Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == storagePermissionRequestCode) {
            // The gallery flow re-checks storage after a grant and asks again if it is still
            // missing; otherwise it starts the picker.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val activity = requireActivity()
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storagePermissionRequestCode)
                } else {
                    launchGalleryPicker()
                }
            } else {
                Toast.makeText(context, context?.getString(R.string.permission_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The gallery branch requires RESULT_OK. The camera branch ignores resultCode and posts only
     * when the file at cameraImageUri exists and is non-empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                val imgUri = data.data
                // readFileDetails shows its own toasts, so a flagged file is dropped here without
                // another message.
                val details = readFileDetails(imgUri, context!!)
                try {
                    if (!details.isErrorFile) {
                        val copiedFilePath = copyToLocalFile(context!!, imgUri!!, details.selected_file_name)
                        if(DBHelper.nullToEmpty(copiedFilePath) != ""){
                            val file = File(copiedFilePath.toString())
                            if (file.exists() && file.length() > 0) {
                                // postSticky keeps the latest event for subscribers that register
                                // later, and dismiss closes the sheet only after the event is
                                // posted.
                                val uploadImageEvent = UploadImageEvent(file,currentParts?.partId!!,currentParts?.description!!)
                                EventBus.getDefault().postSticky(uploadImageEvent)
                                dismiss()
                            } else {
                                Toast.makeText(context!!, context!!.getString(R.string.error_getting_files), Toast.LENGTH_SHORT).show()
                                dismiss()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                     Toast.makeText(context!!, context!!.getString(R.string.error_getting_files), Toast.LENGTH_LONG).show()
                }
            }
        }
        else if (requestCode == captureImageRequestCode) {
            try {
                // The file: URI built in createImageFile gives the absolute file path through
                // path.
                val filePath = cameraImageUri?.path
                if(DBHelper.nullToEmpty(filePath) != ""){
                    val file = File(filePath.toString())
                    if (file.exists() && file.length() > 0) {
                        // A null partId or description throws here, and the catch below turns that
                        // into an error toast without dismissing.
                        val uploadImageEvent = UploadImageEvent(file,currentParts?.partId!!,currentParts?.description!!)
                        EventBus.getDefault().postSticky(uploadImageEvent)

                        dismiss()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Toast.makeText(context!!, context!!.getString(R.string.error_getting_files), Toast.LENGTH_LONG).show()
            }
        }
    }
}
