// Stand-in for the Gurobi constants gurobi.GRB: the integer parameters the code sets on the Gurobi stand-in (gurobi.GRBModel).
package gurobi;

public class GRB {

	/**
	 * Gurobi's IntParam has many more values.
	 */
	public enum IntParam {
		MIPFocus, Threads
	}
}
