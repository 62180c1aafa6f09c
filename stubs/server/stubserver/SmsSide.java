package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the SMS gateway 12114 and the phone login behind it. A phone that texts the
 * keyword to 12114 gets back an SMS with a code for its number ({@link #reply}); the login dialog
 * then posts the code alone (mode 2.1, LoginParser: password = code, infoId, app_id), and the
 * answer names the number the code was issued for: {@code <tel>number</tel><result>true</result>},
 * else {@code <result>false</result>} and a message.
 */
public class SmsSide {

	/** The SMS gateway's number. */
	public static final String GATEWAY = "12114";
	/** The text that asks for a code (the app's string verifycode). */
	public static final String KEYWORD = "验证码";

	private static final SecureRandom RANDOM = new SecureRandom();
	/** number to code; a code names one number only. */
	private static final Map<String, String> codes = new HashMap<String, String>();

	static void register(StubServer server) {
		server.mode("2.1", SmsSide::login);
		// the IM server's way in from outside the JVM: GET /im/send?uid=..&text=..
		server.page("/im/send", ImServer::sendPage);
	}

	/** Issues a 6-digit code for the number, or gives again the one already issued. */
	public static synchronized String codeFor(String number) {
		String code = codes.get(number);
		while (code == null) {
			String c = String.format("%06d", RANDOM.nextInt(1000000));
			if (!codes.containsValue(c)) {
				code = c;
				codes.put(number, code);
			}
		}
		return code;
	}

	public static synchronized boolean check(String number, String code) {
		return code != null && code.equals(codes.get(number));
	}

	/** The text of the SMS the gateway sends back to the number that texted it body. */
	public static String reply(String number, String body) {
		if (KEYWORD.equals(body == null ? "" : body.trim())) {
			return "您的登录验证码是" + codeFor(number) + "，请在登录框中输入。";
		}
		return "请发送\"" + KEYWORD + "\"获取登录验证码。";
	}

	/** The number a code was issued for, null when none. */
	private static synchronized String numberOf(String code) {
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (e.getValue().equals(code)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static String login(String request) {
		String code = StubServer.tag(request, "password").trim();
		String number = numberOf(code);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>");
		if (number != null) {
			sb.append("<tel>").append(StubServer.escape(number)).append("</tel>");
			sb.append("<result>true</result><msg>登录成功</msg>");
		} else {
			sb.append("<result>false</result><msg>验证码错误，请重新获取</msg>");
		}
		return sb.append("</dns>").toString();
	}
}
