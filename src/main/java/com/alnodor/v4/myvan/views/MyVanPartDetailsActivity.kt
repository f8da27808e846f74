/*
 * Shows one van stock part passed in as JSON, loads the part's other stock locations through
 * MyVanViewModel and lets the user upload a new photo for it. onCreate builds the view model,
 * registers with EventBus, fills the views from the part and observes two view model responses. A
 * chosen image arrives as a sticky UploadImageEvent, which OnItemClicked decodes, downsamples,
 * rotates, compresses and Base64-encodes off the main thread before sending it with
 * uploadImageToPart. The upload response then switches between the progress bar, the image and the
 * placeholder group. The "update" tag on part_imageview is the shared marker that an image was
 * already on screen, so showUploadFailure can restore it.
 */
package com.alnodor.v4.myvan.views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists
import com.alnodor.v4.R
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.common.retrofit.showInfoToast
import com.alnodor.v4.myvan.MyVanViewModel
import com.alnodor.v4.myvan.adapters.PartsLocationAdapter
import com.alnodor.v4.myvan.models.FilePartsAndPrices
import com.alnodor.v4.myvan.models.PartFileDetails
import com.alnodor.v4.myvan.models.PartFileDetailsRequest
import com.alnodor.v4.myvan.models.UploadImageEvent
import com.alnodor.v4.utilities.GeneralMethods
import com.google.android.material.snackbar.Snackbar

