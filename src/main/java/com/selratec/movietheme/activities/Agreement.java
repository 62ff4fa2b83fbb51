/*
 * Gates the app behind a one-time agreement. When AppPrefs already holds "true", the screen
 * forwards straight to MultiplePermissionsActivity. Otherwise the accept button stays disabled
 * until the checkbox is ticked, and accepting stores "true" before moving on. Tapping the
 * condition text shows PrivacyPolicyFragment over MainContainer.
 */
package com.selratec.movietheme.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.R;
import com.selratec.movietheme.fragments.PrivacyPolicyFragment;

public class Agreement extends AppCompatActivity implements View.OnClickListener {
    AppPrefs appPrefs;
    RelativeLayout MainContainer;
    Button btncondition;
    CheckBox cbcondition;
    TextView tvcondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        appPrefs = new AppPrefs(this);
        // Compared as the exact string "true". finish() doesn't return, so the views below are
        // still bound after forwarding.
        if (appPrefs.getAgrement().equals("true")) {
            Intent i = new Intent(Agreement.this, MultiplePermissionsActivity.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
        findcontrol();
        // Starts disabled; only the checkbox listener below enables it.
        btncondition.setEnabled(false);
    }

    private void findcontrol() {
        MainContainer = findViewById(R.id.MainContainer);
        btncondition = findViewById(R.id.btncondition);
        // Until the box is checked, clicks reach onClick, whose switch has no case for this
        // button.
        btncondition.setOnClickListener(this);
        cbcondition = findViewById(R.id.cbcondition);
        cbcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btncondition.setEnabled(true);
                    // A fresh handler replaces the activity-level one on every check; unchecking
                    // only disables the button.
                    btncondition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before leaving, so the next onCreate takes the early forward.
                            appPrefs.setAgrement("true");
                            Intent i = new Intent(Agreement.this, MultiplePermissionsActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    btncondition.setEnabled(false);
                }
            }
        });
        tvcondition = findViewById(R.id.tvcondition);
        tvcondition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.tvcondition:

                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                // addToBackStack lets Back remove the fragment and reveal the agreement views
                // instead of closing the activity.
                fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyPolicyFragment).addToBackStack(null).commit();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        super.onBackPressed();
    }
}
