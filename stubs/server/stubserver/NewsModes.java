/*
 * register calls load first, and load fills every static list and map from content.properties
 * once. Later calls return early because content is already set. The mode handlers then filter
 * those lists, cut out one page with page, perPage and slice, and close with paging. The GET pages
 * build HTML for the same items by id. Comment lists merge the comments made here with those that
 * CommentModes.all returns. Vote tallies and the version can change after load, so they are read
 * and written under the class lock.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's content server: channel order (mode 1.1), news (3.1), magazines (4.1),
 * votes (5.1), albums (6.1) and the photos of an album by id (6.2), comments (31.1 best, 32.1 most
 * commented), the update check (7.1) and the server addresses (8.1); and the GET pages the items
 * link to: /news/, /magazine/, /comment/ and /vote/ HTML pages, /img!img&lt;key&gt; images (a
 * solid-colour PNG made per key) and the /update/ download page.
 * Content comes from content.properties (templates, numbered items are made here).
 * Lists are paged by page_num (1-based; "" or "0" is the first page) and count; page_flag is
 * "down" on the first of several pages, "up/down" in the middle, "up" on the last, "" when all fit
 * on one page (albums: "down" whenever a later page exists, as AlbumListParser reads it).
 */
public class NewsModes {

	static final class Item {
		String id, type, title, content;
	}

	static final class Album {
		String id, name;
		List<String> photoIds = new ArrayList<String>();
	}

	static final class Comment {
		String id, newsId, user, text;
	}

	private static Properties content;
	private static String version;
	private static Map<String, String> sections, newsTypes, magazineTypes;
	private static final List<Item> news = new ArrayList<Item>();
	private static final List<Item> magazines = new ArrayList<Item>();
	private static final List<Album> albums = new ArrayList<Album>();
	private static final Map<String, String> photoNames = new HashMap<String, String>();
	private static final List<Comment> comments = new ArrayList<Comment>();
	private static final List<Item> votes = new ArrayList<Item>();
	private static String[] voteOptions;
	/** vote id to the tally of each option */
	private static final Map<String, int[]> tallies = new HashMap<String, int[]>();

	static void register(StubServer server) throws IOException {
		load();
		server.mode("1.1", request -> sections());
		server.mode("3.1", request -> typedList(request, news, newsTypes, "news"));
		server.mode("4.1", request -> typedList(request, magazines, magazineTypes, "magazine"));
		server.mode("5.1", NewsModes::voteList);
		server.mode("6.1", NewsModes::albumList);
		server.mode("6.2", NewsModes::photos);
		server.mode("31.1", NewsModes::bestComments);
		server.mode("32.1", NewsModes::mostCommented);
		server.mode("7.1", NewsModes::update);
		server.mode("8.1", request -> "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>"
				+ "<app_url>" + StubServer.BASE + "</app_url>"
				+ "<member_url>" + StubServer.BASE + "</member_url>"
				+ "<message_url>" + StubServer.BASE + "/dns/message</message_url></dns>");
		server.page("/news/", (exchange, path, query) -> itemPage(exchange, news, query));
		server.page("/magazine/", (exchange, path, query) -> itemPage(exchange, magazines, query));
		server.page("/comment/", NewsModes::commentPage);
		server.page("/vote/", NewsModes::votePage);
		server.page("/img!img", NewsModes::image);
		server.page("/update/", (exchange, path, query) -> html(exchange, "新版本",
				"<h3>新版本 " + StubServer.escape(version) + "</h3><p>点击下载安装新版本客户端。</p>"));
	}

	/** Sets the client version the server offers (content.properties gives the first one). */
	public static synchronized void setVersion(String newVersion) {
		version = newVersion;
	}

	// ---------------------------------------------------------------- content

