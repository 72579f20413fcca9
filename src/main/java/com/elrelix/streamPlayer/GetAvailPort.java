/*
 * Finds a free local TCP port by briefly binding a ServerSocket to each candidate in turn and
 * closing it straight away, so the caller can bind the reported port itself afterwards.
 */
package com.elrelix.streamPlayer;

import java.io.IOException;
import java.net.ServerSocket;

public class GetAvailPort {
	
	public GetAvailPort() {
		
	}
	
	// Returns the first local port from strtPortNo upwards that can be bound, or -999 if none is free.
	public int getAvailServerPort() {
		int strtPortNo = 9911; 
		// The upper bound is exclusive, so ports 9911 through 9999 are tried, 89 candidates in
		// all.
		int endPortNo = 10000;

		int index =-999;
		int stPo=strtPortNo;
		
		ServerSocket myTestSckt=null; 
		
		for(   stPo=strtPortNo; stPo<endPortNo; stPo++ ) {
			try {
				myTestSckt = new ServerSocket(stPo);
				myTestSckt.close();
				
				myTestSckt =null ;
				
				// The socket has already been closed here, so the port is free again when it is
				// returned.
				index = stPo ;
				break;
			}
			catch(IOException ioe) {
				try {
			           if( myTestSckt != null ) { 
			               myTestSckt.close();
			               myTestSckt =null ;
			           }
			        } 
				catch( IOException ieo ) { 
					myTestSckt=null ;
				}
				continue;
			}
			finally {
				if( myTestSckt != null ) { 
					try { myTestSckt.close(); } catch( IOException e ) { }
				}
			}
		}		
		return index;
	}

}
