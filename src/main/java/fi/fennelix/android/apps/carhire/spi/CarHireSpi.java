package fi.fennelix.android.apps.carhire.spi;

import android.content.Context;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;

import java.io.IOException;

/**
 * Implementations are obtained through SpiFactory.getSpi. The update and fetch methods report
 * transport failures as IOException; createBooking can also fail with a SpiException carrying a
 * category and a code.
 */
public interface CarHireSpi {
    /**
     * An id that describes this CarHireSpi instance.
     *
     * @return	string which identifies this CarHireSpi instance
     */
    String getId();

    void updatePaymentMethods(String supplierId, String pickUpLocationId) throws IOException;
    void updateRentalDetails(String fareId) throws IOException;
    void updateDropOffLocations(String supplierId, String countryId, String cityId) throws IOException;
    void updateDropOffCities(String supplierId, String countryId) throws IOException;
    void updateLocations(String cityId) throws IOException;
    void updateCities(String countryId) throws IOException;
    void updateCountries(String supplierId) throws IOException;
    void updateAll() throws IOException;
    void fetchFares(CarHireContract.FareQuery queryFilter) throws IOException;
    void updateExtras(String fareId) throws IOException;
    /**
     * Returns the booking reference as a String and may throw SpiException as well as IOException.
     */
    String createBooking(CarHireContract.Reservation reservation) throws SpiException, IOException;

    /**
     * A callback invoked by SpiFactory.onLanguageChanged when the language
     * of the client-app changes, so that localized data can be cleaned.
     *
     * @param	context	the current context.
     */
    void cleanLocalizedData(Context context);
}
