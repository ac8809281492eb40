/*
 * Declares the backend HTTP endpoints for Retrofit, which turns each method into a request against
 * the base URL of its Retrofit instance and returns an unexecuted Call that the caller runs with
 * execute or enqueue. List endpoints share a paging scheme of limit, offset and usually a category
 * id in the path, while detail endpoints take a single numeric id. Writes use three encodings:
 * form fields for plain posts, multipart parts when a file goes along, and a serialized body for
 * the notification settings. Several writes carry a phone and code, and separate send_sms_code
 * endpoints accept a phone number.
 */
package appfor.city.classes.api;

import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.response.ContactResponse;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.objects.response.MainScreenResponse;
import appfor.city.classes.objects.response.NotificationResponse;
import appfor.city.classes.objects.response.PartnerResponse;
import appfor.city.classes.objects.response.ResponseObject;
import appfor.city.classes.objects.response.TextResponse;
import appfor.city.classes.objects.response.WeatherListResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface IApiMethods {

    /**
     * Paging: limit is the page size and offset how many items to skip, so limit 20 with offset 40
     * asks for the third page; each number is written into the path as text.
     */
    @GET("city/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> cities(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("city/detail/{id}")
    Call<ItemResponse> cityDetail(@Path("id") int id);

    @GET("cms/detail/{id}")
    Call<ItemResponse> cms(@Path("id") int id);

    @GET("contact/detail")
    Call<ContactResponse> contact();

    @GET("content/detail/{id}")
    Call<ItemResponse> contentDetail(@Path("id") int id);

    /**
     * The module key is part of the literal path here, not a parameter, so this always fetches the
     * same category list.
     */
    @GET("category/items/app_menu_module_event")
    Call<ItemListResponse> eventCategories();

    @GET("event/detail/{id}")
    Call<ItemResponse> eventDetail(@Path("id") int id);

    /**
     * Unlike most lists, date and idCategory are strings here; Retrofit URL-encodes path values,
     * so a date containing a slash is sent as %2F rather than as an extra path segment.
     */
    @GET("event/items/{date}/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> events(@Path("date") String date, @Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") String idCategory);

    @GET("gallery/items/{limit}/{offset}")
    Call<ItemListResponse> galleries(@Path("limit") int limit, @Path("offset") int offset);

    @GET("gallery/detail/{id}")
    Call<ItemResponse> gallery(@Path("id") int id);

    @GET("guide/detail/{id}")
    Call<ItemResponse> guideDetail(@Path("id") int id);

    @GET("guide/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> guides(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("general/main_screen")
    Call<MainScreenResponse> mainScreen();

    @GET("map/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> maps(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("market/categories")
    Call<ItemListResponse> marketCategories();

    @GET("market/item/{id}")
    Call<ItemResponse> marketItem(@Path("id") int id);

    @GET("market/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> marketItems(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("motion/items/{limit}/{offset}")
    Call<ItemListResponse> motions(@Path("limit") int limit, @Path("offset") int offset);

    @GET("news/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> news(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("news/detail/{id}")
    Call<ItemResponse> newsDetail(@Path("id") int id);

    @GET("notification/settings")
    Call<NotificationResponse> notification();

    /**
     * The Notification object goes as the request body, serialized by the converter configured on
     * the Retrofit instance; the reply is parsed as a NotificationResponse.
     */
    @PUT("notification/set")
    Call<NotificationResponse> notificationSet(@Body Notification notification);

    /**
     * The packageName argument fills the idApp path slot.
     */
    @GET("general/partner_from_id_app/{idApp}")
    Call<PartnerResponse> partner(@Path("idApp") String packageName);

    /**
     * No paging parameters, so the whole list comes back in one response.
     */
    @GET("partners/items")
    Call<ItemListResponse> partners();

    @GET("place/detail/{id}")
    Call<ItemResponse> placeDetail(@Path("id") int id);

    @GET("place/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> places(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("poll/detail/{id}")
    Call<ItemResponse> pollDetail(@Path("id") int id);

    /**
     * Form-encoded post carrying only the poll id.
     */
    @FormUrlEncoded
    @POST("poll/vote_without_sms")
    Call<ResponseObject> pollVote(@Field("id") int id);

    /**
     * Overload for SMS-confirmed votes: the phone and sms_code fields travel with the id, and
     * sendSmsCodePoll is the endpoint that takes a phone for poll/send_sms_code.
     */
    @FormUrlEncoded
    @POST("poll/vote_sms")
    Call<ResponseObject> pollVote(@Field("id") int id, @Field("phone") String phone, @Field("sms_code") String code);

    @GET("poll/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> polls(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    /**
     * idCategory is a String, as in events, so any text can be placed in that path segment.
     */
    @GET("publishing/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> publishing(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") String idCategory);

    @GET("publishing/categories")
    Call<ItemListResponse> publishingCategories();

    @GET("publishing/detail/{id}")
    Call<ItemResponse> publishingDetail(@Path("id") int id);

    @GET("report/groups")
    Call<ItemListResponse> reportGroups();

    @FormUrlEncoded
    @POST("report/send")
    Call<ResponseObject> reportSend(@Field("report_id_group") int reportIdGroup, @Field("report_email") String reportMail, @Field("report_name") String reportName, @Field("report_message") String reportMessage);

    @FormUrlEncoded
    @POST("general/firebase_send")
    Call<ResponseObject> saveToken(@Field("token") String token);

    /**
     * Each text value is its own named multipart part; the image part has no name in the
     * annotation because a MultipartBody.Part carries its own Content-Disposition name and
     * filename.
     */
    @Multipart
    @POST("customContent/send")
    Call<ResponseObject> sendCustomContent(@Part("title") RequestBody title, @Part("content") RequestBody content, @Part("type") RequestBody type, @Part("date_start") RequestBody date_start, @Part("date_end") RequestBody date_end, @Part("author") RequestBody author, @Part MultipartBody.Part image);

    /**
     * Everything goes form-encoded in one post; the password is sent as market_item_password and
     * the code in a field named code.
     */
    @FormUrlEncoded
    @POST("market/add")
    Call<ItemResponse> sendMarket(@Field("market_item_title") String title, @Field("market_item_contact_name") String contact_name, @Field("market_item_email") String contact_email, @Field("market_item_description") String description, @Field("market_item_contact_phone") String contact_phone, @Field("market_item_price") String price, @Field("market_item_password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("market/send_sms_code")
    Call<TextResponse> marketSendSms(@Field("phone") String phone);

    /**
     * The id fills the path while the password goes as a form field; the argument order is
     * password first.
     */
    @FormUrlEncoded
    @POST("market/check_password/{id}")
    Call<ItemResponse> checkPassword(@Field("password") String password, @Path("id") int id);

    @FormUrlEncoded
    @POST("market/show_contacts/{id}")
    Call<ItemResponse> marketShowContact(@Path("id") int id, @Field("code") String code);

    /**
     * A PUT with form fields; unlike sendMarket, the password here is sent in a field named
     * password, not market_item_password.
     */
    @PUT("market/edit/{id}")
    @FormUrlEncoded
    Call<ItemResponse> editMarket(@Path("id") int id, @Field("market_item_title") String title, @Field("market_item_contact_name") String contact_name, @Field("market_item_email") String contact_email, @Field("market_item_description") String description, @Field("market_item_contact_phone") String contact_phone, @Field("market_item_price") String price, @Field("password") String password);

    /**
     * The Java argument order is password then id, the reverse of the path order, so callers must
     * pass them as declared; both values end up in the URL path.
     */
    @DELETE("market/remove/{id}/{password}")
    Call<ItemResponse> marketRemove(@Path("password") String password, @Path("id") int id);

    /**
     * Here the argument order matches the path: market id, password, then image id.
     */
    @DELETE("market/remove_image/{id}/{password}/{idImage}")
    Call<ResponseObject> removeImage(@Path("id") int marketId, @Path("password") String password, @Path("idImage") int imageId);

    /**
     * Annotation order makes no difference; the item id is a text part and the image a self-named
     * MultipartBody.Part.
     */
    @POST("market/add_image")
    @Multipart
    Call<ResponseObject> addMarketImage(@Part("market_item_id") RequestBody marketItemId, @Part MultipartBody.Part image);

    /**
     * Every text field, including the coordinates and the code, is a separate RequestBody part,
     * and the file rides as the last part.
     */
    @Multipart
    @POST("motion/send_with_code")
    Call<ResponseObject> sendMotions(@Part("motion_title") RequestBody title, @Part("motion_name") RequestBody name, @Part("motion_email") RequestBody email, @Part("motion_desc") RequestBody description, @Part("motion_phone") RequestBody phone, @Part("motion_latitude") RequestBody lat, @Part("motion_longitude") RequestBody lon, @Part("motion_code") RequestBody code, @Part MultipartBody.Part file);

    /**
     * sendSmsCode, marketSendSms and sendSmsCodePoll all post one phone field and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("motion/send_sms_code")
    Call<TextResponse> sendSmsCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("poll/send_sms_code")
    Call<TextResponse> sendSmsCodePoll(@Field("phone") String phone);

    @GET("spot/detail/{id}")
    Call<ItemResponse> spotDetail(@Path("id") int id);

    @GET("spot/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> spots(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("notification/timeline")
    Call<ItemListResponse> timeline();

    @GET("topLocality/items/{limit}/{offset}/{idCategory}")
    Call<ItemListResponse> topLocalities(@Path("limit") int limit, @Path("offset") int offset, @Path("idCategory") int idCategory);

    @GET("topLocality/detail/{id}")
    Call<ItemResponse> topLocalityDetail(@Path("id") int id);

    /**
     * Top news is paged by limit and offset only, with no category segment.
     */
    @GET("news/top/{limit}/{offset}")
    Call<ItemListResponse> topNews(@Path("limit") int limit, @Path("offset") int offset);

    @GET("weather/items")
    Call<WeatherListResponse> weather();

}
