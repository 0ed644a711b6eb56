/*
 * Static helpers for moving stored objects over the network: Java serialization to and from byte
 * arrays, zlib compression with Deflater and Inflater, rough size estimates in kilobytes, and
 * conversion of loosely typed item maps into IOObjectMap records. The item-map code expects
 * numbers to arrive as Double and byte arrays as lists of Double, so cleanMap and itemToMap narrow
 * them back to long and byte. The size functions serialize each value on its own, so they measure
 * serialized cost, not compressed or stored size. No state is shared, so the methods can be called
 * in any order.
 */
package com.raltanix.android;

import com.raltanix.netUtils.Mappable;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class NetUtils {

	/**
	 * The object stream is closed before toByteArray so its buffered block data is flushed; the
	 * closes in finally repeat on streams that are already closed and have no further effect.
	 */
	public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = null;
        ObjectOutputStream os = null;
        try {
            out = new ByteArrayOutputStream();
            os = new ObjectOutputStream(out);
            os.writeObject(obj);
            os.close();
            byte[] output = out.toByteArray();
            out.close();
            return output;
        } finally {
            if (Utils.nonNull(out)) {
                out.close();}
            if (Utils.nonNull(os)) {
                os.close(); } } }


    public static <T> T deserialize(Class<T> type, ByteBuffer buffer) throws IOException, ClassNotFoundException {
        // Reads the whole backing array and ignores the buffer's position and limit; a buffer
        // without an accessible array makes array() throw.
        return deserialize(type,buffer.array());
    }

	/**
	 * type only fixes T; the cast is unchecked, so an object of another class shows up as a
	 * ClassCastException where the caller uses the result, not here.
	 */
	public static <T> T deserialize(Class<T> type, byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream in = null;
        ObjectInputStream is = null;
        try {
            in = new ByteArrayInputStream(data);
            is = new ObjectInputStream(in);
            T t = (T) is.readObject();
            in.close();
            is.close();
            return t;
        } finally {
            if (Utils.nonNull(in)) {
                in.close();}
            if (Utils.nonNull(is)) {
                is.close(); }
        }
    }

	public static boolean testConnection(String urlString, int tout) {
	    try {
            // The result does not depend on urlString or tout: it is true exactly when the fixed
            // host name resolves, because an InetAddress never equals a String, and any lookup
            // failure gives false.
            return !InetAddress.getByName("google.com").equals("");
        } catch (Exception e) { return false;}
    }

	public static boolean testConnection() { return testConnection("http://www.host.example/",10000);}

	/**
	 * Sums the serialized length of each value separately and ignores the keys, so each value also
	 * pays for its own stream header; three values of 512 bytes each give 1536 bytes, reported as
	 * 1.5.
	 */
	public static  float fileSize(Map<String,Object> data) throws IOException {
		float sum = 0;
		for(String key: data.keySet()) {
			sum = sum + serialize(data.get(key)).length; }
		return toKB(sum); }

	public static float fileSize2(Mappable sb) throws IOException {
	    if (sb==null) { return 0; }
		Map<String,Object> data = sb.getItemMap();
		return fileSize(data); }

	/**
	 * Adds results that were already rounded per item, so the total can differ slightly from
	 * rounding the combined byte count once.
	 */
	public static float fileSize2(Collection<Mappable> coll) throws IOException {
		float sum = 0;
		for(Mappable sbb: coll) {
			sum += fileSize2(sbb); }
		return sum; }

	/**
	 * Same per-map rounding as the Mappable overload: each map is rounded before the sum.
	 */
	public static  float fileSize(Collection<Map<String,Object>> coll) throws IOException {
		float sum = 0;
		for(Map<String,Object> data: coll) {
			sum += fileSize(data); }
		return sum; }

	private static float toKB(float bytes) {
		// US symbols force '.' as the decimal separator so Float.valueOf can parse the text in any
		// default locale; "#.##" keeps at most two decimals with half-even rounding, so 1000 bytes
		// gives 0.9765625, formatted as "0.98".
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		float dx = bytes/1024;
		return Float.valueOf(df.format(dx)); }


    public static byte[] compress(byte[] input) throws IOException {
        Deflater dx = new Deflater();
        dx.setLevel(Deflater.BEST_COMPRESSION);
        dx.setInput(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                input.length);
        // finish must come before the loop: it marks the input as complete so deflate keeps
        // producing 1024-byte chunks until finished becomes true, and without it the loop would
        // never end.
        dx.finish();
        byte[] buf = new byte[1024];
        while (!dx.finished()) {
            int c = dx.deflate(buf);
            bos.write(buf, 0, c);}
        bos.close();
        return bos.toByteArray();
    }


    public static byte[] decompress(byte[] input) throws IOException,
            DataFormatException {
        Inflater ifx = new Inflater();
        ifx.setInput(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        // Stops only at the end of the zlib stream; a pass that yields nothing because more input
        // or a preset dictionary is needed means the data is truncated or cannot be read, so it
        // throws instead of looping forever.
        while (!ifx.finished()) {
            int count = ifx.inflate(buf);
            if (count == 0 && (ifx.needsInput() || ifx.needsDictionary()))
                throw new DataFormatException("Incomplete compressed data");
            bos.write(buf, 0, count); }
        bos.close();
        return bos.toByteArray();
    }


    public static HashMap2<String,Object> cleanMap(HashMap2<String,Object> datamap) {
		for(String key: datamap.keySet()) {
			Object value = datamap.get(key);
			// Doubles are truncated to long, so 3.7 becomes 3, and an ArrayList whose first
			// element is a Double becomes a byte array through byteValue, so 200.0 becomes -56. A
			// null value or an empty list throws, and the map is changed in place and returned.
			if (value.getClass().equals(Double.class)) {
				datamap.put(key, Double.valueOf(((Double) value).doubleValue()).longValue()); }
			else if (value.getClass().equals(ArrayList.class)) {
				ArrayList<Object> values = (ArrayList<Object>) value;
				if(values.get(0).getClass().equals(Double.class)) {
					byte[] bytes = new byte[values.size()];
					for(int i = 0; i< values.size(); i++) {
						bytes[i] =  ((Double) values.get(i)).byteValue();	}
					datamap.put(key, bytes); } } }
			return datamap; }


    public static IOObjectMap itemToMap(HashMap2<String, Object> item) {

        IOObjectMap out = new IOObjectMap();

        // Each column is read in its own try so that a NullPointerException skips only that
        // column; a null item raises one at every get and so yields an empty record. Object_Data,
        // View_Level and Session_ID are never read here, so those fields stay null.
        try { if (Utils.nonNull(item.get(ColumnName.Object_ID.toString())))
        { out.setObjectID((String) item.get(ColumnName.Object_ID.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Team_ID.toString())))
            { out.setTeamID((String) item.get(ColumnName.Team_ID.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Creator_ID.toString())))
            { out.setCreatorID((String) item.get(ColumnName.Creator_ID.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Creator_Side.toString())))
            { out.setCreatorSide((String) item.get(ColumnName.Creator_Side.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Modifier_ID.toString())))
            { out.setModiferId((String) item.get(ColumnName.Modifier_ID.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Modified_Time.toString())))
            { out.setModifedTime(Double.valueOf((double) item.get(ColumnName.Modified_Time.toString())).longValue());}}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Object_Name.toString())))
            { out.setObjectName((String) item.get(ColumnName.Object_Name.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Object_Side.toString())))
            { out.setObjectSide((String) item.get(ColumnName.Object_Side.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Object_Type.toString())))
            { out.setObjectType((String) item.get(ColumnName.Object_Type.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Version_ID.toString())))
            { out.setVersionID(Double.valueOf((double) item.get(ColumnName.Version_ID.toString())).longValue());}}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Lock_Owner.toString())))
            { out.setLockOwner((String) item.get(ColumnName.Lock_Owner.toString())); }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Lock_Expiration.toString())))
            { out.setLockExpiration(Double.valueOf((double) item.get(ColumnName.Lock_Expiration.toString())).longValue());}}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        try {
            if (Utils.nonNull(item.get(ColumnName.Cache_Data.toString()))) {
                // The list of Double is narrowed to bytes as in cleanMap and then passed to
                // setCacheData, which compresses it again, so cacheData ends up holding the
                // compressed form of the received bytes.
                ArrayList<Double> cacheArr = (ArrayList<Double>) item.get(ColumnName.Cache_Data.toString());

                byte[] cacheArrByte = new byte[cacheArr.size()];
                for (int i = 0; i < cacheArr.size(); i++) { cacheArrByte[i] = cacheArr.get(i).byteValue(); }
                out.setCacheData(cacheArrByte);

            }}
        catch (NullPointerException npe) { /* Nothing to Do*/ }

        return out; }
}
