/*
 * Callback interface for watching a transfer: request and response details, headers, ranges,
 * status, connection, progress, byte counts, failure, abort and completion. Every method has an
 * empty default, so an implementer overrides only the events it needs.
 */
package unnamed;

public interface TransferListener {
   default void onRequest(TransferInfo request) {
   }

   default void onMessage(String message) {
   }

   default void onProgress(int kind, long byteCount, long bytesPerSecond) {
   }

   default void onRequestHeaders(HeaderList headers) {
   }

   default void onRange(long start, long end, String detail) {
   }

   default void onFinished(boolean finished) {
   }

   default void onStatus(int statusCode) {
   }

   default void onConnect(CallHandle call, RouteInfo route) {
   }

   default void onResponse(TransferInfo response) {
   }

   default void onFailure(Exception error) {
   }

   default void onBytes(long totalBytesReceived) {
   }

   default void onAbort(Exception reason) {
   }

   default void onComplete(TransferController controller) {
   }

   default void onResponseHeaders(HeaderList headers) {
   }
}
