package inrc2.algorithm.heuristics;

import inrc2.algorithm.neighborhood.Move;
import inrc2.model.problem.Problem;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.util.Random;
import java.util.TreeSet;

import javax.xml.bind.JAXBException;

/**
 * An implementation of the Variable Neighborhood Descent algorithm for optimization problems.
 */
public class VND extends Heuristic {

    private SolutionPricingNurse initialSolution;

    /**
     * Creates a new VND instance.
     *
     * @param problem The problem instance
     * @param random  The random number generator
     */
    public VND(Problem problem, Random random) {
        super(problem, random, "VND");
    }

    /**
     * Runs the VND algorithm to find the best solution.
     *
     * @return A set of the best solutions found.
     * @throws JAXBException If a move fails while searching.
     */
    @Override
    public TreeSet<SolutionPricingNurse> runHeuristic() throws JAXBException {
        assert initialSolution != null : "Initial solution is not informed";
        bestSolution = initialSolution.clone();
        // This uses natural ordering, so SolutionPricingNurse must be Comparable or add throws
        // ClassCastException.
        TreeSet<SolutionPricingNurse> eliteSet = new TreeSet<>();
        SolutionPricingNurse solution = initialSolution.clone();

        int i = 0;
        // Moves are tried in order, and the search returns to the first move whenever the best
        // improves. It ends once every move fails in turn after the last restart.
        while (i < moves.size()) {
            Move move = moves.get(i);
            // Each searchBest is followed by either moveBest or rejectBest.
            double delta = move.searchBest(solution, false);
            if (delta <= -Constants.EPS) {
                move.moveBest();
                if (solution.getReducedCostCalc() < bestSolution.getReducedCostCalc()) {
                    bestSolution = solution.clone();
                    i = 0;
                    continue;
                }
                // An improving move that does not beat the best still advances to the next move.
                i++;
            } else {
                move.rejectBest();
                i++;
            }
        }
        bestSolution.setReducedCostSolver(bestSolution.getReducedCostCalc());
        // The result always holds exactly one solution.
        eliteSet.add(bestSolution.clone());
        return eliteSet;
    }

    /**
     * Sets the initial solution for the VND algorithm.
     *
     * @param initialSolution The initial solution to set.
     */
    @Override
    public void setInitialSolution(SolutionPricingNurse initialSolution) {
        this.initialSolution = initialSolution.clone();
    }

    @Override
    public Heuristic clone() {
        return null;
    }


}
