// Stand-in for the app's REST server: one request, with query, form, multipart and JSON-body params merged.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private JsonObject json;

    Req(String path, String query, String type, byte[] raw) {
        this.path = path;
        form(query);
        type = type == null ? "" : type;
        String body = new String(raw, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("urlencoded")) {
            form(body);
        } else if (!body.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                        if (en.getValue().isJsonPrimitive()) {
                            params.putIfAbsent(en.getKey(), en.getValue().getAsString());
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                form(body);
            }
        }
    }

    public String p(String key) {
        return params.get(key);
    }

    /** The param, "" if missing. */
    public String s(String key) {
        return params.getOrDefault(key, "");
    }

    public int i(String key, int def) {
        try {
            return (int) Double.parseDouble(p(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public JsonObject json() {
        return json == null ? new JsonObject() : json;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                params.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
            }
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] raw, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(raw, sep, start);
            if (next < 0) {
                break;
            }
            int hEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd > 0 && hEnd < next) {
                String head = new String(raw, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(raw, hEnd + 4, Math.max(hEnd + 4, next - 2));
                String name = attr(head, "name");
                String file = attr(head, "filename");
                if (file != null) {
                    files.put(file, content);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int k = head.indexOf("; " + key + "=\"");
        if (k < 0) {
            return null;
        }
        int s = k + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
