package inrc2.model.solution;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

//The roster of one nurse over the horizon (a column of the master), with its cost, the duals it is priced with and its reduced cost
public class SolutionPricingNurse extends NurseCost implements Comparable<SolutionPricingNurse> {
	private final Problem problem;
	private final Allocation[] allocations; // [day.id], null = day off

	private double dualConvCost;
	private double[][][] dualLinkX; // [day][shift][skill]
	private double dualLinkXCost;
	private double reducedCostCalc;
	private double reducedCostSolver;
	private int keyHash;

	// fixations of the pricing, [day.id]: the day is off (0), or its allocation is fixAllocationsMap1.get(day.id) (1)
	private boolean[] fixAllocations0;
	private boolean[] fixAllocations1;
	private Map<Integer, AllocationNurse> fixAllocationsMap1;

	/**
	 * @param allocations the roster indexed by day.id, or null for a roster with no allocation
	 */
	public SolutionPricingNurse(Problem problem, Nurse nurse, Allocation[] allocations) {
		super(nurse);
		this.problem = problem;
		this.allocations = allocations != null ? allocations : new Allocation[problem.days.length];
		fixAllocations0 = new boolean[problem.days.length];
		fixAllocations1 = new boolean[problem.days.length];
		fixAllocationsMap1 = new HashMap<>();
	}

	private SolutionPricingNurse(SolutionPricingNurse source) {
		super(source.nurse);
		problem = source.problem;
		allocations = new Allocation[source.allocations.length];
		copy(source);
	}

	/**
	 * A copy with its own roster; the duals and the fixations are shared
	 */
	@Override
	public SolutionPricingNurse clone() {
		return new SolutionPricingNurse(this);
	}

	/**
	 * Overwrites this solution (of the same nurse) with the roster, costs, duals and fixations of source
	 */
	public void copy(SolutionPricingNurse source) {
		System.arraycopy(source.allocations, 0, allocations, 0, allocations.length);
		setViolWw(source.getViolWw());
		setViolWws(source.getViolWws());
		setViolRw(source.getViolRw());
		setViolCompleteWe(source.getViolCompleteWe());
		setViolNumberAssingments(source.getViolNumberAssingments());
		setViolNumberWe(source.getViolNumberWe());
		setViolPreferences(source.getViolPreferences());
		setViolCostTotal(source.getViolCostTotal());
		dualConvCost = source.dualConvCost;
		dualLinkX = source.dualLinkX;
		dualLinkXCost = source.dualLinkXCost;
		reducedCostCalc = source.reducedCostCalc;
		reducedCostSolver = source.reducedCostSolver;
		keyHash = source.keyHash;
		fixAllocations0 = source.fixAllocations0;
		fixAllocations1 = source.fixAllocations1;
		fixAllocationsMap1 = source.fixAllocationsMap1;
	}

	/**
	 * Recomputes what follows from the roster and the duals: the link duals of the allocated (day, shift, skill),
	 * the reduced cost (with the violation cost already set) and the key hash of the roster
	 */
	public void update() {
		dualLinkXCost = 0;
		keyHash = 1;
		for (Allocation allocation : allocations) {
			if (allocation != null) {
				dualLinkXCost += dualLinkX[allocation.day][allocation.shift][allocation.skill];
				keyHash = 31 * keyHash + 1 + allocation.shift * problem.skills.length + allocation.skill;
			} else {
				keyHash = 31 * keyHash;
			}
		}
		reducedCostCalc = getViolCostTotal() - dualConvCost - dualLinkXCost;
	}

