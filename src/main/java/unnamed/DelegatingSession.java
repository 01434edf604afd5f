/*
 * Presents one ServiceHolder as both a ScopedSource and a RequestHandler by forwarding context
 * reads and dispatches to it.
 */
package unnamed;

public final class DelegatingSession implements ScopedSource, RequestHandler {

	public final ServiceHolder delegate;

	public DelegatingSession(ServiceHolder serviceHolder) {
		delegate = serviceHolder;
	}

	@Override
	public final SessionContext getContext() {
		return delegate.context;
	}

	@Override
	public final Object dispatch(String requestId, Operation operation, ContinuationFrame continuation) {
		// The holder's result passes through unchanged.
		return delegate.dispatch(requestId, operation, continuation);
	}
}
