package com.games.jistar.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.games.jistar.R;
import com.games.jistar.utils.SharedData;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The back end's client. Its address is the string resource base_url. The scalars converter comes
 * first, so a String body goes out as it is and a Call<String> reads the reply as it is; Gson
 * serves the Call<Object> of ProfilePhoto. Callbacks run on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Needs the Context bound by new SharedData(context), which BaseActivity does for every
     * screen.
     */
    public static ApiInterface getApiInterface() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SharedData.getContext().getString(R.string.base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit.create(ApiInterface.class);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
