package inrc2.algorithm.mip;

import be.kuleuven.codes.mp.MPLinExpr;
import be.kuleuven.codes.mp.MPModel;
import be.kuleuven.codes.mp.MPObjective;
import be.kuleuven.codes.mp.MPSolver;
import be.kuleuven.codes.mp.MPVar;
import be.kuleuven.codes.mp.solvers.SolverCplex;

import ilog.concert.IloException;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Solution;
import inrc2.util.Constants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * The model describes each nurse's horizon twice: as allocations x, and as windows of consecutive
 * days. The windows are ww for worked days, rw for days off, and wws for days on one shift type. A
 * length-dependent penalty then becomes a fixed cost on one window variable. The linking
 * constraints added in the constructor keep the two views consistent.
 */
@SuppressWarnings(value = {"deprecation", "unused"})
public class MIPFull {
    /** Nurse Rostering Problem to be solved */
    public final Problem problem;
    /** Model to be solved */
    private MPModel model;

    /** Variables of the problem */
    private MPVar[][][][] x; //Nurse Allocation
    private MPVar[][] y; // Nurse Working Weekend
    private MPVar[][][][] ww; // Work Windows
    private MPVar[][][][] rw; // Rest Windows
    private MPVar[][][][][] wws; // Work Windows when a shift was assigned
    private MPVar[][] vnaMax; // Violation on maximum number of days worked
    private MPVar[][] vnaMin; // Violation on minimum number of allocations
    private MPVar[][] vnWeMax; // Violation on maximum number of working weekends

  // Solution to initialize the allocation copying the initialSolution
    private final Solution initialSolution;

    //QUANTITY VARIABLES
    private int contX = 0; // number of alocations x
    private int contY = 0; // number of weekends variables
    private int contWw = 0; // number of work windows
    private int contRw = 0; // number of rest windows
    private int contWws = 0; // number of assigned shifts windows

    // QUANTITY OF CONSTRAINTS BY TYPE
    private int contCoverConstr = 0; // number of cover constraints
    private int contOneShiftPerDay = 0; // number of one shift per day constraints
    private int contShiftTypeSuccession = 0; // number of shift type succession constraints
    private int contMaxWeNurse = 0; // number of maximum working weekends constraints
    private int contLinkWwX = 0; // number of work window links
    private int contLinkRwX = 0; // number of rest window links
    private int contSelWindowDay = 0; // number of window per day constraints
    private int contNonConsecWw = 0; // number of non consecutive work window constraints
    private int contNonConsecRw = 0; // number of non consecutive rest window constraints
    private int contJoinWwRw = 0; // number of work-rest window join constraints
    private int contJoinRwWw = 0; // number of rest-work window join constraints
    private int contSelWindowShift = 0; // number of assigned shifts window constraints
    private int contForbidSplitWws = 0; // number of split shift window constraints
    private int contCoverDayRestShift = 0; // number of day cover constraints
    private int contOnlyOneWwsShiftDay = 0; // number of one shift window per day constraints
    private int contWorksOnWeekend = 0; // number of works on weekend constraints
    private int contDoNotWorksOnWeekend = 0; // number of does not work on weekend constraints
    private int contMaxAllocNurse = 0; // number of maximum allocation constraints
    private int contMinAllocNurse = 0; // number of minimum allocation constraints

    //Time limit of running the cplex
    private Long time;

    //AUXILIARY METHODS TO CREATE THE MODEL

    /** Constructor of the model.<br>
     * Creates the variables and the constraints.*/
    public MIPFull(Problem problem, Solution initialSolution, Long... timeLimit) {
        this.problem = problem;
        this.model = new MPModel(problem.name);
        // Only the first time limit is read; calling with none throws before the model is built.
        this.time = timeLimit[0];
        this.initialSolution = initialSolution;
        try {
            // Variables must exist before any constraint, since every add method reads these
            // arrays.
            this.createMainVariables();
            this.addCoverConstr();                  //costSoft 1
            this.addOneShiftPerDayConstr();         //hard 1
            this.addShiftTypeSuccession();          //hard 2
            this.addMaxWeNurse();
            this.addLinkWwX();                      //hard 4
            this.addLinkRwX();                      //hard 4
            this.addSelWindowDay();                 //hard 5
            this.addNonConsecWw();                  //added
            this.addNonConsecRw();                  //added
            this.addJoinWwRw();                     //added
            this.addJoinRwWw();                     //added
            this.addSelWindowShift();               //hard 7
            this.addForbidSplitWws();               //forbids that the same window of shifts be split in another window
            this.addCoverDayRestShift();            //hard 9
            this.addOnlyOneWwsShiftDay();           //hard 10
            this.addWorksOnWeekend();               //to initialize decision variable y
            this.addDoNotWorksOnWeekend();          //per weekend hard 11
            this.addShiftOffRequest();              //soft cost 1
            this.addMaxAllocNurse();
            // The minimum-assignment bound and its cost apply only when problem.lastWeek is set.
            if (problem.lastWeek) {
                this.addMinAllocNurse();
                this.addVnaMinObjFunc();
            }
            this.addWinObjFunc();                   //soft cost 2 / soft cost 3
            this.addWinShiftObjFunc();              //soft cost 9
            this.addVnaMaxObjFunc();
            this.addSameAllocX();
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked, with the cause kept.
            throw new IllegalStateException("Error while creating MIPFull formulation.", e);
        }
    }

    public Solution solve() throws JAXBException, IloException {
// Cplex solver
        MPSolver solver = new SolverCplex(model, true);
        // The solver must be attached before the model is written and before loadInitialSolution
        // reads model.getSolver().
        model.setSolver(solver);

// Write model
        solver.writeModel(Main.solOutPut+Main.nameInstanceComplete+"/"+problem.name+"-"+problem.idxWeek+".lp");

// Setup solver
        if (time > 0) {
            // A time of zero or less leaves the solver's own limit unchanged.
            solver.setParam(MPSolver.DoubleParam.TimeLimit, time);
        }

// Initialize allocation with the current best solution
        if (initialSolution != null) {
            this.loadInitialSolution();
        }

        // populate fills the solution pool; false returns null without writing any file.
        if (!solver.populate()) {
            return null;
        }

// Write solution vars
        this.writeSolutionVars();
        this.exportCplexSolution();

        List<double[]> solverLPSolutions = solver.getSolutions();
        // If every pooled solution evaluates to 999999 or more, the empty Solution created below
        // is returned.
        double costBestSolution = 999999;
        Solution bestSolution = new Solution(problem, null);
        int i = 0;

// Check if the minimum demand has been met
        int[][][] minCoversSolution = new int[problem.days.length][problem.shifts.length][problem.skills.length];
        for (double[] modelSolution : solverLPSolutions) {
            Solution solution = new Solution(problem, null);
            int[][][] coversSolution = new int[problem.days.length][problem.shifts.length][problem.skills.length];
            for(Nurse nurse : problem.nurses) {
                for(Day day : problem.days) {
                    for(Shift shift : problem.shifts) {
                        for(Skill skill : nurse.skills) {
                            if (x[nurse.id][day.id][shift.id][skill.id] != null) {
                                // Values above EPS count as 1, absorbing floating-point noise on
                                // binary variables.
                                if (modelSolution[x[nurse.id][day.id][shift.id][skill.id].getIndex()] > Constants.EPS) {
                                    solution.addAllocation(nurse, day, shift, skill);
                                    coversSolution[day.id][shift.id][skill.id]++;
                                }
                            }
                        }
                    }
                }
            }

// Evaluate the current solution
            double currentCost = solution.evaluate();
            System.out.println("Solution " + i + ": " + currentCost);
            i++;
            if (currentCost < costBestSolution) {
                costBestSolution = currentCost;
                bestSolution = solution.clone();
                minCoversSolution = coversSolution;
            }
        }
        for(Day day : problem.days) {
            for(Shift shift : problem.shifts) {
                for(Skill skill : problem.skills) {
                    // Runs only with assertions enabled; checks the chosen solution's coverage
                    // against the hard minimum.
                    assert minCoversSolution[day.id][shift.id][skill.id] >= problem.minCovers[day.id][shift.id][skill.id] :
                            "Out of demand: vMiss("+day.id+","+shift.name+","+skill.name+")";
                }
            }
        }

        return bestSolution;
    }

