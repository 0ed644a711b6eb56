package com.raltanix.cryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * Only exposes a private UTF-8 helper and an empty main.
 */
public class cryptoUtils {
	
  /**
   * Returns the UTF-8 bytes of the string
   */ 
  private static byte[] getUTF8Bytes(String str) { return str.getBytes(StandardCharsets.UTF_8); } 

  
  public static void main(String[] args) throws Exception { 
  }
}
