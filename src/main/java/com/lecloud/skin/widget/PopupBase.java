/*
 * A template base whose constructor calls both abstract hooks. Subclass field initializers have
 * not run yet when initView and afterInit execute, so any state those hooks need must be set up
 * inside the hooks themselves.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Base of the skin's popups: keeps the context and an inflater, then lets the subclass build its
 * content (initView) and read its sizes (afterInit), in that order.
 */
public abstract class PopupBase {

    protected final Context context;
    protected final LayoutInflater inflater;

    protected PopupBase(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
        afterInit();
    }

    protected abstract void initView();

    protected abstract void afterInit();
}
