package unnamed;

/** Stand-in for the collection library's predicate: a yes/no test of one value. */
public interface ObjectPredicate {
    boolean apply(Object value);
}
