/*
 * Turns JSON from a stream or byte array into objects using one shared Jackson mapper. Input is
 * read fully into text and then mapped to the given class. Read or mapping failures are printed
 * and come back as null, and getList unwraps a parsed array into a list.
 */
package com.peltanex.android.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
    /**
     * JSON fields with no matching property are skipped instead of failing the whole parse.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper().configure(
            DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      
    public static <T> T toBean(Class<T> cl, InputStream inputStream) {
    	T t = null;
		try {
			// A null instance selects the class-mapping branch; an IOException is printed and null
			// is returned.
			t = parse(inputStream, cl, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return t;
    }

    private static <T> T parse(final InputStream json, Class<T> cl, T instance) throws IOException {
         
        InputStreamReader stream = null;
        try {
            stream = new InputStreamReader(json);
            String jsonText = IOUtils.toString(stream);
	            // The class wins when both are given; the instance is updated only when cl is
	            // null, and null comes back when both are null.
	            if (cl != null) {
	                return MAPPER.readValue(jsonText, cl);
	            }
	            if (instance != null) {
	                return MAPPER.readerForUpdating(instance).readValue(jsonText);
	            }
            return null;
        } catch (SSLHandshakeException e) {
            // A handshake failure is thrown again as a new exception with a fixed message.
            throw new SSLHandshakeException(
                    "You can disable certificate checking by setting ignoreCertificateErrors on GitlabHTTPRequestor");
        } finally {
            // Runs on success and on failure, and ignores any error while closing.
            IOUtils.closeQuietly(stream);
        }
    }

    public static <T> T toBean(Class<T> cl, byte[] arr) {
        // A null array gives null without parsing anything.
        return arr == null ? null : toBean(cl, new ByteArrayInputStream(arr));
    }

    @SuppressWarnings("unchecked")
	public static <T> List<T> getList(Class<T[]> cl, byte[] arr) {
        List<T> list = null;
        if(arr != null) {
        	list = new ArrayList<T>();
    		T[] t = toBean(cl, arr);
    		// toBean returns null when parsing fails
    		if (t != null) {
    			list.addAll(Arrays.asList(t));
    		}
        }
		return list;
    }
}
