/*
 * Holds direct references to a Day, Shift and Skill, rather than indices. The fields have no
 * setters, so values come only through the three-argument constructor.
 */
package inrc2.model.solution;

import inrc2.model.problem.Day;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;

//A day with shift and skill allocation
public class AllocationNurse
{
	private Day day;
	private Shift shift;
	private Skill skill;
	
	public AllocationNurse(Day day, Shift shift, Skill skill){
		//constructor
		this.day    = day;
		this.shift  = shift;
		this.skill  = skill;
	}

	/**
	 * Leaves all three fields null, so each getter returns null.
	 */
	public AllocationNurse(){
		//constructor
	}
	/**
	 * Makes a shallow copy that shares the same three objects.
	 */
	public AllocationNurse clone(){
		return new AllocationNurse(this.day,this.shift,this.skill);
	}
	
	public Day getDay() {
		return day;
	}
	
	public Shift getShift() {
		return shift;
	}

	public Skill getSkill() {
		return skill;
	}
}
