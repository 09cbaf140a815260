// Stand-in for the SMS verification SDK (SMSSDK); sends nothing, the app's own server does the codes.
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static String appKey, appSecret;
    private static final List<EventHandler> handlers = new ArrayList<>();

    public static void initSDK(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }
}
