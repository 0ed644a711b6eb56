/*
 * Converts any object to a Base64 string of its Java serialization and back; the object graph must
 * be serializable for writing, and its classes must be loadable for reading.
 */
package com.raltanix.repositories;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class RepositoryUtils {

    public static String convertToByteString(Object object) throws IOException {

        byte[] bytes;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutput out = new ObjectOutputStream(baos)) {
            out.writeObject(object);
            bytes = baos.toByteArray();
            return Base64.encodeBase64String(bytes);

        }

    }

    public static <V> V toObject(String bytes, Class<V> type) throws ClassNotFoundException, IOException {
        // The cast is unchecked, so a decoded object of another class surfaces as a
        // ClassCastException only where the caller uses it.
        return (V) convertFromByteString(bytes);

    }

    public static Object convertFromByteString(String bytesString) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decodeBase64(bytesString);
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInput in = new ObjectInputStream(bis)) {
            return in.readObject();
        }

    }

}
