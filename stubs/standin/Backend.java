/*
 * Stand-in, not the real service: a small working replacement for the app's REST backend (every
 * endpoint of ApiService and TokenService, under /api/v1/) and, on the same 127.0.0.1 server, for
 * the Galdalio video service (see Video: /galdalio/, /cdn/, /media/). In-memory state seeded from
 * standin/seed.json; every answer is computed from that state.
 *
 * Conventions of this stand-in:
 * - auth/social/ accepts access_token "google:<email>" (provider google-oauth2), "facebook:<email>"
 *   (facebook) or "apple:<email>" (apple): that user, created as a fan if new. The Google and
 *   Facebook sign-in stand-ins hand out tokens of this form.
 * - auth/user/login/ "mails" a one-time magic-link token: the line "MAGIC LINK for <email>: <token>"
 *   on stdout and the file target/standin-mail/<email>.txt (-Dstandin.mailDir moves it), which
 *   also holds the link the app opens, evveno://login?token=<token>;
 *   auth/token/exchange/ accepts it once within 15 minutes (creating the user if new).
 * - Access and refresh tokens are random strings; access tokens live 1 hour (setAccessTokenTtlMillis),
 *   expireAccessTokens() ends them all. An unknown or expired bearer token gets 401 on every
 *   endpoint; no header or "Bearer " with nothing after it counts as anonymous.
 * - Chat token (the Firebase Auth stand-in's custom token): base64url(JSON {uid, iat, exp}) + "." +
 *   base64url(HMAC-SHA256(key, first part)), valid 1 hour; the key is -Dstandin.chatKey or a fixed
 *   default, so another JVM can verify too. verifyChatToken(token) gives the uid or null.
 * - Any app id resolves to the seeded application (the app sends "YOUR_APP_ID" and all zeros too).
 * - Errors are DRF-style: {"detail": message} (plus {field: [message]} for a bad field).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs one loopback HTTP server whose single context passes every request to serve. Serve matches
 * the path against the routes in registration order while holding the store's lock, so handlers
 * and the synchronized test hooks take turns on the shared state. A matching path with another
 * method gives 405, and no match gives 404. A handler returns a plain body (200) or a Resp, or
 * throws HttpError; any other exception becomes 500, and an empty 200 answer goes out as 204.
 * start sets store.base after binding, and paging links and mailed links use it.
 */
public final class Backend {
  /** The app id the code uses by default (ContentDataSource); the seeded application's id. */
  public static final String DEFAULT_APP_ID = "4ee94c05-2264-4cd2-8e85-9b643797c1dc";
  static final String API = "api/v1/";
  private static final long MAGIC_TTL = 15 * 60000L, REFRESH_TTL = 30L * 86400000L, CHAT_TTL = 3600L;
  private static final SecureRandom RANDOM = new SecureRandom();
  private static final List<String> TYPES = java.util.Arrays.asList("photo", "video", "live", "post", "music", "event", "merchandise", "archived",
      "song", "product", "link", "quote");

  /** A handler's answer with a status other than 200; 204 has no body. */
  static final class Resp {
    final int status;
    final Object body;

    Resp(int status, Object body) { this.status = status; this.body = body; }
  }

  interface Handler {
    Object handle(Req r, Matcher m) throws Exception;
  }

  private static final class Route {
    final String method;
    final Pattern pattern;
    final Handler handler;

    Route(String method, String pattern, Handler handler) {
      this.method = method;
      this.pattern = Pattern.compile(pattern);
      this.handler = handler;
    }
  }

  /** An access or refresh token, or (email set) a magic-link token. */
  private static final class Token {
    final String userId, email, appId;
    long expiresAt;
    boolean used;

    Token(String userId, String email, String appId, long ttl) {
      this.userId = userId;
      this.email = email;
      this.appId = appId;
      this.expiresAt = Store.now() + ttl;
    }

    boolean valid() { return !used && expiresAt > Store.now(); }
  }

  final Store store = new Store();
  private final List<Route> routes = new ArrayList<>();
  private final Map<String, Token> access = new LinkedHashMap<>(), refresh = new LinkedHashMap<>(), magic = new LinkedHashMap<>();
  private final Map<String, String> lastMagic = new LinkedHashMap<>();
  private long accessTtl = 3600000L;
  private HttpServer server;
  private ExecutorService executor;

