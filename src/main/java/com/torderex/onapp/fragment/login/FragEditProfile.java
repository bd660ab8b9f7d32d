/*
 * Lets the signed-in user edit the profile kept in LocalStorage, change the profile picture, open
 * the interests screen or log out, inside the ActMain host. onStart binds the widgets and fills
 * them from storage. The pickers write straight into labels, and the Save button runs
 * validateForm, which sends the update-profile request and, on success, writes the server's values
 * back to storage and leaves the screen. A gallery pick stores the file path in picturePath, shows
 * the bitmap at once and uploads it as a multipart part. Logout sends a request, clears storage
 * and opens the login activity.
 */
package com.torderex.onapp.fragment.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActLogin;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.customview.CircleImageView;
import com.torderex.onapp.fragment.FragInterest;
import com.torderex.onapp.framework.logoutuser.LogoutUserRequest;
import com.torderex.onapp.framework.logoutuser.LogoutUserResponse;
import com.torderex.onapp.framework.updateprofile.UpdateProfileRequest;
import com.torderex.onapp.framework.updateprofile.UpdateProfileResponse;
import com.torderex.onapp.framework.uploaduserprofile.UploadUserProfileRequest;
import com.torderex.onapp.framework.uploaduserprofile.UploadUserProfileResponse;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One click listener serves every tappable widget; onClick tells them apart by comparing
 * references to the fields bound in findView.
 */
public class FragEditProfile extends Fragment implements View.OnClickListener {
    private Tracker mTracker;
    /**
     * Set in onAttach by casting the host activity, so a host other than ActMain throws
     * ClassCastException there. It serves as the Context for storage and the API client, and as
     * the target for snackbars and menu-bar changes.
     */
    private ActMain root;
    private TextView lblLogout;
    private LinearLayout llEditPic;
    private CircleImageView imgProfileEdit;
    private EditText txtNombreEdit;
    private EditText txtApellidoEdit;
    /**
     * Static because the static nested DatePickerFragment has no reference to this fragment and
     * writes the chosen date straight into this label.
     */
    private static TextView lblFechaEdit;
    private TextView lblSexoEdit;
    private EditText txtEmailEdit;
    private EditText txtTelefonoEdit;
    private RelativeLayout relOriginEdit;
    private TextView lblOriginEdit;
    private Button btnEdit;
    private LinearLayout llFechaEdit;
    /**
     * Request code that onActivityResult checks, so that only gallery picks started by onClick are
     * handled.
     */
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Filesystem path of the last gallery pick, or null when nothing has been picked. While it is
     * non-null, fillData does not reload the stored picture, so the picked image stays shown.
     */
    private String picturePath;
    /**
     * The view that fillData last populated; onStart compares it with getView() to fill each new
     * view once.
     */
    private View filledView;
    /**
     * Bitmap decoded from the picked file, shown before the upload finishes.
     */
    private Bitmap thumbnail;
    /**
     * Overlay made visible while the update-profile request is in flight.
     */
    private LinearLayout loadingView;
    private ImageView imgDownOrigen;
    private Button btnEditInterest;

