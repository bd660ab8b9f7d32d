package com.torderex.onapp.webapis;

import com.torderex.onapp.framework.contactus.ContactUsRequest;
import com.torderex.onapp.framework.contactus.ContactUsResponse;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsRequest;
import com.torderex.onapp.framework.favouriteunfavouritenews.FavouriteUnfavouriteNewsResponse;
import com.torderex.onapp.framework.forgotpassword.ForgotPasswordRequest;
import com.torderex.onapp.framework.forgotpassword.ForgotPasswordResponse;
import com.torderex.onapp.framework.getallfavouritenews.GetallFavouriteNewsRequest;
import com.torderex.onapp.framework.getallfavouritenews.GetallFavouriteNewsResponse;
import com.torderex.onapp.framework.getallfavourites.GetAllFavouritesRequest;
import com.torderex.onapp.framework.getallfavourites.GetAllFavouritesResponse;
import com.torderex.onapp.framework.getallfavourites2.GetallFavouriteNews2Request;
import com.torderex.onapp.framework.getallfavourites2.GetallFavouriteNews2Response;
import com.torderex.onapp.framework.getalllikenews.GetAllLikeNewsRequest;
import com.torderex.onapp.framework.getalllikenews.GetAllLikeNewsResponse;
import com.torderex.onapp.framework.getbanner.GetBannerRequest;
import com.torderex.onapp.framework.getbanner.GetBannerResponse;
import com.torderex.onapp.framework.getcalendario.GetCalendarioRequest;
import com.torderex.onapp.framework.getcalendario.GetCalendarioResponse;
import com.torderex.onapp.framework.getentertainment.GetEntertainmentRequest;
import com.torderex.onapp.framework.getentertainment.GetEntertainmentResponse;
import com.torderex.onapp.framework.getevent.GetEventRequest;
import com.torderex.onapp.framework.getevent.GetEventResponse;
import com.torderex.onapp.framework.gethospital.GetHospitalRequest;
import com.torderex.onapp.framework.gethospital.GetHospitalResponse;
import com.torderex.onapp.framework.gethotel.GetHotelRequest;
import com.torderex.onapp.framework.gethotel.GetHotelResponse;
import com.torderex.onapp.framework.getnews.GetNewsRequest;
import com.torderex.onapp.framework.getnews.GetNewsResponse;
import com.torderex.onapp.framework.getnightlife.GetNightLifeRequest;
import com.torderex.onapp.framework.getnightlife.GetNightLifeResponse;
import com.torderex.onapp.framework.getnightlife.GetNightLifeZonaResponse;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZoneRequest;
import com.torderex.onapp.framework.getnightlifebyzone.GetNightLifeByZoneResponse;
import com.torderex.onapp.framework.getphone.GetPhoneRequest;
import com.torderex.onapp.framework.getphone.GetPhoneResponse;
import com.torderex.onapp.framework.getpromotion.GetPromotionCategoryResponse;
import com.torderex.onapp.framework.getpromotion.GetPromotionRequest;
import com.torderex.onapp.framework.getpromotion.GetPromotionResponse;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategoryRequest;
import com.torderex.onapp.framework.getpromotionbycategory.GetPromotionByCategoryResponse;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotifiHistoryRequest;
import com.torderex.onapp.framework.getpushnotificationhistory.GetPushNotifiHistoryResponse;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantRequest;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantResponse;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpecialityResponse;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantbySpecialityRequest;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantbySpecialityResponse;
import com.torderex.onapp.framework.gettimeline.GetTimelineRequest;
import com.torderex.onapp.framework.gettimeline.GetTimelineResponse;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2Request;
import com.torderex.onapp.framework.gettimeline2.GetTimeline2Response;
import com.torderex.onapp.framework.gettourism.GetTourismRequest;
import com.torderex.onapp.framework.gettourism.GetTourismResponse;
import com.torderex.onapp.framework.getuserinterest.GetUserInterestRequest;
import com.torderex.onapp.framework.getuserinterest.GetUserInterestResponse;
import com.torderex.onapp.framework.likeunlikenews.LikeUnlikeNewsRequest;
import com.torderex.onapp.framework.likeunlikenews.LikeUnlikeNewsResponse;
import com.torderex.onapp.framework.login.LoginRequest;
import com.torderex.onapp.framework.login.LoginResponse;
import com.torderex.onapp.framework.logoutuser.LogoutUserRequest;
import com.torderex.onapp.framework.logoutuser.LogoutUserResponse;
import com.torderex.onapp.framework.registerforpush.RegisterforPushRequest;
import com.torderex.onapp.framework.registerforpush.RegisterforPushResponse;
import com.torderex.onapp.framework.signup.SignupRequest;
import com.torderex.onapp.framework.signup.SignupResponse;
import com.torderex.onapp.framework.sociallogin.SocialLoginRequest;
import com.torderex.onapp.framework.sociallogin.SocialLoginResponse;
import com.torderex.onapp.framework.updateprofile.UpdateProfileRequest;
import com.torderex.onapp.framework.updateprofile.UpdateProfileResponse;
import com.torderex.onapp.framework.updaterating.UpdateRatingRequest;
import com.torderex.onapp.framework.updaterating.UpdateRatingResponse;
import com.torderex.onapp.framework.updateuserinterest.UpdateUserInterestRequest;
import com.torderex.onapp.framework.updateuserinterest.UpdateUserInterestResponse;
import com.torderex.onapp.framework.uploaduserprofile.UploadUserProfileRequest;
import com.torderex.onapp.framework.uploaduserprofile.UploadUserProfileResponse;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The web API as Retrofit sees it: every call is a POST to base_url + name with the request as
 * its JSON body, except signup and uploadUserProfile (multipart: JSON part "data" and an optional
 * file part "profile_pic"). get_restaurant, get_promotion and get_nightlife answer two shapes,
 * so each path has two methods here; WebAPIClient picks one by the request's type.
 */
