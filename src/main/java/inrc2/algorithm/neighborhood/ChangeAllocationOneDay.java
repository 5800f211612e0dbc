/*
 * A local-search move that changes one nurse's assignment on a single day of a
 * SolutionPricingNurse, either to another shift and skill or to a rest day (shift -1). doMove
 * draws a random change that avoids fixed days and forbidden shift sequences. reject then puts
 * back the previous allocation using the day and allocation it saved. searchBest instead tries
 * every allowed day, shift and skill in place, undoes each trial, restores the saved cost fields
 * and remembers the best; moveBest then applies that remembered choice to currentSolution. After
 * any change the nurse cost is recomputed, update is called, and the solver reduced cost is set to
 * the calculated one, in that order.
 */
package inrc2.algorithm.neighborhood;

import inrc2.model.problem.Day;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;
import inrc2.util.Constants;

import java.util.Random;

import javax.xml.bind.JAXBException;

public class ChangeAllocationOneDay extends Move {

	/**
	 * Best day, shift and skill found by searchBest and read by moveBest. A bestShift of -1 means
	 * rest, and bestSkill is then -1.
	 */
	private int bestDay;
	private int bestShift;
	private int bestSkill;
	private int dayBef; // day changed by doMove, and its allocation before, for reject()
	private Allocation allocBef;
        
        /**
         * Nurse cost of the best candidate, reused by moveBest so it need not evaluate the nurse
         * again.
         */
        double bestNurseCost;	

	public ChangeAllocationOneDay(Problem problem, Random random, int priority) {
		super(problem, random, "ChangeAllocationOneDay",priority);
	}	
	
	@Override
	public void accept() {		
		super.accept();
	}	
	
	@Override
	public double doMove(SolutionPricingNurse solution) {
            // initialCost, used for the returned delta, is a field of Move.
            super.doMove(solution);
            int d,k;
            boolean tryNewDay;
            int prevShift, nextShift, s;

            Allocation allocDay;
            int nAttemptsNewDay = 0;
            // The outer loop draws a day. It repeats when the inner loop gave up on that day or
            // the day is marked in either fix array.
            do { 
                // The counter is checked before it is incremented, so at most 3 × days + 1 days
                // are drawn; with 28 days that is 85, and the next pass returns. Returning
                // Double.MAX_VALUE leaves the solution untouched and is the value reject checks
                // for.
                if (nAttemptsNewDay++ > 3 * problem.days.length) {
                    return Double.MAX_VALUE; // no day found that is not fixed and can change
                }
                d = random.nextInt(problem.days.length);					
                //Obtengo la asignación correspondiente al día
                allocDay = solution.getAllocation(problem.days[d]);
                // Redraws until the nurse has skill k.
                do {
                        k = random.nextInt(problem.skills.length);
                } while (!solution.getNurse().hasSkill(problem.skills[k]));

                // Neighbouring shifts used for the sequence checks. A value of -1 means there is
                // no neighbouring shift, and that check is then skipped.
                prevShift = solution.getPreviousShift(d);
                nextShift = solution.getNextShift(d);

                int nTry = 0;
                tryNewDay = false;
                boolean sameAlloc, invalidShift;
                do {
                        nTry++;
                        sameAlloc = false;
                        invalidShift = false;
                        // Uniform over -1 (rest) and every shift index: with 4 shifts, s is one of
                        // -1, 0, 1, 2, 3.
                        s = random.nextInt(problem.shifts.length + 1) - 1;		

                        // A draw equal to the present state is not a change: either the same shift
                        // id as the existing allocation, or rest when the day has no allocation.
                        if (allocDay!=null) { // Day has one allocation
                            if (allocDay.getShift().id == s) {
                                sameAlloc = true;
                            }
                        } else if (s==-1) {  
                            sameAlloc = true;
                        }

                        // invalidSeqShifts[a][b] marks shift b as forbidden right after shift a; a
                        // rest day is never checked.
                        if (prevShift != -1 && s != -1 && problem.invalidSeqShifts[prevShift][s]) {
                            invalidShift = true;
                        }

                        if (nextShift != -1 && s != -1 && problem.invalidSeqShifts[s][nextShift]) {
                            invalidShift = true;
                        }

                        // nTry is incremented before this test. With 4 shifts, the 13th draw sets
                        // tryNewDay and ends this loop even if that draw is acceptable; the outer
                        // condition then discards it and draws a new day.
                        if (nTry>problem.shifts.length*3) {
                            tryNewDay = true;
                        }
                } while ((sameAlloc|| invalidShift) && !tryNewDay);	
            } while(tryNewDay || solution.getFixAllocations0()[d] || solution.getFixAllocations1()[d]); // fixed days are kept, as in searchBest
            dayBef = d;
            allocBef = allocDay;
            solution.addAllocation(problem.days[d], s, k);	
            
            // The whole nurse cost is recomputed from all allocations, not only from the changed
            // day.
            double nurseCost = Solution.evaluateNurse(problem, solution.getNurse(), solution.getAllocations(), null, null);
                                
            solution.setViolCostTotal(nurseCost);
            
            solution.update();
            // update refreshes the calculated reduced cost; copying it to the solver value keeps
            // the two equal after the move.
            solution.setReducedCostSolver(solution.getReducedCostCalc());            
            
            // Only prints and asserts; the assert has effect only when assertions are enabled.
            if (!solution.isValid()) {
                    System.out.println("Solution is not valid: ");
                    solution.printSolution("shifts");
                    assert solution.isValid();
            }
            // A negative value means the move lowers the reduced cost.
            return deltaCost = solution.getReducedCostCalc() - initialCost;
	}

