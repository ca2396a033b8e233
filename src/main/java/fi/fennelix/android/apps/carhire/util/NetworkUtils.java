/*
 * Finds a non-loopback IP address of the device as a string.
 */
package fi.fennelix.android.apps.carhire.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtils {
    public static String getLocalIpAddress(String defaultAddress) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first non-loopback address in interface enumeration order wins; it may
                    // be IPv4 or IPv6.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException e) {
            Log.e("CgwNetworkUtils", "ip address lookup failed", e);
        }

        // Reached when there is no non-loopback address or when listing interfaces throws a
        // SocketException.
        return defaultAddress;
    }
}
