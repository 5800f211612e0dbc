// Stand-in for the MP modelling layer be.kuleuven.codes.mp: a linear constraint lb <= terms <= ub, kept in plain Java; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPLinConstr {

	final int index; // position in the model, and in the duals
	final String name;
	final Map<MPVar, Double> terms;
	final double lb;
	final double ub;

	MPLinConstr(int index, MPLinExpr expr, double lb, double ub, String name) {
		this.index = index;
		this.terms = new LinkedHashMap<MPVar, Double>(expr.terms);
		this.lb = lb;
		this.ub = ub;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}
}
