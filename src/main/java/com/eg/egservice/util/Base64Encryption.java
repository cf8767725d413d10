/*
 * Base64-encodes and decodes strings with Apache Commons Codec and passes null through unchanged;
 * main encodes its first argument, decodes it again, and prints both.
 */
package com.eg.egservice.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Encryption {

	//Encoding the String.
	public String encode( String str ){		
		if(str != null)
			str = new String( Base64.encodeBase64( str.getBytes() ) );
		return str;
	}

	//Decoding the String.
	public String decode( String encodedStr ){
		if(encodedStr != null)
			encodedStr = new String( Base64.decodeBase64( encodedStr ) );
		return encodedStr;
	}

	public static void main( String args[] ){
		try{
			String u = args[0];
			Base64Encryption cp = new Base64Encryption();
			String encodeStr = cp.encode( u );
			System.out.println( "Encrypted String is : " + encodeStr );
			String decodeStr = cp.decode( encodeStr );
			System.out.println( "decrypted String is : " + decodeStr );
		}catch(Throwable th){
			th.printStackTrace();
		}
	}
}
