/*
 * Tests the probe that turns a link into a playable stream URL, against a local server on port 80
 * that serves an ICY stream at /live. Each test registers pages, redirects or custom answers on
 * that server, then calls resolve and checks the URL it returns, or null when nothing plays. The
 * probe's input and several of its outputs, such as stream type, station name and bitrate, pass
 * through static fields of MyMediaEngine, so values from one resolve stay visible to the next.
 */
package com.elrelix.probeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrelix.dataengine.MyMediaEngine;
import com.ellafen.wpor.host.StationStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MediaTypeProbeTest {

	static final String HOST = "http://streams.radio.example";
	static final String LIVE = HOST + "/live";

	StationStandIn server;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, closed in tearDown, keeps pages registered by one test from
		// answering in another.
		server = new StationStandIn(80).icy("/live", 1000);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** The URL the probe finds playable behind a podcast-style link. */
	static String resolve(String link) {
		// The probe takes its input from this static field, not from a parameter, so the field
		// must be set before get_Url_Woking runs.
		MyMediaEngine.ChannelpodcastLink = link;
		Process_Get_Working_URL processor = Process_Get_Working_URL.GetProcessor_url();
		processor.set_Url_Value(-1, "FILE");
		return processor.get_Url_Woking();
	}

	@Test
	public void aPlsGivesItsFirstLinkThatAnswers() {
		// Nothing is registered at /gone, so the first entry fails and the probe has to move on to
		// LIVE.
		server.page("/list.pls", "audio/x-scpls", StationStandIn.pls(HOST + "/gone", LIVE));
		assertEquals(LIVE, resolve(HOST + "/list.pls"));
		assertEquals("MP3", MyMediaEngine.Channel_Stream_Type);
	}

	@Test
	public void plainAndExtendedM3uGiveTheirLinks() {
		// The plain list has a comment line, a blank line and CRLF endings, which the parser must
		// skip over.
		server.page("/plain.m3u", "audio/x-mpegurl", "# WPOR\r\n\r\n" + LIVE + "\r\n");
		server.page("/extended.m3u", "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,WPOR 101.9\n" + LIVE + "\n");
		assertEquals(LIVE, resolve(HOST + "/plain.m3u"));
		assertEquals(LIVE, resolve(HOST + "/extended.m3u"));
	}

	@Test
	public void redirectsAreFollowed() {
		server.redirect("/go", LIVE);
		assertEquals(LIVE, resolve(HOST + "/go"));
		// a playlist entry that redirects gives the stream it leads to
		server.page("/list.pls", "audio/x-scpls", StationStandIn.pls(HOST + "/go"));
		assertEquals(LIVE, resolve(HOST + "/list.pls"));
	}

	@Test
	public void aPlaylistServedFromAPlainLinkIsRead() {
		server.page("/listen", "audio/x-scpls", StationStandIn.pls(LIVE));
		assertEquals(LIVE, resolve(HOST + "/listen"));
	}

	@Test
	public void aRedirectCycleEnds() {
		// /loop redirects to itself, so following redirects must stop on its own, and null shows
		// that nothing was found.
		server.redirect("/loop", HOST + "/loop");
		server.page("/list.pls", "audio/x-scpls", StationStandIn.pls(HOST + "/loop"));
		assertNull(resolve(HOST + "/list.pls"));
	}

	@Test(timeout = 60_000)
	public void aServerThatSendsNoHeaderIsNotWaitedForForever() {
		// The handler never answers within the 60 s test timeout, so the probe has to give up by
		// itself.
		server.answer("/stalls", (header, out) -> Thread.sleep(120_000));
		assertNull(resolve(HOST + "/stalls"));
	}

	@Test
	public void aPlaylistLinkWithoutAHostIsPassedOver() {
		// "live" has no scheme or host, so it is skipped and the second entry is used.
		server.page("/list.pls", "audio/x-scpls", StationStandIn.pls("live", LIVE));
		assertEquals(LIVE, resolve(HOST + "/list.pls"));
	}

	@Test
	public void aStationThatNamesNothingIsNotGivenTheLastOnesName() {
		assertEquals(LIVE, resolve(LIVE));
		assertEquals("WPOR 101.9", MyMediaEngine.browser_URL_Name);
		// /bare answers as audio/mpeg with an empty body and gives no station name.
		server.page("/bare", "audio/mpeg", "");
		assertEquals(HOST + "/bare", resolve(HOST + "/bare"));
		// The name falls back to the URL's host and the bitrate to the default instead of keeping
		// the earlier station's values.
		assertEquals("streams.radio.example", MyMediaEngine.browser_URL_Name);
		assertEquals(MyMediaEngine.default_Bitrate, MyMediaEngine.browser_URL_Brate);
	}

	@Test
	public void aPlaylistWhoseLinksDoNotAnswerGivesNothing() {
		server.page("/list.pls", "audio/x-scpls", StationStandIn.pls(HOST + "/gone", "http://127.0.0.1:9/off"));
		assertNull(resolve(HOST + "/list.pls"));
	}
}