    /**
     * Needs getView(), so it can only run after onCreateView has returned a view; onStart calls it
     * each time.
     */
    private void findView()
    {
        View view = getView();
        lblLogout = (TextView) view.findViewById(R.id.lblLogout);
        llEditPic = (LinearLayout) view.findViewById(R.id.llEditPic);
        imgProfileEdit = (CircleImageView) view.findViewById(R.id.imgProfileEdit);
        txtNombreEdit = (EditText) view.findViewById(R.id.txtNombreEdit);
        txtApellidoEdit = (EditText) view.findViewById(R.id.txtApellidoEdit);
        lblFechaEdit = (TextView) view.findViewById(R.id.lblFechaEdit);
        lblSexoEdit = (TextView) view.findViewById(R.id.lblSexoEdit);
        txtEmailEdit = (EditText) view.findViewById(R.id.txtEmailEdit);
        txtTelefonoEdit = (EditText) view.findViewById(R.id.txtTelefonoEdit);
        relOriginEdit = (RelativeLayout) view.findViewById(R.id.relOriginEdit);
        lblOriginEdit = (TextView) view.findViewById(R.id.lblOriginEdit);
        imgDownOrigen = (ImageView) view.findViewById(R.id.imgDownOrigen);
        btnEdit = (Button) view.findViewById(R.id.btnEdit);
        llFechaEdit = (LinearLayout) view.findViewById(R.id.llFechaEdit);
        loadingView = (LinearLayout)view.findViewById(R.id.loadingView);
        btnEditInterest = (Button)view.findViewById(R.id.btnEditInterest);

        lblLogout.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        llFechaEdit.setOnClickListener(this);
        imgProfileEdit.setOnClickListener(this);
        lblSexoEdit.setOnClickListener(this);
        relOriginEdit.setOnClickListener(this);
        btnEditInterest.setOnClickListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The analytics tracker comes from the application object, so the host's application must
        // be OnAppApplication.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_edit_profile,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets up the host's chrome for this screen: no search icon, no bottom menu or menu icon,
        // and the menu bar shown with the edit-profile title.
        root.showSearchIcon(false);
        root.showHideBottomMenu(false);
        root.showHideMenuBar(true);
        root.setLblMenuTitle(getString(R.string.editar_perfil));
        root.showMenuIcon(false);

        // Listeners are re-bound on every start. fillData writes every field from LocalStorage
        // once per view, so text typed but not saved survives a restart, for example after
        // coming back from the image picker.
        findView();
        if (filledView != getView()) {
            filledView = getView();
            fillData();
        }

        // A screen-view hit is sent on every start, including a return from the gallery or the
        // interests screen.
        mTracker.setScreenName(root.getString(R.string.EditerPerfilTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before any lifecycle callback that uses root, since onStart and the API callbacks
        // all depend on it.
        root = (ActMain)activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The user id is read before lc.Clear() wipes storage, because the logout request needs it.
     * The activity switches at once, without waiting for the server's reply.
     */
    private void gotoLogOut()
    {
        LocalStorage lc = new LocalStorage(root);
        String user_id = lc.GetItem(LocalStorage.user_id);

        LogoutUserRequest logOutUserRequest = new LogoutUserRequest();
        logOutUserRequest.setUserId(user_id);
        logOutUserRequest.setDeviceType("android");
        // Both callbacks of the logout call have empty bodies, so nothing that follows depends on
        // the server's answer.
        callLogoutUserAPI(logOutUserRequest);

        lc.Clear();
        Intent i = new Intent(root, ActLogin.class);
        startActivity(i);
        // Finishing ActMain means Back from the login screen does not return to this profile.
        root.finish();
    }

    @Override
    public void onClick(View v) {
        if(v == lblLogout)
        {
            gotoLogOut();
        }
        else if(v == btnEdit)
        {
            validateForm();
        }
        else if(v == llFechaEdit)
        {
            showDatePicker();
        }
        else if(v == imgProfileEdit)
        {
            // Opens the gallery on external image content; the result comes back to
            // onActivityResult with RESULT_LOAD_IMG.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMG);
        }
        else if(v == lblSexoEdit)
        {
            showGender();
        }
        else if(v == relOriginEdit)
        {
            showOrigin();
        }
        else if(v == btnEditInterest)
        {
            gotoInterest();
        }
    }

    /**
     * Copies the seven stored profile fields into the widgets. The picker labels then show the
     * stored text, which validateForm later compares against the placeholder strings.
     */
    private void fillData() {
        LocalStorage lc = new LocalStorage(getActivity());
        String first_name = lc.GetItem(LocalStorage.first_name);
        String last_name = lc.GetItem(LocalStorage.last_name);
        String birthdate = lc.GetItem(LocalStorage.birthdate);
        String gender = lc.GetItem(LocalStorage.gender);
        String email_id = lc.GetItem(LocalStorage.email_id);
        String contact = lc.GetItem(LocalStorage.contact);
        String origin = lc.GetItem(LocalStorage.origin);

        txtNombreEdit.setText(first_name);
        txtApellidoEdit.setText(last_name);
        lblFechaEdit.setText(birthdate);
        lblSexoEdit.setText(gender);
        txtEmailEdit.setText(email_id);
        txtTelefonoEdit.setText(contact);
        lblOriginEdit.setText(origin);

        // The stored picture URL is loaded only when no gallery image has been picked, so it
        // cannot overwrite a local pick.
        if(picturePath == null)
            setProfileImage();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Refreshes the host's own profile image when this screen goes away, so a new picture
        // shows there too.
        root.setProfileImage();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, with a single snackbar
     * message and no request. For example, a first name of "  " trims to "", so emptyFname is
     * shown and no other field is looked at.
     */
    private void validateForm()
    {
        String fname = txtNombreEdit.getText().toString().trim();
        String lname = txtApellidoEdit.getText().toString().trim();
        String gender = lblSexoEdit.getText().toString().trim();
        String bday = lblFechaEdit.getText().toString().trim();
        String contact = txtTelefonoEdit.getText().toString().trim();
        String emailId = txtEmailEdit.getText().toString().trim();
        String origin = lblOriginEdit.getText().toString().trim();

        if(fname.equals(""))
        {
            root.callSnackbar(getString(R.string.emptyFname));
        }
        else
        {
            // Clears any inline error left on a field once that field has passed the check.
            txtNombreEdit.setError(null);
            if(lname.equals(""))
            {
                root.callSnackbar(getString(R.string.emptyLname));
            }
            else
            {
                txtApellidoEdit.setError(null);
                // The birthdate counts as unset while the label still shows the
                // fecha_de_nacimiento placeholder, meaning no date was ever picked.
                if(lblFechaEdit.getText().toString().equals(getString(R.string.fecha_de_nacimiento)))
                {
                    root.callSnackbar(getString(R.string.emptyBday));
                }
                else
                {
                    lblFechaEdit.setError(null);
                    // Gender is unset when the label text still equals the sexo placeholder
                    // string.
                    if(lblSexoEdit.getText().toString().equals(getString(R.string.sexo)))
                    {
                        root.callSnackbar(getString(R.string.emptyGender));
                    }
                    else
                    {
                        lblSexoEdit.setError(null);
                        if(emailId.equals(""))
                        {
                            root.callSnackbar(getString(R.string.enterEmail));
                        }
                        else
                        {
                            // The format check is left to IRoidAppHelper; an address it rejects
                            // shows invalidEmail.
                            boolean isEmailValid = IRoidAppHelper.IsValidEmailAddress(emailId);
                            if(!isEmailValid)
                            {
                                root.callSnackbar(getString(R.string.invalidEmail));
                            }
                            else
                            {
                                if(contact.equals(""))
                                {
                                    root.callSnackbar(getString(R.string.emptyContact));
                                }
                                else
                                {
                                    txtTelefonoEdit.setError(null);
                                    // Origin is unset while the label still reads the origen
                                    // placeholder.
                                    if(lblOriginEdit.getText().toString().equals(getString(R.string.origen)))
                                    {
                                        root.callSnackbar(getString(R.string.emptyOrigin));
                                    }
                                    else
                                    {
                                        lblOriginEdit.setError(null);

                                        LocalStorage lc = new LocalStorage(getActivity());
                                        // The stored user id names the account on the server; the
                                        // form has no field for it.
                                        String user_id = lc.GetItem(LocalStorage.user_id);

                                        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
                                        updateProfileRequest.setUserId(user_id);
                                        updateProfileRequest.setFirstName(fname);
                                        updateProfileRequest.setLastName(lname);
                                        // The picture is sent here as an empty string; picture
                                        // changes go through callUploadUserProfileAPI after a
                                        // gallery pick.
                                        updateProfileRequest.setProfilePic("");
                                        updateProfileRequest.setGender(gender);
                                        updateProfileRequest.setBirthdate(bday);
                                        updateProfileRequest.setEmailId(emailId);
                                        updateProfileRequest.setContact(contact);
                                        updateProfileRequest.setOrigin(origin);

                                        callUpdateProfileAPI(updateProfileRequest);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loader and hides it on both the response and the failure path.
     */
    private void callUpdateProfileAPI(UpdateProfileRequest updateProfileRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).update_profile(updateProfileRequest, new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                loadingView.setVisibility(View.GONE);
                UpdateProfileResponse updateProfileResponse = response.body();
                // A missing body is passed to onFailure wrapped in HttpException, so that path
                // hides the loader.
                if (updateProfileResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Success is the flag string "true". Any other flag leaves storage unchanged and
                // the screen open with the loader hidden.
                if(updateProfileResponse.getFlag().equals("true"))
                {
                    String user_id = updateProfileResponse.getData().getUserId();
                    String first_name = updateProfileResponse.getData().getFirstName();
                    String last_name = updateProfileResponse.getData().getLastName();
                    String gender = updateProfileResponse.getData().getGender();
                    String birthdate = updateProfileResponse.getData().getBirthdate();
                    String contact = updateProfileResponse.getData().getContact();
                    String email_id = updateProfileResponse.getData().getEmailId();
                    String origin = updateProfileResponse.getData().getOrigin();
                    String modified_at = updateProfileResponse.getData().getModifiedAt();

                    // Stores the values the server returned rather than the form values, so
                    // storage holds what the server accepted.
                    LocalStorage lc = new LocalStorage(root);
                    lc.PutItem(LocalStorage.user_id, user_id);
                    lc.PutItem(LocalStorage.first_name, first_name);
                    lc.PutItem(LocalStorage.last_name, last_name);
                    lc.PutItem(LocalStorage.gender, gender);
                    lc.PutItem(LocalStorage.birthdate, birthdate);
                    lc.PutItem(LocalStorage.contact, contact);
                    lc.PutItem(LocalStorage.email_id, email_id);
                    lc.PutItem(LocalStorage.origin, origin);
                    lc.PutItem(LocalStorage.modified_at, modified_at);

                    root.callSnackbar(updateProfileResponse.getMsg());
                    root.setProfileImage();

                    // After a successful save, the screen pops itself off the back stack and
                    // returns to the previous fragment, unless the user has already left it.
                    if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameter has the same name as the field; callUploadUserProfileAPI reads the field, and
     * the only caller passes that field, so both hold the same path.
     */
    private void setRequestToUpdateProfile(String picturePath)
    {
        LocalStorage lc = new LocalStorage(getActivity());
        String user_id = lc.GetItem(LocalStorage.user_id);

        UploadUserProfileRequest uploadUserProfileRequest = new UploadUserProfileRequest();
        uploadUserProfileRequest.setUserId(user_id);
        uploadUserProfileRequest.setProfilePic(picturePath);
        callUploadUserProfileAPI(uploadUserProfileRequest);
    }

    private void callUploadUserProfileAPI(UploadUserProfileRequest uploadUserProfileRequest)
    {
        // The file is taken from the picturePath field, which onActivityResult has just set.
        File file = new File(picturePath);
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), file);

        // Sent as form field "profile_pic" with the file's own name, next to the request fields.
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("profile_pic", file.getName(), photo);
        WebAPIClient.getInstance(root).uploadUserProfile(uploadUserProfileRequest, bodyFile, new Callback<UploadUserProfileResponse>() {
            @Override
            public void onResponse(Call<UploadUserProfileResponse> call, Response<UploadUserProfileResponse> response) {
                // No loader is shown for the upload, because the picked bitmap is already on
                // screen.
                UploadUserProfileResponse uploadUserProfileResponse = response.body();
                if (uploadUserProfileResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(uploadUserProfileResponse.getFlag().equals("true"))
                {
                    root.setProfileImage();
                    String my_profile = uploadUserProfileResponse.getData().getProfilePic();
                    LocalStorage lc = new LocalStorage(root);
                    // The URL returned by the server replaces the stored one, and setProfileImage
                    // then reloads from it through the image loader.
                    lc.PutItem(LocalStorage.profile_pic,my_profile);
                    setProfileImage();
                }
            }

            @Override
            public void onFailure(Call<UploadUserProfileResponse> call, Throwable t) {

            }
        });
    }

    private void callLogoutUserAPI(LogoutUserRequest logoutUserRequest)
    {
        // Neither callback acts on the result, so logout proceeds the same way whether this call
        // succeeds or fails.
        WebAPIClient.getInstance(root).logout_user(logoutUserRequest, new Callback<LogoutUserResponse>() {
            @Override
            public void onResponse(Call<LogoutUserResponse> call, Response<LogoutUserResponse> response) {
                LogoutUserResponse logoutUserResponse = response.body();
                if (logoutUserResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(logoutUserResponse.getFlag().equals("true"))
                {

                }
            }

            @Override
            public void onFailure(Call<LogoutUserResponse> call, Throwable t) {

            }
        });
    }



    /**
     * Built on the framework android.app.DialogFragment rather than the support class, which is
     * why showDatePicker uses getActivity().getFragmentManager(). The dialog opens on today's
     * date.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Passing this as the listener sends the chosen date to onDateSet.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Shows the chosen date as dd/MM/yyyy
            String d,m,y;
            // DatePicker months start at zero, so month index 2 becomes "03". Together with day 7
            // the label begins "07/03/".
            month = month + 1;
            if(day < 10)
                d = "0" + day;
            else
                d = "" + day;

            if(month < 10)
                m = "0" + month;
            else
                m = "" + month;

            y = "" + year;
            lblFechaEdit.setText(d + "/" + m + "/" + y);
        }
    }

    public void showDatePicker()
    {
        DialogFragment newFragment = new DatePickerFragment();
        // Shown under the tag "datePicker" through the activity's framework fragment manager.
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves picturePath and the picture unchanged.
        if (resultCode == getActivity().RESULT_OK && requestCode == RESULT_LOAD_IMG)
        {
            Uri selectedImage = data.getData();

            // Queries the MediaStore DATA column to turn the content Uri into a filesystem path
            // that a File can open.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            // An image with no file path (e.g. a cloud image) cannot be uploaded: the picture
            // stays as it was.
            if (picturePath == null) return;

            // Decoded and shown before the upload starts, so the user sees the choice at once.
            thumbnail = BitmapFactory.decodeFile(picturePath);
            imgProfileEdit.setImageBitmap(thumbnail);
            setRequestToUpdateProfile(picturePath);
        }
    }

    /**
     * Loads the stored picture URL into the circle view with memory and disk caching, and shows
     * the placeholder while loading, on failure or for an empty Uri. An empty stored value leaves
     * the view as it is. Any exception, such as a null stored value making equals throw, is caught
     * and also leaves the image unchanged.
     */
    private void setProfileImage()
    {
        try
        {
            LocalStorage lc = new LocalStorage(getActivity());
            String profile_pic =  lc.GetItem(LocalStorage.profile_pic);

            if(!profile_pic.equals(""))
            {
                // Clears the current bitmap, such as an earlier local pick, before the loader puts
                // in the placeholder and then the image.
                imgProfileEdit.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(profile_pic, imgProfileEdit, new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.place_holder)
                        .showImageOnFail(R.drawable.place_holder)
                        .showImageOnLoading(R.drawable.place_holder)
                        .build(), new ImageLoadingListener() {
                    // The listener's callbacks have empty bodies; the display itself is handled by
                    // the loader and its options.
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

        }catch (Exception e){}
    }

    /**
     * Shows a custom dialog with two radio-style rows. The current choice is kept in the ImageView
     * tags, "1" for the checked row, and tapping relOriginPop confirms it into lblOriginEdit.
     */
    private void showOrigin()
    {
        final Dialog popupDialog = new Dialog(getActivity(),  R.style.DialogTheme);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_origin, null);
        popupDialog.setContentView(popupView);

        RelativeLayout relOriginPop = (RelativeLayout) popupView.findViewById(R.id.relOriginPop);
        RelativeLayout relNacional = (RelativeLayout)popupView.findViewById(R.id.relNacional);
        final ImageView imgNacional = (ImageView)popupView.findViewById(R.id.imgNacional);
        RelativeLayout relExtranjero = (RelativeLayout)popupView.findViewById(R.id.relExtranjero);
        final ImageView imgExtanjero = (ImageView)popupView.findViewById(R.id.imgExtanjero);

        relNacional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNacional.setImageResource(R.drawable.check_radio);
                imgExtanjero.setImageResource(R.drawable.uncheck_radio);

                // The tags, not the drawables, carry the selection that the confirm handler reads.
                imgNacional.setTag("1");
                imgExtanjero.setTag("0");
            }
        });

        relExtranjero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNacional.setImageResource(R.drawable.uncheck_radio);
                imgExtanjero.setImageResource(R.drawable.check_radio);

                imgNacional.setTag("0");
                imgExtanjero.setTag("1");
            }
        });

        relOriginPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A "1" tag on imgNacional writes nacional; any other tag value writes extranjero.
                if(imgNacional.getTag().equals("1"))
                    lblOriginEdit.setText(getString(R.string.nacional));
                else
                    lblOriginEdit.setText(getString(R.string.extranjero));

                popupDialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own drawing show, and the width is
        // set to fill the screen.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupDialog.show();
    }

    private void showGender()
    {
        // Options come from the arrSexo string array, and the chosen item's text becomes the
        // gender sent by validateForm.
        final CharSequence[] items = getResources().getStringArray(R.array.arrSexo);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_sexo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
               lblSexoEdit.setText(items[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void gotoInterest()
    {
        // Replaces this fragment in fragContainer with FragInterest and adds the change to the
        // back stack, so Back returns here. Returning creates a new view, which onStart then
        // refills from LocalStorage.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragInterest fragDummy = new FragInterest();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_in_right,R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragInterest.class.getName());
        // Set before commit, which runs later, so FragInterest has the fromEditInt value before it
        // starts.
        fragDummy.setFromIntereses(root.getString(R.string.fromEditInt));
        fragmentTransaction.addToBackStack(FragInterest.class.getName());
        fragmentTransaction.commit();
        // Keeps the host's menu icon hidden while the interests screen is shown.
        root.showMenuIcon(false);
    }
}
