/*
 * A move that inverts a nurse's roster, apart from fixed days: runs of rest days become work with
 * one common shift and skill, and days that were worked become rest. searchBest finds the rest
 * runs on a clone, frees the clone, then for each shift and nurse skill fills those runs and keeps
 * the best valid candidate. moveBest replays the stored runs, shift and skill on currentSolution.
 * doMove makes no change of its own.
 */
package inrc2.algorithm.neighborhood;

import inrc2.model.problem.Day;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.AllocationWindows;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;

import java.util.ArrayList;
import java.util.Random;

import javax.xml.bind.JAXBException;

public class InvertAllocationWorkWin extends Move {

	/**
	 * Rest-day runs, as inclusive day ranges, stored when searchBest keeps a candidate; moveBest
	 * refills these.
	 */
	ArrayList<AllocationWindows> bestRw = new ArrayList<AllocationWindows>();
	private int bestShift;
	private int bestSkill;
    double bestNurseCost;	

	
	public InvertAllocationWorkWin(Problem problem, Random random, int priority) {
                // Unary neighborhood: it turns the free days between work windows into work
		super(problem, random, "ChangeAllocationWorkWin", priority);
                
	}
	
	@Override
	public void accept() {		
		super.accept();
	}

	/**
	 * Leaves solution unchanged and returns its current reduced cost minus initialCost.
	 */
	@Override
	public double doMove(SolutionPricingNurse solution) {
		super.doMove(solution);
	
		return deltaCost = solution.getReducedCostCalc() - initialCost;		
	}

	@Override
	public synchronized double searchBest(SolutionPricingNurse solution, boolean firstImprovement) throws JAXBException {
		// create a new solutionCopy
		super.searchBest(solution, firstImprovement);
            
		solution.getNurse();
		AllocationWindows win;
		ArrayList<AllocationWindows> rw = new ArrayList<AllocationWindows>();
		double oldReducedCost = solution.getReducedCostCalc(), 
			   bestDeltaCost = 0.0, deltaCost, nurseCost;
		SolutionPricingNurse solutionCopy = solution.clone();
		int initDay=0;
		boolean flagWwRw = true;
		// Splits the days into maximal runs without an allocation. flagWwRw is true while inside a
		// worked run, and a rest run is closed when the next allocation appears. With allocations
		// on days 0, 1 and 4 of a 7-day week, rw gets [2,3] and, once the loop ends and closes the
		// open run, [5,6].
		for (int d=0;d<problem.days.length;d++) {
			Allocation allocDay = solutionCopy.getAllocation(problem.days[d]);		
			if (allocDay != null) {
				if (!flagWwRw) {
					win = new AllocationWindows(initDay,d-1);
					rw.add(win);
				}
				flagWwRw = true;				
			} else {
				if (flagWwRw) {
					initDay = d;
				}
				flagWwRw = false;
			}			
		}
		if (!flagWwRw) {
			//Encontré el fin del segmento de rw
			win = new AllocationWindows(initDay,problem.days.length-1);
			rw.add(win);
		}	
		
		//liberar trabajo en los días libres entre ww
		for (Day day : problem.days) {
                    // Every day not marked in getFixAllocations1 is set to rest, including days
                    // that were worked before.
                    if(!solutionCopy.getFixAllocations1()[day.id]) {                        
			solutionCopy.addAllocation(day, -1, -1);
                    }
		}                		
		SolutionPricingNurse solutionFree = solutionCopy.clone(); // each candidate starts from the freed roster, as moveBest does
		
		// Each candidate fills all rest runs with one shift and one skill, skipping days marked in
		// either fix array.
		for (int s=0;s<problem.shifts.length;s++) {									
			for (Skill skill : solutionCopy.getNurse().skills) {					
				int k = skill.id;
				for (AllocationWindows win1 : rw) {	
					for (int d=win1.getInit();d<=win1.getEnd();d++) {
                                            if(!solutionCopy.getFixAllocations0()[d] && !solutionCopy.getFixAllocations1()[d]) {
                                                solutionCopy.addAllocation(problem.days[d], s,k);										
                                            }
					}
				}
				nurseCost = Solution.evaluateNurse(problem, solutionCopy.getNurse(), solutionCopy.getAllocations(), null, null);
				solutionCopy.setViolCostTotal(nurseCost);
				solutionCopy.update();
				// Invalid candidates are discarded. The test is <= without EPS, so a delta of 0 is
				// accepted and a later candidate with an equal delta replaces an earlier one.
				if (solutionCopy.isValid()) {
					deltaCost = solutionCopy.getReducedCostCalc() - oldReducedCost;
					if (deltaCost <= bestDeltaCost) {
						bestDeltaCost = deltaCost;
						bestRw = rw;
						bestShift = s;			
						bestSkill = k;
						bestNurseCost = nurseCost;
						
						if (firstImprovement) {
							return bestDeltaCost;
						}
					}
				}
				// undo
				undo(solutionCopy, solutionFree);
				
			}
		}
		
		this.deltaCost = bestDeltaCost;
		return bestDeltaCost;							
	}
	/**
	 * Resets the trial roster by copying the freed roster into it.
	 */
	private void undo(SolutionPricingNurse solutionCopy, SolutionPricingNurse solutionSource) {
		solutionCopy.copy(solutionSource);
	}		
	
	/**
	 * Repeats searchBest's freeing and filling on currentSolution with the stored runs, shift and
	 * skill. It then installs the stored nurse cost and refreshes both reduced costs.
	 */
	@Override
	public synchronized void moveBest() {
            super.moveBest();
            //liberar trabajo en los días libres entre ww
            for (Day day : problem.days) {
                if(!currentSolution.getFixAllocations1()[day.id]) {
                        currentSolution.addAllocation(day, -1, -1);
                }
            }

            for (AllocationWindows win : bestRw) {	
                for (int d=win.getInit();d<=win.getEnd();d++) {
                        if(!currentSolution.getFixAllocations0()[d] && !currentSolution.getFixAllocations1()[d]) {
                            currentSolution.addAllocation(problem.days[d], bestShift, bestSkill);
                        }			
                }
            }
            currentSolution.setViolCostTotal(bestNurseCost);
            
            currentSolution.update();
            currentSolution.setReducedCostSolver(currentSolution.getReducedCostCalc());
	}
}
