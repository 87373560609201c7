/*
 * Edits the user's profile through a chain of asynchronous calls. onCreate sets up the avatar
 * strip and two spinners headed by a prompt, then requests the profile and the avatar list. The
 * profile reply fills the form and requests the states; selecting the stored state fires the
 * spinner listener, which fetches that state's cities, and the stored city is selected when they
 * arrive. A picked photo is copied to the cache and uploaded at once, while Save validates the
 * form and posts name, bio, avatar, state, city and device id. All callbacks share the list
 * fields, their adapters and profile_state/profile_city.
 */
package com.games.jistar.myaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.AvatarAdapter;
import com.games.jistar.model.AvatarData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My profile, reached through the PIN gate. It shows the profile, lets the user pick an avatar,
 * upload a photo, choose state and city, and saves name, biography, avatar, state and city. On a
 * successful save the stored NAME follows and the screen closes, so the Profile tab reloads.
 */
public class MyProfileActivity extends BaseActivity {

    /**
     * Tag for every Log call in this screen, so requests and replies can be filtered in logcat.
     */
    private static final String TAG = "MyProfile";
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so results
     * from any other request are ignored.
     */
    private static final int PICK_PHOTO = 1;
    SharedData sharedData;
    Toolbar toolbar;
    /**
     * One loader is shared by getProfile, uploadPhoto and updateProfile. The avatar, state and
     * city requests run without it.
     */
    LoaderDialog loader;
    CircleImageView imgProfile;
    TextView lblMobile;
    TextInputEditText txtName, txtBio;
    TextInputLayout layoutName, layoutBio;
    RecyclerView rvAvatar;
    Spinner spinnerState, spinnerCity;

    /**
     * AvatarAdapter was built over this same list, so appending to it and calling
     * notifyDataSetChanged shows new avatars without a new adapter.
     */
    ArrayList<AvatarData> arrAvatar;
    AvatarAdapter avatarAdapter;
    /**
     * Each list backs its ArrayAdapter directly, so the code edits the list in place and then
     * notifies the adapter. Replacing the list object would cut the spinner off from later
     * changes.
     */
    ArrayList<String> arrState, arrCity;
    ArrayAdapter<String> stateAdapter, cityAdapter;

    /**
     * Written by AvatarAdapter when an avatar is tapped. It stays "" until then, and UpdateProfile
     * sends it as it is.
     */
    public String selected_avatar = "";
    /**
     * The state and city the profile holds, selected once their lists arrive.
     */
    String profile_state = "", profile_city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is handled in onSupportNavigateUp, which finishes this screen.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgProfile = findViewById(R.id.imgProfile);
        lblMobile = findViewById(R.id.lblMobile);
        txtName = findViewById(R.id.txtName);
        txtBio = findViewById(R.id.txtBio);
        layoutName = findViewById(R.id.layoutName);
        layoutBio = findViewById(R.id.layoutBio);
        rvAvatar = findViewById(R.id.rvAvatar);
        spinnerState = findViewById(R.id.spinnerState);
        spinnerCity = findViewById(R.id.spinnerCity);

        // The mobile number comes from stored preferences, not from the profile reply, so it shows
        // even offline.
        lblMobile.setText(SharedData.getStr("MOBILE"));

        arrAvatar = new ArrayList<>();
        // The list is empty here; getAvatarList fills it later.
        avatarAdapter = new AvatarAdapter(this, arrAvatar);
        rvAvatar.setAdapter(avatarAdapter);

