/*
 * Checks BitmapUtil's loading of single images and of group avatars, using a red PNG in a
 * temporary folder and native graphics so real pixels can be read.
 */
package com.sytevio.utils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sytevio.data.UtilApplication;
import com.sytevio.wq.AppTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
@Config(application = UtilApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void drawsGroupAvatarsFromServerRelativeAddresses() throws Exception {
		// A 40 x 40 all-red PNG is written so that any pixel of a loaded copy can be compared with
		// Color.RED.
		final File red = tmp.newFile("red.png");
		Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(red);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The subclass maps any address starting with "logo/7" to that file and returns the same
		// DiscussShowData for every id, so no network is used.
		BitmapUtil util = new BitmapUtil(UtilApplication.ctx) {
			@Override
			protected String getRealUrl(String url) {
				// the server's address for "logo/7&th=5"
				return url.startsWith("logo/7") ? "file://" + red.getAbsolutePath() : url;
			}

			@Override
			protected DiscussShowData getShowData(String dId) {
				DiscussShowData data = new DiscussShowData(dId, "1,2", null, "co");
				data.setIconStrs("logo/7&th=5,-1");
				return data;
			}
		};
		Bitmap logo = util.loadImageSync("logo/7&th=5");
		assertEquals(Color.RED, logo.getPixel(5, 5));

		// two members: 2 x 2 grid, the first cell the logo, the second grey
		Bitmap group = util.loadImageSync("mutil:42");
		assertNotNull(group);
		assertEquals(Color.RED, group.getPixel(20, 20));
		assertEquals(Color.rgb(0xb5, 0xb5, 0xb6), group.getPixel(100, 20));
		// The composed group image is expected in the cache under "mutil:42", and after clearCache
		// the lookup must return null.
		assertNotNull(util.getBitmapFromCache("mutil:42"));
		util.clearCache("mutil:42");
		assertNull(util.getBitmapFromCache("mutil:42"));
	}
}
