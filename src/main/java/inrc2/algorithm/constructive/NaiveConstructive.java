/*
 * Builds starting rosters for nurse scheduling. buildSolution fills each day's minimum cover per
 * shift and skill greedily across all nurses, taking nurses in a random order that shuffle redraws
 * each day. buildSolutionNurse is static and builds a random week for one nurse, keeping fixed
 * work and free days, and redraws the whole week until it is valid. Uncovered demand in
 * buildSolution is left open and is not reported.
 */
package inrc2.algorithm.constructive;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.AllocationNurse;
import inrc2.model.solution.Solution;
import inrc2.model.solution.SolutionPricingNurse;

import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBException;

/**
 * Método Construtivo Guloso
 *
 */
public class NaiveConstructive {

    public NaiveConstructive() {

    }

    /**
     * Walks days, then shifts, then skills, and places minCover nurses in each slot; the cursor n
     * carries over between slots of a day, so consecutive slots continue the scan where the last
     * one stopped.
     */
    public Solution buildSolution(Problem problem, Random random) throws JAXBException {

        Solution solNaive = new Solution(problem, null);
        // Reordering happens on this copy, so the order of problem.nurses stays as it was.
        Nurse[] nurses = problem.nurses.clone();

        int[] nurAllocDay = new int[problem.nurses.length];
        int n = 0;
        shuffle(nurses, nurAllocDay, random);

        for (Day day : problem.days) {
            for (Shift shift : problem.shifts)
                for (Skill skill : problem.skills) {

                    int minCover = problem.minCovers[day.id][shift.id][skill.id];
                    for (int i = 0; i < minCover; i++) {
                        boolean compatible = false;
                        Nurse nurse = null;
                        // Tries each nurse once, starting at the cursor and wrapping around: with
                        // 4 nurses and n = 2, j runs 2 to 5 and n becomes 2, 3, 0, 1.
                        for (int j = n, end = nurses.length + n; j < end; j++) {
                            n = j % nurses.length;
                            nurse = nurses[n];
                            // A nurse already placed on this day is skipped, so no nurse gets two
                            // allocations on one day.
                            if (solNaive.getAllocation(nurse, day) == null
                                    && nurse.hasSkill(skill)) {
                                Allocation prevDay = day.id != 0
                                        ? solNaive.getAllocation(nurse, problem.days[day.id - 1]) : null;
                                // Day 0 has no previous day in this solution, so any shift is
                                // allowed there.
                                if ((prevDay == null)
                                        || !problem.invalidSeqShifts[prevDay.getShift().id][shift.id]) {
                                    compatible = true;
                                    break;
                                }
                            }
                        }
                        // When the scan finds no fitting nurse, this unit of cover stays unfilled.
                        if (compatible) {
                            solNaive.addAllocation(nurse, day, shift, skill);
                            nurAllocDay[nurse.id] = 1;
                        }
                    }
                }
            // Each day starts from position 0 of a freshly shuffled order.
            n = 0;
            shuffle(nurses, nurAllocDay, random);
        }

       return solNaive;
    }


    public static SolutionPricingNurse buildSolutionNurse(Problem problem, Random random, Nurse nurse,
                                                          Shift prevShift, boolean[] fixAllocations1, Map<Integer,AllocationNurse> fixAllocationsMap1, boolean[] fixAllocations0)
            throws JAXBException {
        SolutionPricingNurse solNaive;
        Shift postShift = null;
        // Any roster that fails isValid is thrown away and the week is rebuilt from scratch.
        do {
            solNaive = new SolutionPricingNurse(problem, nurse, null);

            // Fixed work days are placed before the random pass so that neighbouring random days
            // are checked against them.
            if(fixAllocations1 != null)
                for (Day day : problem.days) {

                    if (fixAllocations1[day.id]) {
                        AllocationNurse allocNurse = fixAllocationsMap1.get(day.id);
                        solNaive.addAllocation(allocNurse.getDay(), allocNurse.getShift().id, allocNurse.getSkill().id);
                    }
                }

            for (Day day : problem.days) {
                // Days marked in fixAllocations0 stay free; this array is read only when
                // fixAllocations1 is given.
                if(fixAllocations1 == null || (!fixAllocations1[day.id] && !fixAllocations0[day.id])) {
                    // -1 leaves the day free
                    int idxShift = random.nextInt(problem.shifts.length + 1) - 1;
                    if (idxShift == -1) {
                        continue;
                    }

                    // On day 0, prevShift keeps the value passed in by the caller.
                    if (day.id != 0) {
                        if (solNaive.getAllocation(problem.days[day.id - 1]) != null)
                            prevShift = solNaive.getAllocation(problem.days[day.id - 1]).getShift();
                        else
                            prevShift = null;
                    }
                    if (day.id != problem.days.length - 1) {
                        if (solNaive.getAllocation(problem.days[day.id + 1]) != null)
                            postShift = solNaive.getAllocation(problem.days[day.id + 1]).getShift();
                        else
                            postShift = null;
                    } else {
                        postShift = null;
                    }

                    boolean compatible = false;
                    // Skills are redrawn until the nurse has one. A forbidden sequence with the
                    // previous or next day breaks out of the loop and leaves the day free.
                    do {
                        Shift shift = problem.shifts[idxShift];
                        int idxSkill = random.nextInt(problem.skills.length);
                        Skill skill = problem.skills[idxSkill];
                        if (nurse.hasSkill(skill)) {
                            if ((prevShift != null)
                                    && problem.invalidSeqShifts[prevShift.id][shift.id]) {
                                break;
                            } else if ((postShift != null)
                                    && problem.invalidSeqShifts[shift.id][postShift.id]) {
                                break;
                            } else {
                                compatible = true;
                                solNaive.addAllocation(day, shift.id, skill.id);
                            }
                        }
                    } while (!compatible);
                }

            }
        } while(!solNaive.isValid());

        // The cost is computed only once, on the roster that passed validation.
        double nurseCost = Solution.evaluateNurse(problem, nurse, solNaive.getAllocations(), null,null);
        solNaive.setViolCostTotal(nurseCost);


        return solNaive;
    }



    /**
     * Fisher-Yates shuffle: position n swaps with a random index from n to the end, and
     * nurAllocDay[n] is cleared.
     */
    private void shuffle(Nurse[] nurses, int[] nurAllocDay, Random random) {
        for (int n = 0; n < nurses.length; n++) {
            int idx = n + random.nextInt(nurses.length - n);
            Nurse aux = nurses[n];
            nurses[n] = nurses[idx];
            nurses[idx] = aux;
            nurAllocDay[n] = 0;
        }
    }
}
