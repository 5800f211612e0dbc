// Stand-in for the MP modelling layer be.kuleuven.codes.mp: the objective (minimised), kept in plain Java; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

import java.util.Map;

public class MPObjective extends MPLinExpr {

	double constant = 0;

	// Removes every coefficient, also those given with the variables, and the constant
	public void clear() {
		terms.clear();
		constant = 0;
	}

	public void addConstant(double constant) {
		this.constant += constant;
	}

	public Iterable<Map.Entry<MPVar, Double>> coeffs() {
		return terms.entrySet();
	}
}
