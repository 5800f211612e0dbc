package ixtedex;

/**
 * A user callback, called by the native engine during solve() at the events of its type
 * (see IxteDex.addCallback). While it runs the solver is paused: the solution and the
 * statistics can be read, and IxteDex.stop() ends the solve.
 */
public interface LSCallback {
	void callback(IxteDex ixtedex, LSCallbackType type);
}
