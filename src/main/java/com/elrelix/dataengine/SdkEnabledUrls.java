/*
 * Supplies stream playlist URLs by index or looks up the index of a URL, reading one of two
 * sources: a fixed built-in list or a list downloaded as XML. A lazily created instance serves the
 * lookups, while the source choice and the downloaded array are static and shared. initSdkUrls
 * picks the source; in XML mode it starts a background thread that parses the document with a SAX
 * handler collecting every "link" element's text and copies up to EnabledUrlsCount of them into
 * xmlUrls. Lookups made before that thread finishes read a freshly allocated array whose entries
 * are still null. Without a call to initSdkUrls, the fixed list is used.
 */
package com.elrelix.dataengine;

import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final public class SdkEnabledUrls {
	static SdkEnabledUrls obj_SdkEnabledUrls = null;
	private static String[] xmlUrls = null;
	/**
	 * Defaults to true, so lookups use the built-in list until initSdkUrls is called with false.
	 */
	private static boolean urlModeFxUrl = true;
	public final static String our_DevId = "STREAMING_API_ID_VAL";
/**
 * Sets both the size of the downloaded array and the minimum length at which an existing array is
 * kept instead of refetched.
 */
private static final int EnabledUrlsCount = 8;

	/**
	 * Index positions in this array are what get_sdkUrlEnabled returns and get_UrlPosition
	 * reports.
	 */
	private final static String[] urls_sdkEnabled = new String[] {
			"http://streams.radio.example/pls/ir/WZZP-FM.pls",
			"http://streams.radio.example/pls/ir/WZID-FM.pls",
			"http://streams.radio.example/pls/ir/WWWV-FM.pls",
			"http://streams.radio.example/pls/ir/WVVR-FM.pls",
			"http://streams.radio.example/pls/ir/WVMX-FM.pls",
			"http://streams.radio.example/pls/ir/WSNY2.pls",
			"http://streams.radio.example/pls/ir/WSNY-FM.pls",
			"http://streams.radio.example/pls/ir/WRSI-FM.pls",
			"http://streams.radio.example/pls/ir/WQEL-FM.pls",
			"http://streams.radio.example/pls/ir/WPOR-FM.pls",
			"http://streams.radio.example/pls/ir/WNND-FM.pls",
			"http://streams.radio.example/pls/ir/WMGX-FM.pls",
			"http://streams.radio.example/pls/ir/WJMR-FM.pls",
			"http://streams.radio.example/pls/ir/WEGI-FM.pls",
			"http://streams.radio.example/pls/ir/WCVQ-FM.pls",
			"http://streams.radio.example/pls/ir/WCNR-FM.pls",
			"http://streams.radio.example/pls/ir/WCLZ-FM.pls",
			"http://streams.radio.example/pls/ir/WAQY-FM.pls",
			"http://streams.radio.example/pls/ir/WAFX-FM.pls",
			"http://streams.radio.example/pls/ir/KUQL-FM.pls",
			"http://streams.radio.example/pls/ir/KPUG-AM.pls",
			"http://streams.radio.example/pls/ir/KMIT-FM.pls",
			"http://streams.radio.example/pls/ir/KLTI-FM.pls",
			"http://streams.radio.example/pls/ir/KISM-FM.pls",
			"http://streams.radio.example/pls/ir/KIOA-FM.pls",
			"http://streams.radio.example/pls/ir/KGMI-AM.pls",
			"http://streams.radio.example/pls/ir/KDXY-FM.pls",
			"http://streams.radio.example/pls/ir/KAFE-FM.pls",
			"http://streams.radio.example/pls/ir/KIOA-HD2.pls",
			"http://streams.radio.example/pls/ir/WKLH-FM.pls",
			"http://streams.radio.example/pls/ir/WHQG-FM.pls",
			"http://streams.radio.example/pls/ir/WNOR-FM.pls",
			"http://streams.radio.example/pls/ir/WAFX-FM.pls",
			"http://streams.radio.example/pls/ir/WLZX-FM.pls",
			"http://streams.radio.example/pls/ir/KAZR-FM.pls",
			"http://streams.radio.example/pls/ir/KSTZ-FM.pls",
			"http://streams.radio.example/pls/ir/DSMSP.pls",
			"http://streams.radio.example/pls/ir/WGAN-AM.pls",
			"http://streams.radio.example/pls/ir/WHCU-AM.pls",
			"http://streams.radio.example/pls/ir/WHMP-AM.pls",
			"http://streams.radio.example/pls/ir/WINA-AM.pls",
			"http://streams.radio.example/pls/ir/WTAX-AM.pls",
			"http://streams.radio.example/pls/ir/WNAX-AM.pls",
			"http://streams.radio.example/pls/ir/WNRG-FM.pls", 
			"http://streams.radio.example/pls/ir/mp3/WZZP-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WZID-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WWWV-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WVVR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WVMX-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WSNY2.pls",
			"http://streams.radio.example/pls/ir/mp3/WSNY-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WRSI-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WQEL-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WNND-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WMGX-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WJMR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WEGI-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WCVQ-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WCNR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WCLZ-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WAQY-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WAFX-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KUQL-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KPUG-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/KMIT-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KLTI-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KISM-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KIOA-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KGMI-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/KDXY-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KAFE-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KIOA-HD2.pls",
			"http://streams.radio.example/pls/ir/mp3/WKLH-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WHQG-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WNOR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WAFX-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/WLZX-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KAZR-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/KSTZ-FM.pls",
			"http://streams.radio.example/pls/ir/mp3/DSMSP.pls",
			"http://streams.radio.example/pls/ir/mp3/WGAN-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WHCU-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WHMP-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WINA-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WTAX-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WNAX-AM.pls",
			"http://streams.radio.example/pls/ir/mp3/WNRG-FM.pls" };
	
	private  SdkEnabledUrls()
	{
	}
	/**
	 * Creates the instance on the first call and returns the same one afterwards; it holds no
	 * per-instance state.
	 */
	public static SdkEnabledUrls getUrlsDataObj(){
		if(obj_SdkEnabledUrls==null)
		obj_SdkEnabledUrls = new SdkEnabledUrls();
		return obj_SdkEnabledUrls;
	}
	public String get_sdkUrlEnabled(int pos) {
		// Empty string is the result when neither branch applies or the access throws.
		String url = "";
		try {
			// The mode flag chooses the array; a negative pos matches neither branch and yields
			// "". An index one past the end passes this check, but the access throws and the catch
			// turns the result into "".
			if (urlModeFxUrl && urls_sdkEnabled != null && urls_sdkEnabled.length >= pos && pos >= 0) {
				url = urls_sdkEnabled[pos];
			} else if (!urlModeFxUrl && xmlUrls != null && xmlUrls.length >= pos && pos >= 0) {
				// While the background parse is still running, the entry read here can be null,
				// and that null is returned as is.
				url = xmlUrls[pos];
			}

		} catch (Exception e) {
			MyDebug.e(e);
			url = "";
		}
		return url;
	}

	public int get_UrlPosition(String arg_) {
		try {
			// Linear search returning the first index whose entry equals arg_; a null arg_ never
			// matches because equals is called on the stored entry.
			int i = 0;
			if (urlModeFxUrl && urls_sdkEnabled != null && urls_sdkEnabled.length > 0) {
				for (i = 0; i < urls_sdkEnabled.length; i++) {
					if (urls_sdkEnabled[i].equals(arg_))
						return i;
				}
			} else if (!urlModeFxUrl && xmlUrls != null && xmlUrls.length > 0) {
				for (i = 0; i < xmlUrls.length; i++) {
					// A null entry in the downloaded array throws here, and the catch ends the
					// search with -1.
					if (xmlUrls[i].equals(arg_))
						return i;
				}
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
		// A return value of -1 means no match, an empty or missing source array, or a failure
		// during the search.
		return -1;
	}

	

	/**
	 * Only the mode flag is set synchronously; in XML mode the download runs on a new thread, and
	 * this method returns before any URL is available.
	 */
	public static void initSdkUrls(boolean FxurlMode,final String urlXmlLocation) {
		try {
			if (FxurlMode) {
				urlModeFxUrl = true;
			} else {
				urlModeFxUrl = false;
				Runnable initUrl = new Runnable() {
					public void run() {
						// An existing array is reused only if it holds at least EnabledUrlsCount
						// slots and its first entry is neither null nor the literal text "null";
						// otherwise it is replaced and refetched.
						if (xmlUrls != null && xmlUrls.length >= EnabledUrlsCount
								&& xmlUrls[0] != null && !xmlUrls[0].equals("null")) {
							MyDebug.i("Populate urls", "Urls already exists so no need to populate them.. count [" + xmlUrls.length + "]");
							for (int c=0; c < xmlUrls.length; c++)
								MyDebug.i("", "xmlUrls [" + c + "] = [" + xmlUrls[c] + "]");

						} else {
							MyDebug.i("Populate urls", "from urlXmlLocation[" + urlXmlLocation+ "]");
							// The array is allocated before parsing, so concurrent lookups see
							// null slots instead of a null array until the parse fills them.
							xmlUrls = new String[EnabledUrlsCount];
							ParsePopulateStreams(urlXmlLocation);
						}
					}
				};
				new Thread(initUrl).start();
			}

		} catch (Exception e) {
			MyDebug.e(e);
		}
	}
	
	/**
	 * Fetches the document at StreamUrl, runs the SAX handler over it and copies the collected
	 * links into xmlUrls; any failure is caught, which leaves xmlUrls as it was.
	 */
	static void ParsePopulateStreams(String StreamUrl) {
		try {
			int i;
			MyDebug.i("xml Parser", "parseStreams with url [" + StreamUrl + "]");
			skdUrlParser objParser = new skdUrlParser();
			SAXParser sp;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser pass local names to the handler, which matches
			// them against "link".
			spf.setNamespaceAware(true);
			// keep external entities out of the downloaded document
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				MyDebug.e(e);
			}
			sp = spf.newSAXParser();
			URL url = new URL(StreamUrl);
			URLConnection c = url.openConnection();
			sp.parse(new InputSource(c.getInputStream()), objParser);
			// The copy runs only when the target array exists; after a parse failure control skips
			// to the catch, so the slots stay null.
			if (xmlUrls != null && objParser.Urls != null) {
				for (i = 0; i < EnabledUrlsCount; i++) {
					// Takes the first EnabledUrlsCount links in document order and pads with "".
					// With 3 links found and a count of 8, slots 0 to 2 get the links and slots 3
					// to 7 get "". Links past the eighth are dropped.
					xmlUrls[i] = objParser.Urls.size() > i ? objParser.Urls
							.elementAt(i) : "";
				}
				return;
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * SAX handler that gathers the trimmed text of every "link" element into Urls in document
	 * order.
	 */
	static class skdUrlParser extends DefaultHandler {
		String ValueOfTag = "";
		public Vector<String> Urls = new Vector<String>();

		public skdUrlParser() {
			super();
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			try {
				String val = "" + new String(ch, start, length);
				val = val.trim();
				if (val != null && !val.equals(""))
					ValueOfTag += val;
			} catch (Exception e) {
				MyDebug.e(e);
			}

		}

		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// Text is reset at every element start, so a link's value is the text gathered since
			// the most recent start tag.
			ValueOfTag = "";
			if (localName != null) {
				if (localName.equals("link")) {
				}
			}
		}

		public void endElement(java.lang.String uri, java.lang.String localName,
				java.lang.String name) throws SAXException {
			if (localName != null) {
				if (localName.equals("link")) {
					MyDebug.i("",  "UrlFound [" + ValueOfTag + "]");
					// The accumulated text is trimmed again and added even when empty, so an empty
					// link element still takes a position in Urls.
					if (Urls != null && ValueOfTag != null)
						Urls.add(ValueOfTag.trim());
				}
			}
		}

		public void endDocument() throws SAXException {
		}
	}

}
