/*
 * Builds a restricted master linear program for nurse rostering and solves it by column
 * generation, then runs a variable-fixing loop until the master solution is all-integer. The
 * constructor creates assignment variables x, penalised slacks a, f and v, convexity, linking and
 * coverage constraints, and one Pricing object and one naive starting roster per nurse. solve
 * alternates master solves with per-nurse pricing. Pricing uses the heuristic first, then exact
 * pricing for nurses still without a column, with duals blended with the previous iteration's.
 * Each column with negative reduced cost becomes a new lambda variable. When no column improves,
 * feasSearchNR fixes x or lambda bounds and records each x fixing in that nurse's Pricing; when
 * nothing is left to fix, the x values become the returned Solution. Variable names of the form
 * prefix(...) are parsed back into nurse, day, shift and skill, so naming and parsing must stay in
 * step.
 */
package inrc2.algorithm.columnGeneration;

import be.kuleuven.codes.mp.MPColumn;
import be.kuleuven.codes.mp.MPLinConstr;
import be.kuleuven.codes.mp.MPLinExpr;
import be.kuleuven.codes.mp.MPModel;
import be.kuleuven.codes.mp.MPSolver;
import be.kuleuven.codes.mp.MPVar;
import be.kuleuven.codes.mp.solvers.SolverCplex;
import be.kuleuven.codes.mp.solvers.SolverGurobi;

import gurobi.GRB;
import gurobi.GRBException;
import gurobi.GRBModel;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;

import inrc2.algorithm.constructive.NaiveConstructive;
import inrc2.algorithm.heuristics.Heuristic;
import inrc2.io.ExportLog;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;
import inrc2.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.bind.JAXBException;

/**
 * Loop state lives in fields (duals, oldDuals, the pending solutions list, the fixing counters),
 * so solve changes both this instance and its model as it runs.
 */
public class Master {

	// Objects received by constructor
	public final Problem problem;

	/**
	 * Created in the constructor and grown by solve; every later column, fixing and export works
	 * on this one model through model.getSolver().
	 */
	private MPModel model;
	/**
	 * Time limit in seconds: solve compares it with elapsed whole seconds and passes it to the
	 * solver, and a value of zero or less gives the solver no limit.
	 */
	private Long time;
		
	// Stores the random number generator used during the random constructive phase
	private Random random;
	
	// Master formulation decisions variables
	private MPVar[][][][] x; // x[i][d][s][k] : 1 if nurse i works day d on shift s and skill k
	private MPVar[][] lambda; // lambda[i][j] : 1 if nurse i is assigned to pattern j
	/**
	 * Each a[i] appears only in nurse i's convexity row at cost 500, so before any column exists
	 * a[i] = 1 keeps the master feasible; validateSlackVariables asserts it ends at zero.
	 */
	private MPVar[] a; // a[i] : Variables indicating that convexity constraint was violated
	/**
	 * Slack of the link row for nurse i, day d, shift s, skill k, bounded by the minimum cover and
	 * costing 500 per unit; it lets x take a value that no selected pattern supplies.
	 */
	private MPVar[][][][] f; // f[i][d][s][k]
	
	// Master formulation constraints
	private MPLinConstr[] 				constrConv; // Convexity constraint for all nurses
	/**
	 * Entries exist only for skills the nurse has; the others stay null, and columns look rows up
	 * by the allocation's skill.
	 */
	private MPLinConstr[][][][] 		constrLinkX; // Link constraint for all nurses, days, shifts and skills
	
	/**
	 * Each Pricing also keeps the x fixings passed by fixVariable, so later columns for that nurse
	 * respect them.
	 */
	private Pricing[] pricing; // One pricing problem for each nurse
	
	/**
	 * Start roster for each nurse's heuristic; rebuilt after every fixing round and re-scored with
	 * the current duals before each heuristic call.
	 */
	private SolutionPricingNurse[] initNaiveSol;
	
	/**
	 * Template heuristic that generateColumnHeuristic clones on every call; when null, only exact
	 * pricing runs.
	 */
	private Heuristic solverHeuristic;

	// Sum of column inserted in model
	private Integer contLambda;
	
	// Executing parameters
	private final long initialTimeMillis;	
	/**
	 * A positive value together with onlyRelax turns on the gap log, and removeHighLambdas uses it
	 * as the bound for reduced-cost removal.
	 */
	private final double bestKnow;
	/**
	 * Duals of the last master solve, read through each constraint's getIndex().
	 */
	private double[] duals = null;
	/**
	 * Previous iteration's duals, blended with duals by alpha; reassigned only after every pricing
	 * task has finished, so parallel tasks read arrays that do not change under them.
	 */
	private double[] oldDuals = null;
	/**
	 * Columns gathered from all nurses in one iteration; filled by pricing, turned into model
	 * columns, then cleared before the next iteration.
	 */
	private List<SolutionPricingNurse> solutions = new ArrayList<SolutionPricingNurse>();
	/**
	 * Set only by feasSearchNR when nothing is left to fix; stays null if solve stops earlier.
	 */
	private Solution integerSolution;

	// Log parameters
	private int quantTotalFracX = 0;
	/**
	 * Running totals of x fixings over the whole run, printed by printStatusFix.
	 */
	private int quantXFixToOne = 0;
	private int quantXFixToZero = 0;
	/**
	 * Refreshed by printStatusFix from the current LP solution.
	 */
	private int quantFracXRemaining = 0;
	
	// Constants of possible threshold to classify a value of a variable as fractional
	private final double minFrac;
	/**
	 * When true, solve stops at the end of the first iteration that finds no improving column.
	 */
	private final boolean onlyRelax;
	/**
	 * feasSearchNR fixes x values in (minFrac, minRoundDown] to zero.
	 */
	private final double minRoundDown; // Value of variable to round it down
	/**
	 * feasSearchNR fixes x values in [minRoundUp, 1 - minFrac] to one.
	 */
	private final double minRoundUp; // Value of variable to round it up
	
