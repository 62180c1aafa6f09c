/*
 * Launches the main activity through Robolectric against the server at StubServer.BASE and drives
 * it as a user would: tabs, section taps, pull-to-refresh drags, list taps, the menu popup and the
 * back key. The activity's views and flags are private, so field reads them by reflection, and a
 * showing myProgressDialog counts as a channel request still in flight. Requests answer on the
 * main looper from real threads, so each step is followed by waitFor, which idles that looper
 * until a condition holds. setUp clears statics that outlive one activity. launch returns only
 * once five tabs, a news page and no busy dialog are present.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentList;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteList;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteItem;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.parse.tagconfig.TagConfigEntity;
import com.zalrorix.newdnstwitter_standard0package729.parser.AlbumListParser;
import com.zalrorix.newdnstwitter_standard0package729.setup.SystemSetting;
import com.zalrorix.newdnstwitter_standard0package729.setup.SystemSetupManage;
import com.zalrorix.newdnstwitter_standard0package729.son_view.CommentDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MagazineDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.NewsDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.PictorialDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.VoteDetail;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractDataLoaderHandler;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;
import com.zalrorix.newdnstwitter_standard0package729.view.BaseView;
import com.zalrorix.newdnstwitter_standard0package729.view.CommentView;
import com.zalrorix.newdnstwitter_standard0package729.view.MagazineView;
import com.zalrorix.newdnstwitter_standard0package729.view.NewsView;
import com.zalrorix.newdnstwitter_standard0package729.view.VoteView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.zalrorix.framework.ui.widget.PullToRefreshView;

import stubserver.NewsModes;
import stubserver.StubServer;

/**
 * The main screen as the launcher starts it, against the stub server: the tab order, the five
 * channels and the details they open, the update check, URL recovery, offline pages and exit; then
 * the rules they rest on (paging flags, offline fallback by type, the error count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest {
	/**
	 * Port 1 on the loopback address. Tests point the URL helper here so that every request fails.
	 */
	private static final String DEAD = "http://127.0.0.1:1";
	/**
	 * The main screen under test. launch and the failure loop replace it, and every helper reads
	 * from the latest one.
	 */
	private DnsTwitter_standard0package729 activity;

	/**
	 * Like BooleanSupplier, but the conditions may throw, because they call field, which throws
	 * reflective exceptions.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// statics that outlive one test (and one activity)
		setStatic(NewsView.class, "selectedIndex", 0);
		setStatic(MagazineView.class, "selectedIndex", 0);
		setStatic(CommentView.class, "selectedIndex", "");
		// Clearing the kept instance lets getInstance build a fresh one for this test's
		// application.
		setStatic(UrlControlUtil.class, "urlUtil", null);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void startFetchesTabOrderBuildsFiveTabsAndLoadsFirstChannel() throws Exception {
		launch();
		// The tab order from the server is stored as section ids, each followed by a comma.
		assertEquals("1,2,3,4,5,", activity.getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE)
				.getString("sectionIds", ""));
		for (int i = 0; i < 5; i++) {
			// Each tab carries its section id as its tag; clickTab finds tabs by that tag.
			assertEquals(String.valueOf(i + 1), tabs().getChildAt(i).getTag());
		}
		assertEquals("新闻", ((TextView) tabs().getChildAt(0)).getText().toString());
		// the first tab is selected with the left edge background
		assertEquals(R.drawable.tab_itembg_l,
				shadowOf(tabs().getChildAt(0).getBackground()).getCreatedFromResId());
		// The news view fills the content area, and its page is type 1 with 20 items, the size of
		// a first page.
		assertEquals(newsView().mainView, content().getChildAt(0));
		assertEquals("1", news().getType_id());
		assertEquals(20, news().getNewsListItems().size());
	}

	@Test
	public void newsTabTypesRefreshPagesAndOpensDetail() throws Exception {
		launch();
		NewsView view = newsView();
		assertEquals(news().getHeadline_title(), text(view.mainView, R.id.main_title));
		// a type tap loads that type
		tapSection(view, 1);
		// Section button 1 loads type 2, whose titles start with the finance label.
		waitFor(() -> "2".equals(news().getType_id()));
		assertTrue(news().getNewsListItems().get(0).getTitle().startsWith("财经"));
		// pull up appends page 2 (the last: 25 of the type) and the footer stops
		PullToRefreshView pull = pull();
		pullUp(pull);
		// 25 means the 20 items of page 1 plus 5 from page 2. footerDone then shows the footer's
		// progress has been hidden.
		waitFor(() -> news().getNewsListItems().size() == 25 && footerDone(pull));
		// pull down reloads the first page of the selected type
		pullDown(pull);
		// Pulling down drops back to the first 20 items and keeps type 2.
		waitFor(() -> news().getNewsListItems().size() == 20);
		assertEquals("2", news().getType_id());
		// a tap opens the detail with the item (row 0 is the headline)
		ListView list = (ListView) view.mainView.findViewById(R.id.listview);
		// Position 1 maps to list item 0 because row 0 is the headline.
		Intent intent = tap(list, 1);
		assertEquals(NewsDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(news().getNewsListItems().get(0).id,
				((NewsListItem) intent.getSerializableExtra("news")).id);
	}

	@Test
	public void magazineTabRefreshesBeforeAnyTypeTapPagesAndOpensDetail() throws Exception {
		launch();
		// The first visit to tab 2 builds the magazine view and loads its first page.
		clickTab("2");
		waitFor(() -> magazine() != null);
		MagazineView view = field(activity, "mViewMagazine");
		assertEquals(view.mainView, content().getChildAt(0));
		Magazine first = magazine();
		// pull down while selectedIndex is still the Integer 0
		pullDown(pull());
		// The refresh replaces the Magazine object, so object identity shows that it happened.
		waitFor(() -> magazine() != first);
		assertEquals("1", magazine().getType_id());
		PullToRefreshView pull = pull();
		pullUp(pull);
		// After page 2 there are 22 items. Here position 21 carries item 21, so this list has no
		// headline offset.
		waitFor(() -> magazine().getMagazineItems().size() == 22 && footerDone(pull));
		Intent intent = tap((ListView) view.mainView.findViewById(R.id.listview), 21);
		assertEquals(MagazineDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(magazine().getMagazineItems().get(21).getTitle(),
				((MagazineItem) intent.getSerializableExtra("magazine")).getTitle());
	}

	@Test
	public void albumTabListsAlbumsAndPictorialDetailShowsCollectsAndDownloads() throws Exception {
		launch();
		clickTab("3");
		// The album list wraps its adapter with the pull-to-refresh header, so albums counts the
		// wrapped adapter.
		ListView list = (ListView) content().findViewById(R.id.lst_default_list);
		waitFor(() -> albums(list) == 20);
		Intent intent = tap(list, 1); // row 0 is the pull-to-refresh header
		assertEquals(PictorialDetail.class.getName(), intent.getComponent().getClassName());
		PhotoListItem album = (PhotoListItem) intent.getSerializableExtra("photo");
		// The intent carries the album, its id and its photo ids; album 1 has four photos.
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals(4, ((Object[]) intent.getSerializableExtra("photo_ids")).length);

		// Starts the detail screen from the captured intent, as the system would.
		PictorialDetail detail = Robolectric.buildActivity(PictorialDetail.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.ViewFlipper01);
		// Waits until all four pages exist and the last page has a drawable, meaning every photo
		// has loaded.
		waitFor(() -> flipper.getChildCount() == 4 && image(flipper, 3) != null);
		assertEquals(album.getName(), text(detail.getWindow().getDecorView(), R.id.img_title));
		// The counter reads position/total.
		assertEquals("1/4", text(flipper.getCurrentView(), R.id.data_num));
		fling(detail, 300, 50); // a swipe to the left shows the next photo
		assertEquals("2/4", text(flipper.getCurrentView(), R.id.data_num));
		// Each photo's caption begins with the album name.
		assertTrue(text(flipper.getCurrentView(), R.id.data).startsWith(album.getName()));

		// Two collect taps still store only one row, and that row keeps the album's photo id list.
		detail.findViewById(R.id.collection).performClick();
		detail.findViewById(R.id.collection).performClick();
		List<PhotoListItem> stored = new DbProvider<PhotoListItem>(detail, PhotoListItem.class).findAll();
		assertEquals(1, stored.size());
		assertEquals(album.getPhoto_Id(), stored.get(0).getPhoto_Id());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the second photo on screen, download writes 102.png under cbPaper/<app_name>.
		detail.findViewById(R.id.downlaod).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cbPaper/"
				+ detail.getString(R.string.app_name) + "/102.png").isFile());
	}

	@Test
	public void commentTabShowsBothListsPagesAndOpensDetail() throws Exception {
		launch();
		clickTab("4");
		// The comment view exists once the tab is built. The closed progress dialog shows its
		// first list has arrived.
		waitFor(() -> field(activity, "mViewComment") != null && !busy());
		CommentView view = field(activity, "mViewComment");
		// After the first load, selectedIndex holds the same kind of mode value that getMode
		// returns later in this test.
		assertEquals("31.1", CommentView.selectedIndex);
		ListView list = (ListView) view.mainView.findViewById(R.id.comment_list);
		assertEquals(21, list.getAdapter().getCount()); // 20 and the next-page row
		PullToRefreshView pull = pull();
		pullUp(pull);
		// 41 means 40 items plus the next-page row.
		waitFor(() -> list.getAdapter().getCount() == 41 && footerDone(pull));
		// Position 20 is the first item of page 2, since page 1 filled rows 0 to 19. Its content
		// is kept to compare after the reload.
		String second = ((CommentItem) tap(list, 20).getSerializableExtra("comment")).getContent();
		pullDown(pull); // page 1 again, and the next pull-up brings page 2 again
		waitFor(() -> list.getAdapter().getCount() == 21);
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 41 && footerDone(pull));
		Intent intent = tap(list, 20);
		assertEquals(CommentDetail.class.getName(), intent.getComponent().getClassName());
		// The same row gives the same comment after reloading and paging again, so page 2 was
		// requested again.
		assertEquals(second, ((CommentItem) intent.getSerializableExtra("comment")).getContent());

		// The week button switches the list's mode. This list shows 20 rows with no next-page row.
		view.mainView.findViewById(R.id.btn_weekComment).performClick();
		waitFor(() -> "32.1".equals(((CommentList) field(view, "commentList")).getMode()));
		assertEquals(20, list.getAdapter().getCount());
		// tap starts the detail and returns its intent, which is how the counts of rows 0 and 1
		// are read.
		int most = Integer.parseInt(((CommentItem) tap(list, 0).getSerializableExtra("comment")).getCount());
		int next = Integer.parseInt(((CommentItem) tap(list, 1).getSerializableExtra("comment")).getCount());
		assertTrue(most >= next); // the most commented news first
	}

	@Test
	public void voteTabListsPagesRefreshesAndOpensDetail() throws Exception {
		launch();
		clickTab("5");
		waitFor(() -> field(activity, "mViewVote") != null && !busy());
		VoteView view = field(activity, "mViewVote");
		// after an empty load (the no-data view) the next load brings the list back
		VoteList empty = new VoteList();
		empty.setVoteItems(new Vector<VoteItem>());
		// The empty VoteList replaces the list with the no-data view, so vote_list is no longer
		// found.
		view.loadVoteView(vector(empty));
		assertNull(view.mainView.findViewById(R.id.vote_list));
		// refreshChannel requests the shown channel again, and the list is rebuilt inside the same
		// mainView.
		activity.refreshChannel();
		waitFor(() -> view.mainView.findViewById(R.id.vote_list) != null && !busy());
		assertEquals(view.mainView, content().getChildAt(0));
		ListView list = (ListView) view.mainView.findViewById(R.id.vote_list);
		assertEquals(20, list.getAdapter().getCount());
		PullToRefreshView pull = pull();
		pullUp(pull);
		// 24 means 20 items plus 4 from page 2.
		waitFor(() -> list.getAdapter().getCount() == 24 && footerDone(pull));
		pullDown(pull);
		waitFor(() -> list.getAdapter().getCount() == 20);
		pullUp(pull); // page 2 again after the reload
		waitFor(() -> list.getAdapter().getCount() == 24 && footerDone(pull));
		// Row 2 is the third vote, whose URL ends in id=3; the vote list has no header offset.
		Intent intent = tap(list, 2);
		assertEquals(VoteDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(StubServer.BASE + "/vote/detail?id=3", intent.getStringExtra("vote_url"));
	}

	@Test
	public void menuSetupOpensSystemSettingWhichShowsTheSavedChoiceAgain() throws Exception {
		launch();
		menuEntry(R.id.setup);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SystemSetting s = Robolectric.buildActivity(SystemSetting.class, intent).setup().get();
		((Spinner) s.findViewById(R.id.spinnerAutoCycle)).setSelection(1);
		((Spinner) s.findViewById(R.id.spinnerFre)).setSelection(2);
		// Idling delivers the spinners' selection callbacks before save reads them.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.savesetup).performClick();
		assertTrue(s.isFinishing());
		SystemSetupManage sim = new SystemSetupManage(s, Context.MODE_PRIVATE);
		assertEquals(30 * 60 * 1000, sim.getCycle());
		assertEquals(90 * 1000, sim.getFrequency());
		// A new screen from the same intent shows the saved positions again.
		SystemSetting again = Robolectric.buildActivity(SystemSetting.class, intent).setup().get();
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerAutoCycle)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerFre)).getSelectedItemPosition());
	}

	@Test
	public void newerVersionOnServerShowsUpdateDialogThatOpensDownload() throws Exception {
		// With version 1.2 on the server, launch leads to the update dialog. finally restores 1.0
		// so later tests are not offered an update.
		NewsModes.setVersion("1.2");
		try {
			launch();
			String message = activity.getString(R.string.update_msg);
			// Other dialogs may show first, so waitFor checks the update message rather than
			// waiting for any dialog.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The positive button opens the server's download URL for that version with
			// ACTION_VIEW.
			assertEquals(StubServer.BASE + "/update/download?version=1.2", view.getDataString());
		} finally {
			NewsModes.setVersion("1.0");
		}
	}

	@Test
	public void thirdFailedTabOrderRequestInARowRecoversServerUrls() throws Exception {
		UrlControlUtil urls = UrlControlUtil.getInstance(RuntimeEnvironment.getApplication());
		// This is the same helper instance the activity gets, since setUp cleared the one kept
		// before. All three URLs point at DEAD, so every request fails.
		urls.setUrl(DEAD, DEAD, DEAD);
		// Each launch fails its tab-order request, so the count goes 1 and then 2, no tabs appear
		// and the URLs are kept.
		for (int failures = 1; failures <= 2; failures++) {
			activity = Robolectric.buildActivity(DnsTwitter_standard0package729.class).setup().get();
			int n = failures;
			waitFor(() -> urls.getNetErrorCount() == n && !busy());
			assertEquals(0, tabs().getChildCount());
			// getMainUrl appends /dns/main to the first URL that was set.
			assertEquals(DEAD + "/dns/main", urls.getMainUrl());
		}
		launch(); // the third failure fetches the URLs from static_url and loads again
		assertEquals(StubServer.BASE + "/dns/main", urls.getMainUrl());
		assertEquals(StubServer.BASE + "/dns/member", urls.getMemberUrl());
		// Recovery also resets the error count to 0.
		assertEquals(0, urls.getNetErrorCount());
	}

	@Test
	public void orderListOfFourSectionsIsAskedForAgain() throws Exception {
		launch();
		Vector<Object> order = new Vector<Object>();
		for (String id : new String[] { "1", "2", "3", "4" }) {
			TagConfigEntity section = new TagConfigEntity();
			section.setSectionId(id);
			section.setSectionName("频道" + id);
			order.add(section);
		}
		// Hands the activity a four-section order list as the order request's result.
		activity.backResultInterface(order, new int[] { NetTask.NETWORK_GET_ORDERLIST, 0 });
		// the server's next answer (five sections) builds the tabs again
		waitFor(() -> "1,2,3,4,5,".equals(activity.getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE)
				.getString("sectionIds", "")) && !busy());
		assertEquals(5, tabs().getChildCount());
	}

	@Test
	public void aSecondMainScreenShowsItsChannelInItsOwnLayout() throws Exception {
		launch();
		launch(); // a new main screen in the same process, as after a rotation
		// The second screen's content area holds its own news view, not the first screen's.
		assertEquals(newsView().mainView, content().getChildAt(0));
	}

	@Test
	public void menuDownloadStoresPagesThatShowWhenTheirRequestFails() throws Exception {
		download();
		// Notification id 1 is the download's progress, and its text reads 100% when the download
		// is done.
		Notification done = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("100%", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Twenty rows in each table: the first page of news and the first page of magazines were
		// stored.
		assertEquals(20, new DbProvider<NewsListItem>(activity, NewsListItem.class).findAll().size());
		assertEquals(20, new DbProvider<MagazineItem>(activity, MagazineItem.class).findAll().size());

		// show type 2 of both, then fail: type 1 shows its stored page, type 3 (none stored) leaves the view
		tapSection(magazineView(), 1);
		waitFor(() -> "2".equals(magazine().getType_id()) && !busy());
		clickTab("1");
		tapSection(newsView(), 1);
		waitFor(() -> "2".equals(news().getType_id()) && !busy());
		// From here on, every request fails.
		UrlControlUtil.getInstance(activity).setUrl(DEAD, DEAD, DEAD);
		// Tapping type 1 fails with the net_failure toast, yet type 1 still shows its 20 stored
		// items.
		tapSection(newsView(), 0);
		waitFor(() -> "1".equals(news().getType_id()));
		assertEquals(activity.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(20, news().getNewsListItems().size());
		clickTab("2");
		tapSection(magazineView(), 0);
		waitFor(() -> "1".equals(magazine().getType_id()));
		Magazine offline = magazine();
		// Type 3 has nothing stored, so the Magazine object on screen stays the same one.
		tapSection(magazineView(), 2);
		waitFor(() -> !busy());
		assertEquals(offline, magazine());
	}

	@Test
	public void backKeyDialogClearsCacheAndEndsProcess() throws Exception {
		launch();
		File cache = new File(Environment.getExternalStorageDirectory(), "cbPaper/cached.png");
		// A file under cbPaper that the exit path must delete.
		cache.getParentFile().mkdirs();
		assertTrue(cache.createNewFile());
		// The back key opens the exit dialog instead of closing the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cache.exists());
		// ShadowProcess records that the process killed its own pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void offlineRequestForAllTypesShowsTheFirstTypesStoredPage() throws Exception {
		download();
		// the app again, with the channel requests failing
		setUp();
		launch();
		NewsPage live = news();
		UrlControlUtil.getInstance(activity).setUrl(DEAD, DEAD, DEAD);
		activity.refreshChannel(); // type "" (all)
		// A new NewsPage replaces the live one, and it is type 1's stored page.
		waitFor(() -> news() != live && !busy());
		assertEquals("1", news().getType_id());
		clickTab("2"); // first visit: type ""
		waitFor(() -> magazine() != null);
		assertEquals("1", magazine().getType_id());
		// The stored 20 magazine items for type 1 are shown.
		assertEquals(20, magazine().getMagazineItems().size());
	}

	@Test
	public void pullUpPagesWhileThePageFlagSaysMore() throws Exception {
		launch();
		PullToRefreshView pull = pull();
		pullUp(pull); // "down"
		waitFor(() -> news().getNewsListItems().size() == 25 && footerDone(pull));
		// After page 2 the flag reads up, and the next pull treats that as no more pages.
		assertEquals("up", news().getPage_Flag());
		pullUp(pull); // "up": completes at once, without a request
		assertTrue(footerDone(pull));
		assertEquals(25, news().getNewsListItems().size());

		// albums: the next page when the last row shows, none after the last page ("no")
		clickTab("3");
		ListView list = (ListView) content().findViewById(R.id.lst_default_list);
		waitFor(() -> albums(list) == 20);
		// The wrapped adapter is also the list's scroll listener, so onScroll is called on it
		// directly, as scrolling would call it.
		AbsListView.OnScrollListener pager = (AbsListView.OnScrollListener)
				((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// First 2 plus 20 visible equals 22 total, so the last row is visible. Page 2 is requested
		// and adds 3 albums.
		pager.onScroll(list, 2, 20, 22);
		waitFor(() -> albums(list) == 23);
		// 5 plus 20 reaches the end again, but after the last page the handler starts no load and
		// the count stays 23.
		pager.onScroll(list, 5, 20, 25);
		assertFalse(((AbstractDataLoaderHandler<?>) field(pager, "mHandler")).isLoading());
		assertEquals(23, albums(list));
		// a page past the end is an empty list, not null
		DnsResult past = new DnsController(activity).getAlbumList(new AlbumListParser("3", ""));
		// Status 0 with an empty list.
		assertEquals(0, past.status);
		assertEquals(0, ((List<?>) past.data).size());
	}

	@Test
	public void onlyFailedTabOrderRequestsCountAndAnyChannelResultClearsTheCount() throws Exception {
		UrlControlUtil urls = UrlControlUtil.getInstance(RuntimeEnvironment.getApplication());
		launch();
		// The count is set to 2 by hand; the successful channel result clears it to 0.
		urls.setNetErrorCount(2);
		tapSection(newsView(), 1);
		waitFor(() -> "2".equals(news().getType_id()) && !busy());
		assertEquals(0, urls.getNetErrorCount());
		urls.setUrl(DEAD, DEAD, DEAD);
		urls.setNetErrorCount(2);
		tapSection(newsView(), 2); // a failed channel request: not counted, no recovery
		waitFor(() -> !busy());
		// The count stays 2 and the URL keeps DEAD, so the failed section request did not trigger
		// recovery.
		assertEquals(2, urls.getNetErrorCount());
		assertEquals(DEAD + "/dns/main", urls.getMainUrl());
	}

	@Test
	public void pullUpAfterATypeTapAsksForThatTypesSecondPage() throws Exception {
		launch();
		PullToRefreshView pull = pull();
		pullUp(pull); // page 2 of type 1
		waitFor(() -> news().getNewsListItems().size() == 25 && footerDone(pull));
		tapSection(newsView(), 1);
		waitFor(() -> "2".equals(news().getType_id()) && !busy());
		// pull is read again after the tap, from the view now on screen.
		PullToRefreshView newPull = pull();
		pullUp(newPull); // page 2 of type 2, not page 3
		// 25 rows means the type's first 20 plus its 5 second-page items.
		waitFor(() -> news().getNewsListItems().size() == 25 && footerDone(newPull));
	}

	@Test
	public void failedPullDownAndUpdateCheckKeepTheShownList() throws Exception {
		launch();
		View screen = content().getChildAt(0);
		// a failed update check answering while a channel request waits leaves both alone
		tapSection(newsView(), 1);
		// An update-check error arrives while the section request is pending. It neither replaces
		// the screen nor stops the pending load.
		activity.backResultInterface(vector("error"), new int[]{com.zalrorix.newdnstwitter_standard0package729.net.NetTask.AUTO_UPDATE, 0});
		assertEquals(screen, content().getChildAt(0));
		waitFor(() -> "2".equals(news().getType_id()) && !busy());
		NewsPage shown = news();
		// The vote and comment tabs are visited first so their views exist before every URL points
		// at DEAD.
		clickTab("5");
		waitFor(() -> field(activity, "mViewVote") != null && !busy());
		clickTab("4");
		waitFor(() -> field(activity, "mViewComment") != null && !busy());
		UrlControlUtil.getInstance(activity).setUrl(DEAD, DEAD, DEAD);
		for (String tab : new String[] { "1", "5", "4" }) { // news, vote, comment
			clickTab(tab);
			PullToRefreshView pull = pull();
			// Child 1 of the pull view is the ListView, and its row count must survive the failed
			// refresh.
			int rows = ((ListView) pull.getChildAt(1)).getCount();
			pullDown(pull);
			// The header's progress hides when the refresh ends, which here means it failed.
			waitFor(() -> pull.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
			assertEquals(rows, ((ListView) pull.getChildAt(1)).getCount());
		}
		// The news page is the same object after all three failures.
		assertEquals(shown, news());
	}

	// ------------------------------------------------------------------ helpers

	private void launch() throws Exception {
		// The launcher intent the system sends.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		activity = Robolectric.buildActivity(DnsTwitter_standard0package729.class, main).setup().get();
		// Ready means five tabs, a news page and no progress dialog showing.
		waitFor(() -> tabs().getChildCount() == 5 && news() != null && !busy());
	}

	/** Loads the magazine tab and stores both tabs' pages through the menu's download entry. */
	private void download() throws Exception {
		launch();
		clickTab("2");
		waitFor(() -> magazine() != null && !busy());
		menuEntry(R.id.download);
		// isStartDownload turns false when the download has finished.
		waitFor(() -> !(Boolean) field(activity, "isStartDownload"));
	}

	/** Opens the menu key's popup and taps one of its entries, which closes it. */
	private void menuEntry(int id) throws Exception {
		// The menu key opens the popup held in mPopupMenu.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = field(activity, "mPopupMenu");
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(id).performClick();
		assertFalse(menu.isShowing());
	}

	private LinearLayout tabs() {
		return (LinearLayout) activity.findViewById(R.id.tabview);
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(R.id.view);
	}

	private void clickTab(String id) {
		tabs().findViewWithTag(id).performClick();
	}

	private NewsView newsView() throws Exception {
		return field(activity, "mViewNews");
	}

	private NewsPage news() throws Exception {
		return newsView() == null ? null : newsView().getNewsPage();
	}

	private MagazineView magazineView() throws Exception {
		return field(activity, "mViewMagazine");
	}

	private Magazine magazine() throws Exception {
		return magazineView() == null ? null : magazineView().getMagazine();
	}

	/** A channel request is on its way while the loading dialog shows. */
	private boolean busy() throws Exception {
		// Null before the first request has made the dialog.
		ProgressDialog dialog = field(activity, "myProgressDialog");
		return dialog != null && dialog.isShowing();
	}

	/**
	 * In these tests, section index 0, 1 and 2 select types 1, 2 and 3.
	 */
	private static void tapSection(BaseView view, int i) {
		((LinearLayout) view.mainView.findViewById(R.id.news_section)).getChildAt(i).performClick();
	}

	/** Clicks the row at position of the list and returns the Intent that started. */
	private Intent tap(ListView list, int position) {
		// Builds the row from the adapter so performItemClick gets a real view and the item id the
		// listener expects.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int albums(ListView list) {
		// Zero while no adapter is set, before the first list arrives.
		return list.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The pull-to-refresh container of the channel on the screen. */
	private PullToRefreshView pull() {
		return (PullToRefreshView) content().findViewById(R.id.main_pull_refresh_view);
	}

	/** Scrolls the list to its end and drags it up, as a user asks for the next page. */
	private static void pullUp(PullToRefreshView pull) {
		ListView list = (ListView) pull.getChildAt(1); // between the header and the footer
		// Selects the last row so the list sits at its end, then drags upward from y 500 to 100.
		drag(pull, list.getCount() - 1, 500, 100);
	}

	/** Scrolls the list to its top and drags it down, as a user pulls to refresh. */
	private static void pullDown(PullToRefreshView pull) {
		// Selects row 0, then drags downward from y 100 to 500.
		drag(pull, 0, 100, 500);
	}

	private static void drag(PullToRefreshView pull, int row, float fromY, float toY) {
		((ListView) pull.getChildAt(1)).setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten moves, each a tenth of the distance and 10 ms apart; from 500 to 100 that is 40 px
		// per step, with UP at 110 ms.
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean footerDone(View pull) {
		// The footer's progress is hidden once a pull-up has finished or was refused.
		return pull.findViewById(R.id.pull_to_load_progress).getVisibility() == View.GONE;
	}

	private static Object image(ViewFlipper flipper, int i) {
		return ((ImageView) flipper.getChildAt(i).findViewById(R.id.image)).getDrawable();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void fling(Activity activity, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 3; i++) {
			// Three moves, each a quarter of the distance; from 300 to 50 they pass 237.5, 175 and
			// 112.5, then UP lands at 50 after 40 ms.
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 300, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Vector<Object> vector(Object first) {
		// A one-element Vector, shaped like a result vector; the element may be null.
		Vector<Object> v = new Vector<Object>();
		v.add(first);
		return v;
	}

	/** Idles the main looper until the check holds (results of real requests land there). */
	private static void waitFor(Check check) throws Exception {
		// Idles first, then checks, then sleeps 20 ms, for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// Walks up the class chain, because some fields are declared in a superclass of the
		// owner's class.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		// No class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// Looks only at fields declared by c itself, and the null owner requires the field to be
		// static.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
