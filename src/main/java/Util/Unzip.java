/*
 * Turns Base64 text holding gzip data back into a UTF-8 string; null or empty input is returned as
 * it is.
 */
package Util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class Unzip {
//	解壓base64
	public static String unGZIP(String ZData) throws IOException {
		if(ZData==null || ZData.length()==0) {
			return ZData;
		}else{
		    byte[] decode = Base64.decode(ZData, Base64.DEFAULT);
		    GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(decode));
		    BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
		    String unZipString = "";
		    String line;
		    // Lines are concatenated without their line breaks, so "a\nb" decompresses to "ab".
		    while((line = r.readLine()) != null) {
		        unZipString+=line;
		    }
		    is.close();        
		    return unZipString;
			}
		 }	
}