    private void exportCplexSolution () {
        double[] modelSolution = model.getSolver().getSolution();

        try {
            OutputStream os = new FileOutputStream(Main.solOutPut+Main.nameInstanceComplete+"/"+Main.nameInstanceComplete+".sol");

            // The header values are fixed text, written whatever the solver status is.
            String strLine = "<?xml version = \"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
                    "<CPLEXSolution version=\"1.2\">\n" +
                    " <header\n" +
                    "   problemName=\"restrictedMaster.lp\"\n" +
                    "   solutionStatusString=\"integer optimal solution\"\n" +
                    "   solutionMethodString=\"mip\"\n" +
                    "/>\n"+
                    " <variables>";
            os.write(strLine.getBytes());

            for(int i=0; i < modelSolution.length; i++) {
                String varName = model.getVar(i).getName();
                // Every name built in this class contains "(", so the text before it is the
                // variable family; a name without "(" would make substring throw.
                varName = varName.substring(0, varName.indexOf("("));

                if (varName.equals("x")) {
                    MPVar var = model.getVar(i);
                    strLine = "    <variable name=\""+var.getName()+
                            "\" index=\""+var.getIndex()+
                            "\" value=\""+modelSolution[var.getIndex()]+"\"/>\n";
                    os.write(strLine.getBytes());
                }
            }
            strLine = " </variables>\n"+
                    "</CPLEXSolution>";
            os.write(strLine.getBytes());

            os.close();
        } catch (IOException e) {System.out.print("Exception");}
    }

