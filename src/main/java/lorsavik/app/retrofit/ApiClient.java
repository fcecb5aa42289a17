package lorsavik.app.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import lorsavik.app.common.Common;

/**
 * Retrofit on Common.BASEURL with a Gson converter. Callers do getClient().create(ApiInterface.class).
 * Callbacks run on the main thread, as Retrofit does on Android (it sets that only on Dalvik).
 */
public final class ApiClient {
    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    /**
     * Built again whenever Common.BASEURL has changed since the last build.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !Common.BASEURL.equals(baseUrl)) {
            baseUrl = Common.BASEURL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
