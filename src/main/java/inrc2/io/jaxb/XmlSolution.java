package inrc2.io.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Solution")
public class XmlSolution {

    @XmlElement(name = "Week")
    protected int week;
    @XmlElement(name = "Scenario", required = true)
    protected String scenario;
    @XmlElement(name = "Assignments", required = true)
    protected Assignments assignments;

    /**
     * Gets the value of the week property.
     * 
     */
    public int getWeek() {
        return week;
    }

    /**
     * Sets the value of the week property.
     * 
     */
    public void setWeek(int value) {
        this.week = value;
    }

    /**
     * Gets the value of the scenario property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * Sets the value of the scenario property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScenario(String value) {
        this.scenario = value;
    }

    /**
     * Gets the value of the assignments property.
     * 
     * @return
     *     possible object is
     *     {@link Assignments }
     *     
     */
    public Assignments getAssignments() {
        return assignments;
    }

    /**
     * Sets the value of the assignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Assignments }
     *     
     */
    public void setAssignments(Assignments value) {
        this.assignments = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "assignment"
    })
    public static class Assignments {

        @XmlElement(name = "Assignment")
        protected List<Assignment> assignment;

        public List<Assignment> getAssignment() {
            if (assignment == null) {
                assignment = new ArrayList<Assignment>();
            }
            return this.assignment;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class Assignment {

            @XmlElement(name = "Nurse", required = true)
            protected String nurse;
            @XmlElement(name = "Day", required = true)
            protected String day;
            @XmlElement(name = "ShiftType", required = true)
            protected String shiftType;
            @XmlElement(name = "Skill", required = true)
            protected String skill;

            /**
             * Gets the value of the nurse property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNurse() {
                return nurse;
            }

            /**
             * Sets the value of the nurse property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNurse(String value) {
                this.nurse = value;
            }

            /**
             * Gets the value of the day property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDay() {
                return day;
            }

            /**
             * Sets the value of the day property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDay(String value) {
                this.day = value;
            }

            /**
             * Gets the value of the shiftType property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getShiftType() {
                return shiftType;
            }

            /**
             * Sets the value of the shiftType property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setShiftType(String value) {
                this.shiftType = value;
            }

            /**
             * Gets the value of the skill property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSkill() {
                return skill;
            }

            /**
             * Sets the value of the skill property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSkill(String value) {
                this.skill = value;
            }

        }

    }

}