	/**
	 * Builds the whole initial master before any solve and prepares one Pricing and one start
	 * roster per nurse; the given initialSolution goes to every Pricing.
	 */
	public Master(Problem problem, Random random, long initialTimeMillis, Solution initialSolution, Long timeLimit, double minRoundDown, double minRoundUp, boolean onlyRelax, Heuristic solverHeuristic, double bestKnow) throws JAXBException {
		
		this.problem = problem;
		model = new MPModel(problem.name);
		
		this.initialTimeMillis = initialTimeMillis;
		this.time = timeLimit;
		this.solverHeuristic = solverHeuristic;
		this.bestKnow = bestKnow;
		this.random = random;	
		this.contLambda = 0;
		// Values within 0.000005 of 0 or 1 count as integral in every fractional-variable scan
		// below.
		this.minFrac =  0.000005;
		this.minRoundDown = minRoundDown;
		this.minRoundUp = minRoundUp;
		this.onlyRelax = onlyRelax; // Only the relaxation of the master model (without the fix variable heuristic)
		
		constrLinkX = new MPLinConstr [problem.nurses.length][problem.days.length][problem.shifts.length][problem.skills.length];
		
		pricing = new Pricing[problem.nurses.length];
		
		initNaiveSol = new SolutionPricingNurse[problem.nurses.length];		
		Integer sizeMaxLambda = 20000;
		lambda = new MPVar[problem.nurses.length][sizeMaxLambda];
		
		// Creates the master
		try {
		    // Order matters: addSelectPattern, addLinkLambdaX and addCoverConstr all add terms on
		    // the a, x and f variables created here.
		    createVariables();
		    addSelectPattern();
		    addLinkLambdaX();
		    addCoverConstr();
		} catch (Exception exception) {
		    // Errors are only printed; construction goes on and the pricing objects below are
		    // still created.
		    System.out.println("Error while creating Master formulation.");
		}
		
		for (Nurse nurse : problem.nurses) {
			// pricing and initNaiveSol are indexed by nurse.id, which must lie in
			// 0..nurses.length-1.
			pricing[nurse.id] = new Pricing(problem, nurse, initialSolution);
			// No fixings exist yet, so the three fixing arguments are null; setFixationsHeuristic
			// later rebuilds these rosters with fixings.
			initNaiveSol[nurse.id] = NaiveConstructive.buildSolutionNurse(problem, random, nurse, nurse.lastShiftType, null, null, null);
		}
	}
	