    private void loadInitialSolution() {
        boolean debugSol = false;
        int sizeMaxCountVarX=0;
        // Debugging purposes - force the initial feasible solution to be initialized.
        if(initialSolution != null) {
            if(debugSol) {
                // addDebugInitialSol fixes x by equality constraints instead of a start, pinning
                // the model to the initial solution.
                addDebugInitialSol();
            }
            else {
                sizeMaxCountVarX=model.getNVars();
                int idx = -1;
                // Sized by the total number of variables, which bounds the number of x entries;
                // only the first idx + 1 slots are passed on.
                MPVar arrayVar[] = new MPVar[sizeMaxCountVarX]; double arrayVal[] = new double[sizeMaxCountVarX];
                for(int i=0;i<problem.nurses.length;i++) {
                    Nurse nurse = problem.nurses[i];
                    for(int j=0;j<problem.days.length;j++) {
                        Day day = problem.days[j];
                        for(Shift shift : problem.shifts) {
                            for (Skill skill : nurse.skills) {
                                // On day 0, shifts that cannot follow the last historic shift have
                                // no x and are left out. Every other x gets 1 if the initial
                                // allocation has the same shift and skill, else 0. The start only
                                // sets x; the window variables are left to the solver.
                                if(nurse.lastShiftType != null && day.id==0) {
                                    if(!problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id]) {
                                        if (initialSolution.getAllocation(nurse, day) != null) {
                                            if(initialSolution.getAllocation(nurse,day).getSkill().id == skill.id && initialSolution.getAllocation(nurse,day).getShift().id == shift.id) {
                                                idx++;
                                                arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=1;
                                            } else {
                                                idx++;
                                                arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=0;
                                            }
                                        } else {
                                            idx++;
                                            arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=0;
                                        }
                                    }
                                } else {
                                    if (initialSolution.getAllocation(nurse, day) != null) {
                                        if(initialSolution.getAllocation(nurse,day).getSkill().id == skill.id && initialSolution.getAllocation(nurse,day).getShift().id == shift.id) {
                                            idx++;
                                            arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=1;
                                        } else {
                                            idx++;
                                            arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=0;
                                        }
                                    } else {
                                        idx++;
                                        arrayVar[idx]=x[nurse.id][day.id][shift.id][skill.id]; arrayVal[idx]=0;
                                    }
                                }
                            }
                        }
                    }
                }
                // idx is the last filled position, so the count is idx + 1
                MPVar arrayVarFinal[] = new MPVar[idx + 1]; double arrayValFinal[] = new double[idx + 1];
                System.arraycopy(arrayVar, 0, arrayVarFinal, 0, idx + 1); System.arraycopy(arrayVal, 0, arrayValFinal, 0, idx + 1);
                // Requires the solver to be set on the model already, which solve does before
                // calling this.
                model.getSolver().addSolution(arrayVarFinal, arrayValFinal);
            }
        }
    }

    private void createMainVariables() {
        int idxWeek = problem.idxWeek;
        // Main nurse allocation variables - assignment x
        x = new MPVar[problem.nurses.length][problem.days.length][problem.shifts.length][problem.skills.length];
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) {
                for (Shift shift : problem.shifts) {
                    for (Skill skill : nurse.skills) {
                        // Day-0 variables are not created for shifts that may not follow the last
                        // shift of the previous week, which forbids that succession with no extra
                        // constraint. lastShiftType is read only when nConsecutiveAllocations > 0,
                        // through short-circuit evaluation.
                        if(nurse.nConsecutiveAllocations>0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && day.id==0) {
                            //incompatible last shift and first shift
                        } else {
                            x[nurse.id][day.id][shift.id][skill.id] = model.addBinVar(String.format("x(%s,%s,%s,%s)",
                                nurse.name, day.id, shift.name, skill.name));
                            contX++;
                        }
                    }
                }
            }
        }

        y = new MPVar[problem.nurses.length][problem.nWeekendsTotal];
        // This nested loop is being done because we must consider both scenarios where the future trip is up to 4 weeks and each week has 7 days (case of INRC2 dataset) and when there is a time-span greater than one month.
        for (int i = 0; i < problem.nWeekends; i++) {
            // With one weekend in the horizon, the y slot is the global week index. With several,
            // slots run 0..nWeekends-1 from the start of the horizon. addWorksOnWeekend,
            // addDoNotWorksOnWeekend and addMaxWeNurse pick the slot by the same rule.
            if(problem.nWeekends>1) {
                idxWeek=i;
            }
            // Indicates that nurse n works on weekend w
            for (Nurse nurse : problem.nurses) {
                y[nurse.id][idxWeek] = model.addBinVar(String.format("y(%s,%s)",
                                        nurse.name, idxWeek));
                contY++;
            }
        }

        // Variables to define work windows, rest windows, and work windows for each shift type
        ww = new MPVar[problem.nurses.length][problem.days.length][problem.days.length][problem.nWeekendsTotal];
            // Every window variable sits in the slot of problem.idxWeek, so idxWeek must be below
            // nWeekendsTotal. Only start <= end is filled; with 7 days that is 7*8/2 = 28 work
            // windows per nurse.
            for (Nurse nurse : problem.nurses) {
                for (Day day_start : problem.days) {
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j];
                        ww[nurse.id][day_start.id][day_end.id][problem.idxWeek]
                                = model.addBinVar(String.format("ww(%s,%s,%s,%s)", nurse.name, day_start.id, day_end.id, problem.idxWeek));
                        contWw++;
                    }
                }
            }

        rw = new MPVar[problem.nurses.length][problem.days.length][problem.days.length][problem.nWeekendsTotal];
            for (Nurse nurse : problem.nurses) {
                for (Day day_start : problem.days) {
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j];
                        rw[nurse.id][day_start.id][day_end.id][problem.idxWeek]
                                = model.addBinVar(String.format("rw(%s,%s,%s,%s)", nurse.name, day_start.id, day_end.id, problem.idxWeek));
                        contRw++;
                    }
                }
            }

        wws = new MPVar[problem.nurses.length][problem.shifts.length][problem.days.length][problem.days.length][problem.nWeekendsTotal];
            for (Nurse nurse : problem.nurses) {
                for (Shift shift : problem.shifts) {
                    for (Day day_start : problem.days) {
                        for (int j = day_start.id; j < problem.days.length; j++) {
                            Day day_end = problem.days[j];
                            wws[nurse.id][shift.id][day_start.id][day_end.id][problem.idxWeek]
                                    = model.addBinVar(String.format("wws(%s,%s,%s,%s,%s)", nurse.name, shift.name, day_start.id, day_end.id, problem.idxWeek));
                            contWws++;
                        }
                    }
                }
            }

        vnWeMax = new MPVar[problem.nurses.length][problem.nWeekendsTotal];
        for (Nurse nurse : problem.nurses) {
            vnWeMax[nurse.id][problem.idxWeek] = model.addIntVar(0, problem.nWeekends + nurse.nWorkingWeekends, 30, String.format("vnWeMax(%s,%s)", nurse.name, problem.idxWeek));
        }

        vnaMax = new MPVar[problem.nurses.length][problem.nWeekendsTotal];
        for (Nurse nurse : problem.nurses) {
            vnaMax[nurse.id][problem.idxWeek] = model.addIntVar(0, problem.days.length + nurse.nAssignments, 20, String.format("vnaMax(%s,%s)", nurse.name, problem.idxWeek));
        }

        vnaMin = new MPVar[problem.nurses.length][problem.nWeekendsTotal];
        for (Nurse nurse : problem.nurses) {
            vnaMin[nurse.id][problem.idxWeek] = model.addIntVar(0, problem.days.length + nurse.nConsecutiveDaysOff, 20, String.format("vnaMin(%s,%s)", nurse.name, problem.idxWeek));
        }
    }

    //HARD CONSTRAINT 3.1
    /** For each skill on day and shift should be at least the optimal cover allocated,
     * with a penalized shortfall of at most the optimal minus the minimum cover. */
    private void addCoverConstr() {
        final double weightDyn = 30;
        MPVar[][][] vMiss = new MPVar[problem.days.length][problem.shifts.length][problem.skills.length];
        for (Day day : problem.days) {
            for (Shift shift : problem.shifts) {
                for (Skill skill : problem.skills) {
                    // vMiss is never added to the objective later, so the weight passed here is
                    // what prices a shortfall.
                    vMiss[day.id][shift.id][skill.id] = model.addIntVar(0, problem.optCovers[day.id][shift.id][skill.id]
                                                - problem.minCovers[day.id][shift.id][skill.id], weightDyn,
                                                String.format("vMiss(%s,%s,%s)", day.id, shift.name, skill.name));

                }
            }
        }
        for (Day day : problem.days) {
            for (Shift shift : problem.shifts) {
                for (Skill skill : problem.skills) {
                    MPLinExpr expr = new MPLinExpr();
                    for (Nurse nurse : problem.nurses) {
                        if(nurse.hasSkill(skill)) {
                            safeAddTermToExpr(expr, 1,  x[nurse.id][day.id][shift.id][skill.id]);
                        }
                    }
                    safeAddTermToExpr(expr, 1,  vMiss[day.id][shift.id][skill.id]);
                    // vMiss is capped at optimal minus minimum, so the minimum cover is always
                    // required, while each nurse missing up to the optimum is paid. Example:
                    // optimal 3, minimum 1 gives vMiss in [0,2]; one nurse is mandatory and each
                    // nurse short of 3 costs 30.
                    model.addGe(expr, problem.optCovers[day.id][shift.id][skill.id], String.format("shiftCover(%s,%s,%s)", day.id, shift.name, skill.name));
                    contCoverConstr ++;
                }
            }
        }
    }

    /**SOFT CONSTRAINT 4*/
    /** Violation if the number of weekends
     * worked by that nurse is greater than the maximum number of working weekends. */
    private void addVnWeMaxObjFunc() {
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            safeAddTermToExpr(obj, 30, vnWeMax[nurse.id][problem.idxWeek]);
        }
    }

    /**SOFT CONSTRAINT 4*/
    /** Violation on over staffing if the number of shifts
     * allocated to that nurse is greater than the maximum number of shifts. */
    private void addVnaMaxObjFunc() {
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            safeAddTermToExpr(obj, 20, vnaMax[nurse.id][problem.idxWeek]);
        }
    }

    /**SOFT CONSTRAINT 5*/
    /** Violation on underfull staffing if the number of shifts
     * allocated to that nurse is less than the minimum number of shifts. */
    private void addVnaMinObjFunc() {
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            safeAddTermToExpr(obj, 20, vnaMin[nurse.id][problem.idxWeek]);
        }
    }

    //SOFT CONSTRAINT 2 and 3
    /** Objective function penalization for :
     * The maximum has been violated;
     * The minimum has been violated;
     * If there are two working windows and a single day off without both being in the beginning of the scheduling horizon,
     * it should be penalized.
     */
    private void addWinObjFunc() {
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            for (Day day_start : problem.days) { // di
                for (int j = day_start.id; j < problem.days.length; j++) {
                    Day day_end = problem.days[j]; // dj
                    // Windows are maximal runs, so each active window's cost is the full penalty
                    // of one run.
                    safeAddTermToExpr(obj, getCostWw(nurse, day_start, day_end), ww[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                    safeAddTermToExpr(obj, getCostRw(nurse, day_start, day_end), rw[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                }
            }
        }
    }

    //SOFT CONSTRAINT 9
    /** Objective function penalization for:
     * minimum and maximum work windows, for an specific shift. */
    private void addWinShiftObjFunc() {
        //Soft cost 9
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            for (Shift shift : problem.shifts) {
                for (Day day_start : problem.days) {
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j];
                        safeAddTermToExpr(obj, getCostWss(nurse, shift, day_start, day_end), wws[nurse.id][shift.id][day_start.id][day_end.id][problem.idxWeek]);
                    }
                }
            }
        }
    }

    //SOFT CONSTRAINT 1
    //TODO check SHIFT ON REQUEST
    /** Penalization for not allocating the nurse to a preferable off shift. */
    private void addShiftOffRequest() {
        // TODO - SHIFT ON REQUEST SHOULD BE SET TO -10 * DI
        MPObjective obj = model.getObjective();
        for (Nurse nurse : problem.nurses) {
            for (Nurse.DayShift shiftRequest : nurse.shiftOffRequests) {
                for (Skill skill : nurse.skills) {
                    // Each requested-off shift costs 10, whatever skill it is worked with.
                    safeAddTermToExpr(obj, 10, x[nurse.id][shiftRequest.day.id][shiftRequest.shift.id][skill.id]);
                }
            }
        }
    }

    //HARD CONSTRAINT 1
    /** For each nurse and day, it has only one allocation. */
    private void addOneShiftPerDayConstr() {
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) {
                MPLinExpr expr = new MPLinExpr();
                for (Skill skill : nurse.skills) {
                    for (Shift shift : problem.shifts) {
                        safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
                    }
                }
                // <= 1 rather than = 1 because days off are allowed; the window links rely on this
                // sum being 0 or 1.
                model.addLe(expr, 1.0, String.format("nurseOneShiftPerDay(%s,%s)", nurse.name, day.id));
                contOneShiftPerDay ++;
            }
        }
    }

    //HARD CONSTRAINT 2
    /** For each nurse in each day, the shift type is compatible with the next shift type,
     * i.e., for the sequence of day i and day i+1 is valid. */
    private void addShiftTypeSuccession() {
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) {
                // The last day has no successor here; the link to the previous week comes from
                // omitting day-0 variables.
                if (day.id != problem.days.length-1) {
                    for (Shift s1 : problem.shifts) {
                        for (Shift s2 : s1.getInvalidSeqShifts()) {
                            MPLinExpr expr = new MPLinExpr();
                            for (Skill skill : nurse.skills) {
                                safeAddTermToExpr(expr, 1.0, x[nurse.id][day.id][s1.id][skill.id]);
                                safeAddTermToExpr(expr, 1.0, x[nurse.id][day.id+1][s2.id][skill.id]);
                            }
                            // Summing over skills is valid because only one allocation per day is
                            // allowed, so the left side counts s1 followed by s2.
                            model.addLe(expr, 1.0, String.format("shiftTypeSuccessions(%s,%s,%s,%s)",
                                                        nurse.name, day.id , s1.name, s2.name));
                            contShiftTypeSuccession++;
                        }
                    }
                }
            }
        }
    }

    //TODO CHECK ISSUE ABOUT THIS SAME ALLOCATION
    /** For three weeks, if the nurse works on one day and shift of one specific skill, this allocation is
     * kept in the next three weeks. Should be implemented just if problem.futureWeeks < 2.
     * The SAME possible allocation solutions should be penalized in the Objective function. */
    //TODO ISSUE METAHEURISTIC: THE INITIAL SOLUTION IS RIGIDLY BEING FORCED TO FOLLOW THE SAME STRUCTURE COMMING FROM THE INITIAL SOLUTION REFERENCE.
    private void addSameAllocX() {
        // Ties day d of each week to day d + 7 for every shift and skill, so the schedule repeats
        // weekly. Day indices up to 7 * (futureWeeks + 1) - 1 must exist.
        for(int w=0;w<problem.futureWeeks;w++) {
            for(Nurse nurse : problem.nurses) {
                for(int d=0; d<7; d++) {
                    int day1=d+w*7; int day2=day1+7;
                    for(Shift shift : problem.shifts) {
                        for(Skill skill : nurse.skills) {
                            // Skipped where the day-0 variable was never created. Otherwise the
                            // empty left side would force the allocation a week later to 0.
                            if(nurse.nConsecutiveAllocations>0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && d==0) {
                                //incompatible last shift and first shift
                            } else {
                                MPLinExpr expr1 = new MPLinExpr();
                                safeAddTermToExpr(expr1, 1,  x[nurse.id][day1][shift.id][skill.id]);
                                MPLinExpr expr2 = new MPLinExpr();
                                safeAddTermToExpr(expr2, 1,  x[nurse.id][day2][shift.id][skill.id]);
                                model.addEq(expr1, expr2, String.format("sameAllocation(%s,%s,%s,%s,%s)",nurse.name,day1,day2,shift.name,skill.name));
                            }
                        }
                    }
                }
            }
        }
    }

    /** If the nurse is assigned on day d and day d+7, he/she could work in any shift type but in both days. */
    private void addSameNurseDaySkillAllocX() {
        for(int w=0;w<problem.futureWeeks;w++) {
            for(Nurse nurse : problem.nurses) {
                for(int d=0; d<7; d++) {
                    int day1=d+w*7; int day2=day1+7;
                    MPLinExpr expr1 = new MPLinExpr();
                    for(Shift shift : problem.shifts) {
                        for(Skill skill : nurse.skills) {
                            if(nurse.nConsecutiveAllocations>0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && d==0) {
                                //incompatible last shift and first shift
                            } else {
                                safeAddTermToExpr(expr1, 1, x[nurse.id][day1][shift.id][skill.id]);
                            }
                        }
                    }

                    MPLinExpr expr2 = new MPLinExpr();
                    for(Shift shift : problem.shifts) {
                        for(Skill skill : nurse.skills) {
                            if(nurse.nConsecutiveAllocations>0 && problem.invalidSeqShifts[nurse.lastShiftType.id][shift.id] && d==0) {
                                //incompatible last shift and first shift
                            } else {
                                safeAddTermToExpr(expr2, 1, x[nurse.id][day2][shift.id][skill.id]);
                            }
                        }
                    }
                    model.addEq(expr1,expr2,String.format("sameAllocation(%s,%s,%s)",
                                nurse.name,day1,day2));
                }
            }
        }
    }

    //HARD CONSTRAINT 4.1
    /** Connects the horizontal auxiliary variable ww (of same nurse) to the allocation x.
     * If there is an allocation in some day and/or shift, therefore there is a work window define in this day. */
    private void addLinkWwX() {
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) { // dk
                MPLinExpr expr1 = new MPLinExpr();
                for (Skill skill : nurse.skills) {
                    for (Shift shift : problem.shifts) {
                        safeAddTermToExpr(expr1, 1, x[nurse.id][day.id][shift.id][skill.id]);
                    }
                }

                MPLinExpr expr2 = new MPLinExpr();
                for (Day day_start : problem.days) { // di
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j]; // dj
                        if(day_start.id <= day.id && day_end.id >= day.id) {
                            safeAddTermToExpr(expr2, 1, ww[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                        }
                    }
                }
                // One shift per day makes the left side 0 or 1, so exactly one work window covers
                // each worked day and none covers a day off.
                model.addEq(expr1, expr2, String.format("linkWwX(%s,%s)", nurse.name, day.id));
                contLinkWwX++;
            }
        }
    }

    //HARD CONSTRAINT 4.1
    /** Connects the horizontal auxiliary variable rw (of same nurse) to the allocation x.
     * If there is no allocation in some day, then there is a rest window defined in that day. */
    private void addLinkRwX() {
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) { // dk
                MPLinExpr expr1 = new MPLinExpr();
                for (Skill skill : nurse.skills) {
                    for (Shift shift : problem.shifts) {
                        safeAddTermToExpr(expr1, 1, x[nurse.id][day.id][shift.id][skill.id]);
                    }
                }

                for (Day day_start : problem.days) { // di
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j]; // dj
                        if(day_start.id <= day.id && day_end.id >= day.id) {
                            safeAddTermToExpr(expr1, 1, rw[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                        }
                    }
                }
                // Allocations plus covering rest windows equal 1, so each day off lies in exactly
                // one rest window and a worked day in none.
                model.addEq(expr1, 1, String.format("linkRwX(%s,%s)", nurse.name, day.id));
                contLinkRwX++;
            }
        }
    }

    //HARD CONSTRAINT 7
    /** The sum of work windows for an specific shift should be equal to the fact that some day and
     * shift has been assigned to that nurse. */
    private void addSelWindowShift() {
        for (Nurse nurse : problem.nurses) {
            for (Shift shift : problem.shifts) {
                for (Day day_start : problem.days) {
                    MPLinExpr expr1 = new MPLinExpr();
                    for (Skill skill : nurse.skills) {
                        safeAddTermToExpr(expr1, 1, x[nurse.id][day_start.id][shift.id][skill.id]);
                    }
                    for(int i=0; i<=day_start.id; i++) {
                        Day day_end_hist=problem.days[i];
                        for (int j = day_start.id; j < problem.days.length; j++) {
                            Day day_end = problem.days[j]; // dj
                            // Here i is the window start and day_start is the day being covered.
                            // The sum runs over every window of this shift with start <= day <=
                            // end, so the shift is worked that day exactly when one such window is
                            // active.
                            safeAddTermToExpr(expr1, -1, wws[nurse.id][shift.id][day_end_hist.id][day_end.id][problem.idxWeek]);
                        }
                    }
                    model.addEq(expr1, 0, String.format("selWindowShift(%s,%s,%s)", nurse.name, shift.name, day_start.id));
                    contSelWindowShift++;
                }
            }
        }
    }

    //HARD CONSTRAINT 9
    /** The rest windows, and the sum of the shift windows cover the entire scheduling horizon.
     * There should be exactly one active window per day. */
    private void addCoverDayRestShift() {
        for (Nurse nurse : problem.nurses) {
            for (Day day_select : problem.days) {
                MPLinExpr expr1 = new MPLinExpr();
                for(int i=0; i<=day_select.id; i++) {
                    Day day_start=problem.days[i];
                    for (int j = day_select.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j]; // dj
                        safeAddTermToExpr(expr1, 1, rw[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                        for(Shift shift : problem.shifts) {
                            safeAddTermToExpr(expr1, 1, wws[nurse.id][shift.id][day_start.id][day_end.id][problem.idxWeek]);
                        }
                    }
                }
                // Rest windows plus shift windows covering the day equal 1, so each worked day
                // also lies in exactly one shift window and a day off in none.
                model.addEq(expr1, 1, String.format("coverDayRestShift(%s,%s)", nurse.name, day_select.id));
                contCoverDayRestShift++;
            }
        }
    }

    //HARD CONSTRAINT 10
    /** A shift can be assigned to a single time window.  */
    private void addOnlyOneWwsShiftDay() {
        for (Nurse nurse : problem.nurses) {
            for (Day day_select : problem.days) {
                MPLinExpr expr1 = new MPLinExpr();
                for(Shift shift : problem.shifts) {
                    for(int i=0; i<=day_select.id; i++) {
                        Day day_start=problem.days[i];
                        for (int j = day_select.id; j < problem.days.length; j++) {
                            Day day_end = problem.days[j]; // dj
                            safeAddTermToExpr(expr1, 1, wws[nurse.id][shift.id][day_start.id][day_end.id][problem.idxWeek]);
                        }
                    }
                }
                // At most one shift window of any type covers a day. Together with
                // addCoverDayRestShift this keeps shift windows from overlapping.
                model.addLe(expr1, 1, String.format("onlyOneWindowShiftDay(%s,%s)", nurse.name, day_select.id));
                contOnlyOneWwsShiftDay++;
            }
        }
    }

    /** Forbids that a shift window ending on day d is followed by a window of the same shift starting on day d+1. */
    private void addForbidSplitWws() {
        for (Nurse nurse : problem.nurses) {
            for (Shift shift : problem.shifts) {
                for (int d = 0; d < problem.days.length - 1; d++) {
                    Day day = problem.days[d];
                    MPLinExpr expr = new MPLinExpr();
                    for (int dp = 0; dp <= d; dp++) {
                        Day dayPrev = problem.days[dp];
                        safeAddTermToExpr(expr, 1, wws[nurse.id][shift.id][dayPrev.id][day.id][problem.idxWeek]);
                    }
                    for (int dn = d + 1; dn < problem.days.length; dn++) {
                        Day dayNext = problem.days[dn];
                        safeAddTermToExpr(expr, 1, wws[nurse.id][shift.id][day.id + 1][dayNext.id][problem.idxWeek]);
                    }
                    // Windows of the same shift may not touch, so a run of one shift type is a
                    // single window and getCostWss sees its full length.
                    model.addLe(expr, 1, String.format("forbidSplitWindowShift(%s,%s,%s)", nurse.name, shift.name, day.id));
                    contForbidSplitWws++;
                }
            }
        }
    }

    //HARD CONSTRAINT 5
    /** Each day is covered by exactly one work or rest window.*/
    //TODO Evaluate if this constraint is needed.
    private void addSelWindowDay() {
        for (Nurse nurse : problem.nurses) {
            for (Day day : problem.days) {
                MPLinExpr expr1 = new MPLinExpr();
                for (Day day_start : problem.days) { // di
                    for (int j = day_start.id; j < problem.days.length; j++) {
                        Day day_end = problem.days[j]; // dj
                        if(day_start.id <= day.id && day_end.id >= day.id) {
                            safeAddTermToExpr(expr1, 1, ww[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                            safeAddTermToExpr(expr1, 1, rw[nurse.id][day_start.id][day_end.id][problem.idxWeek]);
                        }
                    }
                }
                // Each day lies in exactly one window, work or rest, so the windows partition the
                // horizon for every nurse.
                model.addEq(expr1, 1, String.format("selWindowDay(%s,%s)", nurse.name, day.id));
                contSelWindowDay++;
            }
        }
    }

    /** A work window ending on day d and another one starting on day d+1 cannot both be active. */
    private void addNonConsecWw() {
      for (Nurse nurse : problem.nurses) {
          for (int d=0;d<problem.days.length-1;d++) { // loop to iterate over first decision vars dimension - column
              Day day = problem.days[d];
              MPLinExpr expr1 = new MPLinExpr();
              for (int di=0; di<=d; di++) { // line (rows, triangule view)
                  safeAddTermToExpr(expr1, 1, ww[nurse.id][di][d][problem.idxWeek]);
              }
              for (int dj=d+1;dj<problem.days.length;dj++) { // row
                  safeAddTermToExpr(expr1, 1, ww[nurse.id][d+1][dj][problem.idxWeek]);
              }
              // With the partition above, this forces each work window to be a maximal run.
              // Example: days 2-5 worked must be ww(2,5), not ww(2,3) plus ww(4,5). That way the
              // length penalty in getCostWw is charged once for the whole run.
              model.addLe(expr1, 1, String.format("nonConsecWW(%s,%s)", nurse.name, day.id));
              contNonConsecWw++;
          }
        }
    }

    /** A rest window ending on day d and another one starting on day d+1 cannot both be active. */
    private void addNonConsecRw() {
      for(Nurse nurse : problem.nurses) {
          for (int d=0;d<problem.days.length-1;d++) { // loop to iterate over first decision vars dimension
              Day day = problem.days[d];
              MPLinExpr expr1 = new MPLinExpr();
              for (int di=0;di<=d;di++) { // line (rows, triangule view)
                  safeAddTermToExpr(expr1, 1, rw[nurse.id][di][d][problem.idxWeek]);
              }
              for (int dj=d+1;dj<problem.days.length;dj++) { // row
                  safeAddTermToExpr(expr1, 1, rw[nurse.id][d+1][dj][problem.idxWeek]);
              }
              // The same maximality rule for rest windows, which the length penalties in getCostRw
              // depend on.
              model.addLe(expr1, 1, String.format("nonConsecRW(%s,%s)", nurse.name, day.id));
              contNonConsecRw++;
          }
      }
    }

    /** A work window ending on day d1 and a rest window starting on day d1+2 cannot both be active. */
    private void addJoinWwRw() {
        for(Nurse nurse : problem.nurses) {
            for (int d1=0;d1<problem.days.length;d1++) { // loop to iterate over first decision vars dimension
                Day day1 = problem.days[d1];
                for(int d2=d1; d2<problem.days.length; d2++) {
                    if(d2-d1 == 2) {
                        Day day2 = problem.days[d2];
                        MPLinExpr expr1 = new MPLinExpr();
                        for (int di=0;di<=d1;di++) { // line (rows, triangule view)
                            safeAddTermToExpr(expr1, 1, ww[nurse.id][di][d1][problem.idxWeek]);
                        }
                        for (int de=d2;de<problem.days.length;de++) { // row
                            safeAddTermToExpr(expr1, 1, rw[nurse.id][d2][de][problem.idxWeek]);
                        }
                        model.addLe(expr1, 1, String.format("joinWinWwRw(%s,%s,%s)", nurse.name, day1.id, day2.id));
                        contJoinWwRw++;
                    }
                }
            }
        }
    }

    /** A rest window ending on day d1 and a work window starting on day d1+2 cannot both be active. */
    private void addJoinRwWw() {
        for(Nurse nurse : problem.nurses) {
            for (int d1=0;d1<problem.days.length;d1++) { // loop to iterate over first decision vars dimension
                Day day1 = problem.days[d1];
                for(int d2=d1; d2<problem.days.length; d2++) {
                    if(d2-d1 == 2) {
                        Day day2 = problem.days[d2];
                        MPLinExpr expr1 = new MPLinExpr();
                        for (int di=0;di<=d1;di++) { // column (rows, triangule view)
                            safeAddTermToExpr(expr1, 1, rw[nurse.id][di][d1][problem.idxWeek]);
                        }
                        for (int de=d2;de<problem.days.length;de++) { // collumn
                            safeAddTermToExpr(expr1, 1, ww[nurse.id][d2][de][problem.idxWeek]);
                        }
                        model.addLe(expr1, 1, String.format("joinWinRwWw(%s,%s,%s)", nurse.name, day1.id, day2.id));
                        contJoinRwWw++;
                    }
                }
            }
        }
    }

    //HARD CONSTRAINT 11
    /** If the nurse works on day d, he/she also works on weekend w. */
    private void addWorksOnWeekend() {
        int idxWeek=problem.idxWeek;
        for(int i=0;i<problem.nWeekends;i++) {
            if(problem.nWeekends>1) {
                idxWeek=i;
            }
            for(Nurse nurse : problem.nurses) {
                // Days i*7+5 and i*7+6 are taken as the weekend of the i-th week. The horizon must
                // therefore start on the first weekday and hold at least 7 * nWeekends days.
                // Example: i = 1 gives days 12 and 13.
                for(int d = i*7 + 5; d <= i*7 + 6; d++) {
                    Day day = problem.days[d];

                    MPLinExpr expr1 = new MPLinExpr();
                    MPLinExpr expr2 = new MPLinExpr();
                    safeAddTermToExpr(expr1, 1,  y[nurse.id][idxWeek]);
                    for (Shift shift : problem.shifts) {
                        for (Skill skill : nurse.skills) {
                            safeAddTermToExpr(expr2, 1,  x[nurse.id][day.id][shift.id][skill.id]);
                        }
                    }

                    // y must be at least the allocation on each weekend day, so working either day
                    // forces y to 1.
                    model.addGe(expr1, expr2, String.format("worksOnWeekend(%s,%s,%s)",nurse.name, idxWeek, day.id));
                    contWorksOnWeekend++;
                }
            }
        }
    }

    //SOFT CONSTRAINT 4.1
    /** If the nurse has assigned working weekends greater than the maximum, this constraint makes the violation variables
     * be greater than minimum zero. */
    private void addMaxWeNurse() {
        int idxWeek=problem.idxWeek;
        for (Nurse nurse : problem.nurses) {
            MPLinExpr expr = new MPLinExpr();
            int nurseWeHist = nurse.nWorkingWeekends;
            for (int i = 0; i < problem.nWeekends; i++) {
                if (problem.nWeekends > 1) {
                    idxWeek = i;
                }
                safeAddTermToExpr(expr, 1, y[nurse.id][idxWeek]);
            }
            safeAddTermToExpr(expr, -1, vnWeMax[nurse.id][problem.idxWeek]);
            // In later weeks, a history already above the maximum is capped at the maximum, making
            // the right side 0. Weekends already over the limit are then not charged again; only
            // new ones are.
            if(nurse.nWorkingWeekends > nurse.contract.maxNumWorkingWeekends && problem.idxWeek > 0) {
                nurseWeHist = nurse.contract.maxNumWorkingWeekends;
            }

            // Example: maximum 2, history 3. In week 0 the right side is -1, so vnWeMax is at
            // least 1 even with no weekend worked. In later weeks, each weekend worked adds 1.
            model.addLe(expr, nurse.contract.maxNumWorkingWeekends -nurseWeHist, String.format("maxWeekends(%s)", nurse.name));
            contMaxWeNurse++;
        }
    }

    //HARD CONSTRAINT 11
    /** If the nurse works on weekend w, he/she works on at least one of its days. */
    private void addDoNotWorksOnWeekend() {
        for(Nurse nurse : problem.nurses) {
            for(int i = 0; i<problem.nWeekends; i++) {
                MPLinExpr expr1 = new MPLinExpr();
                MPLinExpr expr2 = new MPLinExpr();
                safeAddTermToExpr(expr1, 1,  y[nurse.id][problem.nWeekends > 1 ? i : problem.idxWeek]);
                for (Shift shift : problem.shifts) {
                    for (Skill skill : nurse.skills) {
                        for(int d = i*7 + 5; d <= i*7 + 6; d++) {
                            Day day = problem.days[d];
                            safeAddTermToExpr(expr2, 1,  x[nurse.id][day.id][shift.id][skill.id]);
                        }
                    }
                }

                // y is at most the allocations over both weekend days, so y is 0 when neither is
                // worked. Together with addWorksOnWeekend, y is 1 exactly when some weekend day is
                // worked.
                model.addLe(expr1, expr2, String.format("doNotWorksWeekend(%s,%s)",nurse.name, i));
                contDoNotWorksOnWeekend++;
            }

        }
    }

    //SOFT CONSTRAINT 4.2
    /** If the nurse has assigned allocations greater than the maximum, this constraint makes the violation variables
     * be greater than minimum zero. */
    private void addMaxAllocNurse() {
        MPVar[] vnaMax = new MPVar[problem.nurses.length];
        for (Nurse nurse : problem.nurses) {
            vnaMax[nurse.id] = model.addIntVar(0, problem.days.length + nurse.nAssignments, 20, String.format("vnaMax(%s)", nurse.name));
        }

        for(Nurse nurse : problem.nurses) {
            MPLinExpr expr = new MPLinExpr();
            for(Shift shift : problem.shifts) {
                for (Skill skill : nurse.skills) {
                    for(Day day : problem.days) {
                        safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
                    }
                }
            }

            int nurseNaMaxHist = nurse.nAssignments;
            // Same history cap as in addMaxWeNurse. Example: maximum 16, history 18, week 2: the
            // right side is 0, so every assignment this week adds 1 to the violation.
            if(nurse.nAssignments > nurse.contract.maxNumAssignments && problem.idxWeek > 0) {
                nurseNaMaxHist = nurse.contract.maxNumAssignments;
            }
            safeAddTermToExpr(expr, -1, vnaMax[nurse.id]);
            model.addLe(expr, nurse.contract.maxNumAssignments -nurseNaMaxHist , String.format("maxAllocations(%s)", nurse.name));
            contMaxAllocNurse++;
        }
    }

    //SOFT CONSTRAINT 5
    /** If the nurse has assigned allocations less than the minimum, this constraint makes the violation variables
     * be greater than minimum zero. */
    private void addMinAllocNurse() {
        MPVar[] vnaMin = new MPVar[problem.nurses.length];
        for (Nurse nurse : problem.nurses) {
            vnaMin[nurse.id] = model.addIntVar(0, problem.days.length + nurse.nConsecutiveDaysOff, 20, String.format("vnaMin(%s)", nurse.name));
        }

        for(Nurse nurse : problem.nurses) {
            MPLinExpr expr = new MPLinExpr();
            for(Shift shift : problem.shifts) {
                for (Skill skill : nurse.skills) {
                    for(Day day : problem.days) {
                        safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
                    }
                }
            }
            safeAddTermToExpr(expr, 1, vnaMin[nurse.id]);
            // The shortfall is measured against what remains of the minimum after history.
            // Example: minimum 10 with 6 already assigned means 4 are needed, and 2 assignments
            // leave vnaMin at least 2.
            model.addGe(expr, nurse.contract.minNumAssignments - nurse.nAssignments, String.format("minAllocations(%s)", nurse.name));
            contMinAllocNurse++;
        }
    }

    private void addDebugInitialSol() {
        if(initialSolution != null) {
            for(int i=0;i<problem.nurses.length;i++) {
                Nurse nurse = problem.nurses[i];
                for(int j=0;j<problem.days.length;j++) {
                    Day day = problem.days[j];
                    if(initialSolution.getAllocation(nurse, day) != null) {
                        if(nurse.nConsecutiveAllocations>0 && problem.invalidSeqShifts[nurse.lastShiftType.id][initialSolution.getAllocation(nurse, day).getShift().id] && day.id==0) {
                            //incompatible last shift and first shift
                        } else {
                            for(Shift shift : problem.shifts) {
                                for (Skill skill : nurse.skills) {
                                    if(initialSolution.getAllocation(nurse, day).getShift().id == shift.id
                                            && initialSolution.getAllocation(nurse,day).getSkill().id == skill.id) {
                                        {
                                            MPLinExpr expr = new MPLinExpr();
                                            safeAddTermToExpr(expr, 1, x[nurse.id][day.id][initialSolution.getAllocation(nurse,day).getShift().id][initialSolution.getAllocation(nurse,day).getSkill().id]);
                                            model.addEq(expr, 1.0, String.format("fixedX(%s,%s,%s,%s)", nurse.name, day.name, initialSolution.getAllocation(nurse,day).getShift().name, initialSolution.getAllocation(nurse,day).getSkill().name));
                                        }
                                    } else {
                                        {
                                            MPLinExpr expr = new MPLinExpr();
                                            safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
                                            model.addEq(expr, 0.0, String.format("fixedX(%s,%s,%s,%s)", nurse.name, day.name, shift.name, skill.name));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for(Shift shift : problem.shifts) {
                            for (Skill skill : nurse.skills) {
                                {
                                    MPLinExpr expr = new MPLinExpr();
                                    safeAddTermToExpr(expr, 1, x[nurse.id][day.id][shift.id][skill.id]);
                                    model.addEq(expr, 0.0, String.format("fixedX(%s,%s,%s,%s)", nurse.name, day.name, shift.name, skill.name));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /** Return the total cost for the work window.
     * Considering the beginning of the week, the last block of assigned shifts can be accounted for. */
    private int getCostWw(final Nurse nurse, final Day day_start, final Day day_end) {
        int costWw=0;
        int quantWePen=0;
        // A work window starting on day 0 ends the rest block carried over from the previous week,
        // so a too-short historic rest block is charged here. Example: minimum 2 days off with 1
        // in history costs 30.
        if (day_start.id == 0) {
            // Only considers the violation if the history value is not zero since nConsecutiveDaysOff can be equal to zero in the initial solution
            if (nurse.nConsecutiveDaysOff < nurse.contract.minConsecutiveDaysOff && nurse.nConsecutiveDaysOff > 0) {
                costWw += (nurse.contract.minConsecutiveDaysOff - nurse.nConsecutiveDaysOff) * 30;
            }
        }

        int sizeWin;
        if (day_start.id == 0) {
            // A window from day 0 continues the historic working block. Example: maximum 5,
            // history 3, window days 0-3 gives length 7 and cost (7-5)*30 = 60.
            sizeWin = day_end.id - day_start.id + 1 + nurse.nConsecutiveWorkingDays;
        } else {
            sizeWin = day_end.id - day_start.id + 1;
        }

        if(sizeWin - nurse.contract.maxConsecutiveWorkingDays > 0) {
            costWw += (sizeWin - nurse.contract.maxConsecutiveWorkingDays)*30;
        }

        if(nurse.contract.minConsecutiveWorkingDays - sizeWin > 0
                && day_end.id != problem.days.length-1) {
            costWw += (nurse.contract.minConsecutiveWorkingDays - sizeWin)*30;
        }

        if(nurse.contract.nCompleteWeekends == 1) {
            int firstDayWeID = -1;
            for (int i = day_start.id; i <= day_end.id; i++) {
                Day day = problem.days[i];
                if (day.isWeekend) {
                    firstDayWeID=day.id;
                    break;
                }
            }
            if (firstDayWeID != -1) {
                Day firstDayWe = problem.days[firstDayWeID];
                // If the first weekend day in the window is Sunday, Sunday is worked without the
                // Saturday before it. A window ending on Saturday leaves Sunday free. Each such
                // half weekend costs 30, and the check depends on the day names "Sat" and "Sun".
                if (firstDayWe.name.equals("Sun")) {
                    quantWePen++;
                }
                if (day_end.name.equals("Sat")) {
                    quantWePen++;
                }
                costWw += quantWePen * 30;
            }
        }
        return costWw;
    }

    /** Return the total cost for the rest window.
     * Considering the beginning of the week, the last block of rest shifts can be accounted for. */
    private int getCostRw(final Nurse nurse, final Day day_start, final Day day_end) {
        int costRW=0;

        if(day_start.id == 0) {
            // Only considers the violation if the history value is not zero since nConsecutiveWorkingDays can be equal to zero in the initial solution
            if(nurse.nConsecutiveWorkingDays < nurse.contract.minConsecutiveWorkingDays && nurse.nConsecutiveWorkingDays > 0) {
                costRW += (nurse.contract.minConsecutiveWorkingDays - nurse.nConsecutiveWorkingDays)*30;
            }
            // Only considers the violation if the nConsecutiveAllocations is greater than zero since the minimum number of consecutive allocations can be equal to zero for the first shift
            if(nurse.nConsecutiveAllocations > 0 && nurse.nConsecutiveAllocations < nurse.lastShiftType.minNumConsecutiveAssignments) {
                costRW += (nurse.lastShiftType.minNumConsecutiveAssignments - nurse.nConsecutiveAllocations)*15;
            }
        }

        int sizeWin;
        if(day_start.id == 0) {
            // Historic days off lengthen the first rest window. Example: maximum 3, history 2,
            // window days 0-1 gives length 4 and cost 30.
            sizeWin = day_end.id - day_start.id + 1 + nurse.nConsecutiveDaysOff;
        } else {
            sizeWin = day_end.id - day_start.id + 1;
        }

        if (sizeWin - nurse.contract.maxConsecutiveDaysOff > 0) {
            costRW += (sizeWin - nurse.contract.maxConsecutiveDaysOff)*30;
        }

        if(nurse.contract.minConsecutiveDaysOff - sizeWin > 0
                && day_end.id != problem.days.length-1) {
            costRW += (nurse.contract.minConsecutiveDaysOff - sizeWin)*30;
        }

        return costRW;
    }

    /** Return the total cost for the window assigning a shift type.
     * Considering the beginning of the week, the last block of assigned shifts can be accounted for. */
    private int getCostWss(final Nurse nurse, final Shift shift, final Day day_start, final Day day_end) {
        int costWws=0;
        int sizeWin;
        // Only a day-0 window of the shift last worked continues the historic block. Example:
        // maximum 4, history 3, window days 0-2 gives length 6 and cost (6-4)*15 = 30.
        if(day_start.id == 0 && nurse.lastShiftType == shift) {
            sizeWin = day_end.id - day_start.id + 1 + nurse.nConsecutiveAllocations;
        } else {
            sizeWin = day_end.id - day_start.id + 1;
        }
        // A day-0 window of a different shift ends the historic block early; the check on
        // nConsecutiveAllocations guards the read of lastShiftType.
        if(nurse.nConsecutiveAllocations > 0
                && day_start.id == 0
                && nurse.lastShiftType != shift
                && nurse.lastShiftType.minNumConsecutiveAssignments - nurse.nConsecutiveAllocations > 0) {
            costWws += (nurse.lastShiftType.minNumConsecutiveAssignments - nurse.nConsecutiveAllocations)*15;
        }
        if(sizeWin - shift.maxNumConsecutiveAssignments > 0) {
            costWws += (sizeWin - shift.maxNumConsecutiveAssignments)*15;
        }
        if(shift.minNumConsecutiveAssignments - sizeWin > 0
                && day_end.id != problem.days.length-1) {
            // Same last-day exemption, with shift weight 15.
            costWws += (shift.minNumConsecutiveAssignments - sizeWin)*15;
        }
        return costWws;
    }

    private void writeSolutionVars() {
        try {
            double[] modelSolution = model.getSolver().getSolution();

            // Week 0 truncates the file and later weeks append, so one file collects every week;
            // the column header is written only in week 0.
            final boolean sameFile = problem.idxWeek != 0;

            OutputStream os = new FileOutputStream(Main.solOutPut+Main.nameInstanceComplete+"/variables.var", sameFile);

            String strLine;
            strLine = String.format("%-50s %-30s\n", "X", contX);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "Y", contY);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "WW", contWw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "RW", contRw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "WWS", contWws);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "CoverConstr", contCoverConstr);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "OneShiftPerDay", contOneShiftPerDay);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "ShiftTypeSuccession", contShiftTypeSuccession);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "MaxWeNurse", contMaxWeNurse);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "LinkWwX", contLinkWwX);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "LinkRwX", contLinkRwX);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "SelWindowDay", contSelWindowDay);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "NonConsecWw", contNonConsecWw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "NonConsecRw", contNonConsecRw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "JoinWwRw", contJoinWwRw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "JoinRwWw", contJoinRwWw);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "SelWindowShift", contSelWindowShift);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "ForbidSplitWws", contForbidSplitWws);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "CoverDayRestShift", contCoverDayRestShift);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "OnlyOneWwsShiftDay", contOnlyOneWwsShiftDay);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "WorksOnWeekend", contWorksOnWeekend);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "DoNotWorksOnWeekend", contDoNotWorksOnWeekend);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n", "MaxAllocNurse", contMaxAllocNurse);
            os.write(strLine.getBytes());
            strLine = String.format("%-50s %-30s\n\n\n", "MinAllocNurse", contMinAllocNurse);
            os.write(strLine.getBytes());

            if (!sameFile) {
                strLine = String.format("%-50s %20s %20s\n", "name", "value", "foCost");
                os.write(strLine.getBytes());
            }

            MPObjective obj = model.getObjective();
            for(Map.Entry<MPVar,Double> entry : obj.coeffs()) {
                MPVar var = entry.getKey();
                double coeff = entry.getValue();
                // Lists only objective terms with a nonzero value, each with value times
                // coefficient.
                if(modelSolution[var.getIndex()] > Constants.EPS) { // not rounding errors
                    strLine = String.format("%-50s %20f %20f\n", var.getName(),
                            modelSolution[var.getIndex()], coeff*modelSolution[var.getIndex()]);
                    os.write(strLine.getBytes());
                }
            }
            os.close();
        } catch (IOException e) {System.out.print("Exception");}
    }

    //AUXILIARY METHODS

    private void safeAddTermToExpr(MPLinExpr expr, double coeff, MPVar var) {
        // Null entries are expected here. x has no variable for skills the nurse lacks or for a
        // day-0 shift that cannot follow the nurse's last shift, and window arrays only fill start
        // <= end. Skipping nulls keeps the sum loops short, but a missing variable silently drops
        // out of a constraint instead of failing.
        if(var != null) {
            expr.addTerm(coeff, var);
        }
    }
}
