/*
 * Fetches van stock data from the server for screens that observe LiveData: barcode-to-part
 * lookups, part stock per location, the list of stock locations, the parts in a location or
 * matching a search, barcode linking, stock transfers and part image uploads. Each public method
 * builds a URL from the server base and a token read from preferences, then calls one
 * KotlinAPIService method in a viewModelScope coroutine on the IO dispatcher. The outcome is
 * posted to that method's own MutableLiveData field as an ApiResponse. Exceptions are caught in
 * the order HttpException, IOException, then any Throwable, and are posted through
 * ApiResponse.errorFromThrowable, so observers receive errors as values rather than exceptions.
 * Because postValue is used, a value posted quickly after another can replace it before an
 * observer sees the first one.
 */
package com.alnodor.v4.myvan

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartSearchResults
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.Parts
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists
import com.alnodor.v4.common.retrofit.ApiResponse
import com.alnodor.v4.common.retrofit.KotlinAPIService
import com.alnodor.v4.myvan.models.APIError
import com.alnodor.v4.myvan.models.BarcodeToPartCheckResponse
import com.alnodor.v4.myvan.models.CurrentStockList
import com.alnodor.v4.myvan.models.LinkBarcodeToPartRequest
import com.alnodor.v4.myvan.models.LinkBarcodeToPartResponse
import com.alnodor.v4.myvan.models.PartFileDetailsRequest
import com.alnodor.v4.myvan.models.TransferStockRequest
import com.alnodor.v4.myvan.models.WareHouseLocationsResponse
import com.alnodor.v4.utilities.GeneralMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

/**
 * Takes the API service as a constructor argument, so it can be replaced with a test double. The
 * LiveData fields are public vars, so observers must be attached to the instance that is current
 * when the request is made.
 */
