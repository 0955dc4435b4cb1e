/*
 * Exposes one static LazyValue, built from CaseInitializer(1), shared process-wide.
 */
package unnamed;

public abstract class ConnectionPools {
   public static final LazyValue sharedPool = new LazyValue(new CaseInitializer(1));
}
