/*
 * Declares the app's HTTP calls for use with Retrofit, which builds the implementation at runtime.
 * Each method only returns a Call; nothing is sent until the caller runs execute() or enqueue() on
 * it, and a Call can be run only once. The calls come in two shapes: form-encoded calls that send
 * named fields such as imei and mobile, and JSON calls whose body is a ready-made String sent with
 * an explicit JSON content type. Paths given in @POST resolve against the Retrofit instance's base
 * URL, while methods with @Url take their whole address from the caller on each call.
 */
package com.dalravik.digipayments.Interfaces;

import com.dalravik.digipayments.RetrofitServices.GetCableInternetProviders;
import com.dalravik.digipayments.RetrofitServices.ReasponseAfterAppDeatails;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCapturePayment;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCapturePaymentUpi;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCreateCableInternetAccount;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCreateTxnId;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterDeleteCableInternetAccounts;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterInsertTxn;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterLoadCableInternetAccounts;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterOtp;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterProfileEdit;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterRegistration;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterTxnPyments;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterUpdateTxn;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceCheckCableInternetId;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Services {

    /**
     * Posts imei and mobile as form fields; registerDevice below sends the same pair plus the otp
     * value.
     */
    @FormUrlEncoded
    @POST("sendOtp")
    Call<ResponseServiceAfterOtp> sentOtp(@Field("imei") String imei,
                                          @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("registerDevice")
    Call<ResponseServiceAfterRegistration> getResponse(@Field("imei") String imei,
                                                       @Field("mobile") String mobile,
                                                       @Field("otp") String otp);

    /**
     * Identifies the profile by mobile alone and sends name and email as the new values.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<ResponseServiceAfterProfileEdit> getResponseProfile(@Field("mobile") String mobile,
                                                             @Field("name") String name,
                                                             @Field("email") String email);

    /**
     * The type field selects which kind of provider list is asked for, so the same endpoint serves
     * more than one list.
     */
    @FormUrlEncoded
    @POST("getCableInternetProviders")
    Call<GetCableInternetProviders> getAllCableInternetProviders(@Field("imei") String imei,
                                                                 @Field("mobile") String mobile,
                                                                 @Field("type") String type);


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<ResponseServiceCheckCableInternetId> postLoginIdData(@Url String url, @Body String postdata);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<ResponseServiceAfterCapturePayment> getCaptureResponse(@Url String url, @Body String postdata);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<ResponseServiceAfterCapturePaymentUpi> getCaptureUpiResponse(@Url String url, @Body String postdata);


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("createCableInternetAccount")
    Call<ResponseServiceAfterCreateCableInternetAccount> getResponseAcc(@Body String datas);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<ResponseServiceAfterLoadCableInternetAccounts> getAccountDue(@Url String url, @Body String datas);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("deleteAccounts")
    Call<ResponseServiceAfterDeleteCableInternetAccounts> getAccountDelete(@Body String datas);

    /**
     * Same imei and mobile form pair as sendOtp, with no paging or filter fields.
     */
    @FormUrlEncoded
    @POST("getAllTransactions")
    Call<ResponseServiceAfterTxnPyments> allTxnPayments(@Field("imei") String imei,
                                                        @Field("mobile") String mobile);


    /**
     * Three separate JSON calls, each sending a body the caller has already built.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("createTxnId")
    Call<ResponseServiceAfterCreateTxnId> getTxnIdResponse(@Body String datas);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("insertTxn")
    Call<ResponseServiceAfterInsertTxn> getTxnResponse(@Body String datas);


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("updateTxnReceiptNo")
    Call<ResponseServiceAfterUpdateTxn> getUpdateTxnResponse(@Body String datas);

    /**
     * Only the mobile number is sent for this call.
     */
    @FormUrlEncoded
    @POST("getAppDeatails")
    Call<ReasponseAfterAppDeatails> getAppDetails(@Field("mobile") String mobile);

}
