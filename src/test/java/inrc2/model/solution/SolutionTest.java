package inrc2.model.solution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import inrc2.TinyInstance;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;

import org.junit.jupiter.api.Test;

/**
 * The costs of TinyInstance's roster, worked out by hand in the comment below.
 */
class SolutionTest {

	/*
	 * The roster of TinyInstance over the two weeks (E = Early, L = Late, - = off), costs as Solution.java
	 * computes them (the two weeks end the scenario, so the total assignments count):
	 *
	 * HN_0 (full time: 6-10 assignments, 3-5 working days, 2-3 days off, 1 weekend; history Early x2, 2 working days,
	 *       2 assignments, 1 weekend)  E E E E E - - | E E E E E - -
	 *   work window 0-4 + 2 days of history = 7 > 5: 2 * 30 = 60; Early run 2 + 5 = 7 > 5: 2 * 15 = 30;
	 *   2 + 10 = 12 assignments > 10: 2 * 20 = 40; "Any" off on Monday of week 1 worked: 10;
	 *   weekends 1 + 0 <= 1, complete weekends kept                                             total 140
	 * HN_1 (part time: 3-5 assignments, 2-3 working days, 2-5 days off, 1 weekend, no complete weekends;
	 *       history 3 days off)  - - - - - E E | - - - - - E E
	 *   rest window 0-4 + 3 days of history = 8 > 5: 3 * 30 = 90; 2 weekends > 1: 30;
	 *   "Any" off on Saturday of week 0 worked: 10 (Early on Wednesday of week 1 is off)         total 130
	 * NU_2 (full time; history Late x3, 3 working days)  L L L L L - - | L L L L L - -
	 *   work window 0-4 + 3 = 8 > 5: 3 * 30 = 90; Late runs 3 + 5 = 8 > 4: 4 * 15 = 60 and 5 > 4: 15;
	 *   Late off on Tuesday of week 0 worked: 10; 10 assignments, no weekend                     total 175
	 * Optimal covers: no Late nurse on the weekend of week 0 (2 * 30) and no Early nurse on Wednesday of
	 * week 1, where HN_0 works as HeadNurse (30): 90
	 */
	@Test
	void evaluateGivesTheCostWorkedOutByHand() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		Solution solution = TinyInstance.roster(problem);
		// Indexed by nurse.id: HN_0, HN_1 and NU_2.
		double[] expected = {140, 130, 175};
		for (Nurse nurse : problem.nurses) {
			Allocation[] allocations = new Allocation[problem.days.length];
			for (int d = 0; d < allocations.length; d++) {
				allocations[d] = solution.getAllocation(nurse, problem.days[d]);
			}
			assertEquals(expected[nurse.id], Solution.evaluateNurse(problem, nurse, allocations, null, null), nurse.name);
		}

		// 140 + 130 + 175 + 90 = 535; evaluate also fills the nurse and solution costs read below.
		assertEquals(140 + 130 + 175 + 90, solution.evaluate());
		NurseCost hn0 = solution.getNursesCost()[0];
		// The parts of HN_0 add up to its 140: 60 + 30 + 40 + 10.
		assertEquals(60, hn0.getViolWw());
		assertEquals(30, hn0.getViolWws());
		assertEquals(40, hn0.getViolNumberAssingments());
		assertEquals(10, hn0.getViolPreferences());
		assertEquals(90, solution.getSolutionCost().getViolCostCoverOpt());
		assertEquals(90, solution.getSolutionCost().getViolCostRwMax());
	}

	// A day allocated anew counts in the cover of its new shift and skill only, and a clone changed so is evaluated
	// apart from the roster it was cloned from
	@Test
	void aDayOfACloneAllocatedAnewMovesItsCoverAndLeavesTheOriginalsCosts() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		Solution roster = TinyInstance.roster(problem);
		// The roster is evaluated before cloning, so its costs can be checked after the clone is
		// changed.
		roster.evaluate();
		Solution clone = roster.clone();
		// HN_0 works Late instead of Early on Monday of week 0: a Late run of 1 < 2 costs HN_0 15 and the run of
		// Early of the history ends at 2 (140 - 30 + 15), and no Early HeadNurse that day costs 30 more
		clone.addAllocation(problem.nurseMap.get("HN_0"), problem.days[0], problem.shiftMap.get("Late"), problem.skillMap.get("HeadNurse"));
		clone.evaluate();
		// 90 + 30 = 120; 125 below is 140 - 30 + 15.
		assertEquals(90 + 30, clone.getSolutionCost().getViolCostCoverOpt());
		assertEquals(125, clone.getNursesCost()[0].getViolCostTotal());

		// The original keeps its costs after the clone is changed and evaluated.
		assertEquals(140, roster.getNursesCost()[0].getViolCostTotal());
		assertEquals(90, roster.getSolutionCost().getViolCostCoverOpt());
	}
}
