package inrc2.model.problem;

import inrc2.io.jaxb.XmlHistory;
import inrc2.io.jaxb.XmlScenario;
import inrc2.io.jaxb.XmlWeekData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * An INRC-II instance read from its scenario, week-data and history files.
 * The horizon holds the nWeeks given weeks followed by futureWeeks look-ahead weeks, which repeat
 * the covers and shift-off requests of the last given week.
 */
public class Problem {
	public final String name;
	public final Nurse[] nurses;
	public final Day[] days;
	public final Shift[] shifts;
	public final Skill[] skills;
	public final Map<String, Nurse> nurseMap = new HashMap<>();
	public final Map<String, Shift> shiftMap = new HashMap<>();
	public final Map<String, Skill> skillMap = new HashMap<>();
	public final int[][][] minCovers; // [day][shift][skill]
	public final int[][][] optCovers; // [day][shift][skill]
	public final boolean[][] invalidSeqShifts; // [preceding shift][succeeding shift]

	public final int nWeeks; // weeks given by week-data files
	public final int futureWeeks; // look-ahead weeks appended to them
	public final int nWeekends; // weeks of the horizon: days.length == 7 * nWeekends
	public final int nWeekendsTotal; // weeks of the competition, or more if the horizon goes past its end
	public final int idxWeek; // competition week of the first day
	public final boolean lastWeek; // the given weeks reach the last week of the competition

	public Problem(String scenarioPath, String[] weekdataPaths, String historyPath, int futureWeeks) throws JAXBException {
		XmlScenario scenario = read(XmlScenario.class, scenarioPath);
		XmlHistory history = read(XmlHistory.class, historyPath);
		XmlWeekData[] weekData = new XmlWeekData[weekdataPaths.length];
		for (int w = 0; w < weekData.length; w++) {
			weekData[w] = read(XmlWeekData.class, weekdataPaths[w]);
		}

		name = scenario.getId();
		nWeeks = weekData.length;
		this.futureWeeks = futureWeeks;
		nWeekends = nWeeks + futureWeeks;
		idxWeek = history.getWeek();
		nWeekendsTotal = Math.max(scenario.getNumberOfWeeks(), idxWeek + nWeekends);
		lastWeek = idxWeek + nWeeks >= scenario.getNumberOfWeeks();

		days = new Day[7 * nWeekends];
		for (int d = 0; d < days.length; d++) {
			days[d] = new Day(d);
		}

		skills = new Skill[scenario.getSkills().getSkill().size()];
		for (int k = 0; k < skills.length; k++) {
			skills[k] = new Skill(k, scenario.getSkills().getSkill().get(k));
			skillMap.put(skills[k].name, skills[k]);
		}

		shifts = new Shift[scenario.getShiftTypes().getShiftType().size()];
		for (int s = 0; s < shifts.length; s++) {
			shifts[s] = new Shift(s, scenario.getShiftTypes().getShiftType().get(s));
			shiftMap.put(shifts[s].name, shifts[s]);
		}

		invalidSeqShifts = new boolean[shifts.length][shifts.length];
		for (XmlScenario.ForbiddenShiftTypeSuccessions.ShiftTypeSuccession succession
				: scenario.getForbiddenShiftTypeSuccessions().getShiftTypeSuccession()) {
			Shift preceding = shiftMap.get(succession.getPrecedingShiftType());
			for (String succeedingName : succession.getSucceedingShiftTypes().getShiftType()) {
				Shift succeeding = shiftMap.get(succeedingName);
				invalidSeqShifts[preceding.id][succeeding.id] = true;
				preceding.invalidSeqShifts.add(succeeding);
			}
		}

		Map<String, Contract> contracts = new HashMap<>();
		for (XmlScenario.Contracts.Contract contract : scenario.getContracts().getContract()) {
			contracts.put(contract.getId(), new Contract(contract));
		}
		Map<String, XmlHistory.NursesHistory.NurseHistory> histories = new HashMap<>();
		for (XmlHistory.NursesHistory.NurseHistory nurseHistory : history.getNursesHistory().getNurseHistory()) {
			histories.put(nurseHistory.getNurse(), nurseHistory);
		}

		// nurses keep the scenario order: their names end in _<index>
		nurses = new Nurse[scenario.getNurses().getNurse().size()];
		for (int n = 0; n < nurses.length; n++) {
			XmlScenario.Nurses.Nurse xml = scenario.getNurses().getNurse().get(n);
			Skill[] nurseSkills = new Skill[xml.getSkills().getSkill().size()];
			for (int k = 0; k < nurseSkills.length; k++) {
				nurseSkills[k] = skillMap.get(xml.getSkills().getSkill().get(k));
			}
			XmlHistory.NursesHistory.NurseHistory nurseHistory = histories.get(xml.getId());
			// "None" is no shift, so it gives null
			Shift lastShiftType = shiftMap.get(nurseHistory.getLastAssignedShiftType());
			nurses[n] = new Nurse(n, xml.getId(), contracts.get(xml.getContract()), nurseSkills, lastShiftType, nurseHistory);
			nurseMap.put(nurses[n].name, nurses[n]);
		}

		minCovers = new int[days.length][shifts.length][skills.length];
		optCovers = new int[days.length][shifts.length][skills.length];
		for (int w = 0; w < nWeekends; w++) {
			readWeek(weekData[Math.min(w, nWeeks - 1)], 7 * w);
		}
	}

	// Covers and shift-off requests of one week, starting at day first
	private void readWeek(XmlWeekData weekData, int first) {
		for (XmlWeekData.Requirements.Requirement requirement : weekData.getRequirements().getRequirement()) {
			int s = shiftMap.get(requirement.getShiftType()).id;
			int k = skillMap.get(requirement.getSkill()).id;
			int[] minimum = {
				requirement.getRequirementOnMonday().getMinimum(), requirement.getRequirementOnTuesday().getMinimum(),
				requirement.getRequirementOnWednesday().getMinimum(), requirement.getRequirementOnThursday().getMinimum(),
				requirement.getRequirementOnFriday().getMinimum(), requirement.getRequirementOnSaturday().getMinimum(),
				requirement.getRequirementOnSunday().getMinimum()};
			int[] optimal = {
				requirement.getRequirementOnMonday().getOptimal(), requirement.getRequirementOnTuesday().getOptimal(),
				requirement.getRequirementOnWednesday().getOptimal(), requirement.getRequirementOnThursday().getOptimal(),
				requirement.getRequirementOnFriday().getOptimal(), requirement.getRequirementOnSaturday().getOptimal(),
				requirement.getRequirementOnSunday().getOptimal()};
			for (int d = 0; d < 7; d++) {
				minCovers[first + d][s][k] = minimum[d];
				optCovers[first + d][s][k] = optimal[d];
			}
		}
		for (XmlWeekData.ShiftOffRequests.ShiftOffRequest request : weekData.getShiftOffRequests().getShiftOffRequest()) {
			Nurse nurse = nurseMap.get(request.getNurse());
			// the week-data files name the days Monday ... Sunday
			Day day = days[first + Day.getDayDefault(request.getDay().substring(0, 3)).id];
			if (request.getShiftType().equals("Any")) {
				// a day-off request: one request for each shift, at most one of them is worked
				for (Shift shift : shifts) {
					nurse.shiftOffRequests.add(new Nurse.DayShift(day, shift));
				}
			} else {
				nurse.shiftOffRequests.add(new Nurse.DayShift(day, shiftMap.get(request.getShiftType())));
			}
		}
	}

	private static <T> T read(Class<T> type, String path) throws JAXBException {
		return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new File(path)));
	}
}
