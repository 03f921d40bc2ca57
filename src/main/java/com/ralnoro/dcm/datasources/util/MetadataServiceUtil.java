package com.ralnoro.dcm.datasources.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * METADATA SPECIFIC UTILITY METHODS
 *
 */
public class MetadataServiceUtil {
    /**
     * Decodes a Base64-encoded SAS value as UTF-8.
     * @param str The SAS-encoded string.
     * @return The decoded string, or an empty string for null input.
     * @throws UnsupportedEncodingException if JVM does not support UTF-8
     */
    public static String decodeSASValue(final String str) throws UnsupportedEncodingException, IOException {
        // Null input decodes to an empty string rather than throwing.
        if (null == str) {
            return "";
        }
        return new String(Base64.decodeBase64(str), "UTF-8"); 
    }

    /**
     * Base64-encodes a value using the platform charset, truncated to 1024 characters.
     * @param str   THe string to be encoded.
     * @return The encoded string, or an empty string on null input or failure.
     */
    public static String encodeSASValue(String str) {
        if (null == str) {
            return "";
        }
        try {
            
            // getBytes() uses the platform default charset, so non-ASCII input can encode
            // differently on different JVMs. The "UTF-8" here only reads the Base64 output, which
            // is ASCII.
            String encodedStr = new String(Base64.encodeBase64(str.getBytes()), "UTF-8");
            int len = encodedStr.length();
            // The output is cut at 1024 characters, so input over 768 bytes (768 bytes gives 1024
            // Base64 characters) no longer decodes back to the whole value.
            if (len > 1024) {
                return encodedStr.substring(0, 1024);
            }
            return encodedStr;
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
        return "";
    }

    /**
     * Base64-encodes the UTF-8 bytes of a value, truncated to 1024 characters.
     * @param str The string to be encoded.
     * @return The encoded string, or an empty string on null input or failure.
     */
    public static String encodeSASValueUTF8(String str) {
        if (null == str) {
            return "";
        }
        try {
            String encodedStr = new String(Base64.encodeBase64(str.getBytes("UTF-8")));

            int len = encodedStr.length();
            // Same 1024-character cut as encodeSASValue, applied to the UTF-8 bytes.
            if (len > 1024) {
                return encodedStr.substring(0, 1024);
            }
            return encodedStr;
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
        return "";
    }
    
    
    

    /**
     * Generates a key from the last 36 characters of the given string plus its hash code, SAS-encoded.
     *
     * @param sbipStr the string to derive the key from
     * @return the encoded key
     */

    public static String genKey(String sbipStr){
        // This keeps the last 36 characters plus the full string's hashCode. A 40-character input
        // keeps characters 4 to 39, and a negative hash adds a '-'. Null input throws
        // NullPointerException.
        int maxLen = 36;
        String s = null;


        if (sbipStr.length() <= maxLen){
            s = sbipStr;
        } else {
            s = sbipStr.substring(sbipStr.length() - maxLen);

        }
        int hashCode = sbipStr.hashCode();

        return encodeSASValue(s+hashCode);


    }


}
