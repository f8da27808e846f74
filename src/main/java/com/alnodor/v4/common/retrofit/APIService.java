/*
 * Declares the HTTP endpoints the app calls through Retrofit; APIUtils turns this interface into a
 * working implementation on the shared Retrofit instance from RetrofitClient. Every method takes
 * its address through @Url, so each caller passes a full or base-relative URL per call instead of
 * a path fixed in an annotation. The return type decides how a request runs: a Call does nothing
 * until the caller executes or enqueues it, while Observable, Single and Flowable come from the
 * RxJava2 adapter registered in RetrofitClient. Typed bodies go through the Gson converter; raw
 * RequestBody and ResponseBody values pass through unconverted.
 */
package com.alnodor.v4.common.retrofit;

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangePartStatusRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.ChangepartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.CreateFulfillRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.FromstockRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.JobpartRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.MarkasAvailableRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PartsandpriceRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiRequest.PurchaseOrderRequest;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.AddPurchaseOrderResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.JobPartResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.JobParts;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.NewPartsandpriceResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartAvailableLoationResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PurchaseorderDetailsResponse;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists;
import com.alnodor.v4.Setup.Assets.models.AssetDyanamicFieldProperties;
import com.alnodor.v4.Setup.Assets.models.AssetDynamicFieldRequest;
import com.alnodor.v4.Setup.Assets.models.AssetFieldResponse;
import com.alnodor.v4.Setup.Assets.models.SearchBarcodeResponse;
import com.alnodor.v4.common.Notes.Model.CommunicationRequest;
import com.alnodor.v4.common.Notes.Model.JobNotesCommunications;
import com.alnodor.v4.common.Notes.Model.NotesandCommunications;
import com.alnodor.v4.common.Picklist.Activities.Model.EngineerpartOpertaionResponse;
import com.alnodor.v4.common.Picklist.Activities.Model.PartOperationCountResponse;
import com.alnodor.v4.common.Picklist.Activities.Model.StatusResponse;
import com.alnodor.v4.common.retrofit.models.CustomerpaymentResponse;
import com.alnodor.v4.common.retrofit.models.InvoiceDocumentResponse;
import com.alnodor.v4.common.retrofit.models.InvoiceaddressDocumentResponse;
import com.alnodor.v4.common.retrofit.models.PartandPriceDetailsResponse;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;
import com.alnodor.v4.common.retrofit.models.PricePlanResponse;
import com.alnodor.v4.common.retrofit.models.StoredcardDetailsResponse;
import com.alnodor.v4.common.retrofit.models.VersionResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create builds a dynamic proxy for this interface, so each annotated method becomes one
 * HTTP request when called.
 */
public interface APIService {

    /**
     * Gson parses the body into a List, so the server must answer with a top-level JSON array; an
     * object body fails conversion.
     */
    @GET
    Call<List<SearchBarcodeResponse>> getCustomerassetfromBarcode(@Url String detailsUrl);

    /**
     * The request object is serialized to JSON by Gson; a non-2xx status ends the Observable with
     * an HttpException instead of emitting a response.
     */
    @POST
    Observable<AssetFieldResponse>  createAssetdynamicField(@Url String detailsUrl, @Body AssetDynamicFieldRequest assetDynamicFieldRequest);

    @GET
    Observable<VersionResponse> getLatestAppVersion(@Url String url);

    /**
     * The Authorization header is set per call from auth, and Retrofit omits it when auth is null.
     * The raw ResponseBody is handed back unparsed, so the caller must read and close it.
     */
    @GET
    Call<ResponseBody> getDocument(@Url String url, @Header("Authorization") String auth);

    @GET
    Call<CustomerpaymentResponse> getCustomerpaymentDocument(@Url String url, @Header("Authorization") String auth);

    @GET
    Call<InvoiceDocumentResponse> getInvoiceDocument(@Url String detailsUrl, @Header("Authorization") String auth);

    @GET
    Call<InvoiceaddressDocumentResponse> getInvoiceAddressDocument(@Url String detailsUrl, @Header("Authorization") String auth);

    @GET
    Call<AssetDyanamicFieldProperties> getAssetdynamicfieldDocument(@Url String detailsUrl, @Header("Authorization") String auth);

    @GET
    Call<ResponseBody> getCertificateDocument(@Url String url, @Header("Authorization") String auth);

    @GET
    Call<PartandPriceDetailsResponse> getPartsandprices(@Url String url, @Header("Authorization") String auth);

    @GET
    Observable<PartandPriceDetailsResponse> getPartprices(@Url String url, @Header("Authorization") String auth);

    /**
     * limit and page become query parameters: limit 20 and page 2 add ?limit=20&page=2, or
     * &limit=20&page=2 if the URL already carries a query.
     */
    @GET
    Observable<PartsandpriceResponse> getSearchPartprices(@Url String url, @Query("limit") int limit, @Query("page")int page);

    /**
     * Unlike getPartsandprices, no Authorization header is sent with this request.
     */
    @GET
    Call<PartandPriceDetailsResponse> getPartnameById(@Url String url);

    /**
     * The RequestBody is sent exactly as the caller built it, bypassing Gson, so its media type
     * and content are the caller's to set.
     */
    @PUT
    Call<ResponseBody> postDocumentRevision(@Url String detailsUrl, @Body RequestBody requestBody, @Header("Authorization") String auth);

