/*
 * Converts pixels to dp with the system-wide display density, so it needs no Context, rounding
 * half up.
 */
package com.syrarel.chankelibrary.utils;

import android.content.res.Resources;

/**
 * 像素与 dip 的换算
 */
public class DensityUtil {

    public static int px2dip(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
