/*
 * Sends each parser's request XML straight to the stub server with NetTask.post, reads the answer
 * back through the same parser, and checks page numbers, page sizes and page flags. A second test
 * runs a NetTask as an AsyncTask with a request the server cannot answer. It checks what reaches
 * the result callback: the error Vector and the two style numbers given to execute.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteList;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.parse.mainnews.NewNewsParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.vote.NewVoteListParse;

import java.io.Serializable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The paging the lists rest on: pages are counted from 1 ("" and "0" ask for the first), the
 * server's page_flag says which neighbours exist; and a request the server can't answer reaches
 * the caller as a Vector starting with "error".
 */
@RunWith(RobolectricTestRunner.class)
public class PageFlagTest {

	/**
	 * One stub server is started for the whole class, before any test.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * The parser both builds the request and reads the reply, so a single object covers one round
	 * trip.
	 */
	private static Serializable ask(PoolParse parse) throws Exception {
		return parse.parse(NetTask.post(StubServer.BASE + "/dns/main", parse.getSendXML()));
	}

	@Test
	public void pagesCountFromOneAndFlagTheirNeighbours() throws Exception {
		// 25 news of a type, 20 a page
		NewsPage first = (NewsPage) ask(new NewNewsParse("0", "20", "2"));
		assertEquals("1", first.getPage_Num());
		assertEquals("down", first.getPage_Flag());
		assertEquals(20, first.getNewsListItems().size());
		// An empty page number gives the same first item as "0".
		assertEquals(first.getNewsListItems().get(0).id,
				((NewsPage) ask(new NewNewsParse("", "20", "2"))).getNewsListItems().get(0).id);

		// With 25 news at 20 a page, page 2 holds the last 5. It only has a page before it, so its
		// flag is "up".
		NewsPage last = (NewsPage) ask(new NewNewsParse("2", "20", "2"));
		assertEquals("up", last.getPage_Flag());
		assertEquals(5, last.getNewsListItems().size());

		// 24 votes: page 2 of 10 has both neighbours, one page of 100 has none
		assertEquals("up/down", ((VoteList) ask(new NewVoteListParse("2", "10"))).getPage_Flag());
		// All 24 votes fit in one page of 100, so there is no neighbour and the flag is empty.
		VoteList all = (VoteList) ask(new NewVoteListParse("1", "100"));
		assertEquals("", all.getPage_Flag());
		assertEquals(24, all.getVoteItems().size());
	}

	@Test
	public void unansweredRequestGivesError() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the anonymous callback hand its results out to the polling loop
		// below.
		final Vector[] result = new Vector[1];
		final int[][] styles = new int[1][];
		NetTask task = new NetTask();
		task.setBackResultInterface(new NetWorkResultInterface() {
			@Override
			public void backResultInterface(Vector vector, int[] networkStyles) {
				result[0] = vector;
				styles[0] = networkStyles;
			}
		}, new PoolParse() {
			@Override
			public String getSendXML() {
				return "<dns><mode>0.0</mode></dns>";
			}

			@Override
			public Serializable parse(String xml) {
				return new Vector();
			}
		}, activity);
		// The two arguments come back in the callback as the style array, here NETWORK_GET_NEWS
		// and 3.
		task.execute(String.valueOf(NetTask.NETWORK_GET_NEWS), "3");
		// Polls by hand for up to 20 seconds, because Waits is package-private in the parent
		// package and cannot be used from here.
		for (long end = System.currentTimeMillis() + 20000; result[0] == null
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("error", result[0].get(0));
		assertEquals(NetTask.NETWORK_GET_NEWS.intValue(), styles[0][0]);
		assertEquals(3, styles[0][1]);
	}
}
