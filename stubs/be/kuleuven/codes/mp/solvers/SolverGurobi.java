// Stand-in for the Gurobi solver of the MP modelling layer be.kuleuven.codes.mp.solvers: the model is solved by Google OR-Tools (see MPSolver); the GRBModel it hands out only takes Gurobi parameters.
package be.kuleuven.codes.mp.solvers;

import be.kuleuven.codes.mp.MPModel;
import be.kuleuven.codes.mp.MPSolver;

import gurobi.GRBModel;

public class SolverGurobi extends MPSolver {

	/**
	 * Gurobi's GRBModel requires a GRBEnv.
	 */
	private final GRBModel grbModel = new GRBModel();

	public SolverGurobi(MPModel model, boolean output) {
		super(model, output);
	}

	public GRBModel getGRBModel() {
		return grbModel;
	}
}
