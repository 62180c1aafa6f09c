/*
 * Writes a small PNG into the SD-card cache under the MD5 of a URL. It then checks that
 * loadDrawable returns that picture at once, with its 3x2 size proving it came from the file, and
 * that the load callback never runs.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * List pictures kept on the SD card, under native graphics as the start draws the screen. Kept
 * apart from the screen tests: their stub server runs in the default graphics mode's sandbox, and
 * a second sandbox in the same JVM could not bind its ports again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {

	@Test
	public void aCachedPictureIsShownAtOnceWithoutALoad() throws Exception {
		// Storage must report itself mounted for the SD-card cache path to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://localhost:1/kept.png"; // nothing answers here: only the cache has it
		FolderOper.createSDCardDir(DnsConstants.CACHE_STORE_PATH);
		try (FileOutputStream out = new FileOutputStream(
				DnsConstants.STORAGE_PATH + DnsConstants.CACHE_STORE_PATH + Md5Util.md5(url))) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapDrawable shown = (BitmapDrawable) new AsyncImageLoader().loadDrawable(url,
				RuntimeEnvironment.getApplication(), true, (drawable, loaded) -> fail("loaded again"));
		assertEquals(3, shown.getBitmap().getWidth());
		assertEquals(2, shown.getBitmap().getHeight());
	}
}
