package com.belrerel.lrw.master.fragment;

import android.support.v4.app.Fragment;

/** 行情 */
public class MarketFragment extends Fragment {
}
