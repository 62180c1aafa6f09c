package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the comment side of the app's server: mode 33.1 (what SendCommentParse posts:
 * item_id, reply_id, content, user_name) stores the comment under its item and the comment it
 * replies to, and answers result "yes", or "no" with a msg. The comments sent are kept in memory,
 * in the order sent; NewsModes lists them on the item's comment page and in the comment lists,
 * MemberModes in the replied member's replies.
 */
public class CommentModes {

	public static final class Comment {
		public String id, itemId, replyTo /* comment id or "" */, user, text, time;
	}

	private static final List<Comment> comments = new ArrayList<Comment>();

	static void register(StubServer server) {
		server.mode("33.1", CommentModes::send);
	}

	/** The comments sent so far, in the order sent (a copy). */
	public static synchronized List<Comment> all() {
		return new ArrayList<Comment>(comments);
	}

	private static synchronized String send(String request) {
		Comment comment = new Comment();
		comment.itemId = StubServer.tag(request, "item_id").trim();
		comment.replyTo = StubServer.tag(request, "reply_id").trim();
		comment.user = StubServer.tag(request, "user_name").trim();
		comment.text = StubServer.tag(request, "content").trim();
		if (comment.text.isEmpty()) {
			return result("no", "评论内容不能为空");
		}
		comment.id = "s" + (comments.size() + 1);
		comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		comments.add(comment);
		return result("yes", "");
	}

	private static String result(String result, String msg) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><result>" + result + "</result><msg>"
				+ StubServer.escape(msg) + "</msg></dns>";
	}
}
