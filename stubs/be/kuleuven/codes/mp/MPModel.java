// Stand-in for the MP modelling layer be.kuleuven.codes.mp: the model (variables, constraints, objective), kept in plain Java; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

import java.util.ArrayList;
import java.util.List;

public class MPModel {

	final String name;
	final List<MPVar> vars = new ArrayList<MPVar>();
	final List<MPLinConstr> constrs = new ArrayList<MPLinConstr>();
	private final MPObjective objective = new MPObjective();
	private MPSolver solver;

	public MPModel(String name) {
		this.name = name;
	}

	public MPVar addVar(double lb, double ub, char type, String name) {
		MPVar var = new MPVar(this, vars.size(), lb, ub, type, name);
		vars.add(var);
		return var;
	}

	public MPVar addVar(double lb, double ub, double obj, char type, String name) {
		MPVar var = addVar(lb, ub, type, name);
		objective.addTerm(obj, var);
		return var;
	}

	public MPVar addVar(double lb, double ub, double obj, char type, String format, Object... args) {
		return addVar(lb, ub, obj, type, String.format(format, args));
	}

	public MPVar addBinVar(String name) {
		return addVar(0, 1, 'B', name);
	}

	public MPVar addIntVar(int lb, int ub, double obj, String name) {
		return addVar(lb, ub, obj, 'I', name);
	}

	// Adds a continuous variable with the objective and constraint coefficients of col
	public MPVar addNumVar(double lb, double ub, MPColumn col, String format, Object... args) {
		MPVar var = addVar(lb, ub, col.obj, 'C', String.format(format, args));
		col.coeffs.forEach((constr, coeff) -> constr.terms.merge(var, coeff, Double::sum));
		return var;
	}

	public MPLinConstr addEq(MPLinExpr expr, double rhs, String name) {
		return addConstr(expr, rhs, rhs, name);
	}

	public MPLinConstr addEq(MPLinExpr expr, double rhs, String format, Object... args) {
		return addEq(expr, rhs, String.format(format, args));
	}

	public MPLinConstr addEq(MPLinExpr lhs, MPLinExpr rhs, String name) {
		return addConstr(minus(lhs, rhs), 0, 0, name);
	}

	public MPLinConstr addLe(MPLinExpr expr, double rhs, String name) {
		return addConstr(expr, Double.NEGATIVE_INFINITY, rhs, name);
	}

	public MPLinConstr addLe(MPLinExpr lhs, MPLinExpr rhs, String name) {
		return addConstr(minus(lhs, rhs), Double.NEGATIVE_INFINITY, 0, name);
	}

	public MPLinConstr addGe(MPLinExpr expr, double rhs, String name) {
		return addConstr(expr, rhs, Double.POSITIVE_INFINITY, name);
	}

	public MPLinConstr addGe(MPLinExpr expr, double rhs, String format, Object... args) {
		return addGe(expr, rhs, String.format(format, args));
	}

	public MPLinConstr addGe(MPLinExpr lhs, MPLinExpr rhs, String name) {
		return addConstr(minus(lhs, rhs), 0, Double.POSITIVE_INFINITY, name);
	}

	private MPLinConstr addConstr(MPLinExpr expr, double lb, double ub, String name) {
		MPLinConstr constr = new MPLinConstr(constrs.size(), expr, lb, ub, name);
		constrs.add(constr);
		return constr;
	}

	// lhs - rhs as one expression
	private static MPLinExpr minus(MPLinExpr lhs, MPLinExpr rhs) {
		MPLinExpr expr = new MPLinExpr();
		lhs.terms.forEach((var, coeff) -> expr.addTerm(coeff, var));
		rhs.terms.forEach((var, coeff) -> expr.addTerm(-coeff, var));
		return expr;
	}

	public MPSolver getSolver() {
		return solver;
	}

	public void setSolver(MPSolver solver) {
		this.solver = solver;
	}

	// The solver reads the whole model at every solve and write, so changes need no pushing
	public void updateSolver() {
	}

	public MPObjective getObjective() {
		return objective;
	}

	public int getNVars() {
		return vars.size();
	}

	public MPVar getVar(int index) {
		return vars.get(index);
	}

	// Removes var from the model; the variables after it move one index down
	public void delete(MPVar var) {
		vars.remove(var.index);
		for (int i = var.index; i < vars.size(); i++) {
			vars.get(i).index = i;
		}
		objective.terms.remove(var);
		for (MPLinConstr constr : constrs) {
			constr.terms.remove(var);
		}
	}
}