	private static synchronized void load() throws IOException {
		if (content != null) {
			return;
		}
		content = new Properties();
		InputStream in = NewsModes.class.getResourceAsStream("content.properties");
		if (in == null) {
			in = new FileInputStream("stubs/server/stubserver/content.properties");
		}
		try {
			content.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		version = content.getProperty("update.version");
		sections = pairs("sections");
		newsTypes = pairs("news.types");
		magazineTypes = pairs("magazine.types");
		makeTyped(news, newsTypes, "news", 1000);
		makeTyped(magazines, magazineTypes, "magazine", 1000);

		String[] photoCounts = content.getProperty("album.photos").split(",");
		for (int n = 1; n <= count("album.count"); n++) {
			Album album = new Album();
			album.id = String.valueOf(n);
			album.name = text("album.name", n, null);
			for (int k = 1; k <= Integer.parseInt(photoCounts[(n - 1) % photoCounts.length].trim()); k++) {
				String photoId = String.valueOf(n * 100 + k);
				album.photoIds.add(photoId);
				photoNames.put(photoId, album.name + " " + text("photo.name", k, null));
			}
			albums.add(album);
		}

		// the commented news alternate between the types: 1st of each type, 2nd of each type...
		List<Item> byRank = new ArrayList<Item>(news);
		byRank.sort((a, b) -> Integer.compare(Integer.parseInt(a.id) % 1000, Integer.parseInt(b.id) % 1000));
		String[] perNews = content.getProperty("comment.per_news").split(",");
		String[] users = content.getProperty("comment.users").split(",");
		int c = 0;
		for (int j = 0; j < count("comment.news") && j < byRank.size(); j++) {
			for (int k = 0; k < Integer.parseInt(perNews[j % perNews.length].trim()); k++) {
				c++;
				Comment comment = new Comment();
				comment.id = "c" + c;
				comment.newsId = byRank.get(j).id;
				comment.user = users[c % users.length];
				comment.text = text("comment.text", c, null);
				comments.add(comment);
			}
		}

		voteOptions = content.getProperty("vote.options").split(",");
		for (int n = 1; n <= count("vote.count"); n++) {
			Item vote = new Item();
			vote.id = String.valueOf(n);
			vote.title = text("vote.name", n, null);
			votes.add(vote);
			int[] tally = new int[voteOptions.length];
			for (int o = 0; o < tally.length; o++) {
				tally[o] = (n * 37 + o * 11) % 50;
			}
			tallies.put(vote.id, tally);
		}
	}

	/** Items 1..count of every type; the id is type * idBase + n. */
	private static void makeTyped(List<Item> items, Map<String, String> types, String key, int idBase) {
		for (Map.Entry<String, String> type : types.entrySet()) {
			for (int n = 1; n <= count(key + ".count"); n++) {
				Item item = new Item();
				item.id = String.valueOf(Integer.parseInt(type.getKey()) * idBase + n);
				item.type = type.getKey();
				item.title = text(key + ".title", n, type.getValue());
				item.content = text(key + ".content", n, type.getValue());
				items.add(item);
			}
		}
	}

	private static int count(String key) {
		return Integer.parseInt(content.getProperty(key).trim());
	}

	/** Template number ((n - 1) mod templates) + 1 of key, filled in. */
	private static String text(String key, int n, String typeName) {
		int templates = 0;
		while (content.getProperty(key + "." + (templates + 1)) != null) {
			templates++;
		}
		String template = content.getProperty(key + "." + ((n - 1) % templates + 1));
		return template.replace("{n}", String.valueOf(n)).replace("{type}", typeName == null ? "" : typeName);
	}

	/** "id:name,id:name" in order. */
	private static Map<String, String> pairs(String key) {
		Map<String, String> result = new java.util.LinkedHashMap<String, String>();
		for (String pair : content.getProperty(key).split(",")) {
			String[] parts = pair.split(":", 2);
			result.put(parts[0].trim(), parts[1].trim());
		}
		return result;
	}

	// ---------------------------------------------------------------- paging

	/** The page asked for: "", "0" or no number is the first page. */
	static int page(String request) {
		try {
			return Math.max(1, Integer.parseInt(StubServer.tag(request, "page_num").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Items per page asked for, 20 when not given. */
	static int perPage(String request) {
		try {
			return Math.max(1, Integer.parseInt(StubServer.tag(request, "count").trim()));
		} catch (NumberFormatException e) {
			return 20;
		}
	}

	/** "up" when an earlier page exists, "down" when a later one does, "up/down" for both. */
	static String pageFlag(int page, int perPage, int total) {
		boolean up = page > 1;
		boolean down = page * perPage < total;
		return up && down ? "up/down" : down ? "down" : up ? "up" : "";
	}

	private static <T> List<T> slice(List<T> all, int page, int perPage) {
		int from = Math.min(all.size(), (page - 1) * perPage);
		return all.subList(from, Math.min(all.size(), from + perPage));
	}

	private static String paging(int page, int perPage, int total) {
		return "<page_num>" + page + "</page_num><page_flag>" + pageFlag(page, perPage, total) + "</page_flag>";
	}

	// ---------------------------------------------------------------- modes

	private static String sections() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>");
		for (Map.Entry<String, String> section : sections.entrySet()) {
			xml.append("<section><section_id>").append(section.getKey()).append("</section_id><section_name>")
					.append(StubServer.escape(section.getValue())).append("</section_name></section>");
		}
		return xml.append("</dns>").toString();
	}

	/** News (with the type's first item as headline) or magazines of one type; "" is the first type. */
	private static String typedList(String request, List<Item> all, Map<String, String> types, String kind) {
		String typeId = StubServer.tag(request, "type_id").trim();
		if (!types.containsKey(typeId)) {
			typeId = types.keySet().iterator().next();
		}
		List<Item> ofType = new ArrayList<Item>();
		for (Item item : all) {
			if (item.type.equals(typeId)) {
				ofType.add(item);
			}
		}
		int page = page(request);
		int perPage = perPage(request);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><type_list>");
		for (Map.Entry<String, String> type : types.entrySet()) {
			xml.append("<type><id>").append(type.getKey()).append("</id><name>")
					.append(StubServer.escape(type.getValue())).append("</name></type>");
		}
		xml.append("</type_list><type_id>").append(typeId).append("</type_id>");
		if ("news".equals(kind) && !ofType.isEmpty()) {
			xml.append("<headline>").append(itemFields(ofType.get(0), kind)).append("</headline>");
		}
		xml.append("<").append(kind).append("_list>");
		for (Item item : slice(ofType, page, perPage)) {
			xml.append("<").append(kind).append(">").append(itemFields(item, kind)).append("</").append(kind).append(">");
		}
		xml.append("</").append(kind).append("_list>");
		return xml.append(paging(page, perPage, ofType.size())).append("</dns>").toString();
	}

	private static String itemFields(Item item, String kind) {
		String fields = "<id>" + item.id + "</id><title>" + StubServer.escape(item.title) + "</title>"
				+ "<content>" + StubServer.escape(item.content) + "</content>"
				+ "<img_url>" + imageUrl(kind.charAt(0) + item.id) + "</img_url>"
				+ "<url>" + StubServer.BASE + "/" + kind + "/detail?id=" + item.id + "</url>";
		if ("news".equals(kind)) {
			fields += "<comment_url>" + StubServer.BASE + "/comment/detail?id=" + item.id + "</comment_url>";
		}
		return fields;
	}

	/** An image URL of the form the detail screens read a save name from ("!img" ... "?id="). */
	static String imageUrl(String key) {
		return StubServer.BASE + "/img!img" + key + "?id=" + key;
	}

	private static String voteList(String request) {
		int page = page(request);
		int perPage = perPage(request);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><vote_list>");
		for (Item vote : slice(votes, page, perPage)) {
			xml.append("<vote><name>").append(StubServer.escape(vote.title)).append("</name><count>")
					.append(voters(vote.id)).append("</count><url>").append(StubServer.BASE)
					.append("/vote/detail?id=").append(vote.id).append("</url></vote>");
		}
		return xml.append("</vote_list>").append(paging(page, perPage, votes.size())).append("</dns>").toString();
	}

	private static synchronized int voters(String voteId) {
		int sum = 0;
		for (int n : tallies.get(voteId)) {
			sum += n;
		}
		return sum;
	}

	/** In the form parser.AlbumListParser reads. */
	private static String albumList(String request) {
		int page = page(request);
		int perPage = perPage(request);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><album_list>");
		for (Album album : slice(albums, page, perPage)) {
			xml.append("<album><id>").append(album.id).append("</id><name>").append(StubServer.escape(album.name))
					.append("</name><count>").append(album.photoIds.size()).append("</count><pic_path>")
					.append(StubServer.escape(imageUrl("a" + album.id))).append("</pic_path><photo_id_list>");
			for (String photoId : album.photoIds) {
				xml.append("<photo_id>").append(photoId).append("</photo_id>");
			}
			xml.append("</photo_id_list></album>");
		}
		// AlbumListParser takes only "down" as "more pages", so a middle page says "down" here
		String flag = page * perPage < albums.size() ? "down" : pageFlag(page, perPage, albums.size());
		return xml.append("</album_list><page_num>").append(page).append("</page_num><page_flag>").append(flag)
				.append("</page_flag></dns>").toString();
	}

	/** The photos named in photo_id_list, in that order; unknown ids are left out. */
	private static String photos(String request) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><photo_list>");
		String list = StubServer.tag(request, "photo_id_list");
		for (String part : list.split("</photo_id>")) {
			String id = part.replace("<photo_id>", "").trim();
			if (photoNames.containsKey(id)) {
				xml.append("<photo><id>").append(id).append("</id><name>").append(StubServer.escape(photoNames.get(id)))
						.append("</name><pic_path>").append(StubServer.escape(imageUrl("p" + id)))
						.append("</pic_path></photo>");
			}
		}
		return xml.append("</photo_list></dns>").toString();
	}

	/** 31.1: the comments, newest first (those sent through CommentModes before the stored ones). */
	private static String bestComments(String request) {
		List<String[]> all = new ArrayList<String[]>();
		List<CommentModes.Comment> sent = CommentModes.all();
		for (int i = sent.size() - 1; i >= 0; i--) {
			CommentModes.Comment c = sent.get(i);
			Item item = find(news, c.itemId);
			if (item != null) {
				all.add(new String[] { item.id, item.title, c.text, c.user });
			}
		}
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			all.add(new String[] { c.newsId, find(news, c.newsId).title, c.text, c.user });
		}
		return commentList(request, "31.1", all);
	}

	/** 32.1: the news with the most comments first, with their number of comments. */
	private static String mostCommented(String request) {
		final Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Comment c : comments) {
			counts.merge(c.newsId, 1, Integer::sum);
		}
		for (CommentModes.Comment c : CommentModes.all()) {
			if (find(news, c.itemId) != null) {
				counts.merge(c.itemId, 1, Integer::sum);
			}
		}
		List<Item> ranked = new ArrayList<Item>();
		for (Item item : news) {
			if (counts.containsKey(item.id)) {
				ranked.add(item);
			}
		}
		// stable: equal counts keep the news order
		Collections.sort(ranked, (a, b) -> counts.get(b.id) - counts.get(a.id));
		List<String[]> all = new ArrayList<String[]>();
		for (Item item : ranked) {
			all.add(new String[] { item.id, item.title, "", "", String.valueOf(counts.get(item.id)) });
		}
		return commentList(request, "32.1", all);
	}

	/** rows: news id, news title, comment text, user[, count] */
	private static String commentList(String request, String mode, List<String[]> rows) {
		int page = page(request);
		int perPage = perPage(request);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><mode>" + mode
				+ "</mode><comment_list>");
		for (String[] row : slice(rows, page, perPage)) {
			xml.append("<comment><id>").append(row[0]).append("</id><title>").append(StubServer.escape(row[1]))
					.append("</title><content>").append(StubServer.escape(row[2])).append("</content><user_name>")
					.append(StubServer.escape(row[3])).append("</user_name><count>")
					.append(row.length > 4 ? row[4] : "").append("</count><url>").append(StubServer.BASE)
					.append("/comment/detail?id=").append(row[0]).append("</url></comment>");
		}
		return xml.append("</comment_list>").append(paging(page, perPage, rows.size())).append("</dns>").toString();
	}

