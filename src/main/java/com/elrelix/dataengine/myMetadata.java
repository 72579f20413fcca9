/*
 * Queues song titles against the buffer positions at which they arrived and hands them out once
 * playback reaches those positions. A single lazily created instance keeps two parallel vectors,
 * bufferLoc and metaData, which set_Metadata appends to together. get_Metadata removes the head
 * pair once its position is due, and clear_Metadata empties both.
 */
package com.elrelix.dataengine;

import java.util.Vector;

final public class myMetadata {
	private static myMetadata obj_myMetadataStr = null;

	private myMetadata() {
	}

	public static myMetadata get_MetadataStoreObj() {
		if (obj_myMetadataStr == null)
			obj_myMetadataStr = new myMetadata();
		return obj_myMetadataStr;
	}

	String s_title_head = "StreamTitle=";
	String s_url_head = "StreamUrl=";

	public Vector<String> metaData = new Vector<String>();
	public Vector<Integer> bufferLoc = new Vector<Integer>();

	public void set_Metadata(Integer buf_value, String mytreaming_Metadata) {
		// Blank input returns before anything is queued; a null argument throws from trim, since
		// this line is outside the try.
		if (mytreaming_Metadata.trim().equals(""))
			return;

		MyDebug.i("set_Metadata", " at buff [" + buf_value + "] and song ["
				+ mytreaming_Metadata + "]");
		String song_name = "";
		try {
			if (mytreaming_Metadata.contains(s_title_head)
					&& mytreaming_Metadata.contains(s_url_head)) {
				// Takes the text from just after "StreamTitle=" to one character before
				// "StreamUrl=". For "StreamTitle='Song';StreamUrl=" this is substring(12, 18),
				// giving "'Song'" with its quotes and without the ';'.
				song_name = mytreaming_Metadata.substring(mytreaming_Metadata
						.indexOf(s_title_head)
						+ s_title_head.length(), mytreaming_Metadata
						.indexOf(s_url_head) - 1);
			}

			else if (mytreaming_Metadata.contains(s_title_head)) {
				// Without a StreamUrl part, the last character is dropped: "StreamTitle='Song';"
				// also yields "'Song'".
				song_name = mytreaming_Metadata.substring(mytreaming_Metadata
						.indexOf(s_title_head)
						+ s_title_head.length(), mytreaming_Metadata.length() - 1);
			}
		} catch (Exception e) {
			MyDebug.e(e);
			// A failed parse still queues an entry, with an empty title, so the two vectors keep
			// the same length.
			song_name = "";
		}
		if (bufferLoc != null)
			bufferLoc.add(buf_value);
		if (metaData != null)
			metaData.add(song_name);
	}

	public String get_Metadata(int player_buf) {
		String Song = "";
		try {
			if (bufferLoc != null && metaData != null) {
				for (int i = 0; i < bufferLoc.size(); i++) {
				}
				// Only the head is compared, and at most one title is released per call. With
				// positions [100, 250] and player_buf 120, the first title is returned and 250 is
				// left waiting.
				if (bufferLoc != null && bufferLoc.size() > 0
						&& bufferLoc.elementAt(0) <= player_buf) {
					Song = metaData.elementAt(0);
					metaData.remove(0);
					bufferLoc.remove(0);
				}
			}
		} catch (Exception e) {
			MyDebug.e(e);
			// An empty result means no title is due yet or the lookup failed.
			Song = "";
		}
		return Song;
	}

	public void clear_Metadata() {
		if (bufferLoc != null && metaData != null) {

			try {
				bufferLoc.clear();
				metaData.clear();
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
	}
}
