/*
 * Runs the IP address lookup on a background thread and delivers the result, or null on any
 * failure, to the callback on the UI thread.
 */
package fi.fennelix.android.ipaddress;

import android.os.AsyncTask;

final class IpLookupTask extends AsyncTask<Void, Void, String> {

    private IpCallback callback;

    @Override
    protected final String doInBackground(final Void... params) {
        return getIp();
    }

    @Override
    protected final void onPostExecute(final String result) {
        // With no callback the result is dropped.
        if (callback != null) {
            callback.onIpReceived(result);
        }
    }

    public IpLookupTask(final IpCallback callback) {
        this.callback = callback;
    }

    /**
     * Every exception from the lookup is caught, so the task finishes with an address or null.
     */
    private static String getIp() {
        String ip = null;
        try {
            ip = IpLookup.getIp();
        }
        catch (final Exception e) {
        }
        return ip;
    }

}