	/**
	 * Runs the generation and fixing loop and returns the integer solution, or null when the time
	 * limit or onlyRelax ends the loop first. minColsIter is a fraction of the number of nurses,
	 * nThreads > 0 runs pricing in a thread pool, and alpha weights the new duals against the old
	 * ones.
	 */
	public Solution solve(int solverType, double minColsIter, int nThreads, double alpha) throws JAXBException, IloException, IOException {
					
		ExecutorService executor = null;
		LinkedList<Future<TreeSet<SolutionPricingNurse>>> resultsHeurParallels = null;
		LinkedList<Future<List<SolutionPricingNurse>>> resultsSolvParallels = null;
		
		// Creates threads
		if (nThreads > 0) {
			System.out.println("Parallels mode has been selected.");
			// One pool serves both heuristic and exact pricing tasks; the finally block shuts it
			// down however the loop ends.
			executor = Executors.newFixedThreadPool(nThreads);
			resultsHeurParallels = new LinkedList<Future<TreeSet<SolutionPricingNurse>>>();
			resultsSolvParallels = new LinkedList<Future<List<SolutionPricingNurse>>>();
		} else {
			System.out.println("Sequential mode has been selected.");
		}
		
		// Logs the relaxation progress if this part of the program is reached
		ExportLog log = null; 
		// The gap log is written only when a positive best known value is given and onlyRelax is
		// set.
		if (bestKnow > 0 && onlyRelax) log = new ExportLog(Main.nameInstanceComplete);
		
		// Starts column generation		
		int contGC = -1;
		// Turns the fraction into a nurse count, e.g. 0.3 with 40 nurses gives 12.
		minColsIter =  Math.round(problem.nurses.length * minColsIter);
		Boolean optimalRelaxation = false;
		
		// Creates LP
		MPSolver solverLP = null;
		// solverType 0 selects CPLEX; any other value selects Gurobi.
		if (solverType == 0) {
			solverLP = new SolverCplex(model, false);
			IloCplex iloCplex = ((SolverCplex) solverLP).getIloCplex();
			// These settings go straight to the underlying CPLEX object; the thread count follows
			// nThreads only in parallel mode.
			iloCplex.setParam(IloCplex.IntParam.MIPEmphasis, 4);
			iloCplex.setParam(IloCplex.Param.MIP.Pool.Intensity, 4);
			iloCplex.setParam(IloCplex.Param.MIP.Strategy.HeuristicFreq, 5L);
			iloCplex.setParam(IloCplex.Param.MIP.Strategy.FPHeur, 2);
			iloCplex.setParam(IloCplex.Param.MIP.PolishAfter.Nodes, 10L);
			if (nThreads > 0) {
				iloCplex.setParam(IloCplex.IntParam.Threads, nThreads);
			}
		} else { // Gurobi
			solverLP = new SolverGurobi(model, false);
			try {
				GRBModel mp = ((SolverGurobi) solverLP).getGRBModel();
				mp.set(GRB.IntParam.MIPFocus, 1);
				if (nThreads > 0) {
					mp.set(GRB.IntParam.Threads, nThreads);
				}
			} catch (GRBException e) {
				// A Gurobi parameter error is printed, and the run goes on without the settings
				// that follow it.
				e.printStackTrace();
			}
		}
		
		long totalTimePricing = 0;
		long totalTimeMaster = 0;
		int nColInsertedIter= 0;
		int totalCol = 0;
		
		// With time <= 0 the solver gets no limit.
		if (time > 0) solverLP.setParam(MPSolver.DoubleParam.TimeLimit, time);
		
		// Main loop
		long flagTotalTime = (System.currentTimeMillis() - initialTimeMillis)/1000;
		
		boolean improveRC;
		long remainingTimeMillis;
		try { // the threads and the log are released however the loop ends
		do {
			
			// Timers use whole seconds, so a phase shorter than a second may add 0.
			long masterTimerInit = System.currentTimeMillis()/1000;		
			
			// Resets counters
			contGC++;
			// improveRC decides whether the loop repeats; an inserted column or a successful
			// fixing round sets it.
			improveRC = false;
			nColInsertedIter = 0;
			
			// Stops execution if it has reached the time limit
			remainingTimeMillis = time - ((System.currentTimeMillis() - initialTimeMillis)/1000);		
			if (remainingTimeMillis < 0) break;
			
			// Resolves the restricted master formulation
			solverLP.solve(true);
			// Duals are indexed by constraint index, which the two generateColumn methods read
			// through getIndex().
			duals = solverLP.getDuals();	
			
			// Verifies if the duals have been changed (for testing the column-generation algorithm)
			if (oldDuals != null && Util.compareDoubleArrays(duals, oldDuals) == 0) {
				System.err.printf("Warning: duals have not changed (iter %d)!\n", contGC );
			}
			
			long masterTimerEnd = System.currentTimeMillis()/1000;
			totalTimeMaster += masterTimerEnd - masterTimerInit;
			System.out.print("i = " + contGC + "\tMaster Time = " + (masterTimerEnd - masterTimerInit) + "\tLamb = " + contLambda + "\tTotal time = " + (System.currentTimeMillis() - initialTimeMillis)/1000 + "\tObj = " + String.format("%.2f", solverLP.getObjValue()));
			
			// This makes the blend in the first pricing round equal to the current duals, whatever
			// alpha is.
			if (oldDuals == null) oldDuals = duals.clone(); // The first iteration has no previous duals to smooth with
			
			// Logs the relaxation progress, if it has been started
			String valObj = String.format("%.2f", solverLP.getObjValue());
			// The objective is rounded to two decimals before the gap is taken; the logged value
			// is (obj - bestKnow) / obj * 100, e.g. obj 1050 and bestKnow 1000 give about 4.76.
			double valObjDouble = Double.parseDouble(valObj);
			double valObjChart = (((valObjDouble - bestKnow)/valObjDouble)*100);
			// Logging stops once the relaxation optimum is reached, so fixing rounds are not
			// logged.
			if (!optimalRelaxation && log != null) log.write(((System.currentTimeMillis() - initialTimeMillis)/1000) + " " + valObjChart + "\n");
			
			// totalCol counts nurses that got at least one new column, not columns.
			totalCol = 0;
			// Marks nurses that already received columns this iteration; exact pricing skips any
			// nurse with a nonzero entry.
			int[] colsHeurNurse = new int[problem.nurses.length];
			for (int i = 0; i < problem.nurses.length; i++) {
				colsHeurNurse[i] = 0;
			}
			
			long pricingTimerInit = System.currentTimeMillis()/1000;
			
			// Runs the heuristic, if it has been defined
			if (solverHeuristic != null) {			
				if (nThreads > 0) { // Parallels mode
					resultsHeurParallels.clear();
					for (final Nurse nurse : problem.nurses) {
						// Each task writes only its own nurse's initNaiveSol entry and reads duals
						// and oldDuals, which stay fixed until every future is drained.
						resultsHeurParallels.add(executor.submit(() -> generateColumnHeuristic(nurse, alpha)));
					}
					while (!resultsHeurParallels.isEmpty()) {					
						// Futures are drained in submission order; a failed task aborts solve with
						// IllegalStateException, and the finally block still shuts the pool down.
						Future<TreeSet<SolutionPricingNurse>> future = resultsHeurParallels.pop();
						TreeSet<SolutionPricingNurse> solutionHeuristic = null;
						try {
							solutionHeuristic = future.get();
						} catch (InterruptedException e) {
							throw new IllegalStateException(e);
						} catch (ExecutionException e) {
							throw new IllegalStateException(e);
						}
						if (solutionHeuristic.size() > 0) {
							// The nurse is taken from the first column, so all columns in one
							// result must belong to the same nurse.
							Nurse nurse = solutionHeuristic.first().getNurse();
							colsHeurNurse[nurse.id]++;
							totalCol++;
							for (SolutionPricingNurse solution : solutionHeuristic) {
								solutions.add(solution);
							}
						}
					}
					
				} else { // Sequential mode
					for (Nurse nurse : problem.nurses) {
						TreeSet<SolutionPricingNurse> resultsHeurSeq = generateColumnHeuristic(nurse, alpha);
						if (resultsHeurSeq.size() > 0) {
							colsHeurNurse[nurse.id]++;
							totalCol++;
							for (SolutionPricingNurse solution : resultsHeurSeq) {
								solutions.add(solution);
							}
						}
					}
				}
			}
			
			// Solvers the pricing problems, if it should
			if (totalCol < minColsIter) {
				if (nThreads > 0) { // Parallels mode
					resultsSolvParallels.clear();
					for (Nurse nurse : problem.nurses) {
						if (colsHeurNurse[nurse.id] == 0) {
							final int iter = contGC;
							final long remainingTime = remainingTimeMillis; 
							
							if (totalCol > minColsIter && solverHeuristic != null) break;
							// The remaining seconds become the time limit of the nurse's
							// Pricing.solve, and the iteration number is passed along with it.
							resultsSolvParallels.add(executor.submit(() -> generateColumnSolver(nurse, remainingTime, iter, solverType, nThreads, alpha)));
						}
					}
					while (!resultsSolvParallels.isEmpty()) {					
						Future<List<SolutionPricingNurse>> future = resultsSolvParallels.pop();
						List<SolutionPricingNurse> solutionsCpx = null;
						try {
							solutionsCpx = future.get();
						} catch (InterruptedException e) {
							throw new IllegalStateException(e);
						} catch (ExecutionException e) {
							throw new IllegalStateException(e);
						}
						if (solutionsCpx.size() > 0) {	
							Nurse nurse = solutionsCpx.get(0).getNurse();
							colsHeurNurse[nurse.id]++;
							totalCol++;
							for (SolutionPricingNurse solution : solutionsCpx)  {
								solutions.add(solution);								
							}						
						}					
					}
				} else { // Sequential mode
					for (Nurse nurse : problem.nurses) {
						if (colsHeurNurse[nurse.id] == 0) {
							final int iter = contGC;
							final long remainingTime = remainingTimeMillis; 
							List<SolutionPricingNurse> resultsSolvSeq = generateColumnSolver(nurse, remainingTime, iter, solverType, nThreads, alpha);
							if (resultsSolvSeq.size() > 0) {
								colsHeurNurse[nurse.id]++;
								totalCol++;
								for (SolutionPricingNurse solution : resultsSolvSeq) {
									solutions.add(solution);
								}
							}
							// Sequential exact pricing stops early once more than minColsIter
							// nurses have columns, but only when a heuristic is defined.
							if (totalCol > minColsIter && solverHeuristic != null) break;
						}
					}
				}
			}
			
			long pricingTimerEnd = System.currentTimeMillis()/1000;
			totalTimePricing += pricingTimerEnd - pricingTimerInit;
			System.out.println("\tPricing Time = " + (pricingTimerEnd - pricingTimerInit));
			oldDuals = duals.clone(); // Saves the last duals for testing and for smoothing the next iteration's duals
			
			// Inserts the new columns into the restricted master model
			for (SolutionPricingNurse nursePricingSolution : solutions) {
				Nurse nurse = nursePricingSolution.getNurse();
				// Reduced cost of the pattern: its violation cost minus the convexity dual and the
				// link duals stored with the solution.
				double rc = nursePricingSolution.getViolCostTotal() - nursePricingSolution.getDualConvCost() - nursePricingSolution.getDualLinkXCost();
				// Runs only with assertions enabled; on a mismatch validateReducedCost writes a
				// diagnostic file before the assertion fails.
				assert validateReducedCost(nursePricingSolution, contGC) : "RC calculated is different RC Solver!";
				
				// Inserts the column into the model, if it has reduced cost
				if (rc <= -Constants.EPS) {	
					assert !nursePricingSolution.checkFixations() : "Error in fixations!";
					nColInsertedIter++;
					improveRC = true;
					// The objective coefficient is the pattern's violation cost, not its reduced
					// cost.
					MPColumn col = new MPColumn(nursePricingSolution.getViolCostTotal());	

					// Adds in convexity constraint
					col.add(constrConv[nurse.id], 1.0);
					
					// Adds in link constraint
					for (Day day : nursePricingSolution.getDaysWithAllocation()) {
						// Each allocated day puts a 1 in exactly one link row, the one for the
						// shift and skill worked that day; days off add nothing.
						Shift shift = nursePricingSolution.getAllocation(day).getShift();
						Skill skill = nursePricingSolution.getAllocation(day).getSkill();
						// A pattern using a skill the nurse lacks would reach a null row; the
						// assertion names which one.
						assert constrLinkX[nurse.id][day.id][shift.id][skill.id] != null:
							"Catch constraint constrLinkX[" + nurse.id + "][" + day.id + "][" + shift.id + "][" + skill.id + "]" + 
							"   -  " + nurse.name + " / " + day.name + " / " + shift.name + " / " + skill.name;
						col.add(constrLinkX[nurse.id][day.id][shift.id][skill.id], 1.0);							
					}
					
					// Inserts the column into the model, if it has reduced cost
					model.addNumVar(0.0, 1.0, col, "lambda(%s,%d)", nurse.name, contLambda++);			
				}
			}
			
			// Verifies if improved columns have been found, if not, call fix variable heuristic
			if (!improveRC) {
				// The first iteration without an improving column marks the optimum of the LP
				// relaxation, and its log and model file are written only then.
				if (!optimalRelaxation) {
					exportlogResults(totalTimePricing, totalTimeMaster, solverLP.getObjValue(), contGC); // Logs the completed relaxation
					solverLP.writeModel(Main.solOutPut + Main.nameInstanceComplete + "/" + "optimalRelaxation" + ".lp");// Writes the completed model
					optimalRelaxation = true;
				}
				// A successful fixing round forces another iteration, so the master is solved
				// again and new columns are priced under the fixings.
				if (feasSearchNR(solverLP)) {
					improveRC = true;
					setFixationsHeuristic(); // Fixes the found variable on the pricing problems
					printStatusFix(); // Prints some status
				}
			}
			
			// Updates solver
			model.updateSolver();
			
			// Cleans the solutions list, so it can receive the new solutions
			solutions.clear();
			
			// Finishes the loop if it is in relaxation mode (onlyRelax) and the relaxation has already been found (optimalRelaxation = true)
			if (onlyRelax && optimalRelaxation) break;
		} while (improveRC);
		} finally {
		// shutdownNow interrupts any task still running when an exception leaves the loop.
		if (nThreads > 0) executor.shutdownNow();
		
		if (log != null) log.close();
		}

		// remainingTimeMillis is set at the top of every iteration, so this reflects the last
		// check.
		if (remainingTimeMillis < 0 ) System.out.println("Time limit exceeded!");
		
		// Checks only with assertions enabled, against the last solver solution.
		validateSlackVariables();
		return integerSolution;
	}
	
