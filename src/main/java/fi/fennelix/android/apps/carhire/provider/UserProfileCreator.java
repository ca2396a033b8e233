/*
 * Serves as UserProfile.CREATOR. It rebuilds a profile through the UserProfile(Parcel)
 * constructor, which reads the fields in the same order that writeToParcel writes them, and it
 * makes typed UserProfile arrays.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.os.Parcel;
import android.os.Parcelable;

import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;

/**
 * Builds profiles from a Parcel.
 */
final class UserProfileCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserProfile(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserProfile[size];
	}
}
