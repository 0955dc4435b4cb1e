package unnamed;

public final class SegmentCacheInterceptor {
   public volatile long deadlineNanos;

   /**
    * Only HTTPS GETs to the playback API on port 443 for a .ts segment qualify.
    */
   public static boolean isPlaybackSegment(WebRequest host) {
      return host.method.equals("GET")
         && ((WebUrl)host.url).secure
         && ((WebUrl)host.url).host.equals("media-api.example")
         && ((WebUrl)host.url).port == 443
         && ((WebUrl)host.url).encodedPath().startsWith("/api/v1/app/media/playback/")
         && ((WebUrl)host.url).encodedPath().endsWith(".ts");
   }

   // Switches matching requests to the rewritten URL for the next 30 seconds.
   public final void markPlaybackSeen(WebRequest from) {
      // Requests already carrying relay do not extend the window.
      if (isPlaybackSegment(from) && ((WebUrl)from.url).queryParameter("relay") == null) {
         this.deadlineNanos = System.nanoTime() + 30000000000L;
      }
   }

   public final WebRequest rewriteRequest(WebRequest host) {
      // Zero means never marked, so unmarked interceptors never reroute.
      if (isPlaybackSegment(host) && this.deadlineNanos != 0L && System.nanoTime() < this.deadlineNanos) {
         WebRequestBuilder to = host.newBuilder();
         WebUrlBuilder rewritten = ((WebUrl)host.url).newBuilder();
         rewritten.reroute();
         to.url = rewritten.build();
         return to.build();
      } else {
         return host;
      }
   }
}
