/*
 * Turns Retrofit's two-way Callback into three outcomes, so a caller of an ApiClient service
 * implements onSuccess, onError and onFailure instead of inspecting the envelope; exactly one of
 * them runs per request.
 */
package com.rentafen.android.api.callbacks;

import com.rentafen.android.api.response.HttpResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

/**
 * Unwraps the server envelope {"error_code","error_msg","datas"}: error_code 0 (or absent) gives
 * onSuccess(datas), any other code gives onError(code, msg); network, HTTP and parse errors, and
 * an empty body, give onFailure.
 */
public abstract class HttpRequestCallback<T> implements Callback<HttpResponse<T>> {

    public HttpRequestCallback() {
    }

    @Override
    public void success(HttpResponse<T> httpResponse, Response response) {
        // A null body (the converter produced nothing) becomes a conversion RetrofitError, so
        // callers handle it on the same path as a parse failure.
        if (httpResponse == null) {
            onFailure(RetrofitError.conversionError(response.getUrl(), response, null, null,
                    new ConversionException("empty response body")));
        } else if (httpResponse.getError_code() == 0) {
            // onSuccess receives null when the envelope carries no datas.
            onSuccess(httpResponse.getDatas());
        } else {
            onError(httpResponse.getError_code(), httpResponse.getError_msg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        onFailure(error);
    }

    public abstract void onSuccess(T result);

    public abstract void onError(int errorCode, String errorMsg);

    public abstract void onFailure(RetrofitError error);
}
