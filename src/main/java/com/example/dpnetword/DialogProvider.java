/*
 * Interface for an object that returns a Dialog when asked.
 */
package com.example.dpnetword;

import android.app.Dialog;

/**
 * Dialog持有接口
 *
 */

public interface DialogProvider {

    Dialog providesDialog();
}
