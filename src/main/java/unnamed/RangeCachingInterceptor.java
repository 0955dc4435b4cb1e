/*
 * Intercepts plain .ts segment requests by first fetching a leading byte range. A small enough
 * segment is served as a full 200 response whose body streams the rest through HlsWindowSource.
 * Anything the probe cannot confirm falls back to the original request. Transport failures on
 * playback paths get one retry on a rerouted URL.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gates segment fetches with a 0-512KB range probe.
 */
public final class RangeCachingInterceptor implements RequestInterceptor {
  public static final Pattern CONTENT_RANGE_PATTERN =
          Pattern.compile("bytes ([0-9]+)-([0-9]+)/([0-9]+)");

  public final WebClient delegate;
  public final SegmentCacheInterceptor cache;

  public RangeCachingInterceptor(WebClient delegate, SegmentCacheInterceptor cache) {
    this.delegate = delegate;
    this.cache = cache;
  }

  @Override
  public WebResponse intercept(InterceptorChain chain) {
    try {
      WebRequest request = chain.request;
      WebUrl uri = request.url;
      // Requests that are not .ts segments, or that already carry a Range, pass through untouched.
      if (!uri.encodedPath().endsWith(".ts") || ((HeaderSet) request.headers).get("Range") != null) {
        return chain.proceed(request);
      }

      // The probe uses the cache-rewritten request and asks for bytes 0-524287, the first 524288
      // bytes (512 KiB).
      WebRequestBuilder builder = cache.rewriteRequest(request).newBuilder();
      builder.header("Range", "bytes=0-524287");
      WebRequest probeRequest = builder.build();
      // Fallback mode starts on when the rewritten URL already carries relay=1.
      boolean fallbackMode = "1".equals(probeRequest.url.queryParameter("relay"));
      WebResponse response;
      try {
        response = chain.copy().proceed(probeRequest);
      } catch (Exception caught) {
        if (!(caught instanceof IOException)) {
          throw caught;
        }
        IOException e = (IOException) caught;
        // Only timeout, socket and EOF failures on playback-API paths, with fallback allowed for
        // the call, are retried once through a rerouted URL. Every other error propagates.
        if ((e instanceof SocketTimeoutException
            || e instanceof SocketException
            || e instanceof EOFException)
            && !chain.call.fallbackDisabled
            && request.url.encodedPath().startsWith("/api/v1/app/media/playback/")) {
          cache.markPlaybackSeen(probeRequest);
          InterceptorChain fallbackChain = chain.copy();
          WebRequestBuilder fallbackBuilder = probeRequest.newBuilder();
          WebUrlBuilder fallbackUrl = probeRequest.url.newBuilder();
          fallbackUrl.reroute();
          fallbackBuilder.url = fallbackUrl.build();
          response = fallbackChain.proceed(fallbackBuilder.build());
          fallbackMode = true;
        } else {
          throw e;
        }
      }
      // A status other than 206, such as a 200 for a server that ignored Range, is returned
      // unchanged.
      if (response.code != 206) {
        return response;
      }

      long[] range = parseContentRange(response);
      // The probe is dropped and the original request replayed when the header is missing or
      // invalid, the range does not start at 0, it ends past the probe, or the total exceeds
      // 16777216 bytes. For example, "bytes 0-524287/2000000" passes, while a total of 20000000
      // falls back.
      if (range == null || range[0] != 0 || range[1] >= 524288 || range[2] > 16777216) {
        response.close();
        return chain.proceed(request);
      }

      long total = range[2];
      HlsWindowSource source =
            new HlsWindowSource(this, request, response, total, chain.call);
      source.fallbackMode = fallbackMode;
      SourceBody body = new SourceBody(source);
      ResponseBodyWrapper wrappedBody = new ResponseBodyWrapper(response, total, body, 0);
      ResponseBuilder fullBuilder = response.newBuilder();
      // Rewrites the partial response into a 200 for the original request. Content-Range is
      // removed and Content-Length becomes the full total, so the caller sees one complete body.
      fullBuilder.request = request;
      fullBuilder.code = 200;
      fullBuilder.message = "OK";
      fullBuilder.headers.removeAll("Content-Range");
      String contentLength = Long.toString(total);
      HeaderListBuilder headers = fullBuilder.headers;
      HeaderChecks.checkName("Content-Length");
      HeaderChecks.checkValue(contentLength, "Content-Length");
      headers.removeAll("Content-Length");
      headers.addUnchecked("Content-Length", contentLength);
      fullBuilder.body = wrappedBody;
      return fullBuilder.build();
    } catch (Throwable thrown) {
      // Passes checked exceptions such as IOException out of intercept unwrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * Parses a header of the exact form "bytes start-end/total". For example, "bytes 0-99/1000"
   * gives {0, 99, 1000}. It returns null for a missing header, any other shape, end before start,
   * end not below total, or numbers too large for a long.
   */
  public static long[] parseContentRange(WebResponse response) {
    String header = response.headers.get("Content-Range");
    Matcher matcher = CONTENT_RANGE_PATTERN.matcher(header != null ? header : "");
    if (!matcher.matches()) return null;

    try {
      long start = Long.parseLong(matcher.group(1));
      long end = Long.parseLong(matcher.group(2));
      long total = Long.parseLong(matcher.group(3));
      if (start < 0 || end < start || end >= total) return null;
      return new long[] { start, end, total };
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Reads the Expires query parameter as epoch seconds. With now at 1000, Expires 1006 and 8260
   * give true, while 1005 and 8261 give false. A missing or non-numeric value makes parseLong
   * throw, which yields false.
   */
  public static boolean isShortLived(WebUrl url) {
    try {
      long expiresSeconds = Long.parseLong(url.queryParameter("Expires"));
      long nowSeconds = System.currentTimeMillis() / 1000L;
      return expiresSeconds > nowSeconds + 5
          && expiresSeconds <= nowSeconds + 7260;
    } catch (RuntimeException e) {
      return false;
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