	// Fixes some decision variables in the pricing problems
	private void setFixationsHeuristic() throws JAXBException {
		// Rebuilds each nurse's start roster from its Pricing's current fixings to one and to
		// zero, then attaches those fixings so the heuristic keeps them; called after every
		// successful fixing round.
		for (Nurse nurse : problem.nurses) {
			initNaiveSol[nurse.id] = NaiveConstructive.buildSolutionNurse(problem, random, nurse, nurse.lastShiftType, pricing[nurse.id].getFixAllocations1(), pricing[nurse.id].getFixAllocationsMap1(), pricing[nurse.id].getFixAllocations0());
			initNaiveSol[nurse.id].setFixAllocations0(pricing[nurse.id].getFixAllocations0());
			initNaiveSol[nurse.id].setFixAllocations1(pricing[nurse.id].getFixAllocations1(), pricing[nurse.id].getFixAllocationsMap1());		
		}
	}
	
	// Removes the lambda columns whose reduced cost exceeds the gap to the best known value
	@SuppressWarnings("unused")
	private int removeHighLambdas(MPSolver solverLP, double obj) {
		// A lambda is removed when its reduced cost is above bestKnow - obj, e.g. bestKnow 1000
		// and obj 980 give a gap of 20, so a column with reduced cost 25 goes. Matches are
		// collected first and deleted after the scan, so the loop over model.getVar(i) reads an
		// unchanged model. Returns the number removed.
		double[] modelSolution = model.getSolver().getSolution();
		int quantLambRemove = 0;
		List<MPVar> lambdas = new ArrayList<MPVar>();
		double gap = bestKnow - obj;
		assert gap >= -Constants.EPS;
		for (int i = 0; i < modelSolution.length; i++) {
			String varName = model.getVar(i).getName();
			// Every variable here is created with a prefix(...) name, so the '(' search always
			// finds a position.
			varName = varName.substring(0, varName.indexOf("("));			
			if (varName.equals("lambda")) {
				MPVar lambda = model.getVar(i);
				double valReducedCost = solverLP.getReducedCost(lambda);
				if (valReducedCost > gap + Constants.EPS) {
					lambdas.add(lambda);
					quantLambRemove++;
				}
			}
		}
		for (MPVar lambda : lambdas) {
			model.delete(lambda);
		}
		
		return quantLambRemove;
	}
	
