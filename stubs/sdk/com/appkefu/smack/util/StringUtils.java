// Stand-in for the chat SDK's XMPP address helper (StringUtils).
package com.appkefu.smack.util;

public class StringUtils {
    // "name@host/res" -> "name"; no '@' -> ""; null -> null
    public static String parseName(String address) {
        if (address == null) {
            return null;
        }
        int at = address.indexOf('@');
        return at < 0 ? "" : address.substring(0, at);
    }
}
