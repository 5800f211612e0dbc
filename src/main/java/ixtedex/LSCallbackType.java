package ixtedex;

/**
 * The events of a solve at which callbacks are called. The native engine hands the ordinal over.
 */
public enum LSCallbackType {
	/** A solving phase starts. */
	PhaseStarted,
	/** A solving phase ends. */
	PhaseEnded,
	/** Every 1000 iterations of the local search. */
	IterationTicked
}
