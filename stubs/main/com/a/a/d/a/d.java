package com.a.a.d.a;

import com.a.a.d.k;
import com.lecloud.download.exception.HttpException;

/**
 * Stand-in for the request callback of the com.a.a HTTP library. The handler com.a.a.d.c calls
 * onStart, onLoading (total and current bytes), then onSuccess or onFailure on the main thread;
 * onCancelled is called on the thread that cancels.
 */
public abstract class d<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(k<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
