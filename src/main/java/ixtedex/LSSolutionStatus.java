package ixtedex;

/**
 * Status of the current solution (LSSolution.getStatus()).
 */
public enum LSSolutionStatus {
	/** A constraint is violated or an objective is undefined. */
	Infeasible,
	/** Every constraint is satisfied and every objective is defined. */
	Feasible
}