public interface WebAPIInterface {

    /**
     * ContactTest finds the server keeping user_id, subject, message, email and type from this
     * body, with type sent as "0". The form sends it only after its own field checks pass.
     */
    @POST("contact_us")
    Call<ContactUsResponse> contact_us(@Body ContactUsRequest request);

    @POST("favourite_unfavourite")
    Call<FavouriteUnfavouriteNewsResponse> favourite_unfavourite(@Body FavouriteUnfavouriteNewsRequest request);

    @POST("forgot_password")
    Call<ForgotPasswordResponse> forgot_password(@Body ForgotPasswordRequest request);

    /**
     * This path, get_all_favourite_news2 and get_all_favourites are three separate server methods.
     * The suffix 2 is part of both the path string and the type names, so the server must know
     * each one by that exact spelling.
     */
    @POST("get_all_favourite_news")
    Call<GetallFavouriteNewsResponse> get_all_favourite_news(@Body GetallFavouriteNewsRequest request);

    @POST("get_all_favourite_news2")
    Call<GetallFavouriteNews2Response> get_all_favourite_news2(@Body GetallFavouriteNews2Request request);

    @POST("get_all_favourites")
    Call<GetAllFavouritesResponse> get_all_favourites(@Body GetAllFavouritesRequest request);

    @POST("get_all_like_news")
    Call<GetAllLikeNewsResponse> get_all_like_news(@Body GetAllLikeNewsRequest request);

    @POST("get_banner")
    Call<GetBannerResponse> get_banner(@Body GetBannerRequest request);

    /**
     * The calendar screen reads each answer item's release_date as "yyyy-MM-dd HH:mm", along with
     * its title, address and description, as the answer built in CalendarTest shows.
     */
    @POST("get_calendario")
    Call<GetCalendarioResponse> get_calendario(@Body GetCalendarioRequest request);

    @POST("get_entertainment")
    Call<GetEntertainmentResponse> get_entertainment(@Body GetEntertainmentRequest request);

    @POST("get_event")
    Call<GetEventResponse> get_event(@Body GetEventRequest request);

    @POST("get_hospital")
    Call<GetHospitalResponse> get_hospital(@Body GetHospitalRequest request);

    @POST("get_hotel")
    Call<GetHotelResponse> get_hotel(@Body GetHotelRequest request);

    @POST("get_news")
    Call<GetNewsResponse> get_news(@Body GetNewsRequest request);

    /**
     * This method shares its path and its request type with get_nightlife_zones below. Retrofit
     * does not reject two methods with the same path, so both can exist. Only the declared
     * response type decides which class the same answer body is parsed into.
     */
    @POST("get_nightlife")
    Call<GetNightLifeResponse> get_nightlife(@Body GetNightLifeRequest request);

