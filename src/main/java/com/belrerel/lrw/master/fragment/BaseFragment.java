/*
 * Empty subclass of the support library Fragment, adding no state or behaviour.
 */
package com.belrerel.lrw.master.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
