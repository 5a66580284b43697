/*
 * An empty final class with no fields or methods.
 */
package batch;

public final class BatchAttributes {
}
