/*
 * Column names for payment method queries: id, method id, lead hours, name and type.
 */
package fi.fennelix.android.apps.carhire.ui;

interface PaymentMethodColumns {
    public String[] columns  = new String[] { 
        "_id",
        "pm_id",
        "pm_lead_hours",
        "pm_name",
        "pm_type",
    };

}
