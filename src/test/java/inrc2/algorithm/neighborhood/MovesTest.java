package inrc2.algorithm.neighborhood;

import static inrc2.algorithm.Runs.assertMeetsMinimumCovers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.algorithm.constructive.NaiveConstructive;
import inrc2.algorithm.heuristics.LAHC;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The pricing heuristics' moves, LAHC and the naive constructive on the tests' instance t003 (one week)
 */
class MovesTest {

	private final Problem problem;
	private final Nurse nurse;
	private final int late, headNurse, nurseSkill;

	/**
	 * One-week problem; HN_0 is the nurse priced; shift and skill ids are kept.
	 */
	MovesTest() throws Exception {
		problem = TinyInstance.problem(1, 0);
		nurse = problem.nurseMap.get("HN_0");
		late = problem.shiftMap.get("Late").id;
		headNurse = problem.skillMap.get("HeadNurse").id;
		nurseSkill = problem.skillMap.get("Nurse").id;
	}

	// HN_0's roster with the given shift (Nurse skill) on the given days, priced with these link duals
	private SolutionPricingNurse roster(int shift, List<Integer> days, double[][][] dualLinkX) {
		SolutionPricingNurse solution = new SolutionPricingNurse(problem, nurse, null);
		for (int d : days) {
			solution.addAllocation(problem.days[d], shift, nurseSkill);
		}
		solution.setDualLinkX(dualLinkX);
		// The violation cost is set from a full evaluation before update().
		solution.setViolCostTotal(Solution.evaluateNurse(problem, nurse, solution.getAllocations(), null, null));
		solution.update();
		return solution;
	}

	private double[][][] noDuals() {
		return new double[problem.days.length][problem.shifts.length][problem.skills.length];
	}

	// Days 0-4 fixed off: random moves change only days 5 and 6
	@Test
	void randomMovesKeepTheFixedDays() {
		SolutionPricingNurse solution = roster(late, Arrays.asList(6), noDuals());
		boolean[] fixed0 = new boolean[problem.days.length];
		// Days 0-4 fixed by the first fixation; the second fixes no day.
		Arrays.fill(fixed0, 0, 5, true);
		solution.setFixAllocations0(fixed0);
		solution.setFixAllocations1(new boolean[problem.days.length], new HashMap<>());
		// Seed 0 keeps the moves repeatable.
		Random random = new Random(0);
		for (Move move : Arrays.asList(new ChangeAllocationOneDay(problem, random, 1), new SwapAllocationTwoDays(problem, random, 1))) {
			for (int i = 0; i < 20; i++) {
				move.doMove(solution);
				// false from checkFixations means no fixed day changed.
				assertFalse(solution.checkFixations(), move.name + " keeps the fixed days");
				// Each move is undone, so all 20 tries start from the same roster.
				move.reject();
			}
		}
	}

	// Working Late on days 0-2, with a large dual for Late/Nurse: the best inversion works Late/Nurse on days 3-6 only
	@Test
	void invertedRosterHasTheCostSearchBestFound() throws Exception {
		double[][][] dualLinkX = noDuals();
		for (Day day : problem.days) {
			dualLinkX[day.id][late][nurseSkill] = 100;
		}
		SolutionPricingNurse solution = roster(late, Arrays.asList(0, 1, 2), dualLinkX);
		double before = solution.getReducedCostCalc();
		InvertAllocationWorkWin move = new InvertAllocationWorkWin(problem, new Random(0), 1);
		// delta is the change the search predicts; after moveBest, the kept costs must match a
		// full evaluation and before + delta, within 1e-6.
		double delta = move.searchBest(solution, false);
		move.moveBest();

		assertEquals(Solution.evaluateNurse(problem, nurse, solution.getAllocations(), null, null), solution.getViolCostTotal(), 1e-6);
		assertEquals(before + delta, solution.getReducedCostCalc(), 1e-6);
	}

	// Late acceptance: a worse move is taken while its cost is not above the cost listSize iterations before
	@Test
	void lahcAcceptsWorseMovesWithinItsList() throws Exception {
		Random random = new Random(0);
		LAHC lahc = new LAHC(problem, random, 10, 50, 10, 60000);
		ChangeAllocationOneDay move = new ChangeAllocationOneDay(problem, random, 1);
		lahc.addMove(move);
		// Start: Late/Nurse on all seven days.
		lahc.setInitialSolution(roster(late, Arrays.asList(0, 1, 2, 3, 4, 5, 6), noDuals()));
		lahc.runHeuristic();
		// At least one worsening move must have been accepted.
		assertTrue(move.getnWorsens() > 0);
	}

	// With a Late HeadNurse too, each day needs both head nurses and NU_2, and the naive roster finds each a place
	@Test
	void naiveRosterMeetsTheMinimumCovers() throws Exception {
		for (Day day : problem.days) {
			// Changes this test's problem only: JUnit builds a new MovesTest for each test method.
			problem.minCovers[day.id][late][headNurse] = 1;
		}
		// Ten seeds, each a different random roster.
		for (int seed = 0; seed < 10; seed++) {
			assertMeetsMinimumCovers(new NaiveConstructive().buildSolution(problem, new Random(seed)));
		}
	}
}
