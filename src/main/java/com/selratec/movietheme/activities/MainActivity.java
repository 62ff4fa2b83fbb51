/*
 * Hosts MainFragment in RL_main and decides what Back does on that screen. onCreate publishes the
 * instance in the static activity field, saves the display size into CommonClass, constructs
 * AddOptimization and attaches the fragment. Back either shows a rating dialog or exits, depending
 * on a string flag in AppPrefs that the dialog's buttons write. Exiting goes through
 * SettingActivity when any of the four shared lists in Common has items.
 */
package com.selratec.movietheme.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratec.movietheme.Common.AddOptimization;
import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.Common.CommonUtilities;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.R;
import com.selratec.movietheme.exit.SettingActivity;
import com.selratec.movietheme.exit.services.Common;
import com.selratec.movietheme.fragments.MainFragment;

public class MainActivity extends AppCompatActivity {
    Context mContext;
    public static AppCompatActivity activity;

    AppPrefs appPrefs;
    RelativeLayout RL_main;
    Display display;
    /**
     * Read by the submit button. Starting at 5 means that submitting untouched stars counts as
     * high (5 ≥ 4). Because it is a field, a value chosen in one dialog carries into the next.
     */
    float finalratings = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        activity = this;
        appPrefs = new AppPrefs(this);

        display = getWindowManager().getDefaultDisplay();
        // Pixel size of the default display, kept in static CommonClass fields so other classes
        // can read it.
        CommonClass.displayWidth = display.getWidth();
        CommonClass.displayHeight = display.getHeight();
        bindView();
        new AddOptimization(activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new MainFragment(mContext)).commit();
    }

    private void bindView() {
        RL_main = findViewById(R.id.RL_main);
    }


    @Override
    public void onBackPressed() {
        // Only MainFragment gets the rating and exit handling; any other fragment in RL_main uses
        // the default Back behaviour.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.RL_main);
        if (frag instanceof MainFragment) {
            // The dialog is skipped only when the flag holds other text, e.g. "false" from the
            // submit or never button. A stored "true" (from cancel), "" or " " brings the dialog
            // up instead.
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") && !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                // When all four Common lists are empty, the activity finishes without the exit
                // screen. If even one has items, SettingActivity opens with the extra "Exit
                // Dialog" = "Exit".
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    finish();
                    Common.commonAllAppsArrayList.clear();
                    Common.allAppsArrayList.clear();
                    Common.withoutBannersArrayList.clear();
                    Common.withBannersArrayList.clear();
                } else {
                    Intent intent = new Intent(this, SettingActivity.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Not cancelable, so it closes only through its buttons. Cancel stores "true" and finishes,
     * never stores "false" and finishes, and submit stores "false" and leaves the activity open.
     */
    public void showRatingDialog() {
        final Dialog alertDialogBuilder = new Dialog(this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);
        final TextView btncancel = alertDialogBuilder.findViewById(R.id.btncancel);
        final TextView btnnaver = alertDialogBuilder.findViewById(R.id.btnnaver);
        final TextView btnsubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
        final RatingBar ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                finalratings = rating;
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                appPrefs.setisRatingDialog("true");
                MainActivity.this.finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // Example: 4.0 or 4.5 stars open CommonUtilities.ratingDialog; 3.5 shows only the
                // toast.
                if (finalratings >= 4.0) {
                    CommonUtilities.ratingDialog(MainActivity.this);
                } else {
                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnnaver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                MainActivity.this.finish();
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
