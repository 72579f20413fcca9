/*
 * Resolves a playable stream URL for a station position or for the current podcast link, choosing
 * the approach from the link's form. An .m3u or .pls link is downloaded and its entries are tried
 * in order. Any other link is typed by the plain parser and, when it redirects or hides a
 * playlist, followed through the shared parsingError fields. An entry counts as working only when
 * check_Working_URL sees it, or a short redirect chain from it, typed as SHOUTCAST. One instance
 * is shared, and url_To_Caller, MediaLink and redirect_Depth carry state between both methods and
 * across calls, so calls are expected one at a time.
 */
package com.elrelix.probeEngine;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.SdkEnabledUrls;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MediaTypeProbe
{
	/**
	 * Lazily created single instance handed out by get_MediaTypeProbe.
	 */
	private static MediaTypeProbe obg_MediaTypeProbe = null ; 
	
	
	plainUrlParser plain_parser_obj = null ; 
	
	PlsContentParser plsParser_obj = null ; 
	
	m3uContentParser m3uParser_obj = null ; 
	
    public enum eMediaType
    {
    	M3U,
        SHOUTCAST,
        ICECAST,
        SIMPLE_MP3,
        SIMPLE_AAC,
        SIMPLE_M4A,
        SIMPLE_WMA,
        SIMPLE_MEDIA,
        DEFAULT_MEDIA
    };

    /**
     * Source of station URLs by position, filled in the constructor; getWorkingUrl returns null
     * while it is null.
     */
    private static SdkEnabledUrls obj_enabledurl = null ;
    
	/**
	 * Result holder that getWorkingUrl returns; check_Working_URL overwrites it with a redirect
	 * target while testing an entry.
	 */
	String url_To_Caller = "" ;
	
	/**
	 * One bound shared by the redirect loop in getWorkingUrl and the recursion depth in
	 * check_Working_URL.
	 */
	final int maxRetrys = 4 ;
	
	/**
	 * Current recursion depth of check_Working_URL; each nested call raises it and restores it
	 * afterwards.
	 */
	int redirect_Depth = 0 ;
	
	private MediaTypeProbe()
	{
		plain_parser_obj = new plainUrlParser();
		
		obj_enabledurl = SdkEnabledUrls.getUrlsDataObj();
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static MediaTypeProbe get_MediaTypeProbe()
	{
		if ( obg_MediaTypeProbe == null )
		{
			obg_MediaTypeProbe = new MediaTypeProbe() ;
		}
		return obg_MediaTypeProbe ;
	}
	
	/**
	 * Link being resolved; it is kept between calls, so a content type other than "STREAM" or
	 * "FILE" reuses the previous call's link.
	 */
	private String MediaLink = "" ; 
	/**
	 * Here we have to check all media type whether it is m3u,pls or EXT-M3U
	 * and from this URL Type we have to get links found in this URL.
	 * if no link found then return null
	 * 
	 * argContType is "STREAM" or "FILE"
	 * 
	 */
	public  String getWorkingUrl(int var_arg_pos , String argContType)
		{
		if ( obj_enabledurl != null )
		{
		      if (argContType != null && argContType.equals("STREAM"))
		      {
		          MyDebug.i("MEDIATYPE--PROBE--","Shoutcast Stream Here");
		          MediaLink = obj_enabledurl.get_sdkUrlEnabled(var_arg_pos);
		      }
		      else if (argContType != null && argContType.equals("FILE"))
		      {
		          MyDebug.i("MEDIATYPE--PROBE--","PODCAST FILE Here");
		          MediaLink = MyMediaEngine.ChannelpodcastLink;
		      }
		      
		    url_To_Caller = new String("") ; 
			
			// A missing or empty link yields null without any network access.
			if(MediaLink == null || MediaLink.equals(""))
			{
				url_To_Caller = null ;
			}
			else
			{
					// The playlist type is chosen only by suffix, so a link such as "list.m3u?x=1"
					// falls through to the plain branch.
					if ( MediaLink.endsWith( ".m3u" ))
			   	    {		
					     	MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------M3U---------------------------------");
					     	m3uParser_obj = new    m3uContentParser(MediaLink);	 
					     	Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent() ;
							   	     
					     	// Null means the download failed or the body was empty; an empty list
					     	// means no line looked like a URL.
					     	if ( m3u_urls_Found == null )
					     	{
					     		return null ;  
					     	}
					     	else if ( m3u_urls_Found.size() <= 0 )
					     	{
					     		return null ;
					     	}
					     	
					     	
					     	for( int cc= 0 ; cc < m3u_urls_Found.size() ; cc++ )
							{
					     			url_To_Caller = m3u_urls_Found.elementAt(cc);	
					     			
					     			// An empty entry ends the search with null instead of trying
					     			// later entries.
					     			if( url_To_Caller == null || url_To_Caller.equals(""))
					     			{
					     				return null ;
					     			}					     			
									else if ( !url_To_Caller.startsWith( "http://" ) && !url_To_Caller.startsWith( "www" ) ) 
									{
										continue ;
									}
									else
									{
										// Entries are tried in list order and the first that
										// passes wins, so later entries are never probed.
										if( check_Working_URL(url_To_Caller) )
										{
											return url_To_Caller ;
										}
										else
										{
											continue ;
										}
									}
							}
							
							
							// Reached only when no entry passed the check.
							url_To_Caller = null ;
							
			   	    }
			   	    else if ( MediaLink.endsWith(".pls" ) )
			   	    {
			   	        MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------PLS---------------------------------");
				   	    Vector<String> Plsurls_Found = null ;
	
				   		plsParser_obj = new PlsContentParser(MediaLink);	 
						
						try 
						{
							// processLineByLine gives null when the download fails and an empty
							// list when no "File" key is present; both end in null below.
							Plsurls_Found = plsParser_obj.processLineByLine() ;
						}
						catch (FileNotFoundException e) 
						{
							MyDebug.e(e) ;
						}
	 				     				     	
				     	if( Plsurls_Found == null || Plsurls_Found.size() <= 0 )	
				     	{
				     		return null ; 
				     	}
				     			
				     	// Unlike the M3U branch, entries are not filtered by prefix before being
				     	// checked.
				     	for( int cc= 0 ; cc < Plsurls_Found.size() ; cc++ )
						{
				     			url_To_Caller = Plsurls_Found.elementAt(cc) ; 
									
								if( url_To_Caller.equals(""))
								{
									return null ;
								}
								else
								{
									if( check_Working_URL(url_To_Caller) )
									{
										return url_To_Caller ;
									}
									else
									{
										continue ;
									}
								}
						}	
						
						url_To_Caller = null ;
									
	
			   	    }
			   	    else 
			   	    {
			   	        MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------NORMAL---------------------------------");
					    // The shown code acts on "SHOUTCAST", "URL_REDIRECT" and null from
					    // parsr_url; any other value ends in null.
					    String type = plain_parser_obj.parsr_url(MediaLink) ;
					    			    
					    if ( type != null  && type.equals(  "SHOUTCAST")   )
					    {
					    	 // A direct SHOUTCAST link is returned as is, without calling
					    	 // check_Working_URL.
					    	 url_To_Caller = MediaLink ;	
					    	 return url_To_Caller ;
					    }
					    else if ( type != null && type.equals(  "URL_REDIRECT"  ) )
					    {
					    	int no_try = 0 ; 
					    	
					    	// Each pass re-parses the stored redirect target; with maxRetrys at 4,
					    	// no_try runs 0 to 4 and the loop breaks at 4, so at most five passes
					    	// run even if the redirect field stays empty.
					    	while ( type != null && type.equals(  "URL_REDIRECT"  ) )
					    	{
					    		MyDebug.i("Plain URL", " Reconnect loop to get Redirected working Url") ;
					    		if( parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals("")  )
					    		{
					    			url_To_Caller = parsingError.RedirectUrl_founded ; 
					    			type = plain_parser_obj.parsr_url(url_To_Caller) ;
					    			
					    		}
					    		
					    		if( no_try == maxRetrys )
					    		{
					    			break ; // give up after maxRetrys attempts
					    		}
					    		
					    		no_try++;                          
					    	}
					    	
					    	
					    	if ( type != null  && type.equals(  "SHOUTCAST")   )
						    {
					    		// Clearing the shared redirect field stops a later call from
					    		// following this chain's target.
					    		parsingError.RedirectUrl_founded = "" ; 
					    		return url_To_Caller ;
						    }
					    }
					    
					    // A null type plus an inner playlist marker means the plain link's body is
					    // itself a playlist; each marker is cleared before use so it cannot carry
					    // into the next call.
					    if( type == null)
					    {
					    	if ( parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_Pls") )
					    	{
					    		parsingError.Content_Type_IN_PLAIN_URL = "" ;
					    		
						    	MyDebug.i("MEDIATYPE--PROBE--","-----------------------IN PLAIN PLS-------------------");
							    Vector<String> Plsurls_Found = null ;
				
						   		// The playlist is fetched again from MediaLink itself, not from
						   		// any redirect target followed above.
						   		plsParser_obj = new PlsContentParser(MediaLink);	 
								
								try 
								{
									Plsurls_Found = plsParser_obj.processLineByLine() ;
								}
								catch (FileNotFoundException e) 
								{
									MyDebug.e(e) ;
								}
			 				   				     	
						     	if( Plsurls_Found == null ) 	
						     	{
						     		return null ;
						     	}
						     	
						     	if( Plsurls_Found.size() <= 0 )	
						     	{
						     		return null ; 
						     	}
						     			
						     	for( int cc= 0 ; cc < Plsurls_Found.size() ; cc++ )
								{
						     			url_To_Caller = Plsurls_Found.elementAt(cc) ; 
											
										if( url_To_Caller.equals(""))
										{
											return null ;
										}
										else
										{
											if( check_Working_URL(url_To_Caller) )
											{
												return url_To_Caller ;
											}
											else
											{
												continue ;
											}
										}
								}	
					    	}
					    	else if( parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_M3u") )
					    	{
					    		parsingError.Content_Type_IN_PLAIN_URL = "" ;
					    		
					    		MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------M3U---------------------------------");
						     	Vector<String> m3u_urls_Found = null ;	
						     	
						     	m3uParser_obj = new    m3uContentParser(MediaLink);	 
								   	     				     	
						     	m3u_urls_Found = m3uParser_obj.ProcssM3UContent() ;
							     	
						     	if ( m3u_urls_Found == null )
						     	{
						     		return null ;  
						     	}
						     	
						     	if ( m3u_urls_Found.size() <= 0 )
						     	{
						     		return null ;
						     	}
						     	
						     	for( int cc= 0 ; cc < m3u_urls_Found.size() ; cc++ )
								{
						     			url_To_Caller = m3u_urls_Found.elementAt(cc);	
						     			
						     			if( url_To_Caller.equals(""))
						     			{
						     				return null ;
						     			}					     			
										else
										{
											if( check_Working_URL(url_To_Caller) )
											{
												return url_To_Caller ;
											}
											else
											{
												continue ;
											}
										}
								}
					    		
					    	}			    	
					    }
					    
					    // Every path that finds no working entry ends here with null.
					    url_To_Caller = null ;
		            }
				}
		 
		}
		else
		{
			url_To_Caller = null ;
		}
		
		return url_To_Caller ; 
	}
	
	/**
	 * True only when the URL, or a redirect chain of at most maxRetrys steps from it, parses as
	 * SHOUTCAST, so a redirect cycle ends.
	 */
	public boolean check_Working_URL( String arg_urlToCheck )
	{
		MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------CHECK FOR SHOUT CAST ---------------------------------");
		
		if ( arg_urlToCheck == null || arg_urlToCheck.equals(""))
		{
			return false ; 
		}
		
		// Same typing as the plain branch of getWorkingUrl, applied to one entry.
		String type = plain_parser_obj.parsr_url(arg_urlToCheck) ;
	    			    
	    if ( type != null  && type.equals(  "SHOUTCAST") )
	    {
	    		return true ; 
	    }
	    else if ( type != null && type.equals(  "URL_REDIRECT"  ) )
	    {
	    	// Targets are followed at depth 0 to 3 and refused at depth 4, so for a chain
	    	// A→B→C→D→E only E's type decides, and any longer or cyclic chain returns false.
	    	if( parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals("") && redirect_Depth < maxRetrys )
    		{
    			// getWorkingUrl returns this field, so a redirected entry gives its target.
    			url_To_Caller = parsingError.RedirectUrl_founded ; 
    			
    			// The depth is raised only around the nested call, so the next entry from
    			// getWorkingUrl starts at the same depth.
    			redirect_Depth++ ;
    			boolean working = check_Working_URL(url_To_Caller) ;
    			redirect_Depth-- ;
    			if(  working  )
    			{
    				return true ;
    			}
    			else
    			{
    				return false ;
    			}
    			
    		}
    		
    		else
    		{
    			return false ; 
    		}
	    }
	    else if ( type == null || type.equals(  ""  )  )
	    {
	    	return false ;
	    }
	    else
	    {
	    	return false ;
	    }
	}

	
}
