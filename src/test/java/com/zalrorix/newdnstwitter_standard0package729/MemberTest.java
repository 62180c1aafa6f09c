/*
 * Drives the member screens end to end under Robolectric against a local stub server, starting
 * each activity with Robolectric.buildActivity, filling its EditText boxes and clicking its
 * buttons. Because the app's requests finish in the background, each test then uses waitFor on a
 * visible sign: a toast, a dialog or the activity finishing. Moving between screens is followed by
 * taking the next started Intent from the shadow and building the target activity with it.
 * handBack then returns the child's result to its parent. Accounts and comments a test only needs
 * as setup are made directly through DnsController or a raw POST rather than through the screens.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static com.zalrorix.newdnstwitter_standard0package729.DetailTest.get;
import static com.zalrorix.newdnstwitter_standard0package729.DetailTest.js;
import static com.zalrorix.newdnstwitter_standard0package729.DetailTest.sendComment;
import static com.zalrorix.newdnstwitter_standard0package729.Waits.idle;
import static com.zalrorix.newdnstwitter_standard0package729.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.SendCommentParse;
import com.zalrorix.newdnstwitter_standard0package729.parser.LoginInParser;
import com.zalrorix.newdnstwitter_standard0package729.parser.ModifyPasswordParser;
import com.zalrorix.newdnstwitter_standard0package729.parser.RegisterParser;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.son_view.CommentDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.ContactUsActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.EmailFindPasswordActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.EmailRegisterActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.FindPasswordSelectActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.IFunctionActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.LoginActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MyReplyListActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.NewsDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.RegisterSelectActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.TelNumberModifyPasswordActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.TelNumberRegisterActivity;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.StringValidator;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.CommentModes;
import stubserver.SmsSide;
import stubserver.StubServer;

/** Member centre: login, logout, register, find password, contact us, my replies. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * The test's application, cast to DnsApplication wherever a test reads or sets currentUserId,
	 * which the tests expect to be empty while nobody is logged in.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Called before every test, because every request the controllers and the comment helper
		// make goes to StubServer.BASE.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// the URL helper keeps the first context it was given, from an earlier test's application
		MainScreenTest.setStatic(UrlControlUtil.class, "urlUtil", null);
		// IFunctionActivity plays raw/sping when a logged-in member's messages arrive
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void loginChecksFieldsAndPasswordThenLogsIn() throws Exception {
		// The account is made through the controller with an empty code, as for the other email
		// accounts here, so that only the form's behaviour is under test.
		register("login@example.com", "abc123", "");
		LoginActivity login = start(LoginActivity.class);
		View loginBtn = login.findViewById(R.id.btn_login);
		// With both boxes empty the click stops at the local user-name check and shows its toast
		// at once, with no waiting needed.
		loginBtn.performClick();
		assertEquals(login.getString(R.string.login_user_name_cannot_null), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.et_user_name, "login@example.com");
		// A three-character password fails the form's password rule locally, while the
		// six-character ones used later pass it.
		fill(login, R.id.et_password, "abc");
		loginBtn.performClick();
		assertEquals(login.getString(R.string.pass_word_not_rules), ShadowToast.getTextOfLatestToast());

		fill(login, R.id.et_password, "abc999");
		loginBtn.performClick();
		// A well-formed but wrong password goes to the server, so the answer comes as a later
		// toast that must be waited for; afterwards the screen stays open and no user id is set.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", ((DnsApplication) app).currentUserId);

		fill(login, R.id.et_password, "abc123");
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true); // also ticks remember
		loginBtn.performClick();
		// A successful login finishes the activity, and only after that are the stored id, name
		// and password compared with the id now held by the application.
		waitFor(login::isFinishing);
		String id = ((DnsApplication) app).currentUserId;
		assertFalse(id.equals(""));
		assertEquals(id, LoginStatusUtil.getUserId(login));
		assertEquals("login@example.com", LoginStatusUtil.getUserName(login));
		assertEquals("abc123", LoginStatusUtil.getPassword(login));
	}

	@Test
	public void logoutAsksThenClearsTheLogin() throws Exception {
		((DnsApplication) app).currentUserId = "1";
		IFunctionActivity f = start(IFunctionActivity.class);
		View in = f.findViewById(R.id.lyt_login_in);
		View out = f.findViewById(R.id.lyt_login_out);
		assertEquals(View.GONE, in.getVisibility());
		assertEquals(View.VISIBLE, out.getVisibility());
		out.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(f.getString(R.string.are_you_sure_login_out), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs before the rows are read again, so the work started by the dialog's positive
		// button has taken effect.
		idle();
		assertEquals("", ((DnsApplication) app).currentUserId);
		assertEquals(View.VISIBLE, in.getVisibility());
		assertEquals(View.GONE, out.getVisibility());
		in.performClick();
		// Once the member is logged out, the login row leads to LoginActivity, and that is the
		// intent the shadow holds next.
		assertEquals(LoginActivity.class.getName(), next(f).getComponent().getClassName());
	}

	@Test
	public void registerByPhoneWithSmsCodeFillsLoginName() throws Exception {
		String number = "13900000001";
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btn_register).performClick();
		Intent toSelect = next(login);
		RegisterSelectActivity select = start(RegisterSelectActivity.class, toSelect);
		select.findViewById(R.id.btn_select_tel_number).performClick();
		Intent toTel = next(select);
		TelNumberRegisterActivity tel = start(TelNumberRegisterActivity.class, toTel);
		tel.findViewById(R.id.tv_touch_get_auth_code).performClick();
		// The auth-code link sends no code request itself: it opens an SMS SENDTO intent to the
		// configured number. The test therefore types the code that the stub's SMS side hands out
		// for this number.
		Intent sms = next(tel);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + tel.getString(R.string.sms_number), sms.getDataString());

		fill(tel, R.id.et_tel_number, number);
		fill(tel, R.id.et_auth_code, SmsSide.codeFor(number)); // the code the SMS reply brings
		fill(tel, R.id.et_password, "pass11");
		fill(tel, R.id.et_re_password, "pass11");
		tel.findViewById(R.id.btn_do_register).performClick();
		waitFor(tel::isFinishing);
		// Results go back up the chain in reverse order, phone screen to select screen to login
		// screen. Each call passes the Intent that parent used to start the child, which is what
		// receiveResult matches on.
		handBack(tel, select, toTel);
		handBack(select, login, toSelect);
		assertEquals(number, ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
		// The controller login shows that the server stored the account with exactly this
		// password.
		assertEquals("yes", login(number, "pass11").result);
	}

	@Test
	public void registerByEmailFillsLoginName() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btn_register).performClick();
		Intent toSelect = next(login);
		RegisterSelectActivity select = start(RegisterSelectActivity.class, toSelect);
		select.findViewById(R.id.btn_select_email).performClick();
		Intent toEmail = next(select);
		EmailRegisterActivity email = start(EmailRegisterActivity.class, toEmail);
		fill(email, R.id.et_email, "new@example.com");
		fill(email, R.id.et_password, "pass22");
		fill(email, R.id.et_re_password, "pass22");
		// Email registration needs no code, so filling the address and the password twice is
		// enough for the server to accept it and the screen to finish.
		email.findViewById(R.id.btn_do_register).performClick();
		waitFor(email::isFinishing);
		handBack(email, select, toEmail);
		handBack(select, login, toSelect);
		assertEquals("new@example.com", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
		assertEquals("yes", login("new@example.com", "pass22").result);
	}

	@Test
	public void findPasswordByPhoneSetsNewPasswordOrOffersRegister() throws Exception {
		String number = "13900000002";
		// The number is first registered with an old password, so the form below is a real reset
		// and not a new registration.
		register(number, "oldpw1", SmsSide.codeFor(number));
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_find_password).performClick();
		Intent toSelect = next(login);
		FindPasswordSelectActivity select = start(FindPasswordSelectActivity.class, toSelect);
		select.findViewById(R.id.btn_select_tel_number).performClick();
		Intent toTel = next(select);
		TelNumberModifyPasswordActivity tel = start(TelNumberModifyPasswordActivity.class, toTel);
		fillPhoneForm(tel, number, "newpw1");
		tel.findViewById(R.id.btn_do_modify_password).performClick();
		waitFor(tel::isFinishing);
		handBack(tel, select, toTel);
		handBack(select, login, toSelect);
		assertEquals(number, ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
		// Logging in with the new password confirms the reset reached the server.
		assertEquals("yes", login(number, "newpw1").result);

		// an unknown number: the server answers "recall" and the screen offers to register it
		String unknown = "13900000003";
		// The toTel intent is used again to build a fresh screen, since the first one has
		// finished.
		TelNumberModifyPasswordActivity other = start(TelNumberModifyPasswordActivity.class, toTel);
		fillPhoneForm(other, unknown, "newpw3");
		other.findViewById(R.id.btn_do_modify_password).performClick();
		// While the request runs, the latest dialog is a ProgressDialog; the wait ends when some
		// other dialog has replaced it, which is the register offer.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该号码还没有注册，是否用它注册？", shadowOf(offer).getMessage());
		// Accepting the offer registers the unknown number with the typed password and closes the
		// screen with the number as its result, and the login below checks that registration.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(other::isFinishing);
		assertEquals(unknown, shadowOf(other).getResultIntent().getStringExtra("user_name"));
		assertEquals("yes", login(unknown, "newpw3").result);
	}

	@Test
	public void findPasswordByEmailChecksAddressAndAnswers() throws Exception {
		register("lost@example.com", "abc123", "");
		FindPasswordSelectActivity select = start(FindPasswordSelectActivity.class);
		select.findViewById(R.id.btn_select_email).performClick();
		Intent toEmail = next(select);
		EmailFindPasswordActivity email = start(EmailFindPasswordActivity.class, toEmail);
		View ok = email.findViewById(R.id.btn_find_password_back);
		// The checks run in order: empty address, an address without '@', an address the server
		// does not know, then a registered address.
		ok.performClick();
		assertEquals(email.getString(R.string.find_password_email_cannot_null), ShadowToast.getTextOfLatestToast());
		fill(email, R.id.et_email, "lost.example.com");
		ok.performClick();
		assertEquals(email.getString(R.string.email_not_rules), ShadowToast.getTextOfLatestToast());
		fill(email, R.id.et_email, "nobody@example.com");
		ok.performClick();
		waitFor(() -> "该邮箱还没有注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(email.isFinishing());

		fill(email, R.id.et_email, "lost@example.com");
		ok.performClick();
		waitFor(email::isFinishing);
		assertEquals("重置密码邮件已经发到您的邮箱中,请查收!", ShadowToast.getTextOfLatestToast());
		handBack(email, select, toEmail);
		// On receiving the email screen's result, the select screen sets its own result carrying
		// the same user name, and that result is what the login screen would fill its box from.
		assertEquals("lost@example.com", shadowOf(select).getResultIntent().getStringExtra("user_name"));
	}

	@Test
	public void contactUsShowsTheRowsTheServerSends() throws Exception {
		IFunctionActivity f = start(IFunctionActivity.class);
		f.findViewById(R.id.lyt_contact_us).performClick();
		ContactUsActivity c = start(ContactUsActivity.class, next(f));
		// The test waits for name_layout to become visible, taking that as the sign that the
		// server's rows are on screen.
		waitFor(() -> c.findViewById(R.id.name_layout).getVisibility() == View.VISIBLE);
		assertEquals("澜城快讯编辑部", text(c, R.id.name_text));
		assertEquals("http://127.0.0.1:18088/m", text(c, R.id.website1_text));
		assertEquals("contact@example.com", text(c, R.id.email_text));
		assertEquals("0571-88886666", text(c, R.id.tel_text));
		assertEquals("浙江省杭州市西湖区文三路100号", text(c, R.id.area_text));
		assertEquals(View.GONE, c.findViewById(R.id.fax_layout).getVisibility()); // the data file has none
	}

	@Test
	public void myRepliesListsWhatOthersAnsweredToMyComments() throws Exception {
		register("me@example.com", "abc123", "");
		register("other@example.com", "abc123", "");
		// "me" logs in through the form, so the comment sent from NewsDetail goes out under that
		// name.
		logInWithTheFormAsShown("me@example.com", "abc123");
		// The news item is built by hand with the stub server's detail and comment URLs, so
		// NewsDetail opens without going through a news list.
		NewsListItem news = new NewsListItem();
		news.id = "2012";
		news.setUrl(StubServer.BASE + "/news/detail?id=2012");
		news.setComment_url(StubServer.BASE + "/comment/detail?id=2012");
		sendComment(start(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news", news)), "我的看法");
		waitFor(() -> app.getString(R.string.send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		// An empty replyTo posts a plain comment by a third name, straight to the server.
		comment("2012", "", "别人的评论", "third@example.com");
		// The comment just posted is the last one the stub has recorded, so its id is taken from
		// the end of the list for the non-reply case below.
		String others = CommentModes.all().get(CommentModes.all().size() - 1).id;

		// the other member answers my comment on the comment page, which shows it under my name
		logInWithTheFormAsShown("other@example.com", "abc123");
		CommentItem item = new CommentItem();
		item.setId("2012");
		item.setUrl(news.getComment_url());
		CommentDetail page = start(CommentDetail.class, new Intent(app, CommentDetail.class).putExtra("comment", item));
		// The count taken before the reply lets the wait below notice exactly one new comment
		// arriving.
		int sent = CommentModes.all().size();
		String html = get(shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
		// The page HTML comes from the URL the WebView last loaded. The pattern finds my comment
		// under my name and captures the id its reply link passes to window.comment.clickMethod.
		Matcher mine = Pattern.compile("<b>me@example.com</b>：我的看法 <a href=\"javascript:window.comment.clickMethod\\('(\\w+)'").matcher(html);
		assertTrue(mine.find());
		// The page's comment interface is called with that id, as tapping the link would do, so
		// the next comment sent from the page is a reply to mine.
		js(page, "comment", mine.group(1));
		sendComment(page, "同意你");
		waitFor(() -> CommentModes.all().size() == sent + 1);
		// This reply from the same other member answers the third name's comment, so it must not
		// appear in my list.
		comment("2012", others, "不是回复我的", "other@example.com");

		logInWithTheFormAsShown("me@example.com", "abc123");
		IFunctionActivity f = start(IFunctionActivity.class);
		f.findViewById(R.id.lyt_my_reply_lst).performClick();
		MyReplyListActivity r = start(MyReplyListActivity.class, next(f));
		ListView list = r.findViewById(R.id.lst_default_list);
		waitFor(() -> r.findViewById(R.id.lyt_default_list_load).getVisibility() == View.GONE);
		// Only the one reply to my comment is listed, showing who replied, a non-empty date, my
		// original text and the reply.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("other@example.com", text(row, R.id.faqName));
		assertFalse(text(row, R.id.faqDate).equals(""));
		assertEquals("我的看法", text(row, R.id.faqAsk));
		assertEquals("同意你", text(row, R.id.faqReplyContent));
	}

	@Test
	public void aPasswordWithAnAmpersandRegistersLogsInAndIsReset() throws Exception {
		String number = "13900000005";
		// The same number and SMS code serve both registration and the later reset, so every
		// request carries an '&' in its password field.
		assertEquals("yes", register(number, "tom&jerry1", SmsSide.codeFor(number)).result);
		assertEquals("yes", login(number, "tom&jerry1").result);
		// The controller is given a bare Activity that is built and set up only for this call.
		DnsController controller = new DnsController(Robolectric.buildActivity(Activity.class).setup().get());
		ModifyPasswordParser reset = new ModifyPasswordParser(number, "tom&jerry2", SmsSide.codeFor(number));
		assertEquals("yes", ((ResultEntity) controller.doModifyPassword(reset).data).result);
		assertEquals("yes", login(number, "tom&jerry2").result);
	}

	// ---- rules

	@Test
	public void myRepliesNeedALogin() throws Exception {
		IFunctionActivity f = start(IFunctionActivity.class);
		f.findViewById(R.id.lyt_my_reply_lst).performClick();
		// Each test gets a fresh application with no member logged in, so the row shows only the
		// login hint and starts no activity.
		assertEquals(f.getString(R.string.no_login_tips_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void validatorsAcceptLettersAndDigitsAndEmails() {
		assertTrue(StringValidator.isLettersAndDigits("abc123"));
		assertTrue(StringValidator.isLettersAndDigits("13900000000"));
		// A space, non-Latin letters and the empty string all fail; a string of digits alone
		// passes.
		assertFalse(StringValidator.isLettersAndDigits("abc 123"));
		assertFalse(StringValidator.isLettersAndDigits("密码123"));
		assertFalse(StringValidator.isLettersAndDigits(""));
		assertTrue(StringValidator.isEmail("a.b@mail.example.com"));
		// A domain without a dot, an empty local part and a space all fail the email check.
		assertFalse(StringValidator.isEmail("a@b"));
		assertFalse(StringValidator.isEmail("@example.com"));
		assertFalse(StringValidator.isEmail("a b@example.com"));
	}

	@Test
	public void aNumberRegistersOnceAndOnlyWithItsCode() throws Exception {
		String number = "13900000004";
		// A wrong code is rejected with a message only, so the number is still free for the
		// correct registration that follows.
		assertEquals("验证码错误", register(number, "pass44", "000000x").msg);
		assertEquals("yes", register(number, "pass44", SmsSide.codeFor(number)).result);
		TelNumberRegisterActivity tel = start(TelNumberRegisterActivity.class);
		fillPhoneForm(tel, number, "pass45");
		tel.findViewById(R.id.btn_do_register).performClick();
		// The second attempt, made through the screen, is refused as already registered. The
		// screen stays open, and the first password still logs in.
		waitFor(() -> "该账号已经注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tel.isFinishing());
		assertEquals("yes", login(number, "pass44").result);
	}

	// ---- helpers

	private <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners exist before a test touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
		// next one, and null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Gives child's result to the activity that started it with the given Intent. */
	private static void handBack(Activity child, Activity parent, Intent started) {
		// The child must have finished with RESULT_OK. Its result intent is then delivered to the
		// parent as the answer to the start that used the given intent.
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(parent).receiveResult(started, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		idle();
	}

	/** Logs in through the login form, its boxes left as the form shows them. */
	private void logInWithTheFormAsShown(String name, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		fill(login, R.id.et_user_name, name);
		fill(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		// Waiting for the activity to finish means the login request has completed, so the new
		// user id is in place before the caller goes on.
		waitFor(login::isFinishing);
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void fillPhoneForm(Activity a, String number, String password) {
		fill(a, R.id.et_tel_number, number);
		// The number's own SMS code and a matching repeated password get the form past its local
		// checks, leaving the outcome to the server.
		fill(a, R.id.et_auth_code, SmsSide.codeFor(number));
		fill(a, R.id.et_password, password);
		fill(a, R.id.et_re_password, password);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Requests the member screens also send, through the app's controller. */
	private ResultEntity register(String name, String password, String code) {
		DnsController controller = new DnsController(Robolectric.buildActivity(Activity.class).setup().get());
		// The controller's answer carries a ResultEntity in data. Its result is "yes" on success,
		// and msg holds the server's message, as the code-check test reads.
		return (ResultEntity) controller.doRegister(new RegisterParser(name, password, code)).data;
	}

	private ResultEntity login(String name, String password) {
		DnsController controller = new DnsController(Robolectric.buildActivity(Activity.class).setup().get());
		return (ResultEntity) controller.doLogin(new LoginInParser(name, password)).data;
	}

	/** Posts a comment as NewsDetail and CommentDetail send it. */
	private static void comment(String itemId, String replyTo, String text, String user) throws Exception {
		// Sends the XML that SendCommentParse builds as a POST to /dns/main and fails the test
		// unless the server answers 200.
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + "/dns/main").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(new SendCommentParse(itemId, replyTo, text, user).getSendXML().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// The response body is not needed, and closing its stream ends the exchange.
		c.getInputStream().close();
	}
}
