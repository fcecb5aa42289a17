/*
 * Loads a shared profile over the network and hands it to the UI through LiveData. The constructor
 * builds the API service once. Each getProfileInfo call sends one asynchronous request, and the
 * reply or a null then replaces the value in shareProfileData, which observers read through
 * getShareProfileLiveData.
 */
package lorsavik.app.ViewModels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorsavik.app.Models.ShareProfileModel;
import lorsavik.app.retrofit.ApiClient;
import lorsavik.app.retrofit.ApiInterface;

public class ShareProfileVM extends AndroidViewModel {
    public Application application;
    public ApiInterface service;
    public MutableLiveData<ShareProfileModel> shareProfileData;

    public ShareProfileVM(@NonNull Application application) {
        super(application);
        this.application = application;
        shareProfileData = new MutableLiveData<>();
        service = ApiClient.getClient().create(ApiInterface.class);
    }

    public void getProfileInfo(String uid) {

        // The same uid is passed as both arguments of getProfileData.
        Call<ShareProfileModel> categoryListCall = service.getProfileData(uid,uid);
        categoryListCall.enqueue(new Callback<ShareProfileModel>() {
            @Override
            public void onResponse(Call<ShareProfileModel> call, Response<ShareProfileModel> response) {
                // Retrofit gives a null body for non-2xx replies, so observers must handle null
                // even when no failure occurred.
                shareProfileData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<ShareProfileModel> call, Throwable t) {
                // Failure is logged and, as for a non-2xx reply, observers receive null.
                Log.e("error", String.valueOf(t.getMessage()), t);
                shareProfileData.setValue(null);
            }
        });
    }

    /**
     * The mutable object itself is returned, so callers can also set values on it.
     */
    public MutableLiveData<ShareProfileModel> getShareProfileLiveData() {
        return shareProfileData;
    }
}
