/*
 * Builds the image folder path once, when the class loads, from the external storage root.
 */
package com.belrerel.lrw.master.utils;

import android.os.Environment;

public class Config {
    /** 照片存储目录 */
    public static final String IMAGE_FILE_FOLDER = Environment.getExternalStorageDirectory() + "/LRW/image";
}
