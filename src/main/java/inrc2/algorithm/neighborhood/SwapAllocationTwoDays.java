/*
 * Exchanges the complete allocation (shift and skill, or no work) between two days of one nurse's
 * pricing solution. doMove draws a random usable pair of days, applies the swap, re-evaluates the
 * nurse's violation cost and returns the change in reduced cost. reject() undoes the swap from the
 * saved before values. searchBest tries every pair on a clone, undoing each trial, and remembers
 * the best improving pair. moveBest() then applies that pair to the solution that was searched.
 * Days flagged in fixAllocations0 or fixAllocations1 are excluded by both doMove and searchBest.
 */
package inrc2.algorithm.neighborhood;

import inrc2.model.problem.Day;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.util.Random;

import javax.xml.bind.JAXBException;

public class SwapAllocationTwoDays extends Move {

    /**
     * Days plus original shift and skill ids (-1 when the day had no allocation) from the last
     * doMove, used by reject().
     */
    private int d1Bef;
    private int d2Bef;
    private int s1Bef;
    private int s2Bef;
    private int k1Bef;
    private int k2Bef;

    /**
     * Written by searchBest only when it finds an improving pair, and read by moveBest().
     */
    private int bestDay1;
    private int bestDay2;
    double bestNurseCost; // violCostTotal
    
    public SwapAllocationTwoDays(Problem problem, Random random, int priority) {
        super(problem, random, "SwapAllocationTwoDays", priority);
    }

    @Override
    public void accept() {
        super.accept();
    }
        
    @Override
    public double doMove(SolutionPricingNurse solution) {
        super.doMove(solution);
        // nAttemptsDay2 counts draws of d2 for the current d1. After about twice the number of
        // days, d1 is redrawn. Once d1 has been redrawn more than days.length times, the method
        // gives up with Double.MAX_VALUE and deltaCost stays at MAX_VALUE.
        int nAttemptsDay2 = 0;
        int nAttemptsNewDay = 0;
        int d1 = random.nextInt(problem.days.length);
        Allocation allocD1 = solution.getAllocation(problem.days[d1]);
        int d2;
        Allocation allocD2;
        boolean sameAlloc;
        boolean invalidShift;
        boolean fixedDay;
        do {
            ++nAttemptsDay2;
            if (nAttemptsNewDay > problem.days.length) {
                return Double.MAX_VALUE;
            }
            if (nAttemptsDay2 > 2 * problem.days.length) {
                d1 = random.nextInt(problem.days.length);
                allocD1 = solution.getAllocation(problem.days[d1]);
                nAttemptsDay2 = 0;
                ++nAttemptsNewDay;
            }
            d2 = random.nextInt(problem.days.length);
            allocD2 = solution.getAllocation(problem.days[d2]);

            sameAlloc = false;
            invalidShift = false;
            // Two empty days, or two days with identical shift and skill, would swap into the same
            // schedule.
            if (allocD1 != null && allocD2 != null) {
                if (allocD1.getShift().id == allocD2.getShift().id && allocD1.getSkill().id == allocD2.getSkill().id) {
                    sameAlloc = true;
                }
            } else if (allocD1 == null && allocD2 == null) {
                sameAlloc = true;
            }

            if (!validSwapSequenceShift(solution, d1, d2)) {
                invalidShift = true;
            }

            // fixed days are kept, as in searchBest
            fixedDay = solution.getFixAllocations0()[d1] || solution.getFixAllocations1()[d1] || solution.getFixAllocations0()[d2] || solution.getFixAllocations1()[d2];
        } while ((d1 == d2 || sameAlloc || invalidShift || fixedDay) && solution.getDaysWithAllocation().size() > 0);

        System.out.println("Switching " + d1 + " <--> " + d2 + ":");
        solution.printSolution("shifts");

        // Snapshot both days before writing, so reject() can put them back.
        if (allocD1 == null) {
            d1Bef = d1;
            s1Bef = -1;
            k1Bef = -1;
        } else {
            d1Bef = d1;
            s1Bef = allocD1.getShift().id;
            k1Bef = allocD1.getSkill().id;
        }
        if (allocD2 == null) {
            d2Bef = d2;
            s2Bef = -1;
            k2Bef = -1;
        } else {
            d2Bef = d2;
            s2Bef = allocD2.getShift().id;
            k2Bef = allocD2.getSkill().id;
        }
        // Each day receives the other's old shift and skill; -1 ids are passed for an empty day.
        solution.addAllocation(problem.days[d1Bef], s2Bef, k2Bef);
        solution.addAllocation(problem.days[d2Bef], s1Bef, k1Bef);
        // The violation cost is recomputed over all allocations and stored before update(). The
        // return value is read from getReducedCostCalc() afterwards.
        double nurseCost = Solution.evaluateNurse(problem, solution.getNurse(), solution.getAllocations(), null, null);
        solution.setViolCostTotal(nurseCost);
        solution.update();

        solution.printSolution("shifts");
        if (!solution.isValid()) {
            System.out.println("Solution is not valid: ");
            solution.printSolution("shifts");
            assert solution.isValid();
        }
        // Relative to the reduced cost at the start of the move; negative means improvement.
        return deltaCost = solution.getReducedCostCalc() - initialCost;
    }

