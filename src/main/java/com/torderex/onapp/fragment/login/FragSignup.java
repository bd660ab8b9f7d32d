/*
 * Collects sign-up details on a form, checks them in a fixed order and sends them to the sign-up
 * web API, optionally with a gallery photo attached as a multipart file. Views are bound in
 * onStart, and clicks go to onClick, which opens the origin, gender and date pickers or the image
 * gallery. The pickers write their choice back into labels, and validateForm later reads those
 * labels. A successful response is copied field by field into LocalStorage before the app moves to
 * ActMain and finishes the login activity. The field picturePath links the gallery result to the
 * upload.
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.torderex.onapp.framework.signup.SignupRequest;
import com.torderex.onapp.framework.signup.SignupResponse;
import com.torderex.onapp.helper.IRoidAppHelper;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragSignup extends Fragment implements View.OnClickListener {
	/**
	 * Host activity, cast in onAttach; it supplies strings, the snackbar used for every validation
	 * message, the web client context and LocalStorage.
	 */
	private ActLogin root;
	private Tracker mTracker;
	private CircleImageView imgProfile;
	private EditText txtNombre, txtApellido, txtEmail, txtPassWord, txtConfirmPassWord, txtTelefono;
	/**
	 * Static so that the static nested DatePickerFragment can write the chosen date into it.
	 */
	private static TextView lblFecha;
	private TextView lblSexo, lblOrigin;
	private ImageView imgDownOrigen;
	private Button btnSignup;
	/**
	 * Filesystem path of the chosen photo, taken from the MediaStore DATA column; it stays null
	 * until an image is picked, and then the request is sent without a photo part.
	 */
	private String picturePath;
	private Bitmap thumbnail;
	private LinearLayout loadingView,llPhoto;
	private RelativeLayout relOrigin;

	/**
	 * Gets the analytics tracker here so that it exists before onStart sends the screen view.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		OnAppApplication application = (OnAppApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		return inflater.inflate(R.layout.frag_signup, container, false);
	}

	/**
	 * Needs getView() to be non-null, so it must run after onCreateView; because onStart calls it,
	 * views and listeners are bound again on each start.
	 */
	private void findViews() {
		View view = getView();
		imgProfile = (CircleImageView) view.findViewById(R.id.imgProfile);
		txtNombre = (EditText) view.findViewById(R.id.txtNombre);
		txtApellido = (EditText) view.findViewById(R.id.txtApellido);
		lblFecha = (TextView) view.findViewById(R.id.lblFecha);
		lblSexo = (TextView) view.findViewById(R.id.lblSexo);
		txtEmail = (EditText) view.findViewById(R.id.txtEmail);
		txtTelefono = (EditText) view.findViewById(R.id.txtTelefono);
		lblOrigin = (TextView) view.findViewById(R.id.lblOrigin);
		imgDownOrigen = (ImageView) view.findViewById(R.id.imgDownOrigen);
		txtPassWord = (EditText) view.findViewById(R.id.txtPassWord);
		txtConfirmPassWord = (EditText) view.findViewById(R.id.txtConfirmPassWord);
		loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
		llPhoto = (LinearLayout) view.findViewById(R.id.llPhoto);
		btnSignup = (Button) view.findViewById(R.id.btnSignup);
		relOrigin = (RelativeLayout) view.findViewById(R.id.relOrigin);

		lblOrigin.setOnClickListener(this);
		lblFecha.setOnClickListener(this);
		lblSexo.setOnClickListener(this);
		imgProfile.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		imgDownOrigen.setOnClickListener(this);
	}

	/**
	 * Binds views first, then reports the sign-up screen to analytics under the name in
	 * R.string.SignUpTrack.
	 */
	@Override
	public void onStart() {
		super.onStart();
		findViews();

		mTracker.setScreenName(root.getString(R.string.SignUpTrack));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Stores the activity as ActLogin; attaching this fragment to any other activity type throws
	 * ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.root = (ActLogin) activity;
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Routes clicks by view identity. Both the origin label and its arrow open the same dialog, a
	 * tap on imgProfile does nothing, and llPhoto starts the gallery with request code 1, which
	 * onActivityResult checks.
	 */
	@Override
	public void onClick(View v) {
		if ((v == imgDownOrigen) || (v == lblOrigin)) {
			showOrigin();
		} else if (v == lblFecha) {
			showDatePicker();
		} else if (v == lblSexo) {
			showGender();
		} else if (v == imgProfile) {

		} else if (v == btnSignup) {
			validateForm();
		}else if (v == llPhoto) {
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Runs one check at a time and stops at the first failure, showing a snackbar for it. For
	 * example, with names filled but the date label still showing its placeholder, only emptyBday
	 * is shown. A request is built and sent only when every check passes.
	 */
	private void validateForm() {
		String fname = txtNombre.getText().toString().trim();
		String lname = txtApellido.getText().toString().trim();
		String gender = lblSexo.getText().toString().trim();
		String bday = lblFecha.getText().toString().trim();
		String contact = txtTelefono.getText().toString().trim();
		String emailId = txtEmail.getText().toString().trim();
		String password = txtPassWord.getText().toString().trim();
		String confirmPass = txtConfirmPassWord.getText().toString().trim();
		String origin = lblOrigin.getText().toString().trim();

		if (fname.equals("")) {
			root.callSnackbar(getString(R.string.emptyFname));
		} else {
			txtNombre.setError(null);
			if (lname.equals("")) {
				root.callSnackbar(getString(R.string.emptyLname));
			} else {
				txtApellido.setError(null);
				// The date, gender and origin labels count as unset while their text still equals
				// the placeholder string resource, so the raw label text is compared rather than
				// the trimmed value.
				if (lblFecha.getText().toString().equals(getString(R.string.fecha_de_nacimiento))) {
					root.callSnackbar(getString(R.string.emptyBday));
				} else {
					lblFecha.setError(null);
					if (lblSexo.getText().toString().equals(getString(R.string.sexo))) {
						root.callSnackbar(getString(R.string.emptyGender));
					} else {
						lblSexo.setError(null);
						if (emailId.equals("")) {
							root.callSnackbar(getString(R.string.enterEmail));
						} else {
							// Email format is judged by IRoidAppHelper; an address that is not
							// empty but fails that helper gets invalidEmail.
							if (!IRoidAppHelper.IsValidEmailAddress(emailId)) {
								root.callSnackbar(getString(R.string.invalidEmail));
							} else {
								if (contact.equals("")) {
									root.callSnackbar(getString(R.string.emptyContact));
								} else {
									txtTelefono.setError(null);
									if (lblOrigin.getText().toString().equals(getString(R.string.origen))) {
										root.callSnackbar(getString(R.string.emptyOrigin));
									} else {
										lblOrigin.setError(null);
										if (password.equals("")) {
											root.callSnackbar(getString(R.string.empty_pass));
										} else {
											txtPassWord.setError(null);
											if (confirmPass.equals("")) {
												root.callSnackbar(getString(R.string.enter_confi_pass));
											} else {
												// Both passwords are trimmed before they are
												// compared, so "abc " and "abc" count as a match,
												// and the trimmed value is what gets sent.
												if (password.equals(confirmPass)) {
													txtConfirmPassWord.setError(null);
													SignupRequest signupRequest = new SignupRequest();
													signupRequest.setFirstName(fname);
													signupRequest.setLastName(lname);
													// Sends the local path, which may be null; the file
													// itself goes separately as the multipart part built
													// in callSignUpAPI.
													signupRequest.setProfile_pic(picturePath);
													signupRequest.setGender(gender);
													signupRequest.setBirthdate(bday);
													signupRequest.setContact(contact);
													signupRequest.setEmailId(emailId);
													signupRequest.setPassword(password);
													signupRequest.setOrigin(origin);
													callSignUpAPI(signupRequest);
												} else {
													root.callSnackbar(getString(R.string.enter_confirm));
												}
											}
										}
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
	 * Shows the loading view, then makes an asynchronous call; every path through the callback
	 * hides it again.
	 */
	private void callSignUpAPI(SignupRequest signupRequest) {
		loadingView.setVisibility(View.VISIBLE);

		MultipartBody.Part body = null;
		// TextUtils.isEmpty is true for both null and "", so no photo means a null part.
		if (TextUtils.isEmpty(picturePath)) {
			body = null;
		} else {
			File file = new File(picturePath);
			RequestBody photo = RequestBody.create(MediaType.parse("image/*"), file);
			body = MultipartBody.Part.createFormData("profile_pic", file.getName(), photo);
		}

		WebAPIClient.getInstance(root).signup(signupRequest, body, new Callback<SignupResponse>() {
			@Override
			public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
				// The response can arrive after the fragment is detached; returning early avoids
				// touching views or getActivity() when there is no host.
				if (!isAdded()) return;
				loadingView.setVisibility(View.GONE);
				SignupResponse signupResponse = response.body();
				// A null body, as with a non-2xx status or an empty reply, is passed to onFailure
				// wrapped in an HttpException, so the loading view is still hidden.
				if (signupResponse == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// Success is decided by the flag string equalling "true"; any other value shows
				// the server's message instead.
				if (signupResponse.getFlag().equals("true")) {
					String user_id = signupResponse.getData().getUserId();
					String first_name = signupResponse.getData().getFirstName();
					String last_name = signupResponse.getData().getLastName();
					String gender = signupResponse.getData().getGender();
					String birthdate = signupResponse.getData().getBirthdate();
					String contact = signupResponse.getData().getContact();
					String email_id = signupResponse.getData().getEmailId();
					String profile_pic = signupResponse.getData().getProfile_pic();
					String origin = signupResponse.getData().getOrigin();
					String status = signupResponse.getData().getStatus();
					String created_at = signupResponse.getData().getCreatedAt();
					String modified_at = signupResponse.getData().getModifiedAt();
					String code = signupResponse.getData().getCode();

					// Each returned user field goes under its own key, and login_firsttime is set
					// to "1" for later screens to read.
					LocalStorage localStorage = new LocalStorage(root);
					localStorage.PutItem(LocalStorage.user_id, user_id);
					localStorage.PutItem(LocalStorage.first_name, first_name);
					localStorage.PutItem(LocalStorage.last_name, last_name);
					localStorage.PutItem(LocalStorage.gender, gender);
					localStorage.PutItem(LocalStorage.birthdate, birthdate);
					localStorage.PutItem(LocalStorage.contact, contact);
					localStorage.PutItem(LocalStorage.email_id, email_id);
					localStorage.PutItem(LocalStorage.profile_pic, profile_pic);
					localStorage.PutItem(LocalStorage.origin, origin);
					localStorage.PutItem(LocalStorage.status, status);
					localStorage.PutItem(LocalStorage.created_at, created_at);
					localStorage.PutItem(LocalStorage.modified_at, modified_at);
					localStorage.PutItem(LocalStorage.code, code);
					localStorage.PutItem(LocalStorage.login_firsttime, "1");

					// Finishing the login activity after starting ActMain keeps the back button
					// from returning to sign-up.
					Intent i = new Intent(getActivity(), ActMain.class);
					startActivity(i);
					getActivity().finish();

				} else {
					root.callSnackbar(signupResponse.getMsg());
				}
			}

			@Override
			public void onFailure(Call<SignupResponse> call, Throwable t) {
				// Hides the loading view; it is reached both from network errors and from
				// onResponse when the body is null.
				loadingView.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Shows a custom dialog with two options. Each option sets the radio images, their "1"/"0"
	 * tags and the origin label text, which validateForm later compares with the origen
	 * placeholder. Picking an option does not close the dialog; only a tap on the outer
	 * relOriginPop layout dismisses it.
	 */
	private void showOrigin() {
		final Dialog popupDialog = new Dialog(getActivity(), R.style.DialogTheme);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_origin, null);
		popupDialog.setContentView(v);

		RelativeLayout relOriginPop = (RelativeLayout) v.findViewById(R.id.relOriginPop);
		RelativeLayout relNacional = (RelativeLayout) v.findViewById(R.id.relNacional);
		final ImageView imgNacional = (ImageView) v.findViewById(R.id.imgNacional);
		RelativeLayout relExtranjero = (RelativeLayout) v.findViewById(R.id.relExtranjero);
		final ImageView imgExtanjero = (ImageView) v.findViewById(R.id.imgExtanjero);

		relNacional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgNacional.setImageResource(R.drawable.check_radio);
				imgExtanjero.setImageResource(R.drawable.uncheck_radio);
				imgNacional.setTag("1");
				imgExtanjero.setTag("0");
				lblOrigin.setText(getString(R.string.nacional));
			}
		});

		relExtranjero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgNacional.setImageResource(R.drawable.uncheck_radio);
				imgExtanjero.setImageResource(R.drawable.check_radio);
				imgNacional.setTag("0");
				imgExtanjero.setTag("1");
				lblOrigin.setText(getString(R.string.extranjero));
			}
		});

		relOriginPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupDialog.dismiss();
			}
		});

		// The transparent window background and full-width layout let the pop_origin layout draw
		// its own frame across the screen.
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupDialog.show();
	}

	/**
	 * The clicked index selects an entry of arrSexo, and that entry becomes the label text sent as
	 * gender.
	 */
	private void showGender() {
		final CharSequence[] items = getResources().getStringArray(R.array.arrSexo);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_sexo);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				lblSexo.setText(items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Uses the framework fragment manager because DatePickerFragment extends
	 * android.app.DialogFragment, not the support class.
	 */
	public void showDatePicker() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getActivity().getFragmentManager(), "datePicker");
	}

	/**
	 * Public static so that the system can recreate it without an instance of FragSignup; it
	 * reaches the form only through the static lblFecha.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the current date as the default date in the picker
			// The picker opens on the current date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH); // Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) { // Show the chosen date as dd/MM/yyyy
			String d, m, y;
			int mon = month + 1;
			if (day < 10) {
				d = "0" + day;
			} else {
				d = day + "";
			}

			if (mon < 10) {
				m = "0" + mon;
			} else {
				m = mon + "";
			}
			y = year + "";

			lblFecha.setText(d + "/" + m + "/" + y);
		}
	}

	/**
	 * Handles only request code 1 with RESULT_OK. It reads the file path of the picked image from
	 * the MediaStore DATA column, then decodes that file at full size into imgProfile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 1) {
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
				// The query is for a single image URI, so the first row holds its path.
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				picturePath = c.getString(columnIndex);
				c.close();
				thumbnail = BitmapFactory.decodeFile(picturePath);
				imgProfile.setImageBitmap(thumbnail);
			}
		}
	}
}
