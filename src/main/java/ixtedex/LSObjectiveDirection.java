package ixtedex;

/**
 * Direction of an objective (LSModel.addObjective).
 */
public enum LSObjectiveDirection {
	Minimize,
	Maximize
}
