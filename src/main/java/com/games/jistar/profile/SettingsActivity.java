package com.games.jistar.profile;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.utils.SharedData;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Settings: the switch for unlocking with the phone's own screen lock. It stores "PHONE_LOCK" as
 * "true" or "false", which PasscodeActivity reads to ask for the device credential instead of the
 * PIN.
 */
public class SettingsActivity extends BaseActivity {

    SharedData sharedData;
    Toolbar toolbar;
    SwitchMaterial switchPhoneLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sharedData = new SharedData(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        switchPhoneLock = findViewById(R.id.switchPhoneLock);
        // Set before the listener, so showing the stored state writes nothing.
        switchPhoneLock.setChecked(SharedData.getStr("PHONE_LOCK").equals("true"));
        switchPhoneLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedData.setStr("PHONE_LOCK", isChecked ? "true" : "false");
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs on every return to the screen, and also right after onCreate on first open.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDevice();
    }
}