    @Override
    public synchronized double searchBest(SolutionPricingNurse solution, boolean firstImprovement) throws JAXBException {
        super.searchBest(solution, firstImprovement);
        double oldReducedCost = solution.getReducedCostCalc();
        double bestDeltaCost = 0.0;

        // All trials run on the clone, so the original keeps oldReducedCost as a fixed reference
        // and serves as the source for undo.
        SolutionPricingNurse solutionCopy = solution.clone();
        // Only pairs with d1 < d2 are tried because a swap is symmetric, so 7 days give at most 21
        // pairs.
        for (int d1 = 0; d1 < problem.days.length - 1; ++d1) {
            if (solution.getFixAllocations0()[d1] || solution.getFixAllocations1()[d1]) {
                continue;
            }
            for (int d2 = d1 + 1; d2 < problem.days.length; ++d2) {
                if (solution.getFixAllocations0()[d2] || solution.getFixAllocations1()[d2]) {
                    continue;
                }
                Allocation allocDay1 = solutionCopy.getAllocation(problem.days[d1]);
                int s1;
                int k1;
                if (allocDay1 != null) {
                    s1 = allocDay1.getShift().id;
                    k1 = allocDay1.getSkill().id;
                } else {
                    s1 = -1;
                    k1 = -1;
                }

                Allocation allocDay2 = solutionCopy.getAllocation(problem.days[d2]);
                int s2;
                int k2;
                if (allocDay2 != null) {
                    s2 = allocDay2.getShift().id;
                    k2 = allocDay2.getSkill().id;
                } else {
                    s2 = -1;
                    k2 = -1;
                }
                // Identical allocations, including two empty days (-1, -1), would not change
                // anything.
                if (s1 == s2 && k1 == k2) {
                    continue;
                }

                if (!validSwapSequenceShift(solutionCopy, d1, d2)) {
                    continue;
                }

                Day day1 = problem.days[d1];
                Day day2 = problem.days[d2];

                solutionCopy.addAllocation(day1, s2, k2);
                solutionCopy.addAllocation(day2, s1, k1);
                double nurseCost = Solution.evaluateNurse(problem, solutionCopy.getNurse(), solutionCopy.getAllocations(), null, null);
                solutionCopy.setViolCostTotal(nurseCost);
                solutionCopy.update();
                if (!solutionCopy.isValid()) {
                    undo(solutionCopy, solution, day1, day2);
                    continue;
                }
                if (!solutionCopy.isValid()) {
                    System.out.println("Solution is not valid: ");
                    solutionCopy.printSolution("shifts");
                    assert solutionCopy.isValid();
                }
                double deltaCost = solutionCopy.getReducedCostCalc() - oldReducedCost;
                // bestDeltaCost starts at 0, so only swaps improving by at least EPS over the best
                // so far are kept. If none qualifies, the result is 0 and the best* fields keep
                // older values.
                if (deltaCost <= bestDeltaCost - Constants.EPS) {
                    bestDeltaCost = deltaCost;
                    bestDay1 = d1;
                    bestDay2 = d2;
                    bestNurseCost = nurseCost;
                    // Returns with the swap still applied to the clone and without setting
                    // this.deltaCost.
                    if (firstImprovement) {
                        return bestDeltaCost;
                    }
                }
                undo(solutionCopy, solution, day1, day2);
            }
        }
        this.deltaCost = bestDeltaCost;
        return bestDeltaCost;
    }

