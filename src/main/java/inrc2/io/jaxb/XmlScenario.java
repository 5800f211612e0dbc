package inrc2.io.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Scenario")
public class XmlScenario {

    @XmlElement(name = "NumberOfWeeks")
    protected int numberOfWeeks;
    @XmlElement(name = "Skills", required = true)
    protected Skills skills;
    @XmlElement(name = "ShiftTypes", required = true)
    protected ShiftTypes shiftTypes;
    @XmlElement(name = "ForbiddenShiftTypeSuccessions", required = true)
    protected ForbiddenShiftTypeSuccessions forbiddenShiftTypeSuccessions;
    @XmlElement(name = "Contracts", required = true)
    protected Contracts contracts;
    @XmlElement(name = "Nurses", required = true)
    protected Nurses nurses;
    @XmlAttribute(name = "Id")
    protected String id;

    /**
     * Gets the value of the numberOfWeeks property.
     * 
     */
    public int getNumberOfWeeks() {
        return numberOfWeeks;
    }

    /**
     * Sets the value of the numberOfWeeks property.
     * 
     */
    public void setNumberOfWeeks(int value) {
        this.numberOfWeeks = value;
    }

    /**
     * Gets the value of the skills property.
     * 
     * @return
     *     possible object is
     *     {@link Skills }
     *     
     */
    public Skills getSkills() {
        return skills;
    }

    /**
     * Sets the value of the skills property.
     * 
     * @param value
     *     allowed object is
     *     {@link Skills }
     *     
     */
    public void setSkills(Skills value) {
        this.skills = value;
    }

    /**
     * Gets the value of the shiftTypes property.
     * 
     * @return
     *     possible object is
     *     {@link ShiftTypes }
     *     
     */
    public ShiftTypes getShiftTypes() {
        return shiftTypes;
    }

    /**
     * Sets the value of the shiftTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShiftTypes }
     *     
     */
    public void setShiftTypes(ShiftTypes value) {
        this.shiftTypes = value;
    }

    /**
     * Gets the value of the forbiddenShiftTypeSuccessions property.
     * 
     * @return
     *     possible object is
     *     {@link ForbiddenShiftTypeSuccessions }
     *     
     */
    public ForbiddenShiftTypeSuccessions getForbiddenShiftTypeSuccessions() {
        return forbiddenShiftTypeSuccessions;
    }

    /**
     * Sets the value of the forbiddenShiftTypeSuccessions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ForbiddenShiftTypeSuccessions }
     *     
     */
    public void setForbiddenShiftTypeSuccessions(ForbiddenShiftTypeSuccessions value) {
        this.forbiddenShiftTypeSuccessions = value;
    }

    /**
     * Gets the value of the contracts property.
     * 
     * @return
     *     possible object is
     *     {@link Contracts }
     *     
     */
    public Contracts getContracts() {
        return contracts;
    }

    /**
     * Sets the value of the contracts property.
     * 
     * @param value
     *     allowed object is
     *     {@link Contracts }
     *     
     */
    public void setContracts(Contracts value) {
        this.contracts = value;
    }

    /**
     * Gets the value of the nurses property.
     * 
     * @return
     *     possible object is
     *     {@link Nurses }
     *     
     */
    public Nurses getNurses() {
        return nurses;
    }

