/*
 * Runnable that closes a dialog only if it is non-null and still showing; ReportSuccessTask posts
 * it one second after showing its dialog.
 */
package com.lecloud.skin.actionlive;

import android.app.Dialog;

class DismissDialogTask implements Runnable {
    final ReportSuccessTask outer;
    private final Dialog dia;

    DismissDialogTask(ReportSuccessTask outer, Dialog dia) {
        this.outer = outer;
        this.dia = dia;
    }

    @Override
    public void run() {
        if (dia != null) {
            if (dia.isShowing()) {
                dia.dismiss();
            }
        }
    }
}
