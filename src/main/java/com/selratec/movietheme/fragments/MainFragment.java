/*
 * Inflates the home layout and handles btnCreate itself, replacing RL_main's content with a
 * TextCreator that receives this fragment's stored context.
 */
package com.selratec.movietheme.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selratec.movietheme.R;

/**
 * The home screen: its button opens the text entry.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    Context mContext;

    public MainFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Android uses this no-argument constructor when it recreates the fragment, and mContext is
     * then left unset.
     */
    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The fragment is its own listener. onClick does not check which view was tapped, since
        // btnCreate is the only one registered.
        view.findViewById(R.id.btnCreate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // On the back stack, so Back on the text entry returns here.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new TextCreator(mContext)).addToBackStack(null).commit();
    }
}
