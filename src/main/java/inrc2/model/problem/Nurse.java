package inrc2.model.problem;

import inrc2.io.jaxb.XmlHistory;

import java.util.ArrayList;
import java.util.List;

//A nurse of the scenario with its history: id = index in problem.nurses
public class Nurse {
	//A shift-off request: the nurse prefers not to work that shift on that day
	public static class DayShift {
		public final Day day;
		public final Shift shift;

		DayShift(Day day, Shift shift) {
			this.day = day;
			this.shift = shift;
		}
	}

	public final int id;
	public final String name;
	public final Contract contract;
	public final Skill[] skills;
	// over all days of the horizon, filled by Problem
	public final List<DayShift> shiftOffRequests = new ArrayList<>();

	// history at the start of the horizon
	public final Shift lastShiftType; // null if the nurse was off on the last day
	public final int nConsecutiveAllocations; // consecutive assignments of lastShiftType
	public final int nConsecutiveWorkingDays;
	public final int nConsecutiveDaysOff;
	public final int nWorkingWeekends;
	public final int nAssignments;

	Nurse(int id, String name, Contract contract, Skill[] skills, Shift lastShiftType,
			XmlHistory.NursesHistory.NurseHistory history) {
		this.id = id;
		this.name = name;
		this.contract = contract;
		this.skills = skills;
		this.lastShiftType = lastShiftType;
		this.nConsecutiveAllocations = history.getNumberOfConsecutiveAssignments();
		this.nConsecutiveWorkingDays = history.getNumberOfConsecutiveWorkingDays();
		this.nConsecutiveDaysOff = history.getNumberOfConsecutiveDaysOff();
		this.nWorkingWeekends = history.getNumberOfWorkingWeekends();
		this.nAssignments = history.getNumberOfAssignments();
	}

	public boolean hasSkill(Skill skill) {
		for (Skill s : skills) {
			if (s == skill) {
				return true;
			}
		}
		return false;
	}
}
