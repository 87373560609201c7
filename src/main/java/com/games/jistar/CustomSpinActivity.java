/*
 * Shows a prize wheel. onCreate loads the wheel's sectors, heading, icon and prize text from the
 * spin list endpoint, and checks that the stored account is bound to this device. Tapping Spin
 * hides the button and asks the same endpoint whether the player has already spun; only then does
 * a two-pass rotation run and stop on a random sector. The landed sector's id is posted to the
 * server, and a success reply shows the congratulation message, sound and Lottie animation. These
 * steps share the sectors list, sectorDegrees and sectorIndex, and the single MediaPlayer field mp
 * is reused for both sounds.
 */
package com.games.jistar;

import android.animation.Animator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SpinData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomSpinActivity extends AppCompatActivity {

    private static final String TAG = "CustomSpin";
    /**
     * One shared generator picks the landing sector for every spin.
     */
    private static final Random random = new Random();
    /**
     * End angle of each sector, in degrees, indexed like sectors. It stays null until the spin
     * list response has been parsed, and spin checks for that before using it.
     */
    private int[] sectorDegrees;
    LoaderDialog loader;
    SharedData sharedData;
    /**
     * Wheel sectors in server order; getSpinData fills it once, and spin and its end callback read
     * it.
     */
    ArrayList<SpinData> sectors;
    Toolbar toolbar;
    ImageView imgSpin;
    MaterialButton btnSpin;
    private static final int ROTATE_SPEED = 4;

    LottieAnimationView lottie;
    LinearLayout layoutMsg;
    TextView lblTitle, lblDesc, lblDescPrize, lblHeading;

    /**
     * Random index chosen in spin and read again when the rotation ends to pick the prize sector.
     */
    private int sectorIndex = 0;
    /**
     * Holds whichever sound is playing, either the spin sound or the congrats sound; stopPlayer
     * stops and releases it.
     */
    MediaPlayer mp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_spin);

        loader = new LoaderDialog(CustomSpinActivity.this);
        sharedData = new SharedData(CustomSpinActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgSpin = findViewById(R.id.imgSpin);
        btnSpin = findViewById(R.id.btnSpin);
        lottie = findViewById(R.id.lottie);
        layoutMsg = findViewById(R.id.layoutMsg);
        lblTitle = findViewById(R.id.lblTitle);
        lblDesc = findViewById(R.id.lblDesc);
        lblDescPrize = findViewById(R.id.lblDescPrize);
        lblHeading = findViewById(R.id.lblHeading);

        sectors = new ArrayList<>();

        // Without a connection neither request is made, so sectors stays empty and a later spin
        // only shows the button again.
        if (ApiClient.isConnected(CustomSpinActivity.this)) {
            getSpinData();
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // onResume runs after onCreate, so on first display the device check is sent twice.
            getDeviceCheck(androidId);
        } else {
            MyAlertDialog.noInternetDialog(CustomSpinActivity.this);
        }
    }

    /**
     * Requests the wheel configuration for the stored DP_ID and fills sectors from its data array.
     * The heading, wheel image and prize text are applied before the Code check, so they show even
     * for a non-200 reply. Any missing key throws, and the catch leaves the wheel without sectors.
     */
    private void getSpinData() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().SpinWheelList(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                loader.hideDialog();

                if (response.isSuccessful()) {

                    try {

                        JSONObject responseObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObj);

                        int code = responseObj.getInt("Code");
                        String message = responseObj.getString("message");
                        String default_icon = responseObj.getString("default_icon");
                        String prize = responseObj.getString("prize");
                        String spin_title = responseObj.getString("spin_title");

                        lblHeading.setText(spin_title);
                        Glide.with(CustomSpinActivity.this).load(default_icon).into(imgSpin);

                        // When the server sends an empty string, the prize label keeps the
                        // visibility set in the layout.
                        if (!prize.isEmpty()) {
                            lblDescPrize.setVisibility(View.VISIBLE);
                            lblDescPrize.setText(prize);
                        }

                        if (code == 200) {

                            JSONArray data = responseObj.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject = data.getJSONObject(i);
                                String id = String.valueOf(jsonObject.getInt("id"));
                                String title = jsonObject.getString("title");
                                String icon = jsonObject.getString("icon");
                                String popup_text = jsonObject.getString("popup_text");

                                sectors.add(new SpinData(id, icon, title, popup_text));
                            }

                            // Allocated only after all sectors are added, so its length matches
                            // sectors.size().
                            sectorDegrees = new int[sectors.size()];
                            getDegreeForSectors();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Splits the circle evenly with integer division and gives sector i the end angle (i+1)*size.
     * With 8 sectors the size is 45 and the angles are 45, 90, ... 360; with 7 sectors the size is
     * 51 and the last angle is 357. An empty data array divides by zero here, and the catch in the
     * getSpinData callback absorbs the exception.
     */
    private void getDegreeForSectors() {

        int sectorSize = 360 / sectors.size();
        for (int i = 0; i < sectors.size(); i++) {
            sectorDegrees[i] = (i + 1) * sectorSize;
        }
    }

    /**
     * Click handler for the Spin button. The button stays hidden until a spin-count request fails
     * or spin finds no sectors.
     */
    public void clickSpin(View view) {

        if (ApiClient.isConnected(CustomSpinActivity.this)) {
            btnSpin.setVisibility(View.GONE);
            checkSpinCount();
        } else {
            MyAlertDialog.noInternetDialog(CustomSpinActivity.this);
        }
    }

    /**
     * Calls the same spin list endpoint but reads only player_spin_count. A value of "1" shows the
     * server message in an alert instead of spinning; any other value starts spin. A non-200 Code
     * or a parse error leaves the button hidden, and only a network failure brings it back.
     */
    private void checkSpinCount() {

        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().SpinWheelList(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                loader.hideDialog();

                if (response.isSuccessful()) {

                    try {

                        JSONObject responseObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObj);

                        int code = responseObj.getInt("Code");
                        String message = responseObj.getString("message");
                        String player_spin_count = responseObj.getString("player_spin_count");

                        if (code == 200) {

                            if (player_spin_count.equals("1")) {
                                MyAlertDialog.showErrorDialogBack(CustomSpinActivity.this, "Alert", message);
                            } else {
                                spin();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                loader.hideDialog();
                btnSpin.setVisibility(View.VISIBLE);
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


    private void spin() {

        // Without loaded sectors the wheel has nothing to land on, so the Spin button comes back.
        if (sectors.isEmpty() || sectorDegrees == null) {
            btnSpin.setVisibility(View.VISIBLE);
            return;
        }
        // nextInt(size) returns 0 to size-1, which is a valid index into both sectors and
        // sectorDegrees.
        sectorIndex = random.nextInt(sectors.size());

        // Turns through size full circles plus the chosen sector's angle, pivoting on the image
        // centre. For 8 sectors and sectorIndex 2 that is 2880 + 135 = 3015 degrees, which comes
        // to rest at 135 degrees.
        RotateAnimation rotateAnimation = new RotateAnimation(0,
                (360*sectors.size())
                        + sectorDegrees[sectorIndex],
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);


        rotateAnimation.setDuration(2000);
        // Keeps the wheel at its final angle after the animation instead of snapping back to 0.
        rotateAnimation.setFillAfter(true);
        // One repeat means two passes from 0 to the same end angle. The first is a 2000 ms linear
        // pass; onAnimationRepeat switches the second to 6000 ms with a decelerating curve.
        rotateAnimation.setRepeatCount(1);


        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                animation.setInterpolator(new LinearInterpolator());

                // A new player is created for each spin and is stopped and released when the
                // rotation ends.
                mp = MediaPlayer.create(CustomSpinActivity.this, R.raw.spin_sound_2);
                mp.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                stopPlayer();

                // The wheel turns clockwise, so the sector under the pointer is counted from the end
                String mTitle = String.valueOf(sectors.get(sectors.size() - (sectorIndex + 1)).getTitle());
                // With 8 sectors and sectorIndex 2, the prize is sectors[8 - 3] = sectors[5]; the
                // same index supplies the title, id and popup text.
                String mId = String.valueOf(sectors.get(sectors.size() - (sectorIndex + 1)).getId());
                String spin_desc = String.valueOf(sectors.get(sectors.size() - (sectorIndex + 1)).getPopup_text());

                // If the connection dropped during the spin, the result is not sent and no prize
                // message appears.
                if (ApiClient.isConnected(CustomSpinActivity.this)) {
                    sendSpinData(mId, mTitle, spin_desc);
                } else {
                    MyAlertDialog.noInternetDialog(CustomSpinActivity.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                animation.setDuration(6000);
                animation.setInterpolator(new DecelerateInterpolator());
            }
        });

        imgSpin.startAnimation(rotateAnimation);
    }


    /**
     * Posts the landed sector id for the stored DP_ID without showing the loader. Only a 200 Code
     * reveals the prize via animSound; other codes, parse errors and failures are only logged, and
     * the Spin button stays hidden.
     */
    private void sendSpinData(String mId, String mTitle, String spin_desc) {

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("spin_id", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().SendSpinData(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    try {

                        JSONObject responseObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObj);

                        int code = responseObj.getInt("Code");
                        String message = responseObj.getString("message");

                        if (code == 200) {

                            animSound(mTitle, spin_desc);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


    private void animSound(String mTitle, String spin_desc) {

        // Reuses mp; the spin player was already released in the rotation's end callback.
        mp = MediaPlayer.create(CustomSpinActivity.this, R.raw.spin_congrats_sound);
        mp.start();

        layoutMsg.setVisibility(View.VISIBLE);

        lblTitle.setText(mTitle);
        lblTitle.setTextColor(getResources().getColor(R.color.green400));
        lblDesc.setText(spin_desc);
        lblDesc.setTextColor(getResources().getColor(R.color.green400));

        lottie.setVisibility(View.VISIBLE);
        lottie.playAnimation();
        // When the Lottie animation finishes, it hides itself and stops the congrats sound.
        lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {

                lottie.setVisibility(View.GONE);
                stopPlayer();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {

        // Stops any sound and cancels a running Lottie animation so that neither outlives the
        // screen.
        stopPlayer();
        if (lottie.isAnimating()) {
            lottie.cancelAnimation();
        }
        super.onDestroy();
    }

    /**
     * mp is not set to null here. The catch handles the IllegalStateException that stop raises
     * outside a valid playback state, such as on a player that was already released.
     */
    private void stopPlayer() {

        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends the stored DP_ID with this device's ANDROID_ID, and the reply's deviceId is compared
     * against it. Network failures and non-200 codes are ignored, so the user stays signed in.
     */
    public void getDeviceCheck(String androidId) {

        JSONObject apiParams = new JSONObject();

        try {
            apiParams.put("dp_id", SharedData.getStr("DP_ID"));
            apiParams.put("deviceId", androidId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(apiParams.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {

                            String deviceId = jsonObject.getString("deviceId");

                            // Log out when the account is bound to another device
                            if (deviceId.equals("") || !deviceId.equals(androidId)) {

                                // Clears stored app data and removes the Firebase installation and
                                // messaging token, then opens LoginActivity. finishAffinity closes
                                // this activity and those below it in the task, so back cannot
                                // return here.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(CustomSpinActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the device binding each time the screen returns to the foreground.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(androidId);
    }
}
