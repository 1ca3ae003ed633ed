/*
 * Computes the MD5 hash of a byte array and returns it as a lowercase hex string of 32 characters,
 * or null when the platform has no MD5 implementation.
 */
package uk.co.obvetia.ravlib.platform.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {

	public static String md5Hex( byte[] data ) {

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance( "MD5" );
		}
		catch( NoSuchAlgorithmException e ) {
			e.printStackTrace();
		}
		String md5Hash = null;
		if( digest != null ) {
			digest.update( data, 0, data.length );
			byte[] hash = digest.digest();
			StringBuffer buf = new StringBuffer();
			for( int i = 0; i < hash.length; ++i ) {
				// OR-ing with 0x100 forces three hex digits so that substring(1,3) keeps any
				// leading zero, for example byte 0x0A gives "10a" and then "0a".
				buf.append( Integer.toHexString( 0x100 | ( hash[i] & 0xFF ) ).substring( 1, 3 ) );
			}
			md5Hash = buf.toString();
		}
		return( md5Hash );
	}
}
