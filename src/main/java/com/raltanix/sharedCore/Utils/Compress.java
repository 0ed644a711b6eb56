/*
 * Turns any object into Java-serialized bytes and can shrink those bytes with zlib Deflater at
 * best compression; decompress reverses this by inflating and then deserializing. The compressed
 * and plain paths are separate, so decompress only accepts output of compress, while deserialize
 * only accepts output of serialize. T is inferred from the caller's target type, so a wrong type
 * only fails where the result is used.
 */
package com.raltanix.sharedCore.Utils;

import static java.util.Objects.nonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compress {
    public static  byte[] serialize(Object obj) throws IOException {
        try(ByteArrayOutputStream b = new ByteArrayOutputStream()){
            try(ObjectOutputStream o = new ObjectOutputStream(b)){
                o.writeObject(obj);
                byte[] data = b.toByteArray();
                return data;
            }
        }
    }
    
    public static <T extends Object> T deserialize(ByteBuffer buf) throws IOException, ClassNotFoundException {
        return deserialize(buf.array());
    }

    public static <T extends Object> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream b = null;
        ObjectInputStream o = null;
        try{
            b = new ByteArrayInputStream(bytes);
            o = new ObjectInputStream(b);
            return  (T)o.readObject();
        }finally{
            // Closing in finally runs even when readObject throws; the null checks cover a corrupt
            // header that makes the ObjectInputStream constructor throw, leaving o null.
            if(nonNull(b)) b.close();
            if(nonNull(o)) o.close();
        }
    }

    public static byte[] compress(Object o)throws IOException{
        return compress(serialize(o));
    }

    /**
     * Deflates the whole array in one pass; the output buffer starts at the input size and grows
     * if needed.
     */
    private static byte[] compress(byte[] objData) throws IOException {

        Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        deflater.setInput(objData);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(objData.length);

        // Calling finish before the loop marks the input as complete, so finished() can become
        // true; without it deflate returns 0 forever and the loop never ends.
        deflater.finish();
        byte[] buffer = new byte[1024];
        // Drains output in 1024-byte chunks, e.g. 3000 compressed bytes are written as 1024, 1024
        // and 952.
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    public static <T extends Object> T decompress(byte[] data)
            throws IOException, ClassNotFoundException, DataFormatException {
        return  deserialize(decompressBytes(data));
    }

    private static  byte[] decompressBytes(byte[] data) throws IOException, DataFormatException {

        Inflater inflater = new Inflater();

        inflater.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

        byte[] buffer = new byte[1024];

        while (!inflater.finished()) {

            int count = inflater.inflate(buffer);

            // A zero count while the inflater wants more input or a preset dictionary means the
            // data is truncated or not plain zlib; throwing stops the loop from spinning forever.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                throw new DataFormatException("Incomplete compressed data");

            outputStream.write(buffer, 0, count);

        }

        outputStream.close();

        return outputStream.toByteArray();

    }

    
    
}
