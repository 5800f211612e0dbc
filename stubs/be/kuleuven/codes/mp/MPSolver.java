// Stand-in for the MP modelling layer be.kuleuven.codes.mp: the solver; it hands the LP/MIP work to Google OR-Tools (GLOP for LPs, SCIP for MIPs).
package be.kuleuven.codes.mp;

import com.google.ortools.Loader;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPModelRequest;
import com.google.ortools.linearsolver.MPSolutionResponse;
import com.google.ortools.linearsolver.MPSolverResponseStatus;
import com.google.ortools.linearsolver.MPVariable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class MPSolver {

	public enum DoubleParam {
		TimeLimit, // seconds
		CutUp // only solutions with an objective up to this value are wanted
	}

	static {
		Loader.loadNativeLibraries();
	}

	private final MPModel model;
	private final boolean output;
	private final Map<DoubleParam, Double> params = new EnumMap<DoubleParam, Double>(DoubleParam.class);
	private MPVar[] startVars;
	private double[] startValues;

	// Results of the last solve: the best solution and its objective value (the other solutions SCIP keeps may carry slack that
	// costs without need, and the code takes a solution's objective for the cost of what it assigns), and for an LP the duals and reduced costs
	private final List<double[]> solutions = new ArrayList<double[]>();
	private final List<Double> objValues = new ArrayList<Double>();
	private double[] duals;
	private double[] reducedCosts;

	// The solver becomes the model's solver; output turns the solver's log on
	protected MPSolver(MPModel model, boolean output) {
		this.model = model;
		this.output = output;
		model.setSolver(this);
	}

	public void setParam(DoubleParam param, double value) {
		params.put(param, value);
	}

	// MIP start
	public void addSolution(MPVar[] vars, double[] values) {
		startVars = vars;
		startValues = values;
	}

	public boolean solve() {
		return solve(false);
	}

	public boolean populate() {
		return solve(false);
	}

	// Solves the model as it is now: with SCIP if it has integer variables, else with GLOP; linearRelaxation makes every variable continuous.
	// Returns true if a solution was found.
	public boolean solve(boolean linearRelaxation) {
		boolean mip = !linearRelaxation && model.vars.stream().anyMatch(var -> var.type != 'C');
		com.google.ortools.linearsolver.MPSolver engine = build(mip);
		MPVariable[] vars = engine.variables();
		if (params.containsKey(DoubleParam.CutUp)) {
			MPConstraint cut = engine.makeConstraint(Double.NEGATIVE_INFINITY, params.get(DoubleParam.CutUp) - model.getObjective().constant, "cutUp");
			model.getObjective().terms.forEach((var, coeff) -> cut.setCoefficient(vars[var.index], coeff));
		}
		if (startVars != null) {
			MPVariable[] start = new MPVariable[startVars.length];
			for (int i = 0; i < startVars.length; i++) {
				start[i] = vars[startVars[i].index];
			}
			engine.setHint(start, startValues);
		}
		MPModelRequest.Builder request = MPModelRequest.newBuilder()
				.setModel(engine.exportModelToProto())
				.setSolverType(mip ? MPModelRequest.SolverType.SCIP_MIXED_INTEGER_PROGRAMMING : MPModelRequest.SolverType.GLOP_LINEAR_PROGRAMMING)
				.setEnableInternalSolverOutput(output);
		if (mip) {
			// SCIP completes a MIP start that gives only some of the variables, instead of ignoring it
			request.setSolverSpecificParameters("heuristics/completesol/maxunknownrate = 1");
		}
		if (params.containsKey(DoubleParam.TimeLimit)) {
			request.setSolverTimeLimitSeconds(params.get(DoubleParam.TimeLimit));
		}
		engine.delete();
		MPSolutionResponse response = com.google.ortools.linearsolver.MPSolver.solveWithProto(request.build());

		solutions.clear();
		objValues.clear();
		// SCIP checks the cutUp row with a tolerance relative to its right-hand side, so a solution above the cutoff is dropped here
		if ((response.getStatus() == MPSolverResponseStatus.MPSOLVER_OPTIMAL || response.getStatus() == MPSolverResponseStatus.MPSOLVER_FEASIBLE)
				&& response.getObjectiveValue() <= params.getOrDefault(DoubleParam.CutUp, Double.POSITIVE_INFINITY)) {
			solutions.add(toArray(response.getVariableValueList()));
			objValues.add(response.getObjectiveValue());
		}
		duals = toArray(response.getDualValueList());
		reducedCosts = toArray(response.getReducedCostList());
		return !solutions.isEmpty();
	}

	// The model as an OR-Tools model, variables and constraints in the order of their indices; integer variables stay integer if integral
	private com.google.ortools.linearsolver.MPSolver build(boolean integral) {
		com.google.ortools.linearsolver.MPSolver engine = new com.google.ortools.linearsolver.MPSolver(model.name,
				com.google.ortools.linearsolver.MPSolver.OptimizationProblemType.GLOP_LINEAR_PROGRAMMING);
		MPVariable[] vars = new MPVariable[model.vars.size()];
		for (MPVar var : model.vars) {
			vars[var.index] = engine.makeVar(var.lb, var.ub, integral && var.type != 'C', var.name);
		}
		for (MPLinConstr constr : model.constrs) {
			MPConstraint c = engine.makeConstraint(constr.lb, constr.ub, constr.name);
			constr.terms.forEach((var, coeff) -> c.setCoefficient(vars[var.index], coeff));
		}
		model.getObjective().terms.forEach((var, coeff) -> engine.objective().setCoefficient(vars[var.index], coeff));
		engine.objective().setOffset(model.getObjective().constant);
		engine.objective().setMinimization();
		return engine;
	}

	private static double[] toArray(List<Double> values) {
		return values.stream().mapToDouble(Double::doubleValue).toArray();
	}

	public List<double[]> getSolutions() {
		return solutions;
	}

	public List<Double> getObjValues() {
		return objValues;
	}

	// The best solution, indexed by MPVar.getIndex()
	public double[] getSolution() {
		return solutions.get(0);
	}

	public double getObjValue() {
		return objValues.get(0);
	}

	// Duals of the last LP, indexed by MPLinConstr.getIndex(): d(objective)/d(rhs)
	public double[] getDuals() {
		return duals;
	}

	public double getReducedCost(MPVar var) {
		return reducedCosts[var.index];
	}

	// Writes the model in LP format
	public void writeModel(String file) {
		com.google.ortools.linearsolver.MPSolver engine = build(true);
		try {
			Files.writeString(Path.of(file), engine.exportModelAsLpFormat(false));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			engine.delete();
		}
	}
}
