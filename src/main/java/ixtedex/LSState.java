package ixtedex;

/**
 * States of a IxteDex instance (IxteDex.getState()).
 */
public enum LSState {
	/** The model is open for modification. */
	Modeling,
	/** solve() is running. */
	Running,
	/** solve() is running and waits for a callback to return. */
	Paused,
	/** The model is closed and no solve is running. */
	Stopped
}
