/*
 * Retimes a nurse's working days as one local-search move. Each maximal run of consecutive unfixed
 * days on which the nurse works becomes a window. searchBest tries every shift and nurse-skill
 * pair across all windows on a clone, keeps the lowest reduced-cost delta, and restores the clone
 * before the next pair. The winning windows, shift and skill stay in fields, so moveBest replays
 * them on currentSolution and needs searchBest to run first.
 */
package inrc2.algorithm.neighborhood;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.AllocationWindows;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;

import java.util.ArrayList;
import java.util.Random;

import javax.xml.bind.JAXBException;

public class ChangeAllocationWorkWin extends Move {

	/**
	 * Same list object that searchBest built, not a copy.
	 */
	ArrayList<AllocationWindows> bestWw = new ArrayList<AllocationWindows>();
	private int bestShift;
	private int bestSkill;
	/**
	 * Nurse violation cost of the best pair, reused by moveBest instead of a fresh evaluation.
	 */
	double bestNurseCost;	
	
	public ChangeAllocationWorkWin(Problem problem, Random random, int priority) {
		super(problem, random, "ChangeAllocationWorkWin", priority);
	}
	
	@Override
	public void accept() {		
		super.accept();
	}

	@Override
	public double doMove(SolutionPricingNurse solution) {
		super.doMove(solution);
	
		// Negative means the move lowered the reduced cost relative to initialCost.
		return deltaCost = solution.getReducedCostCalc() - initialCost;		
	}
	

	@Override
	public synchronized double searchBest(SolutionPricingNurse solution, boolean firstImprovement) throws JAXBException {
		// create a new solutionCopy
		super.searchBest(solution,firstImprovement);
		Nurse nurse = solution.getNurse();
		AllocationWindows win;
		ArrayList<AllocationWindows> ww = new ArrayList<AllocationWindows>();
		Allocation allocDay;
		double oldReducedCost = solution.getReducedCostCalc(), 
			   bestDeltaCost = 0.0, deltaCost;
                double nurseCost;
		SolutionPricingNurse solutionCopy = solution.clone();
		int initDay=0;
		boolean flagWwRw = false;
		// With seven days and unfixed work on days 1, 2 and 4, day 3 closes window [1,2] and day 5
		// closes [4,4]; a run still open at the end is closed after the loop.
		for (int d=0;d<problem.days.length;d++) {
			allocDay = solutionCopy.getAllocation(problem.days[d]);		
			if (allocDay != null && !solutionCopy.getFixAllocations1()[d]) {
				if (!flagWwRw) {
					initDay = d;
				}
				flagWwRw = true;				
			} else {
				if (flagWwRw) {
					//Encontré el fin del segmento de ww
					win = new AllocationWindows(initDay,d-1);
					ww.add(win);
				}
				flagWwRw = false;
			}			
		}
		if (flagWwRw) {
			//Encontré el fin del segmento de ww
			win = new AllocationWindows(initDay,problem.days.length-1);
			ww.add(win);
		}
		for (int s=0;s<problem.shifts.length;s++) {						
			//Evaluate changing the workWe
			for (Skill skill : nurse.skills) {					
				int k = skill.id;
				for (AllocationWindows win1 : ww) {	
					for (int d=win1.getInit();d<=win1.getEnd();d++) {
						solutionCopy.addAllocation(problem.days[d], s,k);			
					}
				}
				// The nurse is rescored over all allocations and stored before update recomputes
				// the reduced cost.
				nurseCost = Solution.evaluateNurse(problem, solutionCopy.getNurse(), solutionCopy.getAllocations(), null, null);
				solutionCopy.setViolCostTotal(nurseCost);		
				solutionCopy.update();
				if (solutionCopy.isValid()) {//falta analizar esto
					deltaCost = solutionCopy.getReducedCostCalc() - oldReducedCost;
					// bestDeltaCost starts at 0, so only non-worsening pairs qualify, and a later
					// tie replaces an earlier one.
					if (deltaCost <= bestDeltaCost) {                        
						bestDeltaCost = deltaCost;
						bestWw = ww;
						bestShift = s;			
						bestSkill = k;
                        bestNurseCost = nurseCost;						
						// Returns before the undo below; solutionCopy is local and not read again.
						if (firstImprovement) {
							return bestDeltaCost;
						}
					}
				}
				// undo
				undo(solutionCopy,solution,ww);
			}
		}
		this.deltaCost = bestDeltaCost;
		return bestDeltaCost;							
	}
	
	/**
	 * Puts the source allocation back on each windowed day after deleting the trial one, then
	 * copies every cached cost, violation count and hash key, so the next pair starts from the
	 * original state.
	 */
	private void undo(SolutionPricingNurse solutionCopy, SolutionPricingNurse solutionSource,ArrayList<AllocationWindows> ww) {
		for (AllocationWindows win1 : ww) {	
			for (int d=win1.getInit();d<=win1.getEnd();d++) {
				Day day = problem.days[d];
				solutionCopy.delAllocation(day);
				Allocation alloc = solutionSource.getAllocation(day);
				if (alloc!=null) {
					solutionCopy.addAllocation(day, alloc.getShift().id, alloc.getSkill().id);						
				}
			}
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
	
	@Override
	public synchronized void moveBest() {
		super.moveBest();
		for (AllocationWindows win : bestWw) {	
			for (int d=win.getInit();d<=win.getEnd();d++) {
					currentSolution.addAllocation(problem.days[d], bestShift, bestSkill);			
			}
		}
		// Cost comes from searchBest; update derives the remaining costs from it.
		currentSolution.setViolCostTotal(bestNurseCost);
                
                currentSolution.update();
                // Keeps the solver's reduced cost equal to the recomputed value.
                currentSolution.setReducedCostSolver(currentSolution.getReducedCostCalc());
	}
}
