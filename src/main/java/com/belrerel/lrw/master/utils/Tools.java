/*
 * True only when external storage reports the fully mounted state; a read-only mount reports a
 * different state and gives false.
 */
package com.belrerel.lrw.master.utils;

import android.os.Environment;

public class Tools {

    /** 是否有SD卡 */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
