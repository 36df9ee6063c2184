/*
 * Converts between dp, sp and px using the context's display metrics, with int and float overloads
 * for each. dp and sp to px go through TypedValue.applyDimension, while px to dp divides by
 * density.
 */
package com.meldano.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换 dp px sp 互转
 */
public class SizeUtil {
    /**
     * The int overload truncates: 3 dp at density 1.5 is 4.5 px, returned as 4.
     */
    public static int dp2px(Context context, int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(Context context, float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Truncates toward zero; for example, 5 px at density 2 gives 2.
     */
    public static int px2dp(Context context, int pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().density);
    }

    public static float px2dp(Context context, float px2dp) {
        return px2dp / context.getResources().getDisplayMetrics().density;
    }

    /**
     * sp also applies the user's font scale, so the result can differ from dp2px for the same
     * value.
     */
    public static int sp2px(Context context, int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float spVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

}
