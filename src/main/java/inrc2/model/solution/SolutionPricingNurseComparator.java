package inrc2.model.solution;

import java.util.Comparator;

import inrc2.util.Constants;

public class SolutionPricingNurseComparator implements Comparator<SolutionPricingNurse> {

	@Override
	public int compare(SolutionPricingNurse o1, SolutionPricingNurse o2) {
		if (Math.abs(o1.getReducedCostCalc() - o2.getReducedCostCalc()) <= Constants.EPS && o1.getKeyHash() == o2.getKeyHash() ) {
			return 0;
		}
		if ((o1.getReducedCostCalc() - o2.getReducedCostCalc() > Constants.EPS)) {
			return 1;
		}
		return -1;
	}

}
