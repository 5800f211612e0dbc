/*
 * Pairs a Day object with integer shift and skill values. All three can be replaced through
 * setters after construction.
 */
package inrc2.model.solution;

import inrc2.model.problem.Day;

//A day with a shift and a skill index

public class ShiftSkillStruct 
{

	private int shift;
	private int skill;
	private Day day;

	/**
	 * Takes its arguments in the order day, shift, skill. The shift and skill ints are stored as
	 * given, without a range check.
	 */
	public ShiftSkillStruct(Day day,int shift, int skill) {
		//constructor
		this.shift= shift;
		this.skill= skill;
		this.day= day;		
	}
	
	public int getSkill(){
		return skill;
	
	}
	
	public void setShift(int shift){
		this.shift=shift;
	}
	
	public void setSkill(int skill){
		this.skill=skill;
	}
	
	public int getShift(){
		return shift;
	}
	
	public Day getDay(){
		return day;
	}
	public void setDay(Day day){
		this.day=day;
	}

}
