/*
 * Shows and collects the user's identity-document verification, along with the bank and mobile
 * verification status. When the device is online, three independent requests start together: one
 * loads the stored document record, one loads the list of document types into the spinner, and one
 * loads the profile. The profile status decides which inputs stay editable. The user picks a type,
 * enters a number and picks front and back images from the gallery. Each image is copied into the
 * cache, size-checked and compressed, then validated by type and uploaded as a multipart request.
 * On create and on every resume, the device id is checked against the server, and a mismatch
 * clears local data and returns to login.
 */
package com.games.jistar.transaction;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.games.jistar.BaseActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.DocType;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import easypay.manager.PaytmAssist;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Acts as its own spinner and click listener; its fields carry state between the asynchronous
 * network callbacks and the gallery result callback.
 */
public class MyKycActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Label last chosen in the spinner, set by onItemSelected; clickUpdate reads the spinner's
     * current item instead of this field.
     */
    String kyctype = "";
    private TextView hintTxt, verified, lblSubBank, SubAddress;
    /**
     * Cache copies of the picked front (file) and back (file2) images made by getRealPathFromURI,
     * before compression.
     */
    File file, file2;
    private ImageView imgsAddress, buttonOne, imgsMob,imagsBank;
    private EditText txtnumber;
    private LinearLayout expandableLinearOne, linearLayoutbutton;
    CardView cardOne,bankVerification;
    MaterialButton uploadDocument;
    private TextView frontSideTextView, backSideTextView;
    private static final String TAG = "KYC";
    private Spinner typeSpinner;
    SharedData sharedData;
    LoaderDialog loader;
    /**
     * Server value from getProfile; it is "" until that response arrives, and the bank card's
     * click handler treats anything other than "No" as already verified.
     */
    String bank_status="";

    /**
     * Compressed images actually sent by clickUpdate, which requires both to be non-null; they are
     * set only when a picked copy is under 2 MB and compression succeeds.
     */
    File compressedImageFile, CompressedImageFile2;
    /**
     * Spinner labels: index 0 is the "Select Type" placeholder and index i+1 is the doc_name of
     * typelist entry i.
     */
    ArrayList<String> arrkyc;
    int docIds;
    ArrayAdapter kycAdapter;
    /**
     * DocType records from getType, in server order; findDocIdByName searches them to turn a
     * spinner label into the id that is uploaded.
     */
    ArrayList<DocType> typelist;
    /**
     * Spinner position taken from the stored doc_list_id by getKycDetails, kept so getType can
     * reapply it once the list is filled; 0 selects the placeholder.
     */
    int state_pos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_mykyc);

        sharedData=new SharedData(MyKycActivity.this);
        loader=new LoaderDialog(MyKycActivity.this);

        // initComponent enqueues the network requests, but Retrofit delivers callbacks on the main
        // thread, so none can run until onCreate returns and arrkyc, kycAdapter and typelist below
        // exist.
        initComponent();

        arrkyc=new ArrayList<>();
        // The same device check runs again in onResume, so on first launch it is sent twice.
        String android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        // The adapter wraps arrkyc itself, so getType adds labels to that list and then calls
        // notifyDataSetChanged to refresh the spinner.
        kycAdapter = new ArrayAdapter<String>(MyKycActivity.this, R.layout.item_spinner, arrkyc);
        typeSpinner.setAdapter(kycAdapter);
        typelist = new ArrayList<>();
        typeSpinner.setOnItemSelectedListener(this);

        // Both side labels share onClick, which tells them apart by view identity and maps them to
        // gallery request codes 1 and 2.
        frontSideTextView.setOnClickListener(this);
        backSideTextView.setOnClickListener(this);


    }

    private void initComponent() {

        expandableLinearOne = findViewById(R.id.expandableView);
        linearLayoutbutton = findViewById(R.id.button_one);
        bankVerification = findViewById(R.id.bank_Verification);
        lblSubBank=findViewById(R.id.lblSubTitle);
        txtnumber = findViewById(R.id.lbl_numbs);
        hintTxt = findViewById(R.id.hintTxt);
        imagsBank = findViewById(R.id.imgss);
        imgsAddress = findViewById(R.id.imgsAddress);
        typeSpinner = findViewById(R.id.spinnerType);
        imgsMob = findViewById(R.id.imgsMob);
        // Same id as imgsAddress, so buttonOne and imgsAddress hold one ImageView: the arrow
        // drawables and the visibility changes in getProfile act on the same view.
        buttonOne = findViewById(R.id.imgsAddress);
        uploadDocument = findViewById(R.id.upload_documents);
        backSideTextView = findViewById(R.id.backSideTextView);
        frontSideTextView = findViewById(R.id.frontSidetext);
        SubAddress = findViewById(R.id.lblSubAddress);

        buttonOne.setBackgroundResource(R.drawable.ic_arrow_down_24px);

        cardOne = findViewById(R.id.cardOne);
        verified = findViewById(R.id.lblmobileNo);
        // The three requests complete in no fixed order. When offline, only the dialog is shown,
        // so the spinner stays empty and the status labels keep their layout text.
        if (ApiClient.isConnected(this)){
            getKycDetails();
            getType();
            getProfile();
        }else {
            MyAlertDialog.noInternetDialog(MyKycActivity.this);
        }

        linearLayoutbutton.setOnClickListener(v -> {

            // Toggles the expandable section. beginDelayedTransition is called before the
            // visibility change so that the change animates inside cardOne.
            if (expandableLinearOne.getVisibility() == View.GONE) {
                buttonOne.setBackgroundResource(R.drawable.ic_arrow_up_24px);
                TransitionManager.beginDelayedTransition(cardOne, new AutoTransition());
                expandableLinearOne.setVisibility(View.VISIBLE);
                buttonOne.setBackgroundResource(R.drawable.ic_arrow_up_24px);
            } else {
                buttonOne.setBackgroundResource(R.drawable.ic_arrow_down_24px);
                TransitionManager.beginDelayedTransition(cardOne, new AutoTransition());
                expandableLinearOne.setVisibility(View.GONE);
                buttonOne.setBackgroundResource(R.drawable.ic_arrow_down_24px);

            }
        });

        bankVerification.setOnClickListener(view -> {
            // Only the exact value "No" opens the passcode screen with TYPE "check" and ACTIVITY
            // "kyc"; "Yes", "" (profile not loaded yet) or any other value shows the
            // already-verified toast.
            if (!TextUtils.isEmpty(bank_status) && bank_status.equals("No")) {
                Intent bank=new Intent(MyKycActivity.this, PasscodeActivity.class);
                bank.putExtra("TYPE", "check");
                bank.putExtra("ACTIVITY", "kyc");
                startActivity(bank);
            }else {
                Toast.makeText(MyKycActivity.this, "Your Bank Details Already Verified!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the user's stored document record for the current DP_ID and fills the number,
     * status, image-name labels and spinner position from it.
     */
    private void getKycDetails() {
        JSONObject paramObject=new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: "+paramObject);

        ApiClient.getApiInterface().getKycDetails(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-2xx responses and transport failures change nothing on screen; failures are
                // only logged.
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+jsonObject);
                        int Code=jsonObject.getInt("Code");
                        String message=jsonObject.getString("message");
                        if (Code==200){
                            JSONObject jobj=jsonObject.getJSONObject("data");
                            String id=jobj.getString("id");
                            String doc_list_id=jobj.getString("doc_list_id");
                            String doc_name=jobj.getString("doc_name");
                            String document_id=jobj.getString("document_id");
                            String admin_status=jobj.getString("admin_status");
                            String doc_1image=jobj.getString("doc1_image");
                            String doc2_image=jobj.getString("doc2_image");

                            frontSideTextView.setText(doc_1image);
                            backSideTextView.setText(doc2_image);
                            txtnumber.setText(document_id);
                            SubAddress.setText(admin_status);
                            // doc_list_id is used directly as the spinner position: "2" selects
                            // arrkyc[2], the second server type. If getType has not filled the
                            // list yet, state_pos lets it reapply the position. A non-numeric id
                            // throws and is swallowed by the catch below.
                            typeSpinner.setSelection(Integer.parseInt(doc_list_id));
                            state_pos=Integer.parseInt(doc_list_id);

                        }else if (Code==201){
                            frontSideTextView.setHint("Select Front Side Image");
                            backSideTextView.setText("Select Back Side Image");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage() );
            }
        });

    }

    /**
     * Fetches the profile for DP_ID and mobile, then sets the bank, document and mobile
     * verification indicators and locks or unlocks the document inputs.
     */
    private void getProfile() {
        JSONObject paramObject=new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile",SharedData.getStr("MOBILE"));

        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: "+paramObject);

        ApiClient.getApiInterface().ProfileView(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+jsonObject);
                        int Code=jsonObject.getInt("Code");
                        String message=jsonObject.getString("message");
                        if (Code==200){
                            JSONObject jobj=jsonObject.getJSONObject("data");
                            String kyc_status=jobj.getString("kyc_status");
                            String cust_kyc_count=jobj.getString("cust_kyc_count");
                            String kyc_message=jobj.getString("kyc_message");
                            // Stored in the field so the bank card's click handler, set up
                            // earlier, sees the latest value.
                            bank_status = jobj.getString("bank_status");

                            // "Yes" disables the bank card; any other value, including "No",
                            // enables it and shows the cross icon.
                            if (bank_status.equals("Yes")) {
                                imagsBank.setVisibility(View.VISIBLE);
                                lblSubBank.setText("Verified");
                                lblSubBank.setTextColor(Color.parseColor("#03aa22"));
                                bankVerification.setEnabled(false);
                                imagsBank.setImageResource(R.drawable.vtag);
                            }else {
                                imagsBank.setVisibility(View.VISIBLE);
                                lblSubBank.setText("Not Verified!");
                                lblSubBank.setTextColor(Color.parseColor("#03aa22"));
                                bankVerification.setEnabled(true);
                                imagsBank.setImageResource(R.drawable.vtagcross);
                            }

                            // Four status/count pairs are handled; any other pair leaves the
                            // inputs as the layout defines them. For example, "Approved" with "1"
                            // locks every input, while "Rejected" with "1" reopens them. Only the
                            // two locking branches disable the expand row, and the reopening
                            // branches do not re-enable it.
                            if (kyc_status.equals("Approved") && cust_kyc_count.equals("1")){
                                 txtnumber.setFocusable(false);
                                 backSideTextView.setEnabled(false);
                                 frontSideTextView.setEnabled(false);
                                 typeSpinner.setEnabled(false);
                                 imgsAddress.setVisibility(View.GONE);
                                 SubAddress.setText(kyc_message);
                                 SubAddress.setTextColor(Color.parseColor("#03aa22"));
                                 uploadDocument.setEnabled(false);
                                 linearLayoutbutton.setEnabled(false);
                            }else if (kyc_status.equals("Not Approved") && cust_kyc_count.equals("0")){
                                 txtnumber.setFocusable(true);
                                 backSideTextView.setEnabled(true);
                                 frontSideTextView.setEnabled(true);
                                 typeSpinner.setEnabled(true);
                                 imgsAddress.setVisibility(View.VISIBLE);
                                 SubAddress.setText(kyc_message);
                                 SubAddress.setTextColor(Color.RED);
                                 uploadDocument.setEnabled(true);
                            }else if (kyc_status.equals("Rejected") && cust_kyc_count.equals("1")){
                                 txtnumber.setFocusable(true);
                                 backSideTextView.setEnabled(true);
                                 frontSideTextView.setEnabled(true);
                                 SubAddress.setText(kyc_message);
                                 imgsAddress.setVisibility(View.VISIBLE);
                                 typeSpinner.setEnabled(true);
                                 SubAddress.setTextColor(Color.RED);
                                 uploadDocument.setEnabled(true);
                            }else if (kyc_status.equals("Not Approved") && cust_kyc_count.equals("1")){
                                 txtnumber.setFocusable(false);
                                 backSideTextView.setEnabled(false);
                                 frontSideTextView.setEnabled(false);
                                 typeSpinner.setEnabled(false);
                                 imgsAddress.setVisibility(View.VISIBLE);
                                 SubAddress.setText(kyc_message);
                                 SubAddress.setTextColor(Color.RED);
                                 uploadDocument.setEnabled(false);
                                 linearLayoutbutton.setEnabled(false);
                            }

                            // These are read after the bank and document branches, so a missing
                            // mobile key throws and skips only this section; the earlier updates
                            // stay applied.
                            String mobile_status=jobj.getString("mobile_status");
                            String mobile=jobj.getString("mobile");
                            if (mobile_status.equals("Verified")){
                                verified.setText("Verified");
                                verified.setTextColor(Color.parseColor("#03aa22"));
                                imgsMob.setImageResource(R.drawable.vtag);
                            }else {
                                verified.setText("Not Verified");
                                verified.setTextColor(Color.RED);
                                imgsMob.setImageResource(R.drawable.vtagcross);
                            }
                        }else {
                            MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage() );
            }
        });
    }

    /**
     * Loads the document types and fills arrkyc and typelist in step, so a spinner position maps
     * to typelist at position minus one.
     */
    private void getType() {
       JSONObject paramObject=new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        ApiClient.getApiInterface().getKyc(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        int Code=jsonObject.getInt("Code");
                        String message=jsonObject.getString("message");
                        if (Code==200){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            // The placeholder is added only on Code 200, before the server
                            // entries, which shifts every label one place after its typelist
                            // index.
                            arrkyc.add("Select Type");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jobj=jsonArray.getJSONObject(i);
                                int id=jobj.getInt("id");
                                String doc_name=jobj.getString("doc_name");
                                String sequence=jobj.getString("sequence");
                                DocType docType=new DocType();
                                docType.setId(id);
                                docType.setDoc_name(doc_name);
                                docType.setSequence(sequence);
                                typelist.add(docType);
                                arrkyc.add(doc_name);
                            }

                        }else {
                            MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                        }
                        // Runs on error codes too; it reapplies state_pos, which is 0 unless
                        // getKycDetails answered first with a record. If getKycDetails answers
                        // later, it sets the selection itself.
                        typeSpinner.setSelection(state_pos);
                        kycAdapter.notifyDataSetChanged();


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    /**
     * Linear scan that returns the id of the last DocType whose name equals docName, or "" when
     * none does. Example: for [(3,"Passport"), (5,"Voter ID")] and "Voter ID", it returns "5".
     */
    private String findDocIdByName(ArrayList<DocType> list, String docName) {
        String id = "";
        for (DocType d : list) {
            if (d.getDoc_name().equals(docName))
                 {
                     id = String.valueOf(d.getId());
                 }
        }
        return id;
    }

    /**
     * Validates the number for the selected label, then uploads both compressed images with DP_ID,
     * the number and the type id. The View argument is not read.
     */
    public void clickUpdate(View view) {
        // Only the labels "Aadhar Card", "Passport", "Voter ID" and "Driving License" are handled;
        // "Select Type" or any other server name falls through with no request and no message.
        if (String.valueOf(typeSpinner.getSelectedItem()).equals("Aadhar Card")){
          boolean validAadhar=  Validation.isValidAadhaarNumber(txtnumber.getText().toString());
          if (!validAadhar){
              Toast.makeText(this, "Enter Valid Aadhar Card Number!", Toast.LENGTH_SHORT).show();
          }else {
              // Both sides are required; if either compressed image is missing, a toast is shown
              // and nothing is sent.
              if (compressedImageFile != null && CompressedImageFile2 != null) {

                  // Images go as parts "doc1_icon" (front) and "doc2_icon" (back), using the
                  // compressed files' names; the text parts follow.
                  RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), compressedImageFile);
                  MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("doc1_icon", compressedImageFile.getName(), requestBody);

                  RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), CompressedImageFile2);
                  MultipartBody.Part filesToUpload = MultipartBody.Part.createFormData("doc2_icon", CompressedImageFile2.getName(), requestBody1);

                  RequestBody dpid = RequestBody.create(SharedData.getStr("DP_ID"),MediaType.parse("text/plain"));
                  RequestBody docnumber = RequestBody.create(txtnumber.getText().toString(),MediaType.parse("text/plain"));
                  // The type part carries the id found by label in typelist; it is "" when no
                  // DocType has that exact name.
                  RequestBody doctype = RequestBody.create(findDocIdByName(typelist,typeSpinner.getSelectedItem().toString()),MediaType.parse("text/plain"));
                  Call<String> uploadView = ApiClient.getApiInterface().uploadView(fileToUpload, filesToUpload, dpid, docnumber, doctype);

                  // The loader is shown before enqueueing and hidden first thing in both
                  // callbacks, so every path closes it.
                  loader.showDialog();
                  uploadView.enqueue(new Callback<String>() {
                      @Override
                      public void onResponse(Call<String> call, Response<String> response) {
                          loader.hideDialog();
                          // A non-2xx response only closes the loader; no message is shown.
                          if (response.isSuccessful()){
                              try {
                                  JSONObject jsonObject=new JSONObject(response.body());

                                  int Code=jsonObject.getInt("Code");
                                  String message=jsonObject.getString("message");
                                  // On success the screen closes, so reopening it reloads the
                                  // status from the server.
                                  if (Code==200){
                                      loader.hideDialog();
                                      Toast.makeText(MyKycActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                                      finish();
                                  }else {
                                      loader.hideDialog();
                                      MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                                  }
                              }catch (Exception e){
                                  e.printStackTrace();
                              }
                          }
                      }

                      @Override
                      public void onFailure(Call<String> call, Throwable t) {
                          loader.hideDialog();
                      }
                  });

              }  else {
                  Toast.makeText(MyKycActivity.this, "Please select files!", Toast.LENGTH_SHORT).show();
              }
          }

        }else if (String.valueOf(typeSpinner.getSelectedItem()).equals("Passport")){
            boolean validPassport=  Validation.isValidPassportNo(txtnumber.getText().toString());
            if (!validPassport){
                Toast.makeText(this, "Enter Valid Passport Number!", Toast.LENGTH_SHORT).show();
            }else {
                if (compressedImageFile != null && CompressedImageFile2 != null) {

                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), compressedImageFile);
                    MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("doc1_icon", compressedImageFile.getName(), requestBody);

                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), CompressedImageFile2);
                    MultipartBody.Part filesToUpload = MultipartBody.Part.createFormData("doc2_icon", CompressedImageFile2.getName(), requestBody1);

                    RequestBody dpid = RequestBody.create(SharedData.getStr("DP_ID"),MediaType.parse("text/plain"));
                    RequestBody docnumber = RequestBody.create(txtnumber.getText().toString(),MediaType.parse("text/plain"));
                    RequestBody doctype = RequestBody.create(findDocIdByName(typelist,typeSpinner.getSelectedItem().toString()),MediaType.parse("text/plain"));
                    Call<String> uploadView = ApiClient.getApiInterface().uploadView(fileToUpload, filesToUpload, dpid, docnumber, doctype);

                    loader.showDialog();
                    uploadView.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loader.hideDialog();
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());

                                    int Code = jsonObject.getInt("Code");
                                    String message = jsonObject.getString("message");

                                    if (Code == 200) {
                                        loader.hideDialog();
                                        Toast.makeText(MyKycActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        loader.hideDialog();
                                        MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            loader.hideDialog();
                        }
                    });

                }  else {
                    Toast.makeText(MyKycActivity.this, "Please select files!", Toast.LENGTH_SHORT).show();
                }
            }

        }else if (String.valueOf(typeSpinner.getSelectedItem()).equals("Voter ID")){
            boolean validVoterid= Validation.isValidVotetIDNo(txtnumber.getText().toString());
            if (!validVoterid){
                Toast.makeText(MyKycActivity.this, "Enter Valid Voter ID Number!", Toast.LENGTH_SHORT).show();
            }else {
                if (compressedImageFile != null && CompressedImageFile2 != null) {

                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), compressedImageFile);
                    MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("doc1_icon", compressedImageFile.getName(), requestBody);

                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), CompressedImageFile2);
                    MultipartBody.Part filesToUpload = MultipartBody.Part.createFormData("doc2_icon", CompressedImageFile2.getName(), requestBody1);

                    RequestBody dpid = RequestBody.create(SharedData.getStr("DP_ID"),MediaType.parse("text/plain"));
                    RequestBody docnumber = RequestBody.create(txtnumber.getText().toString(),MediaType.parse("text/plain"));
                    RequestBody doctype = RequestBody.create(findDocIdByName(typelist,typeSpinner.getSelectedItem().toString()),MediaType.parse("text/plain"));
                    Call<String> uploadView = ApiClient.getApiInterface().uploadView(fileToUpload, filesToUpload, dpid, docnumber, doctype);

                    loader.showDialog();
                    uploadView.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loader.hideDialog();
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());

                                    int Code = jsonObject.getInt("Code");
                                    String message = jsonObject.getString("message");

                                    if (Code == 200) {
                                        loader.hideDialog();
                                        Toast.makeText(MyKycActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        loader.hideDialog();
                                        MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            loader.hideDialog();
                        }
                    });

                }  else {
                    Toast.makeText(MyKycActivity.this, "Please select files!", Toast.LENGTH_SHORT).show();
                }
            }

        }else if (String.valueOf(typeSpinner.getSelectedItem()).equals("Driving License")){
            boolean validDriving= Validation.isValidLicenseNo(txtnumber.getText().toString());
            if (!validDriving){
                Toast.makeText(MyKycActivity.this, "Enter Valid Driving License Number!", Toast.LENGTH_SHORT).show();
            }else {
                if (compressedImageFile != null && CompressedImageFile2 != null) {

                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), compressedImageFile);
                    MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("doc1_icon", compressedImageFile.getName(), requestBody);

                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/*"), CompressedImageFile2);
                    MultipartBody.Part filesToUpload = MultipartBody.Part.createFormData("doc2_icon", CompressedImageFile2.getName(), requestBody1);

                    RequestBody dpid = RequestBody.create(SharedData.getStr("DP_ID"),MediaType.parse("text/plain"));
                    RequestBody docnumber = RequestBody.create(txtnumber.getText().toString(),MediaType.parse("text/plain"));
                    RequestBody doctype = RequestBody.create(findDocIdByName(typelist,typeSpinner.getSelectedItem().toString()),MediaType.parse("text/plain"));
                    Call<String> uploadView = ApiClient.getApiInterface().uploadView(fileToUpload, filesToUpload, dpid, docnumber, doctype);

                    loader.showDialog();
                    uploadView.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loader.hideDialog();
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());

                                    int Code = jsonObject.getInt("Code");
                                    String message = jsonObject.getString("message");

                                    if (Code == 200) {
                                        loader.hideDialog();
                                        Toast.makeText(MyKycActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        loader.hideDialog();
                                        MyAlertDialog.showErrorDialog(MyKycActivity.this, getString(R.string.dialog_alert), message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            loader.hideDialog();
                        }
                    });

                }  else {
                    Toast.makeText(MyKycActivity.this, "Please select files!", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    public void clickView(View view) {

    }

    /**
     * Sets the hint from the label, for example "Enter Passport Number". The placeholder yields
     * "Enter Select Type Number" plus a toast. It also runs when setSelection moves the spinner
     * from code.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        kyctype = parent.getSelectedItem().toString();
        if (kyctype.equals("Select Type")) {
            hintTxt.setText("Enter " + parent.getSelectedItem().toString() + " Number");
            Toast.makeText(this, "Please Select Type!", Toast.LENGTH_SHORT).show();

        } else {
            hintTxt.setText("Enter " + parent.getSelectedItem().toString() + " Number");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Request code 1 means the front side and 2 the back side; onActivityResult uses these codes
     * to choose which fields to fill.
     */
    @Override
    public void onClick(View v) {
        if (v == frontSideTextView) {
            selectResource(1);
        } else if (v == backSideTextView) {
            selectResource(2);
        }
    }
    /**
     * Offers a two-item dialog; the side is carried through to openGallery. Choosing "Cancel"
     * dismisses it, and the items are matched by their text.
     */
    private void selectResource(int side) {
        final CharSequence[] options = {"Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MyKycActivity.this,R.style.AlertDialogCustom);
        builder.setTitle("Add Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Choose from Gallery")) {
                openGallery(side);
            }
            else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The side doubles as the request code, so the result comes back to onActivityResult tagged
     * with the side that asked.
     */
    private void openGallery(int side) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, side);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so the earlier selection and its label are
        // kept.
        if (resultCode == RESULT_OK) {
            Uri imageUri = null;

            // Any request code other than 1 fills the back side, not only 2.
            if (requestCode != 1) {
                imageUri = data.getData();
                if (imageUri != null){
                    file2 = new File(getRealPathFromURI(imageUri));
                    // The limit applies to the uncompressed cache copy: a copy of 2,097,152 bytes
                    // or more is rejected, and the earlier compressed file and label stay as they
                    // were.
                    boolean tooLarge = isFileAtLeast2MB(file2);
                    if (tooLarge){
                        Toast.makeText(this, "File Size should not exceed above 2 MB", Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // On IOException CompressedImageFile2 keeps its earlier value (null on
                            // a first pick), while the label below still shows the new name.
                            CompressedImageFile2 = new Compressor(this).compressToFile(file2);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String files = file2.getName();
                        backSideTextView.setText(files);
                    }
                }else {
                    // This toast takes its context from a static getter of an imported class, not
                    // from the activity.
                    Toast.makeText(PaytmAssist.getContext(), "Please upload file first", Toast.LENGTH_SHORT).show();
                }

            } else {
                imageUri = data.getData();
                if (imageUri != null){
                    // Mirror of the back-side path for the front side, filling file,
                    // compressedImageFile and frontSideTextView.
                    file = new File(getRealPathFromURI(imageUri));
                    boolean tooLarge = isFileAtLeast2MB(file);
                    if (tooLarge){
                        Toast.makeText(this, "File Size should not exceed above 2 MB", Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            compressedImageFile = new Compressor(this).compressToFile(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String files = file.getName();
                        frontSideTextView.setText(files);
                    }
                }else {
                    Toast.makeText(PaytmAssist.getContext(), "Please upload file first", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Copies the picked image into the cache, under the name the picker gives it (else the last
     * segment of its address), and returns the copy's path. The "_data" column holds no path on
     * Android 10 and later.
     */
    private String getRealPathFromURI(Uri contentUri) {
        // The last path segment of the URI is the fallback name when the provider gives no display
        // name.
        String name = contentUri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // Column 0 is DISPLAY_NAME, the only projected column; a null value keeps the fallback
            // name.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Copies share the cache directory by name, so a later pick with the same display name
        // overwrites the earlier copy, and front and back picks with one name end up at the same
        // path.
        File copy = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(contentUri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the loop also stops if it returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The path is still returned after an IOException, so the copy may be empty or
            // partial, and the size check sees only the bytes that were written.
            e.printStackTrace();
        }
        return copy.getPath();
    }
    // Returns true when the file is 2 MB or larger.
    private boolean isFileAtLeast2MB(File file) {
        Long l = Long.valueOf(file.length());
        // The long length goes through a string into an int; a length above 2,147,483,647 bytes
        // makes parseInt throw NumberFormatException. A missing file has length 0 and passes.
        int fileSizeInBytes =Integer.parseInt(l.toString());
        // 2048 * 1024 = 2,097,152 bytes, so 2,097,151 passes and 2,097,152 is rejected.
        return fileSizeInBytes >= (2048 * 1024);
    }
    @Override
    protected void onResume() {
        // Runs on the first show as well as on every return to this screen, so a device change is
        // caught without restarting the activity.
        super.onResume();
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }
    /**
     * Sends DP_ID and this device's ANDROID_ID; if the server reports a different or empty device
     * id, local data is wiped and the user is sent to login. Non-200 codes and transport failures
     * are ignored.
     */
    public void getDeviceCheck(String android_id){
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId",android_id);
        }catch (JSONException e){
            e.printStackTrace();
        }

        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject_response = new JSONObject(response.body());
                        int Code = jsonObject_response.getInt("Code");
                        String message = jsonObject_response.getString("message");

                        if (Code==200){
                            String deviceId=jsonObject_response.getString("deviceId");
                            // Both an empty id and any id different from this device's trigger
                            // logout. Local data and the Firebase installation and messaging token
                            // are removed before login starts.
                            if (deviceId.equals("") || !deviceId.equals(android_id)){

                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent login=new Intent(MyKycActivity.this, LoginActivity.class);
                                startActivity(login);
                                // Closes this activity and those below it with the same affinity,
                                // so back navigation cannot return to the logged-out screens.
                                finishAffinity();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

}
