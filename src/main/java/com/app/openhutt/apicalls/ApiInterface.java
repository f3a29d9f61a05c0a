/*
 * Declares the storefront's HTTP endpoints for Retrofit: each method maps one server action to a
 * request and a reply model, and callers get a Call they run with enqueue, as AddNewAddressScreen
 * and DashboardFragNew do. Nearly every request carries the api_key value, which callers take from
 * Urls.API_KEY, alongside its own query, form, path or multipart values. Form methods send
 * url-encoded fields in a POST body and GET methods put values in the query string or path.
 * updateUserProfile sends a multipart body so it can carry an image file, and getZipData takes a
 * whole URL and is used with a separate client.
 */
package com.app.openhutt.apicalls;

import com.app.openhutt.models.AddAddress;
import com.app.openhutt.models.AddressModel;
import com.app.openhutt.models.CategoryList;
import com.app.openhutt.models.DomainImages;
import com.app.openhutt.models.ForgetPassword;
import com.app.openhutt.models.Login;
import com.app.openhutt.models.OrderDetailModel;
import com.app.openhutt.models.OrderHistory;
import com.app.openhutt.models.ProductDetail;
import com.app.openhutt.models.ProductList;
import com.app.openhutt.models.ProfileModel;
import com.app.openhutt.models.SaleRecordModel;
import com.app.openhutt.models.UpdateUserProfileModel;
import com.app.openhutt.models.ZipModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/*
 * You can find end points according to need in APIInterface.
 * getUserProfile - Fetch User Profile according to login user.
 * salerecordinsert - Inserting your order according to given products.
 * etc you can view each api and according to that find it in specific android class.
 */

public interface ApiInterface {

    /**
     * Both values go in the query string in parameter order, so a product id of 42 gives
     * product_detail?api_key=...&product_id=42.
     */
    @GET("/api/getResponse/product_detail")
    Call<ProductDetail> getProductDetail(@Query("api_key") String api_key,
                                         @Query("product_id") String product_id);


    /**
     * DashboardFragNew sends an empty category and search. It sends an empty page for the first
     * load, and the next page number as a string, such as "2", when the grid asks for more. It
     * reads page_count from the reply to know when to stop.
     */
    @FormUrlEncoded
    @POST("/api/getResponse/product_list")
    Call<ProductList> getProductList(@Field("category_id") String category_id,
                                     @Field("api_key") String api_key,
                                        @Field("page") String page,
                                        @Field("search") String search);

    @GET("/api/getResponse/category_list")
    Call<CategoryList> getCategoryList(@Query("api_key") String api_key);

    /**
     * The result is the reply's raw body, so a caller gets no model class and has to read the reply
     * itself.
     */
    @FormUrlEncoded
    @POST("/api/getResponse/update_password")
    Call<ResponseBody> updatePassword(@Field("old_password") String old_password,
                                  @Field("new_password") String new_password,
                                  @Field("user_id") String user_id,
                                  @Field("api_key") String api_key);

    /**
     * The reply is read into the Login model, which registerUser shares, so one handler can read
     * either reply.
     */
    @FormUrlEncoded
    @POST("/api/getResponse/login")
    Call<Login> loginUser(@Field("username") String username,
                          @Field("password") String password,
                          @Field("api_key") String api_key);

    /**
     * Registers a new customer; the reply reads as the login reply (status 1 on success).
     */
    @FormUrlEncoded
    @POST("/api/getResponse/register")
    Call<Login> registerUser(@Field("username") String username,
                             @Field("email") String email,
                             @Field("phone") String phone,
                             @Field("password") String password,
                             @Field("api_key") String api_key);

    /**
     * Like updatePassword, this returns the raw body. The mobile number and the code the user
     * received go as form fields.
     */
    @FormUrlEncoded
    @POST("/api/getResponse/login_by_otp")
    Call<ResponseBody> loginByOtp(@Field("mobile_number") String mobile_number,
                              @Field("recieve_otp") String recieve_otp,
                              @Field("api_key") String api_key);


    /**
     * Only the mobile number and the key are sent; the reply is read into ForgetPassword.
     */
    @FormUrlEncoded
    @POST("/api/getResponse/forgot_password")
    Call<ForgetPassword> forgetPassword(@Field("mobile_number") String mobile_number,
                                        @Field("api_key") String api_key);


    @FormUrlEncoded
    @POST("/api/getResponse/addAddress")
    Call<AddAddress> addAddress(@Field("company_id") String company_id,
                                @Field("postal_code") String postal_code,
                                @Field("line1") String line1,
                                @Field("line2") String line2,
                                @Field("password") String password,
                                @Field("city") String city,
                                @Field("state") String state,
                                @Field("landmark") String landmark,
                                @Field("name") String name,
                                @Field("phone") String phone,
                                @Field("alternate_phone") String alternate_phone,
                                @Field("type") String type,
                                @Field("country") String country,
                                @Field("company_id") String company_id_,
                                @Field("api_key") String api_key);

                                             //Sale_api
    @FormUrlEncoded
    @POST("/api/getResponse/sale_record")
    Call<SaleRecordModel> salerecordinsert(@Field("customer_id")String customer_id,
                                            @Field("customer_username")String customer_username,
                                            @Field("total_items")String total_items,
                                            @Field("grand_total")String grand_total,
                                            @Field("address_id") String address_id,
                                             @Field("sale_items") String sale_items,
                                             @Field("api_key") String api_key,                                         //Api Key
                                             @Field("payment_method")String payment_method);


    /**
     * With no leading slash, this path is resolved against the base URL's own path, while
     * slash-led paths replace that path. Under the shown BASE_URL, which ends at the host root,
     * both forms reach the same address.
     */
    @GET("api/getResponse/sale_info/{customer_id}")
    Call<OrderHistory> getOrderHistory(@Path("customer_id") String customer_id,
                                       @Query("api_key")String api_key);




    /**
     * Retrofit URL-encodes the value and puts it in place of {company_id}, and the key follows as
     * a query value.
     */
    @GET("/api/getResponse/getClientAddress/{company_id}")
    Call<AddressModel> getClientAdress(@Path("company_id") String company_id,
                                       @Query("api_key")String api_key);


                                 //Domain images
    @GET("/api/getResponse/getImages")
    Call<DomainImages> getImages(@Query("api_key")String api_key);

                              //Get Profile Data
    @GET("/api/getResponse/profile/{company_id}")
    Call<ProfileModel> getUserProfile(@Path("company_id") String company_id,
                                      @Query("api_key") String api_key);

                            //sale_items
    @GET("api/getResponse/sale_items/{sale_id}")
    Call<OrderDetailModel> getOrderDetail(@Path("sale_id")String sale_id, @Query("api_key")String key);

    @GET
    Call<ZipModel> getZipData(@Url String url);

                //Profile Update
    @Multipart
    @POST("/api/getResponse/updateProfile")
    Call<UpdateUserProfileModel> updateUserProfile(@Part("company_id") RequestBody company_id,
                                    @Part("api_key") RequestBody api_key,
                                    @Part("company") RequestBody company,
                                    @Part("email") RequestBody email,
                                    @Part("first_name") RequestBody first_name,
                                    @Part("last_name") RequestBody last_name,
                                    @Part("phone") RequestBody phone,
                                    @Part("address") RequestBody address,
                                    @Part("postal_code") RequestBody postal_code,
                                    @Part MultipartBody.Part profile_image);
}
