/*
 * Callbacks an ad player sends its host for completion, skip, stop and a changed url.
 */
package com.letv.admodule;

public interface AdActionListener {
    void onAdComplete();

    void onAdSkip();

    void onStop();

    void onUrlChanged(String str);
}
