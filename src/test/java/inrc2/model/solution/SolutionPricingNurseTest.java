/*
 * Builds one nurse's column from TinyInstance's roster, with link duals d + 0.5 s + 0.25 k and a
 * chosen convexity dual. It checks that update() yields a reduced cost equal to the violation
 * cost, minus the convexity dual, minus the link duals of the worked (day, shift, skill) triples.
 * The costs and duals have to be set before update() is called and before any cost is read. Other
 * tests cover the forbidden Late-to-Early succession, including the one that comes from history,
 * skills the nurse lacks, shake() respecting the days fixed to 0 and to 1, and how columns order
 * and deduplicate in a TreeSet, both with the natural ordering and with
 * SolutionPricingNurseComparator.
 */
package inrc2.model.solution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;

import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class SolutionPricingNurseTest {

	/**
	 * These are the ids of t003's shifts and skills, as ProblemTest checks them.
	 */
	private static final int EARLY = 0, LATE = 1, HEAD = 0, NURSE = 1;

	// The nurse's roster in TinyInstance.roster as a column, priced with dualLinkX[d][s][k] = d + 0.5 s + 0.25 k
	private static SolutionPricingNurse column(Problem problem, Nurse nurse, double dualConv) throws Exception {
		Solution roster = TinyInstance.roster(problem);
		// A day off stays null in this array.
		Allocation[] allocations = new Allocation[problem.days.length];
		double[][][] dualLinkX = new double[problem.days.length][problem.shifts.length][problem.skills.length];
		for (Day day : problem.days) {
			allocations[day.id] = roster.getAllocation(nurse, day);
			for (int s = 0; s < problem.shifts.length; s++) {
				for (int k = 0; k < problem.skills.length; k++) {
					dualLinkX[day.id][s][k] = day.id + 0.5 * s + 0.25 * k;
				}
			}
		}
		SolutionPricingNurse column = new SolutionPricingNurse(problem, nurse, allocations);
		// The violation cost comes from Solution.evaluateNurse and is set on the column, and
		// update() then combines it with the duals.
		column.setViolCostTotal(Solution.evaluateNurse(problem, nurse, allocations, null, null));
		column.setDualConvCost(dualConv);
		column.setDualLinkX(dualLinkX);
		column.update();
		return column;
	}

	@Test
	void updateGivesReducedCost() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		SolutionPricingNurse column = column(problem, problem.nurses[2], 40);
		// NU_2 works Late/Nurse on days 0-4 and 7-11: link duals 55 + 10 * 0.75 = 62.5; cost 175 (SolutionTest)
		assertEquals(62.5, column.getDualLinkXCost(), 1e-9);
		// This works out to 175 - 40 - 62.5 = 72.5.
		assertEquals(175 - 40 - 62.5, column.getReducedCostCalc(), 1e-9);

		// a Late/Nurse shift on Saturday (day 5) adds its dual, and the key of the roster changes
		int key = column.getKeyHash();
		// Late/Nurse on day 5 adds 5 + 0.5 + 0.25 = 5.75, for link duals of 68.25.
		column.addAllocation(problem.days[5], LATE, NURSE);
		column.setViolCostTotal(Solution.evaluateNurse(problem, column.getNurse(), column.getAllocations(), null, null));
		column.update();
		assertEquals(62.5 + 5.75, column.getDualLinkXCost(), 1e-9);
		assertEquals(column.getViolCostTotal() - 40 - 68.25, column.getReducedCostCalc(), 1e-9);
		// The key follows the roster: adding day 5 changes it, and deleting day 5 again brings
		// back the old key.
		assertNotEquals(key, column.getKeyHash());
		column.delAllocation(problem.days[5]);
		column.update();
		assertEquals(key, column.getKeyHash());
	}

	@Test
	void isValidRejectsForbiddenSuccessionsAndOtherSkills() throws Exception {
		Problem problem = TinyInstance.problem(1, 0);
		SolutionPricingNurse column = column(problem, problem.nurses[2], 0);
		assertTrue(column.isValid());
		// Day 4 is Late, so Early on day 5 is a forbidden succession.
		column.addAllocation(problem.days[5], EARLY, NURSE); // after Late on Friday
		assertFalse(column.isValid());
		// With day 4 off, day 5 Early no longer follows a Late shift, and the column is valid
		// again.
		column.delAllocation(problem.days[4]);
		assertTrue(column.isValid());
		column.addAllocation(problem.days[0], EARLY, NURSE); // after Late, the last shift of the history
		assertFalse(column.isValid());
		column.addAllocation(problem.days[0], LATE, HEAD); // NU_2 is no HeadNurse
		assertFalse(column.isValid());
	}

	@Test
	void shakeKeepsTheColumnValidFixedAndCosted() throws Exception {
		// HN_1 over two given weeks plus one look-ahead week, 21 days in all, is shaken with 20
		// different seeds.
		Problem problem = TinyInstance.problem(2, 1);
		for (int seed = 0; seed < 20; seed++) {
			SolutionPricingNurse column = column(problem, problem.nurses[1], 25);
			boolean[] fix0 = new boolean[problem.days.length];
			boolean[] fix1 = new boolean[problem.days.length];
			// Day 2 is fixed to 0. Day 6 is fixed to 1 on Early/HeadNurse through the map and to 0
			// for some other pair.
			fix0[2] = true;
			fix1[6] = true;
			fix0[6] = true; // one (shift, skill) of day 6 fixed to 1 in the master and another to 0
			column.setFixAllocations0(fix0);
			column.setFixAllocations1(fix1, Map.of(6, new AllocationNurse(problem.days[6], problem.shifts[EARLY], problem.skills[HEAD])));
			SolutionPricingNurse before = column.clone();

			column.shake(1.0, new Random(seed));
			assertTrue(column.isValid());
			// checkFixations returns true when a fixation is broken, so after shake() it must be
			// false.
			assertFalse(column.checkFixations());
			double cost = Solution.evaluateNurse(problem, column.getNurse(), column.getAllocations(), null, null);
			assertEquals(cost, column.getViolCostTotal());
			// The link duals are summed again from the shift and skill ids, using the same formula
			// that column() uses.
			double link = 0;
			for (Day day : column.getDaysWithAllocation()) {
				Allocation allocation = column.getAllocation(day);
				link += day.id + 0.5 * allocation.shift + 0.25 * allocation.skill;
			}
			assertEquals(cost - 25 - link, column.getReducedCostCalc(), 1e-9);
			// the clone kept its own roster
			assertEquals(Solution.evaluateNurse(problem, before.getNurse(), before.getAllocations(), null, null), before.getViolCostTotal());

			// Dropping day 6, which is fixed to 1, breaks the fixations. Putting Early/HeadNurse
			// back on day 6 but working day 2, which is fixed to 0, breaks them again.
			column.delAllocation(problem.days[6]);
			assertTrue(column.checkFixations());
			column.addAllocation(problem.days[6], EARLY, HEAD);
			column.addAllocation(problem.days[2], LATE, NURSE);
			assertTrue(column.checkFixations());
		}
	}

	@Test
	void columnsAreOrderedByReducedCostAndEqualOnlyWithTheSameRoster() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		SolutionPricingNurse column = column(problem, problem.nurses[2], 40);
		// sameCost differs in its roster, working day 13 Late, but is forced to the same reduced
		// cost, while cheaper keeps the same roster at one unit lower.
		SolutionPricingNurse sameCost = column.clone();
		sameCost.addAllocation(problem.days[13], LATE, NURSE);
		sameCost.update();
		sameCost.setReducedCostCalc(column.getReducedCostCalc());
		SolutionPricingNurse cheaper = column.clone();
		cheaper.setReducedCostCalc(column.getReducedCostCalc() - 1);

		TreeSet<SolutionPricingNurse> set = new TreeSet<>();
		set.add(column);
		set.add(column.clone());
		set.add(sameCost);
		set.add(cheaper);
		// The clone equals column and is not added. sameCost stays apart despite its tied cost, so
		// the set holds 3, with cheaper first.
		assertEquals(3, set.size());
		assertTrue(set.first() == cheaper);
		assertTrue(set.contains(sameCost) && set.contains(column));
		// The comparator returns 0 for a clone, which has the same roster and the same cost.
		assertEquals(0, new SolutionPricingNurseComparator().compare(column, column.clone()));
		// LAHC's elite set orders by the comparator, which must order two columns of the same cost one way only
		TreeSet<SolutionPricingNurse> eliteSet = new TreeSet<>(new SolutionPricingNurseComparator());
		eliteSet.add(column);
		eliteSet.add(sameCost);
		eliteSet.add(cheaper);
		assertTrue(eliteSet.contains(sameCost) && eliteSet.contains(column));
	}
}
