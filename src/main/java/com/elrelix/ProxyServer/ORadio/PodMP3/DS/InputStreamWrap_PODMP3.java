/*
 * Wraps a socket input stream so that each read is first checked against a MyMetadataReader and
 * counted into the shared MyMediaEngine.m_bandwidth total. When the reader's safe-read value is 0,
 * processMetaData is run on the raw stream before any bytes are taken. Bulk reads are then cut
 * down to that value, and the count of bytes read is passed back through SetConsumed. Other
 * InputStream methods pass straight through to the wrapped stream.
 */
package com.elrelix.ProxyServer.ORadio.PodMP3.DS;

import com.elrelix.ProxyServer.ORadio.MetaReader.MyMetadataReader;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrap_PODMP3 extends InputStream {
	/**
	 * Stays null when the constructor gets null or after close; every read then returns -1 and
	 * available returns 0.
	 */
	private InputStream	m_InputStream	= null;

	MyMetadataReader	medataRdr		= null;

	public InputStreamWrap_PODMP3(InputStream arg_InputStream) {
		if (arg_InputStream != null)
			m_InputStream = arg_InputStream;
		// Zeroing the shared counter here makes it count bytes from the newest wrapper onward.
		MyMediaEngine.m_bandwidth = 0;
		medataRdr = new MyMetadataReader();
	}

	@Override
	public int read() throws IOException {
		int result = -1;
		MyMediaEngine.m_bandwidth++;
		if (m_InputStream != null) {
			if (medataRdr.GetSafeReadVal() == 0)
				medataRdr.processMetaData(m_InputStream);
			medataRdr.SetConsumed(1);
			result = m_InputStream.read();
		}
		return result;
	}

	@Override
	public int available() throws IOException {
		return (m_InputStream != null) ? m_InputStream.available() : 0;
	}

	@Override
	public void close() throws IOException {
		if (m_InputStream != null) {
			m_InputStream.close();
			m_InputStream = null;
		}
	}

	/**
	 * mark, reset and skip act only on the wrapped stream and tell neither the metadata reader nor
	 * the bandwidth counter.
	 */
	@Override
	public void mark(int readlimit) {
		if (m_InputStream != null)
			m_InputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return (m_InputStream != null) ? m_InputStream.markSupported() : false;
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException {
		int result = -1;
		if (m_InputStream != null) {
			if (medataRdr.GetSafeReadVal() == 0)
				medataRdr.processMetaData(m_InputStream);
			// A positive safe value below the request shrinks it: length 4096 with safe 1000 reads
			// at most 1000 bytes. A value of 0, or one at least as large as length, leaves length
			// unchanged.
			if (medataRdr.GetSafeReadVal() < length) {
				int safe = medataRdr.GetSafeReadVal();
				if (safe > 0)
					length = safe;
			}
			result = m_InputStream.read(b, offset, length);
			// the end of the stream (-1) is no bytes
			if (result > 0) {
				MyMediaEngine.m_bandwidth += result;
				medataRdr.SetConsumed(result);
			}
		}
		return result;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int result = -1;
		if (m_InputStream != null) {
			int length = b.length;
			if (medataRdr.GetSafeReadVal() == 0)
				medataRdr.processMetaData(m_InputStream);
			if (medataRdr.GetSafeReadVal() < length) {
				int safe = medataRdr.GetSafeReadVal();
				if (safe > 0)
					length = safe;
			}
			result = m_InputStream.read(b, 0, length);
			if (result > 0) {
				MyMediaEngine.m_bandwidth += result;
				medataRdr.SetConsumed(result);
			}
		}
		return result;
	}

	@Override
	public synchronized void reset() throws IOException {
		if (m_InputStream != null)
			m_InputStream.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return (m_InputStream != null) ? m_InputStream.skip(n) : 0;
	}
}
