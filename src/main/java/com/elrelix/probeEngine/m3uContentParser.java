package com.elrelix.probeEngine;

import com.elrelix.dataengine.MyDebug;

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

public class m3uContentParser {

	Scanner scanner;
	final int M3USTREAMING    = 1 ;
	final int M3UPLAYLIST     = 2 ;
	final int EXTENDEDM3U     = 3 ;
	 
	final String EXTENDEDM3U_TAG     = "#EXTM3U" ;
	final String EXTENDEDM3U_SUB_TAG = "EXTINF" ;
	
	/**
	 * Stays 0 until parse classifies the result as M3USTREAMING or M3UPLAYLIST.
	 */
	int m3uStatus = 0; 
	
	String m3uToParse ; 
	
	/**
	 * Created empty in the constructor, so a second ProcssM3UContent call on one instance appends
	 * to the first call's entries.
	 */
	Vector<String> mcontentVctr  ;  
	
	plainUrlParser plainParser  = null;  
	
	public  m3uContentParser( String arg_url )
	{
		m3uToParse = arg_url ; 
		this.mcontentVctr = new Vector<String>();
	}
	
	
	public Vector<String> ProcssM3UContent( )
	{
		String m3u_Content =  getResponse(m3uToParse);
		
		return parse(m3u_Content);
	}
	
	/**
	 * Returns null on any request failure, including a status of 300 or above reported by
	 * BasicResponseHandler or a 10-second connect or read timeout.
	 */
	public String getResponse( String url )
	{
		int TIMEOUT_MILLISEC = 10000 ;
		
		HttpParams my_httpParams = new BasicHttpParams ( ) ;
		
		HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC) ;
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC) ;
		HttpClient httpclient = new DefaultHttpClient(my_httpParams) ;
		
		 String responseBody = null ;        

		 try
		 {		
	        HttpGet httpget = new HttpGet(url);
	        
	        MyDebug.i("m3uparser", "executing request " + httpget.getURI()  );
	        // Create a response handler
	        ResponseHandler <String> responseHandler = new BasicResponseHandler();
	        responseBody = httpclient.execute(httpget, responseHandler);
	         
		 }
		 catch (Exception e)
		 {
			 MyDebug.i( "m3uparser" , ""+e.toString() );
		 }
		 // the client's connections are released once the body is read
		 httpclient.getConnectionManager().shutdown();
        
        if( responseBody != null )
        {
        	MyDebug.i( "m3uparser" , responseBody );
        }
        
        MyDebug.i("m3uparser", "----------------------------------------"    );
        
        return(  responseBody  );
		 
	}
	
	
  private Vector<String> parse(  String response )
  {
	 MyDebug.i("m3uparser", "M3U Content= \n" + response);
	 try
	  {
		if( response == null || response.equals("")  )
		{
			 MyDebug.i( "RESPONCE" ,"--------NULL------"   ); 
			 mcontentVctr = null ;
		 }
		else
		{
	  
		   {
				MyDebug.i("m3uparser", "is extended m3u ? ans:"+( response.contains(EXTENDEDM3U_TAG) ) );
				MyDebug.i("m3uparser", "is extended m3u ? ans:"+EXTENDEDM3U_TAG+" ->"+( response.contains(EXTENDEDM3U_TAG.trim() ) ) );
				
				// The tag test covers the whole body, not just the first line.
				if( !response.contains(EXTENDEDM3U_TAG.trim() ) )
				{
				// plain m3u: collect every line that starts like a url
					
					scanner =new Scanner(response);
					// Splitting on "\n" leaves a trailing "\r" on CRLF lines; trim removes it
					// before storing.
					scanner.useDelimiter("\n");
					
					try
					{
						// When the body ends with a newline, hasNextLine is still true at the end
						// but next finds no token and throws, so the catch ends the loop; entries
						// already collected are kept.
						while(scanner.hasNextLine() )
						{
								String nextString = scanner.next();
								// Blank lines and lines of one character after trimming are
								// skipped.
								if( nextString!=null && nextString.trim().length()>1)
								{
									MyDebug.i("m3uparser", "scanner ->"+nextString+" and its length ->"+nextString.length());
										if(nextString!="\n" && ( nextString.startsWith("http://") || nextString.startsWith("www")))
										{			
											mcontentVctr.addElement(nextString.trim());
										}	   
								}
						}
					}
					catch (Exception e)
					{
						MyDebug.i("m3uparser", "Exception got at scanning in m3uEngine.java ->"+ e  );
					}
						
					// One entry not ending in ".mp3" is taken as a stream; one ".mp3" entry, or
					// any other count including zero, is taken as a playlist.
					if (mcontentVctr.size()==1)
					{
						if (mcontentVctr.elementAt(0).endsWith(".mp3"))
						{
							m3uStatus = M3UPLAYLIST ;	
						}
						else
						{
							m3uStatus = M3USTREAMING ;
						}
						
					}
					else
					{
						m3uStatus = M3UPLAYLIST ;
					}
					
						
					for(int i=0;i<mcontentVctr.size();i++)
					{
							MyDebug.i("m3uparser", "Vector elements ->"+ mcontentVctr.elementAt(i) );		 
					}
						
				 
				}
				else 
				{
					// extended m3u: drop the header and parse the remaining lines, skipping EXTINF entries
					String s = response.substring(response.indexOf(EXTENDEDM3U_TAG)+ EXTENDEDM3U_TAG.length()+1); // +1 for newline character
				
					MyDebug.i("m3uparser", "new response: \n"+s);
					
					scanner =new Scanner(s);
					
					scanner.useDelimiter("\n");
						
					try
					{
						while(scanner.hasNextLine())
						{
							String nextString = scanner.next();
								if(nextString!=null && nextString.trim().length()>1)
								{
									MyDebug.i("m3uparser", "scanner ->"+nextString+" and its length ->"+nextString.length());
										// The EXTINF test drops metadata lines, and the prefix
										// test keeps only URL lines.
										if(nextString!="\n" && !(nextString.contains(EXTENDEDM3U_SUB_TAG.trim())) && ( nextString.startsWith("http://")||nextString.startsWith("www")))
										{			
												mcontentVctr.addElement(nextString.trim());
										}	   
								}
							}
						
							MyDebug.i("m3uparser", "mcontentVctr.size() ->"+mcontentVctr.size() );		
					}
					catch (Exception e)
					{
						MyDebug.i("m3uparser", "Exception got at scanning in m3uEngine.java (Extended M3U) ->"+ e  );
						MyDebug.i("m3uparser", ""+e.toString() );
					}
					
					// In extended form a single entry counts as a stream whatever its suffix.
					if (mcontentVctr.size()==1)
					{
						m3uStatus = M3USTREAMING ;
					}
					else
					{
						m3uStatus = M3UPLAYLIST ;		
					}
				}
					
			}
		}
		
				
	 }
	catch( Exception e )
	{
		MyDebug.e(e) ;
	}
				
		 	
		return mcontentVctr ;
	}
	


}
