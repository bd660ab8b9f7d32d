/*
 * Shows the signed-in user's profile by reading first name, last name, email and a code from
 * LocalStorage into label views, some with localized prefixes. onCreateView fetches the analytics
 * tracker and inflates the layout, then onStart binds the labels, fills them and reports a screen
 * view.
 */
package com.torderex.onapp.fragment.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FragPerfil extends Fragment {
    private TextView lblBeneficionCode, lblBeneficiosName,lblcodigo,lblNombre,lblEmail,lblPerfilCode;

    private Tracker mTracker;

    /**
     * Relies on getView(), so it only works after onCreateView has returned the inflated layout;
     * onStart is its caller here.
     */
    private void findViews() {
        View view = getView();
        lblBeneficionCode = (TextView) view.findViewById(R.id.lblBeneficionCode);
        lblBeneficiosName = (TextView) view.findViewById(R.id.lblBeneficiosName);
        lblcodigo = (TextView) view.findViewById(R.id.lblcodigo);
        lblNombre = (TextView) view.findViewById(R.id.lblNombre);
        lblEmail = (TextView) view.findViewById(R.id.lblEmail);
        lblPerfilCode = (TextView) view.findViewById(R.id.lblPerfilCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_perfil, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // findViews must come before fillData, which writes to the fields it sets; both run on
        // every start, so coming back to the screen shows the values stored at that moment.
        findViews();
        fillData();

        mTracker.setScreenName(getString(R.string.BeneficiosPerfilTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Name labels join first and last name with one space, so "A" and "B" give "A B"; prefixed
     * labels are the string resource, a space, then the value, while lblPerfilCode gets the bare
     * code.
     */
    private void fillData() {
        LocalStorage localStorage = new LocalStorage(getActivity());

        String nombre = localStorage.GetItem(LocalStorage.first_name);
        String apellido = localStorage.GetItem(LocalStorage.last_name);
        String email = localStorage.GetItem(LocalStorage.email_id);
        String code = localStorage.GetItem(LocalStorage.code);

        lblBeneficiosName.setText(nombre + " " + apellido);
        lblNombre.setText(getActivity().getString(R.string.nombre_) + " " + nombre + " " + apellido);
        lblEmail.setText(getActivity().getString(R.string.correo_electronico_) + " " + email);
        lblcodigo.setText(getActivity().getString(R.string.codigo_) + " " + code);
        lblPerfilCode.setText(code);
    }

}
