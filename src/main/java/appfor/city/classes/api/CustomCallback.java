package appfor.city.classes.api;

import appfor.city.classes.objects.response.ResponseObject;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful answer goes to onSuccess. An error answer goes to onFailure with its HTTP code and
 * the message of its body, and a failed request with code 0 and the cause.
 */
public abstract class CustomCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        String message = response.message();
        try {
            ResponseObject error = new Gson().fromJson(response.errorBody().string(), ResponseObject.class);
            if (error != null && error.message != null) {
                message = error.message;
            }
        } catch (IOException | RuntimeException e) {
            // The body is not the portal's error JSON: the status text stays.
        }
        onFailure(response.code(), message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(0, t.getMessage());
    }
}
