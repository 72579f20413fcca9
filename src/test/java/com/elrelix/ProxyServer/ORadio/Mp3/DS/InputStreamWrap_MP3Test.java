/*
 * Checks that InputStreamWrap_MP3 returns only the audio bytes of an ICY stream with a metadata
 * interval of 16. Each non-empty title must be recorded with the audio position where it was cut,
 * even when the source hands over at most five bytes a read.
 */
package com.elrelix.ProxyServer.ORadio.Mp3.DS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.myMetadata;
import com.ellafen.wpor.host.StationStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class InputStreamWrap_MP3Test {

	@Test
	public void titlesAreCutOutOfTheAudioEvenWhenABlockComesInPieces() throws IOException {
		ByteArrayOutputStream icy = new ByteArrayOutputStream();
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		// The third block is empty and must add no title.
		String[] blocks = { "StreamTitle='A~One';", "StreamTitle='B~Two';StreamUrl='';", "" };
		for (String block : blocks) {
			for (int i = 0; i < 16; i++) {
				// The same byte goes to both streams, so audio holds exactly what the wrapper
				// should return; here the values run from 0 to 47.
				icy.write(audio.size() % 251);
				audio.write(audio.size() % 251);
			}
			icy.write(StationStandIn.metadata(block));
		}
		// the network hands over at most five bytes a read
		InputStream trickle = new FilterInputStream(new ByteArrayInputStream(icy.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 5));
			}
		};
		MyMediaEngine.setM_metaint(16);
		MyMediaEngine.obj_myMetadata = myMetadata.get_MetadataStoreObj();
		MyMediaEngine.obj_myMetadata.clear_Metadata();

		InputStream wrap = new InputStreamWrap_MP3(trickle);
		ByteArrayOutputStream heard = new ByteArrayOutputStream();
		byte[] buf = new byte[64];
		for (int read; (read = wrap.read(buf, 0, buf.length)) != -1; ) {
			heard.write(buf, 0, read);
		}
		assertArrayEquals(audio.toByteArray(), heard.toByteArray());
		assertEquals(Arrays.asList("'A~One'", "'B~Two'"), MyMediaEngine.obj_myMetadata.metaData);
		// The titles were cut after 16 and 32 audio bytes; the empty block at 48 records nothing.
		assertEquals(Arrays.asList(16, 32), MyMediaEngine.obj_myMetadata.bufferLoc);
	}
}
