package fi.fennelix.android.apps.carhire.ui;

/**
 * Declares no methods.
 */
public interface FaresFragment$OnFaresFragmentListener {
}
