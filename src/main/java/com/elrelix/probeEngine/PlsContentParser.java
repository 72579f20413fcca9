/*
 * Downloads a PLS playlist over HTTP and collects the value of every key=value line whose key
 * contains "File", in file order. processLineByLine drives the work: get_Pls fetches the body,
 * then processLine fills url_Address one line at a time. A failed download yields null, while a
 * body with no matching keys yields an empty list.
 */
package com.elrelix.probeEngine;

import com.elrelix.dataengine.MyDebug;

import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public  class PlsContentParser
{
	String pls_To_Parse;
	
	/**
	 * Created empty per instance; processLineByLine sets it to null when the download fails.
	 */
	Vector<String> url_Address = null ; 
	
	public PlsContentParser(String pls_File)
	{
		pls_To_Parse = pls_File ;
		url_Address =  new Vector<String>() ; 
	}

	
	
	
	public final Vector<String> processLineByLine() throws FileNotFoundException  
	{
		String pls_Content = null ; 
		
		try
		{
			// get_Pls catches request failures itself and returns null, which is handled below.
			pls_Content = get_Pls(pls_To_Parse) ; 
		}
		catch(Exception e)
		{
			MyDebug.i("Exception", "get_Pls" + e.toString()) ;
		}
		
		// A null body marks the station as not working.
		if( pls_Content != null)
		{
			Scanner scanner = new Scanner(pls_Content);
			try 
			{
				while ( scanner.hasNextLine() )
				{
					processLine( scanner.nextLine() ) ;
				}
			}
			finally
			{
				// ensure that scanner is close
				scanner.close();
			} 
			
			if (url_Address != null && url_Address.size() > 0)
			{
				MyDebug.i( "Response PLS" , "[______________________ PLS FULL OK ______________________]") ;
			}
			else
			{
				MyDebug.i( "Response PLS" , "[______________________ PLS IS EMPTY SO RECONNECT AND GET PLS AGAIN (try 3 times) ______________________]") ;
			}
			MyDebug.i("URL" , "<=========FOUND URL VALUES==========>");
			for (int j = 0 ; j < url_Address.size(); j++)
			{
				MyDebug.i("Url::>" + j ,   "-->IS-->" + url_Address.elementAt(j) );
			}
			MyDebug.i("URL" , "<=========FOUND URL VALUES ENDED==========>");
		}
		else
		{
			MyDebug.i("ERROR" , "===================STATION NOT WORKING====================");
			url_Address = null ; 
		}
		
		return url_Address ; 
	}

	/**
	 * Overridable method for processing lines in different
	 * ways.
	 *
	 * <P>This simple default implementation expects name-value pairs
	 * separated by an '=' sign and collects the value of every name
	 * containing "File".
	 * 
	 */
	protected void processLine(String aLine)
	{
		// use a second Scanner to parse the content of each line 
		Scanner scanner_line = new Scanner(aLine);
		
		scanner_line.useDelimiter("=");
		
		if ( scanner_line.hasNext() )
		{
			//assumes the line has a certain structure
			String name = scanner_line.next();
			
			String value = null ; 
			
			if (scanner_line.findInLine("=") != null )
			{
				if ( scanner_line.hasNext() )
				{
					value = scanner_line.next();
				}
	
				if( name.contains("File") && value != null )
				{
					url_Address.add(value) ;
				}
			}
		}
		else
		{
			MyDebug.i( "Empty or invalid line. Unable to process." , ""  );
		}
		
		scanner_line.close() ;
		
	}
	
	public String get_Pls(String url_Pls)
	{
		int TIMEOUT_MILLISEC = 10000 ;
		
		HttpParams my_httpParams = new BasicHttpParams ( ) ;
		
		HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC) ;
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC) ;
		// A new client is built for each request with 10-second connect and read timeouts.
		HttpClient httpclient = new DefaultHttpClient(my_httpParams) ;
		
		 String responseBody = null ;
		 
		 try
		 {		
	        HttpGet httpget = new HttpGet(url_Pls);
	        
	        MyDebug.i("PLS CONTENT GET", "executing request " + httpget.getURI()) ;
	 
	        // Create a response handler
	        ResponseHandler <String> responseHandler = new BasicResponseHandler();
	        // BasicResponseHandler returns the body as a string and throws for status 300 or
	        // above, so such replies leave responseBody null.
	        responseBody = httpclient.execute(httpget, responseHandler);
	        
		 }
		 catch( Exception e )
		 {
			 MyDebug.e(e) ;
		 }
		 // the client's connections are released once the body is read
		 httpclient.getConnectionManager().shutdown();
 
        
        MyDebug.i( "Response" , "" + responseBody   );
        
        return responseBody ; 
		
	}

}
