/*
 * Builds a whole multipart/form-data body in memory at construction: one part per text parameter,
 * then a single file part, then the closing boundary. NetClient.sendPost sends the bytes from
 * getBytes and takes the Content-Type boundary from getBoundary, so both agree with the fixed
 * boundary constant.
 */
package com.dorbenex.zen.rpcclient;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpMultipartRequest {
	
	static final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
	byte[] data = null;
	
	public HttpMultipartRequest(Hashtable params, String fieldName, String fileName, String contentType, byte[] fileData) 
	throws IOException {
		String boundary = getBoundary();
        String parts = buildParts(boundary, params, fieldName, fileName, contentType);
        // The closing delimiter ends with two dashes; its leading CRLF ends the file bytes, which
        // are written raw between the part headers and this epilogue.
        String epilogue = "\r\n--" + boundary + "--\r\n";
        
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getBytes() uses the platform default charset, so non-ASCII names or values come out in
        // that encoding; a null fileData throws NullPointerException.
        out.write(parts.getBytes());
        out.write(fileData);
        out.write(epilogue.getBytes());
        data = out.toByteArray();
        out.close();
	}
	
    String getBoundary() {
        return boundary;
    }
    
    String buildParts(String boundary_, Hashtable params, String fileField, String fileName, String fileType) {
        StringBuffer res = new StringBuffer();
        res.append("--").append(boundary_).append("\r\n");
        
        // Each value is cast to String, so a non-String value throws ClassCastException; part
        // order follows the Hashtable's enumeration.
        for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
            String name = (String)e.nextElement();
            String value = (String)params.get(name);
            res.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n")
                .append("\r\n").append(value).append("\r\n").append("--")
                .append(boundary_).append("\r\n");
        }        
         
        res.append("Content-Disposition: form-data; name=\"")
         .append(fileField).append("\"; filename=\"").append(fileName).append("\"\r\n")
         .append("Content-Type: ").append(fileType).append("\r\n\r\n");
         return res.toString();
    }
    
	public byte[] getBytes() {
		AndroidUtils.log(IconPaths.DORBENEX_Network, "NetUtils - using HttpMultipartRequest");
		AndroidUtils.log(IconPaths.DORBENEX_Network, "byte size: " + data.length);
		return data;
	}
}
