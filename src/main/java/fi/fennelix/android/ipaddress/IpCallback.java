/*
 * Receiver for the result of an IP address lookup, which is null when the lookup fails.
 */
package fi.fennelix.android.ipaddress;

public interface IpCallback {
    void onIpReceived(String ip);
}
