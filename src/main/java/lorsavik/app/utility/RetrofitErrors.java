package lorsavik.app.utility;

import android.content.Context;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Shows a toast for a Retrofit response that was not successful.
 */
public class RetrofitErrors {
    private Context context;
    private Response<ResponseBody> response;

    public RetrofitErrors(Context context, Response<ResponseBody> response) {
        this.context = context;
        this.response = response;
    }

    /**
     * The message depends on the HTTP status, with the same texts as UrlPostConnect.parseResponse.
     */
    public void showMessages() {
        if (response.code() == 500) {
            ToastMessage.showCustomToast1(context, "500 error! Internal server error, please try again after some time");
        } else if (response.code() == 404) {
            ToastMessage.showCustomToast1(context, "404 error! url not found, please try again after some time");
        } else {
            ToastMessage.showCustomToast1(context, response.code() + " error! Something went wrong. Please try again after some time");
        }
    }
}
