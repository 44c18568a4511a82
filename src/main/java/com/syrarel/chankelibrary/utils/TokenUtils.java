/*
 * Builds a device identifier by concatenating Build properties with the Wi‑Fi MAC address and
 * hashing the result with StringUtils.md5. The same device yields the same token as long as those
 * inputs stay unchanged. getMacAddress contributes an empty string when it cannot read an address.
 */
package com.syrarel.chankelibrary.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syrarel.chankelibrary.BaseApplication;

public class TokenUtils {
    public static String getDeviceToken() {
        return genDeviceToken();
    }

    /**
     * 产生设备Token，依据设备信息及MAC地址的MD5值，产生Token
     *
     * @return 设备Token
     */
    private static String genDeviceToken() {
        String temp =
                Build.BOARD + Build.BRAND + getMacAddress() + Build.DEVICE + Build.DISPLAY
                        + Build.FINGERPRINT + Build.HARDWARE + Build.HOST
                        + Build.MODEL + Build.PRODUCT;
        String m = StringUtils.md5(temp);

        // Caps the token at 100 characters.
        if (m.length() > 100) {
            m = m.substring(0, 100);
        }

        return m;
    }

    private static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) BaseApplication.getInstance()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            // A null or empty address becomes "", so the concatenation never inserts "null".
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "";
            }
        } catch (Exception e) {
            // Any failure, such as a missing Wi‑Fi service or connection info, is logged and the
            // empty default is returned.
            Log.e(TokenUtils.class.getName(), e.getMessage());
        }

        return macAddress;
    }
}
