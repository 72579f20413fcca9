/*
 * Checked exception that can be built with or without a message.
 */
package com.elrelix.ProxyServer.ORadio.AAC.Server;

class MyOwnException extends Exception
{

	private static final long serialVersionUID = 1L;

	public MyOwnException()
	{
		super();
	}

	public MyOwnException(String my_excep_msg)
	{

		super(my_excep_msg);
	}

}
