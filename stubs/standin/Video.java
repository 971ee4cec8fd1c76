/*
 * Stand-in, not the real service: a small working replacement for the Galdalio video service the
 * app talks to (GaldalioApi upload tickets and uploads, the CDN "contentRequests" lookup that
 * CdnRequestTask posts to cdn.galdalio.net, HLS delivery) plus the stand-in backend's file store.
 * Served by Backend on the same 127.0.0.1 server:
 *   GET|POST galdalio/uploadTickets  params (query, form or JSON): type=video|image, filename, buid
 *            (the user id), purpose, customData (Base64 of the GaldalioCustomData JSON)
 *            -> {id, fileUploadUrl, type, filename, buid, purpose, expiresAt}
 *   POST     galdalio/uploads/{ticket}  multipart, part "file": stores it once and creates the
 *            content item customData describes (photo or video) for that user -> 201 {contentId, ...}
 *   GET      galdalio/broadcasts/{id}  a video's resource URI (Content.link of uploaded videos)
 *   POST     galdalio/broadcasts  form customData (as above; its userId an admin), rotation (the display's
 *            Surface.ROTATION_*): the broadcaster goes live, a "live" content item links to the new broadcast -> {id, ...}
 *   POST     galdalio/broadcasts/{id}/end  the broadcast is over: its content item becomes "archived"
 *   POST     cdn/contentRequests  {resourceUri, broadcastState, criteria:[{preset:"hls"}]}
 *            -> {broadcast:{id,width,height}, match:{url,resourceUri}, matchFor:{...}}
 *   GET      cdn/hls/{id}/index.m3u8 (one-segment VOD playlist; a live broadcast, whose camera frames never
 *            reach this stand-in, has a live playlist without segments), cdn/hls/{id}/{filename} (the file)
 *   GET      media/{key}  stored uploads; a missing image key answers a generated placeholder PNG.
 */