    /**
     * Restores both days from the source solution and copies every cached cost field back, so the
     * clone matches the source without a fresh evaluation.
     */
    private void undo(SolutionPricingNurse solutionCopy, SolutionPricingNurse solutionSource, Day day1, Day day2) {
        solutionCopy.delAllocation(day1);
        solutionCopy.delAllocation(day2);
        Allocation alloc1 = solutionSource.getAllocation(day1);
        if (alloc1 != null) {
            solutionCopy.addAllocation(day1, alloc1.getShift().id, alloc1.getSkill().id);
        }
        Allocation alloc2 = solutionSource.getAllocation(day2);
        if (alloc2 != null) {
            solutionCopy.addAllocation(day2, alloc2.getShift().id, alloc2.getSkill().id);
        }
        solutionCopy.setDualConvCost(solutionSource.getDualConvCost());
        solutionCopy.setDualLinkXCost(solutionSource.getDualLinkXCost());
        solutionCopy.setViolWw(solutionSource.getViolWw());
        solutionCopy.setViolWws(solutionSource.getViolWws());
        solutionCopy.setViolRw(solutionSource.getViolRw());
        solutionCopy.setViolCompleteWe(solutionSource.getViolCompleteWe());
        solutionCopy.setViolNumberAssingments(solutionSource.getViolNumberAssingments());
        solutionCopy.setViolNumberWe(solutionSource.getViolNumberWe());
        solutionCopy.setViolPreferences(solutionSource.getViolPreferences());
        solutionCopy.setViolCostTotal(solutionSource.getViolCostTotal());

        solutionCopy.setReducedCostSolver(solutionSource.getReducedCostSolver());
        solutionCopy.setReducedCostCalc(solutionSource.getReducedCostCalc());
        solutionCopy.setKeyHash(solutionSource.getKeyHash());
    }

    /**
     * Reapplies the recorded pair to currentSolution using its present allocations. It stores
     * bestNurseCost instead of re-evaluating, then aligns the solver reduced cost with the
     * calculated one.
     */
    @Override
    public synchronized void moveBest() {
        super.moveBest();
        Allocation allocDay1 = currentSolution.getAllocation(problem.days[bestDay1]);
        int s1;
        int k1;
        if (allocDay1 != null) {
            s1 = allocDay1.getShift().id;
            k1 = allocDay1.getSkill().id;
        } else {
            s1 = -1;
            k1 = -1;
        }
        Allocation allocDay2 = currentSolution.getAllocation(problem.days[bestDay2]);
        int s2;
        int k2;
        if (allocDay2 != null) {
            s2 = allocDay2.getShift().id;
            k2 = allocDay2.getSkill().id;
        } else {
            s2 = -1;
            k2 = -1;
        }
        currentSolution.addAllocation(problem.days[bestDay1], s2, k2);
        currentSolution.addAllocation(problem.days[bestDay2], s1, k1);
        currentSolution.setViolCostTotal(bestNurseCost);
        currentSolution.update();
        currentSolution.setReducedCostSolver(currentSolution.getReducedCostCalc());
    }

    @Override
    public void reject() {
        super.reject();
        if (deltaCost == Double.MAX_VALUE) return; // doMove found no pair of days to swap
        // Writes the original allocations back and restores the violation cost saved by the base
        // doMove before update().
        currentSolution.addAllocation(problem.days[d1Bef], s1Bef, k1Bef);
        currentSolution.addAllocation(problem.days[d2Bef], s2Bef, k2Bef);
        currentSolution.setViolCostTotal(nurseCostBefore);
        currentSolution.update();
    }
}