	/** 7.1: "yes" with the download page when the server's version is newer than the one sent. */
	private static String update(String request) {
		String server;
		synchronized (NewsModes.class) {
			server = version;
		}
		boolean newer = compareVersions(server, StubServer.tag(request, "version")) > 0;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><update>" + (newer ? "yes" : "no") + "</update>"
				+ "<version>" + StubServer.escape(server) + "</version><url>"
				+ (newer ? StubServer.BASE + "/update/download?version=" + server : "") + "</url></dns>";
	}

	/** Compares dotted versions part by part as numbers; a part that is not a number counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = number(pa, i) - number(pb, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Item find(List<Item> items, String id) {
		for (Item item : items) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- pages

	/** A news or magazine article: title, image (tap: showImg), text (tap: fullScreen). */
	private static void itemPage(HttpExchange exchange, List<Item> items, Map<String, String> query) throws IOException {
		Item item = find(items, query.get("id"));
		if (item == null) {
			StubServer.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String image = imageUrl((items == news ? "n" : "m") + item.id);
		html(exchange, item.title, "<div style=\"font-size:" + fontSize(query) + "\">"
				+ "<h3>" + StubServer.escape(item.title) + "</h3>"
				+ "<img src=\"" + image + "\" width=\"100%\" onclick=\"window.showImg.clickMethod('" + image + "')\"/>"
				+ "<p onclick=\"window.fullScreen.clickMethod()\">" + StubServer.escape(item.content) + "</p></div>");
	}

	/** The comments on a news item (stored and sent ones); tapping 回复 picks the reply target. */
	private static void commentPage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		Item item = find(news, query.get("id"));
		if (item == null) {
			StubServer.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder body = new StringBuilder("<div style=\"font-size:" + fontSize(query) + "\"><h3>"
				+ StubServer.escape(item.title) + "</h3><ul>");
		for (Comment c : comments) {
			if (c.newsId.equals(item.id)) {
				commentRow(body, c.id, c.user, c.text, "");
			}
		}
		for (CommentModes.Comment c : CommentModes.all()) {
			if (item.id.equals(c.itemId)) {
				commentRow(body, c.id, c.user, c.text, c.replyTo);
			}
		}
		html(exchange, item.title, body.append("</ul></div>").toString());
	}

	private static void commentRow(StringBuilder body, String id, String user, String text, String replyTo) {
		body.append("<li id=\"").append(StubServer.escape(id)).append("\"><b>").append(StubServer.escape(user))
				.append("</b>");
		if (replyTo != null && !replyTo.isEmpty()) {
			body.append(" 回复 ").append(StubServer.escape(replyTo));
		}
		body.append("：").append(StubServer.escape(text)).append(" <a href=\"javascript:window.comment.clickMethod('")
				.append(StubServer.escape(id)).append("')\">回复</a></li>");
	}

	/** A vote: the options with their tallies; choice=k (a link) counts a vote for option k. */
	private static void votePage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		Item vote = find(votes, query.get("id"));
		if (vote == null) {
			StubServer.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder body = new StringBuilder("<h3>" + StubServer.escape(vote.title) + "</h3><ul>");
		synchronized (NewsModes.class) {
			int[] tally = tallies.get(vote.id);
			String choice = query.get("choice");
			if (choice != null && choice.matches("\\d+") && Integer.parseInt(choice) < tally.length) {
				tally[Integer.parseInt(choice)]++;
				body.append("<p>投票成功</p>");
			}
			for (int o = 0; o < voteOptions.length; o++) {
				body.append("<li><a href=\"/vote/detail?id=").append(vote.id).append("&choice=").append(o).append("\">")
						.append(StubServer.escape(voteOptions[o])).append("</a> ").append(tally[o]).append("</li>");
			}
		}
		html(exchange, vote.title, body.append("</ul>").toString());
	}

	/** A 160x120 PNG in one colour chosen by the key after "/img!img". */
	private static void image(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String key = path.substring(path.indexOf("!img") + 4);
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		// the hash is spread so that neighbouring keys (n1001, n1002) get clearly different hues
		int rgb = Color.HSBtoRGB(((key.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.5f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		StubServer.reply(exchange, 200, "image/png", png.toByteArray());
	}

	/** The app's fontsize parameter (small, m or big) as a CSS size (16px when not given). */
	private static String fontSize(Map<String, String> query) {
		String size = query.get("fontsize");
		return "small".equals(size) ? "13px" : "big".equals(size) ? "20px" : "16px";
	}

	private static void html(HttpExchange exchange, String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + StubServer.escape(title)
				+ "</title></head><body>" + body + "</body></html>";
		StubServer.reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
