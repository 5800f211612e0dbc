// Stand-in for the MP modelling layer be.kuleuven.codes.mp: a linear expression, kept in plain Java; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPLinExpr {

	// Coefficient of each variable in the expression
	final Map<MPVar, Double> terms = new LinkedHashMap<MPVar, Double>();

	// Adds coeff to the coefficient of var
	public void addTerm(double coeff, MPVar var) {
		terms.merge(var, coeff, Double::sum);
	}
}
