/*
 * Declares no members, so subclasses inherit nothing beyond Object.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

public abstract class AbstractSpi {
}
