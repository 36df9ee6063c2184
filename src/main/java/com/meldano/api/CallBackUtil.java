package com.meldano.api;

import okhttp3.Call;

/**
 * Receives a request's result on the main thread.
 */
public abstract class CallBackUtil<T> {

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Hands the reply body on as text.
     */
    public abstract static class CallBackString extends CallBackUtil<String> {
    }
}