package standin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class Video {
  private static final long TICKET_TTL = 3600000L;

  private static final class Ticket {
    String id, type, filename, buid, purpose;
    Map<String, Object> custom;
    long expiresAt;
    boolean used;
  }

  private final Backend backend;
  private final Store store;
  private final Map<String, Ticket> tickets = new LinkedHashMap<>();
  private final Map<String, byte[]> placeholders = new LinkedHashMap<>();

  Video(Backend backend) { this.backend = backend; this.store = backend.store; }

  void register() {
    Backend.Handler ticket = (r, m) -> ticket(r);
    backend.on("POST", "galdalio/uploadTickets?", ticket);
    backend.on("GET", "galdalio/uploadTickets?", ticket);
    backend.on("POST", "galdalio/uploads/([^/]+)", (r, m) -> upload(r, m.group(1)));
    backend.on("GET", "galdalio/broadcasts/([^/]+)", (r, m) -> broadcastJson(broadcast(m.group(1))));
    backend.on("POST", "galdalio/broadcasts", (r, m) -> startBroadcast(r));
    backend.on("POST", "galdalio/broadcasts/([^/]+)/end", (r, m) -> endBroadcast(broadcast(m.group(1))));
    backend.on("POST", "cdn/contentRequests", (r, m) -> contentRequest(r));
    backend.on("GET", "cdn/hls/([^/]+)/index\\.m3u8", (r, m) -> playlist(broadcast(m.group(1))));
    backend.on("GET", "cdn/hls/([^/]+)/([^/]+)", (r, m) -> {
      Store.Broadcast b = broadcast(m.group(1));
      if (b.data == null || !m.group(2).equals(b.filename)) {
        throw new HttpError(404, "No media stored for this broadcast.");
      }
      return new Store.Media(b.data, b.mime);
    });
    backend.on("GET", "media/(.+)", (r, m) -> media(m.group(1)));
  }

  private Map<String, Object> ticket(Req r) {
    Ticket t = new Ticket();
    t.type = Json.str(r.param("type"));
    if (!"video".equals(t.type) && !"image".equals(t.type)) {
      throw HttpError.field("type", "type must be video or image");
    }
    t.filename = Json.str(r.param("filename"));
    if (t.filename == null || t.filename.trim().isEmpty()) throw HttpError.field("filename", "This field is required.");
    t.buid = Json.str(r.param("buid"));
    Store.User u = t.buid == null ? null : store.users.get(t.buid);
    if (u == null) throw HttpError.field("buid", "Unknown user " + t.buid);
    if (!Store.isAdmin(u)) throw new HttpError(403, "This user may not add content.");
    t.purpose = Json.str(r.param("purpose"));
    t.custom = custom(r);
    String owner = Json.str(t.custom.get("userId"));
    if (owner != null && !owner.equals(t.buid)) {
      throw HttpError.field("customData", "customData.userId differs from buid");
    }
    t.id = Backend.randomToken(12);
    t.expiresAt = Store.now() + TICKET_TTL;
    tickets.put(t.id, t);
    return Json.obj("id", t.id, "fileUploadUrl", store.base + "galdalio/uploads/" + t.id, "type", t.type,
        "filename", t.filename, "buid", t.buid, "purpose", t.purpose, "expiresAt", Store.ts(t.expiresAt));
  }

  private Object upload(Req r, String ticketId) {
    Ticket t = tickets.get(ticketId);
    if (t == null) throw new HttpError(404, "Unknown upload ticket.");
    if (t.used || t.expiresAt < Store.now()) throw new HttpError(410, "Upload ticket already used or expired.");
    Req.Part file = r.file("file");
    if (file == null || file.data.length == 0) throw HttpError.field("file", "No file was submitted.");
    Store.User u = store.users.get(t.buid);
    if (u == null) throw new HttpError(404, "The ticket's user no longer exists.");
    t.used = true;
    Store.Content c = newContent(t.custom, u, "video".equals(t.type) ? "video" : "photo");
    String name = file.filename == null || file.filename.isEmpty() ? t.filename : file.filename;
    String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
    Map<String, Object> out = Json.obj("ticket", t.id, "contentId", c.id, "type", c.type);
    if ("video".equals(c.type)) {
      Store.Broadcast b = newBroadcast(u, c);
      b.filename = "video" + (ext.isEmpty() ? ".mp4" : ext);
      b.mime = file.contentType != null ? file.contentType : ".ts".equals(ext) ? "video/mp2t" : "video/mp4";
      b.data = file.data;
      out.put("broadcast", b.id);
      out.put("resourceUri", store.abs(c.link));
    } else {
      String key = "media/uploads/" + t.id + (ext.isEmpty() ? ".jpg" : ext);
      store.media.put(key, new Store.Media(file.data, file.contentType != null ? file.contentType : "image/jpeg"));
      c.link = c.preview = key;
      try {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
        if (img != null) {
          c.width = img.getWidth();
          c.height = img.getHeight();
        }
      } catch (IOException | RuntimeException ignored) {
        // not an image ImageIO knows: the size stays unknown
      }
      out.put("url", store.abs(key));
    }
    store.contents.put(c.id, c);
    return new Backend.Resp(201, out);
  }

  /** The broadcaster goes live: a live broadcast and the "live" content item its custom data describes. */
  private Object startBroadcast(Req r) {
    Map<String, Object> cd = custom(r);
    Store.User u = store.users.get(Json.str(cd.get("userId")));
    if (u == null) throw HttpError.field("customData", "Unknown user " + cd.get("userId"));
    if (!Store.isAdmin(u)) throw new HttpError(403, "This user may not go live.");
    Store.Content c = newContent(cd, u, "live");
    Store.Broadcast b = newBroadcast(u, c);
    b.live = true;
    boolean landscape = "1".equals(Json.str(r.param("rotation"))) || "3".equals(Json.str(r.param("rotation")));
    b.width = c.width = landscape ? 1280 : 720;
    b.height = c.height = landscape ? 720 : 1280;
    store.contents.put(c.id, c);
    return new Backend.Resp(201, broadcastJson(b));
  }

  private Object endBroadcast(Store.Broadcast b) {
    b.live = false;
    Store.Content c = store.contents.get(b.contentId);
    if (c != null && "live".equals(c.type)) {
      c.type = "archived";
      c.updatedAt = Store.now();
    }
    return broadcastJson(b);
  }

  /** The request's customData: Base64 of the GaldalioCustomData JSON, its menuId (if any) a page of the app. */
  private Map<String, Object> custom(Req r) {
    String data = Json.str(r.param("customData"));
    if (data == null || data.isEmpty()) throw HttpError.field("customData", "This field is required.");
    Map<String, Object> custom;
    try {
      String b64 = data.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
      custom = Json.map(Json.parse(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8)));
    } catch (IllegalArgumentException e) {
      throw HttpError.field("customData", "customData is not Base64 JSON");
    }
    Integer page = Json.integer(custom.get("menuId"));
    if (page != null && store.page(page) == null) {
      throw HttpError.field("customData", "menuId " + page + " is no page of the app");
    }
    return custom;
  }

  /** A new content item of [type] by [u] with the settings of the custom data [cd] (not stored yet). */
  private Store.Content newContent(Map<String, Object> cd, Store.User u, String type) {
    Store.Content c = new Store.Content();
    c.id = store.nextContentId++;
    c.appId = store.app(u.appId).id;
    c.authorId = u.id;
    c.createdAt = c.updatedAt = Store.now();
    c.type = type;
    c.description = Json.str(cd, "caption");
    c.mainFeed = Json.bool(cd.get("visibleOnMainPage"), true);
    c.likesEnabled = Json.bool(cd.get("enableLikes"), true);
    c.sharesEnabled = Json.bool(cd.get("enableShares"), true);
    c.commentsEnabled = Json.bool(cd.get("enableComments"), true);
    c.premium = Json.bool(cd.get("premium"), false);
    c.sendNotification = Json.bool(cd.get("showNotification"), false);
    c.page = Json.integer(cd, "menuId");
    c.notificationTitle = Json.str(cd, "notificationTitle");
    c.notificationBody = Json.str(cd, "notificationBody");
    return c;
  }

  /** A stored broadcast of [u] for content [c], which links to it. */
  private Store.Broadcast newBroadcast(Store.User u, Store.Content c) {
    Store.Broadcast b = new Store.Broadcast();
    b.id = "b" + Backend.randomToken(9);
    b.userId = u.id;
    b.contentId = c.id;
    b.createdAt = Store.now();
    store.broadcasts.put(b.id, b);
    c.link = "galdalio/broadcasts/" + b.id;
    c.preview = "media/thumbs/" + b.id + ".png";
    return b;
  }

  private Store.Broadcast broadcast(String id) {
    Store.Broadcast b = store.broadcasts.get(id);
    if (b == null) throw new HttpError(404, "No such broadcast.");
    return b;
  }

  private Map<String, Object> broadcastJson(Store.Broadcast b) {
    return Json.obj("id", b.id, "width", b.width, "height", b.height, "state", b.live ? "live" : "viewable",
        "content", b.contentId, "resourceUri", store.base + "galdalio/broadcasts/" + b.id,
        "createdAt", Store.ts(b.createdAt));
  }

  private Map<String, Object> contentRequest(Req r) {
    Map<String, Object> f = r.fields();
    String uri = Json.str(f, "resourceUri");
    String marker = "/galdalio/broadcasts/";
    int at = uri == null ? -1 : uri.indexOf(marker);
    if (at < 0) throw new HttpError(404, Json.obj("detail", "No broadcast matches resourceUri", "resourceUri", uri));
    String id = uri.substring(at + marker.length()).split("[/?#]")[0];
    Store.Broadcast b = broadcast(id);
    String state = Json.str(f, "broadcastState");
    if (state != null && !"viewable".equals(state)) {
      throw new HttpError(404, "No " + state + " broadcast matches resourceUri");
    }
    boolean hls = !f.containsKey("criteria");
    for (Object c : Json.list(f.get("criteria"))) hls |= "hls".equals(Json.str(Json.map(c).get("preset")));
    if (!hls) throw new HttpError(404, "Only the hls preset is served.");
    return Json.obj("broadcast", broadcastJson(b),
        "match", Json.obj("url", store.base + "cdn/hls/" + b.id + "/index.m3u8", "resourceUri", uri, "preset", "hls"),
        "matchFor", Json.obj("resourceUri", uri, "broadcastState", "viewable", "preset", "hls"));
  }

  /** A one-segment VOD playlist whose segment is the stored file as uploaded. */
  private Store.Media playlist(Store.Broadcast b) {
    if (b.data == null && b.live) {
      return new Store.Media("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
          .getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }
    if (b.data == null) throw new HttpError(404, "No media stored for this broadcast.");
    String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:10\n"
        + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n" + b.filename + "\n#EXT-X-ENDLIST\n";
    return new Store.Media(m3u8.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
  }

  private Store.Media media(String key) throws IOException {
    Store.Media stored = store.media.get("media/" + key);
    if (stored != null) return stored;
    if (!key.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|webp|gif)")) throw new HttpError(404, "Not found.");
    byte[] png = placeholders.get(key);
    if (png == null) {
      // a 320x320 gradient whose colour comes from the name, so each image looks different
      int h = key.hashCode();
      Color a = Color.getHSBColor((h & 0xff) / 255f, 0.55f, 0.85f), b = a.darker().darker();
      BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setPaint(new GradientPaint(0, 0, a, 320, 320, b));
      g.fillRect(0, 0, 320, 320);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      png = out.toByteArray();
      placeholders.put(key, png);
    }
    return new Store.Media(png, "image/png");
  }
}
