/*
 * Stand-in, not the real service: an HTTP error answer of the stand-ins of the app's REST backend
 * and of the Galdalio video service, rendered as a Django-REST-Framework style body.
 */
package standin;

import java.util.Map;

final class HttpError extends RuntimeException {
  private static final long serialVersionUID = 1L;
  final int status;
  final Map<String, Object> body;

  HttpError(int status, String detail) { this(status, Json.obj("detail", detail)); }

  HttpError(int status, Map<String, Object> body) {
    super(String.valueOf(body.get("detail")));
    this.status = status;
    this.body = body;
  }

  /** A field validation error: {"detail": msg, field: [msg]}. */
  static HttpError field(String field, String msg) {
    return new HttpError(400, Json.obj("detail", msg, field, java.util.Collections.singletonList(msg)));
  }
}
