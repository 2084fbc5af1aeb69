package me.lorlato.internal.b;

import org.json.JSONObject;

public class JsonParser {

    // Parses a UTF-8 body into a JSONObject; a null body or text that is not a JSON object throws.
    public static JSONObject parse(byte[] data) throws Exception {
        // Always decoded as UTF-8, whatever charset the response declares.
        return new JSONObject(new String(data, "UTF-8"));
    }
}
