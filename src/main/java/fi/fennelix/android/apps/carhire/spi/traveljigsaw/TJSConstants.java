package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Empty interface with no members.
 */
public interface TJSConstants {

    /**
     * Empty static class with no members.
     */
    public class XmlTags {

        /**
         * Empty interface with no members.
         */
        public interface PaymentMethodListRQ {
        }

        /**
         * Empty interface with no members.
         */
        public interface PickupCountryListRQ {
        }

        /**
         * Empty interface with no members.
         */
        public interface DropOffCountryListRQ {
        }

        /**
         * Empty interface with no members.
         */
        public interface DropOffLocationListRQ {
        }

        /**
         * Empty static class with no members.
         */
        public static class SearchRQ {

            /**
             * Final and empty, so it cannot be subclassed.
             */
            public final static class DriverAge {
            }
        }

        /**
         * Base of Pickup and DropOff.
         */
        static class BaseLocation {
        	BaseLocation() {
        	}

            /**
             * Empty static class with no members.
             */
            public class Location {
            }

            /**
             * Empty static class with no members.
             */
            public class Date {
            }
        }

        /**
         * Empty interface with no members.
         */
        public interface ExtrasListRQ {
        }

        /**
         * Shares the BaseLocation base with DropOff.
         */
        public static class Pickup extends XmlTags.BaseLocation {
        	public Pickup() {
        	}
        }

        /**
         * Empty interface with no members.
         */
        public interface PickUpLocationListRQ {
        }

        /**
         * Empty static class with no members.
         */
        public class Credentials {
        }

        /**
         * Empty interface with no members.
         */
        public interface PickupCityListRQ {
        }

        /**
         * Empty interface with no members.
         */
        public interface MakeBookingRQ {
        }

        /**
         * Shares the BaseLocation base with Pickup.
         */
        public static class DropOff extends XmlTags.BaseLocation {
        	public DropOff() {
        	}
        }

        /**
         * Empty interface with no members.
         */
        public interface DropOffCityListRQ {
        }
    }
}