        // Position 0 of each list is the prompt, so a real choice is any position above 0.
        arrState = new ArrayList<>();
        arrState.add("Select State");
        stateAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, arrState);
        spinnerState.setAdapter(stateAdapter);

        arrCity = new ArrayList<>();
        arrCity.add("Select City");
        cityAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, arrCity);
        spinnerCity.setAdapter(cityAdapter);

        // A selection at position 0, such as the prompt, only resets the city list, because a
        // fetch needs a position above 0.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new state empties the city list until that state's cities arrive.
                arrCity.clear();
                arrCity.add("Select City");
                cityAdapter.notifyDataSetChanged();
                // Resetting to the prompt makes isValidate reject Save until a city from the new
                // list is chosen.
                spinnerCity.setSelection(0);
                // Offline, no request is made and the city list stays at its prompt.
                if (position > 0 && ApiClient.isConnected(MyProfileActivity.this)) {
                    getCityList(arrState.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both requests are queued together and their replies may arrive in either order. They
        // touch different lists, so neither depends on the other. Offline neither runs and the
        // form stays empty.
        if (ApiClient.isConnected(MyProfileActivity.this)) {
            getProfile();
            getAvatarList();
        } else {
            MyAlertDialog.noInternetDialog(MyProfileActivity.this);
        }
    }

    /**
     * Fills the form from the profile, then loads the states so the stored one can be selected.
     */
    private void getProfile() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            // If put throws, the catch only logs it, and the request is still sent with whatever
            // parameters were added before the failure.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().ProfileView(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx HTTP reply is not parsed, so the form stays unchanged and no message
                // is shown.
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);
                        // The application status is the JSON "Code". Any value other than 200
                        // shows the server's message in an error dialog.
                        int code = obj.getInt("Code");
                        String msg = obj.getString("message");
                        if (code == 200) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String name = dataObj.getString("name");
                            String biography = dataObj.getString("biography");
                            String profile_photo = dataObj.getString("profile_photo");
                            // Kept in fields rather than applied now, because neither spinner has
                            // state or city entries until its list arrives.
                            profile_state = dataObj.getString("state");
                            profile_city = dataObj.getString("city");

                            txtName.setText(name);
                            txtBio.setText(biography);
                            showPhoto(profile_photo);
                            // The states are requested only after the profile arrives, so
                            // profile_state is already set when that reply looks it up.
                            getStateList();
                        } else {
                            MyAlertDialog.showErrorDialog(MyProfileActivity.this, getString(R.string.dialog_alert), msg);
                        }
                    } catch (Exception e) {
                        // A missing key or malformed body lands here and stops the remaining
                        // steps, which can leave the form partly filled and the state list not
                        // requested.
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
     * Glide loads the URL into the round image and shows the placeholder until it arrives. Used
     * both for the profile reply and after an upload.
     */
    private void showPhoto(String profile_photo) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(MyProfileActivity.this)
                .load(profile_photo)
                .apply(requestOptions)
                .into(imgProfile);
    }

    /**
     * Runs without the loader, so the avatar strip fills whenever the reply comes. A failure only
     * logs and leaves the strip empty.
     */
    private void getAvatarList() {
        ApiClient.getApiInterface().AvatarList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);
                        int code = obj.getInt("Code");
                        if (code == 200) {
                            JSONArray dataArray = obj.getJSONArray("data");
                            // Items are appended without clearing, so each call adds to whatever
                            // the list already holds.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String avatar = dataObject.getString("avatar");
                                String avatar_name = dataObject.getString("avatar_name");
                                arrAvatar.add(new AvatarData(avatar, avatar_name));
                            }
                            avatarAdapter.notifyDataSetChanged();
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

    /**
     * Replaces the whole state list but keeps the prompt at index 0, so the position checks in the
     * listener and isValidate still hold.
     */
    private void getStateList() {
        ApiClient.getApiInterface().StateList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);
                        int code = obj.getInt("Code");
                        if (code == 200) {
                            arrState.clear();
                            arrState.add("Select State");
                            JSONArray dataArray = obj.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                arrState.add(dataArray.getJSONObject(i).getString("state"));
                            }
                            // The adapter must be notified before setSelection, or the spinner
                            // would not yet know the new entries.
                            stateAdapter.notifyDataSetChanged();
                            // Selecting the stored state loads its cities through the listener.
                            if (arrState.indexOf(profile_state) > 0) {
                                spinnerState.setSelection(arrState.indexOf(profile_state));
                            }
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

    /**
     * The state is sent by its displayed name, the same text the spinner holds.
     */
    private void getCityList(String state) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Quick switching can leave several city requests in flight. The check below keeps only
        // the reply for the state still selected.
        ApiClient.getApiInterface().CityList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);
                        int code = obj.getInt("Code");
                        // A reply for a state that is no longer selected is dropped.
                        if (code == 200 && state.equals(spinnerState.getSelectedItem().toString())) {
                            arrCity.clear();
                            arrCity.add("Select City");
                            JSONArray dataArray = obj.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                arrCity.add(dataArray.getJSONObject(i).getString("city"));
                            }
                            cityAdapter.notifyDataSetChanged();
                            // profile_city is tried against whichever state's cities arrive, so it
                            // is selected only if the current list contains that exact name.
                            if (arrCity.indexOf(profile_city) > 0) {
                                spinnerCity.setSelection(arrCity.indexOf(profile_city));
                            }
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

    public void clickUploadPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * The picked image is copied through the content resolver into the cache, which works on every
     * Android version, and that copy is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass. A cancelled picker returns a code other than RESULT_OK, so
        // nothing happens.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            // The file name is fixed, so each pick overwrites the previous copy instead of adding
            // files to the cache.
            File file = new File(getCacheDir(), "profile_photo.jpg");
            try {
                InputStream in = getContentResolver().openInputStream(imageUri);
                OutputStream out = new FileOutputStream(file);
                // Copies in 8192-byte chunks until read returns -1 at end of stream. Only the
                // bytes actually read are written, so a final partial chunk is copied exactly.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                // Any read or write failure ends here with a toast, before an upload is attempted.
                e.printStackTrace();
                Toast.makeText(this, "Could not read the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Connectivity is checked only after the copy, so offline the file stays in the cache
            // and nothing is sent.
            if (ApiClient.isConnected(MyProfileActivity.this)) {
                uploadPhoto(file);
            } else {
                MyAlertDialog.noInternetDialog(MyProfileActivity.this);
            }
        }
    }

    private void uploadPhoto(File file) {
        loader.showDialog();
        // This create overload takes the content first and the media type second, the reverse of
        // the file part's call below. dp_id goes as a plain-text part beside the image.
        RequestBody dp_id = RequestBody.create(SharedData.getStr("DP_ID"), MediaType.parse("text/plain"));
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is named "image" and carries the cached file's name, profile_photo.jpg,
        // along with its bytes.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        // This reply is typed as Object, unlike the String replies used by the other calls.
        ApiClient.getApiInterface().ProfilePhoto(dp_id, image).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        // The Gson converter gives a map; it is turned back into JSON to read it
                        // like every other reply.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        Log.d(TAG, "onResponse: " + obj);
                        int code = obj.getInt("Code");
                        String message = obj.getString("message");
                        if (code == 200) {
                            Toast.makeText(MyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                            // The photo URL from the reply is shown at once, without reloading the
                            // whole profile.
                            showPhoto(obj.getString("profile_photo"));
                        } else {
                            MyAlertDialog.showErrorDialog(MyProfileActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void clickSave(View view) {
        // Validation runs before the connectivity check, so an invalid form shows its error even
        // when offline.
        if (isValidate()) {
            if (ApiClient.isConnected(MyProfileActivity.this)) {
                updateProfile();
            } else {
                MyAlertDialog.noInternetDialog(MyProfileActivity.this);
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one error shows at a time.
     * The name check is done by Validation with the field, its layout and the message.
     */
    boolean isValidate() {
        if (!Validation.hasTextLayout(txtName, layoutName, getString(R.string.err_enter_name))) {
            return false;
        }
        if (spinnerState.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select your state", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (spinnerCity.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select your city", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void updateProfile() {
        loader.showDialog();
        // The trimmed name is both sent and, on success, stored as NAME, so the stored value
        // matches what the server received.
        String name = txtName.getText().toString().trim();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("name", name);
            paramObject.put("biography", txtBio.getText().toString().trim());
            paramObject.put("avatar", selected_avatar);
            // State and city are sent as their displayed text. isValidate has already rejected the
            // prompt entries.
            paramObject.put("state", spinnerState.getSelectedItem().toString());
            paramObject.put("city", spinnerCity.getSelectedItem().toString());
            // The device id is the Settings.Secure ANDROID_ID, read fresh on each save.
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().UpdateProfile(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);
                        int code = obj.getInt("Code");
                        String message = obj.getString("message");
                        // Only a JSON Code of 200 updates the stored NAME. Any other code shows
                        // the server's message in an error dialog, and the screen stays open.
                        if (code == 200) {
                            // The PIN screen greets the user with the stored NAME.
                            SharedData.setStr("NAME", name);
                            MyAlertDialog.showSuccessDialog(MyProfileActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialog(MyProfileActivity.this, getString(R.string.dialog_alert), message);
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
     * finish() is called before super, so the screen closes whatever the parent method returns.
     */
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
