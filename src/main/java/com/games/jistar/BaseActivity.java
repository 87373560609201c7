package com.games.jistar;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.games.jistar.utils.LocaleManager;

/**
 * Superclass of the app's screens. Each screen starts in the language saved through
 * LocaleManager.setNewLocale, or in the device's language when none was saved.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
