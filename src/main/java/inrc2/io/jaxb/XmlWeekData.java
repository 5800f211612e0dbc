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
@XmlRootElement(name = "WeekData")
public class XmlWeekData {

    @XmlElement(name = "Scenario", required = true)
    protected String scenario;
    @XmlElement(name = "Requirements", required = true)
    protected Requirements requirements;
    @XmlElement(name = "ShiftOffRequests", required = true)
    protected ShiftOffRequests shiftOffRequests;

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
     * Gets the value of the requirements property.
     * 
     * @return
     *     possible object is
     *     {@link Requirements }
     *     
     */
    public Requirements getRequirements() {
        return requirements;
    }

    /**
     * Sets the value of the requirements property.
     * 
     * @param value
     *     allowed object is
     *     {@link Requirements }
     *     
     */
    public void setRequirements(Requirements value) {
        this.requirements = value;
    }

    /**
     * Gets the value of the shiftOffRequests property.
     * 
     * @return
     *     possible object is
     *     {@link ShiftOffRequests }
     *     
     */
    public ShiftOffRequests getShiftOffRequests() {
        return shiftOffRequests;
    }

    /**
     * Sets the value of the shiftOffRequests property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShiftOffRequests }
     *     
     */
    public void setShiftOffRequests(ShiftOffRequests value) {
        this.shiftOffRequests = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "requirement"
    })
    public static class Requirements {

        @XmlElement(name = "Requirement", required = true)
        protected List<Requirement> requirement;

        public List<Requirement> getRequirement() {
            if (requirement == null) {
                requirement = new ArrayList<Requirement>();
            }
            return this.requirement;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class Requirement {

            @XmlElement(name = "ShiftType", required = true)
            protected String shiftType;
            @XmlElement(name = "Skill", required = true)
            protected String skill;
            @XmlElement(name = "RequirementOnMonday", required = true)
            protected RequirementOnMonday requirementOnMonday;
            @XmlElement(name = "RequirementOnTuesday", required = true)
            protected RequirementOnTuesday requirementOnTuesday;
            @XmlElement(name = "RequirementOnWednesday", required = true)
            protected RequirementOnWednesday requirementOnWednesday;
            @XmlElement(name = "RequirementOnThursday", required = true)
            protected RequirementOnThursday requirementOnThursday;
            @XmlElement(name = "RequirementOnFriday", required = true)
            protected RequirementOnFriday requirementOnFriday;
            @XmlElement(name = "RequirementOnSaturday", required = true)
            protected RequirementOnSaturday requirementOnSaturday;
            @XmlElement(name = "RequirementOnSunday", required = true)
            protected RequirementOnSunday requirementOnSunday;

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

            /**
             * Gets the value of the requirementOnMonday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnMonday }
             *     
             */
            public RequirementOnMonday getRequirementOnMonday() {
                return requirementOnMonday;
            }

            /**
             * Sets the value of the requirementOnMonday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnMonday }
             *     
             */
            public void setRequirementOnMonday(RequirementOnMonday value) {
                this.requirementOnMonday = value;
            }

            /**
             * Gets the value of the requirementOnTuesday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnTuesday }
             *     
             */
            public RequirementOnTuesday getRequirementOnTuesday() {
                return requirementOnTuesday;
            }

            /**
             * Sets the value of the requirementOnTuesday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnTuesday }
             *     
             */
            public void setRequirementOnTuesday(RequirementOnTuesday value) {
                this.requirementOnTuesday = value;
            }

            /**
             * Gets the value of the requirementOnWednesday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnWednesday }
             *     
             */
            public RequirementOnWednesday getRequirementOnWednesday() {
                return requirementOnWednesday;
            }

            /**
             * Sets the value of the requirementOnWednesday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnWednesday }
             *     
             */
            public void setRequirementOnWednesday(RequirementOnWednesday value) {
                this.requirementOnWednesday = value;
            }

            /**
             * Gets the value of the requirementOnThursday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnThursday }
             *     
             */
            public RequirementOnThursday getRequirementOnThursday() {
                return requirementOnThursday;
            }

            /**
             * Sets the value of the requirementOnThursday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnThursday }
             *     
             */
            public void setRequirementOnThursday(RequirementOnThursday value) {
                this.requirementOnThursday = value;
            }

            /**
             * Gets the value of the requirementOnFriday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnFriday }
             *     
             */
            public RequirementOnFriday getRequirementOnFriday() {
                return requirementOnFriday;
            }

            /**
             * Sets the value of the requirementOnFriday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnFriday }
             *     
             */
            public void setRequirementOnFriday(RequirementOnFriday value) {
                this.requirementOnFriday = value;
            }

            /**
             * Gets the value of the requirementOnSaturday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnSaturday }
             *     
             */
            public RequirementOnSaturday getRequirementOnSaturday() {
                return requirementOnSaturday;
            }

            /**
             * Sets the value of the requirementOnSaturday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnSaturday }
             *     
             */
            public void setRequirementOnSaturday(RequirementOnSaturday value) {
                this.requirementOnSaturday = value;
            }

            /**
             * Gets the value of the requirementOnSunday property.
             * 
             * @return
             *     possible object is
             *     {@link RequirementOnSunday }
             *     
             */
            public RequirementOnSunday getRequirementOnSunday() {
                return requirementOnSunday;
            }

            /**
             * Sets the value of the requirementOnSunday property.
             * 
             * @param value
             *     allowed object is
             *     {@link RequirementOnSunday }
             *     
             */
            public void setRequirementOnSunday(RequirementOnSunday value) {
                this.requirementOnSunday = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnFriday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnMonday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnSaturday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnSunday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnThursday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnTuesday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class RequirementOnWednesday {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Optimal")
                protected int optimal;

                /**
                 * Gets the value of the minimum property.
                 * 
                 */
                public int getMinimum() {
                    return minimum;
                }

                /**
                 * Sets the value of the minimum property.
                 * 
                 */
                public void setMinimum(int value) {
                    this.minimum = value;
                }

                /**
                 * Gets the value of the optimal property.
                 * 
                 */
                public int getOptimal() {
                    return optimal;
                }

                /**
                 * Sets the value of the optimal property.
                 * 
                 */
                public void setOptimal(int value) {
                    this.optimal = value;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "shiftOffRequest"
    })
    public static class ShiftOffRequests {

        @XmlElement(name = "ShiftOffRequest")
        protected List<ShiftOffRequest> shiftOffRequest;

        public List<ShiftOffRequest> getShiftOffRequest() {
            if (shiftOffRequest == null) {
                shiftOffRequest = new ArrayList<ShiftOffRequest>();
            }
            return this.shiftOffRequest;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class ShiftOffRequest {

            @XmlElement(name = "Nurse", required = true)
            protected String nurse;
            @XmlElement(name = "ShiftType", required = true)
            protected String shiftType;
            @XmlElement(name = "Day", required = true)
            protected String day;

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

        }

    }

}
