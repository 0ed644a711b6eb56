/*
 * Turns JSON objects into bytes and back: serialize writes the object's text form, and the two
 * deserialize methods parse text taken from a stream, each returning null when reading or parsing
 * fails.
 */
package com.raltanix.android;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Serializer {
    public Serializer(){}

    public static byte[] serialize(JSONObject po){
        // getBytes with no argument encodes with the platform default charset.
        return po.toString().getBytes();
    }

    public static JSONObject deserializeInputStream(InputStream is){
        JSONObject po;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder responseBuilder = new StringBuilder();
        try {
            String string;
            // readLine drops line breaks, so lines are joined with no separator, which JSON
            // parsing tolerates because breaks between tokens are only whitespace.
            while ((string = reader.readLine()) != null) {
                responseBuilder.append(string);
            }
            is.close();
            po = new JSONObject(responseBuilder.toString());
        }
        catch (Exception e){
            e.printStackTrace();
            po = null;
        }
        return po;
    }

    public static JSONObject deserializeOutputStream(OutputStream os){
            JSONObject output = null;
            try {
                output = new JSONObject(os.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return output;
    }

}
