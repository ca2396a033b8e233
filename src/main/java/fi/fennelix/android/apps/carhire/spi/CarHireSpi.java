package fi.fennelix.android.apps.carhire.spi;

import android.content.Context;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;

import java.io.IOException;

/**
 * Implementations are obtained through SpiFactory.getSpi. The update and fetch methods report
 * transport failures as IOException and a reply other than HTTP 200 as SpiException; createBooking
 * also fails with a SpiException carrying the service's error code.
 */
public interface CarHireSpi {
    /**
     * An id that describes this CarHireSpi instance.
     *
     * @return	string which identifies this CarHireSpi instance
     */
    String getId();

    void updatePaymentMethods(String locationId) throws SpiException, IOException;
    void updateRentalDetails(String reference) throws SpiException, IOException;
    void updateDropOffLocations(String countryId, String cityId, String pickupLocationId) throws SpiException, IOException;
    void updateDropOffCities(String countryId, String pickupLocationId) throws SpiException, IOException;
    void updateDropOffCountries(String pickupLocationId) throws SpiException, IOException;
    void updatePickupLocations(String countryId, String cityId) throws SpiException, IOException;
    void updatePickupCities(String countryId) throws SpiException, IOException;
    void updateAll() throws SpiException, IOException;
    void fetchFares(FareQuery queryFilter) throws SpiException, IOException;
    void updateFareExtras(String fareId) throws SpiException, IOException;
    /**
     * Returns the booking reference as a String and may throw SpiException as well as IOException.
     */
    String createBooking(Reservation reservation) throws SpiException, IOException;

    /**
     * A callback invoked by SpiFactory.onLanguageChanged when the language
     * of the client-app changes, so that localized data can be cleaned.
     *
     * @param	context	the current context.
     */
    void cleanLocalizedData(Context context);
}
