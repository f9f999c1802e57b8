/*
 * Reports whether the device has a usable network connection, from the ConnectivityManager's
 * active network and then its Wi-Fi and mobile entries.
 */
package app.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * 检查网络状态是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetInfo;
        boolean netWorkAva = false;
        // A null context, or no active network, leaves the result false.
        if (context != null) {
            // getActiveNetworkInfo returns null when there is no default network.
            activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetInfo != null) {
                netWorkAva = activeNetInfo.isAvailable();
            }
        }

        // The Wi-Fi and mobile checks run only when the active network is already available, and
        // they only assign true, so for such a network the result stays true whatever they report.
        if (netWorkAva) {
            NetworkInfo wifiInfo;
            boolean wifiAva = false;
            if (context != null) {
                wifiInfo =
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    wifiAva = wifiInfo.isAvailable();
                }
            }
            if (!wifiAva) {
                NetworkInfo mobileInfo;
                boolean mobileAva = false;
                if (context!= null) {
                        mobileInfo =
                            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (mobileInfo != null) {
                            mobileAva = mobileInfo.isAvailable();
                        }
                }
                // Mobile unavailable leaves netWorkAva at its earlier value.
                if (mobileAva) {
                    netWorkAva = true;
                }
            } else {
                netWorkAva = true;
            }
        }
        return netWorkAva;
    }
}
