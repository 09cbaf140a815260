// Stand-in for the AppKeFu chat SDK's logger (KFLog): writes to android.util.Log.
package com.appkefu.lib.utils;

import android.util.Log;

public class KFLog {
    public static void d(String msg) {
        Log.d("KFLog", msg);
    }
}
