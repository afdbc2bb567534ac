/*
 * Robolectric shadow that replaces Geocoder for the tests listing it in @Config: it reports a
 * geocoder as present and answers every reverse lookup from the static place, ignoring the
 * coordinates and maxResults.
 */
package com.sytevio.wq.modules.work.punch;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.location.Address;
import android.location.Geocoder;

/** Test shadow of Android's Geocoder: every point reverse-geocodes to the place a test named. */
@Implements(Geocoder.class)
public class PlaceGeocoder {

	static Address place;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		if (place != null) {
			list.add(place);
		}
		return list;
	}

	@Resetter
	public static void reset() {
		// Robolectric runs @Resetter methods between tests, so a place set in one test does not
		// carry into the next.
		place = null;
	}
}
