package inrc2.algorithm.heuristics;

import inrc2.algorithm.neighborhood.Move;
import inrc2.model.problem.Problem;
import inrc2.model.solution.SolutionPricingNurse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import javax.xml.bind.JAXBException;

/**
 * An abstract class representing a heuristic algorithm. This class is intended to be extended by specific heuristic
 * algorithms.
 */
public abstract class Heuristic {

    public final Problem problem;
    public final Random random;
    protected List<Move> moves = new ArrayList<>();
    protected SolutionPricingNurse bestSolution;
    protected long nIters = 0;
    public final String name;
    protected int sumWeights = 0;

    /**
     * Initializes a heuristic algorithm with the given problem, random number generator, and name.
     *
     * @param problem the problem instance that the heuristic is solving
     * @param random the pseudo-random number generator to be used by the heuristic
     * @param name the name of the heuristic algorithm
     */
    public Heuristic(Problem problem, Random random, String name) {
        this.problem = problem;
        this.random = random;
        this.name = name;
    }

    /**
     * Adds a move to the heuristic algorithm's list of moves and sorts them by decreasing priority.
     *
     * @param move the move to add to the list of moves
     */
    public void addMove(Move move) {
        moves.add(move);
        moves.sort((a, b) -> -Integer.compare(a.getPriority(), b.getPriority()));
        this.sumWeights += move.getPriority();
    }

    /**
     * Resets the state of all moves in the heuristic algorithm's list of moves.
     */
    public void resetMoves() {
        for (Move move : moves) {
            move.reset();
        }
    }

    /**
     * Runs the heuristic algorithm and returns a set of elite solutions.
     *
     * @return a set of elite solutions found by the heuristic algorithm
     * @throws JAXBException if building or evaluating a solution fails
     */
    public abstract TreeSet<SolutionPricingNurse> runHeuristic() throws JAXBException;

    /**
     * Selects a move to perform based on the heuristic algorithm's priority system.
     *
     * @return the move selected to perform
     */
    protected Move selectMove() {
        int w = random.nextInt(sumWeights);
        for (Move move : moves) {
            if (w < move.getPriority()) {
                return move;
            }
            w -= move.getPriority();
        }
        return moves.get(random.nextInt(moves.size())); // Return a random move (Just for safety)
    }

    /**
     * Returns an unmodifiable view of the heuristic algorithm's list of moves.
     *
     * @return an unmodifiable view of the heuristic algorithm's list of moves
     */
    public List<Move> getMoves() {
        return Collections.unmodifiableList(moves);
    }

    /**
     * Returns the number of iterations performed by the heuristic algorithm.
     *
     * @return the number of iterations performed by the heuristic algorithm
     */
    public long getNIters() {
        return nIters;
    }

    /**
     * Returns the name of the heuristic algorithm.
     *
     * @return the name of the heuristic algorithm
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the best solution found by the heuristic algorithm.
     *
     * @return the best solution found by the heuristic algorithm
     */
    public SolutionPricingNurse getBestSolution() {
        return bestSolution;
    }

    /**
     * Sets the initial solution for the heuristic algorithm.
     *
     * @param initialSolution the initial solution to use for the heuristic algorithm
     */
    public void setInitialSolution(SolutionPricingNurse initialSolution) {

    }

    @Override
    public abstract Heuristic clone();
}