    /**
     * Choosing this method instead of get_nightlife changes only how the answer is read, not what
     * is sent.
     */
    @POST("get_nightlife")
    Call<GetNightLifeZonaResponse> get_nightlife_zones(@Body GetNightLifeRequest request);

    @POST("get_nightlife_byzone")
    Call<GetNightLifeByZoneResponse> get_nightlife_byzone(@Body GetNightLifeByZoneRequest request);

    @POST("get_phone")
    Call<GetPhoneResponse> get_phone(@Body GetPhoneRequest request);

    /**
     * This method is paired with get_promotion_categories, on the same path and with the same
     * request. As with get_nightlife, the return type alone picks the shape the answer is read as.
     */
    @POST("get_promotion")
    Call<GetPromotionResponse> get_promotion(@Body GetPromotionRequest request);

    @POST("get_promotion")
    Call<GetPromotionCategoryResponse> get_promotion_categories(@Body GetPromotionRequest request);

    @POST("get_promotion_bycategory")
    Call<GetPromotionByCategoryResponse> get_promotion_bycategory(@Body GetPromotionByCategoryRequest request);

    /**
     * The notification screen sends user_id, limit and offset. ContactTest expects limit and
     * offset as the strings "1000" and "0", so all of the history comes back in one page.
     */
    @POST("get_push_notification_history")
    Call<GetPushNotifiHistoryResponse> get_push_notification_history(@Body GetPushNotifiHistoryRequest request);

    /**
     * This is the third path with two readings: get_restaurant_specialities sends the identical
     * request and parses the answer as GetRestaurantSpecialityResponse instead.
     */
    @POST("get_restaurant")
    Call<GetRestaurantResponse> get_restaurant(@Body GetRestaurantRequest request);

    @POST("get_restaurant")
    Call<GetRestaurantSpecialityResponse> get_restaurant_specialities(@Body GetRestaurantRequest request);

    @POST("get_restaurant_byspeciality")
    Call<GetRestaurantbySpecialityResponse> get_restaurant_byspeciality(@Body GetRestaurantbySpecialityRequest request);

    @POST("get_timeline")
    Call<GetTimelineResponse> get_timeline(@Body GetTimelineRequest request);

    /**
     * get_timeline2 is its own path beside get_timeline, with its own request and response types.
     * The two are not interchangeable.
     */
    @POST("get_timeline2")
    Call<GetTimeline2Response> get_timeline2(@Body GetTimeline2Request request);

    @POST("get_tourism")
    Call<GetTourismResponse> get_tourism(@Body GetTourismRequest request);

    @POST("get_user_interest")
    Call<GetUserInterestResponse> get_user_interest(@Body GetUserInterestRequest request);

    @POST("like_unlike_news")
    Call<LikeUnlikeNewsResponse> like_unlike_news(@Body LikeUnlikeNewsRequest request);

    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest request);

    @POST("logout_user")
    Call<LogoutUserResponse> logout_user(@Body LogoutUserRequest request);

    @POST("register_for_push")
    Call<RegisterforPushResponse> register_for_push(@Body RegisterforPushRequest request);

    @Multipart
    @POST("signup")
    Call<SignupResponse> signup(@Part("data") SignupRequest request, @Part MultipartBody.Part file);

    @POST("social_login")
    Call<SocialLoginResponse> social_login(@Body SocialLoginRequest request);

    @POST("update_profile")
    Call<UpdateProfileResponse> update_profile(@Body UpdateProfileRequest request);

    /**
     * AppTest saves a rating with no star chosen and expects this body's rate to arrive as an
     * empty string, which the server accepts.
     */
    @POST("update_rating")
    Call<UpdateRatingResponse> update_rating(@Body UpdateRatingRequest request);

    @POST("update_user_interest")
    Call<UpdateUserInterestResponse> update_user_interest(@Body UpdateUserInterestRequest request);

    /**
     * This uses the same two-part multipart layout as signup. Unlike the other paths it is
     * camelCase, and it has to match the server's spelling exactly.
     */
    @Multipart
    @POST("uploadUserProfile")
    Call<UploadUserProfileResponse> uploadUserProfile(@Part("data") UploadUserProfileRequest request, @Part MultipartBody.Part file);
}
