/*
 * Registry that JAXB finds through @XmlRegistry, with one factory method for each binding class of
 * this package, top-level or nested. Each method returns a new, default-constructed object, and
 * the factory keeps no state, so calls can come in any order. The factory does not link objects to
 * one another. A caller builds a tree by creating the parts and attaching them itself, as
 * SolutionExporter does with createXmlSolution, createXmlSolutionAssignments and setAssignments.
 */
package inrc2.io.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory{

    
    /**
     * There are no fields to set up, so JAXB and callers can create the factory with new at any
     * time.
     */
    public ObjectFactory() {
    }

    
    /**
     * The factories for the four top-level binding classes come first; the nested ones follow.
     */
    public XmlWeekData createXmlWeekData() {
        return new XmlWeekData();
    }

    
    public XmlHistory createXmlHistory() {
        return new XmlHistory();
    }

    
    public XmlSolution createXmlSolution() {
        return new XmlSolution();
    }

    
    public XmlScenario createXmlScenario() {
        return new XmlScenario();
    }

    
    /**
     * A nested type's factory name joins the names of its enclosing classes, so
     * XmlScenario.Nurses.Nurse is created by createXmlScenarioNursesNurse.
     */
    public XmlScenario.Nurses createXmlScenarioNurses() {
        return new XmlScenario.Nurses();
    }

    
    public XmlScenario.Nurses.Nurse createXmlScenarioNursesNurse() {
        return new XmlScenario.Nurses.Nurse();
    }

    
    public XmlScenario.Contracts createXmlScenarioContracts() {
        return new XmlScenario.Contracts();
    }

    
    public XmlScenario.Contracts.Contract createXmlScenarioContractsContract() {
        return new XmlScenario.Contracts.Contract();
    }

    
    public XmlScenario.ForbiddenShiftTypeSuccessions createXmlScenarioForbiddenShiftTypeSuccessions() {
        return new XmlScenario.ForbiddenShiftTypeSuccessions();
    }

    
    /**
     * Each call gives a separate object; putting one instance into several list entries would make
     * them share the same fields.
     */
    public XmlScenario.ForbiddenShiftTypeSuccessions.ShiftTypeSuccession createXmlScenarioForbiddenShiftTypeSuccessionsShiftTypeSuccession() {
        return new XmlScenario.ForbiddenShiftTypeSuccessions.ShiftTypeSuccession();
    }

    
    public XmlScenario.ShiftTypes createXmlScenarioShiftTypes() {
        return new XmlScenario.ShiftTypes();
    }

    
    public XmlScenario.ShiftTypes.ShiftType createXmlScenarioShiftTypesShiftType() {
        return new XmlScenario.ShiftTypes.ShiftType();
    }

    
    /**
     * Returns an empty container; assignments are added through its list, as SolutionExporter
     * does.
     */
    public XmlSolution.Assignments createXmlSolutionAssignments() {
        return new XmlSolution.Assignments();
    }

    
    /**
     * The history wrapper starts without a list; XmlHistory.NursesHistory.getNurseHistory creates
     * one on its first call.
     */
    public XmlHistory.NursesHistory createXmlHistoryNursesHistory() {
        return new XmlHistory.NursesHistory();
    }

    
    public XmlWeekData.ShiftOffRequests createXmlWeekDataShiftOffRequests() {
        return new XmlWeekData.ShiftOffRequests();
    }

    
    public XmlWeekData.Requirements createXmlWeekDataRequirements() {
        return new XmlWeekData.Requirements();
    }

    
    public XmlWeekData.Requirements.Requirement createXmlWeekDataRequirementsRequirement() {
        return new XmlWeekData.Requirements.Requirement();
    }

    
    /**
     * This is the scenario-wide skills type; createXmlScenarioNursesNurseSkills further down makes
     * the per-nurse one.
     */
    public XmlScenario.Skills createXmlScenarioSkills() {
        return new XmlScenario.Skills();
    }

    
    public XmlScenario.Nurses.Nurse.Skills createXmlScenarioNursesNurseSkills() {
        return new XmlScenario.Nurses.Nurse.Skills();
    }

    
    public XmlScenario.Contracts.Contract.NumberOfAssignments createXmlScenarioContractsContractNumberOfAssignments() {
        return new XmlScenario.Contracts.Contract.NumberOfAssignments();
    }

    
    public XmlScenario.Contracts.Contract.ConsecutiveWorkingDays createXmlScenarioContractsContractConsecutiveWorkingDays() {
        return new XmlScenario.Contracts.Contract.ConsecutiveWorkingDays();
    }

    
    public XmlScenario.Contracts.Contract.ConsecutiveDaysOff createXmlScenarioContractsContractConsecutiveDaysOff() {
        return new XmlScenario.Contracts.Contract.ConsecutiveDaysOff();
    }

    
    public XmlScenario.ForbiddenShiftTypeSuccessions.ShiftTypeSuccession.SucceedingShiftTypes createXmlScenarioForbiddenShiftTypeSuccessionsShiftTypeSuccessionSucceedingShiftTypes() {
        return new XmlScenario.ForbiddenShiftTypeSuccessions.ShiftTypeSuccession.SucceedingShiftTypes();
    }

    
    public XmlScenario.ShiftTypes.ShiftType.NumberOfConsecutiveAssignments createXmlScenarioShiftTypesShiftTypeNumberOfConsecutiveAssignments() {
        return new XmlScenario.ShiftTypes.ShiftType.NumberOfConsecutiveAssignments();
    }

    
    /**
     * One assignment entry of a solution; SolutionExporter calls this once for each allocation it
     * exports.
     */
    public XmlSolution.Assignments.Assignment createXmlSolutionAssignmentsAssignment() {
        return new XmlSolution.Assignments.Assignment();
    }

    
    public XmlHistory.NursesHistory.NurseHistory createXmlHistoryNursesHistoryNurseHistory() {
        return new XmlHistory.NursesHistory.NurseHistory();
    }

    
    public XmlWeekData.ShiftOffRequests.ShiftOffRequest createXmlWeekDataShiftOffRequestsShiftOffRequest() {
        return new XmlWeekData.ShiftOffRequests.ShiftOffRequest();
    }

    
    /**
     * Seven day-specific requirement types follow, Monday to Sunday, with one factory each.
     */
    public XmlWeekData.Requirements.Requirement.RequirementOnMonday createXmlWeekDataRequirementsRequirementRequirementOnMonday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnMonday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnTuesday createXmlWeekDataRequirementsRequirementRequirementOnTuesday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnTuesday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnWednesday createXmlWeekDataRequirementsRequirementRequirementOnWednesday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnWednesday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnThursday createXmlWeekDataRequirementsRequirementRequirementOnThursday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnThursday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnFriday createXmlWeekDataRequirementsRequirementRequirementOnFriday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnFriday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnSaturday createXmlWeekDataRequirementsRequirementRequirementOnSaturday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnSaturday();
    }

    
    public XmlWeekData.Requirements.Requirement.RequirementOnSunday createXmlWeekDataRequirementsRequirementRequirementOnSunday() {
        return new XmlWeekData.Requirements.Requirement.RequirementOnSunday();
    }

}
