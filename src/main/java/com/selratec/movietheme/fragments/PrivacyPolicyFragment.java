/*
 * Only inflates its layout, whose tvPolicy shows the privacy_policy string. Agreement puts it in
 * MainContainer on the back stack, so Back removes it without closing Agreement.
 */
package com.selratec.movietheme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selratec.movietheme.R;

/**
 * Shows the privacy policy over the consent screen.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
}
