/*
 * A marker interface with no methods; the frontend holds one.
 */
package app.dispatch;

public interface EventInterceptor {
}
