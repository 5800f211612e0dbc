/*
 * Copies the numeric limits of one scenario contract from its parsed XML into final fields, so
 * callers read plain ints instead of the XML classes. Each min/max pair comes from one range
 * element of the XML. The constructor is package-private, and Problem builds one instance per
 * contract id.
 */
package inrc2.model.problem;

import inrc2.io.jaxb.XmlScenario;

//The limits of a contract of the scenario
public class Contract {
	public final int minNumAssignments;
	public final int maxNumAssignments;
	public final int minConsecutiveWorkingDays;
	public final int maxConsecutiveWorkingDays;
	public final int minConsecutiveDaysOff;
	public final int maxConsecutiveDaysOff;
	public final int maxNumWorkingWeekends;
	public final int nCompleteWeekends; // 1 if complete weekends are required

	Contract(XmlScenario.Contracts.Contract xml) {
		minNumAssignments = xml.getNumberOfAssignments().getMinimum();
		maxNumAssignments = xml.getNumberOfAssignments().getMaximum();
		minConsecutiveWorkingDays = xml.getConsecutiveWorkingDays().getMinimum();
		maxConsecutiveWorkingDays = xml.getConsecutiveWorkingDays().getMaximum();
		minConsecutiveDaysOff = xml.getConsecutiveDaysOff().getMinimum();
		maxConsecutiveDaysOff = xml.getConsecutiveDaysOff().getMaximum();
		maxNumWorkingWeekends = xml.getMaximumNumberOfWorkingWeekends();
		nCompleteWeekends = xml.getCompleteWeekends();
	}
}
