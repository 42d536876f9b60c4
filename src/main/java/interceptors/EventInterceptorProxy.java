/*
 * An EventInterceptor implementation that declares no members of its own.
 */
package interceptors;

import app.dispatch.EventInterceptor;

public class EventInterceptorProxy implements EventInterceptor {
}
