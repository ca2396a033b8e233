package fi.fennelix.android.apps.carhire.provider;

import android.os.Parcel;
import android.os.Parcelable;

import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;

/**
 * Builds profiles from a Parcel; the profile held here is never used by either method.
 */
final class UserProfileCreator implements Parcelable.Creator {
	final UserProfile profile;

	UserProfileCreator(UserProfile profile) {
		this.profile = profile;
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserProfile(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserProfile[size];
	}
}