  private Backend() {
    store.loadSeed();
    registerApi();
    new Video(this).register();
  }

  // ---------------------------------------------------------------- public API

  /** Starts on 127.0.0.1:port (0 = any free port) with the seed loaded. */
  public static Backend start(int port) {
    Backend b = new Backend();
    try {
      b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    } catch (IOException e) {
      throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
    }
    b.executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "standin-http");
      t.setDaemon(true);
      return t;
    });
    b.server.setExecutor(b.executor);
    b.server.createContext("/", b::serve);
    b.server.start();
    synchronized (b.store) {
      b.store.base = b.baseUrl();
    }
    return b;
  }

  public int port() { return server.getAddress().getPort(); }

  /** "http://127.0.0.1:PORT/". */
  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  /** The REST base URL for Api.kt: baseUrl() + "api/v1/". */
  public String apiBaseUrl() { return baseUrl() + API; }

  /** The Galdalio video service base: uploadTickets, uploads/{ticket}, broadcasts/{id}. */
  public String videoBaseUrl() { return baseUrl() + "galdalio/"; }

  /** The CDN base: contentRequests, hls/{id}/index.m3u8. */
  public String cdnBaseUrl() { return baseUrl() + "cdn/"; }

  /** Replaces https://cdn.galdalio.net/contentRequests. */
  public String cdnContentRequestsUrl() { return cdnBaseUrl() + "contentRequests"; }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** Expires every access token issued so far: the next request with one gets 401. */
  public void expireAccessTokens() {
    synchronized (store) {
      for (Token t : access.values()) t.expiresAt = Store.now() - 1;
    }
  }

  public void setAccessTokenTtlMillis(long millis) {
    synchronized (store) {
      accessTtl = millis;
    }
  }

  /** The last magic-link token mailed to this address (used or not), or null. */
  public String lastMagicToken(String email) {
    synchronized (store) {
      return lastMagic.get(email.trim().toLowerCase(Locale.ROOT));
    }
  }

  /** Makes the user premium from now on; the only way, as subscriptions/ verifies no receipt. */
  public void grantPremium(String userId) {
    synchronized (store) {
      Store.User u = store.users.get(userId);
      if (u == null) throw new IllegalArgumentException("no user " + userId);
      u.premium = true;
      u.premiumSince = u.updatedAt = Store.now();
    }
  }

  /** Test hook: content [contentId] plays [mp4] from this server's media store (a plain URL, no CDN lookup). */
  public void setVideo(int contentId, byte[] mp4) {
    synchronized (store) {
      String key = "media/test/video-" + contentId + ".mp4";
      store.media.put(key, new Store.Media(mp4, "video/mp4"));
      store.contents.get(contentId).link = key;
    }
  }

  /** The id of the user with this e-mail, or null. */
  public String userId(String email) {
    synchronized (store) {
      Store.User u = store.userByEmail(email);
      return u == null ? null : u.id;
    }
  }

  /** The purchase receipt subscriptions/ last got from the user with this e-mail, or null. */
  public String receiptOf(String email) {
    synchronized (store) {
      Store.User u = store.userByEmail(email);
      return u == null ? null : u.receipt;
    }
  }

  /** The id of the user a push registration id was registered for (null for none or anonymous). */
  public String deviceOwner(String registrationId) {
    synchronized (store) {
      Store.Device d = store.devices.get(registrationId);
      return d == null ? null : d.userId;
    }
  }

  /** Signs a user in without a mail (created as a fan if new): {refresh, access, chat_token}. */
  public Map<String, Object> issueTokens(String email) {
    synchronized (store) {
      Store.User u = store.userByEmail(email);
      return login(u != null ? u : store.createUser(email.trim().toLowerCase(Locale.ROOT), store.app(null).id));
    }
  }

  /** The uid inside a chat token this stand-in signed; null if forged, malformed or expired. */
  public static String verifyChatToken(String token) {
    int dot = token == null ? -1 : token.indexOf('.');
    if (dot <= 0 || dot != token.lastIndexOf('.')) return null;
    try {
      String payload = token.substring(0, dot);
      if (!MessageDigest.isEqual(Base64.getUrlDecoder().decode(token.substring(dot + 1)), hmac(payload))) return null;
      Map<String, Object> claims = Json.map(Json.parse(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)));
      Object exp = claims.get("exp");
      return exp instanceof Number && ((Number) exp).longValue() * 1000L > Store.now() ? Json.str(claims, "uid") : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** Starts on port args[0] (default 8765) and blocks. */
  public static void main(String[] args) throws InterruptedException {
    Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    System.out.println("Stand-in backend: REST " + b.apiBaseUrl() + "  video " + b.videoBaseUrl()
        + "  CDN " + b.cdnContentRequestsUrl() + "  app " + DEFAULT_APP_ID);
    Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
    new CountDownLatch(1).await();
  }

  // ---------------------------------------------------------------- HTTP plumbing

  void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, h)); }

  private void serve(HttpExchange ex) throws IOException {
    int status;
    Object body;
    try {
      Req r = new Req(ex);
      Object result = null;
      boolean pathKnown = false, found = false;
      synchronized (store) {
        for (Route route : routes) {
          Matcher m = route.pattern.matcher(r.route);
          if (m.matches()) {
            pathKnown = true;
            if (route.method.equals(r.method)) {
              found = true;
              result = route.handler.handle(r, m);
              break;
            }
          }
        }
      }
      if (!found) {
        throw pathKnown ? new HttpError(405, "Method \"" + r.method + "\" not allowed.") : new HttpError(404, "Not found.");
      }
      status = result instanceof Resp ? ((Resp) result).status : 200;
      body = result instanceof Resp ? ((Resp) result).body : result;
    } catch (HttpError e) {
      status = e.status;
      body = e.body;
    } catch (Exception e) {
      e.printStackTrace();
      status = 500;
      body = Json.obj("detail", "Server error: " + e);
    }
    String type = body instanceof Store.Media ? ((Store.Media) body).mime : "application/json; charset=utf-8";
    byte[] bytes = body instanceof Store.Media ? ((Store.Media) body).data
        : body == null ? new byte[0] : Json.write(body).getBytes(StandardCharsets.UTF_8);
    if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"api\"");
    if (bytes.length == 0) {
      ex.sendResponseHeaders(status == 200 ? 204 : status, -1);
    } else {
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(bytes);
      }
    }
    ex.close();
  }

  /** A {count, next, previous, results} page by limit/offset; next/previous are absolute URLs. */
  <T> Map<String, Object> paged(Req r, List<T> all, Function<T, Object> view) {
    int limit = Math.max(1, Math.min(200, r.intQuery("limit", 20))), offset = Math.max(0, r.intQuery("offset", 0));
    List<Object> results = new ArrayList<>();
    for (int i = offset; i < all.size() && i < offset + limit; i++) results.add(view.apply(all.get(i)));
    return Json.obj("count", all.size(), "next", offset + limit < all.size() ? pageUrl(r, offset + limit, limit) : null,
        "previous", offset > 0 ? pageUrl(r, Math.max(0, offset - limit), limit) : null, "results", results);
  }

  private String pageUrl(Req r, int offset, int limit) {
    Map<String, String> q = new LinkedHashMap<>(r.query);
    q.put("limit", String.valueOf(limit));
    q.put("offset", String.valueOf(offset));
    StringBuilder sb = new StringBuilder(store.base).append(r.rawPath.substring(1));
    char sep = '?';
    for (Map.Entry<String, String> e : q.entrySet()) {
      sb.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
      sep = '&';
    }
    return sb.toString();
  }

  private static String enc(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---------------------------------------------------------------- auth

  /** The signed-in user, null if anonymous; 401 for an unknown or expired bearer token. */
  Store.User viewer(Req r) {
    String h = r.header("Authorization");
    String tok = h == null || !h.trim().startsWith("Bearer") ? "" : h.trim().substring(6).trim();
    if (tok.isEmpty()) return null;
    Token t = access.get(tok);
    if (t == null || !t.valid() || !store.users.containsKey(t.userId)) {
      throw new HttpError(401, Json.obj("detail", "Given token not valid for any token type", "code", "token_not_valid"));
    }
    return store.users.get(t.userId);
  }

  Store.User requireUser(Req r) {
    Store.User u = viewer(r);
    if (u == null) throw new HttpError(401, "Authentication credentials were not provided.");
    return u;
  }

  Store.User requireAdmin(Req r) {
    Store.User u = requireUser(r);
    if (!Store.isAdmin(u)) throw new HttpError(403, "You do not have permission to perform this action.");
    return u;
  }

  static String randomToken(int bytes) {
    byte[] b = new byte[bytes];
    RANDOM.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  private Map<String, Object> login(Store.User u) {
    String a = randomToken(24), f = randomToken(32);
    access.put(a, new Token(u.id, null, null, accessTtl));
    refresh.put(f, new Token(u.id, null, null, REFRESH_TTL));
    store.events.add(new Store.Event("login", u.id, null, Store.now()));
    return Json.obj("refresh", f, "access", a, "chat_token", chatToken(u.id));
  }

  static String chatToken(String uid) {
    long now = Store.now() / 1000L;
    String claims = Json.write(Json.obj("uid", uid, "iat", now, "exp", now + CHAT_TTL));
    String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
    return payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(payload));
  }

  private static byte[] hmac(String payload) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      String key = System.getProperty("standin.chatKey", "evveno-standin-chat-token-key");
      mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String email(Object o) {
    String e = Json.str(o);
    if (e == null || !e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
      throw HttpError.field("email", "Enter a valid email address.");
    }
    return e.trim().toLowerCase(Locale.ROOT);
  }

  private void mailMagicLink(String email, String appId) {
    String token = randomToken(24);
    magic.put(token, new Token(null, email, appId, MAGIC_TTL));
    lastMagic.put(email, token);
    System.out.println("MAGIC LINK for " + email + ": " + token);
    try {
      Path dir = Paths.get(System.getProperty("standin.mailDir", "target/standin-mail"));
      Files.createDirectories(dir);
      Files.write(dir.resolve(email + ".txt"), ("To: " + email + "\nSubject: Your sign-in link\n\nOpen this link on your phone to sign in: evveno://login?token=" + token
          + "\n\nToken: " + token
          + "\nExchange it at " + store.base + API + "auth/token/exchange/ within 15 minutes.\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      System.err.println("standin: cannot write the mail file: " + e);
    }
  }

  // ---------------------------------------------------------------- REST endpoints

  private Store.Content content(String id) {
    Store.Content c = store.contents.get(Integer.valueOf(id));
    if (c == null) throw new HttpError(404, "Not found.");
    return c;
  }

  private Store.Comment comment(String id, Store.User viewer) {
    Store.Comment c = store.comments.get(Integer.valueOf(id));
    if (c == null || c.hidden && !Store.isAdmin(viewer)) throw new HttpError(404, "Not found.");
    return c;
  }

  /** Toggles the user's like in a likes map: {id, liked, liked_by_me, likes_count}. */
  private static Map<String, Object> toggle(int id, Map<String, Long> likes, Store.User u) {
    boolean liked = likes.remove(u.id) == null;
    if (liked) likes.put(u.id, Store.now());
    return Json.obj("id", id, "liked", liked, "liked_by_me", liked, "likes_count", likes.size());
  }

  private void registerApi() {
    String id = "(\\d+)", any = "([^/]+)";
    on("GET", API + "contents", (r, m) -> {
      Store.User v = viewer(r);
      String app = store.app(r.query.get("app")).id, type = r.query.get("type");
      Boolean mainFeed = Json.bool(r.query.get("main_feed"));
      Integer page = r.intQuery("page", null), startFrom = r.intQuery("start_from", null);
      List<Store.Content> list = new ArrayList<>();
      for (Store.Content c : store.contents.values()) {
        if (app.equals(c.appId) && (mainFeed == null || c.mainFeed == mainFeed)
            && (page == null || page.equals(c.page)) && (type == null || type.equalsIgnoreCase(c.type))) {
          list.add(c);
        }
      }
      list.sort(Comparator.comparingLong((Store.Content c) -> c.createdAt).thenComparingInt(c -> c.id).reversed());
      for (int i = 0; startFrom != null && i < list.size(); i++) {
        if (list.get(i).id == startFrom) { // the module feed opens at the tapped item
          list = new ArrayList<>(list.subList(i, list.size()));
          break;
        }
      }
      return paged(r, list, c -> store.contentJson(c, v));
    });
    on("POST", API + "contents", (r, m) -> {
      Store.User u = requireAdmin(r);
      Map<String, Object> f = r.fields();
      Store.Content c = new Store.Content();
      c.appId = store.app(Json.str(f, "app")).id;
      c.authorId = u.id;
      c.createdAt = c.updatedAt = Store.now();
      c.type = contentType(f.get("type"));
      Store.applyContent(c, f);
      c.mainFeed = Json.bool(f.get("main_feed"), true);
      c.premium = Json.bool(f.get("is_premium"), false);
      c.allowAd = Json.bool(f.get("allow_advertisement"), false);
      c.sendNotification = Json.bool(f.get("send_notification"), false);
      c.notificationTitle = Json.str(f, "notification_title");
      c.notificationBody = Json.str(f, "notification_body");
      c.page = Json.integer(f, "page");
      if (c.page != null && store.page(c.page) == null) {
        throw HttpError.field("page", "Invalid pk \"" + c.page + "\" - object does not exist.");
      }
      c.id = store.nextContentId++;
      store.contents.put(c.id, c);
      return new Resp(201, store.contentJson(c, u));
    });
    on("GET", API + "contents/" + id, (r, m) -> store.contentJson(content(m.group(1)), viewer(r)));
    on("PATCH", API + "contents/" + id, (r, m) -> {
      Store.User u = requireAdmin(r);
      Store.Content c = content(m.group(1));
      String type = r.fields().containsKey("type") ? contentType(r.fields().get("type")) : c.type;
      Store.applyContent(c, r.fields());
      c.type = type;
      c.updatedAt = Store.now();
      return store.contentJson(c, u);
    });
    on("DELETE", API + "contents/" + id, (r, m) -> {
      requireAdmin(r);
      Store.Content c = content(m.group(1));
      store.contents.remove(c.id);
      store.comments.values().removeIf(cm -> cm.contentId != null && cm.contentId == c.id);
      return new Resp(204, null);
    });
    on("POST", API + "contents/" + id + "/like", (r, m) -> {
      Store.User u = requireUser(r);
      Store.Content c = content(m.group(1));
      if (!c.likesEnabled) throw new HttpError(400, "Likes are disabled for this content.");
      return toggle(c.id, c.likes, u);
    });
    on("POST", API + "contents/" + id + "/(share|view)", (r, m) -> {
      Store.User u = viewer(r);
      Store.Content c = content(m.group(1));
      String kind = m.group(2);
      if (kind.equals("share") && !c.sharesEnabled) throw new HttpError(400, "Shares are disabled for this content.");
      store.events.add(new Store.Event(kind, u == null ? null : u.id, c.id, Store.now()));
      return Json.obj("id", c.id, kind + "s_count", store.countEvents(kind, c.id));
    });
    on("GET", API + "contents/" + id + "/likes", (r, m) -> {
      viewer(r);
      List<String> ids = new ArrayList<>(content(m.group(1)).likes.keySet());
      Collections.reverse(ids); // latest like first
      return paged(r, ids, uid -> store.userJson(store.users.get(uid)));
    });
    on("GET", API + "comments", (r, m) -> {
      Store.User v = viewer(r);
      List<Store.Comment> list = store.visibleComments(r.intQuery("content", null), r.intQuery("parent", null), true, v);
      return paged(r, list, c -> store.commentJson(c, v, true));
    });
    on("POST", API + "comments", (r, m) -> {
      Store.User u = requireUser(r);
      Map<String, Object> f = r.fields();
      String text = Json.str(f, "text");
      if (text == null || text.trim().isEmpty()) throw HttpError.field("text", "This field may not be blank.");
      Store.Comment c = new Store.Comment();
      c.parentId = Json.integer(f, "parent");
      if (c.parentId != null) { // replies hang under the top-level comment: the app shows one level
        Store.Comment parent = comment(String.valueOf(c.parentId), u);
        c.parentId = parent.parentId != null ? parent.parentId : parent.id;
        c.contentId = parent.contentId;
      } else if ((c.contentId = Json.integer(f, "content")) == null) {
        throw HttpError.field("content", "Either content or parent is required.");
      }
      if (!content(String.valueOf(c.contentId)).commentsEnabled) {
        throw new HttpError(400, "Comments are disabled for this content.");
      }
      c.id = store.nextCommentId++;
      c.userId = u.id;
      c.text = text;
      c.createdAt = Store.now();
      store.comments.put(c.id, c);
      return new Resp(201, store.commentJson(c, u, true));
    });
    on("GET", API + "comments/" + id, (r, m) -> {
      Store.User v = viewer(r);
      return store.commentJson(comment(m.group(1), v), v, true);
    });
    on("POST", API + "comments/" + id + "/hide", (r, m) -> {
      Store.User u = requireUser(r);
      Store.Comment c = comment(m.group(1), u);
      Integer parent = r.intQuery("parent", null);
      if (parent != null && !parent.equals(c.parentId)) {
        throw new HttpError(400, "Comment " + c.id + " is not a reply to " + parent + ".");
      }
      if (!Store.isAdmin(u) && !u.id.equals(c.userId)) {
        throw new HttpError(403, "You do not have permission to perform this action.");
      }
      c.hidden = true;
      return Json.obj("id", c.id, "hidden", true);
    });
    on("POST", API + "comments/" + id + "/like", (r, m) -> {
      Store.User u = requireUser(r);
      return toggle(Integer.parseInt(m.group(1)), comment(m.group(1), u).likes, u);
    });
    on("POST", API + "auth/social", (r, m) -> {
      Map<String, Object> f = r.fields();
      String provider = Json.str(f, "provider"), tok = Json.str(f, "access_token");
      String prefix = "google-oauth2".equals(provider) ? "google:" : "facebook".equals(provider) ? "facebook:"
          : "apple".equals(provider) ? "apple:" : null;
      if (prefix == null) throw HttpError.field("provider", "Unknown provider: " + provider);
      if (tok == null || !tok.startsWith(prefix)) throw new HttpError(400, "Invalid " + provider + " access token.");
      String email = email(tok.substring(prefix.length()));
      Store.User u = store.userByEmail(email);
      return login(u != null ? u : store.createUser(email, store.app(Json.str(f, "app")).id));
    });
    on("POST", API + "auth/user/login", (r, m) -> {
      String email = email(r.fields().get("email"));
      mailMagicLink(email, store.app(Json.str(r.fields().get("app"))).id);
      return Json.obj("detail", "Magic link sent.", "email", email);
    });
    on("POST", API + "auth/user/register", (r, m) -> {
      Map<String, Object> f = r.fields();
      String email = email(f.get("email"));
      if (store.userByEmail(email) != null) throw HttpError.field("email", "user with this email already exists.");
      Store.User probe = new Store.User();
      applyProfile(probe, f); // validates before the user exists
      Store.User u = store.createUser(email, store.app(Json.str(f, "app")).id);
      applyProfile(u, f);
      mailMagicLink(email, u.appId);
      return new Resp(201, store.profileJson(u, u));
    });
    on("GET", API + "auth/user/chat-token", (r, m) -> Json.obj("chat_token", chatToken(requireUser(r).id)));
    on("POST", API + "auth/token/exchange", (r, m) -> {
      Token t = magic.get(Json.str(r.fields().get("token")));
      if (t == null || !t.valid()) throw new HttpError(400, "Token is not valid or not found");
      t.used = true;
      Store.User u = store.userByEmail(t.email);
      return login(u != null ? u : store.createUser(t.email, t.appId));
    });
    on("POST", API + "auth/token/refresh", (r, m) -> {
      Token t = refresh.get(Json.str(r.fields().get("refresh")));
      if (t == null || !t.valid() || !store.users.containsKey(t.userId)) {
        throw new HttpError(401, Json.obj("detail", "Token is invalid or expired", "code", "token_not_valid"));
      }
      String a = randomToken(24);
      access.put(a, new Token(t.userId, null, null, accessTtl));
      return Json.obj("access", a);
    });
    on("POST", API + "devices", (r, m) -> {
      Store.User u = viewer(r);
      String reg = Json.str(r.fields().get("registration_id"));
      if (reg == null || reg.isEmpty()) throw HttpError.field("registration_id", "This field is required.");
      Store.Device d = store.devices.get(reg);
      if (d == null) {
        store.devices.put(reg, d = new Store.Device());
        d.registrationId = reg;
        d.createdAt = Store.now();
      }
      d.type = r.fields().containsKey("type") ? Json.str(r.fields().get("type")) : "android";
      d.userId = u == null ? d.userId : u.id;
      return new Resp(201, Json.obj("registration_id", reg, "type", d.type, "active", true, "user", d.userId,
          "date_created", Store.ts(d.createdAt)));
    });
    on("DELETE", API + "devices/" + any, (r, m) -> {
      Store.User u = viewer(r);
      Store.Device d = store.devices.get(m.group(1));
      if (d == null || d.userId != null && (u == null || !u.id.equals(d.userId))) {
        throw new HttpError(404, "Not found.");
      }
      store.devices.remove(d.registrationId);
      return new Resp(204, null);
    });
    on("GET", API + "applications/" + any, (r, m) -> {
      viewer(r);
      return store.appJson(store.app(m.group(1)));
    });
    on("GET", API + "application-pages/" + id, (r, m) -> {
      viewer(r);
      Map<String, Object> p = store.page(Integer.parseInt(m.group(1)));
      if (p == null) throw new HttpError(404, "Not found.");
      return p;
    });
    on("GET", API + "promos/" + any, (r, m) -> {
      viewer(r);
      Map<String, Object> p = store.promo(store.app(m.group(1)));
      if (p == null) throw new HttpError(404, "Not found.");
      return p;
    });
    on("GET", API + "user-profile", (r, m) -> {
      Store.User u = requireUser(r);
      return store.profileJson(u, u);
    });
    on("PATCH", API + "user-profile", (r, m) -> {
      Store.User u = requireUser(r);
      Req.Part photo = r.contentType.startsWith("multipart/") ? r.file("picture", "photo", "image", "file") : null;
      applyProfile(u, r.fields());
      if (photo != null) {
        int dot = photo.filename.lastIndexOf('.');
        String key = "media/profile/" + u.id + "-" + randomToken(6) + (dot >= 0 ? photo.filename.substring(dot) : ".jpg");
        store.media.put(key, new Store.Media(photo.data, photo.contentType == null ? "image/jpeg" : photo.contentType));
        u.picture = key;
      }
      return store.profileJson(u, u);
    });
    on("GET", API + "users/chat-profile", (r, m) -> {
      Store.User v = viewer(r);
      Set<String> ids = new LinkedHashSet<>();
      for (String uid : String.valueOf(r.query.get("id")).split(",")) ids.add(uid.trim());
      List<Object> results = new ArrayList<>();
      for (String uid : ids) {
        if (store.users.containsKey(uid)) results.add(store.profileJson(store.users.get(uid), v));
      }
      return Json.obj("count", results.size(), "next", null, "previous", null, "results", results);
    });
    on("GET", API + "users/" + any, (r, m) -> {
      Store.User v = viewer(r), u = store.users.get(m.group(1));
      if (u == null) throw new HttpError(404, "Not found.");
      return store.profileJson(u, v);
    });
    on("POST", API + "subscriptions", (r, m) -> {
      Store.User u = requireUser(r);
      if ((u.receipt = Json.str(r.fields().get("receipt"))) == null) {
        throw HttpError.field("receipt", "This field is required.");
      }
      return store.profileJson(u, u); // nothing to verify against: premium changes only by grantPremium
    });
    on("GET", API + "analytics", (r, m) -> {
      requireAdmin(r);
      return Analytics.compute(store, store.app(r.query.get("app")), r.query.get("from_date"), r.query.get("to_date"));
    });
  }

  private static String contentType(Object o) {
    String t = String.valueOf(o).toLowerCase(Locale.ROOT);
    if (!TYPES.contains(t)) throw HttpError.field("type", "\"" + o + "\" is not a valid choice.");
    return t;
  }

  /** NewProfileRequest fields; absent keys stay unchanged; all checks run before any change. */
  private void applyProfile(Store.User u, Map<String, Object> f) {
    String email = f.get("email") == null ? u.email : email(f.get("email"));
    String name = Store.opt(f, "username", u.username);
    if (name != null && !(name = name.trim()).matches("[\\w.@+-]{1,150}")) {
      throw HttpError.field("username", "Enter a valid username.");
    }
    for (Store.User o : store.users.values()) {
      if (o != u && email != null && email.equalsIgnoreCase(o.email)) {
        throw HttpError.field("email", "user with this email already exists.");
      }
      if (o != u && name != null && name.equalsIgnoreCase(o.username)) {
        throw HttpError.field("username", "A user with that username already exists.");
      }
    }
    String dob = Store.opt(f, "date_of_birth", u.dob);
    try {
      dob = dob == null || dob.isEmpty() ? null : LocalDate.parse(dob).toString();
    } catch (RuntimeException e) {
      throw HttpError.field("date_of_birth", "Date has wrong format. Use one of these formats instead: YYYY-MM-DD.");
    }
    u.email = email;
    u.username = name;
    u.dob = dob;
    Store.applyProfileFields(u, f);
    u.updatedAt = Store.now();
  }
}