import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyVanPartDetailsActivity : TopActivity() {

    /**
     * Each view getter repeats findViewById on every read, so these only work after setContentView
     * has run in onCreate.
     */
    private val toolbar_myvan_part_details get() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_myvan_part_details)
    private val header_title get() = findViewById<android.widget.TextView>(R.id.header_title)
    private val action_right get() = findViewById<android.widget.TextView>(R.id.action_right)
    private val part_imageview get() = findViewById<android.widget.ImageView>(R.id.part_imageview)
    private val upload_image_text_view get() = findViewById<android.widget.TextView>(R.id.upload_image_text_view)
    private val upload_image_progress_group get() = findViewById<android.widget.ProgressBar>(R.id.upload_image_progress_group)
    private val group_imagedetails get() = findViewById<android.widget.LinearLayout>(R.id.group_imagedetails)
    private val part_name get() = findViewById<android.widget.TextView>(R.id.part_name)
    private val number get() = findViewById<android.widget.TextView>(R.id.number)
    private val manufature_no_view get() = findViewById<android.widget.TextView>(R.id.manufature_no_view)
    private val part_count_view get() = findViewById<android.widget.TextView>(R.id.part_count_view)
    private val category_group get() = findViewById<android.widget.LinearLayout>(R.id.category_group)
    private val category_view get() = findViewById<android.widget.TextView>(R.id.category_view)
    private val barcode_link_view get() = findViewById<android.widget.TextView>(R.id.barcode_link_view)
    private val otherlocation_group get() = findViewById<android.widget.LinearLayout>(R.id.otherlocation_group)
    private val other_locationList get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.other_locationList)
    private val mainVanDetailsLayout get() = findViewById<android.widget.LinearLayout>(R.id.mainVanDetailsLayout)

    /**
     * Set only from the "partdetails" extra. When that extra is missing it stays null, no part
     * fields are filled and neither image tap opens the dialog.
     */
    var currentParts: CurrentParts? = null
    /**
     * -1 is treated by showOtherLocationsList as "no known location", so no rows are filtered out.
     */
    var user_stockLocationID: Int = -1

    /**
     * Built once in onCreate and reused for every successful upload.
     */
    lateinit var success_snackbar: Snackbar

    var partsadapter: PartsLocationAdapter? = null
    lateinit var myVanViewModel: MyVanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before register, because a stored sticky event can be
        // delivered during register() and its handler ends by calling myVanViewModel.
        myVanViewModel = createMyVanViewModel()
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_my_van_part_details)
        setSupportActionBar(toolbar_myvan_part_details)
        toolbar_myvan_part_details?.setNavigationOnClickListener { finish() }
        // This stored location ID is later compared with each location row's locationId so the
        // user's own location is left out of the list.
        user_stockLocationID = GeneralMethods.getPreferenceInt(this, "stockLocationID")
        header_title.text = getString(R.string.other_locations)
        action_right.visibility = View.GONE
        number.visibility = View.GONE

        success_snackbar = Snackbar.make(
            mainVanDetailsLayout,
            R.string.upload_success,
            Snackbar.LENGTH_LONG
        )
        success_snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white))
        success_snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.green))
        success_snackbar.setTextColor(ContextCompat.getColor(this, R.color.white))
        success_snackbar.setAction("Close") {
            success_snackbar.dismiss()
        }


        if (intent.hasExtra("partdetails")) {
            currentParts = Gson().fromJson(intent.getStringExtra("partdetails"), CurrentParts::class.java)
        }
        // The location request is made only when the part has a partId. The results arrive later
        // through the part_locations_response observer.
        currentParts?.let { thispart ->
            thispart.partId?.let { myVanViewModel.getPartLocationDetails(it.toInt()) }
            part_name.text = thispart.description
            part_count_view.text = thispart.totalStock
            manufature_no_view.text = thispart.partnumber

            // With an image URL, Glide loads it and the "update" tag records that an image is
            // showing. Without a URL the placeholder group is shown instead and the tag stays
            // unset.
            thispart.partImageUrl?.let { imageurl ->
                Glide.with(applicationContext)
                    .load(imageurl)
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(part_imageview)
                group_imagedetails.visibility = View.GONE
                part_imageview.visibility = View.VISIBLE
                part_imageview.tag = "update"
            } ?: run {
                group_imagedetails.visibility = View.VISIBLE
                part_imageview.visibility = View.GONE
            }
            // Tapping the image and tapping the upload text both open the same
            // UploadImageActionDialog for the current part.
            part_imageview.setOnClickListener {
                val imageActionDialog = currentParts?.let {
                    UploadImageActionDialog.newInstance(
                        it
                    )
                }
                imageActionDialog?.show(
                    supportFragmentManager,
                    imageActionDialog.tag
                )
            }

            // The category row is always made visible, showing "N/A" when the part has no
            // category.
            thispart.partCategory?.let {
                category_view.text = it
                category_group.visibility = View.VISIBLE
            } ?: kotlin.run {
                category_view.text = "N/A"
                category_group.visibility = View.VISIBLE
            }

            // The barcode is kept in the view's tag. An empty tag means no barcode, and the click
            // listener below only shows a message when the tag is non-empty.
            val barcode = thispart.partBarcode
            if (barcode.isNullOrEmpty()) {
                barcode_link_view.tag = ""
                barcode_link_view.text = getString(R.string.no_barcode_linked)
            } else {
                barcode_link_view.tag = barcode
                barcode_link_view.text = getString(R.string.barcode_linked)
            }
            barcode_link_view.setOnClickListener {
                if (it.tag != null && it.tag != "") {
                    val infoMessage = getString(R.string.barcode_linked_message, "${it.tag}")
                    showInfoToast(this, infoMessage)
                }
            }
        }

        upload_image_text_view.setOnClickListener {
            val imageActionDialog = currentParts?.let {
                UploadImageActionDialog.newInstance(
                    it
                )
            }
            imageActionDialog?.show(
                supportFragmentManager,
                imageActionDialog.tag
            )
        }
        // LOADING is ignored here. On SUCCESS, data is cast to StockPartLists and its currentParts
        // feed showOtherLocationsList. On ERROR only a log line is written.
        myVanViewModel.part_locations_response.observe(this) {
            when (it.status) {
                Status.LOADING -> {

                }
                Status.SUCCESS -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        (it.data as StockPartLists?)?.let { apiResponse ->
                            showOtherLocationsList(apiResponse.currentParts)
                        }
                    }
                }
                Status.ERROR -> {
                    it.error?.message?.let { message ->
                        Log.d("Error_get_partLocations", message)
                    }
                }
                else -> {}
            }
        }
        // On SUCCESS, data is expected to be the uploaded image as a Base64 string. It is decoded
        // and shown directly rather than loaded again from a URL.
        myVanViewModel.part_image_upload_response.observe(this) {
            when (it.status) {

                Status.SUCCESS -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val decodedstring: String = it.data as String
                        // Base64.DEFAULT matches the flag used to encode the upload in
                        // OnItemClicked.
                        val decodedbytearray = Base64.decode(decodedstring, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(
                            decodedbytearray,
                            0,
                            decodedbytearray.size
                        )
                        part_imageview.visibility = View.VISIBLE
                        part_imageview.setImageBitmap(bitmap)
                        // Tagging the view here means a later failed upload restores this image
                        // instead of the placeholder.
                        part_imageview.tag = "update"
                        success_snackbar.show()
                        group_imagedetails.visibility = View.GONE
                        upload_image_progress_group.visibility = View.GONE
                    }

                }
                Status.ERROR -> {
                    it.error?.message?.let { msg ->
                        Log.d("ERROR_UPLOADPARTIMAGE", msg)
                    }
                    showUploadFailure()
                }
                // Hides both the image and the placeholder, the same state OnItemClicked sets when
                // the upload starts.
                Status.LOADING -> {
                    upload_image_progress_group.visibility = View.VISIBLE
                    group_imagedetails.visibility = View.GONE
                    part_imageview.visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    /**
     * Hides the upload progress and says the upload failed. The "update" tag means an image was
     * showing before the upload, so it is restored; otherwise the placeholder group comes back.
     */
    private fun showUploadFailure() {
        upload_image_progress_group.visibility = View.GONE
        // With the "update" tag, an image was visible before the upload started, so it comes back.
        // Without it, the empty-state group returns.
        if (part_imageview.tag != null && part_imageview.tag == "update") {
            part_imageview.visibility = View.VISIBLE
            group_imagedetails.visibility = View.GONE
        } else {
            part_imageview.visibility = View.GONE
            group_imagedetails.visibility = View.VISIBLE
        }
        showErrorToast(this, getString(R.string.upload_failure))
    }

    /**
     * The factory supplies the application and the API service. ViewModelProvider scoped to this
     * activity returns the same MyVanViewModel instance across configuration changes.
     */
    private fun createMyVanViewModel(): MyVanViewModel {
        val application = application
        val kotlinAPICLient = APIUtils.getKotlinAPIService()
        val myViewModelFactory = MyViewModelFactory(application, kotlinAPICLient)
        return ViewModelProvider(this, myViewModelFactory).get(MyVanViewModel::class.java)
    }

    override fun onDestroy() {
        // Paired with the register in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Shows an info toast naming the request action when isStockRequest is true, and the transfer
     * action otherwise.
     */
    private fun showActionNotImplemented(parts: CurrentParts, isStockRequest: Boolean) {
        if (isStockRequest) {
            showInfoToast(this, "Request action is not implemented yet")
        } else {
            showInfoToast(this, "Transfer action is not implemented yet")
        }
    }

    /**
     * Example: with user_stockLocationID 5 and rows at locations 5, 7 and 9, only rows 7 and 9 are
     * shown. If every row is at 5, the whole group is hidden.
     */
    private fun showOtherLocationsList(list: List<CurrentParts>) {
        // Leave out the user's own stock location when it is known
        val filteredList = ArrayList<CurrentParts>()
        if (user_stockLocationID != -1) {
            list.forEach {
                if (it.locationId != user_stockLocationID) {
                    filteredList.add(it)
                }
            }
        } else {
            filteredList.addAll(list)
        }

        if (filteredList.size != 0) {
            // A new layout manager and adapter are attached on every successful response,
            // replacing any earlier list.
            other_locationList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            partsadapter =
                PartsLocationAdapter(
                    filteredList,
                    this
                ) { part: CurrentParts, isStockRequest: Boolean ->
                    showActionNotImplemented(part, isStockRequest)
                }
            other_locationList.adapter = partsadapter
            otherlocation_group.visibility = View.VISIBLE
        } else {
            otherlocation_group.visibility = View.GONE
        }
    }

    /**
     * sticky = true means an event posted before this activity registered is still delivered when
     * register runs. Removing it stops the same image from being uploaded again on a later
     * registration, for example after the activity is recreated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun OnItemClicked(uploadImageEvent: UploadImageEvent) {
        EventBus.getDefault().getStickyEvent(
            UploadImageEvent::class.java
        )?.let {
            EventBus.getDefault().removeStickyEvent(it)
        }
        // Decoding and compression run on Dispatchers.Default. Every view change hops back to
        // Dispatchers.Main through a nested launch.
        lifecycleScope.launch(Dispatchers.Default) {
            lifecycleScope.launch(Dispatchers.Main) {
                upload_image_progress_group.visibility = View.VISIBLE
                group_imagedetails.visibility = View.GONE
                part_imageview.visibility = View.GONE
            }
            // With inJustDecodeBounds, the first decode only fills outWidth and outHeight and
            // allocates no pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(uploadImageEvent.imageFile?.absolutePath, options)
            // The target is half the source size. For example, a 4000x3000 photo asks for
            // 2000x1500, and inSampleSize comes from GeneralMethods.calculateInSampleSize for
            // those bounds.
            val wantedHeight = options.outHeight / 2
            val wantedWidth = options.outWidth / 2
            options.inSampleSize =
                GeneralMethods.calculateInSampleSize(options, wantedWidth, wantedHeight)
            options.inJustDecodeBounds = false
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // The second decode allocates pixels at the chosen sample size in ARGB_8888.
            var decodedBitmap = BitmapFactory.decodeFile(
                uploadImageEvent.imageFile?.absolutePath,
                options
            )
            // decodeFile returns null when the file cannot be read or decoded. The user then sees
            // the failure state and no request is sent.
            if (decodedBitmap == null) {
                lifecycleScope.launch(Dispatchers.Main) { showUploadFailure() }
                return@launch
            }
            // The file path is passed so rotateBitmapFromFile can work from the file, and its
            // returned bitmap replaces the decoded one.
            decodedBitmap = GeneralMethods.rotateBitmapFromFile(
                decodedBitmap,
                uploadImageEvent.imageFile?.absolutePath.toString()
            )
            val stream = ByteArrayOutputStream()
            // The image is always re-encoded as JPEG at quality 50, whatever format the source
            // file had.
            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
            val byteArray = stream.toByteArray()

            val fileName = uploadImageEvent.imageFile!!.name
            // The file's extension string, such as "jpg" for photo.jpg, is what gets sent as the
            // mime type.
            val mimeType = uploadImageEvent.imageFile!!.extension

            val encodedImage: String = Base64.encodeToString(byteArray, Base64.DEFAULT)
            // The size sent is the byte count of the compressed JPEG, not of the original file.
            val partfiledetails = PartFileDetails(
                encodedImage, fileName, mimeType, byteArray?.size
            )
            // The event's description is paired with a fixed value of 1.
            val filePartsAndPrices = FilePartsAndPrices(
                uploadImageEvent.description, 1
            )
            val uploadRequest = PartFileDetailsRequest(
                uploadImageEvent.partID, filePartsAndPrices,
                partfiledetails
            )
            // The result comes back through the part_image_upload_response observer set up in
            // onCreate.
            myVanViewModel.uploadImageToPart(uploadRequest)
        }
    }

}