	/**
	 * Undoes doMove: it restores the saved allocation (or removes the day's allocation when there
	 * was none), puts back the nurse cost saved by Move, and refreshes both reduced costs. When
	 * doMove returned Double.MAX_VALUE nothing was changed and dayBef/allocBef may belong to an
	 * older move, so it stops after super.reject.
	 */
	@Override
	public void reject() {
		super.reject();
		if (deltaCost == Double.MAX_VALUE) return; // doMove found no day to change
		undo(allocBef, currentSolution, problem.days[dayBef]);
		currentSolution.setViolCostTotal(nurseCostBefore);
		currentSolution.update();
		currentSolution.setReducedCostSolver(currentSolution.getReducedCostCalc());
	}

	/**
	 * Searches every day not marked in either fix array, every shift from -1 (rest) upward and,
	 * for working shifts, every skill of the nurse. Each candidate is applied to solution in place
	 * and costed, then undone with all cost fields reset from the snapshot, so every delta is
	 * measured against the same starting reduced cost. A candidate is kept only when it is at
	 * least Constants.EPS below the best so far, which starts at 0. Ties therefore keep the
	 * earlier candidate, and a result of 0 means nothing improved.
	 */
	@Override
	public synchronized double searchBest(SolutionPricingNurse solution, boolean firstImprovement) throws JAXBException  {
            super.searchBest(solution, firstImprovement);
            
            Allocation allocOrig;
            int k;
            double oldReducedCost = solution.getReducedCostCalc(), 
                   bestDeltaCost = 0.0, deltaCost, nurseCost;  
            
            //Fix the Solution
            double DualConvCost = solution.getDualConvCost();				
            double DualLinkXCost = solution.getDualLinkXCost();
            double ViolWw = solution.getViolWw();
            double ViolWws = solution.getViolWws();
            double ViolRw = solution.getViolRw();			
            double ViolCompleteWe = solution.getViolCompleteWe();
            double ViolNumberAssingments = solution.getViolNumberAssingments();
            double ViolNumberWe = solution.getViolNumberWe();
            double ViolPreferences = solution.getViolPreferences();
            double ViolCostTotal = solution.getViolCostTotal();
            double ReducedCostSolver = solution.getReducedCostSolver();
            double ReducedCostCalc = solution.getReducedCostCalc();
            int KeyHash = solution.getKeyHash();
              
            for (int d=0;d<problem.days.length;d++) {
                    if(!solution.getFixAllocations0()[d] && !solution.getFixAllocations1()[d]) {
                        Day day = problem.days[d];
                        for (int s = -1; s < problem.shifts.length; s++) {
                                if (s!=-1) {
                                    // The neighbours depend only on d. A shift forbidden after the
                                    // previous day's shift or before the next day's shift is
                                    // skipped without being costed.
                                    int prevShift = solution.getPreviousShift(d),
                                    nextShift = solution.getNextShift(d);
                                    if (prevShift != -1 && s != -1 && problem.invalidSeqShifts[prevShift][s]) {
                                            continue;
                                    }	
                                    if (nextShift != -1 && s != -1 && problem.invalidSeqShifts[s][nextShift]) {
                                            continue;
                                    }
                                    for (Skill skill : solution.getNurse().skills) {
                                        // Read for each candidate; after each undo the day holds
                                        // this allocation again.
                                        allocOrig = solution.getAllocations()[day.id];					
                                        k = skill.id;

                                        solution.addAllocation(day, s, k);

                                        nurseCost = Solution.evaluateNurse(problem, solution.getNurse(), solution.getAllocations(), null, null);
                                        solution.setViolCostTotal(nurseCost);		

                                        solution.update();
                                        deltaCost = solution.getReducedCostCalc() - oldReducedCost;

                                        if (deltaCost <= bestDeltaCost - Constants.EPS) {
                                                bestDeltaCost = deltaCost;
                                                bestDay = d;
                                                bestShift = s;		
                                                bestSkill = k;
                                                bestNurseCost = nurseCost;

                                                // With firstImprovement, the first improving
                                                // candidate is returned before the undo below, so it
                                                // stays applied to solution.
                                                if (firstImprovement) {
                                                        return bestDeltaCost;
                                                }
                                        }

                                        // Undo
                                        undo(allocOrig,solution,day);

                                        //Fix the Solution
                                        solution.setDualConvCost(DualConvCost);
                                        solution.setDualLinkXCost(DualLinkXCost);
                                        solution.setViolWw(ViolWw);
                                        solution.setViolWws(ViolWws);
                                        solution.setViolRw(ViolRw);
                                        solution.setViolCompleteWe(ViolCompleteWe);
                                        solution.setViolNumberAssingments(ViolNumberAssingments);
                                        solution.setViolNumberWe(ViolNumberWe);
                                        solution.setViolPreferences(ViolPreferences);
                                        solution.setViolCostTotal(ViolCostTotal);
                                        solution.setReducedCostSolver(ReducedCostSolver);
                                        solution.setReducedCostCalc(ReducedCostCalc);
                                        solution.setKeyHash(KeyHash);

                                    }
                                } else {
                                    // The rest-day candidate has no skill and needs no sequence
                                    // check.
                                    allocOrig = solution.getAllocations()[day.id];					
                                    solution.addAllocation(day, s, -1);
                                    nurseCost = Solution.evaluateNurse(problem, solution.getNurse(), solution.getAllocations(), null, null);
                                    solution.setViolCostTotal(nurseCost);		
                                    solution.update();
                                    deltaCost = solution.getReducedCostCalc() - oldReducedCost;
                                    if (deltaCost <= bestDeltaCost - Constants.EPS) {
                                            bestDeltaCost = deltaCost;
                                            bestDay = d;
                                            bestShift = s;		
                                            bestSkill = -1;
                                            bestNurseCost = nurseCost;

                                            if (firstImprovement) {
                                                    return bestDeltaCost;
                                            }
                                    }

                                    // Undo
                                    undo(allocOrig,solution,day);

                                    //Fix the Solution
                                    solution.setDualConvCost(DualConvCost);
                                    solution.setDualLinkXCost(DualLinkXCost);
                                    solution.setViolWw(ViolWw);
                                    solution.setViolWws(ViolWws);
                                    solution.setViolRw(ViolRw );
                                    solution.setViolCompleteWe(ViolCompleteWe);
                                    solution.setViolNumberAssingments(ViolNumberAssingments);
                                    solution.setViolNumberWe(ViolNumberWe);
                                    solution.setViolPreferences(ViolPreferences);
                                    solution.setViolCostTotal(ViolCostTotal);
                                    solution.setReducedCostSolver(ReducedCostSolver);
                                    solution.setReducedCostCalc(ReducedCostCalc);
                                    solution.setKeyHash(KeyHash);

                                }
                        }
                    }
            }

            this.deltaCost = bestDeltaCost;
            return bestDeltaCost;
	}

		
	/**
	 * Sets day back to alloc's shift and skill, or removes the allocation when alloc is null
	 * because the day had none. Cost fields are not touched here; callers reset them.
	 */
	private void undo(Allocation alloc,SolutionPricingNurse solution, Day day) {
            if (alloc!=null) {
                solution.addAllocation(day, alloc.getShift().id, alloc.getSkill().id);
            } else {
                solution.delAllocation(day);
            }
            
	}
		
	
	/**
	 * Applies the choice stored by searchBest to currentSolution and reuses bestNurseCost instead
	 * of re-evaluating, so it relies on a preceding searchBest over the same roster.
	 */
	@Override
	public synchronized void moveBest() {
            super.moveBest();
            currentSolution.addAllocation(problem.days[bestDay], bestShift, bestSkill);			
            currentSolution.setViolCostTotal(bestNurseCost);
            
            currentSolution.update();
            currentSolution.setReducedCostSolver(currentSolution.getReducedCostCalc());

	}
}
