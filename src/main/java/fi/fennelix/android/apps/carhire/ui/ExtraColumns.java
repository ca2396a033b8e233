/*
 * Fixed projection of column names for a rental extra: its id, name, pre-payable flag and price
 * fields.
 */
package fi.fennelix.android.apps.carhire.ui;

interface ExtraColumns {
    public String[] columns = new String[] {
            "_id",
            "extra_name",
            "extra_pre_payable",
            "extra_price",
            "extra_price_unit",
            "extra_min_price",
            "extra_max_price",
    };
}
