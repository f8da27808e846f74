/*
 * Declares Retrofit endpoints for stock locations, part search and lookup, stock transfer, barcode
 * linking and part image details. Every method takes its full target through @Url, so the caller
 * builds the path and only query and body values are added here. Most are suspend calls whose body
 * is converted straight to a model. transferStock and getAllParts return the raw Response so
 * callers read the status and body themselves. updatePartImageDetails returns a Call that does
 * nothing until executed or enqueued.
 */
package com.alnodor.v4.common.retrofit

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartSearchResults
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists
import com.alnodor.v4.myvan.models.BarcodeToPartCheckResponse
import com.alnodor.v4.myvan.models.CurrentStockList
import com.alnodor.v4.myvan.models.LinkBarcodeToPartRequest
import com.alnodor.v4.myvan.models.LinkBarcodeToPartResponse
import com.alnodor.v4.myvan.models.PartFileDetailsRequest
import com.alnodor.v4.myvan.models.TransferStockRequest
import com.alnodor.v4.myvan.models.WareHouseLocationsResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Stops Kotlin from emitting wildcard generic types in the Java signatures that Retrofit reflects
 * on.
 */
@JvmSuppressWildcards
interface KotlinAPIService {
    @GET
    suspend fun getAllStockLocations(@Url url: String): WareHouseLocationsResponse

    @GET
    suspend fun getPartsFromStockLocation(@Url url: String,@Query("limit") limit : Int,@Query("page") page : Int): StockPartLists

    @GET
    suspend fun getPartLocationDetails(@Url url: String): StockPartLists

    @GET
    suspend fun searchParts(@Url url: String,@Query("q") q : String): PartSearchResults

    @GET
    suspend fun getAvailablePartbyLocation(@Url url: String): CurrentStockList

    @POST
    suspend fun transferStock(@Url url: String, @Body body: TransferStockRequest): Response<ResponseBody>

    @GET
    suspend fun getPartFromBarcode(@Url url: String): BarcodeToPartCheckResponse

    @GET
    suspend fun getAllParts(@Url url: String): retrofit2.Response<ResponseBody>

    @PUT
    fun updatePartImageDetails(@Url url: String, @Body body: PartFileDetailsRequest): Call<ResponseBody>

    @POST
    suspend fun linkBarcodeToPart(@Url url: String, @Body body: LinkBarcodeToPartRequest): LinkBarcodeToPartResponse

}
