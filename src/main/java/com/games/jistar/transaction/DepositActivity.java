/*
 * Runs the deposit screen. It loads the active payment gateways, the user reviews and the profile
 * limits from the server, and it shows the amount field as a rupee label. A deposit tap sets the
 * depositClick guard and calls getProfile(true). Only an active, unblocked profile reaches
 * paymentGateway, which checks the gateway's own minimum and starts that gateway's activity. Every
 * path that rejects the deposit calls depositClickRealesed to reopen the button. On create and on
 * each resume, getDeviceCheck compares the device id with the server's record, and a mismatch
 * clears local data and returns to login.
 */
package com.games.jistar.transaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.GatewayAdapter;
import com.games.jistar.adapter.ReviewAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.GatewayData;
import com.games.jistar.model.ReviewData;
import com.games.jistar.pg.OsPayActivity;
import com.games.jistar.pg.QuickPayActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.MyNotificationService;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"HardCodedStringLiteral", "FieldCanBeLocal", "ConstantConditions"})
public class DepositActivity extends BaseActivity {

	private static final String TAG = "DepositActivity";

	// Tap guard. It is true from the moment a deposit tap is accepted until depositClickRealesed
	// clears it 500 ms after a rejection. While it is true, further taps are only logged.
	private boolean depositClick = false;
	public static Dialog dialog;

	private String selectedFruits;

	EditText txtDeposit;
	private MaterialButton btnDeposit,btnVader;
	RecyclerView recyclerView;
	RecyclerView reviewRecyclerView;
	TextView lblAmt, lblDepositNote;
	GatewayAdapter adapter;
	ReviewAdapter reviewAdapter;
	Toolbar toolbar;
	ArrayList<GatewayData> arrData;
	ArrayList<InnopayData> arrsData;
	ArrayList<ReviewData> arrDataReview;
	// The three selected_* values start empty and nothing in this class assigns them. clickDeposit
	// stops while selected_gateway is empty, and an empty selected_reserve_key falls into the
	// not-implemented branch of paymentGateway.
	public String selected_request = "";
	public String selected_gateway = "";
	public String selected_reserve_key = "";
	// The gateway minimums stay 0 until a profile response succeeds. getProfile(true) refreshes
	// them in the same response that then calls paymentGateway, so the checks use current server
	// values.
	int min_deposit_amount;
	int ospay_deposit_amount;
	int worldpay_deposit_amount;
	int notion_deposit_amount;
	// Stored as one above the server value, so a >= comparison against it needs strictly more than
	// the server figure. For example, a server value of 100 is stored as 101.
	int min_deposit_amount_maldopay;
	public String email = "";
	public String innopay_peyment_method = "";
	private String razorpay_key = "";
	private String jito_cashf_appkey = "";
	private int selectedFruitsIndex = 0;
	SharedData sharedData;
	LoaderDialog loader;
	AlertDialog alertDialog;
	CharSequence[] values = {"UPI","NB"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);

		sharedData = new SharedData(this);
		loader = new LoaderDialog(this);

		btnDeposit = findViewById(R.id.btnDeposit);
		btnVader = findViewById(R.id.btnVader);
		recyclerView = findViewById(R.id.recyclerView);
		reviewRecyclerView = findViewById(R.id.reviewRecyclerView);
		arrData = new ArrayList<>();
		arrDataReview = new ArrayList<>();
		toolbar = findViewById(R.id.toolbar);
		// getStringExtra returns null when the launching intent has no such extra, which replaces
		// the empty default.
		innopay_peyment_method = getIntent().getStringExtra("innopay_peyment_method");

		txtDeposit = findViewById(R.id.txtDeposit);
		lblAmt = findViewById(R.id.lblAmt);
		lblDepositNote = findViewById(R.id.lblDepositNote);

		// The same check runs again in onResume, so a fresh launch sends the device check twice.
		@SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		getDeviceCheck(android_id);

