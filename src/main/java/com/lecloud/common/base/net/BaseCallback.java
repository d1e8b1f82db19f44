package com.lecloud.common.base.net;

/**
 * Callback of a {@link BaseRequest}: {@code onSuccess} gets the parsed {@code ResultJson}, {@code onFail}
 * the VolleyError. The SDK's callbacks implement it raw, so their {@code onSuccess} takes an Object.
 */
public interface BaseCallback<T> extends Callback<T> {
}