class MyVanViewModel(application: Application, var apiService: KotlinAPIService) :
    AndroidViewModel(application) {

    val items: LiveData<List<Parts>> = MutableLiveData<List<Parts>>()
    /**
     * Shared by getPartsViaStockLocation, which posts a StockPartLists, and searchParts, which
     * posts a PartSearchResults. Observers have to tell the two apart by the payload type.
     */
    var part_items_response: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * Can receive a null value when getPartLocationDetails gets a null body, because the `let`
     * then yields null and that null is posted.
     */
    var part_locations_response: MutableLiveData<ApiResponse> = MutableLiveData()
    var stocklocationsResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    var barcode_check_response: MutableLiveData<ApiResponse> = MutableLiveData()
    var part_image_upload_response: MutableLiveData<ApiResponse> = MutableLiveData()
    var barcode_link_response: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * Goes through two states for each call: loading right away, then successWithExtra carrying
     * the location map and the caller's index.
     */
    var locationsOfPartResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    var transferStockResponse: MutableLiveData<ApiResponse> = MutableLiveData()

    /**
     * Maps a stock location id, as a string, to its description. Only getStockLocations fills it.
     * Entries are never removed, so it builds up across calls, and a repeated id overwrites the
     * earlier description.
     */
    var stockLocationMap: HashMap<String, String> = HashMap()

    /**
     * The index is returned in the result so the caller can match the answer to the row that was
     * scanned.
     */
    fun checkIfBarCodeExistsOnPart(barcode: String, index: Int) {
        val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
        // The barcode is URL-encoded so characters such as spaces and slashes survive in the query
        // string. For example, "AB 12/3" becomes "AB+12%2F3".
        val requestURL =
            GeneralMethods.getServerApi() + "mob_get_all_parts_barcode?q=" + URLEncoder.encode(barcode, "UTF-8") + "&&token=" + token
        // Only the text before "token=" is logged, so the token value is not written to the log.
        Log.d("request", requestURL.substringBefore("token="))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val barcodeToPartCheckResponse: BarcodeToPartCheckResponse = apiService.getPartFromBarcode(requestURL)
                // Stamps the scanned barcode onto the response so the observer knows which scan it
                // answers.
                barcodeToPartCheckResponse.barcodeScanned = barcode
                Log.d("response", barcodeToPartCheckResponse.toString())
                when {
                    // A server-reported error is replaced by a new response that carries only the
                    // barcode, the index and APIError(null, 1, null). It is still posted through
                    // ApiResponse.success, so observers must check the error field and not just
                    // the status.
                    barcodeToPartCheckResponse.error != null -> {
                        barcode_check_response.postValue(ApiResponse.success(
                            BarcodeToPartCheckResponse(barcodeScanned = barcode,
                                item_index = index,
                                error = APIError(null, 1, null)
                            )
                        ))
                    }
                    else -> {
                        barcodeToPartCheckResponse.item_index = index
                        barcode_check_response.postValue(ApiResponse.success(barcodeToPartCheckResponse))
                    }
                }
            } catch (httpException: HttpException) {
                Log.d("response", httpException.message().toString())
                barcode_check_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                ioException.message?.let { Log.d("response", it) }
                barcode_check_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response", throwable.message.toString())
                barcode_check_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Collects the locations holding a positive balance of the part into a map keyed by location
     * id, then publishes that map together with the caller's index.
     */
    fun getLocationsOfPart(partID: Int, index: Int) {
        val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
        var requestURL =
            GeneralMethods.getServerApi() + "mob_get_part_availability_locationwises/$partID"
        requestURL += "?token=" + token
        // A new map is created for each call, and the timer task below captures it, so overlapping
        // calls do not share entries.
        val locationsMap = HashMap<String, Double>()
        Log.d("response", requestURL.substringBefore("token="))
        // Loading is posted before the coroutine starts. If the body comes back null, nothing
        // further is posted, and observers stay in the loading state.
        locationsOfPartResponse.postValue(ApiResponse.loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentStockList: CurrentStockList? = apiService.getAvailablePartbyLocation(requestURL)
                Log.d("response", currentStockList.toString())
                if (currentStockList != null) {
                    // An entry is kept only if its balance is non-null and above zero and its
                    // location name is non-null. The key is the location id, and a later entry
                    // with the same id overwrites an earlier one. Example: (id 3, "Van", 2.0), (id
                    // 5, "Shelf", 0.0) and (id 7, null, 4.0) give {"3"=2.0}.
                    currentStockList.currentParts?.forEach { stockLocation ->
                        if (stockLocation.balanceAvailable != null) {
                            if (stockLocation.balanceAvailable!! > 0) {
                                val partIDGotten = stockLocation.partId
                                val locationName = stockLocation.location
                                val locationID = stockLocation.locationId
                                val balanceAvailable = stockLocation.balanceAvailable
                                if (locationName != null) {
                                    locationsMap[locationID.toString()] = balanceAvailable!!
                                }
                            }
                        }
                    }
                    Log.d("response", "got here")
                    // Publish the collected locations after a 5 second delay
                    val timer = Timer()
                    // The TimerTask runs on the Timer's own thread. This is allowed here because
                    // postValue may be called from any thread.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            locationsOfPartResponse.postValue(
                                ApiResponse.successWithExtra(
                                    locationsMap,
                                    index
                                )
                            )
                            // Cancelling after the single run lets the Timer's background thread
                            // end.
                            timer.cancel()
                        }
                    }, 5000)
                }
            } catch (httpException: HttpException) {
                Log.d("response", "got here 1")
                locationsOfPartResponse.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                ioException.message?.let {
                    Log.d("response", "got here 2")
                    Log.d("response", it)
                }
                locationsOfPartResponse.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response", "got here 3")
                locationsOfPartResponse.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Unlike some other methods, the token and the URL are built inside the IO coroutine, so the
     * preference read happens off the main thread.
     */
    fun getStockLocations() {
        viewModelScope.launch(Dispatchers.IO) {
            val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
            val requestURL = GeneralMethods.getServerApi() + "stocklocations?token=" + token
            try {
                val response: WareHouseLocationsResponse = apiService.getAllStockLocations(requestURL)
                Log.d("response", response.toString())
                // If the stocklocations list is null, the `let` yields null and null is posted.
                // Otherwise the map is filled first, and then the complete, unfiltered list is
                // posted as success.
                stocklocationsResponse.postValue(response.stocklocations?.let { stocklocations ->
                    stocklocations.forEach {
                        // The `is String` test also rejects a null assignedToUser. Only entries
                        // with a String assignee, a non-null id and a non-null description reach
                        // stockLocationMap. Example: id 12, "Rear shelf", assignee "x" becomes
                        // "12"="Rear shelf".
                        if (it?.assignedToUser is String) {
                            if (it != null) {
                                if (it.id != null) {
                                    val stockID: Int = it.id
                                    if (it.description != null) {
                                        val locationDescription =
                                            it.description
                                        stockLocationMap[stockID.toString()] =
                                            locationDescription
                                    }
                                }
                            }
                        }
                    }
                    ApiResponse.success(response.stocklocations)
                })
            } catch (httpException: HttpException) {
                stocklocationsResponse.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                stocklocationsResponse.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                stocklocationsResponse.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Calls the same endpoint as getLocationsOfPart, but parses the result as StockPartLists and
     * posts it unfiltered and without delay to part_locations_response.
     */
    fun getPartLocationDetails(tmpPartId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
            val requestURL =
                GeneralMethods.getServerApi() + "mob_get_part_availability_locationwises/" + tmpPartId + "?token=" + token
            try {
                val response: StockPartLists? = apiService.getPartLocationDetails(requestURL)
                part_locations_response.postValue(response?.let { ApiResponse.success(it) })
            } catch (httpException: HttpException) {
                part_locations_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                part_locations_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                part_locations_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Loads the parts stored in one stock location and posts them to part_items_response, the same
     * field that searchParts uses.
     */
    fun getPartsViaStockLocation(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
            val requestURL =
                GeneralMethods.getServerApi() + "mob_get_stock_location_details/" + id + "?token=" + token
            Log.d("request", requestURL.substringBefore("token="))
            try {
                val response: StockPartLists = apiService.getPartsFromStockLocation(requestURL, 10000, 1)
                // A null currentParts is still posted as success, so observers must handle a
                // missing list.
                if (response.currentParts == null) {
                    part_items_response.postValue(ApiResponse.success(response))
                } else {
                    part_items_response.postValue(ApiResponse.success(response))
                    Log.d(
                        "response_for_parts",
                        response.toString()
                    )
                }
            } catch (httpException: HttpException) {
                // For HTTP errors only the status code is logged, for example 404.
                Log.d(
                    "response_for_parts",
                    httpException.code().toString()
                )
                part_items_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                Log.d("response_for_parts", "got here 2")
                Log.d("response_for_parts", ioException.toString())
                part_items_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response_for_parts", "got here 3")
                Log.d(
                    "response_for_parts",
                    throwable.toString()
                )
                part_items_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Posts the server's reply to barcode_link_response, with the original request and its index
     * attached.
     */
    fun linkBarcodeToPart(linkBarcodeToPartRequest: LinkBarcodeToPartRequest) {
        val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
        val requestURL =
            GeneralMethods.getServerApi() + "mob_createpartwithbarcodes?token=" + token
        Log.d("request", requestURL.substringBefore("token="))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result: LinkBarcodeToPartResponse =
                    apiService.linkBarcodeToPart(requestURL, linkBarcodeToPartRequest)
                // Copying the request and its index onto the result lets the observer find which
                // row and which barcode the reply belongs to.
                result.index = (linkBarcodeToPartRequest.index)
                result.linkBarcodeToPartRequest = linkBarcodeToPartRequest
                Log.d("response", result.toString())
                // Nothing is posted when status is null. Both "success" and any other status are
                // posted through ApiResponse.success, so observers must read result.status to see
                // the outcome.
                result.status?.let {
                    if (result.status == "success") {
                        barcode_link_response.postValue(ApiResponse.success(result))
                    } else {
                        barcode_link_response.postValue(ApiResponse.success(result))
                    }
                }
            } catch (httpException: HttpException) {
                Log.d("response", httpException.message().toString())
                barcode_link_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                ioException.message?.let {
                    Log.d(
                        "response",
                        it
                    )
                }
                barcode_link_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response", throwable.message.toString())
                barcode_link_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * The search text is passed to the service separately from the URL, so it is not encoded into
     * the query string here.
     */
    fun searchParts(descriptionText: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
            val requestURL =
                GeneralMethods.getServerApi() + "mob_get_all_parts?token=" + token
            Log.d("request", requestURL.substringBefore("token="))
            try {
                val response: PartSearchResults = apiService.searchParts(requestURL, descriptionText)
                // A null parts list makes `!!` throw a NullPointerException. The Throwable branch
                // catches it, and it is posted as an error instead of an empty success.
                response.parts!!.forEach { part ->
                    // Switches to the main thread for each part; nothing is done there
                    withContext(Dispatchers.Main) {
                    }
                }
                part_items_response.postValue(ApiResponse.success(response))
            } catch (httpException: HttpException) {
                Log.d("response", httpException.message().toString())
                part_items_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                Log.d("response", ioException.message.toString())
                part_items_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response", throwable.message.toString())
                part_items_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * The source and destination warehouse ids go into the path. For example, source 4 and
     * destination 9 give "stocks/4/stocktransfers/9?token=…".
     */
    fun transferStock(
        transferStockRequest: TransferStockRequest,
        sourceWareHouseID: Int,
        destinationWareHouseID: Int
    ) {
        val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
        val requestURL =
            (GeneralMethods.getServerApi() + "stocks/" + sourceWareHouseID + "/stocktransfers/" + destinationWareHouseID
                    + "?token=" + token)
        Log.d("request", requestURL.substringBefore("token="))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The service returns a Retrofit Response and not a parsed body. A non-2xx status
                // therefore arrives here as a Response and is not thrown as an HttpException.
                val response: Response<*> = apiService.transferStock(requestURL, transferStockRequest)
                Log.d("response", response.toString())
                when {
                    response.isSuccessful -> {
                        transferStockResponse.postValue(ApiResponse.success(response))
                    }
                    else -> {
                        // A failed transfer is posted together with the whole Response, so
                        // observers can read its code and error body.
                        transferStockResponse.postValue(ApiResponse.errorWithData(response))
                    }
                }
            } catch (httpException: HttpException) {
                Log.d("response", httpException.message().toString())
                transferStockResponse.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                ioException.message?.let {
                    Log.d("response", it)
                }
                transferStockResponse.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                Log.d("response", throwable.message.toString())
                transferStockResponse.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }

    /**
     * Loading is posted on the caller's thread before the upload starts, so observers can show
     * progress at once.
     */
    fun uploadImageToPart(partFileDetails: PartFileDetailsRequest) {
        part_image_upload_response.postValue(ApiResponse.loading())
        viewModelScope.launch(Dispatchers.IO) {
            val token: String = GeneralMethods.getPreferenceString(getApplication(), "token")
            val requestURL =
                GeneralMethods.getServerApi() + "intlpartsandprices/" + partFileDetails.partID + "?token=" + token
            try {
                val call: Call<ResponseBody>? = apiService.updatePartImageDetails(requestURL, partFileDetails)
                // execute() blocks until the request finishes. This is acceptable only because the
                // coroutine runs on the IO dispatcher.
                val response = call?.execute()
                when {
                    // If the service returns a null Call, the response is null and `!!` throws a
                    // NullPointerException. The Throwable branch catches it and posts it as an
                    // error.
                    response?.isSuccessful!! -> {
                        // On success the posted payload is the uploaded file data from the
                        // request, not anything the server sent back. If there is no file data,
                        // null is posted.
                        part_image_upload_response.postValue(
                            partFileDetails.file?.file_data?.let {
                                ApiResponse.success(
                                    it
                                )
                            }
                        )
                    }
                    else -> {
                        // A non-2xx upload is posted as an error built from an empty Exception, so
                        // the observer gets no server status or message.
                        part_image_upload_response.postValue(ApiResponse.errorFromThrowable(Exception()))
                    }
                }
            } catch (httpException: HttpException) {
                part_image_upload_response.postValue(ApiResponse.errorFromThrowable(httpException))
            } catch (ioException: IOException) {
                part_image_upload_response.postValue(ApiResponse.errorFromThrowable(ioException))
            } catch (throwable: Throwable) {
                part_image_upload_response.postValue(ApiResponse.errorFromThrowable(throwable))
            }
        }
    }
}