		setSupportActionBar(toolbar);
		// Clears the toolbar title text and keeps the up arrow enabled below.
		Objects.requireNonNull(getSupportActionBar()).setTitle(null);


		Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		adapter = new GatewayAdapter(this, arrData);
		recyclerView.setAdapter(adapter);
		// This horizontal manager goes only to the review list. recyclerView gets no layout
		// manager in this method.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
		reviewAdapter = new ReviewAdapter(this, arrDataReview);
		reviewRecyclerView.setLayoutManager(linearLayoutManager);
		reviewRecyclerView.setAdapter(reviewAdapter);
		txtDeposit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Mirrors the raw field text. Typing 250 shows "₹ 250", and an empty field shows
				// just the symbol and a space. The preset buttons update the label through this
				// watcher too, because setText fires it.
				lblAmt.setText("\u20B9 " + txtDeposit.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// These three requests run concurrently. Only getPayGateway shows the loader, and it hides
		// it on any response or failure.
		if (ApiClient.isConnected(this)) {
			getPayGateway();
			getProfile(false);
			getReviews();

		} else {
			MyAlertDialog.noInternetDialog(this);
		}

		// Only the first tap gets through. The guard stays set until some path in the deposit flow
		// calls depositClickRealesed.
		btnDeposit.setOnClickListener(v -> {

			if (!depositClick) {
				depositClick = true;
				clickDeposit();
			} else {
				Log.d(TAG, "deposit request already in processing....");
			}

		});

		btnVader.setOnClickListener(view -> {
			// The emptiness test comes first, so parseInt never sees an empty string. Text that is
			// not a number, or a number beyond int range, still makes parseInt throw. The only
			// bound checked here is at least 1.
			if (!txtDeposit.getText().toString().isEmpty() && Integer.parseInt(txtDeposit.getText().toString()) >= 1) {

				// Sends a fixed "Quickpay" gateway label and no REQ_BY. The screen then finishes,
				// so back does not return to this form.
				Intent depositActivity = new Intent(DepositActivity.this, QuickPayActivity.class);
				depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
				depositActivity.putExtra("GATEWAY", "Quickpay");
				startActivity(depositActivity);
				finish();


			} else {

				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + min_deposit_amount);
				depositClickRealesed();
			}
		});

	}

	// Posts the stored DP_ID and rebuilds arrsData from the "data" array, one InnopayData per
	// entry. A non-200 code shows a payment-failed dialog that goes back. Network failures are
	// ignored.
	private void getAlertData() {
		arrsData = new ArrayList<>();

		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("dp_id", SharedData.getStr("DP_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "param: " + paramObject);
		Call<String> call = ApiClient.getApiInterface().alertData(paramObject.toString());
		call.enqueue(new Callback<String>() {

			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				loader.hideDialog();
				if (response.isSuccessful()) {
					try {
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "onResponse: " + jsonObject);
						// optString turns a numeric Code into text, so this test matches 200
						// whether the server sends it as a number or a string.
						if (jsonObject.optString("Code").equals("200")) {
							JSONArray arr = jsonObject.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);

								String title = obj.getString("title");
								String logo = obj.getString("logo");
								String sequence = obj.getString("sequence");
								String paymode_value = obj.getString("paymode_value");

								arrsData.add(new InnopayData(title, logo, sequence, paymode_value));
							}


						} else {

							MyAlertDialog.showErrorDialogBack(DepositActivity.this, getString(R.string.dialog_payment_failed), jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

			}
		});
	}

	// Shows the loader and posts the stored DP_ID. On code 200 it appends the active gateways from
	// "data" and then from "upi_data" into arrData, which the adapter displays. The list is
	// appended to and never cleared, so each call adds to what a previous call loaded.
	private void getPayGateway() {
		loader.showDialog();
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("dp_id", SharedData.getStr("DP_ID"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> call = ApiClient.getApiInterface().PaymentGatewayList(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				// Hidden before any parsing, so a malformed body or a non-2xx status still clears
				// the loader.
				loader.hideDialog();

				if (response.isSuccessful()) {

					try {
						assert response.body() != null;
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "onResponse: " + jsonObject);
						// getInt throws if Code is missing or not numeric. The catch below then
						// also skips notifyDataSetChanged.
						int code = jsonObject.getInt("Code");

						String message = jsonObject.getString("message");
						if (code == 200) {
							JSONArray arr = jsonObject.getJSONArray("data");

							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);

								String pg_name = obj.getString("pg_name");
								String pg_reserve_key = obj.getString("pg_reserve_key");
								String status = obj.getString("status");
								String app_pg_name = obj.getString("app_pg_name");
								String icon = obj.getString("icon");

								// Only the exact string "Active" is accepted. Any other status,
								// including a different letter case, leaves the entry out.
								if (status.equals("Active"))
									arrData.add(new GatewayData(0, icon,pg_name, pg_reserve_key, app_pg_name));
							}

							// UPI entries go after the gateway entries, so gateways come first in
							// the list. If "upi_data" is missing, getJSONArray throws. The entries
							// already added from "data" then stay in arrData, but the adapter is
							// not told about them.
							JSONArray upilist = jsonObject.getJSONArray("upi_data");
							for (int i = 0; i < upilist.length(); i++) {
								JSONObject obj = upilist.getJSONObject(i);

								String upi_name = obj.getString("upi_name");
								String upi_reserve_key = obj.getString("upi_reserve_key");
								String status = obj.getString("status");
								String app_pg_name = obj.getString("app_pg_name");
								String icon = obj.getString("icon");

								if (status.equals("Active"))
									arrData.add(new GatewayData(0,  icon,upi_name, upi_reserve_key, app_pg_name));

							}

						}
						// Runs for any parsed code, including non-200, so the adapter refresh does
						// not depend on the server's success code.
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
				loader.hideDialog();
				Log.e(TAG, "onFailure: " + t.getMessage());
			}
		});

	}

	//-------------------------------------Revews------------------------------
	private void getReviews() {
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("app", getString(R.string.app_name));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> call = ApiClient.getApiInterface().ReviewList(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

				if (response.isSuccessful()) {
					try {
						assert response.body() != null;
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "onResponse: " + jsonObject);
						int code = jsonObject.getInt("Code");
						String message = jsonObject.getString("message");
						if (code == 200) {
							JSONArray arr = jsonObject.getJSONArray("data");

							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								String name = obj.getString("name");
								String date = obj.getString("date");
								String review = obj.getString("review");
								String photo = obj.getString("photo");
								arrDataReview.add(new ReviewData(name, date, review, photo));
							}
						}
						reviewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
				Log.e(TAG, "onFailure: " + t.getMessage());
			}
		});

	}


	// With isVadiation false, it only refreshes the deposit note, the minimums, the email and the
	// keys. With true, it also gates the deposit: the profile status is checked before the block
	// flag, and only a profile that passes both reaches paymentGateway. Every other exit releases
	// the tap guard, including non-2xx responses, parse errors and network failures.
	private void getProfile(final boolean isVadiation) {
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("dp_id", SharedData.getStr("DP_ID"));
			paramObject.put("mobile", SharedData.getStr("MOBILE"));


		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "paramObject: " + paramObject);
		Call<String> call = ApiClient.getApiInterface().ProfileView(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

				if (response.isSuccessful()) {
					try {
						assert response.body() != null;
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "onResponse: " + jsonObject);
						int code = jsonObject.getInt("Code");
						String message = jsonObject.getString("message");

						if (code == 200) {
							JSONObject obj = jsonObject.getJSONObject("data");
							lblDepositNote.setText(obj.getString("deposit_note"));
							// The limits come as strings and are parsed here. A value that is not
							// numeric throws, and the catch releases the guard without
							// dispatching.
							min_deposit_amount = Integer.parseInt(obj.getString("deposit_amount"));
							ospay_deposit_amount = Integer.parseInt(obj.getString("ospay_deposit_amount"));
							worldpay_deposit_amount = Integer.parseInt(obj.getString("worldpay_deposit_amount"));
							notion_deposit_amount = Integer.parseInt(obj.getString("notion_deposit_amount"));
							min_deposit_amount_maldopay = Integer.parseInt(obj.getString("maldopay_deposit_amount")) + 1;
							email = obj.getString("email");
							razorpay_key = obj.getString("razorpay_app_key");
							jito_cashf_appkey = obj.getString("jito_cashf_appkey");

							if (isVadiation) {

								String profile_status = obj.getString("profile_status");
								String block = obj.getString("block");
								String bank_status = obj.getString("bank_status");

								// An inactive profile wins over a block. A blocked user whose
								// profile is also inactive sees only the complete-profile dialog.
								if (!profile_status.equals("Active")) {

									MyAlertDialog.showErrorDialogNavigate(DepositActivity.this, getString(R.string.dialog_alert), getString(R.string.complete_your_profile), " MyProfileActivity");
									depositClickRealesed();

								} else if (!block.equals("No")) {

									MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_alert), getString(R.string.deposit_block_desc));
									depositClickRealesed();

								} else{
									paymentGateway();
								}
							}
						} else {

							MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_alert), message);
							depositClickRealesed();
						}

					} catch (Exception e) {
						e.printStackTrace();
						depositClickRealesed();
					}
				} else {
					depositClickRealesed();
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
				Log.e(TAG, "onFailure: " + t.getMessage());
				depositClickRealesed();
			}
		});
	}

	// Dispatches on the reserve key of the selected gateway. Each gateway enforces its own
	// minimum, and quickpay, pay5 and hpay use the general deposit minimum. The amount goes on as the raw field
	// text. finish() keeps back navigation from returning to a stale form. An unknown key releases
	// the tap guard.
	private void paymentGateway() {
		if (selected_reserve_key.equals("ospay")) {
			// Safe to parse without an emptiness test because clickDeposit already rejected an
			// empty field before calling getProfile(true).
			if (Integer.parseInt(txtDeposit.getText().toString()) >= ospay_deposit_amount) {

				cashOsPayInit();
			} else {
				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + ospay_deposit_amount);
				depositClickRealesed();
			}

		} else if (selected_reserve_key.equals("notion")) {
			if (Integer.parseInt(txtDeposit.getText().toString()) >= notion_deposit_amount) {

				notionPayInit();
			} else {
				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + notion_deposit_amount);
				depositClickRealesed();
			}

		} else if (selected_reserve_key.equals("worldpay")) {
			if (Integer.parseInt(txtDeposit.getText().toString()) >= worldpay_deposit_amount) {

				Intent depositActivity = new Intent(this, WorldPayActivity.class);
				depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
				depositActivity.putExtra("GATEWAY", selected_gateway);
				depositActivity.putExtra("REQ_BY", selected_request);
				startActivity(depositActivity);
				finish();

			} else {

				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + worldpay_deposit_amount);
				depositClickRealesed();
			}
		} else if (selected_reserve_key.equals("quickpay")) {
			if (Integer.parseInt(txtDeposit.getText().toString()) >= min_deposit_amount) {

				Intent depositActivity = new Intent(this, QuickPayActivity.class);
				depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
				depositActivity.putExtra("GATEWAY", selected_gateway);
				depositActivity.putExtra("REQ_BY", selected_request);
				startActivity(depositActivity);
				finish();

			} else {

				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + min_deposit_amount);
				depositClickRealesed();
			}
		} else if (selected_reserve_key.equals("pay5") || selected_reserve_key.equals("hpay")) {
			if (Integer.parseInt(txtDeposit.getText().toString()) >= min_deposit_amount) {

				// pay5 and hpay share the general minimum and the same extras. Only the target
				// activity differs.
				Intent depositActivity = new Intent(this, selected_reserve_key.equals("pay5") ? PayFivePGActivity.class : PayHPGActivity.class);
				depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
				depositActivity.putExtra("GATEWAY", selected_gateway);
				depositActivity.putExtra("REQ_BY", selected_request);
				startActivity(depositActivity);
				finish();

			} else {

				MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), getString(R.string.min_amt_should_be) + min_deposit_amount);
				depositClickRealesed();
			}
		} else {
			// Reached for any reserve key that the branches above do not name, including an empty
			// one.
			MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_invalid), "This payment gateway doesn't implemented.");
			depositClickRealesed();
		}
	}

	//-------------------------Notion Pay----------------------
	private void notionPayInit() {
		// Passes the amount as raw text together with the gateway and requester. The screen then
		// finishes, so back does not return to the submitted form.
		Intent depositActivity = new Intent(this, NotionPayActivity.class);
		depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
		depositActivity.putExtra("GATEWAY", selected_gateway);
		depositActivity.putExtra("REQ_BY", selected_request);
		startActivity(depositActivity);
		finish();

	}


