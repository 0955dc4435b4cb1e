/*
 * Streams a resource of known total length as a series of 512 KiB HTTP byte-range windows behind
 * the DataSource read interface. read drives the flow: it retires a fully consumed window, calls
 * openWindow for the next one, copies bytes from the current response body, then lets
 * prefetchWindows queue up to two later windows as asynchronous calls in the shared pending deque.
 * openWindow reuses the head prefetch when it starts at the current position, otherwise it runs a
 * synchronous range call itself. position, windowEnd and currentResponse are the shared read
 * state, and close or the 45-second deadline stops all of it.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsWindowSource implements DataSource {
   public final WebCall initialCall;
   public final WebRequest originalRequest;
   /**
    * Redirect target accepted by the constructor for direct window requests, or null when the
    * redirect fails any check.
    */
   public final WebUrl signedUrl;
   /**
    * Full resource length; every window's last byte is clamped to totalLength - 1.
    */
   public final long totalLength;
   public final RangeCachingInterceptor interceptor;
   /**
    * Set after a retryable failure on a playback path; from then on range requests go to the
    * rerouted original URL and prefetching is allowed.
    */
   public boolean fallbackMode;
   /**
    * Absolute offset of the next byte read will return.
    */
   public long position;
   /**
    * Start offset of the current window; prefetchWindows measures reading progress from it.
    */
   public long lastPosition;
   /**
    * Exclusive end of the current window; 0 means no window is open and read must call openWindow.
    */
   public long windowEnd;
   /**
    * 524288 bytes is 512 KiB; it is restored to this after every window and every retry.
    */
   public long windowSize = 524288L;
   /**
    * Retryable failures seen in the current window, reset to 0 when a window is retired.
    */
   public int retryCount;
   public volatile WebResponse currentResponse;
   public volatile WebCall activeCall;
   public volatile boolean closed;
   /**
    * WindowPrefetch tasks in ascending start order, guarded by this object's monitor.
    */
   public final ArrayDeque pending = new ArrayDeque();
   /**
    * Construction time, the base of the 45-second transfer deadline.
    */
   public final long startNanos;

   public HlsWindowSource(RangeCachingInterceptor interceptor, WebRequest originalRequest, WebResponse currentResponse, long totalLength, WebCall initialCall) {
      this.interceptor = interceptor;
      this.startNanos = System.nanoTime();
      this.originalRequest = originalRequest;
      this.currentResponse = currentResponse;
      this.totalLength = totalLength;
      this.initialCall = initialCall;
      // The final URL after any redirects, since the response's own request is used rather than
      // the original.
      WebUrl url = currentResponse.request.url;
      WebResponse prior = currentResponse.priorResponse;
      // A playback request redirected (307) to a signed CDN segment URL lets later windows go straight to that URL.
      if (originalRequest.url.encodedPath().startsWith("/api/v1/app/media/playback/")
         && prior != null
         && prior.code == 307
         && prior.request.url.equals(originalRequest.url)) {
         // The list alternates names and values, so size() / 2 counts parameters; six entries
         // means three parameters.
         List query = url.queryNamesAndValues;
         if (url.secure
            && url.host.equals("media-cdn.example")
            && url.port == 443
            && url.username.isEmpty()
            && url.password.isEmpty()
            && url.fragment == null
            && url.encodedPath().endsWith(".ts")
            && (query != null ? query.size() / 2 : 0) == 3) {
            // Each name must occur exactly once with a token-safe value; with exactly three
            // parameters overall, these are then the only ones.
            String[] names = new String[] {"Expires", "Signature", "Key-Pair-Id"};

            for (int n = 0; n < 3; n++) {
               String name = names[n];
               List values;
               if (query == null) {
                  values = NoElements.LIST;
               } else {
                  ArrayList list = new ArrayList();
                  // Steps over even indices only, so query.get(index) is a name and index + 1 its
                  // value.
                  IntStepRange range = IntRanges.stepBy(IntRanges.until(0, query.size()), 2);
                  int index = range.first;
                  int last = range.last;
                  int step = range.step;
                  // Guards against an empty range, where the walk would otherwise read past the
                  // list.
                  if (step > 0 && index <= last || step < 0 && last <= index) {
                     while(true) {
                        if (name.equals(query.get(index))) {
                           list.add(query.get(index + 1));
                        }

                        if (index == last) {
                           break;
                        }

                        index += step;
                     }
                  }

                  values = Collections.unmodifiableList(list);
               }

               // Any duplicate, missing or malformed parameter leaves signedUrl null and ends the
               // constructor early.
               if (values.size() != 1 || url.queryParameter(name) == null || !url.queryParameter(name).matches("[A-Za-z0-9_~=-]+")) {
                  this.signedUrl = null;
                  return;
               }
            }

            // A URL that passes all checks is still kept only when isShortLived accepts it;
            // otherwise it falls through to null.
            if (RangeCachingInterceptor.isShortLived(url)) {
               this.signedUrl = url;
               return;
            }
         }
      }

      this.signedUrl = null;
   }

   /**
    * Cancellation is checked first: closed or a canceled initialCall fails with "Canceled"; only
    * then is the 45-second (45,000,000,000 ns) deadline since construction enforced.
    */
   public final void checkNotCanceled() throws InterruptedIOException {
      if (!this.closed) {
         WebCall initial = this.initialCall;
         if (initial == null || !initial.canceled) {
            if (System.nanoTime() - this.startNanos <= 45000000000L) {
               return;
            }

            throw new InterruptedIOException("HLS transfer deadline exceeded");
         }
      }

      IoFailures.fail("Canceled");
   }

   /**
    * Ensures currentResponse covers the window at position and sets lastPosition and windowEnd; a
    * response already present, such as the one passed to the constructor, is only validated.
    */
   public final void openWindow() {
      try {
         this.checkNotCanceled();
         if (this.currentResponse == null) {
            WindowPrefetch pending;
            synchronized(this) {
               // Polled under the monitor because prefetchWindows and close change the deque from
               // other threads.
               pending = (WindowPrefetch)this.pending.pollFirst();
            }

            // A prefetch starting elsewhere is stale, for example after a retry, and is canceled
            // below instead of used.
            if (pending != null && pending.start == this.position) {
               // Published before waiting so close can cancel the handed-off call.
               this.activeCall = pending.call;
               WebResponse response;
               synchronized(pending) {
                  // Waits in 50 ms slices, rechecking the owner each time, so close or the
                  // deadline aborts a handoff that never finishes.
                  while(!pending.finished && pending.error == null && !pending.canceled) {
                     try {
                        pending.owner.checkNotCanceled();
                        pending.wait(50L);
                     } catch (InterruptedException interrupted) {
                        // Restores the interrupt flag before turning the interrupt into an
                        // InterruptedIOException.
                        Thread.currentThread().interrupt();
                        pending.cancel();
                        throw new InterruptedIOException("HLS window handoff interrupted");
                     } catch (IOException failure) {
                        pending.cancel();
                        throw failure;
                     }
                  }

                  try {
                     pending.owner.checkNotCanceled();
                  } catch (IOException failure) {
                     pending.cancel();
                     throw failure;
                  }

                  IOException error = pending.error;
                  if (error != null) {
                     throw error;
                  }

                  response = pending.response;
                  if (response == null) {
                     throw new IOException("HLS window handoff canceled");
                  }

                  // Takes ownership of the response and clears it from the task.
                  pending.response = null;
               }

               this.currentResponse = response;
            } else {
               if (pending != null) {
                  pending.cancel();
               }

               WebClient client = this.interceptor.delegate;
               WebRequest request = this.buildRangeRequest(this.position, this.windowSize);
               // Assigned before execution so close can cancel this synchronous call.
               this.activeCall = new WebCall(client, request);
               this.checkNotCanceled();
               WebCall call = this.activeCall;
               // Runs the call inline: marks it executed, starts its timeout and registers it with
               // the dispatcher; the finally block deregisters it even if the chain throws.
               if (!call.executed.compareAndSet(false, true)) {
                  FailFast.illegalState("Already Executed");
                  return;
               }

               call.timeout.enter();
               call.stackTrace = PlatformSupport.INSTANCE.captureStackTrace();
               call.eventListener.callStart(call);

               WebResponse response;
               try {
                  CallDispatcher dispatcher = call.client.dispatcher;
                  synchronized(dispatcher) {
                     dispatcher.runningCalls.add(call);
                  }

                  response = call.responseFromChain();
               } finally {
                  CallDispatcher dispatcher = call.client.dispatcher;
                  dispatcher.finished(dispatcher.runningCalls, call);
               }

               this.currentResponse = response;
            }
         }

         // The array is read as first byte, last byte and total length.
         long[] range = RangeCachingInterceptor.parseContentRange(this.currentResponse);
         // Accepts only a 206 whose Content-Range matches exactly; with position 1048576,
         // windowSize 524288 and totalLength 1200000, the last byte must be min(1199999, 1572863)
         // = 1199999, giving windowEnd 1200000.
         if (this.currentResponse.code == 206
            && range != null
            && range[0] == this.position
            && range[2] == this.totalLength
            && range[1] == Math.min(this.totalLength - 1L, this.position + this.windowSize - 1L)) {
            if (this.currentResponse.body != null) {
               this.lastPosition = range[0];
               this.windowEnd = range[1] + 1L;
               return;
            }

            IoFailures.fail("Missing HLS byte range");
            return;
         }

         IoFailures.fail("Invalid HLS byte range");
      } catch (Throwable thrown) {
         // Passes checked IOExceptions through unchanged although the method declares none.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final ReadTimeout timeout() {
      return ReadTimeout.NONE;
   }

   @Override
   public final void close() {
      this.closed = true;
      synchronized(this) {
         while(true) {
            WindowPrefetch pending = (WindowPrefetch)this.pending.pollFirst();
            if (pending == null) {
               break;
            }

            pending.cancel();
         }
      }

      WebCall call = this.activeCall;
      if (call != null) {
         call.cancel();
      }

      WebResponse response = this.currentResponse;
      if (response != null) {
         response.close();
      }
   }

   // Keeps up to two following windows in flight once reading is well into the current one.
   public final synchronized void prefetchWindows() {
      if (!this.closed) {
         WebCall call = this.initialCall;
         if (call == null || !call.canceled) {
            // Prefetching runs only in fallback mode or with a usable signed URL, the two cases
            // where buildRangeRequest changes the target URL.
            if (this.fallbackMode || this.signedUrl != null && RangeCachingInterceptor.isShortLived(this.signedUrl)) {
               long windowEnd = this.windowEnd;
               // Needs an open window that is not the last, with at least 65536 bytes already read
               // from it.
               if (windowEnd > 0L && windowEnd < this.totalLength && this.position - this.lastPosition >= 65536L) {
                  // Continues after the last queued prefetch, or after the current window when
                  // none is queued; with windowEnd 524288 and an empty queue, prefetches start at
                  // 524288 and 1048576.
                  long nextStart = this.pending.isEmpty() ? this.windowEnd : ((WindowPrefetch)this.pending.peekLast()).start + 524288L;

                  while(this.pending.size() < 2 && nextStart < this.totalLength) {
                     WebClient client = this.interceptor.delegate;
                     WebRequest original = this.buildRangeRequest(nextStart, 524288L);
                     WebCall prefetch = new WebCall(client, original);
                     WindowPrefetch task = new WindowPrefetch(this, nextStart, prefetch);
                     // Queued before enqueue so openWindow can find the task as soon as it exists.
                     this.pending.addLast(task);
                     prefetch.enqueue(task);
                     nextStart += 524288L;
                  }
               }
            }
         }
      }
   }

   /**
    * The Range end is inclusive and clamped: start 0, length 524288 and totalLength 300000 give
    * "bytes=0-299999".
    */
   public final WebRequest buildRangeRequest(long start, long length) {
      WebRequestBuilder builder = this.originalRequest.newBuilder();
      // Fallback takes precedence over the signed URL; with neither, the original URL and headers
      // are kept.
      if (this.fallbackMode) {
         WebUrlBuilder rerouted = this.originalRequest.url.newBuilder();
         rerouted.reroute();
         builder.url = rerouted.build();
      } else if (this.signedUrl != null && RangeCachingInterceptor.isShortLived(this.signedUrl)) {
         // The signed CDN URL carries its own credentials; strip the origin's.
         builder.url = this.signedUrl;
         builder.headers.removeAll("Authorization");
         builder.headers.removeAll("Cookie");
         builder.headers.removeAll("Proxy-Authorization");
      }

      builder.header("Range", StringSupport.builderOf("bytes=", start, "-").append(Math.min(this.totalLength - 1L, start + length - 1L)).toString());
      return builder.build();
   }

   @Override
   public final long read(long byteCount, SegmentBuffer sink) {
      try {
         if (byteCount < 0L) {
            FailFast.illegalArgument("negative byteCount");
            return 0L;
         }

         if (byteCount == 0L) {
            return 0L;
         } else {
            this.checkNotCanceled();

            while(true) {
               this.checkNotCanceled();

               try {
                  // At a window boundary the body must be exhausted; leftover bytes mean the
                  // server sent more than the requested range.
                  if (this.currentResponse != null && this.windowEnd > 0 && this.position == this.windowEnd) {
                     if (!this.currentResponse.body.source().exhausted()) {
                        throw new IOException("Oversized HLS byte range");
                     }

                     WebResponse old = this.currentResponse;
                     this.currentResponse = null;
                     if (old != null) {
                        old.close();
                     }

                     this.activeCall = null;
                     this.windowEnd = 0L;
                     // A new window starts with a fresh retry budget and the default size.
                     retryCount = 0;
                     windowSize = 524288L;
                  }

                  // End of stream is checked only after retiring the last window, so its body is
                  // closed first.
                  if (this.position == this.totalLength) {
                     return -1L;
                  }

                  if (this.windowEnd == 0L) {
                     this.openWindow();
                  }

                  // Never reads across windowEnd, so each window's byte count is checked
                  // separately.
                  long toRead = Math.min(byteCount, this.windowEnd - this.position);
                  long bytes = this.currentResponse.body.source().read(toRead, sink);
                  if (bytes != -1L) {
                     this.position += bytes;
                     // position is advanced first so the 64 KiB progress check sees the new
                     // offset.
                     this.prefetchWindows();
                     return bytes;
                  }

                  // The body ended before windowEnd.
                  throw new EOFException("Truncated HLS byte range");
               } catch (IllegalStateException stateError) {
                  if (!this.closed) {
                     WebCall initial = this.initialCall;
                     if (initial == null || !initial.canceled) {
                        throw stateError;
                     }
                  }

                  throw new IOException("HLS body closed by cancellation", stateError);
               } catch (IOException failure) {
                  // Drops every prefetch and the current window so the next loop iteration reopens
                  // at position.
                  synchronized(this) {
                     while(true) {
                        WindowPrefetch pending = (WindowPrefetch)this.pending.pollFirst();
                        if (pending == null) {
                           break;
                        }

                        pending.cancel();
                     }
                  }

                  WebResponse rejected = this.currentResponse;
                  this.currentResponse = null;
                  if (rejected != null) {
                     rejected.close();
                  }

                  this.activeCall = null;
                  this.windowEnd = 0L;
                  // Retries only socket timeouts, socket errors and EOF, only while not closed or
                  // canceled, and at most once per window because retryCount must still be 0.
                  if ((!(failure instanceof SocketTimeoutException) && !(failure instanceof SocketException) && !(failure instanceof EOFException) || this.closed)
                     || (this.initialCall != null && this.initialCall.canceled)
                     || this.retryCount >= 1) {
                     throw failure;
                  }

                  if (!this.fallbackMode) {
                     // Reports the failing request to the interceptor's cache the first time,
                     // before fallback mode is on.
                     this.interceptor.cache.markPlaybackSeen(this.originalRequest);
                  }

                  ++this.retryCount;
                  // Playback paths retry in fallback mode; other paths retry with unchanged
                  // routing.
                  if (this.originalRequest.url.encodedPath().startsWith("/api/v1/app/media/playback/")) {
                     this.fallbackMode = true;
                  } else if (this.retryCount > 1) {
                     throw failure;
                  }

                  this.windowSize = 524288L;
               }
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
