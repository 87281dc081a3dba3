/*
 * Wraps fastjson parsing so callers get null instead of an exception: any failure, including
 * malformed text or a type mismatch, prints its stack trace and turns into a null return.
 */
package com.belrerel.lrw.master.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * fastjson 解析工具，解析失败时返回null
 */
public class FastjsonUtil {

    public static <T> T json2object(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> ArrayList<T> json2list(String json, Class<T> clazz) {
        try {
            return new ArrayList<T>(JSON.parseArray(json, clazz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
