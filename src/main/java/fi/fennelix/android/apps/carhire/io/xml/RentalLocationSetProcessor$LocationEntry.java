package fi.fennelix.android.apps.carhire.io.xml;

	/**
	 * A plain holder filled by RentalLocationSetProcessor; any attribute that is not present may
	 * leave its field null.
	 */
	public class RentalLocationSetProcessor$LocationEntry {
		public String id;
		public String name;
		public String country;
		public String city;
		public String status;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder(64);
			buf.append("LocationEntry");
			buf.append("{");
			// No separators are written between fields, so the values run together, as in
			// "id=5name=...".
			buf.append("id=").append(this.id);
			buf.append("name=").append(this.name);
			buf.append("country=").append(this.country);
			buf.append("city=").append(this.city);
			buf.append("status=").append(this.status);
			buf.append("}");
			return buf.toString();
		}
	}
