/*
 * Robolectric tests that drive the main screen, the message list and the IFunction screen against
 * a stub server started before each test. They cover SMS-code phone login, IM login with a saved
 * number, pushed messages being stored, counted and sounded, and deleting from the list. Because
 * static process state outlives each test, setUp clears it, and every test first waits for the
 * main screen's start-up tasks before touching it. Clicks and broadcasts run their handlers only
 * once the main looper is idled, so the helpers and the waits idle it after each step.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static com.zalrorix.newdnstwitter_standard0package729.Waits.idle;
import static com.zalrorix.newdnstwitter_standard0package729.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.son_view.IFunctionActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MessageDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;
import com.zalrorix.rdbase.message.DatabaseManager;
import com.zalrorix.rdbase.message.MsgIsReadManager;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import stubserver.ImServer;
import stubserver.SmsSide;
import stubserver.StubServer;

/** Phone login, instant messages and the message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * The Robolectric application, through which the shared preferences, toasts and database of
	 * the test are reached.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started again before every test, since the main screen sends requests as soon as it is
		// set up.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// static state the app keeps for its process, left over from the previous test's activities
		MainScreenTest.setStatic(UrlControlUtil.class, "urlUtil", null);
		DnsTwitter_standard0package729.messages.clear();
		IFunctionActivity.messages.clear();
		// Cleared so that the phone login test only sees the code delivered by its own SMS.
		Constants.Msg = null;
		Constants.isLogIn = false;
		// lets MediaPlayer.create play raw/sping
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void phoneLoginWithSmsCode() throws Exception {
		String number = "13800000001";
		DnsTwitter_standard0package729 a = started();
		TextView button = a.findViewById(R.id.logoin);
		button.performClick();
		EditText first = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username_edit);
		// Asking for a code makes no network call: the activity opens an SMS composer, and the
		// next lines check its target and body.
		click(DialogInterface.BUTTON_NEGATIVE); // get verify code
		Intent composer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		assertEquals("smsto:12114", composer.getDataString());
		String body = composer.getStringExtra("sms_body");
		assertEquals(a.getString(R.string.verifycode), body);

		// the gateway's answer to that SMS arrives as an incoming SMS
		a.sendBroadcast(smsReceived(SmsSide.GATEWAY, SmsSide.reply(number, body)));
		// Runs the SMS receiver, which puts the code both into Constants.Msg and into the field of
		// the dialog that is still open.
		idle();
		assertEquals(SmsSide.codeFor(number), Constants.Msg);
		assertEquals(Constants.Msg, first.getText().toString());

		// The second dialog is filled in from Constants.Msg, so the user does not type the code.
		button.performClick();
		EditText field = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username_edit);
		assertEquals(Constants.Msg, field.getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The login goes to the stub server on another thread; on success the button's label
		// changes from login to the message label.
		waitFor(() -> a.getString(R.string.message).equals(button.getText().toString()));
		String saved = a.getSharedPreferences("telNum", Context.MODE_PRIVATE).getString("telNum", "");
		// The number is stored encrypted: the saved text differs from the number but decrypts back
		// to it.
		assertNotEquals(number, saved);
		assertEquals(number, DESCoder.decrypt(saved));
		assertEquals(number, Constants.mobileNumber);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.login_message_success)));
	}

	@Test
	public void loginRefusesEmptyFieldAndWrongCode() throws Exception {
		DnsTwitter_standard0package729 a = started();
		TextView button = a.findViewById(R.id.logoin);
		button.performClick();
		// An empty field is refused at once with a message dialog, and no request is sent.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.pleaseinputtel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("1234567"); // codes have 6 digits
		click(DialogInterface.BUTTON_POSITIVE);
		// the server's message
		waitFor(() -> "验证码错误，请重新获取".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// A refused code leaves the number unsaved and the app logged out.
		assertTrue(a.getSharedPreferences("telNum", Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(Constants.isLogIn);
	}

	@Test
	public void savedNumberLogsIntoImAtStart() throws Exception {
		DnsTwitter_standard0package729 a = startWithSavedNumber("13800000002");
		assertTrue(ShadowToast.showedToast(a.getString(R.string.login_success)));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.login_message_success)));
		assertEquals("13800000002", Constants.mobileNumber);
	}

	@Test
	public void pushedMessagesAreStoredCountedAndSounded() throws Exception {
		DnsTwitter_standard0package729 a = startWithSavedNumber("13800000003");
		TextView button = a.findViewById(R.id.logoin);
		// The IM user id is the phone number followed by Constants.infoId and Constants.appId. The
		// member test builds it from the user name in the same way.
		String uid = "13800000003" + Constants.infoId + Constants.appId;
		assertTrue(ImServer.send(uid, "停电通知###2024-05-01 10:00"));
		// Each pushed message adds one to the "(n)" count shown on the login button.
		waitFor(() -> (a.getString(R.string.message) + "(1)").equals(button.getText().toString()));
		assertTrue(ImServer.send(uid, "恢复供电###2024-05-01 12:00"));
		waitFor(() -> (a.getString(R.string.message) + "(2)").equals(button.getText().toString()));

		// getListMsg returns the newest message first, so index 0 is the second message sent.
		Vector<MessageInfo> stored = Constants.myDBManager.getListMsg(0, 10);
		assertEquals("恢复供电", stored.get(0).getContent());
		assertEquals("2024-05-01 12:00", stored.get(0).getDatetime());
		assertEquals(2, stored.size());
		// The player is read through MainScreenTest.field, because the test has no other way to
		// reach it.
		assertTrue(((MediaPlayer) MainScreenTest.field(a, "mp")).isPlaying());
		button.performClick();
		// Once logged in, the same button opens the message list instead of the login dialog.
		assertEquals(MessageDetail.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageListShowsMarksReadAndDeletes() throws Exception {
		Constants.myDBManager = new DatabaseManager(app); // as the main screen does at start
		store("旧消息", "09:00");
		store("新消息", "10:00");
		MessageDetail d = Robolectric.buildActivity(MessageDetail.class, new Intent(app, MessageDetail.class)).setup().get();
		ListView list = d.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新消息", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
		assertEquals("10:00", ((TextView) row.findViewById(R.id.msg_time)).getText().toString());
		// Opening the list turns both unread flags from "0" into "1".
		assertEquals(Arrays.asList("1", "1"), new Vector<Object>(new MsgIsReadManager(d).getMsg().values()));

		// The list is ordered newest first, so position 1 holds the older message.
		longPressAndChoose(list, 1, 1); // delete this one: the older message
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("新消息", Constants.myDBManager.getListMsg(0, 10).get(0).getContent());
		longPressAndChoose(list, 0, -1); // 确定 with nothing chosen, after an earlier choice
		assertEquals(1, Constants.myDBManager.getListMsg(0, 10).size());
		longPressAndChoose(list, 0, 0); // delete all
		assertEquals(0, Constants.myDBManager.getListMsg(0, 10).size());
		// With no messages left, the adapter gives a single placeholder row that shows the empty
		// text.
		TextView empty = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_default_list_empty);
		assertEquals(d.getString(R.string.empty_msg), empty.getText().toString());
	}

	@Test
	public void memberLogsIntoImFromIFunction() throws Exception {
		Constants.myDBManager = new DatabaseManager(app);
		((DnsApplication) app).currentUserId = "8";
		app.getSharedPreferences(DnsConstants.USER_NAME_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(DnsConstants.USER_NAME_KEY_VALUE, "member8").commit();
		// One stored unread flag, so the count starts at 1 before any message is pushed.
		new MsgIsReadManager(app).saveMsgIsRead("0"); // one unread from before
		ActivityController<IFunctionActivity> c = Robolectric.buildActivity(IFunctionActivity.class).setup();
		IFunctionActivity f = c.get();
		TextView count = f.findViewById(R.id.tv_unread_message_count);
		// The count view must show "1" and also be visible.
		waitFor(() -> "1".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE);
		assertTrue(ImServer.send("member8" + Constants.infoId + Constants.appId, "你好###11:00"));
		waitFor(() -> "2".equals(count.getText().toString()));
		assertEquals("你好", Constants.myDBManager.getListMsg(0, 1).get(0).getContent());
		f.findViewById(R.id.lyt_message).performClick();
		assertEquals(MessageDetail.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		Object player = MainScreenTest.field(f, "mMPlayer");
		c.pause().resume(); // back from the message list: the sound keeps its one player
		assertSame(player, MainScreenTest.field(f, "mMPlayer"));
	}

	/** "content###time" is split only with exactly one separator; empty texts are skipped. */
	@Test
	public void messageTextSplitsAtOneSeparator() throws Exception {
		DnsTwitter_standard0package729 a = started();
		// Worked through the four texts: "a###12:00" splits into "a" and "12:00". The empty text
		// is skipped. "plain" has no separator and is kept with an empty time. "x###y###z" has two
		// separators and is kept whole. Because storage is newest first, the assertions read them
		// in reverse order.
		a.getMessageInfo_GetMessage(new Vector<String>(Arrays.asList("a###12:00", "", "plain", "x###y###z")));
		Vector<MessageInfo> stored = Constants.myDBManager.getListMsg(0, 10);
		assertEquals(3, stored.size());
		assertEquals("x###y###z|", stored.get(0).getContent() + "|" + stored.get(0).getDatetime());
		assertEquals("plain|", stored.get(1).getContent() + "|" + stored.get(1).getDatetime());
		assertEquals("a|12:00", stored.get(2).getContent() + "|" + stored.get(2).getDatetime());
	}

	/** Each IM "yes" counts the stored unread afresh; new messages add to it; "no" shows login. */
	@Test
	public void unreadCountDoesNotGrowWithEachLogin() throws Exception {
		ActivityController<DnsTwitter_standard0package729> main = Robolectric.buildActivity(DnsTwitter_standard0package729.class).setup();
		DnsTwitter_standard0package729 a = started(main);
		TextView button = a.findViewById(R.id.logoin);
		MsgIsReadManager read = new MsgIsReadManager(a);
		// Two of the three flags are unread. Two "yes" logins therefore show (2), not (4), because
		// each login counts afresh.
		read.saveMsgIsRead("0");
		read.saveMsgIsRead("1");
		read.saveMsgIsRead("0");
		a.getMessageInfo_Login("yes");
		a.getMessageInfo_Login("yes");
		assertEquals(a.getString(R.string.message) + "(2)", button.getText().toString());
		// A new message adds one to the count: 2 + 1 = 3.
		a.getMessageInfo_GetMessage(new Vector<String>(Arrays.asList("新###08:00")));
		assertEquals(a.getString(R.string.message) + "(3)", button.getText().toString());
		a.getMessageInfo_Login("yes"); // counts 新 among the stored unread; the next message adds one
		a.getMessageInfo_GetMessage(new Vector<String>(Arrays.asList("又###08:30")));
		// After the recount the stored unread are 3, and "又" adds one to make 4.
		assertEquals(a.getString(R.string.message) + "(4)", button.getText().toString());
		button.performClick(); // the list marks them read; back on the main screen the count restarts
		// Building the list marks every stored message read. After pause and resume, "再" alone
		// gives (1).
		Robolectric.buildActivity(MessageDetail.class).setup();
		main.pause().resume();
		a.getMessageInfo_GetMessage(new Vector<String>(Arrays.asList("再###09:00")));
		assertEquals(a.getString(R.string.message) + "(1)", button.getText().toString());
		a.getMessageInfo_Login("no");
		assertEquals(a.getString(R.string.login), button.getText().toString());
	}

	// ---- helpers

	private DnsTwitter_standard0package729 startWithSavedNumber(String number) throws Exception {
		// Stores the number encrypted with DESCoder, which is how the login test shows the app
		// keeps it.
		app.getSharedPreferences("telNum", Context.MODE_PRIVATE).edit().putString("telNum", DESCoder.encrypt(number)).commit();
		DnsTwitter_standard0package729 a = started();
		TextView button = a.findViewById(R.id.logoin);
		// initView runs again when the channel order arrives and logs in again: wait until every
		// IM login has answered
		waitFor(() -> toasts(R.string.login_success) == toasts(R.string.login_message_success)
				&& a.getString(R.string.message).equals(button.getText().toString()));
		return a;
	}

	/**
	 * Sets up a new main screen and waits for its start-up requests.
	 */
	private DnsTwitter_standard0package729 started() throws Exception {
		return started(Robolectric.buildActivity(DnsTwitter_standard0package729.class).setup());
	}

	/**
	 * Waits until no start-up request is left. Until then the modal loading dialog is up, and its
	 * closing cancels the requests in flight, a login among them.
	 */
	private static DnsTwitter_standard0package729 started(ActivityController<DnsTwitter_standard0package729> main) throws Exception {
		DnsTwitter_standard0package729 a = main.get();
		// Both task fields are read by reflection. A field that was never set counts as finished.
		waitFor(() -> finished(a, "netWorkTask") && finished(a, "netTask"));
		return a;
	}

	private static boolean finished(Object activity, String task) throws Exception {
		AsyncTask<?, ?, ?> t = MainScreenTest.<AsyncTask<?, ?, ?>>field(activity, task);
		return t == null || t.getStatus() == AsyncTask.Status.FINISHED;
	}

	/**
	 * Counts every toast shown so far whose text equals the given string. This lets a test compare
	 * how many IM logins started with how many succeeded.
	 */
	private int toasts(int text) throws Exception {
		int n = 0;
		for (Toast t : shadowOf(app).getShownToasts()) {
			// The toast text is read from the toast's shadow through MainScreenTest.field.
			n += app.getString(text).equals(MainScreenTest.field(Shadow.extract(t), "text")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Keeps the two stores in step: one unread row in the database and one unread flag in
	 * MsgIsReadManager.
	 */
	private void store(String content, String time) {
		MessageInfo m = new MessageInfo();
		m.setContent(content);
		m.setDatetime(time);
		m.setIsReaded("0");
		Constants.myDBManager.saveMessage(m);
		new MsgIsReadManager(app).saveMsgIsRead("0");
	}

	private static void longPressAndChoose(ListView list, int position, int choice) {
		// Calls the long-press listener directly with no view. The position also serves as the
		// item id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A negative choice picks nothing in the dialog's list, so only the positive button is
		// pressed and any earlier choice is left as it was.
		if (choice >= 0) {
			dialog.getListView().performItemClick(null, choice, choice);
		}
		click(DialogInterface.BUTTON_POSITIVE);
	}

	private static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idles so that work the click posts to the main looper has run before the test asserts.
		idle();
	}

	/** An SMS_RECEIVED broadcast with one SMS-DELIVER PDU (3GPP 23.040, UCS-2 text). */
	private static Intent smsReceived(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81); // unknown type, ISDN plan
		// Digits are packed two to a byte, so an odd count is padded with F.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Semi-octet order: the second digit goes in the high nibble and the first in the low
			// one. For example, "12" becomes 0x21.
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x42, 0x50, 0x10, 0x01, 0x00, 0x00, 0x23 }); // time stamp
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user-data length is in bytes. For example, "ab" gives 4.
		pdu.write(body.length);
		pdu.writeBytes(body);
		// The "format" extra tells the platform's parser that the PDU is 3GPP.
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
	}
}
