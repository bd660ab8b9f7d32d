/*
 * Lets the user mark interests and pick an event-age filter, then saves both for the stored user.
 * onStart needs root from onAttach and fromIntereses from setFromIntereses, and it calls fillData.
 * fillData sends two independent requests: one for a banner image and one for the user's
 * interests. The interest callback fills arrGetInterest, which backs AdapterInterest, and writes
 * the saved age into lblTotalEvent. The showEventCount popup also writes into lblTotalEvent, and
 * validateForm reads that label back, together with each interest's isMyInterest flag, to build
 * the update request. On success the next screen depends on fromIntereses.
 */
package com.torderex.onapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterInterest;
import com.torderex.onapp.framework.getbanner.GetBannerRequest;
import com.torderex.onapp.framework.getbanner.GetBannerResponse;
import com.torderex.onapp.framework.getuserinterest.GetUserInterest;
import com.torderex.onapp.framework.getuserinterest.GetUserInterestRequest;
import com.torderex.onapp.framework.getuserinterest.GetUserInterestResponse;
import com.torderex.onapp.framework.updateuserinterest.UpdateUserInterestRequest;
import com.torderex.onapp.framework.updateuserinterest.UpdateUserInterestResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragInterest extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach, used for the menu bar, snackbar, strings and API client.
     */
    private ActMain root;
    private Tracker mTracker;

    //Local Variables
    private AdapterInterest adapterInterest;
    /**
     * Backs AdapterInterest and is the only source validateForm reads selections from, so it must
     * be filled in place.
     */
    private ArrayList<GetUserInterest> arrGetInterest = new ArrayList<GetUserInterest>();
    /**
     * Must be set before the fragment starts, because onStart and the update callback call equals
     * on it. It is compared with R.string.fromMainInt.
     */
    private String fromIntereses;

    //UI Controls
    private RelativeLayout relMainInt, relEvent, relTotalEvent;
    private TextView lblTotalEvent, lblPlus;
    private ImageView imgDownEvent, imgBannerInt;
    private ListView lstInterest;
    private Button btnInterest;
    private LinearLayout loadingView;


    public void setFromIntereses(String fromIntereses) {
        this.fromIntereses = fromIntereses;
    }

    private void findViews() {
        View rootView = getView();
        relMainInt = (RelativeLayout)rootView.findViewById(R.id.relMainInt);
        relEvent = (RelativeLayout) rootView.findViewById(R.id.relEvent);
        relTotalEvent = (RelativeLayout) rootView.findViewById(R.id.relTotalEvent);
        lblTotalEvent = (TextView) rootView.findViewById(R.id.lblTotalEvent);
        imgDownEvent = (ImageView) rootView.findViewById(R.id.imgDownEvent);
        lstInterest = (ListView) rootView.findViewById(R.id.lstInterest);
        btnInterest = (Button) rootView.findViewById(R.id.btnInterest);
        imgBannerInt = (ImageView) rootView.findViewById(R.id.imgBannerInt);
        lblPlus = (TextView) rootView.findViewById(R.id.lblPlus);
        loadingView = (LinearLayout)rootView.findViewById(R.id.loadingView);
        btnInterest.setOnClickListener(this);
        relEvent.setOnClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_interest, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the screen is entered from the main flow the menu bar is hidden. Otherwise it is
        // shown.
        if (fromIntereses.equals(getString(R.string.fromMainInt))){
            root.showHideMenuBar(false);
        }
        else{
            root.showHideMenuBar(true);
        }
        root.setLblMenuTitle(getString(R.string.intereses));
        // The views must be bound before fillData, which uses lstInterest and loadingView at once.
        findViews();
        fillData();

        // Code to Track Screen
        mTracker.setScreenName(root.getString(R.string.InteresesTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {

        //Call API
        LocalStorage localSt = new LocalStorage(root);
        String user_id = localSt.GetItem(LocalStorage.user_id);

        //Call API Get Banner
        GetBannerRequest getBannerRequest = new GetBannerRequest();
        getBannerRequest.setUserId(user_id);
        // The banner request carries a fixed type code along with the user id.
        getBannerRequest.setBannerType("A");
        callGetBannerAPI(getBannerRequest);


        // The adapter is attached before the interest request is sent, so the callback only has to
        // notify it.
        adapterInterest = new AdapterInterest(getActivity(), 0, arrGetInterest);
        lstInterest.setAdapter(adapterInterest);

        GetUserInterestRequest getUserInterestRequest = new GetUserInterestRequest();
        getUserInterestRequest.setUserId(user_id);
        callgetUserInterestAPI(getUserInterestRequest);
    }


    @Override
    public void onClick(View view) {
        if (view==btnInterest){
            validateForm();
        }
        else if(view == relEvent){
            showEventCount();
        }
    }


    private void validateForm() {
        //Validate Interests
        String itr_ids = "";
        // Collects the ids flagged "1" as a comma list. For example, ids 4 and 7 selected give
        // "4,7," and the trim below makes it "4,7".
        for (int i = 0; i < arrGetInterest.size(); i++) {
            if (arrGetInterest.get(i).getIsMyInterest().equals("1")){
                itr_ids += arrGetInterest.get(i).getInterestId() + ",";
            }
        }
        if (itr_ids.length() > 0) {
            itr_ids = itr_ids.substring(0, itr_ids.length() - 1);
        }

        // Local Storage
        LocalStorage localStore = new LocalStorage(getActivity());
        String user_id = localStore.GetItem(LocalStorage.user_id);

        // At least one interest must be selected, otherwise a snackbar asks for one and nothing is
        // sent.
        if (!itr_ids.equals("")) {
            // The age is taken from the label text, not stored separately, so it depends on the
            // exact strings set by the popup and the load callback.
            String total_event = lblTotalEvent.getText().toString().trim();

            //Update User Interests
            UpdateUserInterestRequest updateUserInterestRequest = new UpdateUserInterestRequest();
            updateUserInterestRequest.setUserId(user_id);
            updateUserInterestRequest.setInterest(itr_ids);
            if (total_event.equals("Todos")) {
                updateUserInterestRequest.setAge("0");
            } else {
                updateUserInterestRequest.setAge(total_event);
            }
            callUpdateUserInterest(updateUserInterestRequest);

            Log.e("GetUSerIds", itr_ids);
        } else {
            //Show Snackbar
            root.callSnackbar(getString(R.string.select_interes));
        }
    }

    private void gotoFragOnRed() {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        FragOnRed fragDummy = new FragOnRed();
        // The next screen is added over this one without a back stack entry, so this fragment
        // stays in the container beneath it.
        fragmentTransaction.add(R.id.fragContainer, fragDummy, FragOnRed.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Builds a single-choice popup out of four rows, using each image's tag ("1" or "0") as the
     * selected state. Nothing changes lblTotalEvent until the popup itself is tapped.
     */
    private void showEventCount() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_event, null);

        dialog.setContentView(view);

        RelativeLayout relPopEvent = (RelativeLayout) view.findViewById(R.id.relPopEvent);
        final TextView lblEvent = (TextView) view.findViewById(R.id.lblEvent);

        RelativeLayout relEvent0 = (RelativeLayout) view.findViewById(R.id.relEvent0);
        RelativeLayout relEvent15 = (RelativeLayout) view.findViewById(R.id.relEvent15);

        final ImageView imgEvent0 = (ImageView) view.findViewById(R.id.imgEvent0);
        final ImageView imgEvent15 = (ImageView) view.findViewById(R.id.imgEvent15);
        final RelativeLayout relEvent25 = (RelativeLayout) view.findViewById(R.id.relEvent25);
        final ImageView imgEvent25 = (ImageView) view.findViewById(R.id.imgEvent25);

        final RelativeLayout relEvent35 = (RelativeLayout) view.findViewById(R.id.relEvent35);
        final ImageView imgEvent35 = (ImageView) view.findViewById(R.id.imgEvent35);

        relPopEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms the choice by checking the tags in order (all, 15, 25, 35). If no tag
                // reads "1", the label falls back to "15".
                if (imgEvent0.getTag().equals("1")) {
                    lblTotalEvent.setText("Todos");
                } else if (imgEvent15.getTag().equals("1")) {
                    lblTotalEvent.setText("15");
                } else if (imgEvent25.getTag().equals("1")) {
                    lblTotalEvent.setText("25");
                } else if (imgEvent35.getTag().equals("1")) {
                    lblTotalEvent.setText("35");
                } else {
                    lblTotalEvent.setText("15");
                }
                dialog.dismiss();
            }
        });

        // Each row handler sets its own tag and check image and clears the other three, keeping
        // exactly one tag at "1".
        relEvent0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgEvent0.setTag("1");
                imgEvent15.setTag("0");
                imgEvent25.setTag("0");
                imgEvent35.setTag("0");

                imgEvent0.setImageResource(R.drawable.check_radio);
                imgEvent15.setImageResource(R.drawable.uncheck_radio);
                imgEvent25.setImageResource(R.drawable.uncheck_radio);
                imgEvent35.setImageResource(R.drawable.uncheck_radio);

                lblEvent.setText("Todos");
                // This hides the main screen's "+" label as soon as the row is tapped, before the
                // popup is confirmed.
                lblPlus.setVisibility(View.GONE);
            }
        });

        relEvent15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgEvent0.setTag("0");
                imgEvent15.setTag("1");
                imgEvent25.setTag("0");
                imgEvent35.setTag("0");

                imgEvent0.setImageResource(R.drawable.uncheck_radio);
                imgEvent15.setImageResource(R.drawable.check_radio);
                imgEvent25.setImageResource(R.drawable.uncheck_radio);
                imgEvent35.setImageResource(R.drawable.uncheck_radio);

                lblEvent.setText("+15");
            }
        });

        relEvent25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgEvent0.setTag("0");
                imgEvent15.setTag("0");
                imgEvent25.setTag("1");
                imgEvent35.setTag("0");

                imgEvent0.setImageResource(R.drawable.uncheck_radio);
                imgEvent15.setImageResource(R.drawable.uncheck_radio);
                imgEvent25.setImageResource(R.drawable.check_radio);
                imgEvent35.setImageResource(R.drawable.uncheck_radio);

                lblEvent.setText("+25");
            }
        });

        relEvent35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgEvent0.setTag("0");
                imgEvent15.setTag("0");
                imgEvent25.setTag("0");
                imgEvent35.setTag("1");

                imgEvent0.setImageResource(R.drawable.uncheck_radio);
                imgEvent15.setImageResource(R.drawable.uncheck_radio);
                imgEvent25.setImageResource(R.drawable.uncheck_radio);
                imgEvent35.setImageResource(R.drawable.check_radio);

                lblEvent.setText("+35");
            }
        });

        // With cancel turned off, only a tap on relPopEvent dismisses the popup, which always
        // writes a value into lblTotalEvent.
        dialog.setCancelable(false);
        // A transparent full-width window lets the inflated layout draw its own background and
        // margins.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //Call API Get Banner
    private void callGetBannerAPI(GetBannerRequest getBannerRequest) {
        WebAPIClient.getInstance(root).get_banner(getBannerRequest, new Callback<GetBannerResponse>() {
            @Override
            public void onResponse(Call<GetBannerResponse> call, Response<GetBannerResponse> response) {
                GetBannerResponse getBannerResponse = response.body();
                // A missing body is passed to onFailure, which leaves the banner as it was.
                if (getBannerResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the first banner is shown, and only when the flag is "true" and the list is
                // not empty.
                if (getBannerResponse.getFlag().equals("true") && getBannerResponse.getData().size() > 0) {
                    String urlBanner = getBannerResponse.getData().get(0).getImage();
                    // Clearing the bitmap first means a previous banner is not left visible while
                    // the new URL loads.
                    imgBannerInt.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(urlBanner, imgBannerInt, new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.place_holder)
                            .showImageForEmptyUri(R.drawable.place_holder)
                            .showImageOnFail(R.drawable.place_holder).build());
                }
            }

            @Override
            public void onFailure(Call<GetBannerResponse> call, Throwable t) {
            }
        });
    }

    //Call API Get User Interest
    private void callgetUserInterestAPI(GetUserInterestRequest getUserInterestRequest) {
        // The loading overlay covers the list until the callback hides it on either path.
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).get_user_interest(getUserInterestRequest, new Callback<GetUserInterestResponse>() {
            @Override
            public void onResponse(Call<GetUserInterestResponse> call, Response<GetUserInterestResponse> response) {
                loadingView.setVisibility(View.GONE);
                GetUserInterestResponse getUserInterestResponse = response.body();
                if (getUserInterestResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On an empty list or a non-"true" flag, the current rows and label are left
                // unchanged.
                if (getUserInterestResponse.getFlag().equals("true") && getUserInterestResponse.getData().size() > 0) {
                    arrGetInterest.clear();
                    arrGetInterest.addAll(getUserInterestResponse.getData());
                    adapterInterest.notifyDataSetChanged();

                    // The age of the first interest is treated as the user's saved filter for the
                    // whole list.
                    String saveEvents = getUserInterestResponse.getData().get(0).getAge();

                    if (saveEvents.equals("0")){
                        lblPlus.setVisibility(View.GONE);
                        lblTotalEvent.setText("Todos");
                    }
                    else{
                        lblTotalEvent.setText(saveEvents);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserInterestResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    //Call API Update User Interest
    private void callUpdateUserInterest(UpdateUserInterestRequest updateUserInterestRequest) {
        loadingView.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(root).update_user_interest(updateUserInterestRequest, new Callback<UpdateUserInterestResponse>() {
            @Override
            public void onResponse(Call<UpdateUserInterestResponse> call, Response<UpdateUserInterestResponse> response) {
                // The response can arrive after the fragment is detached. Returning early avoids
                // getString and getActivity calls that need an attached fragment.
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                UpdateUserInterestResponse updateUserInterestResponse = response.body();
                if (updateUserInterestResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success, the main flow goes on to FragOnRed and any other entry returns to
                // the previous screen. A non-"true" flag only hides the loader.
                if (updateUserInterestResponse.getFlag().equals("true")) {
                    if (fromIntereses.equals(getString(R.string.fromMainInt))) {
                        gotoFragOnRed();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
            @Override
            public void onFailure(Call<UpdateUserInterestResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
