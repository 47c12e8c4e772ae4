// Stand-in for com.zhy.http.okhttp.callback.BitmapCallback (okhttputils): the reply body decoded to a Bitmap (null if undecodable).
package com.zhy.http.okhttp.callback;

import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
