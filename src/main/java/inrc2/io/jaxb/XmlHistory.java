/*
 * JAXB mapping for a History document. The root element carries Week, Scenario and a NursesHistory
 * wrapper, which repeats one NurseHistory element per nurse with that nurse's carried-over
 * counters. Field access means JAXB reads and writes the protected fields directly; the getters
 * and setters serve Java callers. An empty propOrder lets Week, Scenario and NursesHistory appear
 * in any order, and the same holds for the children of each NurseHistory.
 */
package inrc2.io.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "History")
public class XmlHistory{

    // A primitive int, so a missing Week element leaves 0 rather than null.
    @XmlElement(name = "Week")
    protected int week;
    @XmlElement(name = "Scenario", required = true)
    protected String scenario;
    // Stays null until it is set or unmarshalled; getNursesHistory does not create it on demand.
    @XmlElement(name = "NursesHistory", required = true)
    protected XmlHistory.NursesHistory nursesHistory;

    
    public int getWeek() {
        return week;
    }

    
    public void setWeek(int value) {
        this.week = value;
    }

    
    public String getScenario() {
        return scenario;
    }

    
    public void setScenario(String value) {
        this.scenario = value;
    }

    
    public XmlHistory.NursesHistory getNursesHistory() {
        return nursesHistory;
    }

    
    public void setNursesHistory(XmlHistory.NursesHistory value) {
        this.nursesHistory = value;
    }


    // Its only child is the repeated NurseHistory list, so propOrder names just that field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "nurseHistory"
    })
    public static class NursesHistory{

        // Each NurseHistory element maps directly to one list entry, with no extra wrapper per
        // item.
        @XmlElement(name = "NurseHistory", required = true)
        protected List<XmlHistory.NursesHistory.NurseHistory> nurseHistory;

        
        // Creates the list lazily and returns the live list, so callers add entries by changing
        // it. There is no setter, and the result is never null.
        public List<XmlHistory.NursesHistory.NurseHistory> getNurseHistory() {
            if (nurseHistory == null) {
                nurseHistory = new ArrayList<XmlHistory.NursesHistory.NurseHistory>();
            }
            return this.nurseHistory;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class NurseHistory{

            @XmlElement(name = "Nurse", required = true)
            protected String nurse;
            // The counts are primitive ints, so any count element that is absent reads as 0.
            @XmlElement(name = "NumberOfAssignments")
            protected int numberOfAssignments;
            @XmlElement(name = "NumberOfWorkingWeekends")
            protected int numberOfWorkingWeekends;
            // A String, so a missing element leaves null.
            @XmlElement(name = "LastAssignedShiftType", required = true)
            protected String lastAssignedShiftType;
            @XmlElement(name = "NumberOfConsecutiveAssignments")
            protected int numberOfConsecutiveAssignments;
            @XmlElement(name = "NumberOfConsecutiveWorkingDays")
            protected int numberOfConsecutiveWorkingDays;
            @XmlElement(name = "NumberOfConsecutiveDaysOff")
            protected int numberOfConsecutiveDaysOff;

            
            // The accessors below each read or replace one field, with no checks on range or null.
            public String getNurse() {
                return nurse;
            }

            
            public void setNurse(String value) {
                this.nurse = value;
            }

            
            public int getNumberOfAssignments() {
                return numberOfAssignments;
            }

            
            public void setNumberOfAssignments(int value) {
                this.numberOfAssignments = value;
            }

            
            public int getNumberOfWorkingWeekends() {
                return numberOfWorkingWeekends;
            }

            
            public void setNumberOfWorkingWeekends(int value) {
                this.numberOfWorkingWeekends = value;
            }

            
            public String getLastAssignedShiftType() {
                return lastAssignedShiftType;
            }

            
            public void setLastAssignedShiftType(String value) {
                this.lastAssignedShiftType = value;
            }

            
            public int getNumberOfConsecutiveAssignments() {
                return numberOfConsecutiveAssignments;
            }

            
            public void setNumberOfConsecutiveAssignments(int value) {
                this.numberOfConsecutiveAssignments = value;
            }

            
            public int getNumberOfConsecutiveWorkingDays() {
                return numberOfConsecutiveWorkingDays;
            }

            
            public void setNumberOfConsecutiveWorkingDays(int value) {
                this.numberOfConsecutiveWorkingDays = value;
            }

            
            public int getNumberOfConsecutiveDaysOff() {
                return numberOfConsecutiveDaysOff;
            }

            
            public void setNumberOfConsecutiveDaysOff(int value) {
                this.numberOfConsecutiveDaysOff = value;
            }

        }

    }

}
