/*
 * Shows a short toast for the text; a null context is skipped instead of reaching Toast.makeText.
 */
package com.belrerel.lrw.master.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void makeText(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
