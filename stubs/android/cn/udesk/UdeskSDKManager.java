// Stand-in for the Udesk customer-service chat SDK (not served by any registry): logs the chat it would open.
package cn.udesk;

import android.content.Context;
import android.util.Log;

import cn.udesk.config.UdeskConfig;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    // The last entryChat call, so its effect can be observed.
    public static String lastToken;
    public static Map<String, String> lastInfo;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        lastToken = sdkToken;
        lastInfo = config.defaultUserInfo;
        Log.i("UdeskSDKManager", "chat opened for user " + sdkToken + " with info " + lastInfo);
    }
}
