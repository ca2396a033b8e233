/*
 * Declares CompleteFareQuery again under a package-private name, adding no members.
 */
package fi.fennelix.android.apps.carhire.provider;

interface CompleteFareQueryAlias extends CarHireContract.FareQuery.CompleteFareQuery {

}
