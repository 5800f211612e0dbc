package inrc2.algorithm.columnGeneration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.model.problem.Problem;

import org.junit.jupiter.api.Test;

/**
 * The pricing problem of one nurse, HN_0, on one week.
 */
class PricingTest {

	// Only columns of negative reduced cost are wanted: with a large convexity dual, a best column of reduced cost 0 is not one
	@Test
	void noColumnWhenTheBestReducedCostIsZero() throws Exception {
		Problem problem = TinyInstance.problem(1, 0);
		Pricing pricing = new Pricing(problem, problem.nurseMap.get("HN_0"), null);
		double[][][] dualLinkX = new double[problem.days.length][problem.shifts.length][problem.skills.length];
		for (int d = 0; d < problem.days.length; d++) {
			for (int s = 0; s < problem.shifts.length; s++) {
				for (int k = 0; k < problem.skills.length; k++) {
					// Every dual is above 60 and differs by day, shift and skill: day 2, Late
					// (s=1), Nurse (k=1) gives 60+0.2+0.3+0.7 = 61.2.
					dualLinkX[d][s][k] = 60 + 0.1 * d + 0.3 * s + 0.7 * k;
				}
			}
		}
		// The first column returned is taken as the best.
		double best = pricing.solve(0, dualLinkX, 60L, 0, 0, 0).get(0).getReducedCostCalc();
		// A reduced cost far below zero means the duals reward working.
		assertTrue(best < -200, "the convexity dual below is large: " + best);

		// the convexity dual lowered to that reduced cost: the best column's reduced cost is 0
		assertTrue(pricing.solve(best, dualLinkX, 60L, 1, 0, 0).isEmpty());
	}
}