	/**
	 * No forbidden succession (day 0 against the history included) and only skills of the nurse
	 */
	public boolean isValid() {
		for (int d = 0; d < allocations.length; d++) {
			if (allocations[d] != null) {
				int prevShift = getPreviousShift(d);
				if (!nurse.hasSkill(allocations[d].getSkill())
						|| (prevShift != -1 && problem.invalidSeqShifts[prevShift][allocations[d].shift])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True if the roster breaks a fixation. A day fixed both ways had one (shift, skill) fixed to 1 and another
	 * to 0 in the master: the allocation fixed to 1 meets both.
	 */
	public boolean checkFixations() {
		for (int d = 0; d < allocations.length; d++) {
			if (fixAllocations1[d]) {
				AllocationNurse fixed = fixAllocationsMap1.get(d);
				if (allocations[d] == null || allocations[d].shift != fixed.getShift().id || allocations[d].skill != fixed.getSkill().id) {
					return true;
				}
			} else if (fixAllocations0[d] && allocations[d] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * VNS perturbation: each day that is not fixed gets, with probability shakePercentage, a random shift or a day off,
	 * with a random skill of the nurse. A shift that would make a forbidden succession becomes a day off, so the roster
	 * stays valid. Then the costs are evaluated again.
	 */
	public void shake(double shakePercentage, Random random) {
		for (Day day : problem.days) {
			if (fixAllocations0[day.id] || fixAllocations1[day.id] || random.nextDouble() >= shakePercentage) {
				continue;
			}
			int shift = random.nextInt(problem.shifts.length + 1) - 1;
			int prevShift = getPreviousShift(day.id);
			int nextShift = getNextShift(day.id);
			if (shift != -1 && ((prevShift != -1 && problem.invalidSeqShifts[prevShift][shift])
					|| (nextShift != -1 && problem.invalidSeqShifts[shift][nextShift]))) {
				shift = -1;
			}
			addAllocation(day, shift, nurse.skills[random.nextInt(nurse.skills.length)].id);
		}
		Solution.evaluateNurse(problem, nurse, allocations, this, null);
		update();
	}

	/**
	 * Prints the roster, with the initial of the shift (type "shifts") or of the skill (type "skills") of each day, and returns it
	 */
	public String printSolution(String type) {
		String line = nurse.name + " ";
		for (Allocation allocation : allocations) {
			if (allocation == null) {
				line += "|-";
			} else if (type.equals("skills")) {
				line += "|" + allocation.getSkill().name.substring(0, 1);
			} else {
				line += "|" + allocation.getShift().name.substring(0, 1);
			}
		}
		line += "|";
		System.out.println(line);
		return line;
	}

	/**
	 * By reduced cost, as SolutionPricingNurseComparator; reduced costs within Constants.EPS are ordered by key hash
	 */
	@Override
	public int compareTo(SolutionPricingNurse other) {
		if (Math.abs(reducedCostCalc - other.reducedCostCalc) <= Constants.EPS) {
			return Integer.compare(keyHash, other.keyHash);
		}
		return reducedCostCalc < other.reducedCostCalc ? -1 : 1;
	}

	public Nurse getNurse() {
		return nurse;
	}

	public Allocation[] getAllocations() {
		return allocations;
	}

	public Allocation getAllocation(Day day) {
		return allocations[day.id];
	}

	/**
	 * Allocates the day to the shift and skill; shiftId -1 makes it a day off
	 */
	public void addAllocation(Day day, int shiftId, int skillId) {
		allocations[day.id] = shiftId == -1 ? null : new Allocation(problem, nurse.id, day.id, shiftId, skillId);
	}

	public void delAllocation(Day day) {
		allocations[day.id] = null;
	}

	public List<Day> getDaysWithAllocation() {
		List<Day> days = new ArrayList<>();
		for (Day day : problem.days) {
			if (allocations[day.id] != null) {
				days.add(day);
			}
		}
		return days;
	}

	/**
	 * Shift worked the day before day d, -1 if none; before day 0 it is the last shift of the history
	 */
	public int getPreviousShift(int d) {
		if (d == 0) {
			return nurse.nConsecutiveAllocations > 0 ? nurse.lastShiftType.id : -1;
		}
		return allocations[d - 1] != null ? allocations[d - 1].shift : -1;
	}

	/**
	 * Shift worked the day after day d, -1 if none
	 */
	public int getNextShift(int d) {
		if (d == allocations.length - 1 || allocations[d + 1] == null) {
			return -1;
		}
		return allocations[d + 1].shift;
	}

	public boolean[] getFixAllocations0() {
		return fixAllocations0;
	}

	public void setFixAllocations0(boolean[] fixAllocations0) {
		this.fixAllocations0 = fixAllocations0;
	}

	public boolean[] getFixAllocations1() {
		return fixAllocations1;
	}

	public void setFixAllocations1(boolean[] fixAllocations1, Map<Integer, AllocationNurse> fixAllocationsMap1) {
		this.fixAllocations1 = fixAllocations1;
		this.fixAllocationsMap1 = fixAllocationsMap1;
	}

	public double getDualConvCost() {
		return dualConvCost;
	}

	public void setDualConvCost(double dualConvCost) {
		this.dualConvCost = dualConvCost;
	}

	public double[][][] getDualLinkX() {
		return dualLinkX;
	}

	public void setDualLinkX(double[][][] dualLinkX) {
		this.dualLinkX = dualLinkX;
	}

	public double getDualLinkXCost() {
		return dualLinkXCost;
	}

	public void setDualLinkXCost(double dualLinkXCost) {
		this.dualLinkXCost = dualLinkXCost;
	}

	public double getReducedCostCalc() {
		return reducedCostCalc;
	}

	public void setReducedCostCalc(double reducedCostCalc) {
		this.reducedCostCalc = reducedCostCalc;
	}

	public double getReducedCostSolver() {
		return reducedCostSolver;
	}

	public void setReducedCostSolver(double reducedCostSolver) {
		this.reducedCostSolver = reducedCostSolver;
	}

	public int getKeyHash() {
		return keyHash;
	}

	public void setKeyHash(int keyHash) {
		this.keyHash = keyHash;
	}
}
