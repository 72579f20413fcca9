package com.elrelix.ProxyServer.ORadio.AAC.Server;

import com.elrelix.dataengine.MyDebug;

/*
 * To create RTP packet on AAC frame
 */
public class RTPpacket
{

	final static int HEADER_SIZE = 12;
	final static int AU_HEADER_SIZE = 4;
	byte[] header;
	byte[] AU_Header;

	int payload_size;
	byte[] payload;
	byte[] plyloadHeader;
	int TimeStamp;
	static int seq_counter = 3000;

	public RTPpacket(int Time, byte[] data, int data_length)
	{

		TimeStamp = Time;
		header = new byte[HEADER_SIZE];
		AU_Header = new byte[AU_HEADER_SIZE];

		// Header Creation
		header[0] = (byte) 128; // version
		header[1] = (byte) 224; // marker, payload type
		// The sequence number is shared by all packets and starts at 3000; only its low 16 bits
		// are written, so it wraps after 65535.
		header[2] = (byte) ((seq_counter & 65280) >> 8); // seq number
		header[3] = (byte) (seq_counter & 255); // seq number
		seq_counter++;
		// The timestamp is written big-endian in bytes 4 to 7.
		header[4] = (byte) ((TimeStamp & 4278190080L) >> 24);
		header[5] = (byte) ((TimeStamp & 16711680) >> 16);
		header[6] = (byte) ((TimeStamp & 65280) >> 8);
		header[7] = (byte) (TimeStamp & 255);
		// Bytes 8 to 11 hold a fixed value, the same in every packet.
		header[8] = (byte) 128;
		header[9] = (byte) 0;
		header[10] = (byte) 61;
		header[11] = (byte) 60;

		// 4 byte AU header
		payload_size = data_length;

		payload = new byte[payload_size];
		AU_Header[0] = 0;
		// Bytes 0 and 1 give a header length of 16 bits; bytes 2 and 3 hold the size in a 13-bit
		// field. For a 300-byte frame, byte 2 is 9 and byte 3 is 96.
		AU_Header[1] = 16;
		AU_Header[2] = (byte) (payload_size >> 5);
		AU_Header[3] = (byte) ((payload_size & 31) << 3);
		// Copies the frame, so data must hold at least data_length bytes.
		System.arraycopy(data, 0, payload, 0, payload_size);
	} // getlength returns total length of RTP packet

	public int getlength()
	{
		return (payload_size + HEADER_SIZE + AU_HEADER_SIZE);
	}

	/*
	 * Returns the packet
	 * 
	 * @param pack_len Length of the packet
	 * 
	 * @return RTP packet
	 */
	public byte[] getpacket(int pack_len)
	{
		// pack_len should equal getlength(); a shorter buffer makes the copy fail, leaving the
		// packet partly filled.
		byte[] packet = new byte[pack_len];
		// fill the packet with the RTP header, AU header and payload
		try
		{
			System.arraycopy(header, 0, packet, 0, HEADER_SIZE);
			System.arraycopy(AU_Header, 0, packet, HEADER_SIZE, AU_HEADER_SIZE);
			System.arraycopy(payload, 0, packet, AU_HEADER_SIZE + HEADER_SIZE,
					payload_size);

		} catch (Exception e)
		{

			MyDebug.e(e);
		}
		return (packet);
	}

}
