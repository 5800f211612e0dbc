/*
 * Builds and solves one nurse's pricing problem as a binary program with a CPLEX or Gurobi back
 * end, and returns new rosters (columns) with their reduced costs. The constructor creates all
 * variables and constraints once: assignment variables x, work windows ww, rest windows rw,
 * per-shift windows wws, weekend flags y, and three integer slack variables. Each solve call
 * rebuilds only the objective from the current duals and can first fix some days through bounds.
 * The solver's cutoff keeps only rosters with negative reduced cost; each one is then recosted
 * with Solution.evaluateNurse and checked against the solver's objective. When an initial solution
 * is supplied, no model is solved and that solution's roster is priced directly.
 */
package inrc2.algorithm.columnGeneration;

import be.kuleuven.codes.mp.MPLinExpr;
import be.kuleuven.codes.mp.MPModel;
import be.kuleuven.codes.mp.MPObjective;
import be.kuleuven.codes.mp.MPSolver;
import be.kuleuven.codes.mp.MPVar;
import be.kuleuven.codes.mp.solvers.SolverCplex;
import be.kuleuven.codes.mp.solvers.SolverGurobi;

import gurobi.GRB;
import gurobi.GRBException;
import gurobi.GRBModel;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.AllocationNurse;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class Pricing {
	
	public final Problem problem; 
	private final Nurse nurse;
	private MPModel model;

	private final Solution initialSolution;

	/**
	 * Indexed [day][shift][skill]. A slot is null for skills the nurse lacks and for day-0 shifts
	 * that cannot follow the nurse's last shift type, so every access to it goes through
	 * safeAddTermToExpr or a null check.
	 */
	private MPVar[][][] x;
	private MPVar[] y;
	/**
	 * Indexed [startDay][endDay][week] with startDay <= endDay. Only the slot for problem.idxWeek
	 * is filled; the other week slots stay null.
	 */
	private MPVar[][][] ww;
	private MPVar[][][] rw;
	/**
	 * Indexed [shift][startDay][endDay][week], filled like ww, with one window family per shift.
	 */
	private MPVar[][][][] wws;

	/**
	 * Slack variables: vnaMax is the number of assignments above the contract maximum, vnaMin the
	 * number below the minimum, and vnWeMax the number of working weekends above the maximum. Each
	 * is charged per unit in the objective.
	 */
	private MPVar vnaMax;
	private MPVar vnaMin;
	private MPVar vnWeMax;

	private boolean fixAllocations; // tells that the model will fix allocations before solving
	private boolean[] fixAllocations1; // tells that the allocation of shift = 1 are fixed
	private boolean[] fixAllocations0; // tells that the allocation of shift = 0 are fixed
	// map dayId -> allocation fixed to 1 for this nurse on that day
	public final Map<Integer,AllocationNurse> fixAllocationsMap1 = new HashMap<Integer,AllocationNurse>(); 

	
	/**
	 * createMainVariables must run first, because every add* method reads the variable arrays. The
	 * objective stays empty until addDuals runs inside solve or fixX.
	 */
	public Pricing(Problem problem, Nurse nurse, Solution initialSolution) {
		this.problem = problem;
		this.nurse = nurse;
		this.initialSolution = initialSolution;

		// init vector of fix allocations
		this.fixAllocations0 = new boolean[problem.days.length ];
		this.fixAllocations1 = new boolean[problem.days.length ];
		this.fixAllocations = false;
		// Relies on day ids running from 0 to days.length - 1, because they are used directly as
		// array indexes.
		for (Day d : problem.days) {
			this.fixAllocations0[d.id] = false;
			this.fixAllocations1[d.id] = false;
		}
		
		// set the pricing model
		this.model = new MPModel(problem.name);

		try {
			createMainVariables();
			addOneShiftPerDayConstr();
			addShiftTypeSuccession();
			addLinkWwX();
			addLinkRwX();
			addSelWindowDay();
			addNonConsecWw();
			addNonConsecRw();
			addJoinWwRw();
			addJoinRwWw();
			addSelWindowShift();
			addForbidSplitWws();
			addCoverDayRestShift();
			addOnlyOneWwsShiftDay();
			addWorksOnWeekend();
			addDoNotWorksOnWeekend();
			addMaxWeNurse();
			addMaxAllocNurse();
			if (this.problem.lastWeek) {
				addMinAllocNurse();
			}

		} catch (Exception e) {
			// Any exception during construction stops the remaining add* calls. The object is
			// still created, with a partly built model.
			System.out.println("Error while creating Pricing formulation.");
		}
	}

	/**
	 * Rebuilds the whole objective: window costs, shift-off penalties, slack penalties, minus
	 * dualConv, minus each dual times its x. obj.clear() runs first, so repeated calls replace the
	 * objective instead of adding to it. Example: window costs 30, dualConv 50, one chosen x with
	 * dual 12 gives 30 - 50 - 12 = -32.
	 */
	private synchronized void addDuals(double dualConv, double[][][] dualLinkX) {		

		MPObjective obj = this.model.getObjective();
		obj.clear();

		addWwObjFunc();
		addWwsObjFunc();
		addShiftOffRequest();
		addVnWeMaxObjFunc();

		// The vnaMin constraint exists only in the last week. The vnaMax constraint exists every
		// week but carries no cost before the last week, so vnaMax can absorb any excess without
		// penalty.
		if (this.problem.lastWeek) {
			addVnaMaxObjFunc();
			addVnaMinObjFunc();
		}

		obj.addConstant(-dualConv);

		for (Day day: problem.days) {
			for (Shift shift: problem.shifts) {
				for(Skill skill: nurse.skills) {
					// Duals smaller than EPS in magnitude are left out. x may be null here, which
					// safeAddTermToExpr ignores.
					if (Math.abs(dualLinkX[day.id][shift.id][skill.id]) > Constants.EPS) {
						// Dual variable has different sign here !!!!!!
						safeAddTermToExpr(obj, - dualLinkX[day.id][shift.id][skill.id], this.x[day.id][shift.id][skill.id]);
					}
				}
			}
		}		
	}

	/**
	 * The solver is created on the first call only (0 selects CPLEX, anything else Gurobi) and is
	 * then reused. solverType must match that first call on every later call, because the branch
	 * below casts the kept solver by this value.
	 */
	public synchronized List<SolutionPricingNurse> solve(double dualConv, double[][][] dualLinkX, Long timeLimit, int iteration, int solverType, int nThreads) throws JAXBException, IloException, IOException {

		if (this.model.getSolver() == null) {
			if (solverType == 0) {
				this.model.setSolver(new SolverCplex(model, false));
			} else {
				this.model.setSolver(new SolverGurobi(model, false));
			}
		}

		List<SolutionPricingNurse> solutions = new ArrayList<>();
		// if has an initial solution then calculate the objective value using the duals to generate the reduced cost
		// because we need the reduced cost to know if this solution will be added
		if (this.initialSolution == null) {

			// Duals go in before the bound fixes, and updateSolver must follow both so the back
			// end sees the new objective and bounds.
			addDuals(dualConv, dualLinkX);
			if (this.fixAllocations) {
				fixAllocationsModel();
			}

			this.model.updateSolver();
			MPSolver solverLP = this.model.getSolver();

			if (solverType == 0) {
				IloCplex iloCplex = ((SolverCplex)solverLP).getIloCplex();

				// MIPEmphasis 1 on CPLEX and MIPFocus 1 on Gurobi tell the solver to favour
				// finding feasible solutions over proving optimality.
				iloCplex.setParam(IloCplex.IntParam.MIPEmphasis, 1);

				if (nThreads > 0) {
					iloCplex.setParam(IloCplex.IntParam.Threads, nThreads);				
				}
			} else {
				try {
					GRBModel mp = ((SolverGurobi)solverLP).getGRBModel();
					mp.set(GRB.IntParam.MIPFocus, 1);
				} catch (GRBException e) {
					e.printStackTrace();
				}
			}
			// With the upper cutoff at -EPS, the solver rejects any solution whose objective,
			// which is the reduced cost, is not negative. When solve returns false, the method
			// returns an empty list.
			solverLP.setParam(MPSolver.DoubleParam.CutUp ,-Constants.EPS);
			boolean optimal = solverLP.solve();

			if (!optimal) {
				return new ArrayList<SolutionPricingNurse>();
			}

			// Every solution the solver reports becomes a column. The counter i keeps each
			// solution aligned with its entry in getObjValues.
			List<double[]> solverLPSolutions = solverLP.getSolutions();
			int i = -1;
			for (double[] modelSolution : solverLPSolutions) {

				i++;
				SolutionPricingNurse solutionPricingNurse = new SolutionPricingNurse(this.problem, nurse, null);

				double dualLinkXCost = 0d;	

				for (Day day : problem.days) {
					for (Shift shift : problem.shifts) {
						for(Skill skill : nurse.skills) {
							double valueX;
							if (x[day.id][shift.id][skill.id] != null) {
								valueX = modelSolution[x[day.id][shift.id][skill.id].getIndex()];
								// Values above EPS count as selected. The assert only checks that
								// the value is integral when assertions are enabled.
								if (valueX > Constants.EPS) {
									assert Math.abs(valueX - Math.round(valueX)) < Constants.EPS : "X index is not integer.";
									solutionPricingNurse.addAllocation(day, shift.id, skill.id);
									dualLinkXCost += dualLinkX[day.id][shift.id][skill.id];
								}
							}
						}
					}
				}

				// The violation cost is computed independently of the model, from the allocations
				// alone, so it can be compared with the solver's objective below.
				double nurseCost = Solution.evaluateNurse(problem, nurse, solutionPricingNurse.getAllocations(), null, null);

				solutionPricingNurse.setDualConvCost(dualConv);
				solutionPricingNurse.setDualLinkX(dualLinkX);
				solutionPricingNurse.setDualLinkXCost(dualLinkXCost);
				solutionPricingNurse.setReducedCostSolver(this.model.getSolver().getObjValues().get(i));
				solutionPricingNurse.setViolCostTotal(nurseCost);

				// Example: violation cost 60, dualConv 50, summed duals 25 gives rc = 60 - 50 - 25
				// = -15. This should equal the solver objective whenever the window costs in the
				// model match evaluateNurse.
				double rc = solutionPricingNurse.getViolCostTotal() - solutionPricingNurse.getDualConvCost()
						- solutionPricingNurse.getDualLinkXCost();

				solutionPricingNurse.setReducedCostCalc(rc);		
				double rc_solverLP = solutionPricingNurse.getReducedCostSolver();


				// On a mismatch, the LP and a per-variable table are written under out/. The table
				// has one row per nonzero variable with its value, objective coefficient, dual and
				// shift-off weight. The assert then fails only if assertions are enabled;
				// otherwise the column is still added.
				if (Math.abs( rc - rc_solverLP) > Constants.EPS) {
					solverLP.writeModel("out/ERRO-" + iteration +  "-p-" + nurse.name + ".lp");
					try {
						OutputStream os = new FileOutputStream("out/ERRO-" + nurse.name + ".var");

						rc = solutionPricingNurse.getViolCostTotal() - solutionPricingNurse.getDualConvCost()
								- solutionPricingNurse.getDualLinkXCost();

						String strLine = String.format("%-20s %10s %10s %10s %10s\n", "Inst", "Sol", "Obj", "Dual", "Pref.");
						os.write(strLine.getBytes());

						double[] dualsId = new double[this.model.getNVars()];
						for (Day day2: problem.days) {
							for (Shift shift2: problem.shifts) {
								for (Skill skill2 : nurse.skills) {
									if (x[day2.id][shift2.id][skill2.id] != null) {
										// dualsId maps each x variable's solver index to its dual,
										// so the table can be read by column position.
										dualsId[x[day2.id][shift2.id][skill2.id].getIndex()] = dualLinkX[day2.id][shift2.id][skill2.id];
									}
								}
							}	
						}

						double[] nursePref = new double[this.model.getNVars()];

						for (Nurse.DayShift dayShift3 : nurse.shiftOffRequests) {
							for (Skill skill3 : nurse.skills) {
								if (x[dayShift3.day.id][dayShift3.shift.id][skill3.id] != null) {
									// The value 10.0 matches the weight used in
									// addShiftOffRequest.
									nursePref[x[dayShift3.day.id][dayShift3.shift.id][skill3.id].getIndex()] = 10.0;
								}
							}					
						}

						for (int j = 0; j < modelSolution.length; j++) {
							if (modelSolution[j] > Constants.EPS) {
								strLine = String.format("%-20s %10.2f %10.2f %10.2f %10.2f\n", this.model.getVar(j).getName(), modelSolution[j], this.model.getVar(j).getObj(), dualsId[j], nursePref[j]); 
								os.write(strLine.getBytes());
								System.out.println(this.model.getVar(j).getName() + " " + modelSolution[j] );
							}											
						}

						strLine = String.format("%-20s %10.2f\n", "RC", rc); 
						os.write(strLine.getBytes());

						strLine = String.format("%-20s %10.2f\n", "RC Solver", rc_solverLP); 
						os.write(strLine.getBytes());					
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					assert Math.abs( rc - rc_solverLP) < Constants.EPS : "RC calculated != RC Solver";
				}

				solutions.add(solutionPricingNurse);
			}


		} else {
			// Days with no allocation in the initial solution stay null in this array.
			Allocation allocations[] = new Allocation[this.problem.days.length ];
			for (Day day: problem.days) {
				if (this.initialSolution.getAllocation(nurse, day) != null) {
					allocations[day.id] = this.initialSolution.getAllocation(nurse, day);
				}		
			}

			SolutionPricingNurse solutionPricingNurse = new SolutionPricingNurse(this.problem, nurse, allocations);

			double dualLinkXCost = 0d;	

			for (Day day: problem.days) {
				for (Shift shift: problem.shifts) {
					for(Skill skill : nurse.skills) {
						// Shift and skill are compared by reference. A day holds at most one
						// allocation, so its dual is added at most once.
						if (allocations[day.id] != null && allocations[day.id].getShift() == shift && allocations[day.id].getSkill() == skill) {
							dualLinkXCost += dualLinkX[day.id][shift.id][skill.id];
						}
					}
				}
			}

			double nurseCost = Solution.evaluateNurse(problem, nurse, solutionPricingNurse.getAllocations(), null, null);

			solutionPricingNurse.setDualConvCost(dualConv);
			solutionPricingNurse.setDualLinkX(dualLinkX);
			solutionPricingNurse.setDualLinkXCost(dualLinkXCost);
			solutionPricingNurse.setViolCostTotal(nurseCost);
			// Here the reduced cost is computed, not taken from a solver, and it is stored as the
			// solver value; reducedCostCalc is not set in this branch.
			solutionPricingNurse.setReducedCostSolver(nurseCost - dualConv - dualLinkXCost);

			solutions.add(solutionPricingNurse);

		}

		return solutions;

	} 



	/**
	 * Records a fix that fixAllocationsModel applies at the next solve. A value of 1 stores the
	 * allocation under its day id and replaces any earlier one for that day; a value of 0 fixes
	 * the whole day to off. Any other value only sets fixAllocations. Nothing in this class clears
	 * these flags, and bounds set on the model stay in place across solves.
	 */
	public synchronized void addFixAllocations(Day day, Shift shift, Skill skill, Double value) {
		this.fixAllocations = true;
		AllocationNurse alloc = new AllocationNurse(day, shift, skill);
		if (value == 1d) {
			this.fixAllocations1[day.id] = true;
			this.fixAllocationsMap1.put(day.id, alloc);
		} 
		if (value == 0d) {
			this.fixAllocations0[day.id] = true;
		}
	}

	/**
	 * Returns the internal array itself, so a caller's writes change which days are treated as
	 * fixed.
	 */
	public synchronized boolean[] getFixAllocations1() {
		return fixAllocations1;
	}

	public synchronized  Map<Integer, AllocationNurse> getFixAllocationsMap1() {
		return this.fixAllocationsMap1;
	}

	public synchronized boolean[] getFixAllocations0() {
		return fixAllocations0;
	}

	/**
	 * Precondition: each allocation fixed to 1 must refer to a created x variable, because its
	 * slot is dereferenced without a null check.
	 */
	private synchronized void  fixAllocationsModel() {
		for (Day day: problem.days) {
			// if the day has match with the allocation nurse we force that day =1
			if (this.fixAllocations1[day.id]) {
				AllocationNurse allocationNurse = this.fixAllocationsMap1.get(day.id);
				this.x[allocationNurse.getDay().id][allocationNurse.getShift().id][allocationNurse.getSkill().id].setBounds(1, 1);
			}
			// if the day is fixed to 0 we force all allocations of that day =0
			if (this.fixAllocations0[day.id]) {
				for (Shift shift: problem.shifts) {
					for(Skill skill: nurse.skills) {
						// Same condition createMainVariables uses to omit a variable, so only null
						// slots are skipped. Skills the nurse lacks are never visited.
						if (nurse.nConsecutiveAllocations > 0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && day.id == 0) {
							continue;
						}else {
							this.x[day.id][shift.id][skill.id].setBounds(0, 0);
						}
					}
				}
			}
		}	
	}

	private void createMainVariables() {
		// Var x(d, s, k): 1 iff assignment (d, s, k) selected
		int idxWeek = 0;
		this.x = new MPVar[this.problem.days.length ][this.problem.shifts.length][this.problem.skills.length];

		for (Day day: problem.days) {
			for (Shift shift: problem.shifts) {
				for(Skill skill: nurse.skills) {
					// On day 0, if the nurse's history ends with a streak on lastShiftType and
					// this shift may not follow it, the variable is not created. That forbids the
					// assignment without a separate constraint.
					if (!(nurse.nConsecutiveAllocations > 0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && day.id == 0)) {
						this.x[day.id][shift.id][skill.id] = this.model.addBinVar(String.format("x(%s,%s,%s)", day.id, shift.name, skill.name));
					}
				}
			}
		}

		// Var y(w): 1 if weekend w has some assignment
		this.y = new MPVar[problem.nWeekends];
		// Both branches give y[i]: with one weekend, idxWeek stays 0, which equals i.
		for (int i = 0; i < problem.nWeekends; i++) {
			// if there are more than one weekend use the any week
			if (problem.nWeekends > 1) idxWeek = i;
			this.y[idxWeek] = this.model.addBinVar(String.format("y(%s)", idxWeek));
		}

		// Var ww(d1, d2, w): 1 if the nurse works from d1 to d2 on week w (no other nurse's assignments between)
		this.ww = new MPVar[problem.days.length ][this.problem.days.length ][this.problem.nWeekendsTotal];
		for (Day dayStart : problem.days) {
			for (int j = dayStart.id; j < this.problem.days.length ; j++) {
				Day dayEnd = this.problem.days[j];
				this.ww[dayStart.id][dayEnd.id][problem.idxWeek] = this.model.addBinVar(String.format("ww(%s,%s,%s)", dayStart.id, dayEnd.id, problem.idxWeek));
			}
		}

		// Var rw(d1, d2, w): 1 if the nurse rests from d1 to d2 on week w
		this.rw = new MPVar[problem.days.length ][this.problem.days.length ][this.problem.nWeekendsTotal];
		for (Day dayStart : problem.days) {
			for (int j = dayStart.id; j < this.problem.days.length ; j++) {
				Day dayEnd = this.problem.days[j];
				this.rw[dayStart.id][dayEnd.id][problem.idxWeek] = this.model.addBinVar(String.format("rw(%s,%s,%s)", dayStart.id, dayEnd.id, problem.idxWeek));
			}
		}

		// Var wws(s, d1, d2, w): 1 if the nurse works from d1 until d2 on week w in a shift s (no other nurse's assignments between)
		this.wws = new MPVar[problem.shifts.length][problem.days.length ][this.problem.days.length ][this.problem.nWeekendsTotal];
		for (Shift shift: problem.shifts) {
			for (Day dayStart : problem.days) {
				for (int j =dayStart.id; j < this.problem.days.length ; j++) {
					Day dayEnd = this.problem.days[j];
					this.wws[shift.id][dayStart.id][dayEnd.id][problem.idxWeek] = this.model.addBinVar(String.format("wws(%s,%s,%s,%s)", shift.name, dayStart.id, dayEnd.id, problem.idxWeek));
				}
			}
		}

		// Var vnWeMax: nurse works more than needed in weekends
		this.vnWeMax = this.model.addIntVar(0, this.problem.nWeekends + nurse.nWorkingWeekends, 30.0, String.format("vnWeMax(%s)", nurse.name));
		// Var vnaMax: nurse works more than needed
		this.vnaMax = this.model.addIntVar(0, this.problem.days.length + nurse.nAssignments , 20.0, String.format("vnaMax(%s)", nurse.name));
		// Var vnaMin: nurse works less than needed
		this.vnaMin = this.model.addIntVar(0, this.problem.days.length + nurse.nConsecutiveDaysOff, 20.0, String.format("vnaMin(%s)", nurse.name));
	}

	/**
	 * Charged 30 per extra working weekend.
	 */
	private void addVnWeMaxObjFunc() {
		MPObjective obj = this.model.getObjective();

		safeAddTermToExpr(obj, 30.0, this.vnWeMax);
	}

	/**
	 * Charged 20 per assignment above the maximum.
	 */
	private void addVnaMaxObjFunc() {
		MPObjective obj = this.model.getObjective();

		safeAddTermToExpr(obj, 20.0, this.vnaMax);
	}

	private void addVnaMinObjFunc() {
		MPObjective obj = this.model.getObjective();

		safeAddTermToExpr(obj, 20.0, this.vnaMin);
	}

	/**
	 * Each work and rest window gets the fixed cost of its length and position, so the objective
	 * pays for consecutive-day penalties through the window chosen.
	 */
	private void addWwObjFunc() {
		MPObjective obj = this.model.getObjective();

		for (Day dayStart : this.problem.days) {
			for (int j = dayStart.id; j < this.problem.days.length ; j++) {
				Day dayEnd = this.problem.days[j];
				safeAddTermToExpr(obj, getCostWw(dayStart, dayEnd), ww[dayStart.id][dayEnd.id][problem.idxWeek]);
				safeAddTermToExpr(obj, getCostRw(dayStart, dayEnd), rw[dayStart.id][dayEnd.id][problem.idxWeek]);
			}
		}
	}

	/**
	 * Each per-shift window gets its consecutive-assignment cost from getCostWss.
	 */
	private void addWwsObjFunc() {
		MPObjective obj = this.model.getObjective();

		for (Shift shift : this.problem.shifts) {
			for (Day dayStart : this.problem.days) {
				for (int j = dayStart.id; j < this.problem.days.length ; j++) {
					Day dayEnd = this.problem.days[j];

					safeAddTermToExpr(obj, getCostWss(shift, dayStart, dayEnd), wws[shift.id][dayStart.id][dayEnd.id][problem.idxWeek]);
				}
			}
		}
	}

	private void addShiftOffRequest() {
		MPObjective obj = this.model.getObjective();
		for (Nurse.DayShift dayShift : nurse.shiftOffRequests) {
			for(Skill skill : nurse.skills) {
				// Adds 10 to every skill variable of the requested day and shift. The
				// one-shift-per-day constraint lets at most one of them be 1.
				safeAddTermToExpr(obj, 10.0, this.x[dayShift.day.id][dayShift.shift.id][skill.id]);
			}		

		}
	}

	/**
	 * Limits each day to at most one assignment across all shifts and skills.
	 */
	private void addOneShiftPerDayConstr() {
		for (Day day: problem.days) {
			MPLinExpr expr = new MPLinExpr();
			for (Skill skill: nurse.skills) {
				for(Shift shift: problem.shifts) {
					safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
				}
			}
			this.model.addLe(expr, 1, String.format("nurseOneShiftPerDay(%s,%s)", nurse.name, day.id));
		}
	} 

	private void addShiftTypeSuccession() {
		for (Day day: problem.days) {
			// The last day has no following day in the horizon. Succession from the previous week
			// into day 0 is handled by not creating variables.
			if (day.id != problem.days.length - 1 ) { // if the current day is != the last day
				for (Shift s1: problem.shifts) {
					for (Shift s2: s1.getInvalidSeqShifts()) { 
						MPLinExpr expr = new MPLinExpr();
						for (Skill skill: nurse.skills) {
							// Summing over all skills is enough: each day holds at most one
							// assignment, so the sum exceeds 1 only when s1 on day d is followed
							// by s2 on day d+1.
							safeAddTermToExpr(expr, 1, this.x[day.id][s1.id][skill.id]);
							safeAddTermToExpr(expr, 1, this.x[day.id+1][s2.id][skill.id]);
						}
						this.model.addLe(expr, 1, String.format("shiftTypeSuccessions(%s,%s,%s,%s)", nurse.name, day.id, s1.name, s2.name));
					}
				}
			}			
		}
	}

	/**
	 * Sets "works on day d" (0 or 1) equal to the number of chosen work windows covering d. A
	 * worked day therefore lies in exactly one ww window, and an off day in none.
	 */
	private void addLinkWwX() {
		for (Day day: problem.days) {
			MPLinExpr expr1 = new MPLinExpr();
			for (Skill skill: nurse.skills) {
				for (Shift shift: problem.shifts) {
					safeAddTermToExpr(expr1, 1, this.x[day.id][shift.id][skill.id]);
				}
			}

			MPLinExpr expr2 = new MPLinExpr();
			for (Day ds : problem.days) {
				for (int j = ds.id; j < this.problem.days.length ; j++) {
					Day de = this.problem.days[j];
					if (ds.id <= day.id &&  de.id >= day.id) {
						safeAddTermToExpr(expr2, 1, this.ww[ds.id][de.id][problem.idxWeek]);
					}
				}
			}
			this.model.addEq(expr1, expr2, String.format("linkWwX(%s,%s)", nurse.name, day.id));
		}
	}

	/**
	 * Work plus covering rest windows equals 1 for each day, so an off day lies in exactly one
	 * rest window and a worked day in none.
	 */
	private void addLinkRwX() {
		for (Day day: problem.days) {
			// Calculate sum(s, k, (d, s, k))
			MPLinExpr expr1 = new MPLinExpr();
			for (Skill skill: nurse.skills) {
				for (Shift shift: problem.shifts) {
					safeAddTermToExpr(expr1, 1, this.x[day.id][shift.id][skill.id]);
				}
			}

			// add  sum(ds, de, rw(ds, de) | ds[d, de]
			for (Day ds : problem.days) {
				for (int j = ds.id; j < this.problem.days.length ; j++) {
					Day de = this.problem.days[j];
					if (ds.id <= day.id &&  de.id >= day.id) {
						safeAddTermToExpr(expr1, 1, this.rw[ds.id][de.id][problem.idxWeek]);
					}
				}
			}
			this.model.addEq(expr1, 1, String.format("linkRwX(%s,%s)", nurse.name, day.id)); 
		}
	}

	/**
	 * For each shift and day, x on that shift equals the number of that shift's windows covering
	 * the day, so each day worked on shift s lies in exactly one wws window of s.
	 */
	private void addSelWindowShift() {
		for (Shift shift : this.problem.shifts) {
			for (Day day : this.problem.days) {
				MPLinExpr expr = new MPLinExpr();

				for (Skill skill: nurse.skills) {
					safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
				} 
				for( int i = 0; i <= day.id; i++) {
					Day ds = this.problem.days[i];
					for(int j = day.id; j < this.problem.days.length; j++) {
						Day de = this.problem.days[j];
						safeAddTermToExpr(expr, -1, this.wws[shift.id][ds.id][de.id][problem.idxWeek]);
					}
				}
				this.model.addEq(expr, 0, String.format("selWindowShift(%s,%s,%s)", nurse.name, shift.name, day.id));
			}
		}
	}

	/**
	 * Every day is covered by exactly one window: either a rest window or one shift's window.
	 */
	private void addCoverDayRestShift() {
		for (Day day : this.problem.days) {
			MPLinExpr expr = new MPLinExpr();

			for( int i = 0; i <= day.id; i++) {
				Day dayPrev = this.problem.days[i];
				for(int j = day.id; j < this.problem.days.length; j++) {
					Day dayNext = this.problem.days[j];

					// add rw(dayPrev, dayNext, w)
					safeAddTermToExpr(expr, 1, this.rw[dayPrev.id][dayNext.id][problem.idxWeek]);

					// add wws(s, dayPrev, dayNext, w)
					for (Shift shift: this.problem.shifts) {
						safeAddTermToExpr(expr, 1, this.wws[shift.id][dayPrev.id][dayNext.id][problem.idxWeek]);
					}
				}
			}

			// add the constraint
			this.model.addEq(expr, 1, String.format("coverDayRestShift(%s,%s)", nurse.name, day.id));
		}
	}

	/**
	 * Caps, at one per day, the total number of shift windows covering that day across all shifts.
	 */
	private void addOnlyOneWwsShiftDay() {
		for (Day day : this.problem.days) {
			MPLinExpr expr = new MPLinExpr();

			for (Shift shift: this.problem.shifts) {
				for( int i = 0; i <= day.id; i++) {
					Day ds = this.problem.days[i];

					for(int j = day.id; j < this.problem.days.length; j++) {
						Day de = this.problem.days[j];

						safeAddTermToExpr(expr, 1, this.wws[shift.id][ds.id][de.id][problem.idxWeek]);
					}
				}
			}

			// add the constraint
			this.model.addLe(expr, 1, String.format("onlyOneWindowShiftDay(%s,%s)", nurse.name, day.id));
		}
	}

	/**
	 * A window of shift s ending on day d and another starting on d+1 cannot both be chosen.
	 * Consecutive days on the same shift must then share one window, so its length penalty covers
	 * the whole run. Example: Early on days 2 and 3 must be wws(Early,2,3), not two one-day
	 * windows.
	 */
	private void addForbidSplitWws() {
		for (Shift shift: this.problem.shifts) {
			for (int d = 0; d < this.problem.days.length - 1; d++) {
				Day day = this.problem.days[d];
				MPLinExpr expr = new MPLinExpr();

				// selected from a previous days until the actual day
				for(int i = 0; i <= d; i++) {
					Day dayPrev = this.problem.days[i];
					// wss(s, a, b)
					safeAddTermToExpr(expr, 1, this.wws[shift.id][dayPrev.id][day.id][problem.idxWeek]);
				}

				for(int i = d + 1; i < this.problem.days.length; i++) {
					Day dayNext = this.problem.days[i];
					safeAddTermToExpr(expr, 1, this.wws[shift.id][day.id + 1][dayNext.id][problem.idxWeek]);
				}

				this.model.addLe(expr, 1, String.format("forbidSplitWindowShift(%s,%s)", shift.name, day.id));
			}
		}
	}

	/**
	 * Exactly one work or rest window covers each day, which splits the horizon into alternating
	 * runs.
	 */
	private void addSelWindowDay() {
		for (Day day: problem.days) {
			MPLinExpr expr1 = new MPLinExpr();

			for (Day ds : problem.days) {
				for (int j = ds.id; j < this.problem.days.length ; j++) {
					Day de = this.problem.days[j];
					if (ds.id <= day.id &&  de.id >= day.id) {
						safeAddTermToExpr(expr1, 1, this.ww[ds.id][de.id][problem.idxWeek]);
						safeAddTermToExpr(expr1, 1, this.rw[ds.id][de.id][problem.idxWeek]);
					}
				}
			}

			this.model.addEq(expr1, 1, String.format("selWindowDay(%s)", day.id)); 
		}
	}


	/**
	 * A work window ending on d and one starting on d+1 cannot both be chosen, so each work window
	 * spans a whole run of working days and is costed as one.
	 */
	private void addNonConsecWw() {
		for (int d = 0; d < this.problem.days.length - 1; d++) {
			Day day = this.problem.days[d];
			MPLinExpr expr1 = new MPLinExpr();

			for (int di = 0; di <= d; di++) {
				safeAddTermToExpr(expr1, 1, this.ww[di][d][problem.idxWeek]);  
			}

			for (int dj = d + 1 ; dj < this.problem.days.length; dj++) {
				safeAddTermToExpr(expr1, 1, this.ww[d+1][dj][problem.idxWeek]);  
			}

			this.model.addLe(expr1, 1, String.format("nonConsecWW(%s)", day.id)); 
		}
	}

	/**
	 * Same rule for rest windows, so a run of days off is costed once over its full length.
	 */
	private void addNonConsecRw() {
		for (int d = 0; d < this.problem.days.length - 1; d++) {
			Day day = this.problem.days[d];
			MPLinExpr expr1 = new MPLinExpr();

			for (int di = 0; di <= d; di++) {
				safeAddTermToExpr(expr1, 1, this.rw[di][d][problem.idxWeek]);  
			}

			for (int dj = d + 1 ; dj < this.problem.days.length; dj++) {
				safeAddTermToExpr(expr1, 1, this.rw[d+1][dj][problem.idxWeek]);  
			}

			this.model.addLe(expr1, 1, String.format("nonConsecRW(%s)", day.id)); 
		}
	}

	/**
	 * Only pairs with d2 = d1 + 2 produce a constraint. At most one of these can hold: a work
	 * window ending on d1, or a rest window starting on d1 + 2.
	 */
	private void addJoinWwRw() {
		for (int d1 = 0; d1 < this.problem.days.length; d1++) {
			Day day1 = this.problem.days[d1];

			for (int d2 = d1; d2 < this.problem.days.length; d2++) {
				if (d2 - d1 == 2) {
					Day day2 = this.problem.days[d2];
					MPLinExpr expr1 = new MPLinExpr();

					for (int di = 0; di <= d1; di++) {
						safeAddTermToExpr(expr1, 1, this.ww[di][d1][problem.idxWeek]);  
					}
					for (int de = d2; de < this.problem.days.length ; de++) {
						safeAddTermToExpr(expr1, 1, this.rw[d2][de][problem.idxWeek]);  
					}
					this.model.addLe(expr1, 1, String.format("joinWinWwRw(%s,%s)", day1.id, day2.id)); 

				}
			}
		}
	}

	/**
	 * Mirror of addJoinWwRw: at most one of a rest window ending on d1 and a work window starting
	 * on d1 + 2.
	 */
	private void addJoinRwWw() {
		for (int d1 = 0; d1 < this.problem.days.length; d1++) {
			Day day1 = this.problem.days[d1];

			for (int d2 = d1; d2 < this.problem.days.length; d2++) {
				if (d2 - d1 == 2) {
					Day day2 = this.problem.days[d2];
					MPLinExpr expr1 = new MPLinExpr();

					for (int di = 0; di <= d1; di++) {
						safeAddTermToExpr(expr1, 1, this.rw[di][d1][problem.idxWeek]);  
					}
					for (int de = d2; de < this.problem.days.length ; de++) {
						safeAddTermToExpr(expr1, 1, this.ww[d2][de][problem.idxWeek]);  
					}
					this.model.addLe(expr1, 1, String.format("joinWinRwWw(%s,%s)", day1.id, day2.id)); 

				}
			}
		}
	}

	private void addWorksOnWeekend() {
		int idxWeek = 0;

		for (int i = 0; i < this.problem.nWeekends; i++) {
			// if there are more than one weekend use the any week
			if (problem.nWeekends > 1) idxWeek = i;

			// y(iW) >= sum(s, k, x(d,s,k)) dW(iW)
			for (int d = i*7 + 5; d <= (i * 7) + 6 ; d++) {
				Day day = this.problem.days[d];
				MPLinExpr expr1 = new MPLinExpr();
				MPLinExpr expr2 = new MPLinExpr();

				safeAddTermToExpr(expr1, 1, this.y[idxWeek]);

				for (Shift shift : this.problem.shifts) {
					for (Skill skill: nurse.skills) {
						safeAddTermToExpr(expr2, 1, this.x[day.id][shift.id][skill.id]);
					}
				}
				this.model.addGe(expr1, expr2, String.format("worksOnWeekend(%s,%s)", idxWeek, day.id));			
			}		
		}
	}

	/**
	 * The constraint reads sum of y minus vnWeMax <= maxNumWorkingWeekends - nWorkingWeekends.
	 * Example: maximum 2, history 2, working this weekend gives y = 1, which forces vnWeMax >= 1
	 * at a cost of 30.
	 */
	private void addMaxWeNurse() {
		int idxWeek = 0;
		MPLinExpr expr = new MPLinExpr();
		int nurseWeHist = nurse.nWorkingWeekends;

		// sum (w, y(w))
		for (int i = 0; i < problem.nWeekends; i++) {
			if (problem.nWeekends > 1) idxWeek = i;
			safeAddTermToExpr(expr, 1, this.y[idxWeek]);
		}

		safeAddTermToExpr(expr, -1, this.vnWeMax);
		this.model.addLe(expr, nurse.contract.maxNumWorkingWeekends - nurseWeHist, String.format("maxWeekends(%s)", nurse.name));
	}

	/**
	 * Forces y to 0 when no weekend day is worked. Together with addWorksOnWeekend, y equals
	 * whether the nurse works that weekend.
	 */
	private void addDoNotWorksOnWeekend() {
		for (int i = 0; i < problem.nWeekends; i++) {

			MPLinExpr expr1 = new MPLinExpr();
			MPLinExpr expr2 = new MPLinExpr();
			safeAddTermToExpr(expr1, 1, this.y[i]);

			// sum (s, k, d) | %weekend(d, iW) and x(d, s , k)
			for (Shift shift : this.problem.shifts) {
				for (Skill skill: nurse.skills) {
					for (int d = i * 7 + 5 ;  d <= ((i * 7) + 6); d++) { // weekend days of week i
						Day day = this.problem.days[d];
						safeAddTermToExpr(expr2, 1, this.x[day.id][shift.id][skill.id]);
					}
				}
			}
			this.model.addLe(expr1, expr2, String.format("doNotWorksWeekend(%s,%s)", nurse.name, i));
		}
	}

	/**
	 * Total assignments minus vnaMax must not exceed the contract maximum less assignments already
	 * made. Example: maximum 20, history 18, 4 assignments this week gives vnaMax >= 2.
	 */
	private void addMaxAllocNurse() {
		MPLinExpr expr = new MPLinExpr();
		// sum (s, k, d, x(d, s , k))
		for (Shift shift : this.problem.shifts) {
			for (Skill skill: nurse.skills) {
				for (Day day: this.problem.days) {
					safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
				}
			}
		}

		int nurseNaMaxHist= nurse.nAssignments;

		safeAddTermToExpr(expr, -1, this.vnaMax);
		this.model.addLe(expr, nurse.contract.maxNumAssignments - nurseNaMaxHist, String.format("maxAllocations(%s)", nurse.name));
	}

	/**
	 * Total assignments plus vnaMin must reach the contract minimum less assignments already made,
	 * so vnaMin takes up any shortfall.
	 */
	private void addMinAllocNurse() {
		MPLinExpr expr = new MPLinExpr();
		// sum (s, k, d, x(d, s , k)) + vnaMin
		for (Shift shift : problem.shifts) {
			for (Skill skill: nurse.skills) {
				for (Day day: problem.days) {
					safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
				}
			}
		}

		safeAddTermToExpr(expr, 1, this.vnaMin);
		this.model.addGe(expr, nurse.contract.minNumAssignments - nurse.nAssignments, String.format("minAllocations(%s)", nurse.name));
	}

	/**
	 * Replaces any existing solver with a CPLEX one and sets its search parameters. It then
	 * rebuilds the objective, pins every x to the given roster and writes the LP file under out/.
	 * It does not solve the model. The FixVariableX constraints remain in the model after this
	 * call.
	 */
	public void fixX(SolutionPricingNurse solutionPricingNurse, double dualConv, double[][][] dualLinkX) {
		MPSolver solverLP;
		solverLP =  new SolverCplex(model, false);

		solverLP = new SolverCplex(model, false);
		this.model.setSolver(solverLP);
		solverLP.setParam(MPSolver.DoubleParam.CutUp ,-Constants.EPS);

		try {
			IloCplex iloCplex = ((SolverCplex)solverLP).getIloCplex();
			iloCplex.setParam(IloCplex.IntParam.ParallelMode, 1);
			iloCplex.setParam(IloCplex.Param.MIP.Pool.Intensity,4);
			iloCplex.setParam(IloCplex.Param.MIP.Strategy.HeuristicFreq,5L);
			iloCplex.setParam(IloCplex.Param.MIP.Strategy.FPHeur,2);
			iloCplex.setParam(IloCplex.Param.MIP.PolishAfter.Nodes,10L);
			iloCplex.setParam(IloCplex.IntParam.MIPEmphasis, 1);
		} catch (IloException e1) {
			e1.printStackTrace();
		}

		addDuals(dualConv, dualLinkX);

		addFixX(solutionPricingNurse);

		model.updateSolver();
		solverLP.writeModel("out/fix-p-" + nurse.name + ".lp");
	}

	/**
	 * Each created x becomes an equality constraint: 1 if it matches the roster's shift and skill
	 * for that day, otherwise 0. Days with no allocation have every x pinned to 0.
	 */
	private void addFixX(SolutionPricingNurse solutionPricingNurse) {
		for (Day day: problem.days) {
			for (Shift shift: problem.shifts) {
				for(Skill skill: nurse.skills) {
					if (nurse.nConsecutiveAllocations > 0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && day.id == 0) {
						continue;
					} else { 
						if (solutionPricingNurse.getAllocation(day) != null) {
							if (solutionPricingNurse.getAllocation(day).getShift().id == shift.id && solutionPricingNurse.getAllocation(day).getSkill().id == skill.id) {
								MPLinExpr expr = new MPLinExpr();
								safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
								this.model.addEq(expr, 1, String.format("FixVariableX(%s,%s,%s)", day.id, shift.id, skill.id));
							} else {
								MPLinExpr expr = new MPLinExpr();
								safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
								this.model.addEq(expr, 0, String.format("FixVariableX(%s,%s,%s)", day.id, shift.id, skill.id));
							}
						} else {
							MPLinExpr expr = new MPLinExpr();
							safeAddTermToExpr(expr, 1, this.x[day.id][shift.id][skill.id]);
							this.model.addEq(expr, 0, String.format("FixVariableX(%s,%s,%s)", day.id, shift.id, skill.id));
						}
					}
				}
			}
		}
	}

	/**
	 * Cost of a work run from day_start to day_end. A run at day 0 extends the history streak and
	 * pays for cutting short a rest streak below its minimum. Each day above the maximum or below
	 * the minimum costs 30; a shortfall is not charged when the run ends on the last day. Example:
	 * minimum 3, run on days 1–2 costs (3 - 2) * 30 = 30; history 4, maximum 5, run on days 0–2
	 * has size 7 and costs 60.
	 */
	private int  getCostWw(Day day_start, Day day_end) {
		int costWw = 0;
		int quantWePen = 0;


		// here we need to calculate the cost for the 
		// weekends at the beggining of the week

		if (day_start.id == 0 && nurse.nConsecutiveDaysOff < nurse.contract.minConsecutiveDaysOff && nurse.nConsecutiveDaysOff > 0) {
			// Charged only when the history rest streak is nonzero and below the minimum, since
			// working on day 0 ends that streak.
			costWw += (this.nurse.contract.minConsecutiveDaysOff - this.nurse.nConsecutiveDaysOff) * 30;
		} 

		int sizeWin;
		if (day_start.id == 0) {
			sizeWin = day_end.id - day_start.id + 1 + this.nurse.nConsecutiveWorkingDays;
		} else {
			sizeWin = day_end.id - day_start.id + 1;
		}

		if (sizeWin - this.nurse.contract.maxConsecutiveWorkingDays > 0) {
			costWw += (sizeWin - nurse.contract.maxConsecutiveWorkingDays) * 30;
		}

		if (nurse.contract.minConsecutiveWorkingDays - sizeWin > 0 && day_end.id != problem.days.length - 1) {
			costWw += (nurse.contract.minConsecutiveWorkingDays - sizeWin) * 30;
		}

		// With complete weekends required, 30 is added if the first weekend day in the run is
		// "Sun" (Saturday not worked) and 30 more if the run ends on "Sat" (Sunday not worked).
		// Day names are compared as strings.
		if (this.nurse.contract.nCompleteWeekends == 1) {
			int firstDayWeID = -1;
			for (int i = day_start.id; i <= day_end.id; i++ ) {
				Day day = problem.days[i];
				if (day.isWeekend) {
					firstDayWeID = day.id;
					break;
				}
			}
			if (firstDayWeID != -1) {
				Day firstDayWe = problem.days[firstDayWeID];

				if (firstDayWe.name.equals("Sun")) {
					quantWePen += 1;
				}
				if (day_end.name.equals("Sat")) {
					quantWePen += 1;
				}
				costWw += quantWePen * 30;
			}
		}
		return costWw;
	}

	/**
	 * Cost of a rest run. One starting on day 0 ends the history work streak, charging 30 per
	 * missing working day and 15 per missing assignment of the last shift type. Run length
	 * includes the history days off, and excess or shortfall against the contract costs 30 per
	 * day. A shortfall is not charged when the run ends on the last day.
	 */
	private int getCostRw(Day day_start, Day day_end) {
		int costRW = 0;

		if (day_start.id == 0) {
			// when the nurse works in day 0
			if (this.nurse.nConsecutiveWorkingDays < this.nurse.contract.minConsecutiveWorkingDays && this.nurse.nConsecutiveWorkingDays > 0) {
				costRW += (this.nurse.contract.minConsecutiveWorkingDays - this.nurse.nConsecutiveWorkingDays) * 30;
			}

			if (this.nurse.nConsecutiveAllocations > 0 && (this.nurse.nConsecutiveAllocations < this.nurse.lastShiftType.minNumConsecutiveAssignments) ) {
				costRW += (this.nurse.lastShiftType.minNumConsecutiveAssignments - this.nurse.nConsecutiveAllocations) * 15 ;
			}  
		} 

		int sizeWin;
		if (day_start.id == 0) {
			sizeWin = day_end.id - day_start.id + 1 + this.nurse.nConsecutiveDaysOff;
		} else {
			sizeWin = day_end.id - day_start.id + 1;
		}

		if (sizeWin - this.nurse.contract.maxConsecutiveDaysOff > 0) {
			costRW += (sizeWin - this.nurse.contract.maxConsecutiveDaysOff) * 30;
		}

		if (this.nurse.contract.minConsecutiveDaysOff - sizeWin > 0 && day_end.id != problem.days.length - 1) {
			costRW += (this.nurse.contract.minConsecutiveDaysOff - sizeWin) * 30;
		}

		return costRW;
	}

	/**
	 * Cost of a run on one shift, at 15 per day. A day-0 run on the same shift as the history's
	 * last shift extends that streak. A day-0 run on a different shift ends it and pays for any
	 * shortfall below that shift's minimum. A shortfall of this run itself is not charged when it
	 * ends on the last day.
	 */
	private int getCostWss(Shift shift, Day day_start, Day day_end) {
		int costWws = 0;
		int sizeWin;
		if (day_start.id == 0 && this.nurse.lastShiftType == shift) {
			sizeWin = day_end.id - day_start.id + 1 + nurse.nConsecutiveAllocations;
		} else {
			sizeWin = day_end.id - day_start.id + 1;
		}


		if (nurse.nConsecutiveAllocations > 0 && day_start.id == 0 && nurse.lastShiftType != shift) { // if nurse was allocated in a shift and is working in other shift
			if (((nurse.lastShiftType.minNumConsecutiveAssignments - nurse.nConsecutiveAllocations) > 0 )) { // if not worked minimum in history
				costWws += (nurse.lastShiftType.minNumConsecutiveAssignments - nurse.nConsecutiveAllocations) * 15 ;
			}
		}

		if (sizeWin - shift.maxNumConsecutiveAssignments > 0) {
			costWws += (sizeWin - shift.maxNumConsecutiveAssignments) * 15;
		}

		if (shift.minNumConsecutiveAssignments - sizeWin > 0 && day_end.id != problem.days.length - 1) {
			costWws += (shift.minNumConsecutiveAssignments - sizeWin) * 15;
		}

		return costWws;
	}

	/**
	 * Null variables, whether omitted assignments or unfilled week slots, are dropped, so the
	 * expression keeps only existing terms.
	 */
	private void safeAddTermToExpr(MPLinExpr expr, double coeff, MPVar var) {
		if (var != null) {
			expr.addTerm(coeff, var);
		}
	}
}
