package com.torderex.onapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.fragment.promo.FragPerfil;
import com.torderex.onapp.fragment.promo.FragPromociones;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Benefits screen that shows the stored user's name and code. It links to the three promotion
 * lists and the profile.
 */
public class FragBeneficios extends Fragment implements View.OnClickListener {

    private ActMain root;
    private Tracker mTracker;
    private TextView lblBeneficiosName, lblPerfil, lblPromoIngreso, lblPromoUbicacion, lblPromoCategoria, lblBeneficionCode;

    public FragBeneficios() {
    }

    /**
     * Only the profile label and the three promotion labels get click handling. The name and code
     * labels are display only.
     */
    private void findViews() {
        View view = getView();

        lblBeneficiosName = (TextView) view.findViewById(R.id.lblBeneficiosName);
        lblPerfil = (TextView) view.findViewById(R.id.lblPerfil);
        lblPromoIngreso = (TextView) view.findViewById(R.id.lblPromoIngreso);
        lblPromoUbicacion = (TextView) view.findViewById(R.id.lblPromoUbicacion);
        lblPromoCategoria = (TextView) view.findViewById(R.id.lblPromoCategoria);
        lblBeneficionCode = (TextView) view.findViewById(R.id.lblBeneficionCode);


        lblPerfil.setOnClickListener(this);
        lblPromoIngreso.setOnClickListener(this);
        lblPromoUbicacion.setOnClickListener(this);
        lblPromoCategoria.setOnClickListener(this);

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_beneficion, container, false);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        root.showHideMenuBar(true);
        root.showSearchIcon(false);
        // Unlike the other screens, this one hides the bottom menu.
        root.showHideBottomMenu(false);
        root.showMenuButton(true);
        root.showMenuIcon(true);
        root.setLblMenuTitle(getString(R.string.beneficios));
        // findViews must come first because fillData writes into the labels it finds.
        findViews();
        fillData();
        mTracker.setScreenName(root.getString(R.string.BeneficiosTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Called when a fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to Activity.onStop of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads only local storage and makes no network call, so it shows whatever was saved for the
     * current user.
     */
    private void fillData() {
        LocalStorage localStorage = new LocalStorage(root);

        String first_name = localStorage.GetItem(LocalStorage.first_name);
        String last_name = localStorage.GetItem(LocalStorage.last_name);
        String code = localStorage.GetItem(LocalStorage.code);

        // Puts the first name above the last name on two lines.
        lblBeneficiosName.setText(first_name + "\n" + last_name);
        lblBeneficionCode.setText(code);

    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The three promotion labels share one FragPromociones screen. They differ only in the
        // string that says which list to show.
        if (v == lblPromoIngreso) {
            gotoPromociones(root.getString(R.string.promoingreso));
        }else if(v==lblPromoUbicacion){
            gotoPromociones(root.getString(R.string.promoubocacion));
        }else if(v==lblPromoCategoria){
            gotoPromociones(root.getString(R.string.promocategoria));
        }else if(v==lblPerfil){
            gotoPerfil();
        }

        }



    /**
     * Opens the promotion list on the back stack, so Back returns to this screen and onStart fills
     * it again.
     */
    private void gotoPromociones(String promocionesFrom) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPromociones fragDummy = new FragPromociones();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setPromocionesFrom(promocionesFrom);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPromociones.class.getName());
        fragmentTransaction.addToBackStack(FragPromociones.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }


    /**
     * Unlike gotoPromociones, this passes no origin string to FragPerfil.
     */
    private void gotoPerfil() {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragPerfil fragDummy = new FragPerfil();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainer, fragDummy, FragPerfil.class.getName());
        fragmentTransaction.addToBackStack(FragPerfil.class.getName());
        fragmentTransaction.commit();
        root.showMenuIcon(false);

    }


}
