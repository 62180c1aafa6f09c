/*
 * Each handler that register hooks onto a mode of StubServer takes the request XML, reads its
 * fields with StubServer.tag and returns the reply XML that result builds. All handlers share the
 * static members map and nextId. The synchronized methods, and the block in replies, lock on the
 * class while they read or change that map. replies finds the member by id and then matches their
 * name against the comments that CommentModes.all returns.
 */
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the member centre of the app's server: registration (2.3, RegisterParser), login
 * (2.4, LoginInParser), a new password by phone (2.31, ModifyPasswordParser), password mail by
 * e-mail (2.5, EmailFindPasswordBackParser), the contact details (2.6, ContactUsParse, from
 * contact.properties beside this file) and the replies to a member's comments (2.7,
 * MyReplyListParser, from the comments CommentModes holds). Members live in memory only. A phone
 * number registers or resets only with the code SmsSide issued for it; an e-mail needs no code.
 * Every answer but 2.6 and 2.7 is {@code <dns><result>..</result><msg>..</msg>..</dns>} as the
 * parsers read it; 2.6 sends the contact fields and 2.7 one {@code <reply>} per reply.
 */
public class MemberModes {

	static final class Member {
		final String id;
		final String name;
		String password;

		Member(String id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	/** Members by login name (phone number or e-mail). */
	private static final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private static int nextId = 1001;

	static void register(StubServer server) {
		server.mode("2.3", MemberModes::signUp);
		server.mode("2.4", MemberModes::login);
		server.mode("2.31", MemberModes::resetByPhone);
		server.mode("2.5", MemberModes::mailPassword);
		server.mode("2.6", MemberModes::contact);
		server.mode("2.7", MemberModes::replies);
	}

	private static synchronized String signUp(String request) {
		String name = StubServer.tag(request, "tel").trim();
		String password = StubServer.tag(request, "password");
		if (name.equals("") || password.equals("")) {
			return result("no", "账号和密码不能为空", "");
		}
		if (members.containsKey(name)) {
			return result("no", "该账号已经注册", "");
		}
		if (!name.contains("@") && !SmsSide.check(name, StubServer.tag(request, "auth_code").trim())) {
			return result("no", "验证码错误", "");
		}
		members.put(name, new Member(String.valueOf(nextId++), name, password));
		return result("yes", "注册成功", "");
	}

	/** Answers "1" for an unknown name and "2" for a wrong password, which LoginInParser reads as "no". */
	private static synchronized String login(String request) {
		Member member = members.get(StubServer.tag(request, "tel").trim());
		if (member == null) {
			return result("1", "该账号不存在", "");
		}
		if (!member.password.equals(StubServer.tag(request, "password"))) {
			return result("2", "密码错误", "");
		}
		return result("yes", "登录成功", member.id);
	}

	/** An unknown number gets "recall": the app then offers to register it with the same code. */
	private static synchronized String resetByPhone(String request) {
		String name = StubServer.tag(request, "tel").trim();
		Member member = members.get(name);
		if (member == null) {
			return result("recall", "该号码还没有注册，是否用它注册？", "");
		}
		if (!SmsSide.check(name, StubServer.tag(request, "auth_code").trim())) {
			return result("no", "验证码错误", "");
		}
		member.password = StubServer.tag(request, "password");
		return result("yes", "密码修改成功", "");
	}

	private static synchronized String mailPassword(String request) {
		String email = StubServer.tag(request, "userName").trim();
		if (!email.contains("@") || !members.containsKey(email)) {
			return result("no", "该邮箱还没有注册", "");
		}
		return result("yes", "重置密码邮件已经发到您的邮箱中,请查收!", "");
	}

	private static String contact(String request) throws Exception {
		Properties contact = new Properties();
		InputStream in = MemberModes.class.getResourceAsStream("contact.properties");
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs/server/stubserver/contact.properties"));
		}
		try {
			contact.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		for (String key : new String[] { "pic", "name", "website1", "website2", "email", "tel", "fax",
				"address", "longitude", "latitude" }) {
			String value = contact.getProperty(key);
			if (value != null) {
				sb.append('<').append(key).append('>').append(StubServer.escape(value))
						.append("</").append(key).append('>');
			}
		}
		return sb.append("</dns>").toString();
	}

	/**
	 * The comments that others wrote in reply to the member's comments, newest first, each with the
	 * member's comment it answers.
	 */
	private static String replies(String request) {
		String userId = StubServer.tag(request, "userId").trim();
		String name = null;
		synchronized (MemberModes.class) {
			for (Member member : members.values()) {
				if (member.id.equals(userId)) {
					name = member.name;
				}
			}
		}
		List<CommentModes.Comment> all = CommentModes.all();
		Map<String, CommentModes.Comment> mine = new HashMap<String, CommentModes.Comment>();
		for (CommentModes.Comment c : all) {
			if (name != null && name.equals(c.user)) {
				mine.put(c.id, c);
			}
		}
		List<String> items = new ArrayList<String>();
		for (CommentModes.Comment c : all) {
			CommentModes.Comment replied = mine.get(c.replyTo);
			if (replied != null && !name.equals(c.user)) {
				items.add(0, "<reply><user>" + StubServer.escape(c.user) + "</user><time>"
						+ StubServer.escape(c.time) + "</time><comment>" + StubServer.escape(replied.text)
						+ "</comment><content>" + StubServer.escape(c.text) + "</content></reply>");
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>");
		for (String item : items) {
			sb.append(item);
		}
		return sb.append("</dns>").toString();
	}

	private static String result(String result, String msg, String userId) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>");
		sb.append("<result>").append(result).append("</result>");
		sb.append("<msg>").append(StubServer.escape(msg)).append("</msg>");
		if (!userId.equals("")) {
			sb.append("<userId>").append(userId).append("</userId>");
		}
		return sb.append("</dns>").toString();
	}
}
