package fi.fennelix.android.apps.carhire.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fi.fennelix.android.apps.carhire.typedef.S;

/**
 * Base for storing the user's profile; getInstance always hands back the same
 * PreferenceUserManager, created lazily.
 */
public abstract class UserManager {

	private static UserManager instance;

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new PreferenceUserManager();
		}
		return instance;
	}

	public static class UserProfile implements Parcelable {
		private String countryCode;
		private long dateOfBirth;
		private String currency;
		private String emailAddress;
		private String mobileNumber;
		private String title;
		private String firstName;
		private String lastName;

		/**
		 * Static, as the platform looks it up on the class when it reads a profile from a parcel.
		 */
		public static final Parcelable.Creator CREATOR = new UserProfileCreator();

		public UserProfile() {

		}

		/**
		 * Fields must be read in the exact order writeToParcel writes them: country, currency,
		 * date of birth, email, mobile, title, first name, last name.
		 */
		public UserProfile(Parcel in) {
			super();
			this.countryCode = in.readString();
			this.currency = in.readString();
			this.dateOfBirth = in.readLong();
			this.emailAddress = in.readString();
			this.mobileNumber = in.readString();
			this.title = in.readString();
			this.firstName = in.readString();
			this.lastName = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Keep this order in step with the Parcel constructor; reordering or inserting a field
			// garbles every value read after it.
			dest.writeString(countryCode);
			dest.writeString(currency);
			dest.writeLong(dateOfBirth);
			dest.writeString(emailAddress);
			dest.writeString(mobileNumber);
			dest.writeString(title);
			dest.writeString(firstName);
			dest.writeString(lastName);
		}

		/**
		 * Copies every non-empty text field of the given profile into this one.
		 * The date of birth is not merged.
		 */
		public final UserProfile merge(UserProfile profile) {
			// Null or empty values in the incoming profile never clear an existing value, so a
			// partial profile only overwrites what it actually supplies.
			if (!TextUtils.isEmpty(profile.countryCode)) {
				this.countryCode = profile.countryCode;
			}
			if (!TextUtils.isEmpty(profile.currency)) {
				this.currency = profile.currency;
			}
			if (!TextUtils.isEmpty(profile.emailAddress)) {
				this.emailAddress = profile.emailAddress;
			}
			if (!TextUtils.isEmpty(profile.mobileNumber)) {
				this.mobileNumber = profile.mobileNumber;
			}
			if (!TextUtils.isEmpty(profile.title)) {
				this.title = profile.title;
			}
			if (!TextUtils.isEmpty(profile.firstName)) {
				this.firstName = profile.firstName;
			}
			if (!TextUtils.isEmpty(profile.lastName)) {
				this.lastName = profile.lastName;
			}
			return this;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * @return the countryCode
		 */
		public final String getCountryCode() {
			return countryCode;
		}

		public final long getDateOfBirth() {
			return dateOfBirth;
		}

		/**
		 * @param countryCode
		 *            the countryCode to set
		 */
		public final void setCountryCode(final String countryCode) {
			// The setters normalize their input, but the Parcel constructor and merge assign
			// fields directly without normalizing.
			this.countryCode = S.normalize(countryCode);
		}

		public final void setDateOfBirth(final long dateOfBirth) {
			this.dateOfBirth = dateOfBirth;
		}

		/**
		 * @param currency
		 *            the currency to set
		 */
		public final void setCurrency(final String currency) {
			this.currency = S.normalizeCurrency(currency);
		}

		/**
		 * @return the currency
		 */
		public final String getCurrency() {
			return currency;
		}

		/**
		 * @return the emailAddress
		 */
		public final String getEmailAddress() {
			return emailAddress;
		}

		/**
		 * @return the mobileNumber
		 */
		public final String getMobileNumber() {
			return mobileNumber;
		}

		/**
		 * @return the title
		 */
		public final String getTitle() {
			return title;
		}

		/**
		 * @param emailAddress
		 *            the emailAddress to set
		 */
		public final void setEmailAddress(final String emailAddress) {
			this.emailAddress = S.normalizeEmail(emailAddress);
		}

		/**
		 * @param mobileNumber
		 *            the mobileNumber to set
		 */
		public final void setMobileNumber(final String mobileNumber) {
			this.mobileNumber = S.normalize(mobileNumber);
		}

		/**
		 * @param title
		 *            the title to set
		 */
		public final void setTitle(final String title) {
			this.title = S.normalize(title);
		}

		/**
		 * @param firstName
		 *            the firstName to set
		 */
		public final void setFirstName(final String firstName) {
			this.firstName = S.normalize(firstName);
		}

		/**
		 * @return the firstName
		 */
		public final String getFirstName() {
			return firstName;
		}

		/**
		 * @param lastName
		 *            the lastName to set
		 */
		public final void setLastName(final String lastName) {
			this.lastName = S.normalize(lastName);
		}

		/**
		 * @return the lastName
		 */
		public final String getLastName() {
			return lastName;
		}

		@Override
		public String toString() {
			return "UserProfile{"
					+ "mCountryCode=" + countryCode
					+ "mCurrency=" + currency
					+ "mDateOfBirth=" + dateOfBirth
					+ "mEmailAddress=" + emailAddress
					+ "mMobileNumber=" + mobileNumber
					+ "mTitle=" + title
					+ "mFirstName=" + firstName
					+ "mLastName=" + lastName
					+ "}";
		}

	}

	public abstract boolean hasProfile(Context context);

	public abstract UserProfile loadProfile(Context context);

	public abstract void saveProfile(Context context, UserProfile profile);

	/**
	 * Loads the stored profile, overlays the non-empty fields of the given one, and saves the
	 * result; the loaded object itself is modified.
	 */
	public final void updateProfile(final Context context,
			final UserProfile profile) {
		final UserProfile oldProfile = loadProfile(context);
		final UserProfile finalProfile = oldProfile.merge(profile);
		this.saveProfile(context, finalProfile);
	}

}
