/*
 * Stand-in for the station's servers, outside servers that can't be reached here. On a port of
 * this machine (80 for the station, whose URLs name no port; a hosts file points its host name at
 * 127.0.0.1) it answers HTTP GETs from what it is given: the station's .pls listing a stream of its
 * own, that stream as an ICY server sends it, and the pages, redirects and files other tests need.
 * Like the name-based virtual hosts stations are served from, it answers only requests that name
 * its host in a Host header.
 */
package com.ellafen.wpor.host;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StationStandIn implements Closeable {

	/** Writes the answer to one request; header holds its request line and headers. */
	public interface Answer {
		void write(String header, OutputStream out) throws IOException, InterruptedException;
	}

	public static final String STATION_PLS = "/pls/ir/WPOR-FM.pls";
	/** Bytes a second of a 128 kbit/s stream. */
	public static final int BYTES_PER_SECOND = 16000;

	private final ServerSocket server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<>();
	/**
	 * Tracked so close() can end ICY streams, which otherwise never stop writing.
	 */
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Thread accepting;

	public StationStandIn(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		// Bound to the loopback address only.
		server.bind(new InetSocketAddress("127.0.0.1", port));
		accepting = daemon(() -> {
			// accept throws once the server is closed; daemon swallows that and the thread ends.
			while (!server.isClosed()) {
				Socket socket = server.accept();
				open.add(socket);
				daemon(() -> serve(socket));
			}
		});
	}

	/**
	 * The station: its .pls lists http://streams.radio.example/stream, an ICY stream at 128 kbit/s
	 * with a metadata block each second carrying the titles in turn, then empty ones.
	 */
	public static StationStandIn station(String... titles) throws IOException {
		// metaint is set to the bytes in a second, so one metadata block follows each second of
		// audio.
		return new StationStandIn(80)
				.page(STATION_PLS, "audio/x-scpls", pls("http://streams.radio.example/stream"))
				.icy("/stream", BYTES_PER_SECOND, titles);
	}

	public static String pls(String... links) {
		// Lines end in CRLF and entries count from 1: pls("a", "b") gives NumberOfEntries=2,
		// File1=a, File2=b.
		StringBuilder body = new StringBuilder("[playlist]\r\nNumberOfEntries=" + links.length + "\r\n");
		for (int i = 0; i < links.length; i++) {
			body.append("File").append(i + 1).append('=').append(links[i]).append("\r\n");
		}
		return body.append("Version=2\r\n").toString();
	}

	public StationStandIn answer(String path, Answer answer) {
		// A later answer for the same path replaces the earlier one.
		answers.put(path, answer);
		return this;
	}

	public StationStandIn page(String path, String contentType, String body) {
		// body.length() counts characters, and ascii writes one byte per character, so it is the
		// byte count too.
		return answer(path, (header, out) -> out.write(ascii("HTTP/1.0 200 OK\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)));
	}

	public StationStandIn redirect(String path, String location) {
		return answer(path, (header, out) -> out.write(ascii("HTTP/1.0 302 Found\r\nLocation: " + location + "\r\n\r\n")));
	}

	/** A file served as audio/mpeg, from the byte a "Range: bytes=N-" header asks for. */
	public StationStandIn file(String path, byte[] data) {
		return answer(path, (header, out) -> {
			// Matched without regard to case; only the first number counts, and any end given
			// after the dash is ignored, so the file is served to its end.
			Matcher range = Pattern.compile("(?i)range: *bytes=(\\d+)-").matcher(header);
			boolean ranged = range.find();
			int from = ranged ? Integer.parseInt(range.group(1)) : 0;
			// For 1000 bytes from 400: Content-Range bytes 400-999/1000 and Content-Length 600. A
			// start past the end makes the data write throw after the header.
			String status = ranged ? "206 Partial Content\r\nContent-Range: bytes " + from + "-"
					+ (data.length - 1) + "/" + data.length : "200 OK";
			out.write(ascii("HTTP/1.0 " + status + "\r\nContent-Type: audio/mpeg\r\nContent-Length: "
					+ (data.length - from) + "\r\n\r\n"));
			out.write(data, from, data.length - from);
		});
	}

	/**
	 * An ICY MP3 stream: audioByte(i) for the i-th audio byte and, after every metaint of them, a
	 * metadata block with StreamTitle='title' for each title in turn, then empty blocks; paced at
	 * 128 kbit/s.
	 */
	public StationStandIn icy(String path, int metaint, String... titles) {
		return answer(path, (header, out) -> {
			out.write(ascii("ICY 200 OK\r\nicy-name:WPOR 101.9\r\nContent-Type: audio/mpeg\r\nicy-br:128\r\nicy-metaint:"
					+ metaint + "\r\n\r\n"));
			// sent counts audio bytes across blocks so the pattern runs on unbroken. The loop only
			// ends when a write throws because the client or close() ended the socket.
			for (long sent = 0, block = 0; ; block++) {
				byte[] audio = new byte[metaint];
				for (int i = 0; i < metaint; i++) {
					audio[i] = audioByte(sent++);
				}
				out.write(audio);
				// Empty text gives a one-byte block of 0, a block with no metadata.
				out.write(metadata(block < titles.length ? "StreamTitle='" + titles[(int) block] + "';" : ""));
				out.flush();
				// metaint * 1000 / 16000 ms: with metaint 16000, a 1000 ms pause after each block.
				Thread.sleep(metaint * 1000L / BYTES_PER_SECOND);
			}
		});
	}

	/** The i-th audio byte of every ICY stream this stand-in sends. */
	public static byte audioByte(long i) {
		// Repeats every 251 bytes, so a reader can check which audio bytes came through: byte 300
		// is 49.
		return (byte) (i % 251);
	}

	/** An ICY metadata block: its length in 16-byte units, then the text padded with zeros. */
	public static byte[] metadata(String text) {
		// Padded up to a multiple of 16: a 17-character text gives 32 bytes plus the length byte,
		// and block[0] is 2. Texts over 4080 characters do not fit the one length byte.
		byte[] block = new byte[1 + (text.length() + 15) / 16 * 16];
		block[0] = (byte) ((block.length - 1) / 16);
		// text.length() is also the byte count, since ISO-8859-1 writes one byte per character;
		// characters outside it are replaced.
		System.arraycopy(ascii(text), 0, block, 1, text.length());
		return block;
	}

	public static byte[] ascii(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public void close() throws IOException {
		// Closing the server ends the accept loop; closing open sockets makes the ICY loops' next
		// write throw.
		server.close();
		for (Socket socket : open) {
			socket.close();
		}
		// the port is free once the accepting thread has let go of it
		try {
			accepting.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void serve(Socket socket) throws Exception {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			StringBuilder header = new StringBuilder();
			// the request header ends with an empty line
			while (header.length() < 4 || header.indexOf("\r\n\r\n", header.length() - 4) < 0) {
				int c = in.read();
				if (c == -1) {
					return;
				}
				header.append((char) c);
			}
			String text = header.toString();
			// The path is the request line's second word, query included; a request line with no
			// space throws and the connection ends unanswered.
			Answer answer = answers.get(text.split(" ")[1]);
			OutputStream out = s.getOutputStream();
			// An unknown path or a request naming another host gets 404. (?m) lets ^ and $ match
			// at each header line.
			if (answer == null || !Pattern.compile("(?im)^host: *streams\\.radio\\.example(:80)?$").matcher(text).find()) {
				out.write(ascii("HTTP/1.0 404 Not Found\r\n\r\n"));
			} else {
				answer.write(text, out);
			}
			out.flush();
			// close as servers do, once the client has: closing on bytes it sent after its request
			// would reset the connection under the answer
			s.shutdownOutput();
			// Waits up to 5 s for the client to close; a timeout throws and is taken as the client
			// having gone.
			s.setSoTimeout(5000);
			while (in.read() != -1) {
				// the rest of the client's request
			}
		} catch (IOException closed) {
			// the client went away
		} finally {
			// Removed however the connection ended, so close() sees only open sockets.
			open.remove(socket);
		}
	}

	interface Job {
		void run() throws Exception;
	}

	/**
	 * Daemon threads do not keep the JVM alive after a test; an exception only ends the thread,
	 * with nothing reported.
	 */
	static Thread daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception ended) {
				// the socket was closed
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
