/*
 * Stand-in, not the real service: the app's REST backend's "analytics" answer (the Stats model),
 * computed by this stand-in from its stored users, comments, likes, shares, views and logins for
 * the asked date range (from_date, to_date: yyyy-MM-dd, UTC days, both inclusive).
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Builds the analytics map from the store in separate passes. The date range defaults to the 30
 * days ending today, and it is rejected when reversed or longer than 400 days. Only the app's
 * users created before the range ends are counted, and each day gets how many of them existed by
 * its end and how many were premium then. Earnings add the premium price once per 30-day period
 * that starts inside the range. Active users are the distinct ids behind any event, comment or
 * like in the range, and the top lists keep at most five of the app's contents, by count and then
 * id.
 */
final class Analytics {
  private static final long DAY = 86400000L, BILLING_PERIOD = 30 * DAY;

  private Analytics() {
  }

  private static LocalDate date(String name, String value, LocalDate dflt) {
    if (value == null || value.isEmpty()) return dflt;
    try {
      return LocalDate.parse(value);
    } catch (RuntimeException e) {
      throw HttpError.field(name, "Date has wrong format. Use one of these formats instead: YYYY-MM-DD.");
    }
  }

  private static long millis(LocalDate d) { return d.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli(); }

  static Map<String, Object> compute(Store s, Store.App app, String fromStr, String toStr) {
    LocalDate to = date("to_date", toStr, LocalDate.now(ZoneOffset.UTC));
    LocalDate from = date("from_date", fromStr, to.minusDays(29));
    if (from.isAfter(to) || from.plusDays(400).isBefore(to)) {
      throw new HttpError(400, "from_date must not be after to_date, and the range at most 400 days.");
    }
    long start = millis(from), end = millis(to.plusDays(1));
    List<Store.User> users = new ArrayList<>();
    for (Store.User u : s.users.values()) {
      if (app.id.equals(u.appId) && u.createdAt < end) users.add(u);
    }
    // user counts per day: total, paying (subs), free
    List<Object> total = new ArrayList<>(), subs = new ArrayList<>(), free = new ArrayList<>();
    for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
      long dayEnd = millis(d.plusDays(1));
      int t = 0, p = 0;
      for (Store.User u : users) {
        if (u.createdAt < dayEnd) {
          t++;
          if (paid(u, dayEnd)) p++;
        }
      }
      total.add(Json.obj("x", d.toString(), "y", t));
      subs.add(Json.obj("x", d.toString(), "y", p));
      free.add(Json.obj("x", d.toString(), "y", t - p));
    }
    int newUsers = 0;
    double earnings = 0;
    for (Store.User u : users) {
      if (u.createdAt >= start) newUsers++;
      if (u.premium && u.premiumSince != null) {
        // one payment at the start of each 30-day period of the subscription
        for (long t = u.premiumSince; t < end; t += BILLING_PERIOD) {
          if (t >= start) earnings += app.premiumPrice;
        }
      }
    }
    Set<String> active = new HashSet<>();
    Map<Integer, Integer> byComment = new LinkedHashMap<>(), byLike = new LinkedHashMap<>();
    Map<Integer, Integer> byShare = new LinkedHashMap<>(), byView = new LinkedHashMap<>();
    for (Store.Event e : s.events) {
      if (e.at >= start && e.at < end) {
        if (e.userId != null) active.add(e.userId);
        if (e.contentId != null) {
          Map<Integer, Integer> m = "share".equals(e.kind) ? byShare : "view".equals(e.kind) ? byView : null;
          if (m != null) m.merge(e.contentId, 1, Integer::sum);
        }
      }
    }
    for (Store.Comment c : s.comments.values()) {
      if (c.createdAt >= start && c.createdAt < end) {
        active.add(c.userId);
        if (!c.hidden) byComment.merge(c.contentId, 1, Integer::sum);
      }
      for (Map.Entry<String, Long> l : c.likes.entrySet()) {
        if (l.getValue() >= start && l.getValue() < end) active.add(l.getKey());
      }
    }
    for (Store.Content c : s.contents.values()) {
      for (Map.Entry<String, Long> l : c.likes.entrySet()) {
        if (l.getValue() >= start && l.getValue() < end) {
          active.add(l.getKey());
          byLike.merge(c.id, 1, Integer::sum);
        }
      }
    }
    Map<String, Object> out = Json.obj("total_user_count", users.size(), "new_user_count", newUsers,
        "total_earnings", Math.round(earnings * 100) / 100.0, "active_users", active.size(),
        "user_count", java.util.Arrays.asList(Json.obj("id", "total", "data", total),
            Json.obj("id", "subs", "data", subs), Json.obj("id", "free", "data", free)));
    Function<Store.User, String> gender = u -> key(u.gender), country = u -> key(u.country);
    out.put("by_gender", pie(users, gender, null, end));
    out.put("by_country", pie(users, country, null, end));
    out.put("by_gender_paid", pie(users, gender, true, end));
    out.put("by_gender_free", pie(users, gender, false, end));
    out.put("by_country_free", pie(users, country, false, end));
    out.put("by_country_paid", pie(users, country, true, end));
    out.put("content_by_comment", top(s, app, byComment));
    out.put("content_by_share", top(s, app, byShare));
    out.put("content_by_view", top(s, app, byView));
    out.put("content_by_like", top(s, app, byLike));
    return out;
  }

  private static boolean paid(Store.User u, long at) { return u.premium && u.premiumSince != null && u.premiumSince < at; }

  private static String key(String v) { return v == null || v.trim().isEmpty() ? "unknown" : v.trim(); }

  private static List<Object> pie(List<Store.User> users, Function<Store.User, String> key, Boolean paid, long at) {
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (Store.User u : users) {
      if (paid == null || paid == paid(u, at)) counts.merge(key.apply(u), 1, Integer::sum);
    }
    List<Object> out = new ArrayList<>();
    counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
        .forEach(e -> out.add(Json.obj("id", e.getKey(), "value", e.getValue())));
    return out;
  }

  /** The five contents of the app with the most events of one kind in the range. */
  private static List<Object> top(Store s, Store.App app, Map<Integer, Integer> counts) {
    List<Store.Content> list = new ArrayList<>();
    for (Integer id : counts.keySet()) {
      Store.Content c = s.contents.get(id);
      if (c != null && app.id.equals(c.appId)) list.add(c);
    }
    list.sort(Comparator.comparingInt((Store.Content c) -> -counts.get(c.id)).thenComparingInt(c -> c.id));
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < list.size() && i < 5; i++) out.add(s.contentJson(list.get(i), null));
    return out;
  }
}
