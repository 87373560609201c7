/*
 * Shows six language choices, lets the user pick one, and on Continue applies it through
 * LocaleManager and restarts at MainActivity. onCreate builds the list and maps the stored
 * "language_key" to the adapter's checked position. It also starts a device check that, like the
 * one in onResume, signs the user out when the server's device id differs from this one.
 * refreshLang records a pick in selected_lang and relabels the title and button in that language.
 * clickContinue reads selected_lang and passes it to setLang, so Continue only acts once
 * refreshLang has set it.
 */
package com.games.jistar.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.LanguageAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.LanguageData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.LocaleManager;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LanguageActivity extends BaseActivity {
    private static final String TAG = "ProfileFragment";

    MaterialButton btnContinue;

    SharedData sharedData;
    LoaderDialog loader;

    TextView lblTitle;
    RecyclerView recyclerView;
    ArrayList<LanguageData> arrData;
    LanguageAdapter adapter;
    Toolbar toolbar;

    /**
     * Empty until refreshLang sets it. clickContinue treats empty as "nothing chosen" and shows a
     * toast instead of moving on.
     */
    public String selected_lang = "";
    /**
     * Index into arrData of the stored language. It stays 0, English, when the stored key matches
     * none of the six codes.
     */
    int checkedPosition = 0;

    /**
     * These fields are final with literal initializers, which makes them compile-time constants.
     * That is what lets them serve as case labels in the switches below; changing them to
     * non-constant values would break compilation.
     */
    private final String ENGLISH = "en";
    private final String HINDI = "hi";
    private final String TAMIL = "ta";
    private final String KANNADA = "kn";
    private final String BENGALI = "bn";
    private final String GUJARATI = "gu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loader = new LoaderDialog(this);
        sharedData = new SharedData(this);

        lblTitle = findViewById(R.id.lblTitle);
        btnContinue = findViewById(R.id.btnContinue);
        recyclerView = findViewById(R.id.recyclerView);

        //langList
        arrData = new ArrayList<>();
        // The add order fixes each language's index, English 0 through Gujarati 5. The switch that
        // sets checkedPosition must use the same indexes; for example, Tamil is added third and
        // maps to 2.
        arrData.add(new LanguageData(ENGLISH, getString(R.string.lang_english)));
        arrData.add(new LanguageData(HINDI, getString(R.string.lang_hindi)));
        arrData.add(new LanguageData(TAMIL, getString(R.string.lang_tamil)));
        arrData.add(new LanguageData(KANNADA, getString(R.string.lang_kannada)));
        arrData.add(new LanguageData(BENGALI, getString(R.string.lang_bengali)));
        arrData.add(new LanguageData(GUJARATI, getString(R.string.lang_gujarati)));

        final  String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        // A String switch compares with equals. For example, a stored "kn" gives position 3, and
        // any other string leaves position 0. A null value would throw NullPointerException at the
        // switch.
        String lang = SharedData.getStr("language_key");
        switch (lang) {
            case ENGLISH:
                checkedPosition = 0;
                break;
            case HINDI:
                checkedPosition = 1;
                break;
            case TAMIL:
                checkedPosition = 2;
                break;
            case KANNADA:
                checkedPosition = 3;
                break;
            case BENGALI:
                checkedPosition = 4;
                break;
            case GUJARATI:
                checkedPosition = 5;
                break;
        }

        // The adapter receives the list and the initial checked index computed above.
        adapter = new LanguageAdapter(LanguageActivity.this, arrData, checkedPosition);
        recyclerView.setAdapter(adapter);
    }

    public void clickContinue(View view) {
        // setLang runs before MainActivity is started, so the locale is set before that screen is
        // created. finishAffinity closes this activity and those below it in the task, so Back
        // does not return to screens built under the old language.
        if (!selected_lang.equals("")) {
            setLang();

            Intent homeIntent = new Intent(LanguageActivity.this, MainActivity.class);
            startActivity(homeIntent);
            finishAffinity();
        }else{
            Toast.makeText(this, "lang not selected", Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshLang(String lang) {
        // The code is stored before the switch, so even a code outside the six is kept. In that
        // case the title and button keep their current text.
        selected_lang = lang;
        switch (lang) {
            case ENGLISH:
                // Per-language string resources are used directly, so the title and button show in
                // the picked language before the app locale itself has changed.
                lblTitle.setText(getString(R.string.my_language_en));
                btnContinue.setText(getString(R.string.key_continue_en));
                break;
            case HINDI:
                lblTitle.setText(getString(R.string.my_language_hi));
                btnContinue.setText(getString(R.string.key_continue_hi));
                break;
            case TAMIL:
                lblTitle.setText(getString(R.string.my_language_ta));
                btnContinue.setText(getString(R.string.key_continue_ta));
                break;
            case KANNADA:
                lblTitle.setText(getString(R.string.my_language_kn));
                btnContinue.setText(getString(R.string.key_continue_kn));
                break;
            case BENGALI:
                lblTitle.setText(getString(R.string.my_language_bn));
                btnContinue.setText(getString(R.string.key_continue_bn));
                break;
            case GUJARATI:
                lblTitle.setText(getString(R.string.my_language_gu));
                btnContinue.setText(getString(R.string.key_continue_gu));
                break;
        }
    }

    private void setLang() {
        // Each case passes the constant it just matched. A code outside the six makes no call, yet
        // clickContinue still opens MainActivity; for example, "fr" leaves the locale unchanged.
        switch (selected_lang) {
            case ENGLISH:
                LocaleManager.setNewLocale(LanguageActivity.this, ENGLISH);
                break;
            case HINDI:
                LocaleManager.setNewLocale(LanguageActivity.this, HINDI);
                break;
            case TAMIL:
                LocaleManager.setNewLocale(LanguageActivity.this, TAMIL);
                break;
            case KANNADA:
                LocaleManager.setNewLocale(LanguageActivity.this, KANNADA);
                break;
            case BENGALI:
                LocaleManager.setNewLocale(LanguageActivity.this, BENGALI);
                break;
            case GUJARATI:
                LocaleManager.setNewLocale(LanguageActivity.this, GUJARATI);
                break;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes this screen without applying any pending choice.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        final  String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    //verify Device ID; log out when the server holds another one
    public void getDeviceCheck(String android_id) {

        // Built on each call with the stored account id and the id passed in. A failed put is only
        // printed, and the request still goes out.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        final int statusCode = jsonObject.getInt("Code");
                        // The message is read only to be dropped, but a reply missing it throws
                        // and skips the sign-out check.
                        jsonObject.getString("message");

                        if (statusCode == 200) {
                            String deviceId = jsonObject.getString("deviceId");

                            // Sign-out happens when the server reports an empty id or one that
                            // differs from this device. For example, server "k3" against local
                            // "k3" keeps the session, while "k3" against "m7" ends it.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {


                                // Local data, the Firebase installation and the messaging token
                                // are cleared first. LoginActivity is then started, and
                                // finishAffinity closes this activity and those below it in the
                                // task.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(LanguageActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, so no sign-out happens when the check cannot reach the
            // server.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