    /**
     * Gson serializes the map as the JSON request body, alongside a per-call Authorization header.
     */
    @POST
    Call<ResponseBody> storedcardpayments(@Url String detailsUrl, @Body HashMap<Object, Object> body, @Header("Authorization") String auth);

    @GET
    Call<StoredcardDetailsResponse> getStoredcardRecords(@Url String detailsUrl, @Header("Authorization") String auth);

    @POST
    Call<ResponseBody> postInstalledpartsfromvan(@Url String detailsUrl, @Body RequestBody requestBody);

    @PUT
    Call<ResponseBody> updatePartsandprice(@Url String detailsUrl, @Body PartsandpriceRequest partsandpriceRequest);

    @POST
    Observable<NewPartsandpriceResponse> createPartsandprices(@Url String detailsUrl, @Body PartsandpriceRequest partsandpriceRequest);

    /**
     * DELETE carries no body; the outcome is read from the status code and the raw ResponseBody.
     */
    @DELETE
    Call<ResponseBody> deletepartandprice(@Url String detailsUrl);

    /**
     * A Single emits one parsed PricePlanResponse or one error, such as an HttpException for a
     * non-2xx status.
     */
    @GET
    Single<PricePlanResponse> getPricePlan(@Url String detailsUrl);


    @GET
    Observable<StatusResponse> getPickliststatus(@Url String url);

    @GET
    Call<PartAvailableLoationResponse> getAvailablePart(@Url String url);

    @GET
    Call<StockPartLists> getAvailablePartbyLocation(@Url String url);

    @GET
    Observable<StockPartLists> getStockLocations(@Url String url, @Query("limit") int  limit, @Query("page") int page);

    @GET
    Observable<PurchaseorderDetailsResponse> getPoDetails(@Url String url);

    @GET
    Call<JobParts> getJobPartslist(@Url String detailsUrl);

    @PUT
    Call<ResponseBody> updateJobpart(@Url String detailsUrl, @Body RequestBody jsonobject);

    @PUT
    Call<ResponseBody> updatePurchaseorders(@Url String detailsUrl, @Body PurchaseOrderRequest purchaseOrderRequest);

    @POST
    Call<ResponseBody> createFromstockFulfillPart(@Url String detailsUrl, @Body FromstockRequest fromstockRequest);

    @POST
    Call<JobPartResponse> addRequestedPart(@Url String url, @Body JobpartRequest jobpartRequest);

    @POST
    Call<ResponseBody> createFulfillPart(@Url String url, @Body CreateFulfillRequest createFulfillRequest);

    @DELETE
    Call<ResponseBody> deleteJobpart(@Url String detailsUrl);

    /**
     * Emits the raw response body once; subscribers that read it must also close it.
     */
    @POST
    Observable<ResponseBody> updateMarkasavailable(@Url String url, @Body MarkasAvailableRequest markasAvailableRequest);

    @POST
    Observable<AddPurchaseOrderResponse> createPurchaseorders(@Url String detailsUrl, @Body PurchaseOrderRequest purchaseOrderRequest);

    @GET
    Observable<PartOperationCountResponse> getEngineerpartoperationCount(@Url String url);

    @GET
    Observable<EngineerpartOpertaionResponse> getEngineerspartOperations(@Url String url);

    /**
     * Wrapping the result in Response means non-2xx statuses arrive as normal items, so
     * subscribers must check isSuccessful() and read errorBody themselves; onError is reached only
     * on network or conversion failure.
     */
    @GET
    Flowable<Response<PartsandpriceResponse>> getparts(@Url String url, @Query("limit") int limit, @Query("page")int page);

    @GET
    Observable<NotesandCommunications> getNotesandcommunications(@Url String detailsUrl,@Query("limit") int limit, @Query("page")int page);

    @GET
    Observable<JobNotesCommunications> getJobNotesandcommunications(@Url String detailsUrl, @Query("limit") int limit, @Query("page")int page);

    /**
     * No limit or page parameters are added here, so any paging has to be encoded in the URL the
     * caller builds.
     */
    @GET
    Call<NotesandCommunications> getNotesandcommunicationsAllRecords(@Url String url);

    /**
     * The raw JSON body is sent unconverted, while the reply is parsed by Gson into a
     * StatusResponse.
     */
    @PUT
    Call<StatusResponse> transferPicklist(@Url String detailsUrl, @Body RequestBody jsonobject);

    @POST
    Observable<ResponseBody> cancelPartStatus(@Url String detailsUrl, @Body RequestBody jsonobject);

    @PUT
    Call<ResponseBody> changePickupStatus(@Url String detailsUrl, @Body RequestBody jsonobject);

    /**
     * Sends a Gson-serialized request object and returns the raw response body.
     */
    @PUT
    Call<ResponseBody> changePartStatus(@Url String detailsUrl, @Body ChangePartStatusRequest changePartStatusRequest);

    @POST
    Call<ResponseBody> updatestocktransfer(@Url String detailsUrl, @Body RequestBody jsonobject);

    @POST
    Observable<ResponseBody> changeInstallfromOnorders(@Url String detailsUrl, @Body ChangepartRequest changepartRequest);

    @DELETE
    Call<ResponseBody> deleteNotes(@Url String detailsUrl);

    /**
     * The CommunicationRequest is serialized by Gson and sent with PUT.
     */
    @PUT
    Call<ResponseBody> updateNotes(@Url String detailsUrl, @Body CommunicationRequest communicationRequest);
}
