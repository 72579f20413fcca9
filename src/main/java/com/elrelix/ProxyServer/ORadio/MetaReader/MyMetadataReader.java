/*
 * Counts audio bytes between ICY metadata blocks and reads each block when it falls due. The
 * interval comes from MyMediaEngine when the reader is constructed. The caller reports consumed
 * bytes through SetConsumed and calls processMetaData once GetSafeReadVal reaches zero.
 * processMetaData reads the length byte, then the block text, and hands non-blank text to the
 * shared metadata store tagged with MyMediaEngine.m_bandwidth.
 */
package com.elrelix.ProxyServer.ORadio.MetaReader;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

/*
 * Used within an InputStream filter for metadata reading.
 * 
 */

public class MyMetadataReader
{
	public String m_metaString = "";
	/**
	 * Audio bytes consumed since the last metadata block; processMetaData sets it back to 0.
	 */
	int m_OrCurRead = 0;
	int m_OrLen = 0;


	public MyMetadataReader()
	{
		// When the header had no icy-metaint this is -1, so GetSafeReadVal starts negative and
		// only grows more negative, and no metadata is ever read.
		m_OrLen = MyMediaEngine.getM_metaint();
		m_OrCurRead = 0;
	}

	public int GetSafeReadVal()
	{
		return (m_OrLen - m_OrCurRead); // Number of bytes left before the next metadata block.
	}

	public void SetConsumed(int arg_consumed)
	{
		m_OrCurRead += arg_consumed;
	}


	public void processMetaData(InputStream is)
	{
		try {		

			int m_MetaCurRead = -1;
			int m_MetaDataLen = -1;
			byte[] b = null;

			if (m_MetaDataLen < 0) {
				m_metaString = "";
				m_MetaCurRead = m_MetaCurRead + 1;
				
				try {
					// The block length is one byte counted in 16-byte units: a byte of 2 means 32
					// bytes of text, and 0 means an empty block.
					m_MetaDataLen = ((is.read() & 0xFF) * 16);
					
				} catch (IOException e) {
					MyDebug.e(e);
				}
				b = new byte[m_MetaDataLen + 1];
			}

			m_MetaCurRead = 0;

			int pos = 0;
			int nreadnow = 0;
			int toreadnow = m_MetaDataLen;

			// A single read may return fewer bytes than asked, so the loop keeps filling b until
			// the full length has arrived or the stream ends.
			while (m_MetaCurRead < m_MetaDataLen) {
				nreadnow = 0;
				try {
					nreadnow = is.read(b, pos, toreadnow);
				} catch (IOException e) {
					MyDebug.e(e);
					nreadnow = -1;
				}
				if (nreadnow < 0) {
					break;
				}
				m_MetaCurRead = m_MetaCurRead + nreadnow;
				pos = pos + nreadnow;
				toreadnow = toreadnow - nreadnow;
				
				
			}

			m_metaString = new String(b, 0, m_MetaCurRead);
			
			if(!m_metaString.trim().equals(""))
				MyMediaEngine.obj_myMetadata.set_Metadata(MyMediaEngine.m_bandwidth, m_metaString.trim());
			
			// Restarts the count so the next block is expected after another full interval of
			// audio.
			m_OrCurRead = 0;
		} catch (Exception e) { MyDebug.e(e); }
	}


}
