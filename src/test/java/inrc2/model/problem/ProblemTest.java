/*
 * Loads t003 through TinyInstance.problem(weeks, futureWeeks) and checks the parsed Problem field
 * by field against what the scenario, week and history files hold. The fields checked are days and
 * weekends, shifts and forbidden successions, cover tables indexed [day][shift][skill], skills,
 * shared contracts, each nurse's history, and shift-off requests written as "day:shift". The
 * second test shows that look-ahead weeks copy the covers and requests of the last given week,
 * seven days further on each time.
 */
package inrc2.model.problem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class ProblemTest {

	// "day.id:shift" for each shift-off request of the nurse
	private static Set<String> requests(Nurse nurse, Problem problem) {
		// A TreeSet keeps the requests sorted, and Set.equals compares contents, so the order of
		// the requests in the file does not matter.
		Set<String> requests = new TreeSet<>();
		for (Nurse.DayShift request : nurse.shiftOffRequests) {
			// Each request has to point at the very Day object held in problem.days, not at a copy
			// of it.
			assertSame(problem.days[request.day.id], request.day);
			requests.add(request.day.id + ":" + request.shift.name);
		}
		return requests;
	}

	@Test
	void twoWeeksHoldWhatTheFilesSay() throws Exception {
		Problem p = TinyInstance.problem(2, 0);
		assertEquals("t003", p.name);
		// With both weeks given, nWeekends and nWeekendsTotal agree at 2, and lastWeek is true
		// because these weeks end the scenario.
		assertEquals(14, p.days.length);
		assertEquals(2, p.nWeeks);
		assertEquals(2, p.nWeekends);
		assertEquals(2, p.nWeekendsTotal);
		assertEquals(0, p.idxWeek);
		assertTrue(p.lastWeek);
		// Days count from Monday of week 0, so day 9 = 7 + 2 is Wednesday of week 1, day 12 = 7 +
		// 5 is Saturday and day 11 is Friday.
		assertEquals("Wed", p.days[9].name);
		assertTrue(p.days[12].isWeekend);
		assertFalse(p.days[11].isWeekend);

		Shift early = p.shifts[0], late = p.shifts[1];
		Skill head = p.skills[0], nurse = p.skills[1];
		assertEquals("Late", late.name);
		assertEquals(2, late.minNumConsecutiveAssignments);
		assertEquals(4, late.maxNumConsecutiveAssignments);
		// Late may not be followed by Early, nothing else is forbidden
		assertArrayEquals(new boolean[][] {{false, false}, {true, false}}, p.invalidSeqShifts);
		assertEquals(List.of(early), late.getInvalidSeqShifts());
		assertTrue(early.getInvalidSeqShifts().isEmpty());

		// covers [day][shift][skill]: week 0 wants a Late nurse at the weekend, week 1 an Early nurse on Wednesday
		for (Day day : p.days) {
			// For example, on day 12, a Saturday of week 1, Late/Nurse has a minimum of 0 and an
			// optimal of 0, while on day 5, a Saturday of week 0, the optimal is 1.
			assertEquals(1, p.minCovers[day.id][early.id][head.id]);
			assertEquals(day.isWeekend ? 0 : 1, p.minCovers[day.id][late.id][nurse.id]);
			assertEquals(day.id < 7 || !day.isWeekend ? 1 : 0, p.optCovers[day.id][late.id][nurse.id]);
			assertEquals(day.id == 9 ? 1 : 0, p.optCovers[day.id][early.id][nurse.id]);
			assertEquals(0, p.optCovers[day.id][late.id][head.id]);
		}

		// Nurse ids follow the order of the file: 0 is HN_0, 1 is HN_1 and 2 is NU_2.
		Nurse hn0 = p.nurses[0], hn1 = p.nurses[1], nu2 = p.nurses[2];
		assertSame(nu2, p.nurseMap.get("NU_2"));
		assertEquals("NU_2", nu2.name);
		assertTrue(hn1.hasSkill(head));
		assertFalse(nu2.hasSkill(head));
		assertTrue(nu2.hasSkill(nurse));

		Contract partTime = hn1.contract;
		assertEquals(3, partTime.minNumAssignments);
		assertEquals(5, partTime.maxNumAssignments);
		assertEquals(2, partTime.minConsecutiveWorkingDays);
		assertEquals(3, partTime.maxConsecutiveWorkingDays);
		assertEquals(2, partTime.minConsecutiveDaysOff);
		assertEquals(5, partTime.maxConsecutiveDaysOff);
		assertEquals(1, partTime.maxNumWorkingWeekends);
		assertEquals(0, partTime.nCompleteWeekends);
		// HN_0 and NU_2 share one Contract object, so contracts are parsed once and referred to by
		// each nurse that holds them.
		assertSame(hn0.contract, nu2.contract);
		assertEquals(1, hn0.contract.nCompleteWeekends);
		assertEquals(10, hn0.contract.maxNumAssignments);
		assertEquals(3, hn0.contract.maxConsecutiveDaysOff);

		// history
		assertSame(early, hn0.lastShiftType);
		assertEquals(2, hn0.nConsecutiveAllocations);
		assertEquals(2, hn0.nConsecutiveWorkingDays);
		assertEquals(2, hn0.nAssignments);
		assertEquals(1, hn0.nWorkingWeekends);
		// HN_1 did not work the last day of its history, so it has no last shift and a run of 3
		// days off.
		assertNull(hn1.lastShiftType);
		assertEquals(3, hn1.nConsecutiveDaysOff);
		assertSame(late, nu2.lastShiftType);
		assertEquals(3, nu2.nConsecutiveAllocations);
		assertEquals(0, nu2.nConsecutiveDaysOff);

		// "Any" gives one request per shift
		assertEquals(Set.of("7:Early", "7:Late"), requests(hn0, p));
		assertEquals(Set.of("5:Early", "5:Late", "9:Early"), requests(hn1, p));
		assertEquals(Set.of("1:Late"), requests(nu2, p));
	}

	@Test
	void futureWeeksRepeatTheLastWeek() throws Exception {
		Problem oneWeek = TinyInstance.problem(1, 0);
		// With only the first week given, the horizon holds one weekend against 2 in total, and
		// lastWeek is false.
		assertEquals(7, oneWeek.days.length);
		assertEquals(1, oneWeek.nWeeks);
		assertEquals(1, oneWeek.nWeekends);
		assertEquals(2, oneWeek.nWeekendsTotal);
		assertFalse(oneWeek.lastWeek);
		assertEquals(Set.of("5:Early", "5:Late"), requests(oneWeek.nurses[1], oneWeek));

		Problem p = TinyInstance.problem(1, 2);
		assertEquals(21, p.days.length);
		assertEquals(1, p.nWeeks);
		assertEquals(2, p.futureWeeks);
		assertEquals(3, p.nWeekends);
		assertEquals(3, p.nWeekendsTotal);
		assertFalse(p.lastWeek);
		for (int d = 7; d < 21; d++) {
			// Each future day copies the covers of the same weekday of week 0, for example day 19
			// copies day 5.
			assertArrayEquals(p.minCovers[d % 7], p.minCovers[d]);
			assertArrayEquals(p.optCovers[d % 7], p.optCovers[d]);
		}
		// HN_1's Saturday request on day 5 is repeated on days 12 and 19.
		assertEquals(Set.of("5:Early", "5:Late", "12:Early", "12:Late", "19:Early", "19:Late"), requests(p.nurses[1], p));

		Problem twoWeeks = TinyInstance.problem(2, 1);
		assertEquals(21, twoWeeks.days.length);
		assertEquals(3, twoWeeks.nWeekends);
		assertEquals(3, twoWeeks.nWeekendsTotal);
		// A look-ahead week after the scenario's last week leaves lastWeek true, and days 14-20
		// copy week 1, that is d - 7.
		assertTrue(twoWeeks.lastWeek);
		for (int d = 14; d < 21; d++) {
			assertArrayEquals(twoWeeks.minCovers[d - 7], twoWeeks.minCovers[d]);
			assertArrayEquals(twoWeeks.optCovers[d - 7], twoWeeks.optCovers[d]);
		}
		assertEquals(Set.of("7:Early", "7:Late", "14:Early", "14:Late"), requests(twoWeeks.nurses[0], twoWeeks));
	}
}
