package inrc2.algorithm.heuristics;

import inrc2.algorithm.neighborhood.ChangeAllocationOneDay;
import inrc2.algorithm.neighborhood.ChangeAllocationWorkWin;
import inrc2.algorithm.neighborhood.InvertAllocationWorkWin;
import inrc2.algorithm.neighborhood.Move;
import inrc2.algorithm.neighborhood.SwapAllocationTwoDays;
import inrc2.model.problem.Problem;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.model.solution.SolutionPricingNurseComparator;
import inrc2.util.Constants;

import java.util.Random;
import java.util.TreeSet;

/**
 * A variation of the list-based Late Acceptance Hill-Climbing algorithm for optimization problems.
 */
public class LAHC extends Heuristic {

    /**
     * Circular history of costs, one entry per iteration, covering the last list.length
     * iterations.
     */
    private double[] list;
    private final int maxiters;
    private final int eliteSetSize;
    private final long timeLimitMillis;
    private SolutionPricingNurse initialSolution;


    /**
     * @param problem        The problem instance
     * @param random         The random number generator
     * @param listSize       The size of the list to store the cost value
     * @param maxIteration   The maximum number of iterations without improvement.
     * @param eliteSetSize   The size of the elite set, The elite set is the best n solutions found
     * @param timeLimitMillis The time limit in milliseconds.
     */
    public LAHC(Problem problem, Random random, int listSize, int maxIteration, int eliteSetSize, long timeLimitMillis) {
        super(problem, random, "LAHC");
        this.list = new double[listSize];
        this.maxiters = maxIteration;
        this.eliteSetSize = eliteSetSize;
        this.timeLimitMillis = timeLimitMillis;
    }

    /**
     * Runs the list-based LAHC algorithm to find the best solutions.
     *
     * @return A set of the best solutions found.
     */
    @Override
    public TreeSet<SolutionPricingNurse> runHeuristic() {
        long finalTimeMillis = System.currentTimeMillis() + this.timeLimitMillis;
        TreeSet<SolutionPricingNurse> eliteSet = new TreeSet<>(new SolutionPricingNurseComparator());
        assert this.initialSolution != null : "Initial solution is not informed";
        this.bestSolution = this.initialSolution;
        
        for (int i = 0; i < list.length; i++) { // Initialize the list with the initial solution cost
            list[i] = initialSolution.getReducedCostCalc();
        }

        SolutionPricingNurse solution = this.initialSolution.clone();
        long nIters = 0;
        int nItersWithoutImprovement = 0;
        int positionList = -1;
        // The post-increment compares before counting. The run stops at the time limit or after
        // maxiters straight iterations without a new best.
        while (System.currentTimeMillis() < finalTimeMillis && nItersWithoutImprovement++ < maxiters) {
            // listSize must be positive, or this modulo throws ArithmeticException. The first
            // iteration uses index 0.
            positionList = (positionList + 1) % list.length;


            Move move = selectMove();

            // doMove changes solution in place. Each call is followed by either accept or reject.
            double delta = move.doMove(solution);

            // Accepts an improving move, or one whose cost is not above the cost of listSize iterations ago
            if (delta <= -Constants.EPS || solution.getReducedCostCalc() <= list[positionList]) {
                move.accept();
                // This must run before bestSolution is updated below; otherwise the strict
                // comparison could never hold. When the set is full, the last entry under the
                // comparator is dropped first.
                if (solution.getReducedCostCalc() < -Constants.EPS && solution.getReducedCostCalc() < this.bestSolution.getReducedCostCalc()) {
                    // If the solution has negative reduced cost and is the best found so far, add it to the elite set
                    if (eliteSet.size() < eliteSetSize) {
                        eliteSet.add(solution.clone());
                    } else {
                        eliteSet.remove(eliteSet.last());
                        eliteSet.add(solution.clone());
                    }
                }

                if (solution.getReducedCostCalc() < this.bestSolution.getReducedCostCalc()) {
                    // If the current solution has a lower cost than the best solution found so far, update the best solution
                    nItersWithoutImprovement = 0;
                    this.bestSolution = solution.clone();
                }
            } else {
                move.reject();
            }

            // The slot is overwritten on both accepted and rejected iterations.
            list[positionList] = solution.getReducedCostCalc();
            nIters++;
        }

        // The returned set may be empty if no negative reduced cost was reached. bestSolution
        // still holds the best found.
        this.bestSolution.setReducedCostSolver(this.bestSolution.getReducedCostCalc());
        return eliteSet;
    }

    /**
     * Sets the initial solution for the LAHC algorithm.
     *
     * @param initialSolution The initial solution to set.
     */
    @Override
    public void setInitialSolution(SolutionPricingNurse initialSolution) {
        // The copy keeps later moves from altering the caller's solution.
        this.initialSolution = initialSolution.clone();
    }

    @Override
    public Heuristic clone() {

        // The new instance gets the same parameters and its own four moves. The cost history is
        // not carried over.
        Heuristic heuristic = new LAHC(problem, random, list.length, maxiters, eliteSetSize, timeLimitMillis);

        heuristic.addMove(new ChangeAllocationWorkWin(problem, random, 1));
        heuristic.addMove(new InvertAllocationWorkWin(problem, random, 1));
        heuristic.addMove(new SwapAllocationTwoDays(problem, random, 1));
        heuristic.addMove(new ChangeAllocationOneDay(problem, random, 1));
        return heuristic;
    }
}
