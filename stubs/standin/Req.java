/*
 * Stand-in, not the real service: one parsed HTTP request (query, JSON, form or multipart body)
 * as the stand-ins of the app's REST backend and of the Galdalio video service see it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {
  final String method;
  /** The path as sent, e.g. "/api/v1/contents/"; next/previous links reuse it. */
  final String rawPath;
  /** The path without leading and trailing slashes, used for routing. */
  final String route;
  final Map<String, String> query;
  final byte[] body;
  final String contentType;
  private final HttpExchange ex;
  private Map<String, Object> fields;
  private List<Part> parts;

  static final class Part {
    String name;
    String filename;
    String contentType;
    byte[] data;
  }

  Req(HttpExchange ex) throws IOException {
    this.ex = ex;
    this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
    this.rawPath = ex.getRequestURI().getRawPath();
    String p = decode(rawPath, false);
    while (p.startsWith("/")) p = p.substring(1);
    while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
    this.route = p;
    this.query = parseForm(ex.getRequestURI().getRawQuery());
    this.body = readAll(ex.getRequestBody());
    String ct = ex.getRequestHeaders().getFirst("Content-Type");
    this.contentType = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
  }

  String header(String name) { return ex.getRequestHeaders().getFirst(name); }

  /** The body's fields: a JSON object, a url-encoded form or the text parts of a multipart body. */
  Map<String, Object> fields() {
    if (fields != null) return fields;
    fields = new LinkedHashMap<>();
    if (contentType.startsWith("multipart/")) {
      for (Part part : parts()) {
        if (part.filename == null && part.name != null) {
          fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
        }
      }
    } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
      fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
    } else if (body.length > 0) {
      String text = new String(body, StandardCharsets.UTF_8).trim();
      if (!text.isEmpty()) {
        Object o = Json.parse(text);
        if (!(o instanceof Map)) throw new HttpError(400, "Expected a JSON object");
        fields.putAll(Json.map(o));
      }
    }
    return fields;
  }

  /** A parameter from the query string, else from the body. */
  Object param(String name) {
    String q = query.get(name);
    return q != null ? q : fields().get(name);
  }

  Integer intQuery(String name, Integer dflt) {
    Integer v = Json.integer(query, name);
    return v == null ? dflt : v;
  }

  /** Multipart parts; the body is read as ISO-8859-1 so that string offsets are byte offsets. */
  List<Part> parts() {
    if (parts != null) return parts;
    parts = new ArrayList<>();
    String header = ex.getRequestHeaders().getFirst("Content-Type"); // the boundary keeps its case
    int b = contentType.indexOf("boundary=");
    if (b < 0) return parts;
    String delim = "--" + unquote(header.substring(b + 9).split(";")[0].trim());
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (int pos = text.indexOf(delim); pos >= 0 && !text.startsWith("--", pos + delim.length()); ) {
      int start = pos + delim.length() + 2, headerEnd = text.indexOf("\r\n\r\n", start), next = text.indexOf("\r\n" + delim, headerEnd);
      if (headerEnd < 0 || next < 0) break;
      Part part = new Part();
      for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
        String lower = line.toLowerCase(Locale.ROOT);
        if (lower.startsWith("content-disposition:")) {
          part.name = attr(line, "name");
          part.filename = attr(line, "filename");
        } else if (lower.startsWith("content-type:")) {
          part.contentType = line.substring(13).trim();
        }
      }
      part.data = Arrays.copyOfRange(body, headerEnd + 4, next);
      parts.add(part);
      pos = next + 2;
    }
    return parts;
  }

  /** The first file part, preferring the given names. */
  Part file(String... names) {
    for (String n : names) {
      for (Part p : parts()) {
        if (p.filename != null && n.equals(p.name)) return p;
      }
    }
    for (Part p : parts()) {
      if (p.filename != null) return p;
    }
    return null;
  }

  private static String attr(String line, String name) {
    for (String piece : line.split(";")) {
      String t = piece.trim();
      if (t.startsWith(name + "=")) {
        return unquote(t.substring(name.length() + 1).trim());
      }
    }
    return null;
  }

  private static String unquote(String v) {
    return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
  }

  static Map<String, String> parseForm(String raw) {
    Map<String, String> m = new LinkedHashMap<>();
    if (raw == null || raw.isEmpty()) return m;
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
      String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
      m.put(k, v);
    }
    return m;
  }

  /** Percent-decoding; '+' is a space only in query strings and forms, not in paths. */
  static String decode(String s, boolean plusIsSpace) {
    try {
      return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return s;
    }
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    return out.toByteArray();
  }
}
