// Stand-in for the MP modelling layer be.kuleuven.codes.mp: a column (objective and constraint coefficients) of a variable still to be added; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPColumn {

	final double obj;
	final Map<MPLinConstr, Double> coeffs = new LinkedHashMap<MPLinConstr, Double>();

	public MPColumn(double obj) {
		this.obj = obj;
	}

	public void add(MPLinConstr constr, double coeff) {
		coeffs.merge(constr, coeff, Double::sum);
	}
}