	/** Export the solution of the cplex optmization */
	private void exportCplexSolution() {
		// Writes the current x and lambda values in CPLEX's XML solution layout, with a fixed
		// header naming restrictedMaster.lp, so the file pairs with the model from
		// exportRestrictedMasterModel. Slack variables are left out.
		double[] modelSolution = model.getSolver().getSolution();
		try (OutputStream os = new FileOutputStream(Main.solOutPut + Main.nameInstanceComplete + "/" + Main.nameInstanceComplete + ".sol")) {
			String strLine = "<?xml version = \"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
							+ "\n" + "<CPLEXSolution version=\"1.2\">"
							+ "\n" + " <header" 
							+ "\n" + "   problemName=\"restrictedMaster.lp\""
							+ "\n" + "   solutionStatusString=\"integer optimal solution\""
							+ "\n" + "   solutionMethodString=\"mip\""
							+ "\n" + "/>"
							+ "\n" + " <variables>";
			os.write(strLine.getBytes());
			for (int i = 0; i < modelSolution.length; i++) {
				String varName = model.getVar(i).getName();
				varName = varName.substring(0, varName.indexOf("("));
				if (varName.equals("x") || varName.equals("lambda")) {
					MPVar var = model.getVar(i);
					strLine = "    <variable name=\"" + var.getName() + "\" index=\"" + var.getIndex() + "\" value=\"" + modelSolution[var.getIndex()] + "\"/>\n";							
					os.write(strLine.getBytes());
				}
			}
			strLine = " </variables>"
					+ "\n" + "</CPLEXSolution>";
			os.write(strLine.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Prints the current status of the master model
	private void printStatusFix() {
		
		// Prints the fixing counters and, when fractional x remain, the lowest and highest
		// fractional x values; it also refreshes quantFracXRemaining.
		double[] modelSolution = model.getSolver().getSolution();
		
		quantFracXRemaining = getQuantFracVarWithPrefix("x");
		System.out.println("--------------------------------------");
		System.out.println(Main.nameInstanceComplete);
		System.out.println("X fix to 1: " + quantXFixToOne);
		System.out.println("X fix to 0: " + quantXFixToZero);
		System.out.println("Fractional X remaining: " + quantFracXRemaining + (quantFracXRemaining == 0 ? "" : " | min(" + modelSolution[getMinorityFracVarWithPrefix("x").getIndex()] + ", " + modelSolution[getMostFracVarWithPrefix("x").getIndex()] + ")"));
		System.out.println("--------------------------------------");

	}
	
	// Creates integer solution for the cplex optmization
	private Solution createSolution() throws JAXBException {
		// Starts from an empty Solution and adds every allocation whose x is above EPS, scanning
		// only the nurse's own skills, where x can exist.
		double[] modelSolution = model.getSolver().getSolution();
		Solution solution = new Solution(problem, null);
		for (Nurse nurse : problem.nurses) {
			for (Day day : problem.days) {
				for (Shift shift : problem.shifts) {
					for (Skill skill : nurse.skills) {
						if (x[nurse.id][day.id][shift.id][skill.id] != null) {
							if (modelSolution[x[nurse.id][day.id][shift.id][skill.id].getIndex()] > Constants.EPS) {							
								solution.addAllocation(nurse, day, shift, skill);								
							}
						}
					}
				}
			}
		}
		return solution;
	}
	
	/** Logs the completed relaxation */
	private void exportlogResults(long totalTimePricing, long totalTimeMaster, double obj, int contGC) {
		// Writes the relaxation summary to optimalRelaxation.log in the instance's output folder
		// and prints the count of fractional x; called once, at the relaxation optimum.
		double[] modelSolution = model.getSolver().getSolution();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
		try (OutputStream os = new FileOutputStream(Main.solOutPut + Main.nameInstanceComplete + "/" + "optimalRelaxation" + ".log")) {
			quantTotalFracX = getQuantFracVarWithPrefix("x");
		    
			System.out.println();
			System.out.println("Optimal of relaxation found.");
			System.out.println("Fractional X Variables: " + quantTotalFracX + (quantTotalFracX == 0 ? "" : " (min: " + modelSolution[getMinorityFracVarWithPrefix("x").getIndex()] + " max: " + modelSolution[getMostFracVarWithPrefix("x").getIndex()] + ")"));
			String strLine = String.format("%-50s %-30s\n", "Obj=", obj);						
			os.write(strLine.getBytes());				
			strLine = String.format("%-50s %-30s\n", "Total time (sec) =", (System.currentTimeMillis() - initialTimeMillis)/1000);
			os.write(strLine.getBytes());
			strLine = String.format("%-50s %-30s\n", "Total time master (sec) =", totalTimeMaster);
			os.write(strLine.getBytes());
			strLine = String.format("%-50s %-30s\n", "Total time pricing (sec) =", totalTimePricing);
			os.write(strLine.getBytes());
			strLine = String.format("%-50s %-30s\n", "Iterations = ", contGC + 2);
			os.write(strLine.getBytes());
			strLine = String.format("%-50s %-30s\n", "Number of columns inserted = ", contLambda);
			os.write(strLine.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	// Validates, with assertion, that the slack variables are not active
	private void validateSlackVariables() {
		// Both loops hold only assert statements, so nothing is checked unless assertions are
		// enabled. f exists for every skill, unlike x, so the inner loop covers all skills.
		double[] modelSolution = model.getSolver().getSolution();
		for (Nurse nurse : problem.nurses) {
			assert modelSolution[a[nurse.id].getIndex()] <= Constants.EPS : "Slack variable is active: " + a[nurse.id].getName();
		}
		for (Nurse nurse : problem.nurses) {
			for (Day day : problem.days) {
				for (Shift shift : problem.shifts) {
					for (Skill skill : problem.skills) {
						assert modelSolution[f[nurse.id][day.id][shift.id][skill.id].getIndex()] <= Constants.EPS : "Slack variable is active: " + f[nurse.id][day.id][shift.id][skill.id].getName();
					}
				}				
			}			
		}
	}
	
	// Fixes decision variables (heuristic)
	private boolean feasSearchNR(MPSolver solverLP) throws JAXBException {
		
		// Fixing runs in up to three stages, each only if the previous one fixed nothing. First
		// every x near 0 or 1 by the rounding thresholds, then the single highest and lowest
		// fractional x, then the same for lambda. Returns true when some bound changed, so solve
		// runs again. False means nothing fractional was found, and the integer solution is built
		// and exported.
		boolean reoptimize = false;
		MPVar varFrac = null;
		MPVar varMostFrac = null;
		MPVar varMinorityFrac = null;
		double[] modelSolution = model.getSolver().getSolution();
		
		// Finds some x variables to fix to one and zero
		for (Nurse nurse : problem.nurses) {
			for (Day day : problem.days) {
				for (Shift shift : problem.shifts) {
					for (Skill skill : nurse.skills) {
						if (x[nurse.id][day.id][shift.id][skill.id] != null) {
							double valueX = modelSolution[x[nurse.id][day.id][shift.id][skill.id].getIndex()];								
							// With minRoundUp 0.9, x = 0.95 is fixed to one, while x = 0.9999999
							// counts as already integral and is left alone.
							if (valueX >= minRoundUp && valueX <= 1 - minFrac) {		
								if (fixVariable(x[nurse.id][day.id][shift.id][skill.id], 1)) {
									quantXFixToOne++;
									reoptimize = true;
								}
							}
							// The two ranges are tested independently; a value in both would be
							// fixed to one and then to zero, and its Pricing would receive both
							// fixings.
							if (valueX <= minRoundDown && valueX > minFrac) {								
								if (fixVariable(x[nurse.id][day.id][shift.id][skill.id], 0)) {
									quantXFixToZero++;
									reoptimize = true;
								}
							}
						}
					}
				}
			}
		}
		
		// If none of the x variables have been fixed, fix the fractional x with highest value to one and the one with lowest value to zero
		if (!reoptimize) {
			// The highest and lowest fractional x come from the same candidate set, so both are
			// null together. With a single candidate both name the same variable, which is then
			// only fixed to one.
			varMostFrac = getMostFracVarWithPrefix("x");		
			if (fixVariable(varMostFrac, 1)) {	
				quantXFixToOne++;
				reoptimize = true;
			}
			
			varMinorityFrac = getMinorityFracVarWithPrefix("x");
			if (varMostFrac != null && varMinorityFrac != null) {
				if (varMostFrac.getIndex() != varMinorityFrac.getIndex()) {							
					if (fixVariable(varMinorityFrac, 0)) {		
						quantXFixToZero++;
						reoptimize = true;
					}
				}
			} else {
				// Reached only with no fractional candidate, where fixVariable(null) returns
				// false.
				if (fixVariable(varMinorityFrac, 0)) {		
					quantXFixToZero++;
					reoptimize = true;
				}
			}
		}
		
		// If none of the x variables have been fixed, do the same with the fractional lambdas
		if (!reoptimize) {
			// Fixing a lambda changes only its bounds; no Pricing is told, since fixVariable
			// passes on only x fixings.
			varMostFrac = getMostFracVarWithPrefix("lambda");
			
			if (fixVariable(varMostFrac, 1)) {
				reoptimize = true;
			}
			
			varMinorityFrac = getMinorityFracVarWithPrefix("lambda");
			if (varMostFrac != null && varMinorityFrac != null) {
				if (varMostFrac.getIndex() != varMinorityFrac.getIndex()) {							
					if (fixVariable(varMinorityFrac, 0)) {						
						reoptimize = true;
					}
				}
			} else {
				if (fixVariable(varMinorityFrac, 0)) {			
					reoptimize = true;
				}
			}
		}
		
		// If the algorithm may not be reoptimized, found the integer solution
		if (!reoptimize) {
			System.out.println();
			System.out.println(Main.nameInstanceComplete);
			System.out.println("Integer solution found");
			
			// The solution is read before exportRestrictedMasterModel rewrites the bounds and
			// types of x and lambda.
			integerSolution = createSolution();
			exportRestrictedMasterModel(solverLP);							
			exportCplexSolution();
		}
		
		return reoptimize;
	}
	
	// Writes the restricted master model containing only the generated columns 
	private void exportRestrictedMasterModel(MPSolver solverLP) {
		// Turns every x and lambda into a binary with bounds [0,1], which clears the earlier
		// fixings. The result is written as restrictedMaster.lp, an integer model over the
		// generated columns only. This changes the live model, not a copy.
		double[] modelSolution = model.getSolver().getSolution();
		for (int i = 0; i < modelSolution.length; i++) {
			String varName = model.getVar(i).getName();
			varName = varName.substring(0, varName.indexOf("("));			
			if (varName.equals("lambda") || varName.equals("x")) {
				MPVar var = model.getVar(i);
				var.setBounds(0, 1);
				var.setType('B');
			}
		}
		model.updateSolver();
		solverLP.writeModel(Main.solOutPut + Main.nameInstanceComplete + "/" + "restrictedMaster" + ".lp");
	}

	// Fixes the decision variables, and informs it to the related pricing problems (needed to avoid generate columns that these variables in different values)
	// false is returned if it fails to fix the variable
	private boolean fixVariable (MPVar varFix, double valueVar) {
		
		// Verifies if the variable exists
		if (varFix != null) {
			// Sets both bounds to the target value. For an x, it parses nurse, day, shift and
			// skill from the name and registers the fixing in that nurse's Pricing, so later
			// columns agree with it. Returns false only for a null variable.
			varFix.setBounds(valueVar, valueVar);

			String nameVar = getVarName(varFix);
			if (nameVar.equals("x")) {
				Day day = getVarDay(varFix);
				Shift shift = getVarShift(varFix);
				Skill skill = getVarSkill(varFix);
				
				pricing[getVarNurse(varFix).id].addFixAllocations(day, shift, skill, valueVar);
			}
			return true;
		}
		return false;
	}
	/**
	 * Returns the text before '(' such as x, lambda, a, f or v; a name without '(' throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getVarName(MPVar var) {
		String varName = var.getName();
		return varName.substring(0, varName.indexOf("("));
	}
	/**
	 * Reads the first argument, the nurse name, and parses the digits after its first '_' as the
	 * index into problem.nurses, e.g. x(N_7,3,S,K) gives nurse 7; nurse names must follow that
	 * form.
	 */
	private Nurse getVarNurse(MPVar var) {		
		String varName = var.getName();
		String nurseName = varName.substring(varName.indexOf("(") + 1, varName.indexOf(","));
		int idxNurse = Integer.parseInt(nurseName.substring(nurseName.indexOf("_") + 1));
		return problem.nurses[idxNurse];
	}
	/**
	 * The second argument is the numeric day id written by createVariables and indexes
	 * problem.days directly.
	 */
	private Day getVarDay(MPVar var) {
		String varName = var.getName();
		String subStr = varName.substring(varName.indexOf(",") + 1);
		int idxDay = Integer.parseInt(subStr.substring(0, subStr.indexOf(",")));
		return problem.days[idxDay];
	}
	/**
	 * The fourth argument, up to ')', is matched against skill names. Shift and skill names must
	 * not contain ',' or ')', or the split lands in the wrong place. An unknown name fails the
	 * assertion, and with assertions off the -1 index throws ArrayIndexOutOfBoundsException.
	 */
	private Skill getVarSkill(MPVar var) {
		String varName = var.getName();
		String subStr = varName.substring(varName.indexOf(",") + 1);
		subStr = subStr.substring(subStr.indexOf(",") + 1);
		subStr = subStr.substring(subStr.indexOf(",") + 1);
		String skillName = subStr.substring(0, subStr.indexOf(")"));
		int idxSkill = -1;
		for (int i = 0; i < problem.skills.length; i++) {
			if (problem.skills[i].name.equals(skillName)) {
				idxSkill = i;
				break;
			}
		}
		assert idxSkill != -1: "Error obtaining index of skill";
		return problem.skills[idxSkill];
	}
	
	/**
	 * The third argument is the shift name, found by a linear scan of problem.shifts.
	 */
	private Shift getVarShift(MPVar var) {
		String varName = var.getName();
		String subStr = varName.substring(varName.indexOf(",") + 1);
		subStr = subStr.substring(subStr.indexOf(",") + 1);
		String shiftName = subStr.substring(0, subStr.indexOf(","));
		int idxShift = -1;
		for (int i = 0; i < problem.shifts.length; i++) {
			if (problem.shifts[i].name.equals(shiftName)) {
				idxShift = i;
				break;
			}
		}
		assert idxShift != -1: "Error obtaining index of shift";
		return problem.shifts[idxShift];
	}
	
	// Returns the fractional variable with prefix nameVar that has the highest value
	private MPVar getMostFracVarWithPrefix(String nameVar) {
		
		// Scans the whole solution vector for candidates: variables with the given prefix and a
		// value within [minFrac, 1 - minFrac]. Returns the candidate with the highest value, not
		// the one nearest one half, or null when none exists.
		double[] modelSolution = model.getSolver().getSolution();
		MPVar maxFrac = null;
		double valMaxFrac = 0;
		for (int i = 0; i < modelSolution.length; i++) {
			if (modelSolution[i] > Constants.EPS) {
				String varName = model.getVar(i).getName();
				varName = varName.substring(0, varName.indexOf("("));
				if (nameVar.equals(varName)) { 
					double valueVar = modelSolution[i];
					if (minFrac <= valueVar && valueVar <= 1 - minFrac && valueVar > valMaxFrac) {
						valMaxFrac = valueVar;		
						maxFrac = model.getVar(i);
					}
				}
			}
		}
		
		return maxFrac;
		
	}
	
	// Returns the fractional variable with prefix nameVar that has the lowest value
	private MPVar getMinorityFracVarWithPrefix(String nameVar) {
		
		// Mirrors the highest-value search but keeps the lowest candidate; starting from 1 lets
		// any candidate qualify.
		double[] modelSolution = model.getSolver().getSolution();
		MPVar minFracVar = null;
		double valMinFrac = 1;
		for (int i = 0; i < modelSolution.length; i++) {
			if (modelSolution[i] > Constants.EPS) {
				String varName = model.getVar(i).getName();
				varName = varName.substring(0, varName.indexOf("("));
				if (nameVar.equals(varName)) { 				
					double valueVar = modelSolution[i];
					if (minFrac <= valueVar && valueVar <= 1 - minFrac  && valueVar < valMinFrac) {
						valMinFrac = valueVar;		
						minFracVar = model.getVar(i);
					}
				}
			}
		}
		
		return minFracVar;
		
	}
	
	// Returns the number of fractional variables with prefix nameVar
	private int getQuantFracVarWithPrefix(String nameVar) {
		
		// Counts the same candidates the two searches above choose from.
		double[] modelSolution = model.getSolver().getSolution();
		int quantVar = 0;
		for (int i = 0; i < modelSolution.length; i++) {
			if (modelSolution[i] > Constants.EPS) {
				String varName = model.getVar(i).getName();
				varName = varName.substring(0, varName.indexOf("("));
				if (nameVar.equals(varName)) { 				
					double valueVar = modelSolution[i];
					if (valueVar >= minFrac && valueVar <= 1 - minFrac) quantVar++;
				}
			}
		}
		
		return quantVar;		
	}
	
	/**
	 * Each row starts as f - x = 0, and inserted columns add their usage of that day, shift and
	 * skill, so x equals pattern usage plus the slack f. Where x was not created, the row reduces
	 * to f plus columns equal to zero. Rows exist only for the nurse's own skills.
	 */
	private void addLinkLambdaX() {
		
		MPLinExpr expr1;
		
		for (Nurse nurse : problem.nurses) {
			for (Day day : problem.days) {
				for (Skill skill : nurse.skills) {
					for (Shift shift : problem.shifts) {						
						expr1 = new MPLinExpr();
						safeAddTermToExpr(expr1, -1, x[nurse.id][day.id][shift.id][skill.id]);
						safeAddTermToExpr(expr1, 1, f[nurse.id][day.id][shift.id][skill.id]);
						constrLinkX[nurse.id][day.id][shift.id][skill.id] = model.addEq(expr1, 0, "linkLambdaX(%s,%s,%s,%s)", nurse.name, day.id, shift.name, skill.name);
					}
				}
			}
		}
	}
	
	/**
	 * x is continuous in [0,1] and exists only for the nurse's skills. It is skipped on day 0 for
	 * a shift that cannot follow the nurse's last shift type, when that nurse's history has
	 * consecutive allocations. Missing entries stay null, which is why safeAddTermToExpr guards
	 * every use.
	 */
	private void createVariables() {
		
		// x[nurse][day][shift][skill]
		x = new MPVar[problem.nurses.length][problem.days.length][problem.shifts.length][problem.skills.length];		
		for (Nurse nurse : problem.nurses) {						
			for (Day day : problem.days) {				
				for (Shift shift : problem.shifts) {								
					for (Skill skill : nurse.skills) {
						if (nurse.nConsecutiveAllocations <= 0 || !(problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && day.id == 0)) {
							x[nurse.id][day.id][shift.id][skill.id] = model.addVar(0, 1, 'C', String.format("x(%s,%s,%s,%s)",nurse.name, day.id, shift.name, skill.name));
						}
					}
				}
			}
		}

		a = new MPVar[problem.nurses.length];
		for (Nurse nurse : problem.nurses) {
			a[nurse.id] = model.addVar(0, 1, 500, 'C', String.format("a(%s)", nurse.name));
		}
		
		// Slack variables of the link constraints
		f = new MPVar[problem.nurses.length][problem.days.length][problem.shifts.length][problem.skills.length];
		for (Nurse nurse : problem.nurses) {						
			for (Day day : problem.days) {				
				for (Shift shift : problem.shifts) {								
					for (Skill skill : problem.skills) {													
						// The upper bound is the minimum cover of that day, shift and skill; f is
						// created for every skill, even those the nurse lacks.
						f[nurse.id][day.id][shift.id][skill.id] = model.addVar(0, problem.minCovers[day.id][shift.id][skill.id], 500, 'C', String.format("f(%s,%s,%s,%s)", nurse.name, day.id, shift.name, skill.name));						
					}
				}
			}
		}		
	}
	
	/**
	 * Each nurse's row starts as a = 1, and columns add their lambda with coefficient 1, so the
	 * nurse's patterns plus a sum to one.
	 */
	private void addSelectPattern() {
		
		MPLinExpr expr;

		constrConv = new MPLinConstr[problem.nurses.length];
		for (Nurse nurse : problem.nurses) {
			expr = new MPLinExpr();
			safeAddTermToExpr(expr, 1, a[nurse.id]);
			constrConv[nurse.id] = model.addEq(expr, 1, "selectPattern(%s)", nurse.name);
		}
	}
	
	/**
	 * Coverage rows: x summed over skilled nurses, plus v, must reach the optimal cover. v is
	 * capped at optimal minus minimum cover and costs 30 per unit, so a shortfall below the
	 * optimum is priced but one below the minimum cannot be absorbed by v. E.g. minimum 2 and
	 * optimum 3 give v ≤ 1, so the x sum must reach 2 and a missing third nurse costs 30. Cells
	 * with optimal cover 0 get no row.
	 */
	private void addCoverConstr() {
		
		MPVar[][][] v = new MPVar[problem.days.length][problem.shifts.length][problem.skills.length];
		for (Day day : problem.days) {
			for (Shift shift : problem.shifts) {
				for (Skill skill : problem.skills) {
					v[day.id][shift.id][skill.id] = model.addVar(0, problem.optCovers[day.id][shift.id][skill.id] - problem.minCovers[day.id][shift.id][skill.id], 30, 'C', "v(%s,%s,%s)", day.id, shift.name, skill.name);					
				}
			}
		}
		
		for (Day day : problem.days) {
			for (Shift shift : problem.shifts) {
				for (Skill skill : problem.skills) {
					if (problem.optCovers[day.id][shift.id][skill.id] != 0) {
						MPLinExpr expr = new MPLinExpr();
						for (Nurse nurse : problem.nurses) {
							if (nurse.hasSkill(skill)) {
								safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
							}
						}
						safeAddTermToExpr(expr, 1, v[day.id][shift.id][skill.id]);
						model.addGe(expr, problem.optCovers[day.id][shift.id][skill.id], "coverage(%s,%s,%s)", day.id, shift.name, skill.name); 
					}
				}
			}
		}
	}
	/**
	 * x may be null where createVariables skipped it; null terms are dropped.
	 */
	private void safeAddTermToExpr(MPLinExpr expr, double coeff, MPVar var) {
		if (var != null) expr.addTerm(coeff, var);
	}
	
	/**
	 * Compares the reduced cost computed here with the one the pricing solution carries. On a
	 * mismatch above EPS it calls fixX on the nurse's Pricing and prints both values. It then
	 * writes the duals, the pattern and the allocations to out/erro-<nurse>.log, re-evaluates the
	 * nurse and returns false, so the calling assertion fails. It runs only when assertions are
	 * enabled.
	 */
	private boolean validateReducedCost(SolutionPricingNurse nursePricingSolution, int contGC) {
		Nurse nurse = nursePricingSolution.getNurse();
		double rc = nursePricingSolution.getViolCostTotal() - nursePricingSolution.getDualConvCost() - nursePricingSolution.getDualLinkXCost();
		double rc_solverLP = nursePricingSolution.getReducedCostSolver();
		if (Math.abs(rc - rc_solverLP) > Constants.EPS) {			
			pricing[nurse.id].fixX(nursePricingSolution, nursePricingSolution.getDualConvCost(), nursePricingSolution.getDualLinkX());
			
			System.out.println("Reduced cost error - nurse " + nurse.name + ": rc = " + rc + " and rc_solverLP = " + rc_solverLP);
					
			try (OutputStream os = new FileOutputStream("out/erro-" + nurse.name + ".log")) {
				String strLine = String.format("%-50s %-30s\n", "Nurse = ", nurse.name);
				os.write(strLine.getBytes());
				strLine = String.format("%-50s %-30s\n", "Iteration = ", contGC);
				os.write(strLine.getBytes());
				strLine = String.format("%-50s %-30s\n", "Cost Evaluator = ", nursePricingSolution.getViolCostTotal());					
				os.write(strLine.getBytes());	
				strLine = String.format("%-50s %-30s\n", "RC Calculated = ", rc);
				os.write(strLine.getBytes());	
				strLine = String.format("%-50s %-30s\n\n", "RC Solver = ", rc_solverLP);
				os.write(strLine.getBytes());	
				strLine = String.format("%-50s %-30s\n\n", "dualConv = ", nursePricingSolution.getDualConvCost());
				os.write(strLine.getBytes());
				for (Day day : problem.days) {
					for (Shift shift : problem.shifts) {
						for (Skill skill : nurse.skills) {
							if (nursePricingSolution.getDualLinkX()[day.id][shift.id][skill.id] > Constants.EPS) {
								strLine = String.format("%-50s %-30s\n", "dualLinkX[" + day.id + "][" + shift.name + "][" + skill.name + "]", nursePricingSolution.getDualLinkX()[day.id][shift.id][skill.id]);
								os.write(strLine.getBytes());
							}
						}
					}
				}
				strLine = "\n" + nursePricingSolution.printSolution("shifts");
				os.write(strLine.getBytes());
				for (Day day : problem.days) {				
					if (nursePricingSolution.getAllocation(day) != null) {							
						strLine = String.format("%-50s %-30s\n", "x[" + nurse.name + "][" + day.id + "][" + nursePricingSolution.getAllocation(day).getShift().name + "][" + nursePricingSolution.getAllocation(day).getSkill().name + "] = ", "1");
						os.write(strLine.getBytes());
					}
				}
				Solution.evaluateNurse(problem, nurse, nursePricingSolution.getAllocations(), null, null);
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	// Solves the pricing using heuristic
	private TreeSet<SolutionPricingNurse> generateColumnHeuristic(Nurse nurse, double alpha) throws JAXBException {
		
		// Each call works on its own clone, so parallel tasks do not share one heuristic object.
		Heuristic solvHeu = solverHeuristic.clone();

		// Blended dual: alpha times the current value plus (1 - alpha) times the previous one,
		// e.g. alpha 0.7 with 10 and 4 gives 8.2; only the nurse's own rows are read.
		double dualConv = duals[constrConv[nurse.id].getIndex()] * alpha + (1 - alpha) * oldDuals[constrConv[nurse.id].getIndex()];		
		double[][][] dualLinkX = new double[problem.days.length][problem.shifts.length][problem.skills.length];
		for (Day day : problem.days) {
			for (Shift shift : problem.shifts) {
				for (Skill skill : nurse.skills) {
					dualLinkX[day.id][shift.id][skill.id] = duals[constrLinkX[nurse.id][day.id][shift.id][skill.id].getIndex()] * alpha + (1 - alpha) * oldDuals[constrLinkX[nurse.id][day.id][shift.id][skill.id].getIndex()];
				}
			}
		}
		
		// The nurse's start roster is re-scored under the new duals before the heuristic starts
		// from it.
		initNaiveSol[nurse.id].setDualConvCost(dualConv);
		initNaiveSol[nurse.id].setDualLinkX(dualLinkX);				
		initNaiveSol[nurse.id].update();
		
		solvHeu.setInitialSolution(initNaiveSol[nurse.id]);			
		TreeSet<SolutionPricingNurse> solutionHeuristic = solvHeu.runHeuristic();
		
		return solutionHeuristic;
		
	}
	
	// Solves the pricing using solver (MILP)
	private List<SolutionPricingNurse> generateColumnSolver(Nurse nurse, Long timeLimit, int iter, int solverType, int nThreads, double alpha) throws JAXBException, IloException, IOException {
		
		// Uses the same blend as the heuristic path; the exact pricing receives the blended duals,
		// the remaining seconds and the solver settings.
		double dualConv = duals[constrConv[nurse.id].getIndex()] * alpha + (1 - alpha) * oldDuals[constrConv[nurse.id].getIndex()];		
		double[][][] dualLinkX = new double[problem.days.length][problem.shifts.length][problem.skills.length];
		for (Day day : problem.days) {
			for (Shift shift : problem.shifts) {
				for (Skill skill : nurse.skills) {
					dualLinkX[day.id][shift.id][skill.id] = duals[constrLinkX[nurse.id][day.id][shift.id][skill.id].getIndex()] * alpha + (1 - alpha) * oldDuals[constrLinkX[nurse.id][day.id][shift.id][skill.id].getIndex()];
				}
			}
		}
		
		List<SolutionPricingNurse> solCplex = pricing[nurse.id].solve(dualConv, dualLinkX, timeLimit, iter, solverType, nThreads);
		
		return solCplex;
		
	}
}
