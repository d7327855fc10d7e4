// Stand-in for the platform: Java serialization as Base64, JSON by Jackson.
package kd.bos.dataentity.serialization;

import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class SerializationUtils {
    public static String serializeToBase64(Object obj) {
        return Base64.getEncoder().encodeToString(
                org.apache.commons.lang3.SerializationUtils.serialize((Serializable) obj));
    }

    public static <T> T deserializeFromBase64(String base64) {
        return org.apache.commons.lang3.SerializationUtils.deserialize(Base64.getDecoder().decode(base64));
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        try {
            return new ObjectMapper().readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
