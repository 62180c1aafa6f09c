/*
 * Robolectric tests for several app pieces: DbProvider storage and query by example, the DESCoder
 * round trip, LoginParser on invalid and sample input, and PullToRefreshListView's handling of a
 * release that comes short of the threshold.
 */
package com.zalrorix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.login.LoginParser;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalrorix.framework.ui.widget.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * Builds a Magazine with the given type_id and one item titled itemTitle, so stored records
	 * can be told apart by either field.
	 */
	private static Magazine magazine(String typeId, String itemTitle) {
		MagazineItem item = new MagazineItem();
		item.setTitle(itemTitle);
		ArrayList<MagazineItem> items = new ArrayList<MagazineItem>();
		items.add(item);
		Magazine magazine = new Magazine();
		magazine.setType_id(typeId);
		magazine.setMagazineItems(items);
		return magazine;
	}

	@Test
	public void dbProviderMatchesByExampleDeletesAnEqualCopyAndReopensAfterClose() {
		DbProvider<Magazine> db = new DbProvider<Magazine>(
				RuntimeEnvironment.getApplication(), Magazine.class);
		// store is expected to return true for each record it saves.
		assertTrue(db.store(magazine("1", "first")));
		assertTrue(db.store(magazine("2", "second")));

		// Only the example's set field (type_id) is compared; the list comes back whole.
		Magazine example = new Magazine();
		example.setType_id("2");
		List<Magazine> found = db.findAllByExample(example);
		assertEquals(1, found.size());
		assertEquals("second", found.get(0).getMagazineItems().get(0).getTitle());

		// A copy read back (another instance, as an Intent delivers one) deletes the stored one.
		Magazine copy = db.findAll().get(0);
		// findAll().get(0) is expected to be the first stored record, type_id "1". The final
		// asserts confirm that this record is the one removed.
		db.delete(copy);

		// Closing twice must not throw, and findAll must still read the data afterwards.
		db.close();
		db.close();
		List<Magazine> left = db.findAll();
		assertEquals(1, left.size());
		assertEquals("2", left.get(0).getType_id());
	}

	@Test
	public void desCoderRestoresTheNumber() throws Exception {
		// The test requires only that the ciphertext does not contain the plain number and that
		// decrypt restores it exactly.
		String encrypted = DESCoder.encrypt("13800000000");
		assertFalse(encrypted.contains("13800000000"));
		assertEquals("13800000000", DESCoder.decrypt(encrypted));
	}

	@Test
	public void parserGivesNullForTextThatIsNotXml() {
		LoginParser parser = new LoginParser("1234", "info", "app");
		// Text that is not XML must give null rather than an exception. The sample from
		// getBackTestXML must parse into a LoginResult carrying the tel number.
		assertNull(parser.parser("Service Unavailable"));
		LoginResult result = (LoginResult) parser.parser(parser.getBackTestXML());
		assertEquals("13800000000", result.getTel());
	}

	@Test
	public void pullListDraggedBackBeforeLiftingDoesNotRefresh() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		// A one-element array lets the lambda increment a counter that the test can read
		// afterwards.
		int[] refreshes = { 0 };
		list.setOnRefreshListener(() -> refreshes[0]++);
		long down = SystemClock.uptimeMillis();
		// Raw coordinates: down at y 100, then drags to 1000 and 2000, far beyond any release
		// point.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 2000, 0));
		// back up, short of the release point, before lifting the finger
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 130, 0));
		// After the finger moves back to y 130, only 30 pixels below the start, the header tip
		// must show the pull label again rather than the release label.
		assertEquals(list.getContext().getString(R.string.pull_to_refresh_pull_label),
				((TextView) list.findViewById(R.id.tv_pull_to_refresh_head_tips)).getText().toString());
		// Lifting at that point must not invoke the refresh listener, so the counter stays 0.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 130, 0));
		assertEquals(0, refreshes[0]);
	}
}
