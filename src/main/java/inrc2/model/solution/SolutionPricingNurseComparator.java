/*
 * Sorts pricing results by ascending reduced cost and breaks ties within Constants.EPS by key
 * hash.
 */
package inrc2.model.solution;

import java.util.Comparator;

import inrc2.util.Constants;

public class SolutionPricingNurseComparator implements Comparator<SolutionPricingNurse> {

	@Override
	public int compare(SolutionPricingNurse o1, SolutionPricingNurse o2) {
		// Differences of at most EPS count as equal, so the key hash decides the order instead.
		if (Math.abs(o1.getReducedCostCalc() - o2.getReducedCostCalc()) <= Constants.EPS) {
			return Integer.compare(o1.getKeyHash(), o2.getKeyHash());
		}
		if ((o1.getReducedCostCalc() - o2.getReducedCostCalc() > Constants.EPS)) {
			return 1;
		}
		return -1;
	}

}
