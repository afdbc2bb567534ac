/*
 * Checks that the app's string resources resolve in the Robolectric application, with app_name
 * reading 微洽.
 */
package com.sytevio.wq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ResourcesTest {

	@Test
	public void appResourcesComeFromTheAaptPackage() {
		assertEquals("微洽", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
