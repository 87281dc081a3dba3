/*
 * Reuses MyPendingAdapter's blank rows and only switches the row layout to item_repertory.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;

import com.belrerel.lrw.R;

/**
 * 库存：pageNum条相同的行，没有数据
 */
public class MyRepertoryAdapter extends MyPendingAdapter {

    public MyRepertoryAdapter(Context context, int pageNum) {
        super(context, pageNum, R.layout.item_repertory);
    }
}
