/*
 * Implements DialogControl over an Android Dialog held only weakly, so show2 and dismiss2 do
 * nothing once the dialog has been garbage-collected.
 */
package com.example.dpnetword.callback;

import android.app.Dialog;

import java.lang.ref.WeakReference;

public class DialogWrapper implements DialogControl {
  WeakReference<Dialog> dialogRef;

  public DialogWrapper(Dialog dialog) {
    this.dialogRef = new WeakReference<>(dialog);
  }

  @Override
  public void show2() {
    Dialog dialog = dialogRef.get();
    if (dialog != null) {
      dialog.show();
    }
  }

  @Override
  public void dismiss2() {
    Dialog dialog = dialogRef.get();
    if (dialog != null) {
      dialog.dismiss();
    }
  }
}
