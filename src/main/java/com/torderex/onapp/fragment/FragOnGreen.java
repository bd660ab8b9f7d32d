package com.torderex.onapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;

/**
 * Home screen shown after the red ON image is tapped: the green ON image, with the top bar and
 * its menu icon back so the drawer can be used. FragOnRed adds it over itself with back stack.
 */
public class FragOnGreen extends Fragment {

    public FragOnGreen() {
        // Required empty public constructor
    }

    private ActMain root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_on_green, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // FragOnRed hid the top bar; show it again with the menu icon
        root.showHideMenuBar(true);
        root.showMenuIcon(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }
}
