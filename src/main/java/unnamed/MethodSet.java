/*
 * Groups three reflected methods in fixed positions; the constructor checks nothing, so any of
 * them may be null.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodSet {
    public final Method firstMethod;
    public final Method secondMethod;
    public final Method thirdMethod;

    public MethodSet(Method method, Method method2, Method method3) {
        this.firstMethod = method;
        this.secondMethod = method2;
        this.thirdMethod = method3;
    }
}
