// Stand-in for com.zhy.http.okhttp.callback.Callback (okhttputils). Not generic: the app overrides
// onResponse(Object) in some callbacks and onResponse(String) in others.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    /** Reads the reply body; runs off the main thread. */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    /**
     * Empty here; the library declares onResponse abstract.
     */
    public void onResponse(Object response) {
    }
}
