/*
 * Holds one process-wide Context set through setmContext, and falls back to the fixed package name
 * terminus.evranix until that setter has run.
 */
package io.terminus.evranix.util;

import android.content.Context;

public class ApplicationUtil {

    private static Context mContext;

    public static void setmContext(Context context) {
        mContext = context;
    }

    public static Context getApplication() {
        return mContext;
    }

    /**
     * 未赋值时，给默认的packageName
     * @return app的packageName
     */
    public static String getPackageName() {
        return mContext == null ? "terminus.evranix" : mContext.getPackageName();
    }

}
