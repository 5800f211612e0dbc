/*
 * Base class for local-search moves on one nurse's pricing solution. A subclass overrides doMove
 * or searchBest to change the solution and return the change in reduced cost. The caller must then
 * answer with accept() or reject() after doMove, or with moveBest() or rejectBest() after
 * searchBest, before trying again. The mandatoryCall flag enforces that pairing through assertions
 * only. The base doMove and searchBest snapshot the costs before the move, and the counters record
 * how each try ended. validSwapSequenceShift is a shared check on shift sequences for moves that
 * exchange two days.
 */
package inrc2.algorithm.neighborhood;

import inrc2.model.problem.Problem;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.util.Random;

import javax.xml.bind.JAXBException;

public abstract class Move {
    public final Problem problem;
    public final String name;
    public final Random random;

    protected SolutionPricingNurse currentSolution;

    /**
     * True from doMove/searchBest until the matching follow-up call. It is checked only by assert,
     * so with assertions disabled a wrong call order goes unreported.
     */
    protected boolean mandatoryCall = false;

    protected double deltaCost = 0.0;
    /**
     * Placeholder until the first doMove or searchBest reads the real reduced cost.
     */
    protected double initialCost = Integer.MAX_VALUE;
    protected int priority = 1;

    protected double nurseCostBefore;
    protected double dualLinkXCostBefore;
    protected double reducedCostBefore;

    private long nIters = 0;
    private long nAccepts = 0;
    private long nImprovements = 0;
    private long nSideways = 0;
    private long nWorsens = 0;
    private long nRejects = 0;
    private long nMoveBest = 0;
    private long nRejectsBest = 0;

    public Move(Problem problem, Random random) {
        this.problem = problem;
        this.random = random;
        this.name = "";
    }

    public Move(Problem problem, Random random, String name, int priority) {
        this.problem = problem;
        this.random = random;
        this.name = name;
        this.priority = priority;
    }

    /**
     * Classifies the last deltaCost with tolerance EPS: a value below -EPS is an improvement,
     * within EPS of zero is sideways, and above EPS is a worsening. A deltaCost left at
     * Double.MAX_VALUE counts as a worsening.
     */
    public void accept() {
        assert mandatoryCall : "Error: calling accept() before calling doMove().";
        mandatoryCall = false;
        ++nAccepts;
        nImprovements += (deltaCost < -Constants.EPS) ? 1 : 0;
        nSideways += (Math.abs(deltaCost) < Constants.EPS) ? 1 : 0;
        nWorsens += (deltaCost > Constants.EPS) ? 1 : 0;
    }

    /**
     * Subclasses call this first, then apply their change and overwrite deltaCost. A deltaCost
     * still equal to Double.MAX_VALUE afterwards means no move was made.
     */
    public double doMove(SolutionPricingNurse solution) {
        assert !mandatoryCall : "Error: calling doMove before mandatory call to accept() or reject().";
        mandatoryCall = true;
        ++nIters;
        currentSolution = solution;
        initialCost = solution.getReducedCostCalc();
        nurseCostBefore = solution.getViolCostTotal();
        dualLinkXCostBefore = solution.getDualLinkXCost();
        reducedCostBefore = solution.getReducedCostCalc();
        deltaCost = Double.MAX_VALUE;
        return Double.MAX_VALUE;
    }

    /**
     * Same bookkeeping as doMove; firstImprovement is not used at this level.
     */
    public double searchBest(SolutionPricingNurse solution, boolean firstImprovement) throws JAXBException {
        assert !mandatoryCall : "Error: calling searchBest before mandatory call to moveBest().";
        mandatoryCall = true;
        ++nIters;
        currentSolution = solution;
        initialCost = solution.getReducedCostCalc();
        nurseCostBefore = solution.getViolCostTotal();
        dualLinkXCostBefore = solution.getDualLinkXCost();
        reducedCostBefore = solution.getReducedCostCalc();
        deltaCost = Double.MAX_VALUE;
        return Double.MAX_VALUE;
    }

    public void moveBest() {
        assert mandatoryCall : "Error: calling moveBest() before calling searchBest().";
        mandatoryCall = false;
        ++nMoveBest;
    }

    public void rejectBest() {
        assert mandatoryCall : "Error: calling reject() before calling doMove().";
        mandatoryCall = false;
        ++nRejectsBest;
    }

