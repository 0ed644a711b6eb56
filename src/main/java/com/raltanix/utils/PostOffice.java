/*
 * Turns any object into a compressed byte array: pack writes it as JSON with JsonWriter, and
 * compress encodes that text as UTF-8 and streams it through a framed LZ4 compressor into memory.
 */
package com.raltanix.utils;

import com.cedarsoftware.util.io.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.compress.compressors.lz4.FramedLZ4CompressorOutputStream;

public class PostOffice 
{
	private byte[] compress(String str) throws IOException 
	{
	    FramedLZ4CompressorOutputStream lz4Out = null;
	    InputStream is = null;
	    try
	    {
		    byte[] in_b = str.getBytes(StandardCharsets.UTF_8);
		    is = new ByteArrayInputStream(in_b);
		    // The input length is only a starting capacity; the stream grows if the compressed
		    // frame is larger.
		    ByteArrayOutputStream bos = new ByteArrayOutputStream(in_b.length);
		    lz4Out = new FramedLZ4CompressorOutputStream(bos);
		    final byte[] buffer = new byte[1024];
		    int n = 0;
		    // Copies the input in 1024-byte chunks until read returns -1 at the end of the array.
		    while (-1 != (n = is.read(buffer))) {
		       lz4Out.write(buffer, 0, n);
		    }
		    // write the buffered block and the frame end before reading the bytes
		    lz4Out.finish();
		    return bos.toByteArray();
	    }
	    finally {
	    	// If closing the compressor fails, the input stream is still closed before the error
	    	// is rethrown; is is assigned first, so it is non-null here.
	    	if(Utils.nonNull(lz4Out)) 
	    		try { lz4Out.close(); }
	    		catch(IOException ioEx) { 
	    			is.close(); 
	    			throw ioEx;
	    		}
	    	if(Utils.nonNull(is)) is.close();
	    }
	}	
	
	public byte[] pack(Object o) throws IOException {
		String jsonString = JsonWriter.objectToJson(o);
		return compress(jsonString);
	}
}
