/*
 * Unit checks for the AAC path: InputStreamWrap_AAC cuts ICY titles out of the audio,
 * AAC_FrameParser finds the first ADTS frame after leading zero bytes, and the connector refuses a
 * stream that answers with an error. Both reader tests set the static MyMediaEngine metadata
 * interval and clear its metadata store before reading.
 */
package com.elrelix.ProxyServer.ORadio.AAC.DS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrelix.ProxyServer.ORadio.AAC.Server.RTSP_ServerTest;
import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.myMetadata;
import com.ellafen.wpor.host.StationStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class AacStreamTest {

	@Test
	public void aWholeBufferReadStopsAtTheNextTitle() throws IOException {
		// With an interval of 16 the layout is 16 audio bytes, one title block, then 16 more audio
		// bytes.
		ByteArrayOutputStream icy = new ByteArrayOutputStream();
		icy.write(new byte[16]);
		icy.write(StationStandIn.metadata("StreamTitle='A~One';"));
		icy.write(new byte[16]);
		MyMediaEngine.setM_metaint(16);
		MyMediaEngine.obj_myMetadata = myMetadata.get_MetadataStoreObj();
		MyMediaEngine.obj_myMetadata.clear_Metadata();

		InputStream wrap = new InputStreamWrap_AAC(new ByteArrayInputStream(icy.toByteArray()));
		byte[] buf = new byte[64];
		// Although the buffer holds 64 bytes, the first read ends at the title after 16 bytes, and
		// the second read returns the 16 bytes that follow it.
		assertEquals(16, wrap.read(buf));
		assertEquals(16, wrap.read(buf));
		assertEquals(Arrays.asList("'A~One'"), MyMediaEngine.obj_myMetadata.metaData);
	}

	@Test
	public void aFirstFramePastTheMiddleOfTheFirstBufferIsFound() throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(new byte[1100]);
		for (int i = 0; i < 30; i++) {
			stream.write(RTSP_ServerTest.frame(i));
		}
		AAC_FrameParser parser = new AAC_FrameParser(new ByteArrayInputStream(stream.toByteArray()));
		// The 1100 zero bytes put frame 0 at offset 1100, which must be the sync position
		// returned.
		assertEquals(1100, parser.AacSeekSyncWrap());
		// aligned on the frame after the first buffer
		assertEquals(1, parser.get_LastSync());
	}

	@Test
	public void aStreamAnsweringWithAnErrorIsNotConnected() throws IOException {
		// the stand-in answers 404 to a path it was not given
		try (StationStandIn station = new StationStandIn(80)) {
			// No path was registered for /aac, so the check must report no connection.
			assertFalse(MyOnlineRadioConnector_AAC.get_ConnectionObj().MakeconnectionandTest("http://streams.radio.example/aac"));
		}
	}
}
