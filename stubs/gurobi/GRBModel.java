// Stand-in for the Gurobi engine gurobi.GRBModel: it takes the parameters the code sets and does nothing with them; the solving is done by Google OR-Tools (see be.kuleuven.codes.mp.MPSolver).
package gurobi;

public class GRBModel {

	public void set(GRB.IntParam param, int value) throws GRBException {
	}
}
