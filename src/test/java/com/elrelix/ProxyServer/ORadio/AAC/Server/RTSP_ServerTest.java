/*
 * Runs a whole AAC session. StationStandIn serves a playlist and an endless ADTS stream,
 * AorPlayerAPI resolves and starts it, and the test then speaks RTSP to the local server named in
 * the player's source URL while receiving RTP on a loopback UDP socket. It also checks that a
 * session dropped without TEARDOWN stops sending. frame() and the static helpers are shared with
 * other tests, and AacStreamTest uses frame().
 */
package com.elrelix.ProxyServer.ORadio.AAC.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrelix.aorPlayerAPI.AorPlayerAPI;
import com.elrelix.dataengine.MyMediaEngine;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTSP_ServerTest {

	static final int FRAME = 100;

	/** ADTS frame i: AAC LC, 44100 Hz, two channels, FRAME bytes; payload byte j is i + j. */
	public static byte[] frame(int i) {
		byte[] frame = new byte[FRAME];
		// The length field is computed from FRAME and split across the fifth and sixth bytes: for
		// 100 these hold 100 >> 3 = 12 and (100 & 7) << 5 = 128.
		byte[] header = { (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, (byte) (FRAME >> 3), (byte) ((FRAME & 7) << 5 | 0x1F), (byte) 0xFC };
		System.arraycopy(header, 0, frame, 0, header.length);
		for (int j = 7; j < FRAME; j++) {
			// The header fills indexes 0 to 6, so payload byte 0 sits at index 7, and frame i + 1
			// starts one above frame i, which the RTP checks rely on.
			frame[j] = (byte) (i + j - 7);
		}
		return frame;
	}

	@Test
	public void anAacStationIsServedAsRtpFramesOverRtsp() throws Exception {
		try (StationStandIn station = new StationStandIn(80)
				.page("/pls/ir/WZZP-FM.pls", "audio/x-scpls", StationStandIn.pls("http://streams.radio.example/aac"))
				.answer("/aac", (header, out) -> {
					out.write(StationStandIn.ascii("ICY 200 OK\r\nContent-Type: audio/aacp\r\nicy-br:64\r\n\r\n"));
					// The loop has no exit, so only a failing write, such as one on a closed
					// connection, ends this answer.
					for (int i = 0; ; i++) {
						out.write(frame(i));
					}
				})) {
			DevicePlayer.install();
			AorPlayerAPI api = AorPlayerAPI.GetStreamingApi(RuntimeEnvironment.getApplication(), false);
			CountDownLatch resolved = new CountDownLatch(1);
			api.setUrlStatusListener(new AorPlayerAPI.StreamUrlStatusListener() {
				public void streamUrlErrorListener(String error) { }
				public void streamUrlOkListener() { resolved.countDown(); }
			});
			api.setStreamURL("http://streams.radio.example/pls/ir/WZZP-FM.pls", "STREAM");
			// URL errors are ignored, so a station that fails to resolve shows up as this
			// 20-second wait timing out.
			assertTrue(resolved.await(20, TimeUnit.SECONDS));
			assertEquals(MyMediaEngine.Url_State.AACP, MyMediaEngine.url_state_obj);

			Matcher source = play(api, 0);
			try (Socket rtsp = connect(Integer.parseInt(source.group(1)));
					DatagramSocket rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				rtsp.setSoTimeout(5000);
				rtp.setSoTimeout(5000);
				BufferedReader replies = new BufferedReader(new InputStreamReader(rtsp.getInputStream(), "ISO-8859-1"));
				String url = source.group();
				assertTrue(ask(rtsp, replies, "OPTIONS " + url, 1, "").contains("Public: DESCRIBE"));
				String describe = ask(rtsp, replies, "DESCRIBE " + url, 2, "");
				// send stops at the blank line, so the SDP body is still unread; its size comes
				// from the Content-length header, and a reply without that header makes parseInt
				// fail.
				int length = Integer.parseInt(describe.replaceAll("(?s).*Content-length: (\\d+).*", "$1"));
				char[] sdp = new char[length];
				assertEquals(length, replies.read(sdp));
				assertTrue(new String(sdp).contains("a=rtpmap:96 MPEG4-GENERIC/44100"));
				assertTrue(new String(sdp).contains("config=1210"));
				setUpAndPlay(rtsp, replies, url, rtp, 3);

				byte[] first = receive(rtp);
				byte[] second = receive(rtp);
				// 12 bytes of RTP header, 4 bytes of AU header section and the 93 payload bytes
				// left once the 7-byte ADTS header is dropped make 109.
				assertEquals(12 + 4 + FRAME - 7, first.length);
				// The payload type in the low seven bits of the second byte must be the 96 that
				// the SDP maps.
				assertEquals(96, first[1] & 0x7F);
				// the AU header gives the frame's size in its top 13 bits
				assertEquals(FRAME - 7, ((first[14] & 0xFF) << 5) | ((first[15] & 0xFF) >> 3));
				for (int j = 0; j < FRAME - 7; j++) {
					assertEquals((byte) (first[16] + j), first[16 + j]);
				}
				assertEquals((byte) (first[16] + 1), second[16]);

				// a method the server does not implement is answered, and the session goes on
				assertTrue(send(rtsp, replies, "GET_PARAMETER " + url, 5, "").startsWith("RTSP/1.0 501"));
				// PAUSE stops the frames, and PLAY sends them again
				ask(rtsp, replies, "PAUSE " + url, 6, "");
				// stillSending reads up to 100 packets, so packets already in flight when PAUSE
				// was answered do not count.
				assertFalse(stillSending(rtp));
				ask(rtsp, replies, "PLAY " + url, 7, "");
				receive(rtp);

				assertTrue(ask(rtsp, replies, "TEARDOWN " + url, 8, "").contains("Cseq: 8"));
			}

			// a player that goes away without TEARDOWN is sent no more frames
			Matcher again = play(api, 1);
			try (DatagramSocket rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				rtp.setSoTimeout(5000);
				// This socket closes at the end of the block without any TEARDOWN being sent,
				// which is the drop the check below is about.
				try (Socket rtsp = connect(Integer.parseInt(again.group(1)))) {
					rtsp.setSoTimeout(5000);
					setUpAndPlay(rtsp, new BufferedReader(new InputStreamReader(rtsp.getInputStream(), "ISO-8859-1")), again.group(), rtp, 1);
					receive(rtp);
				}
				assertFalse(stillSending(rtp));
			}
			api.stopStreamingPlayer();
		}
	}

	/** Starts the resolved station's player as the app does; matches the RTSP URL the player got. */
	static Matcher play(AorPlayerAPI api, int source) {
		api.startStreamingPlayer(new AorPlayerAPI.PlayerStatusListener() {
			public void PlayerStatusErrorListener(String error) { }
			public void PlayerOkListener() { }
		}, 0);
		// group(1) is the RTSP port and group() is the whole URL; matches() must succeed before
		// callers can read either.
		Matcher url = Pattern.compile("rtsp://127\\.0\\.0\\.1:(\\d+)/file_aac_sync\\.aac").matcher(DevicePlayer.sources.get(source));
		assertTrue(url.matches());
		return url;
	}

	static void setUpAndPlay(Socket rtsp, BufferedReader replies, String url, DatagramSocket rtp, int cseq) throws IOException {
		ask(rtsp, replies, "SETUP " + url + "/track1", cseq,
				"Transport: RTP/AVP;unicast;client_port=" + rtp.getLocalPort() + "-" + (rtp.getLocalPort() + 1) + "\r\n");
		ask(rtsp, replies, "PLAY " + url, cseq + 1, "");
	}

	static Socket connect(int port) throws Exception {
		// Makes up to 51 attempts 100 ms apart, about five seconds in all, since the RTSP server
		// may not be listening yet.
		for (int tries = 0; ; tries++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (IOException notYet) {
				if (tries == 50) {
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Sends one request and returns the header of its reply, which must be 200 OK. */
	static String ask(Socket rtsp, BufferedReader replies, String request, int cseq, String headers) throws IOException {
		String reply = send(rtsp, replies, request, cseq, headers);
		assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK"));
		return reply;
	}

	static String send(Socket rtsp, BufferedReader replies, String request, int cseq, String headers) throws IOException {
		// Each extra header must end in CRLF, and the final CRLF ends the request.
		rtsp.getOutputStream().write(StationStandIn.ascii(request + " RTSP/1.0\r\nCSeq: " + cseq + "\r\n" + headers + "\r\n"));
		StringBuilder reply = new StringBuilder();
		// Reads only the header lines, up to the blank line or the end of the stream; any body is
		// left for the caller.
		for (String line; (line = replies.readLine()) != null && !line.isEmpty(); ) {
			reply.append(line).append('\n');
		}
		return reply.toString();
	}

	/** Whether frames go on arriving past those already on their way: 100 more, each within 300 ms. */
	static boolean stillSending(DatagramSocket rtp) throws IOException {
		rtp.setSoTimeout(300);
		try {
			for (int i = 0; i < 100; i++) {
				receive(rtp);
			}
			return true;
		} catch (SocketTimeoutException stopped) {
			return false;
		} finally {
			rtp.setSoTimeout(5000);
		}
	}

	static byte[] receive(DatagramSocket rtp) throws IOException {
		// Datagrams longer than 2048 bytes would be cut; the copy keeps only the bytes actually
		// received.
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		rtp.receive(packet);
		return java.util.Arrays.copyOf(packet.getData(), packet.getLength());
	}
}
