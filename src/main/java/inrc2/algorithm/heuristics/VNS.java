package inrc2.algorithm.heuristics;

import inrc2.algorithm.neighborhood.ChangeAllocationOneDay;
import inrc2.algorithm.neighborhood.ChangeAllocationWorkWin;
import inrc2.algorithm.neighborhood.InvertAllocationWorkWin;
import inrc2.algorithm.neighborhood.Move;
import inrc2.algorithm.neighborhood.SwapAllocationTwoDays;
import inrc2.model.problem.Problem;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.util.Random;
import java.util.TreeSet;

import javax.xml.bind.JAXBException;

/**
 * An implementation of the Variable Neighborhood Search algorithm for optimization problems.
 */
public class VNS extends Heuristic {

    private final int maxiters;
    private final int eliteSetSize;
    private final double shakePercentage;
    private Heuristic heuristic;
    private SolutionPricingNurse initialSolution;

    /**
     * Creates a new VNS instance.
     *
     * @param problem     The problem instance
     * @param random      The random number generator
     * @param heuristic   The heuristic to be used for local search
     * @param maxIteration The maximum number of iterations without improvement
     * @param eliteSetSize The size of the elite set
     * @param shakePercentage The share of the solution changed when shaking
     */
    public VNS(Problem problem, Random random, Heuristic heuristic, int maxIteration, int eliteSetSize, double shakePercentage) {
        super(problem, random, "VNS");
        this.maxiters = maxIteration;
        this.heuristic = heuristic;
        this.eliteSetSize = eliteSetSize;
        this.shakePercentage = shakePercentage;

        // Each move already held is passed through addMove, so the local-search heuristic receives
        // it too.
        for (Move move : getMoves()) {
            addMove(move);
        }


    }

    /**
     * Runs the VNS algorithm to find the best solution.
     *
     * @return A set of the best solutions found.
     * @throws JAXBException If the local search fails.
     */
    @Override
    public TreeSet<SolutionPricingNurse> runHeuristic() throws JAXBException {
        TreeSet<SolutionPricingNurse> eliteSet = new TreeSet<>();
        assert initialSolution != null : "Initial solution is not informed";
        SolutionPricingNurse vndSolution = this.initialSolution.clone();
        double costBestSolution = this.initialSolution.getReducedCostCalc();

        int nIterEnd = maxiters;
        // Each negative-cost local optimum cuts the budget by nStep. For example, maxiters 100 and
        // eliteSetSize 3 give nStep 34, and three such finds bring nIterEnd to -2, ending the
        // loop.
        int nStep = (int) Math.ceil(((double) maxiters / eliteSetSize));
        int nItersWithoutImprovement = 0;
        // The counter resets on each improvement, so the run stops only after nIterEnd straight
        // iterations without one.
        while (nItersWithoutImprovement++ < nIterEnd) {

            heuristic.setInitialSolution(vndSolution);
            // first() throws on an empty set, so the heuristic must always return at least one
            // solution, as VND does.
            vndSolution = heuristic.runHeuristic().first();

            assert vndSolution.isValid() : "Solution is not valid after VND";

            double costSolution = vndSolution.getReducedCostCalc();
            if (costSolution < -Constants.EPS) {
                if (eliteSet.size() < eliteSetSize) {
                    eliteSet.add(vndSolution.clone());
                } else if (costSolution < eliteSet.last().getReducedCostCalc() && !eliteSet.contains(vndSolution)) {
                    eliteSet.remove(eliteSet.last());
                    eliteSet.add(vndSolution.clone());
                }
                // The budget shrinks even when the solution was not added.
                nIterEnd -= nStep;
            }

            // This tracks the best cost seen, including non-negative ones, independently of the
            // elite set.
            if (vndSolution.getReducedCostCalc() < costBestSolution) {
                costBestSolution = vndSolution.getReducedCostCalc();
                nItersWithoutImprovement = 0;
            }
            nIters++;
            // The shake perturbs in place after recording. The elite set holds clones and is
            // unaffected.
            vndSolution.shake(shakePercentage, random);

        }

        return eliteSet;
    }

    @Override
    public void addMove(Move move) {
        super.addMove(move);

        // Both heuristics share the same Move instances.
        heuristic.addMove(move); // Add the move to the local search heuristic

    }

    @Override
    public void setInitialSolution(SolutionPricingNurse initialSolution) {
        this.initialSolution = initialSolution.clone();
    }

    @Override
    public Heuristic clone() {

        // The clone always uses a fresh VND for local search, whatever heuristic this instance
        // holds.
        Heuristic heuristic = new VNS(problem, random, new VND(problem, random), maxiters, eliteSetSize, shakePercentage);

        heuristic.addMove(new ChangeAllocationWorkWin(problem, random, 1));
        heuristic.addMove(new InvertAllocationWorkWin(problem, random, 1));
        heuristic.addMove(new SwapAllocationTwoDays(problem, random, 1));
        heuristic.addMove(new ChangeAllocationOneDay(problem, random, 1));
        return heuristic;
    }
}
