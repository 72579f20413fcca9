/*
 * Does the device's part that Robolectric's MediaPlayer leaves out: when the app gives a player an
 * http data source (the library's local proxy), it reads that source as the device's player would,
 * from when it is set until the stream ends or that player is stopped or released.
 */
package com.ellafen.wpor.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public final class DevicePlayer {

	/** The data sources the app has given its players, in order. */
	public static final List<String> sources = new CopyOnWriteArrayList<>();
	/**
	 * Parallel to sources: entry i holds the bytes read from source i; a source that is not http
	 * gets an empty buffer.
	 */
	private static final List<ByteArrayOutputStream> heard = new CopyOnWriteArrayList<>();
	/**
	 * The provider runs after the player was created, so the last shadow created is taken as the
	 * one whose source is being set. Volatile because reader threads and the test thread read it.
	 */
	private static volatile ShadowMediaPlayer created;

	/** Handles the players created from now on; each plays for up to an hour. */
	public static void install() {
		// Cleared so indexes start at 0 for each run.
		sources.clear();
		heard.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created = shadow);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String url = urlOf(source);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (url.startsWith("http://")) {
				// Connects and reads the answer's header before the provider returns, so setting
				// the source returns only once the proxy has answered.
				listen(url, created, bytes);
			}
			heard.add(bytes);
			sources.add(url);
			// A duration of 3,600,000 ms, one hour, and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(3_600_000, 0);
		});
	}

	/** The device's side of the player the app created last. */
	public static ShadowMediaPlayer player() {
		return created;
	}

	/** The bytes read so far from the source set at that index. */
	public static byte[] heard(int source) {
		ByteArrayOutputStream bytes = heard.get(source);
		// Same lock as the reader thread, so a copy never holds half of a chunk.
		synchronized (bytes) {
			return bytes.toByteArray();
		}
	}

	/**
	 * Lets the app's main thread and clock run, 100 ms of app time for each 20 ms of real time,
	 * until done holds or 20 s pass; returns whether done holds.
	 */
	public static boolean playUntil(BooleanSupplier done) throws InterruptedException {
		// Capped at 20 s of real time whatever done says.
		long end = System.currentTimeMillis() + 20_000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The sleep gives the proxy and reader threads real time to move bytes between steps
			// of the clock.
			Thread.sleep(20);
		}
		return true;
	}

	private static void listen(String url, ShadowMediaPlayer player, ByteArrayOutputStream bytes) {
		try {
			URI uri = new URI(url);
			// The source URL must name its port; getPort gives -1 otherwise and the connect fails.
			Socket socket = new Socket(uri.getHost(), uri.getPort());
			socket.getOutputStream().write(StationStandIn.ascii("GET " + uri.getPath() + " HTTP/1.0\r\n\r\n"));
			InputStream in = socket.getInputStream();
			// the player is connected once the answer's header, up to its empty line, is in
			for (int c, lineLength = 0; (c = in.read()) != -1; ) {
				if (c == '\n') {
					if (lineLength == 0) {
						break;
					}
					lineLength = 0;
				} else if (c != '\r') {
					lineLength++;
				}
			}
			// A 200 ms timeout lets the loop look at the player's state even while no bytes
			// arrive.
			socket.setSoTimeout(200);
			StationStandIn.daemon(() -> {
				// The socket is closed when the loop ends, which ends the proxy's copy on its next
				// write.
				try (Socket s = socket) {
					byte[] buf = new byte[4096];
					while (!EnumSet.of(State.END, State.STOPPED, State.ERROR).contains(player.getState())) {
						try {
							int read = in.read(buf);
							if (read == -1) {
								return;
							}
							synchronized (bytes) {
								bytes.write(buf, 0, read);
							}
						} catch (SocketTimeoutException nothingYet) {
							// look at the player again
						}
					}
				}
			});
		} catch (Exception e) {
			// Thrown from the provider, so the failure reaches the app's call that set the source.
			throw new IllegalStateException("the player's source does not answer: " + url, e);
		}
	}

	private static String urlOf(DataSource source) {
		try {
			// Reads the private field by name, so this depends on how Robolectric's DataSource
			// names it.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return (String) field.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
