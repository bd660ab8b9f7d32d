/*
 * Builds one Retrofit implementation of WebAPIInterface and keeps it in a process-wide instance,
 * so screens make each web API call through a single method instead of building requests
 * themselves. getInstance creates the client on first use. Each wrapper then takes a new Call from
 * the interface and enqueues it, so the request runs in the background and the wrapper returns at
 * once. get_nightlife, get_promotion and get_restaurant pick one of two interface methods by the
 * request's type and cast the call to the callback's type. signup and uploadUserProfile pass a
 * file part along with the request object.
 */
package com.torderex.onapp.webapis;

import android.content.Context;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.torderex.onapp.R;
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
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the web API (base URL: the string resource base_url). Each method sends one
 * request and hands the answer to the callback on the main thread. JSON names are the fields' names
 * in lower case with underscores (userId -> user_id).
 */
public class WebAPIClient {

    /**
     * getInstance creates this on first use, and every later caller shares it for the life of the
     * process. Nothing in this class resets it, so the base URL read when it was built stays
     * fixed.
     */
    private static WebAPIClient instance;

    /**
     * Each wrapper asks this for a fresh Call, because a Retrofit Call can be enqueued only once.
     */
    private final WebAPIInterface api;

    /**
     * The constructor is private, so getInstance is the only way to get a client. The context is
     * used only to read the base URL string and is not kept.
     */
    private WebAPIClient(Context context) {
        // The Gson converter both writes request objects and reads answers, so its naming policy
        // applies both ways. For example, a field emailId travels as email_id, while a field
        // already written profile_pic stays profile_pic. Renaming a Java field in any request or
        // response class therefore changes its JSON key. Retrofit's builder throws if the base URL
        // does not end with a slash.
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()))
                .build()
                .create(WebAPIInterface.class);
    }

    /**
     * It is synchronized so that two threads calling at the same moment cannot both see null and
     * build two clients.
     */
    public static synchronized WebAPIClient getInstance(Context context) {
        if (instance == null) {
            instance = new WebAPIClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Like every wrapper below, this returns before the request is sent. Retrofit calls onResponse
     * for any HTTP reply, including error codes, for which body() is null, and calls onFailure for
     * network errors or a body Gson cannot parse.
     */
    public void contact_us(ContactUsRequest request, Callback<ContactUsResponse> callback) {
        api.contact_us(request).enqueue(callback);
    }

    /**
     * The same request class is used to favourite and to unfavourite.
     */
    public void favourite_unfavourite(FavouriteUnfavouriteNewsRequest request, Callback<FavouriteUnfavouriteNewsResponse> callback) {
        api.favourite_unfavourite(request).enqueue(callback);
    }

    public void forgot_password(ForgotPasswordRequest request, Callback<ForgotPasswordResponse> callback) {
        api.forgot_password(request).enqueue(callback);
    }

    /**
     * get_all_favourite_news and get_all_favourite_news2 are separate endpoints with their own
     * request and response classes, so each request must be paired with the matching callback
     * type.
     */
    public void get_all_favourite_news(GetallFavouriteNewsRequest request, Callback<GetallFavouriteNewsResponse> callback) {
        api.get_all_favourite_news(request).enqueue(callback);
    }

    public void get_all_favourite_news2(GetallFavouriteNews2Request request, Callback<GetallFavouriteNews2Response> callback) {
        api.get_all_favourite_news2(request).enqueue(callback);
    }

    /**
     * get_all_favourites has its own request and response classes, separate from the favourite
     * news calls.
     */
    public void get_all_favourites(GetAllFavouritesRequest request, Callback<GetAllFavouritesResponse> callback) {
        api.get_all_favourites(request).enqueue(callback);
    }

    public void get_all_like_news(GetAllLikeNewsRequest request, Callback<GetAllLikeNewsResponse> callback) {
        api.get_all_like_news(request).enqueue(callback);
    }

    public void get_banner(GetBannerRequest request, Callback<GetBannerResponse> callback) {
        api.get_banner(request).enqueue(callback);
    }

    public void get_calendario(GetCalendarioRequest request, Callback<GetCalendarioResponse> callback) {
        api.get_calendario(request).enqueue(callback);
    }

    public void get_entertainment(GetEntertainmentRequest request, Callback<GetEntertainmentResponse> callback) {
        api.get_entertainment(request).enqueue(callback);
    }

    public void get_event(GetEventRequest request, Callback<GetEventResponse> callback) {
        api.get_event(request).enqueue(callback);
    }

    public void get_hospital(GetHospitalRequest request, Callback<GetHospitalResponse> callback) {
        api.get_hospital(request).enqueue(callback);
    }

    public void get_hotel(GetHotelRequest request, Callback<GetHotelResponse> callback) {
        api.get_hotel(request).enqueue(callback);
    }

    public void get_news(GetNewsRequest request, Callback<GetNewsResponse> callback) {
        api.get_news(request).enqueue(callback);
    }

    /**
     * Type "2" answers a GetNightLifeZonaResponse, the other types a GetNightLifeResponse;
     * the callback must expect that class.
     */
    @SuppressWarnings("unchecked")
    public <T> void get_nightlife(GetNightLifeRequest request, Callback<T> callback) {
        // A type of exactly "2" asks for the zone list; the check uses "2".equals, so a null type
        // takes the other branch instead of throwing. For example, type "1" or null goes to
        // get_nightlife. The JSON is parsed into the class chosen by the interface method, not by
        // the callback. Because the cast is unchecked, a callback typed for the wrong class still
        // compiles, and the mismatch only shows as a ClassCastException when the callback reads
        // body() as its own type.
        Call<?> call = "2".equals(request.getType()) ? api.get_nightlife_zones(request) : api.get_nightlife(request);
        ((Call<T>) call).enqueue(callback);
    }

    /**
     * This one is typed directly, unlike get_nightlife, so no cast or type check is involved.
     */
    public void get_nightlife_byzone(GetNightLifeByZoneRequest request, Callback<GetNightLifeByZoneResponse> callback) {
        api.get_nightlife_byzone(request).enqueue(callback);
    }

    public void get_phone(GetPhoneRequest request, Callback<GetPhoneResponse> callback) {
        api.get_phone(request).enqueue(callback);
    }

    /**
     * Type "2" answers a GetPromotionCategoryResponse, the other types a GetPromotionResponse;
     * the callback must expect that class.
     */
    @SuppressWarnings("unchecked")
    public <T> void get_promotion(GetPromotionRequest request, Callback<T> callback) {
        // Works the same way as get_nightlife: type "2" asks for the promotion categories, and any
        // other value, null included, asks for promotions. Whichever branch is taken, the answer
        // arrives in the callback unchecked.
        Call<?> call = "2".equals(request.getType()) ? api.get_promotion_categories(request) : api.get_promotion(request);
        ((Call<T>) call).enqueue(callback);
    }

    /**
     * This is the typed call used once a promotion category has been picked; it needs no cast.
     */
    public void get_promotion_bycategory(GetPromotionByCategoryRequest request, Callback<GetPromotionByCategoryResponse> callback) {
        api.get_promotion_bycategory(request).enqueue(callback);
    }

    public void get_push_notification_history(GetPushNotifiHistoryRequest request, Callback<GetPushNotifiHistoryResponse> callback) {
        api.get_push_notification_history(request).enqueue(callback);
    }

    /**
     * Type "2" answers a GetRestaurantSpecialityResponse, the other types a GetRestaurantResponse;
     * the callback must expect that class.
     */
    @SuppressWarnings("unchecked")
    public <T> void get_restaurant(GetRestaurantRequest request, Callback<T> callback) {
        // Follows the same rule as get_nightlife: type "2" asks for restaurant specialities, and
        // any other value, null included, asks for restaurants. The callback's type must match
        // that choice.
        Call<?> call = "2".equals(request.getType()) ? api.get_restaurant_specialities(request) : api.get_restaurant(request);
        ((Call<T>) call).enqueue(callback);
    }

    /**
     * This is the typed call for the restaurants of one speciality; it needs no cast.
     */
    public void get_restaurant_byspeciality(GetRestaurantbySpecialityRequest request, Callback<GetRestaurantbySpecialityResponse> callback) {
        api.get_restaurant_byspeciality(request).enqueue(callback);
    }

    public void get_timeline(GetTimelineRequest request, Callback<GetTimelineResponse> callback) {
        api.get_timeline(request).enqueue(callback);
    }

    /**
     * get_timeline and get_timeline2 are separate endpoints whose classes are not interchangeable.
     */
    public void get_timeline2(GetTimeline2Request request, Callback<GetTimeline2Response> callback) {
        api.get_timeline2(request).enqueue(callback);
    }

    public void get_tourism(GetTourismRequest request, Callback<GetTourismResponse> callback) {
        api.get_tourism(request).enqueue(callback);
    }

    public void get_user_interest(GetUserInterestRequest request, Callback<GetUserInterestResponse> callback) {
        api.get_user_interest(request).enqueue(callback);
    }

    public void like_unlike_news(LikeUnlikeNewsRequest request, Callback<LikeUnlikeNewsResponse> callback) {
        api.like_unlike_news(request).enqueue(callback);
    }

    public void login(LoginRequest request, Callback<LoginResponse> callback) {
        api.login(request).enqueue(callback);
    }

    public void logout_user(LogoutUserRequest request, Callback<LogoutUserResponse> callback) {
        api.logout_user(request).enqueue(callback);
    }

    /**
     * Only the push registration goes through here; a new token stored by
     * MyFirebaseInstanceIDService reaches the server only when some caller invokes this again.
     */
    public void register_for_push(RegisterforPushRequest request, Callback<RegisterforPushResponse> callback) {
        api.register_for_push(request).enqueue(callback);
    }

    public void signup(SignupRequest request, MultipartBody.Part file, Callback<SignupResponse> callback) {
        // The request object and the file part go into one Call, so the profile and the picture
        // are sent together in a single multipart request.
        api.signup(request, file).enqueue(callback);
    }

    /**
     * The answer's data has socialId and socialType, and LocalStorage has keys with the same names
     * for keeping them.
     */
    public void social_login(SocialLoginRequest request, Callback<SocialLoginResponse> callback) {
        api.social_login(request).enqueue(callback);
    }

    /**
     * This sends no file; a new picture goes through uploadUserProfile, which takes a
     * MultipartBody.Part.
     */
    public void update_profile(UpdateProfileRequest request, Callback<UpdateProfileResponse> callback) {
        api.update_profile(request).enqueue(callback);
    }

    /**
     * Every field of UpdateRatingRequest is a String, so a rating of 4 is sent as the JSON string
     * "4".
     */
    public void update_rating(UpdateRatingRequest request, Callback<UpdateRatingResponse> callback) {
        api.update_rating(request).enqueue(callback);
    }

    /**
     * The interests go as one JSON string such as "2,5,9", not as an array.
     */
    public void update_user_interest(UpdateUserInterestRequest request, Callback<UpdateUserInterestResponse> callback) {
        api.update_user_interest(request).enqueue(callback);
    }

    public void uploadUserProfile(UploadUserProfileRequest request, MultipartBody.Part file, Callback<UploadUserProfileResponse> callback) {
        // Like signup, this sends the request object and the picture file together in one
        // multipart request. The new URL comes back in the answer's data.profilePic.
        api.uploadUserProfile(request, file).enqueue(callback);
    }
}
