/*
 * Presents the radio socket's data as a plain InputStream with the ICY metadata blocks taken out,
 * so consumers see only audio bytes. Before each read it asks a MyMetadataReader whether a block
 * is due, lets the reader consume that block from the underlying stream, and then shortens bulk
 * reads so they end at the next block boundary. Delivered bytes are added to
 * MyMediaEngine.m_bandwidth. The reader stores that counter next to each title as its stream
 * position. mark, reset, skip, available and close are passed to the wrapped stream.
 */
package com.elrelix.ProxyServer.ORadio.Mp3.DS;

import com.elrelix.ProxyServer.ORadio.MetaReader.MyMetadataReader;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrap_MP3 extends InputStream {
	private InputStream m_InputStream = null;
	MyMetadataReader medataRdr = null;

	public InputStreamWrap_MP3(InputStream arg_InputStream)
	{
		if (arg_InputStream != null) {
			m_InputStream = arg_InputStream;
		}
		// Restarts the shared byte counter, so the positions recorded in MyMetadata count from
		// this stream's first audio byte.
		MyMediaEngine.m_bandwidth=0;
		// The reader copies the metadata interval now, so the wrapper must be built after the
		// response header has set it.
		medataRdr = new MyMetadataReader();
	}

	@Override
	public int read() throws IOException {		
		// Counts one byte per call, the same counter the bulk reads advance by their result.
		MyMediaEngine.m_bandwidth++;
		int read = -1;
		if (m_InputStream != null)
		{
			if (medataRdr.GetSafeReadVal() == 0) // Time for MetaData
			{
				medataRdr.processMetaData(m_InputStream);
			}
			medataRdr.SetConsumed(1);
			read = m_InputStream.read();
		} else {
			read = -1;
		}

		return read;
	}

	@Override
	public int available() throws IOException {
		
		int val = 0;
		if (m_InputStream != null)
		{
			val = m_InputStream.available();
		}		
		return val;
	}

	@Override
	public void close() throws IOException {

		if (m_InputStream != null)
		{			
			m_InputStream.close();
			m_InputStream = null;
		}		
	}

	@Override
	public void mark(int readlimit) {
		if (m_InputStream != null)
		{
			m_InputStream.mark(readlimit);
		}
	}

	@Override
	public boolean markSupported() {
		boolean val = false;
		if (m_InputStream != null)
		{
			val = m_InputStream.markSupported();
		}
		
		return val;
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException {

		int read = -1;
		if (m_InputStream != null) {

			if (medataRdr.GetSafeReadVal() == 0) // Time for MetaData
			{
				medataRdr.processMetaData(m_InputStream);
			}
			// Caps the request at the bytes left before the next block. With an interval of 8192
			// and 8000 already consumed, a 4096-byte request is cut to 192. A negative remainder,
			// when there is no interval, leaves the length unchanged.
			if (medataRdr.GetSafeReadVal() < length) {
				int nread = medataRdr.GetSafeReadVal();
				if (nread > 0) {
					length = nread;
				}
			}

			read = m_InputStream.read(b, offset, length);
			MyMediaEngine.m_bandwidth = MyMediaEngine.m_bandwidth + read;
			// The actual count returned, not the requested length, advances the reader.
			medataRdr.SetConsumed(read);
		} else {
			read = -1;
		}

		return read;
	}

	@Override
	public int read(byte[] b) throws IOException {

		int read = -1;
		if (m_InputStream != null) {
			int length = b.length;
			if (medataRdr.GetSafeReadVal() == 0) // Time for MetaData
			{
				medataRdr.processMetaData(m_InputStream);
			}
			// Same boundary cap as the three-argument read, with b.length as the requested size.
			if (medataRdr.GetSafeReadVal() < length) {
				int nread = medataRdr.GetSafeReadVal();
				if (nread > 0) {
					length = nread;
				}
			}

			read = m_InputStream.read(b, 0, length);
			MyMediaEngine.m_bandwidth = MyMediaEngine.m_bandwidth + read;
			medataRdr.SetConsumed(read);
		} else {
			read = -1;
		}
		return read;

	}

	@Override
	public synchronized void reset() throws IOException {
		if (m_InputStream != null) {
			m_InputStream.reset();
		}
	}

	@Override
	public long skip(long n) throws IOException {
		long lskip = 0;

		if (m_InputStream != null) {
			lskip = m_InputStream.skip(n);
		}

		return lskip;
	}
}