//------------------------------Cash Os Pay -----------------------

	private void cashOsPayInit() {
		// Same extras and finish as notionPayInit, but it starts OsPayActivity.
		Intent depositActivity = new Intent(this, OsPayActivity.class);
		depositActivity.putExtra("AMOUNT", txtDeposit.getText().toString());
		depositActivity.putExtra("GATEWAY", selected_gateway);
		depositActivity.putExtra("REQ_BY", selected_request);
		startActivity(depositActivity);
		finish();

	}

	// Checks run in order: an empty amount first, then no selected gateway, then connectivity.
	// Each early exit shows its dialog and releases the guard. Only the connected path goes on to
	// getProfile(true), which releases the guard itself when needed.
	private void clickDeposit() {

		if (txtDeposit.getText().toString().isEmpty()) {

			MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_alert), getString(R.string.enter_deposit_amount));
			depositClickRealesed();
		} else if (selected_gateway.isEmpty()) {
			MyAlertDialog.showErrorDialog(DepositActivity.this, getString(R.string.dialog_alert), getString(R.string.select_payment_gateway));
			depositClickRealesed();
		} else if (ApiClient.isConnected(this)) {
			getProfile(true);
		} else {
			MyAlertDialog.noInternetDialog(this);
			depositClickRealesed();
		}

	}

	// The reset is posted 500 ms later, so a tap inside that window is still swallowed even after
	// an error dialog. The no-argument Handler binds to the calling thread's looper, and every
	// caller here runs on the UI thread.
	private void depositClickRealesed() {
		new Handler().postDelayed(() -> {
			depositClick = false;
		}, 500);

	}

	// The View parameter gives these preset setters the signature a layout onClick attribute
	// requires. Each one replaces the field text, which in turn updates lblAmt.
	public void click500(View view) {
		txtDeposit.setText("500");
	}

	public void click1000(View view) {

		txtDeposit.setText("1000");
	}

	public void click2000(View view) {
		txtDeposit.setText("2000");
	}

	public void click5000(View view) {
		txtDeposit.setText("5000");
	}

	public void click10000(View view) {
		txtDeposit.setText("10000");
	}

	public void click50000(View view) {
		txtDeposit.setText("50000");

	}

	public void click100000(View view) {
		txtDeposit.setText("100000");

	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a launch from a notification carries key_noti. In that case, the notification is
		// cancelled on every resume.
		if (getIntent().getStringExtra("key_noti") != null) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			assert manager != null;
			manager.cancel(MyNotificationService.NOTIFICATION_ID);
		}
		@SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		getDeviceCheck(android_id);
	}


	//-----------------------------Deposit Request-----------------

	public void DepositRequest(String paymentId, String pay_status) {
		loader.showDialog();
		Log.d(TAG, "request_by: " + selected_request);
		Log.d(TAG, "selected_gateway: " + selected_gateway);

		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("dp_id", SharedData.getStr("DP_ID"));
			paramObject.put("amount", txtDeposit.getText().toString().trim());
			paramObject.put("note", "Deposit");
			paramObject.put("payment_status", pay_status);
			paramObject.put("payment_id", paymentId);
			paramObject.put("get_way", selected_gateway);
			paramObject.put("request_by", selected_request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "param: " + paramObject);
		Call<String> call = ApiClient.getApiInterface().DepositRequest(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				loader.hideDialog();
				if (response.isSuccessful()) {
					try {
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "onResponse: " + jsonObject);
						if (jsonObject.optString("Code").equals("200")) {

							if (pay_status.equals("SUCCESS")) {

								MyAlertDialog.showSuccessDialog(DepositActivity.this, getString(R.string.dialog_success), jsonObject.getString("message"), true);
							} else {

								MyAlertDialog.showErrorDialogBack(DepositActivity.this, getString(R.string.dialog_payment_failed), jsonObject.getString("message"));
							}
						} else {

							MyAlertDialog.showErrorDialogBack(DepositActivity.this, getString(R.string.dialog_payment_failed), jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
				loader.hideDialog();
			}
		});
	}
//-----------------------------------CashFree Payment----------------------------------

	private void cashfreeInit() {
		// Builds the order id as "ORD_" followed by 14 digits: the time of day first, then the
		// date, in the device's locale.
		String txn_no = "ORD_" + new SimpleDateFormat("HHmmssyyyyMMdd", Locale.getDefault()).format(new Date());
		// Parsing and printing again normalises the text. For example, "0500" becomes "500". Text
		// that is not a number throws here before any request is sent.
		String pay_amount = String.valueOf(Integer.parseInt(txtDeposit.getText().toString().trim()));
		String currency = "INR";

		cashfreeToken(txn_no, pay_amount, currency);
	}

	// Requests a token for the order id, amount and currency. When the response status is "OK", it
	// builds a map of app id, order, amount and customer contact from the fields that getProfile
	// filled. Any other status shows the server message as a toast.
	private void cashfreeToken(final String order_id, final String pay_amount, final String currency) {
		loader.showDialog();

		Log.d(TAG, "order_id: " + order_id);
		Log.d(TAG, "pay_amount: " + pay_amount);
		Log.d(TAG, "currency: " + currency);

		String mobile_no = SharedData.getStr("MOBILE");

		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("orderId", order_id);
			paramObject.put("orderAmount", pay_amount);
			paramObject.put("orderCurrency", currency);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> call = ApiClient.getApiInterface().cashfreeToken(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				loader.hideDialog();
				if (response.isSuccessful()) {
					try {
						assert response.body() != null;
						JSONObject jsonObject = new JSONObject(response.body());
						Log.d(TAG, "CFTOKEN RESP : " + jsonObject);
						if (jsonObject.getString("status").equals("OK")) {
							jsonObject.getString("cftoken");
							Log.d(TAG, "cfToken received");
							Log.d(TAG, "mobile_no: " + mobile_no);
							Map<String, String> params = new HashMap<>();
							params.put("appId", jito_cashf_appkey);
							params.put("orderId", order_id);
							params.put("orderCurrency", "INR");
							params.put("orderAmount", txtDeposit.getText().toString());
							params.put("customerPhone", mobile_no);
							params.put("customerEmail", email);

						} else {

							Toast.makeText(DepositActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Log.d(TAG, "JSONException " + e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
				loader.hideDialog();
				Log.d(TAG, "onFailure " + t.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "API Response : ");
		if (data != null) {
			Bundle bundle = data.getExtras();

			String cf_status = "";
			String cf_id = "";
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					if (bundle.getString(key) != null) {

						Log.d(TAG, key + " : " + bundle.getString(key));

						if (key.equals("txStatus")) {
							cf_status = bundle.getString(key).equals("SUCCESS") ? "SUCCESS" : "Failed";
						}
						if (key.equals("referenceId")) {
							cf_id = bundle.getString(key);
						}
					}
				}
			}

			Log.d(TAG, "cf_status: " + cf_status);
			Log.d(TAG, "cf_id: " + cf_id);
			if (cf_status.equals("Success")) {
			}
		}
	}

	// Posts the stored DP_ID with this device's id. Only a code 200 response can trigger a logout.
	// Other codes, parse errors and network failures leave the session alone.
	public void getDeviceCheck(String android_id){
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("dp_id",SharedData.getStr("DP_ID"));
			paramObject.put("deviceId",android_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				if (response.isSuccessful()) {
					try {
						assert response.body() != null;
						JSONObject jsonObject = new JSONObject(response.body());
						int code = jsonObject.getInt("Code");
						String message = jsonObject.getString("message");
						if (code == 200) {
							String deviceId = jsonObject.getString("deviceId");
							// Log out when the server has no device or a different one registered
							if (deviceId.equals("") || !deviceId.equals(android_id)) {
								// Local data is cleared and the Firebase installation and
								// messaging token are deleted before login is started. This way
								// the new screen starts without the old session.
								sharedData.clearAllData();
								FirebaseInstallations.getInstance().delete();
								FirebaseMessaging.getInstance().deleteToken();
								Intent i = new Intent(DepositActivity.this, LoginActivity.class);
								startActivity(i);
								// finishAffinity closes this activity together with the ones below
								// it in the task that share its affinity, so back cannot reach the
								// logged-out screens.
								finishAffinity();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

			}
		});


	}

	private void showsDialog(DepositActivity depositActivity) {
	}

}
