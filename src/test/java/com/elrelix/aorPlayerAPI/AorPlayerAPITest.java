/*
 * Runs AorPlayerAPI end to end against StationStandIn and the media player that DevicePlayer
 * installs. Each test sets a URL with the kind "STREAM" or "FILE" and may start the player. It
 * then asserts the order of the licence, URL and player events that Heard collects,
 * MyMediaEngine's static state and the bytes the device player received. setUp registers Heard for
 * every event kind, and tearDown stops the player after each test.
 */
package com.elrelix.aorPlayerAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.MyMediaEngine.Player_State;
import com.elrelix.dataengine.MyMediaEngine.Url_State;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AorPlayerAPITest {

	static final String STATION = "http://streams.radio.example" + StationStandIn.STATION_PLS;
	static final String PODCAST = "http://streams.radio.example/podcast/show.mp3";

	/** Records what the library tells its listeners, in order; of the player's own events, only errors. */
	static class Heard implements AorPlayerAPI.StreamUrlStatusListener, AorPlayerAPI.PlayerStatusListener,
			AorPlayerAPI.StreamingApiLicenceListener, AorPlayerAPI.StreamingplayerListener {
		/**
		 * A blocking queue lets callbacks from any thread reach the test thread in the order they
		 * arrive.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<>();

		public void streamUrlErrorListener(String error) { events.add("url error: " + error); }
		public void streamUrlOkListener() { events.add("url ok"); }
		public void PlayerStatusErrorListener(String error) { events.add("player error: " + error); }
		public void PlayerOkListener() { events.add("player ok"); }
		public void StreamApiLicenceError(String error) { events.add("licence error: " + error); }
		public void StreamApiLicenceOk() { events.add("licence ok"); }
		/**
		 * Completion, prepared and buffer events are dropped, so they cannot slip between the
		 * events the tests expect.
		 */
		public void playerCompletedListener() { }
		public void playerPreparedListener() { }
		public void playerBufferUpdate(int percent) { }
		public void playerErrorListener(int what, int extra) { events.add("playing error " + what); }

		String next() throws InterruptedException {
			// Waits up to 20 seconds; "nothing" makes a missing event fail the assertion with a
			// readable value instead of null.
			String event = events.poll(20, TimeUnit.SECONDS);
			return event == null ? "nothing" : event;
		}
	}

	Heard heard = new Heard();
	AorPlayerAPI api;

	@Before
	public void setUp() {
		DevicePlayer.install();
		// Registering heard here routes licence results into the same queue as the URL events.
		AorPlayerAPI.requestArijaAorAPI(heard);
		api = AorPlayerAPI.GetStreamingApi(RuntimeEnvironment.getApplication(), false);
		api.setUrlStatusListener(heard);
		api.setStreaming_Player_Listener(heard);
	}

	@After
	public void tearDown() {
		// Stops the player after every test, whether it passed or failed.
		api.stopStreamingPlayer();
	}

	@Test
	public void anEmptyUrlIsRefused() throws Exception {
		api.setStreamURL("", "STREAM");
		// An empty URL gives the not-found error and leaves the state at NO_URL.
		assertEquals("url error: " + MyMediaEngine.url_error_Notfound, heard.next());
		assertEquals(Url_State.NO_URL, MyMediaEngine.url_state_obj);
	}

	@Test
	public void aUrlOutsideTheEnabledListIsRefusedItsLicence() throws Exception {
		api.setStreamURL("http://streams.radio.example/pls/ir/OTHER-FM.pls", "STREAM");
		// The licence error comes first, then the URL error.
		assertEquals("licence error: " + MyMediaEngine.Licence_Error, heard.next());
		assertEquals("url error: " + MyMediaEngine.url_error_NotWorking, heard.next());
	}

	@Test
	public void aListedUrlThatDoesNotResolveIsNotWorkingAndCannotStart() throws Exception {
		// This station serves no pages, so the listed URL cannot resolve.
		try (StationStandIn station = new StationStandIn(80)) {
			api.setStreamURL(STATION, "STREAM");
			// A separate Heard keeps the start's error apart from the URL events, so each order
			// can be checked on its own.
			Heard starter = new Heard();
			// The player is started before the URL has resolved, which the test expects to be
			// refused as a flow error.
			api.startStreamingPlayer(starter, 0);
			assertEquals("player error: " + MyMediaEngine.playerFlowError, starter.next());
			assertEquals("licence ok", heard.next());
			assertEquals("url error: " + MyMediaEngine.url_error_NotWorking, heard.next());
			assertEquals(Url_State.NOTWORKING, MyMediaEngine.url_state_obj);
		}
	}

	@Test
	public void aListedStationPlaysThroughTheLocalProxyWithoutItsMetadata() throws Exception {
		// The playlist points at /stream, which sends ICY audio with a title after each 1000 audio
		// bytes.
		try (StationStandIn station = new StationStandIn(80)
				.page(StationStandIn.STATION_PLS, "audio/x-scpls", StationStandIn.pls("http://streams.radio.example/stream"))
				.icy("/stream", 1000, "One~First", "Two~Second")) {
			api.setStreamURL(STATION, "STREAM");
			assertEquals("licence ok", heard.next());
			assertEquals("url ok", heard.next());
			assertEquals(Url_State.SHOUTCAST, MyMediaEngine.url_state_obj);

			api.startStreamingPlayer(heard, 0);
			assertEquals("player ok", heard.next());
			assertTrue(DevicePlayer.sources.get(0).matches("http://127\\.0\\.0\\.1:\\d+/a2songdummy"));
			// 2500 bytes reach past the titles at 1000 and 2000, so both have been cut out before
			// the bytes are compared.
			assertTrue(DevicePlayer.playUntil(() -> DevicePlayer.heard(0).length >= 2500));
			byte[] audio = new byte[2500];
			for (int i = 0; i < audio.length; i++) {
				audio[i] = StationStandIn.audioByte(i);
			}
			// Each byte must match StationStandIn.audioByte at its position, so no title bytes
			// reached the player.
			assertArrayEquals(audio, Arrays.copyOf(DevicePlayer.heard(0), audio.length));
			assertEquals(Arrays.asList("'One~First'", "'Two~Second'"), MyMediaEngine.obj_myMetadata.metaData.subList(0, 2));
			assertEquals(Arrays.asList(1000, 2000), MyMediaEngine.obj_myMetadata.bufferLoc.subList(0, 2));
		}
	}

	/** Resolves the station and starts its player, as the app does once the URL is ok. */
	void startTheStation() throws InterruptedException {
		api.setStreamURL(STATION, "STREAM");
		assertEquals("licence ok", heard.next());
		assertEquals("url ok", heard.next());
		api.startStreamingPlayer(heard, 0);
	}

	@Test
	public void aPlayerErrorReleasesThePlayerAndIsReported() throws Exception {
		try (StationStandIn station = StationStandIn.station()) {
			startTheStation();
			assertEquals("player ok", heard.next());
			assertTrue(DevicePlayer.playUntil(() -> MyMediaEngine.player_state_obj == Player_State.PLAYING));

			// as on a device, a player in the error state may be reset or released, not stopped
			ShadowMediaPlayer device = DevicePlayer.player();
			// With ASSERT, a call that the player's current state does not allow fails the test
			// instead of being ignored.
			device.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
			assertEquals("playing error " + MediaPlayer.MEDIA_ERROR_SERVER_DIED, heard.next());
			// END is the released state.
			assertEquals(ShadowMediaPlayer.State.END, device.getState());
		}
	}

	@Test
	public void aPlayerWhoseListenersWentWhilePreparingIsReleasedOncePrepared() throws Exception {
		try (StationStandIn station = StationStandIn.station()) {
			startTheStation();
			// The player is still preparing when its listeners are removed.
			assertEquals(ShadowMediaPlayer.State.PREPARING, DevicePlayer.player().getState());

			api.RemoveListeners();
			// Running the main looper lets preparation complete, after which the player is
			// expected to be released.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ShadowMediaPlayer.State.END, DevicePlayer.player().getState());
		}
	}

	@Test
	public void aPodcastThePlayerCannotOpenIsReportedAndCannotSeek() throws Exception {
		try (StationStandIn station = new StationStandIn(80).file("/podcast/show.ogg", new byte[1000])) {
			// the device refuses the empty path that a link neither .mp3 nor .mp4 leaves
			ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no source"));
			api.setStreamURL("http://streams.radio.example/podcast/show.ogg", "FILE");
			assertEquals("url ok", heard.next());
			api.startStreamingPlayer(heard, 0);
			// The playing error arrives before player ok.
			assertEquals("playing error " + MediaPlayer.MEDIA_ERROR_UNKNOWN, heard.next());
			assertEquals("player ok", heard.next());
			assertTrue(MyMediaEngine.player_state_obj != Player_State.PREPARING);
			// Seeking is refused after the failed open.
			assertFalse(api.seekMp3PlayerToPos(500));
		}
	}

	@Test
	public void aPodcastIsProxiedFromAByteOffsetAndSeeksByBytes() throws Exception {
		byte[] file = new byte[150_000];
		for (int i = 0; i < file.length; i++) {
			// i * 31 alone repeats every 256 bytes; adding i / 256 shifts each 256-byte block by
			// one from its neighbour, so bytes copied from the wrong offset would not match.
			file[i] = (byte) (i * 31 + i / 256);
		}
		try (StationStandIn station = new StationStandIn(80).file("/podcast/show.mp3", file)) {
			api.setStreamURL(PODCAST, "FILE");
			assertEquals("url ok", heard.next());
			assertEquals(Url_State.PODCAST, MyMediaEngine.url_state_obj);

			api.setPreeSeekTime(5000);
			// Starting at byte 100,000 of 150,000 leaves 50,000 bytes for the player.
			api.startStreamingPlayer(heard, 100_000);
			assertEquals("player ok", heard.next());
			// The total size is the whole file, not just the part after the offset.
			assertEquals(file.length, api.get_StreamTotalSize());
			assertTrue(DevicePlayer.playUntil(() -> DevicePlayer.heard(0).length == 50_000));
			assertArrayEquals(Arrays.copyOfRange(file, 100_000, file.length), DevicePlayer.heard(0));
			assertTrue(DevicePlayer.playUntil(() -> api.get_PlayercurrenPosition() >= 5000));

			// Seeking to byte 120,000 opens a second source, which gets the last 150,000 - 120,000
			// = 30,000 bytes.
			assertTrue(api.seekMp3PlayerToPos(120_000));
			assertTrue(DevicePlayer.playUntil(() -> DevicePlayer.sources.size() == 2 && DevicePlayer.heard(1).length == 30_000));
			assertArrayEquals(Arrays.copyOfRange(file, 120_000, file.length), DevicePlayer.heard(1));
		}
	}

	@Test
	public void aStreamOrFileAnsweringWithAnErrorGetsNoProxy() throws Exception {
		StationStandIn.Answer notFound = (header, out) -> out.write(StationStandIn.ascii("HTTP/1.0 404 Not Found\r\n\r\n"));
		try (StationStandIn station = StationStandIn.station().file("/podcast/show.mp3", new byte[1000])) {
			api.setStreamURL(STATION, "STREAM");
			assertEquals("licence ok", heard.next());
			assertEquals("url ok", heard.next());
			// the stream goes away between the probe and the proxy's connection
			station.answer("/stream", notFound);
			api.startStreamingPlayer(heard, 0);
			// Player ok is still reported, although no proxy source is opened, as the empty
			// sources list at the end shows.
			assertEquals("player ok", heard.next());

			api.setStreamURL(PODCAST, "FILE");
			assertEquals("url ok", heard.next());
			// The podcast file now answers 404 as well.
			station.answer("/podcast/show.mp3", notFound);
			api.startStreamingPlayer(heard, 0);
			assertEquals("player ok", heard.next());
			// Neither start reached the device player.
			assertEquals("[]", DevicePlayer.sources.toString());
		}
	}

	@Test
	public void aFileThatStopsAnsweringGetsNoProxy() throws Exception {
		// The station is not in try-with-resources, because the test closes it itself between
		// resolving the URL and starting the player.
		StationStandIn station = new StationStandIn(80).file("/podcast/show.mp3", new byte[1000]);
		api.setStreamURL(PODCAST, "FILE");
		assertEquals("url ok", heard.next());
		station.close();

		// The file's server is gone, yet player ok is still reported.
		api.startStreamingPlayer(heard, 0);
		assertEquals("player ok", heard.next());
		assertEquals("[]", DevicePlayer.sources.toString());
		// The player must not be left preparing.
		assertTrue(MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.PREPARING);
	}
}
