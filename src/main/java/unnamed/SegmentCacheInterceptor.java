/*
 * Tracks a 30-second period after a playback segment failure is reported and, during it, rewrites
 * playback segment requests to a rerouted URL. markPlaybackSeen sets the shared deadline and
 * rewriteRequest reads it, so each new mark extends the period; other requests pass through
 * unchanged.
 */
package unnamed;

public final class SegmentCacheInterceptor {
   /**
    * 0 means never marked; volatile so a deadline set on one thread is seen by others.
    */
   public volatile long deadlineNanos;

   /**
    * Matches only GET requests over HTTPS on port 443 whose path is under the playback prefix and
    * ends in ".ts".
    */
   public static boolean isPlaybackSegment(WebRequest request) {
      return request.method.equals("GET")
         && request.url.secure
         && request.url.host.equals("media-api.example")
         && request.url.port == 443
         && request.url.encodedPath().startsWith("/api/v1/app/media/playback/")
         && request.url.encodedPath().endsWith(".ts");
   }

   // Switches matching requests to the rewritten URL for the next 30 seconds.
   public final void markPlaybackSeen(WebRequest request) {
      // Requests already carrying a "relay" parameter do not restart the period.
      if (isPlaybackSegment(request) && request.url.queryParameter("relay") == null) {
         this.deadlineNanos = System.nanoTime() + 30000000000L;
      }
   }

   public final WebRequest rewriteRequest(WebRequest request) {
      // Compares against nanoTime, so the period is measured on the monotonic clock, not wall
      // time.
      if (isPlaybackSegment(request) && this.deadlineNanos != 0L && System.nanoTime() < this.deadlineNanos) {
         WebRequestBuilder builder = request.newBuilder();
         WebUrlBuilder rewritten = request.url.newBuilder();
         rewritten.reroute();
         builder.url = rewritten.build();
         return builder.build();
      } else {
         return request;
      }
   }
}
