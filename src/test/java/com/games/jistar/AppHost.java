package com.games.jistar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does under Robolectric what the device does for the app: the content providers that start
 * Firebase and Picasso, and the stand-in back end on the port that the base_url setting names.
 */
public class AppHost {
    public static final int PORT = 8091;
    /** The demo player of stubs/backend/seed.json. */
    public static final String MOBILE = "9876543210", PASSWORD = "demo1234", PIN = "1234";
    public static final String DEVICE = "device-1";
    private static StandInBackend backend;
    /** Endpoint to the HTTP status that its next request gets; 0 is a network failure. */
    private static final Map<String, Integer> failures = new HashMap<>();

    public static StandInBackend start() {
        if (backend == null) {
            backend = StandInBackend.start(PORT);
        }
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        return backend;
    }

    /** Posts JSON to the stand-in back end on 127.0.0.1, as another screen would, and gives its reply. */
    public static String post(String path, String json) {
        start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's next request to the endpoint (its path, such as "api/login") fails: on the
     * network when status is 0, else with that HTTP status and an empty body (null for the app
     * when the status is not 2xx; not JSON when it is 200).
     */
    public static void failNext(String endpoint, int status) {
        start();
        new SharedData(RuntimeEnvironment.getApplication());
        ApiClient.getApiInterface();
        Retrofit retrofit = retrofit();
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        if (client.interceptors().isEmpty()) {
            client = client.newBuilder().addInterceptor(chain -> {
                Integer failure;
                synchronized (failures) {
                    failure = failures.remove(chain.request().url().encodedPath().substring(1));
                }
                if (failure == null) {
                    return chain.proceed(chain.request());
                }
                if (failure == 0) {
                    throw new IOException("network down");
                }
                return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(failure).message("failed").body(ResponseBody.create("", null)).build();
            }).build();
            setRetrofit(retrofit.newBuilder().client(client).build());
        }
        synchronized (failures) {
            failures.put(endpoint, status);
        }
    }

    /**
     * Starts the screen with its next request to the endpoint failing as failNext says, and
     * tells whether a LoaderDialog spinner is still on screen after it.
     */
    public static boolean loaderStaysAfterAFailedStart(Class<? extends Activity> screen, String endpoint, int status) {
        failNext(endpoint, status);
        Robolectric.buildActivity(screen).setup();
        settle();
        return loaderShowing();
    }

    /** Runs the step as the device would with no network, then brings the network back. */
    public static void offline(Activity activity, Runnable step) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            step.run();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    /** Whether a LoaderDialog spinner is still on screen. */
    public static boolean loaderShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Signs the demo player in from the app's start: Welcome, Login, the PIN, the main screen. */
    public static MainActivity signIn() {
        start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        welcome.clickLogin(null);
        LoginActivity login = follow(welcome, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtMobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PASSWORD);
        login.clickLogin(null);
        settle();
        PasscodeActivity pin = follow(login, PasscodeActivity.class);
        ((EditText) pin.findViewById(R.id.otp_view)).setText(PIN);
        settle();
        return follow(pin, MainActivity.class);
    }

    /** The texts that the screen shows, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Lets the main looper run the replies of the stand-in back end as they arrive, moving the
     * clock 2 s in steps of 50 ms and waiting at each step while the app has requests in flight.
     */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int wait = 0; wait < 1000 && inFlight() > 0; wait++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The app's requests that have not been answered yet. */
    private static int inFlight() {
        Retrofit retrofit = retrofit();
        if (retrofit == null) {
            return 0;
        }
        Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    private static Retrofit retrofit() {
        try {
            return (Retrofit) retrofitField().get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setRetrofit(Retrofit retrofit) {
        try {
            retrofitField().set(null, retrofit);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field retrofitField() throws NoSuchFieldException {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        return field;
    }
}
