/*
 * Drives the detail and secondary screens through Robolectric against the server at
 * StubServer.BASE. Each test starts an activity with an Intent built the way the app builds it,
 * then checks what the WebView loads, which toasts and dialogs appear, which intents start, and
 * what lands in the database, shared preferences or external storage. setUp resets static state
 * that would otherwise carry over between tests, and it must run before any activity starts.
 * Network work runs on real threads, so waitFor and idle alternate main-looper idling with sleeps
 * until results arrive, and js calls the page's JavaScript interfaces from a thread of their own.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.son_view.About;
import com.zalrorix.newdnstwitter_standard0package729.son_view.ChangeSkinActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.CollectionDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.CommentDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.HelpActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MagazineDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MyWebView;
import com.zalrorix.newdnstwitter_standard0package729.son_view.NewsDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.SettingActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.ShareActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.VoteDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import basic.jar.share.com.weibo.net.Weibo;
import stubserver.CommentModes;
import stubserver.StubServer;

/** Detail screens, comments, collection, sharing, settings, help, skins, about. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Root URL of the server. Item URLs are built from it, so the pages the WebViews load are the
	 * same ones get fetches to inspect their content.
	 */
	private static final String BASE = StubServer.BASE;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so the server answers before any activity sends its first
		// request.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// the URL helper keeps the first context it was given, from an earlier test's application
		MainScreenTest.setStatic(UrlControlUtil.class, "urlUtil", null);
		// Every expected URL in this class contains fontsize=m, which depends on this reset. The
		// two flags are cleared so that one test's full-screen or page-turn choice does not change
		// the next screen's layout.
		Constants.textSize = "m";
		Constants.isFull = false;
		Constants.isTurn = false;
		// Storage is mounted by default so that saveImage finds the external directory.
		// magazinePageCollectImageAndFullScreen removes it and restores it within the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void newsPageCommentsAndSendingAComment() throws Exception {
		// The stored name is appended as username=reader1. Without a login the suffix ends in a
		// bare username=, as in the magazine test.
		login("reader1");
		NewsListItem news = news("1002");
		NewsDetail a = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news));
		WebView web = a.findViewById(R.id.content);
		// The suffix the screen appends to both its page URL and its comment URL. get sends the
		// same string to the server to see what the WebView would show.
		String params = "&from=android&fontsize=m&p=n&username=reader1";
		assertEquals(news.getUrl() + params, shadowOf(web).getLastLoadedUrl());
		// Fetches the page itself to confirm it carries the showImg hook that saveImage later
		// calls through the JavaScript interface.
		assertTrue(get(news.getUrl() + params).contains("showImg.clickMethod"));
		// The screen handles a foreign link itself (true) and passes it to another activity as
		// that activity's data. The next two asserts show the WebView stays on the page it had.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
		assertEquals("https://www.example.com/", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(news.getUrl() + params, shadowOf(web).getLastLoadedUrl());

		// This TextView toggles between the article and its comments. After one click the WebView
		// shows the comment URL with the same suffix, and the label names the way back to the
		// news.
		TextView toggle = a.findViewById(R.id.comment);
		toggle.performClick();
		assertEquals(news.getComment_url() + params, shadowOf(web).getLastLoadedUrl());
		assertEquals(a.getString(R.string.news_detail), toggle.getText().toString());

		// This relies on the login above; commentWithoutLoginGivesTheLoginTip shows the same send
		// giving only the nologin toast.
		sendComment(a, "写得真好");
		// Sending finishes off the main thread, so the success toast appears only after waitFor
		// has idled the looper past the server's reply.
		waitFor(() -> a.getString(R.string.send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		// last reads the newest comment the server recorded. An empty replyTo marks a top-level
		// comment, not a reply.
		CommentModes.Comment sent = last();
		assertEquals("1002", sent.itemId);
		assertEquals("", sent.replyTo);
		assertEquals("reader1", sent.user);
		// The comment page fetched again from the server now holds the new text, so the post
		// reached the page the toggle shows.
		assertTrue(get(news.getComment_url() + params).contains("写得真好"));

		// A second click swaps back to the article with the unchanged suffix.
		toggle.performClick();
		assertEquals(news.getUrl() + params, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void newsCollectShareImageAndFullScreen() throws Exception {
		// in touch mode, as the start runs: the comment box must not take the focus (and hide these buttons)
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		NewsListItem news = news("1003");
		NewsDetail a = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news));
		// The collect button stores the item. CollectionDetail then reads it back from the
		// database as row 0 of its list, matched by title.
		a.findViewById(R.id.collection).performClick();
		assertEquals(a.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
		CollectionDetail c = start(CollectionDetail.class, new Intent(app, CollectionDetail.class));
		ListView list = c.findViewById(R.id.list);
		assertEquals(news.getTitle(), list.getAdapter().getItem(0).toString());

		// The share button opens an AlertDialog whose rows choose the target. The sina row starts
		// ShareActivity with the weibotype and weiboname extras that shareBindsThenPostsAndCloses
		// passes the same way.
		a.findViewById(R.id.share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lyt_select_sina).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("sina", share.getStringExtra("weibotype"));
		assertEquals(a.getString(R.string.share_sina), share.getStringExtra("weiboname"));
		// The dialog is opened again because choosing a row closes it. The sms row starts an
		// ACTION_VIEW intent whose sms_body contains the title.
		a.findViewById(R.id.share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lyt_select_sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(news.getTitle()));
		// Feeds the screen a share-list result whose only element is null. The screen answers with
		// a dialog carrying the net_failure message.
		a.backResultInterface(MainScreenTest.vector(null), new int[] { NetTask.NETWORK_GET_SHARELIST, 0 });
		assertEquals(a.getString(R.string.net_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// saveImage returns the path the screen is expected to write. The file existing and the
		// downlaod2photo toast together show the save ran.
		assertTrue(saveImage(a, "n1003").exists());
		assertEquals(a.getString(R.string.downlaod2photo), ShadowToast.getTextOfLatestToast());

		// With Constants.isFull set, the page's fullScreen call hides both the top and the bottom
		// bar.
		Constants.isFull = true;
		js(a, "fullScreen");
		assertEquals(View.GONE, a.findViewById(R.id.top).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bottom).getVisibility());
	}

	@Test
	public void magazinePageCollectImageAndFullScreen() throws Exception {
		MagazineItem m = new MagazineItem();
		m.setTitle("《时尚》第1期");
		m.setUrl(BASE + "/magazine/detail?id=1001");
		MagazineDetail a = start(MagazineDetail.class, new Intent(app, MagazineDetail.class).putExtra("magazine", m));
		WebView web = a.findViewById(R.id.content);
		// No one is logged in here, so the suffix ends with an empty username.
		assertEquals(m.getUrl() + "&from=android&fontsize=m&p=n&username=", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
		assertEquals("https://www.example.com/", shadowOf(a).getNextStartedActivity().getDataString());
		// A link to the server's own magazine pages is loaded in place, and without the suffix, as
		// the next assert shows. The foreign link above instead went to another activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/magazine/detail?id=1002"));
		assertEquals(BASE + "/magazine/detail?id=1002", shadowOf(web).getLastLoadedUrl());

		// On this screen the comment view is a visible collect button. One click leaves exactly
		// one MagazineItem row.
		TextView collect = a.findViewById(R.id.comment);
		assertEquals(View.VISIBLE, collect.getVisibility());
		collect.performClick();
		assertEquals(a.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new DbProvider<MagazineItem>(app, MagazineItem.class).findAll().size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no card: nothing saved, nor said to be
		assertFalse(saveImage(a, "m1002").exists());
		assertEquals(a.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted again, a save with another key writes its file and gives the
		// save toast.
		assertTrue(saveImage(a, "m1001").exists());
		assertEquals(a.getString(R.string.downlaod2photo), ShadowToast.getTextOfLatestToast());
		Constants.isFull = true;
		js(a, "fullScreen");
		assertEquals(View.GONE, a.findViewById(R.id.top).getVisibility());
	}

	@Test
	public void commentPageReplyToAChosenComment() throws Exception {
		login("reader2");
		CommentItem item = new CommentItem();
		item.setId("1004");
		item.setUrl(BASE + "/comment/detail?id=1004");
		CommentDetail a = start(CommentDetail.class, new Intent(app, CommentDetail.class).putExtra("comment", item));
		WebView web = a.findViewById(R.id.content);
		// reader2 is logged in, so the page URL ends with username=reader2.
		String url = item.getUrl() + "&from=android&fontsize=m&p=n&username=reader2";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// Takes the first clickMethod('...') argument from the comment page's HTML. The page
		// passes that value to its comment interface to choose which comment gets the reply.
		Matcher target = Pattern.compile("clickMethod\\('([^']+)'\\)").matcher(get(url));
		assertTrue(target.find());
		// Calls the comment interface the way the page would, which sets the reply target used by
		// the next send.
		js(a, "comment", target.group(1));
		EditText edit = a.findViewById(R.id.comment_edit);
		edit.setText("我来回复");
		LinearLayout bottom = a.findViewById(R.id.bottom);
		// Taps the last child of the bottom bar, the same send button sendComment uses.
		bottom.getChildAt(bottom.getChildCount() - 1).performClick();
		waitFor(() -> a.getString(R.string.send_comment_success).equals(ShadowToast.getTextOfLatestToast()));

		CommentModes.Comment sent = last();
		assertEquals("1004", sent.itemId);
		// The recorded reply target equals the id taken from the page, so the js call reached the
		// request.
		assertEquals(target.group(1), sent.replyTo);
		assertEquals(url, shadowOf(web).getLastLoadedUrl()); // reloaded with the same page-turn setting
		assertTrue(get(url).contains("我来回复"));

		// The second send has no js call before it. waitFor keys on the server's count growing by
		// one, and the empty replyTo shows the reply target did not carry over from the first
		// send.
		int count = CommentModes.all().size();
		edit.setText("新的评论");
		bottom.getChildAt(bottom.getChildCount() - 1).performClick();
		waitFor(() -> CommentModes.all().size() == count + 1);
		assertEquals("", last().replyTo);
	}

	@Test
	public void votePageWithTheAppsParameters() throws Exception {
		String voteUrl = BASE + "/vote/detail?id=1";
		VoteDetail a = start(VoteDetail.class, new Intent(app, VoteDetail.class).putExtra("vote_url", voteUrl));
		WebView web = a.findViewById(R.id.content);
		// Vote pages carry p=y and pagecount=20 even though setUp reset Constants.isTurn to false.
		String params = "&from=android&fontsize=m&p=y&pagecount=20&username=";
		assertEquals(voteUrl + params, shadowOf(web).getLastLoadedUrl());

		// Takes the first link in the vote page, turns &amp; back into & and makes the link
		// absolute against BASE.
		Matcher option = Pattern.compile("href=\"([^\"]+)\"").matcher(get(voteUrl + params));
		assertTrue(option.find());
		String choice = BASE + option.group(1).replace("&amp;", "&");
		// A server link is loaded in place with the suffix appended again, and the fetched answer
		// contains the success text.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, choice));
		assertEquals(choice + params, shadowOf(web).getLastLoadedUrl());
		assertTrue(get(choice + params).contains("投票成功"));
	}

	@Test
	public void collectionListsNewsAlbumsAndComments() throws Exception {
		// The collection state and data decide which list shows an item: the news-state item
		// appears in the default list, the comment-state one under the comment button.
		NewsListItem news = news("1005");
		news.setCollectionState("news");
		news.collectionData = "1";
		NewsListItem commented = news("1006");
		commented.setCollectionState("comment");
		commented.collectionData = "2";
		// Stored in the PhotoListItem table, which feeds the pictorial list rather than the news
		// list.
		PhotoListItem album = new PhotoListItem();
		album.setId("1");
		album.setName("城市风光 第1辑");
		album.setCount("1");
		album.setPic_Path(BASE + "/img!imga1?id=a1");
		album.setPhoto_Id(new Vector<String>(List.of("101")));
		DbProvider<NewsListItem> db = new DbProvider<NewsListItem>(app, NewsListItem.class);
		db.store(news);
		db.store(commented);
		new DbProvider<PhotoListItem>(app, PhotoListItem.class).store(album);

		CollectionDetail a = start(CollectionDetail.class, new Intent(app, CollectionDetail.class));
		ListView list = a.findViewById(R.id.list);
		// Only the news-state item shows at first, so the count is 1 even though two NewsListItem
		// rows exist.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("1005", ((NewsListItem) open.getSerializableExtra("news")).id);

		// The comment button refills the same ListView with the comment-state items.
		a.findViewById(R.id.btn_comment).performClick();
		assertEquals(commented.getTitle(), list.getAdapter().getItem(0).toString());

		// The pictorial button shows a different list, lst_default_list, filled from the
		// PhotoListItem table.
		a.findViewById(R.id.btn_pictorial).performClick();
		ListView albums = a.findViewById(R.id.lst_default_list);
		assertEquals(1, albums.getAdapter().getCount());
	}

	@Test
	public void shareBindsThenPostsAndCloses() throws Exception {
		NewsListItem news = news("1007");
		// The same extras the share dialog's sina row passes.
		Intent intent = new Intent(app, ShareActivity.class).putExtra("news", news).putExtra("weibotype", "sina")
				.putExtra("weiboname", app.getString(R.string.share_sina));
		ShareActivity a = start(ShareActivity.class, intent);
		assertEquals("分享到" + app.getString(R.string.share_sina),
				((TextView) a.findViewById(R.id.name)).getText().toString());
		String text = ((EditText) a.findViewById(R.id.weibocontent)).getText().toString();
		assertTrue(text.contains(news.getTitle()) && text.contains(news.getUrl()));
		// The counter shows 140 minus the text length. For example, 60 characters of prefilled
		// text shows share_lasttext followed by 80.
		assertEquals(app.getString(R.string.share_lasttext) + (140 - text.length()),
				((TextView) a.findViewById(R.id.NumTip)).getText().toString());

		// A null share result gives the net_failure dialog and leaves the screen open.
		a.backResultInterface(MainScreenTest.vector(null), new int[] { NetTask.NETWORK_GET_SHARERESUTL, 0 });
		assertEquals(app.getString(R.string.net_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Weibo keeps the posted statuses. Counting them first lets the test find this post by its
		// index.
		int posted = Weibo.getStatuses().size();
		// The first tap shows a dialog; after allow confirms it, no status has been posted and the
		// screen stays open.
		a.findViewById(R.id.ShareButton).performClick();
		allow();
		assertEquals(posted, Weibo.getStatuses().size());
		assertTrue(!a.isFinishing());
		// The second tap posts. The screen finishes only when that post returns, so waitFor polls
		// isFinishing.
		a.findViewById(R.id.ShareButton).performClick();
		assertTrue(!a.isFinishing()); // the post runs on the runner's own thread
		waitFor(a::isFinishing);
		// The posted status is exactly the prefilled text.
		assertEquals(text, Weibo.getStatuses().get(posted));
	}

	@Test
	public void settingsSwitchesHelpAndWeiboBinding() {
		// Each switch flips a Constants flag and writes the same value to the setting preferences,
		// under full_screen and page_turning.
		SettingActivity a = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		a.findViewById(R.id.isFullScreen).performClick();
		a.findViewById(R.id.isPageTurning).performClick();
		assertTrue(Constants.isFull && Constants.isTurn);
		assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("full_screen", false));
		assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("page_turning", false));
		// A second click turns full screen off, both in Constants and in the preferences.
		a.findViewById(R.id.isFullScreen).performClick();
		assertTrue(!Constants.isFull && !app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("full_screen", true));

		a.findViewById(R.id.lyt_help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Binding asks through a dialog. After allow, the bind icon hides and the unbind icon
		// shows.
		a.findViewById(R.id.iv_bind_weibo_sina).performClick();
		allow();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_unbind_weibo_sina).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_bind_weibo_sina).getVisibility());
		// A new SettingActivity shows the sina binding again, so the binding outlives the first
		// screen. The tencent bind icon is still shown.
		SettingActivity again = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_unbind_weibo_sina).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_bind_weibo_tencent).getVisibility());

		// Unbinding also needs confirmation, and it swaps the two icons back.
		again.findViewById(R.id.iv_unbind_weibo_sina).performClick();
		allow();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_bind_weibo_sina).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iv_unbind_weibo_sina).getVisibility());
	}

	@Test
	public void helpPagesFlowWithDots() {
		HelpActivity a = start(HelpActivity.class, new Intent(app, HelpActivity.class));
		ViewGroup flow = a.findViewById(R.id.viewflow);
		// The flow holds three pages, and each shows its help picture in order.
		assertEquals(3, flow.getChildCount());
		int[] pics = { R.drawable.ic_help_01, R.drawable.ic_help_02, R.drawable.ic_help_03 };
		for (int i = 0; i < 3; i++) {
			Drawable d = ((ImageView) flow.getChildAt(i).findViewById(R.id.iv_child_avatar)).getDrawable();
			assertEquals(pics[i], shadowOf(d).getCreatedFromResId());
		}
		assertNotNull(a.findViewById(R.id.viewflowindic));

		// Drags from 90% to 10% of the width in eight steps of 10%, 50 ms apart. Once the motion
		// settles, the flow should rest exactly one page width along, at the second page.
		int w = flow.getWidth();
		long t = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		for (int i = 1; i <= 8; i++) {
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 100, 0));
		}
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
		// Three seconds of looper time let the scroll animation finish before scrollX is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(w, flow.getScrollX());
	}

	@Test
	public void skinChosenKeptAndShownOnTitleBars() {
		ChangeSkinActivity a = start(ChangeSkinActivity.class, new Intent(app, ChangeSkinActivity.class));
		// Tapping the third row checks its radio button, leaves rb_skin_06 unchecked and changes
		// this screen's title background at once.
		a.findViewById(R.id.lyt_skin_03).performClick();
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_skin_03)).isChecked());
		assertTrue(!((android.widget.RadioButton) a.findViewById(R.id.rb_skin_06)).isChecked());
		assertEquals(R.drawable.ic_titlebg_skin_03, skin(a.findViewById(R.id.lyt_skin_for_change_title)));

		// Screens started afterwards show the chosen skin. A new ChangeSkinActivity opens with the
		// same choice checked, so the choice outlives the screen that made it.
		SettingActivity s = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		assertEquals(R.drawable.ic_titlebg_skin_03, skin(s.findViewById(R.id.lyt_skin_for_change_title)));
		NewsDetail n = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news("1001")));
		assertEquals(R.drawable.ic_titlebg_skin_03, skin(n.findViewById(R.id.top)));
		ChangeSkinActivity back = start(ChangeSkinActivity.class, new Intent(app, ChangeSkinActivity.class));
		assertTrue(((android.widget.RadioButton) back.findViewById(R.id.rb_skin_03)).isChecked());
	}

	@Test
	public void aboutShowsItsPageUnderItsTitle() {
		About a = start(About.class, new Intent(app, About.class));
		// The title shows about_us_title, and mainView holds a single child.
		assertEquals(app.getString(R.string.about_us_title), ((TextView) a.findViewById(R.id.img_title)).getText().toString());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.mainView)).getChildCount());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void collectOnce() {
		// Collecting the same item twice stores one row. The second click answers
		// collection_successed instead.
		NewsDetail a = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news("1008")));
		a.findViewById(R.id.collection).performClick();
		a.findViewById(R.id.collection).performClick();
		assertEquals(a.getString(R.string.collection_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new DbProvider<NewsListItem>(app, NewsListItem.class).findAll().size());
	}

	@Test
	public void longPressDeletesFromTheCollection() {
		DbProvider<NewsListItem> db = new DbProvider<NewsListItem>(app, NewsListItem.class);
		for (String id : new String[] { "1009", "1010" }) {
			NewsListItem n = news(id);
			n.setCollectionState("news");
			n.collectionData = id;
			db.store(n);
		}
		CollectionDetail a = start(CollectionDetail.class, new Intent(app, CollectionDetail.class));
		ListView list = a.findViewById(R.id.list);
		// Calls the long-click listener on row 0 directly. The row view is null, so the deletion
		// works from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		List<NewsListItem> left = db.findAll();
		assertEquals(1, left.size());
		// Deleting row 0 left 1009 even though 1010 was stored second, so row 0 held 1010.
		assertEquals("1009", left.get(0).id);
		// Deleting the last row empties the table and shows the empty layout.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(0, db.findAll().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_default_list_empty).getVisibility());
	}

	@Test
	public void fontSizeCyclesFromTheSavedOne() {
		SettingActivity a = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		TextView size = a.findViewById(R.id.textSize);
		// Since setUp set textSize to m, the label starts at mid.
		assertEquals(app.getString(R.string.mid), size.getText().toString());
		// Each row holds the label's string resource name, the Constants.textSize code, and the
		// int saved under textSize. Starting from m, clicks go to big (2), then small (0), then
		// back to m (1).
		String[][] cycle = { { "max", "big", "2" }, { "min", "small", "0" }, { "mid", "m", "1" } };
		for (String[] step : cycle) {
			a.findViewById(R.id.lyt_font_size).performClick();
			// The label is looked up by resource name, so the first column must match string names
			// in the app's resources.
			int label = app.getResources().getIdentifier(step[0], "string", app.getPackageName());
			assertEquals(app.getString(label), size.getText().toString());
			assertEquals(step[1], Constants.textSize);
			assertEquals(Integer.parseInt(step[2]), app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("textSize", -1));
		}
	}

	@Test
	public void shareTextOverTheCapTypedAtTheStart() {
		NewsListItem news = news("1012");
		// A title long enough that the prefilled share text goes past 140 characters.
		news.setTitle("市政府今天召开新闻发布会，介绍今年城市建设、交通出行、教育医疗、住房保障和环境保护等方面的最新进展，并在现场回答了多家媒体记者普遍关心的问题");
		ShareActivity a = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("news", news)
				.putExtra("weibotype", "sina").putExtra("weiboname", app.getString(R.string.share_sina)));
		EditText box = a.findViewById(R.id.weibocontent);
		String text = box.getText().toString();
		assertTrue(text.length() > 140);
		// Inserting one character at the start is refused: the box keeps exactly the text it had,
		// with nothing cut to make room.
		box.getText().insert(0, "好");
		assertEquals(text, box.getText().toString());
	}

	@Test
	public void tapOnThePageReachesItsClickListener() {
		NewsDetail a = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news("1013")));
		MyWebView web = a.findViewById(R.id.content);
		boolean[] tapped = { false };
		web.setOnClick(v -> tapped[0] = true);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on MyWebView reaches the listener set with setOnClick; no UP event
		// is needed.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertTrue(tapped[0]);
	}

	@Test
	public void commentWithoutLoginGivesTheLoginTip() throws Exception {
		// No login call here. Robolectric gives each test fresh preferences, so no user name is
		// stored.
		NewsDetail a = start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news("1011")));
		int before = CommentModes.all().size();
		sendComment(a, "没登录的评论");
		// Gives any request half a second, idling the looper before and after, before checking
		// that the server's comment count is unchanged.
		idle(500);
		assertEquals(a.getString(R.string.nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(before, CommentModes.all().size());
	}

	// ------------------------------------------------------------------ helpers

	private NewsListItem news(String id) {
		// The title contains the id so list rows can be matched by title. Both URLs point at the
		// server for that id.
		NewsListItem n = new NewsListItem();
		n.id = id;
		n.setTitle("第" + id + "号新闻");
		n.setUrl(BASE + "/news/detail?id=" + id);
		n.setComment_url(BASE + "/comment/detail?id=" + id);
		return n;
	}

	/**
	 * Writes a user id of 7 and the name into the two preference files the screens read. commit
	 * writes synchronously, so the next activity sees both values.
	 */
	private void login(String name) {
		app.getSharedPreferences(DnsConstants.USER_ID_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(DnsConstants.USER_ID_KEY_VALUE, "7").commit();
		app.getSharedPreferences(DnsConstants.USER_NAME_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(DnsConstants.USER_NAME_KEY_VALUE, name).commit();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so when this returns the
		// screen has been laid out and its first loads have started.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types into the comment box (the send button comes with the focus) and taps send. */
	static void sendComment(Activity a, String text) {
		EditText edit = a.findViewById(R.id.comment_edit);
		assertTrue(edit.requestFocus());
		edit.setText(text);
		LinearLayout bottom = a.findViewById(R.id.bottom);
		// The send button is taken as the last child of the bottom bar, which is where it sits
		// once the box has the focus.
		bottom.getChildAt(bottom.getChildCount() - 1).performClick();
	}

	/** Taps an image in the page (the showImg call), waits for it and taps save. */
	private File saveImage(Activity a, String key) throws Exception {
		// The key appears twice in the image URL, in the path and as id. The saved name is the key
		// written twice, so n1003 gives cbPaper/<app_name>/n1003n1003.png.
		js(a, "showImg", BASE + "/img!img" + key + "?id=" + key);
		Dialog d = ShadowDialog.getLatestDialog();
		ImageView img = d.findViewById(R.id.imageView);
		// The image loads off the main thread, so download is tapped only after the drawable has
		// arrived.
		waitFor(() -> img.getDrawable() != null);
		d.findViewById(R.id.download).performClick();
		return new File(Environment.getExternalStorageDirectory(),
				"cbPaper/" + a.getString(R.string.app_name) + "/" + key + key + ".png");
	}

	/**
	 * Calls clickMethod of the JavaScript interface the screen gave its WebView under this name, on a
	 * thread of its own as the WebView does.
	 */
	static void js(Activity a, String name, Object... args) throws Exception {
		// Robolectric's shadow holds the object that was registered with addJavascriptInterface
		// under this name.
		Object o = shadowOf((WebView) a.findViewById(R.id.content)).getJavascriptInterface(name);
		Exception[] failed = { null };
		// Every public clickMethod whose parameter count matches is invoked. A failure cannot be
		// thrown from the bridge thread, so it is kept and rethrown on the test thread after join.
		Thread bridge = new Thread(() -> {
			for (Method m : o.getClass().getMethods()) {
				if (m.getName().equals("clickMethod") && m.getParameterCount() == args.length) {
					try {
						// getMethods lists only public methods, but the interface class itself may
						// not be public. Without setAccessible, invoke would then refuse the call.
						m.setAccessible(true);
						m.invoke(o, args);
					} catch (Exception e) {
						failed[0] = e;
					}
				}
			}
		});
		bridge.start();
		bridge.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		// Runs whatever the interface posted to the main thread, before the caller checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the positive button of the dialog shown last (authorize, confirm unbind). */
	private static void allow() {
		// Also idles the looper so the button's effects have happened when this returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int skin(View v) {
		// Returns the drawable resource the view's background was created from, to compare with
		// R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static CommentModes.Comment last() {
		// The newest comment the server holds. This fails with an index error if none was
		// recorded.
		List<CommentModes.Comment> all = CommentModes.all();
		return all.get(all.size() - 1);
	}

	static String get(String url) throws Exception {
		// Reads the whole body as UTF-8, so Chinese text in the pages can be matched.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 20 seconds, sleeping 100 ms per round with the main looper idled around
		// each sleep. The final assert gives the timeout message if the condition still fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(100);
		}
		assertTrue("condition not reached in time", condition.getAsBoolean());
	}

	private static void idle(long ms) throws InterruptedException {
		// Idling both before and after the sleep runs what was already queued as well as what
		// worker threads posted during it.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
