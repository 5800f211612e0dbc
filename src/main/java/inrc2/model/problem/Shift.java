package inrc2.model.problem;

import inrc2.io.jaxb.XmlScenario;

import java.util.ArrayList;
import java.util.List;

//A shift type of the scenario: id = index in problem.shifts
public class Shift {
	public final int id;
	public final String name;
	public final int minNumConsecutiveAssignments;
	public final int maxNumConsecutiveAssignments;
	// shifts that may not be worked the day after this one, filled by Problem
	final List<Shift> invalidSeqShifts = new ArrayList<>();

	/**
	 * Package-private, so only this package builds shifts. The name is the XML id, and the
	 * consecutive bounds come from the scenario's element.
	 */
	Shift(int id, XmlScenario.ShiftTypes.ShiftType xml) {
		this.id = id;
		this.name = xml.getId();
		this.minNumConsecutiveAssignments = xml.getNumberOfConsecutiveAssignments().getMinimum();
		this.maxNumConsecutiveAssignments = xml.getNumberOfConsecutiveAssignments().getMaximum();
	}

	/**
	 * Gives the list itself, not a copy, so callers see what Problem adds to it.
	 */
	public List<Shift> getInvalidSeqShifts() {
		return invalidSeqShifts;
	}
}
