/*
 * Wraps the socket stream of an ICY audio connection so that reads never run across a metadata
 * block. Every read first asks the shared MyMetadataReader how many audio bytes may still be read.
 * When that count is zero, it lets the reader process the stream at its current position. It then
 * caps the read at that count and reports the bytes taken back through SetConsumed. The bytes read
 * are also added to the global MyMediaEngine.m_bandwidth counter, which each new wrapper resets to
 * zero.
 */
package com.elrelix.ProxyServer.ORadio.AAC.DS;

import com.elrelix.ProxyServer.ORadio.MetaReader.MyMetadataReader;
import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrap_AAC extends InputStream { 
	
	 /**
	  * Null after close or when built with null; every method then behaves as an empty stream,
	  * returning -1, 0 or false.
	  */
	 private InputStream m_InputStream = null;
	 
	 MyMetadataReader medataRdr = null;
	
	public InputStreamWrap_AAC(InputStream is) { 
		super(); 
		if (is != null) 
			m_InputStream = is;
		MyMediaEngine.m_bandwidth = 0; 
		// A fresh reader per wrapper, so each connection starts its metadata counting from zero.
		medataRdr = new MyMetadataReader();
	} 
	
	public int read() throws IOException { 
		int lbRet = -1;
		MyMediaEngine.m_bandwidth++;
		if (m_InputStream != null) { 
			// A zero safe count means the next bytes belong to a metadata block, so it is handed
			// to the reader before any audio byte is taken.
			if(medataRdr.GetSafeReadVal() == 0 ){
				medataRdr.processMetaData(m_InputStream);
			}
			// Reported before the read so the safe count stays in step with the byte about to be
			// returned.
			medataRdr.SetConsumed(1);
			lbRet = m_InputStream.read(); }
		return lbRet; }
	
	public int available() throws IOException {
		return m_InputStream != null ? m_InputStream.available() : 0; }
	
	public void close() throws IOException { 
		if (m_InputStream != null) { 
			m_InputStream.close(); 
			m_InputStream = null;
		} 
	}
	
	public void mark(int readlimit) { if (m_InputStream != null) 
		m_InputStream.mark(readlimit); }
	
	public boolean markSupported() {
		return m_InputStream != null ? m_InputStream.markSupported() : false;
	}
	
	public int read(byte[] buffer, int offSet, int byteCount) throws IOException {
		int lbRet = -1;
		if (m_InputStream != null){ 
			if(medataRdr.GetSafeReadVal() == 0 ){
				medataRdr.processMetaData(m_InputStream);
			}
			// never read past the next metadata block
			if(medataRdr.GetSafeReadVal() < byteCount){
				int lmnSafeRead = medataRdr.GetSafeReadVal();
				// For example, with 300 safe bytes left and a request for 4096, only 300 are read;
				// a count of zero or below after processing leaves the request unchanged.
				if(lmnSafeRead > 0)
					byteCount = lmnSafeRead;
			}
			
				lbRet = m_InputStream.read(buffer, offSet, byteCount);
				// Adds the count the stream actually returned, which may be smaller than the
				// capped request.
				MyMediaEngine.m_bandwidth +=lbRet;
				medataRdr.SetConsumed(lbRet);
		}
		return lbRet; }
	
	public int read(byte[] buffer) throws IOException { 
		int lbRet = -1; 
		if (m_InputStream != null) {
			int byteCount = buffer.length;
			if(medataRdr.GetSafeReadVal() == 0 ){
				medataRdr.processMetaData(m_InputStream);
			}
			// never read past the next metadata block
			if(medataRdr.GetSafeReadVal() < byteCount){
				int lmnSafeRead = medataRdr.GetSafeReadVal();
				if(lmnSafeRead > 0)
					byteCount = lmnSafeRead;
			}
				// The caller's whole buffer is the upper limit, filled from index 0.
				lbRet = m_InputStream.read(buffer, 0, byteCount);
				MyMediaEngine.m_bandwidth +=lbRet;
				medataRdr.SetConsumed(lbRet);
		
		} 
		return lbRet; }
	
	public synchronized void reset() throws IOException { 
		if (m_InputStream != null) 
			m_InputStream.reset(); }
	
	public long skip(long byteCount) throws IOException { 
		MyDebug.i("", "\n");
		MyDebug.i("isw_aac", "skip called   bytes skip ["+byteCount+"]");
		MyDebug.i("", "\n");
		// Skipped bytes bypass the metadata reader and are not reported through SetConsumed.
		return m_InputStream != null ? m_InputStream.skip(byteCount) : 0; } 
	
}
