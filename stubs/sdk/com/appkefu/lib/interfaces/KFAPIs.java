// Stand-in for the AppKeFu customer-service chat SDK (KFAPIs); no chat server behind it.
// It keeps who logged in and the last chat request, and reports its state by broadcast.
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class KFAPIs {
    // new_state: 1 offline, 2 connecting, 3 connected, 4 disconnecting, 5 reconnecting, 6 failed (2 and 3 are sent)
    private static final String ACTION = "com.appkefu.lib.action.XMPP.";
    private static String loginUserId;
    private static Map<String, Object> lastChat;

    public static void visitorLogin(Context context) {
        login("visitor", context);
    }

    public static void loginWithUserID(String userId, Context context) {
        login(userId, context);
    }

    private static void login(String userId, Context context) {
        loginUserId = userId;
        context.sendBroadcast(new Intent(ACTION + "CONNECTION_CHANGED").putExtra("new_state", 2));
        context.sendBroadcast(new Intent(ACTION + "CONNECTION_CHANGED").putExtra("new_state", 3));
    }

    public static String getLoginUserId() {
        return loginUserId;
    }

    // 客服在线 = 已有用户登录
    public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
        context.sendBroadcast(new Intent(ACTION + "WORKGROUP_ONLINESTATUS")
                .putExtra("onlinestatus", loginUserId != null ? "online" : "offline"));
    }

    // Opens nothing: records the request (option is the argument the app passes as null).
    public static void startChat(Context context, String clientId, String showName, HashMap<String, String> clientInfo,
                                 boolean closeChat, int queueWaitingMaxCount, String option, String userPhotoImageUrl,
                                 boolean arrangeClient, boolean showNavigationBar, View navigationBarView) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("clientId", clientId);
        chat.put("showName", showName);
        chat.put("clientInfo", clientInfo);
        chat.put("closeChat", closeChat);
        chat.put("queueWaitingMaxCount", queueWaitingMaxCount);
        chat.put("option", option);
        chat.put("userPhotoImageUrl", userPhotoImageUrl);
        chat.put("arrangeClient", arrangeClient);
        chat.put("showNavigationBar", showNavigationBar);
        chat.put("userId", loginUserId);
        lastChat = chat;
    }

    public static Map<String, Object> getLastChat() {
        return lastChat;
    }
}