    public boolean hasMove(SolutionPricingNurse solution) {
        return true;
    }

    public void reject() {
        assert mandatoryCall : "Error: calling reject() before calling doMove().";
        mandatoryCall = false;
        ++nRejects;
    }

    public void reset() {
    }

    /**
     * Returns false if exchanging the allocations of days d1 and d2 would place two shifts in an
     * order marked in problem.invalidSeqShifts[earlier][later]. A shift id of -1 means no
     * allocation or no neighbouring shift, and any pair involving -1 is skipped. Equal days pass
     * unchecked.
     */
    public boolean validSwapSequenceShift(SolutionPricingNurse solution, int d1, int d2) {
        Allocation allocD1 = solution.getAllocation(problem.days[d1]);
        Allocation allocD2 = solution.getAllocation(problem.days[d2]);
        int shiftD1 = (allocD1 != null) ? allocD1.getShift().id : -1;
        int shiftD2 = (allocD2 != null) ? allocD2.getShift().id : -1;
        int prevShiftD1 = solution.getPreviousShift(d1);
        int nextShiftD1 = solution.getNextShift(d1);
        int prevShiftD2 = solution.getPreviousShift(d2);
        int nextShiftD2 = solution.getNextShift(d2);
        // d1 is the earlier day. After the swap, d1 holds shiftD2 and d2 holds shiftD1. For d1=3
        // and d2=4 the only inner pair is (shiftD2, shiftD1), tested first.
        if (d1 < d2) {
            if (allocD1 != null && allocD2 != null && d2 - d1 == 1) {
                if (problem.invalidSeqShifts[shiftD2][shiftD1]) {
                    return false;
                }
            }
            // The shift before d1 will now be followed by shiftD2.
            if (prevShiftD1 != -1 && shiftD2 != -1) {
                if (problem.invalidSeqShifts[prevShiftD1][shiftD2]) {
                    return false;
                }
            }
            // shiftD1, moved to d2, will be followed by d2's next shift.
            if (nextShiftD2 != -1 && shiftD1 != -1) {
                if (problem.invalidSeqShifts[shiftD1][nextShiftD2]) {
                    return false;
                }
            }
            // For adjacent days, the pairs inside the gap are already covered by the first test,
            // so these two checks need a gap of at least one day.
            if (nextShiftD1 != -1 && shiftD2 != -1 && (d2 - d1) != 1) {
                if (problem.invalidSeqShifts[shiftD2][nextShiftD1]) {
                    return false;
                }
            }
            if (prevShiftD2 != -1 && shiftD1 != -1 && (d2 - d1) != 1) {
                if (problem.invalidSeqShifts[prevShiftD2][shiftD1]) {
                    return false;
                }
            }
        } else if (d1 > d2) {
            // Mirror case with d2 earlier: after the swap, d2 holds shiftD1 and d1 holds shiftD2,
            // so the adjacent pair is (shiftD1, shiftD2).
            if (allocD1 != null && allocD2 != null && (d1 - d2) == 1) {
                if (problem.invalidSeqShifts[shiftD1][shiftD2]) {
                    return false;
                }
            }
            if (prevShiftD2 != -1 && shiftD1 != -1) {
                if (problem.invalidSeqShifts[prevShiftD2][shiftD1]) {
                    return false;
                }
            }
            if (shiftD1 != -1 && nextShiftD2 != -1 && (d1 - d2) != 1) {
                if (problem.invalidSeqShifts[shiftD1][nextShiftD2]) {
                    return false;
                }
            }
            if (prevShiftD1 != -1 && shiftD2 != -1 && (d1 - d2) != 1) {
                if (problem.invalidSeqShifts[prevShiftD1][shiftD2]) {
                    return false;
                }
            }
            if (shiftD2 != -1 && nextShiftD1 != -1) {
                if (problem.invalidSeqShifts[shiftD2][nextShiftD1]) {
                    return false;
                }
            }
        }
        return true;
    }

    //----------------------------------------
    // Getters and Setters
    //----------------------------------------
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getnIters() {
        return nIters;
    }

    public long getnAccepts() {
        return nAccepts;
    }

    public long getnImprovements() {
        return nImprovements;
    }

    public long getnSideways() {
        return nSideways;
    }

    public long getnWorsens() {
        return nWorsens;
    }

    public long getnRejects() {
        return nRejects;
    }
}