    /**
     * Sets the value of the nurses property.
     * 
     * @param value
     *     allowed object is
     *     {@link Nurses }
     *     
     */
    public void setNurses(Nurses value) {
        this.nurses = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contract"
    })
    public static class Contracts {

        @XmlElement(name = "Contract", required = true)
        protected List<Contract> contract;

        public List<Contract> getContract() {
            if (contract == null) {
                contract = new ArrayList<Contract>();
            }
            return this.contract;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class Contract {

            @XmlElement(name = "NumberOfAssignments", required = true)
            protected NumberOfAssignments numberOfAssignments;
            @XmlElement(name = "ConsecutiveWorkingDays", required = true)
            protected ConsecutiveWorkingDays consecutiveWorkingDays;
            @XmlElement(name = "ConsecutiveDaysOff", required = true)
            protected ConsecutiveDaysOff consecutiveDaysOff;
            @XmlElement(name = "MaximumNumberOfWorkingWeekends")
            protected int maximumNumberOfWorkingWeekends;
            @XmlElement(name = "CompleteWeekends")
            protected int completeWeekends;
            @XmlAttribute(name = "Id")
            protected String id;

            /**
             * Gets the value of the numberOfAssignments property.
             * 
             * @return
             *     possible object is
             *     {@link NumberOfAssignments }
             *     
             */
            public NumberOfAssignments getNumberOfAssignments() {
                return numberOfAssignments;
            }

            /**
             * Sets the value of the numberOfAssignments property.
             * 
             * @param value
             *     allowed object is
             *     {@link NumberOfAssignments }
             *     
             */
            public void setNumberOfAssignments(NumberOfAssignments value) {
                this.numberOfAssignments = value;
            }

            /**
             * Gets the value of the consecutiveWorkingDays property.
             * 
             * @return
             *     possible object is
             *     {@link ConsecutiveWorkingDays }
             *     
             */
            public ConsecutiveWorkingDays getConsecutiveWorkingDays() {
                return consecutiveWorkingDays;
            }

            /**
             * Sets the value of the consecutiveWorkingDays property.
             * 
             * @param value
             *     allowed object is
             *     {@link ConsecutiveWorkingDays }
             *     
             */
            public void setConsecutiveWorkingDays(ConsecutiveWorkingDays value) {
                this.consecutiveWorkingDays = value;
            }

            /**
             * Gets the value of the consecutiveDaysOff property.
             * 
             * @return
             *     possible object is
             *     {@link ConsecutiveDaysOff }
             *     
             */
            public ConsecutiveDaysOff getConsecutiveDaysOff() {
                return consecutiveDaysOff;
            }

            /**
             * Sets the value of the consecutiveDaysOff property.
             * 
             * @param value
             *     allowed object is
             *     {@link ConsecutiveDaysOff }
             *     
             */
            public void setConsecutiveDaysOff(ConsecutiveDaysOff value) {
                this.consecutiveDaysOff = value;
            }

            /**
             * Gets the value of the maximumNumberOfWorkingWeekends property.
             * 
             */
            public int getMaximumNumberOfWorkingWeekends() {
                return maximumNumberOfWorkingWeekends;
            }

            /**
             * Sets the value of the maximumNumberOfWorkingWeekends property.
             * 
             */
            public void setMaximumNumberOfWorkingWeekends(int value) {
                this.maximumNumberOfWorkingWeekends = value;
            }

            /**
             * Gets the value of the completeWeekends property.
             * 
             */
            public int getCompleteWeekends() {
                return completeWeekends;
            }

            /**
             * Sets the value of the completeWeekends property.
             * 
             */
            public void setCompleteWeekends(int value) {
                this.completeWeekends = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class ConsecutiveDaysOff {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Maximum")
                protected int maximum;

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
                 * Gets the value of the maximum property.
                 * 
                 */
                public int getMaximum() {
                    return maximum;
                }

                /**
                 * Sets the value of the maximum property.
                 * 
                 */
                public void setMaximum(int value) {
                    this.maximum = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class ConsecutiveWorkingDays {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Maximum")
                protected int maximum;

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
                 * Gets the value of the maximum property.
                 * 
                 */
                public int getMaximum() {
                    return maximum;
                }

                /**
                 * Sets the value of the maximum property.
                 * 
                 */
                public void setMaximum(int value) {
                    this.maximum = value;
                }

            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class NumberOfAssignments {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Maximum")
                protected int maximum;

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
                 * Gets the value of the maximum property.
                 * 
                 */
                public int getMaximum() {
                    return maximum;
                }

                /**
                 * Sets the value of the maximum property.
                 * 
                 */
                public void setMaximum(int value) {
                    this.maximum = value;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "shiftTypeSuccession"
    })
    public static class ForbiddenShiftTypeSuccessions {

        @XmlElement(name = "ShiftTypeSuccession", required = true)
        protected List<ShiftTypeSuccession> shiftTypeSuccession;

        public List<ShiftTypeSuccession> getShiftTypeSuccession() {
            if (shiftTypeSuccession == null) {
                shiftTypeSuccession = new ArrayList<ShiftTypeSuccession>();
            }
            return this.shiftTypeSuccession;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class ShiftTypeSuccession {

            @XmlElement(name = "PrecedingShiftType", required = true)
            protected String precedingShiftType;
            @XmlElement(name = "SucceedingShiftTypes", required = true)
            protected SucceedingShiftTypes succeedingShiftTypes;

            /**
             * Gets the value of the precedingShiftType property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPrecedingShiftType() {
                return precedingShiftType;
            }

            /**
             * Sets the value of the precedingShiftType property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPrecedingShiftType(String value) {
                this.precedingShiftType = value;
            }

            /**
             * Gets the value of the succeedingShiftTypes property.
             * 
             * @return
             *     possible object is
             *     {@link SucceedingShiftTypes }
             *     
             */
            public SucceedingShiftTypes getSucceedingShiftTypes() {
                return succeedingShiftTypes;
            }

            /**
             * Sets the value of the succeedingShiftTypes property.
             * 
             * @param value
             *     allowed object is
             *     {@link SucceedingShiftTypes }
             *     
             */
            public void setSucceedingShiftTypes(SucceedingShiftTypes value) {
                this.succeedingShiftTypes = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "shiftType"
            })
            public static class SucceedingShiftTypes {

                @XmlElement(name = "ShiftType")
                protected List<String> shiftType;

                public List<String> getShiftType() {
                    if (shiftType == null) {
                        shiftType = new ArrayList<String>();
                    }
                    return this.shiftType;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "nurse"
    })
    public static class Nurses {

        @XmlElement(name = "Nurse", required = true)
        protected List<Nurse> nurse;

        public List<Nurse> getNurse() {
            if (nurse == null) {
                nurse = new ArrayList<Nurse>();
            }
            return this.nurse;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class Nurse {

            @XmlElement(name = "Contract", required = true)
            protected String contract;
            @XmlElement(name = "Skills", required = true)
            protected Skills skills;
            @XmlAttribute(name = "Id")
            protected String id;

            /**
             * Gets the value of the contract property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getContract() {
                return contract;
            }

            /**
             * Sets the value of the contract property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setContract(String value) {
                this.contract = value;
            }

            /**
             * Gets the value of the skills property.
             * 
             * @return
             *     possible object is
             *     {@link Skills }
             *     
             */
            public Skills getSkills() {
                return skills;
            }

            /**
             * Sets the value of the skills property.
             * 
             * @param value
             *     allowed object is
             *     {@link Skills }
             *     
             */
            public void setSkills(Skills value) {
                this.skills = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "skill"
            })
            public static class Skills {

                @XmlElement(name = "Skill", required = true)
                protected List<String> skill;

                public List<String> getSkill() {
                    if (skill == null) {
                        skill = new ArrayList<String>();
                    }
                    return this.skill;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "shiftType"
    })
    public static class ShiftTypes {

        @XmlElement(name = "ShiftType", required = true)
        protected List<ShiftType> shiftType;

        public List<ShiftType> getShiftType() {
            if (shiftType == null) {
                shiftType = new ArrayList<ShiftType>();
            }
            return this.shiftType;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {

        })
        public static class ShiftType {

            @XmlElement(name = "NumberOfConsecutiveAssignments", required = true)
            protected NumberOfConsecutiveAssignments numberOfConsecutiveAssignments;
            @XmlAttribute(name = "Id")
            protected String id;

            /**
             * Gets the value of the numberOfConsecutiveAssignments property.
             * 
             * @return
             *     possible object is
             *     {@link NumberOfConsecutiveAssignments }
             *     
             */
            public NumberOfConsecutiveAssignments getNumberOfConsecutiveAssignments() {
                return numberOfConsecutiveAssignments;
            }

            /**
             * Sets the value of the numberOfConsecutiveAssignments property.
             * 
             * @param value
             *     allowed object is
             *     {@link NumberOfConsecutiveAssignments }
             *     
             */
            public void setNumberOfConsecutiveAssignments(NumberOfConsecutiveAssignments value) {
                this.numberOfConsecutiveAssignments = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class NumberOfConsecutiveAssignments {

                @XmlElement(name = "Minimum")
                protected int minimum;
                @XmlElement(name = "Maximum")
                protected int maximum;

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
                 * Gets the value of the maximum property.
                 * 
                 */
                public int getMaximum() {
                    return maximum;
                }

                /**
                 * Sets the value of the maximum property.
                 * 
                 */
                public void setMaximum(int value) {
                    this.maximum = value;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "skill"
    })
    public static class Skills {

        @XmlElement(name = "Skill", required = true)
        protected List<String> skill;

        public List<String> getSkill() {
            if (skill == null) {
                skill = new ArrayList<String>();
            }
            return this.skill;
        }

    }

}
