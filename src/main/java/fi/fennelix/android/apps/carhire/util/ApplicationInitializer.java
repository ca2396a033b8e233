package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.content.Intent;

import fi.fennelix.android.apps.carhire.CarhireProperties;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.service.SuggestionService;

public final class ApplicationInitializer {

    /**
     * What the app's start needs before anything else runs: the properties (service and IP lookup
     * addresses) and crash reporting.
     */
    public static void initialize(Context context) {
        // Loaded first, so that everything started below finds the properties already in place.
        CarhireProperties.load(context);
        CrashReportUtils.initialize(context);
        // The bundled FAQ and pick-up locations go into the provider once, in the background.
        ServiceHelper.startHelpService(context);
        context.startService(new Intent(context, SuggestionService.class));
    }

    /** The client's address from the IP lookup (CarHireApplication), sent as remoteIp. */
    private static volatile String ipAddress;

    /** A null address (failed lookup) clears it; the text is trimmed. */
    public static void setIpAddress(String ip) {
        // Removes spaces and line breaks around the lookup's text. The field is volatile, so a
        // value set on the lookup thread is seen by other threads.
        ipAddress = ip != null ? ip.trim() : null;
    }

    /**
     * @return the looked-up address, or null when it is unknown.
     */
    public static String getIpAddress(boolean localIfUnknown) {
        return ipAddress;
    }
}
