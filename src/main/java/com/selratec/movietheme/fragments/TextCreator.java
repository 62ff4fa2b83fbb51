/*
 * Fragment screen where the user types up to three words of letters and spaces, which it
 * upper-cases and keeps in the shared CommonClass fields name, names and line before moving on to
 * EditorFragment. A TextWatcher on the field keeps CommonClass.name in step with each edit, shows
 * its length in redText, strips other characters and cuts extra words. The next and create buttons
 * both split the name into words and work out a per-word width from CommonClass.displayWidth,
 * while cancel returns to MainFragment. On creation it also loads a banner ad and a Facebook
 * native ad, and if that native ad fails it loads an AdMob native express ad into the same
 * container.
 */
package com.selratec.movietheme.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.selratec.movietheme.Common.AddOptimization;
import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.Common.CommonUtilities;
import com.selratec.movietheme.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the three buttons and as the Facebook native ad listener; both
 * roles rely on bindView having run in onCreateView.
 */
public class TextCreator extends Fragment implements View.OnClickListener ,AdListener{
    EditText name_et;
    TextView create_btn, cancel_btn,ddd,redText;
    ImageView img_square;
    FrameLayout MainContainer;
    TextView Text;
    ImageView next;
    /**
     * Static, so one ad object is shared by every instance of this fragment, and each onCreateView
     * replaces it with a new one.
     */
    public static NativeAd nativeAd;
    NativeExpressAdView nativeAdView;
    /**
     * Set by the one-argument constructor and again in onAttach, so a fragment made with the empty
     * constructor still gets a context once attached; used for toasts and passed to the next
     * fragments.
     */
    Context mContext;

    public TextCreator(Context mCont) {
        this.mContext = mCont;
    }

    public TextCreator() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_creator, container, false);
        // Any exception in binding or ad setup is printed and the inflated view is still returned,
        // so the screen shows even when ads fail to start.
        try{
            bindView(view);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();
            nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
            // The listener is registered before loadAd so that onAdLoaded or onError reaches this
            // fragment.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();



            final RelativeLayout RL_BannerAd = view.findViewById(R.id.adViewContainer);

            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            adView.loadAd(adRequest);
            // The banner is added to the container only once it reports loaded, and removeAllViews
            // first keeps a single banner if the callback fires again.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try{
                        RL_BannerAd.removeAllViews();


                        RL_BannerAd.addView(adView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private void bindView(View view) {

        name_et = view.findViewById(R.id.name_et);
        create_btn = view.findViewById(R.id.create_btn);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        redText = view.findViewById(R.id.redText);
        ddd = view.findViewById(R.id.ddd);
        Text = view.findViewById(R.id.Text);
        next = view.findViewById(R.id.next);
        img_square = view.findViewById(R.id.img_square);
        MainContainer = view.findViewById(R.id.MainContainer);

        create_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        next.setOnClickListener(this);
        // Letters and whitespace only
        final Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");
        // Cleared on each bind so a word list left from an earlier entry is not used before the
        // user types.
        CommonClass.names=null;
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Reads the whole field rather than s, so CommonClass.name follows the field
                    // content; the count shown includes spaces.
                    CommonClass.name = name_et.getText().toString().toUpperCase();
                    redText.setText(CommonClass.name.length()+"");
                    // At 28 characters or more the counter turns red, but the field still accepts
                    // input.
                    if (CommonClass.name.length()>=28)
                    {
                        redText.setTextColor(Color.RED);
                    }
                    else
                    {
                        redText.setTextColor(Color.WHITE);
                    }
                    // matches() needs the whole text to fit; an empty field fits too.
                    Matcher m = pattern.matcher(CommonClass.name);
                    boolean atoz = m.matches();
                    if(!atoz){
                        Toast.makeText(mContext, "Only a to z || A to Z are allows", Toast.LENGTH_LONG).show();
                        // Drops the characters that are not letters or spaces, wherever they were
                        // typed.
                        CommonClass.name=CommonClass.name.replaceAll("[^a-zA-Z\\s]", "");
                        // setText runs this watcher again with the cleaned text, which then
                        // matches, so no further change is made.
                        name_et.setText(CommonClass.name);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    CommonClass.names = null;
                    // Splits on runs of spaces, so "A  B" gives ["A", "B"].
                    CommonClass.names = CommonClass.name.trim().split(" +");
                    // With four or more words the name is cut to the first three: the loop runs
                    // once with j = 1, so "A B C D" becomes "A B C".
                    if(CommonClass.names.length>3){
                        Toast.makeText(mContext, "you entered maximum words", Toast.LENGTH_LONG).show();
                        for (int j=1;j<2;j++) {
                            CommonClass.name=CommonClass.names[0]+" "+CommonClass.names[j]+" "+CommonClass.names[j+1];
                        }

                        // Writing the shorter text back runs both callbacks again, where three
                        // words no longer exceed the limit.
                        name_et.setText(CommonClass.name);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // A field holding only spaces counts as empty.
                if(name_et.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), "Please enter Your Text", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        // commit only schedules the transaction, so the fields set below are
                        // assigned before the new fragment's view is created.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new EditorFragment(mContext)).addToBackStack(null).commit();
                        // Recomputed from CommonClass.name so the word list matches the final
                        // text, which the watcher has held to three words.
                        CommonClass.names = CommonClass.name.trim().split(" +");
                        for (int i = 0; i < CommonClass.names.length; i++) {
                            // After splitting on spaces, this only strips other whitespace, such
                            // as tabs or line breaks, from the word edges.
                            CommonClass.names[i] = CommonClass.names[i].trim();
                        }
                        // Integer width per word, for example 1080 / 3 = 360.
                        CommonClass.line = CommonClass.displayWidth / CommonClass.names.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.create_btn:

                // Same steps as next, so both buttons lead to EditorFragment with the same shared
                // values.
                if(name_et.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), "Please enter Your Text", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new EditorFragment(mContext)).addToBackStack(null).commit();
                        CommonClass.names = CommonClass.name.trim().split(" +");
                        for (int i = 0; i < CommonClass.names.length; i++) {
                            CommonClass.names[i] = CommonClass.names[i].trim();
                        }
                        CommonClass.line = CommonClass.displayWidth / CommonClass.names.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.cancel_btn:
                // Goes back to MainFragment without adding to the back stack, leaving
                // CommonClass.name as typed.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new MainFragment(mContext)).commit();
                break;
        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only a failure of this fragment's own native placement switches to the AdMob fallback,
        // while the fragment is still on screen.
        if(ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY) && isAdded()) {
            Log.e("Native Ad", "Error");
            // Fall back to an AdMob native express ad
            nativeAdView = new NativeExpressAdView(getActivity());
            // The fallback spans the full width and is requested 320 dp high.
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 320));
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_BIG);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Once the fallback loads, the placeholder image is hidden and the
                        // container cleared so only this ad shows.
                        img_square.setVisibility(View.GONE);
                        MainContainer.removeAllViews();
                        MainContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e){
                    }
                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                    super.onAdFailedToLoad(errCode);
                }
            });
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Same placement and attachment check as onError, since getActivity returns null once the
        // fragment is detached.
        if(ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY) && isAdded()) {
            // Renders the loaded ad with the SDK's built-in 300-high template and adds it to
            // whatever the container already holds.
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            img_square.setVisibility(View.GONE);
            MainContainer.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
