/*
 * Lists the restaurants for one chosen speciality and opens a restaurant's details when a row is
 * tapped. The caller passes the speciality and the origin string through two setters, and each
 * setter keeps its value both in a field and in the fragment arguments. onStart restores any field
 * left null from those arguments, then binds the list and calls fillData. fillData sends the
 * request through WebAPIClient and attaches the click handler that calls gotoRestaurantDetail. The
 * request's callback fills arrGetResBySpec, the list the adapter reads.
 */
package com.torderex.onapp.fragment.especial;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterEspecialByID;
import com.torderex.onapp.fragment.restaurant.FragRestaurantDetails;
import com.torderex.onapp.framework.getrestaurant.GetRestaurantSpeciality;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantBySpeciality;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantbySpecialityRequest;
import com.torderex.onapp.framework.getrestaurantbyspeciality.GetRestaurantbySpecialityResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragEspecialByID extends Fragment
{
    private AdapterEspecialByID adapterEspecialByID;
    /**
     * Backing list shared by each adapter fillData builds; responses clear and refill it in place.
     */
    private ArrayList<GetRestaurantBySpeciality> arrGetResBySpec = new ArrayList<GetRestaurantBySpeciality>();
    private ListView lstCercaDeMi;
    private GetRestaurantSpeciality getRestaurantSpeciality;
    private String edpecializedFrom;
    private ActMain root;
    private Tracker mTracker;

    public void setGetRestaurantSpeciality(GetRestaurantSpeciality getRestaurantSpeciality)
    {
        this.getRestaurantSpeciality = getRestaurantSpeciality;
        // Reusing an existing arguments bundle lets both setters add their keys to one bundle, in
        // either call order.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Keeping the value in the arguments lets onStart recover it when the field is null, for
        // example after the system recreates the fragment.
        args.putSerializable("getRestaurantSpeciality", getRestaurantSpeciality);
        setArguments(args);
    }

    public void setEdpecializedFrom(String edpecializedFrom) {
        this.edpecializedFrom = edpecializedFrom;
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("edpecializedFrom", edpecializedFrom);
        setArguments(args);
    }
    
    private void findViews() {
        // getView is non-null only after onCreateView has returned, which is why findViews runs
        // from onStart.
        View parent = getView();
        lstCercaDeMi = (ListView) parent.findViewById(R.id.lstCercaDeMi);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_cerca_de_mi, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        
        // Values already set by the setters take precedence; the arguments are read only for a
        // null field. The keys must match the ones the setters write.
        if (getRestaurantSpeciality == null) getRestaurantSpeciality = (GetRestaurantSpeciality) getArguments().getSerializable("getRestaurantSpeciality");
        if (edpecializedFrom == null) edpecializedFrom = getArguments().getString("edpecializedFrom");

        findViews();
        fillData();

        root.setLblMenuTitle(getString(R.string.especialidad));

        Log.e("edpecializedFrom", edpecializedFrom);

        mTracker.setScreenName(root.getString(R.string.EspecialidadTrack));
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

    private void fillData()
    {
        // Each start builds a new adapter over the same list and hands it the origin string, so
        // earlier rows stay visible until the next response arrives.
        adapterEspecialByID = new AdapterEspecialByID(getActivity(), 0, arrGetResBySpec, edpecializedFrom);
        lstCercaDeMi.setAdapter(adapterEspecialByID);

        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);

        GetRestaurantbySpecialityRequest getRestaurantbySpecialityRequest = new GetRestaurantbySpecialityRequest();
            getRestaurantbySpecialityRequest.setUserId(user_id);
            // Main maps to section "1", Antigua to "2", anything else to "3", as in the list of
            // specialities.
            if (edpecializedFrom.equals(getString(R.string.restaurntFromMain)))
                getRestaurantbySpecialityRequest.setSection("1");
            else if (edpecializedFrom.equals(getString(R.string.restaurntAntigua)))
                getRestaurantbySpecialityRequest.setSection("2");
            else
                getRestaurantbySpecialityRequest.setSection("3");
            // The speciality's id narrows the request, so getRestaurantSpeciality must be set by
            // now, either by its setter or from the arguments.
            getRestaurantbySpecialityRequest.setSpecialty(getRestaurantSpeciality.getSpecialtyId());
        callGetRestaurantBySpecialityAPI(getRestaurantbySpecialityRequest);

        // The handler reads the tapped row from the adapter by position, so it sees the current
        // contents of arrGetResBySpec.
        lstCercaDeMi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetRestaurantBySpeciality getRestaurantBySpeciality = (GetRestaurantBySpeciality) parent.getAdapter().getItem(position);
                gotoRestaurantDetail(getRestaurantBySpeciality);
            }
        });
    }
    
    private void callGetRestaurantBySpecialityAPI(GetRestaurantbySpecialityRequest getRestaurantbySpecialityRequest)
    {
        WebAPIClient.getInstance(root).get_restaurant_byspeciality(getRestaurantbySpecialityRequest, new Callback<GetRestaurantbySpecialityResponse>() {
            @Override
            public void onResponse(Call<GetRestaurantbySpecialityResponse> call, Response<GetRestaurantbySpecialityResponse> response) {
                GetRestaurantbySpecialityResponse getRestaurantbySpecialityResponse = response.body();
                // A null body, as Retrofit gives for non-2xx responses, goes to onFailure.
                // onFailure is empty here, so the list keeps its previous rows.
                if (getRestaurantbySpecialityResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only a "true" flag replaces the rows. Any other flag leaves the list unchanged
                // and shows no message.
                if (getRestaurantbySpecialityResponse.getFlag().equals("true")) {
                    arrGetResBySpec.clear();
                    arrGetResBySpec.addAll(getRestaurantbySpecialityResponse.getData());
                    adapterEspecialByID.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetRestaurantbySpecialityResponse> call, Throwable t) {
            }
        });  
    }

    private void gotoRestaurantDetail(GetRestaurantBySpeciality getRestaurantBySpeciality)
    {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragRestaurantDetails fragDummy = new FragRestaurantDetails();
        // Custom animations apply only to operations added after this call, which is why it comes
        // before replace. The last two animations play when the back stack pops.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetRestaurantBySpeciality(getRestaurantBySpeciality);
        // The detail fragment receives this screen's path resource and, through
        // setResFromLanguage, the origin string.
        fragDummy.setFromPath(getString(R.string.fragEspecID));
        fragDummy.setResFromLanguage(edpecializedFrom);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragRestaurantDetails.class.getName());
        // Adding the transaction to the back stack under the class name lets Back return here.
        // Returning runs onStart again, which rebuilds the adapter and resends the request.
        fragmentTransaction.addToBackStack(FragRestaurantDetails.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);
    }
}
