/*
 * Part of the stand-in for the app's HTTP backend: one request's parameters (query string, urlencoded
 * or multipart form body), uploaded files and cookies, plus the cookie to set on the reply.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses everything in the constructor: query first, then body, both through putIfAbsent, so the
 * first value of a param name wins and query beats body. Multipart text is matched as ISO-8859-1,
 * keeping character offsets equal to byte offsets for slicing file parts. get gives trimmed
 * values, empty for absent names.
 */
class Req {
    final String method, path;
    final Map<String, String> params = new HashMap<>(), cookies = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    String setCookie;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && m.find()) multipart(buf.toByteArray(), m.group(1));
        else form(new String(buf.toByteArray(), StandardCharsets.ISO_8859_1));
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) {
            for (String kv : c.split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
        }
    }

    String get(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return params.containsKey(k);
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            params.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = pos + delim.length() + 2, end = s.indexOf("\r\n" + delim, start);
            int head = s.indexOf("\r\n\r\n", start);
            if (end < 0 || head < 0 || head > end) break;
            String headers = s.substring(start, head);
            String name = attr(headers, "[; ]name"), file = attr(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, head + 4, end);
            if (name != null && file != null) files.put(name, content);
            else if (name != null) params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            pos = end + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
