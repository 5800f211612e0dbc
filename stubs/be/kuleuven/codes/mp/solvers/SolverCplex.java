// Stand-in for the CPLEX solver of the MP modelling layer be.kuleuven.codes.mp.solvers: the model is solved by Google OR-Tools (see MPSolver); the IloCplex it hands out only takes CPLEX parameters.
package be.kuleuven.codes.mp.solvers;

import be.kuleuven.codes.mp.MPModel;
import be.kuleuven.codes.mp.MPSolver;

import ilog.cplex.IloCplex;

public class SolverCplex extends MPSolver {

	/**
	 * In CPLEX, new IloCplex() throws IloException.
	 */
	private final IloCplex iloCplex = new IloCplex();

	public SolverCplex(MPModel model, boolean output) {
		super(model, output);
	}

	public IloCplex getIloCplex() {
		return iloCplex;
	}
}
