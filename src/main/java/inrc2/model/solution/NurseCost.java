/*
 * Holds one nurse's violation values, one double for each category plus a total. The setters write
 * each value separately, so nothing here adds the categories into violCostTotal. Any value not set
 * stays at 0.0, and the nurse cannot be changed after construction.
 */
package inrc2.model.solution;

import inrc2.model.problem.Nurse;

//Violation costs of a single nurse
public class NurseCost
{
	public final Nurse nurse;
	
	/**
	 * Each viol field starts at 0.0 and changes only through its setter or the copy constructor.
	 */
	private double violWw;
	private double violWws;
	private double violRw;
	private double violCompleteWe ;	
	private double violNumberAssingments;
	private double violNumberWe;
	private double violPreferences;
	/**
	 * Stored only as given to setViolCostTotal, never computed from the other fields here.
	 */
	private double violCostTotal;	
	
	public NurseCost(Nurse nurse){
		this.nurse = nurse;
	}
			
	/**
	 * Calls the public constructor first so the nurse reference is shared with the source. It then
	 * copies all eight doubles, so the copy's values change independently of the original.
	 */
	private NurseCost(NurseCost nurseCost){
		
		this(nurseCost.nurse);
		violWw = nurseCost.violWw;
		violWws = nurseCost.violWws;
		violRw = nurseCost.violRw;
		violCompleteWe = nurseCost.violCompleteWe;
		violNumberAssingments = nurseCost.violNumberAssingments;
		violNumberWe = nurseCost.violNumberWe ;
		violPreferences = nurseCost.violPreferences;
		violCostTotal = nurseCost.violCostTotal;	
	}
	
	/**
	 * The nurse is shared with this object, but each cost value is a separate copy.
	 */
	public NurseCost clone(){
		return new NurseCost(this);
	}
	
	public double getViolWw() {
		return violWw;
	}

	public void setViolWw(double violWw) {
		this.violWw = violWw;
	}

	public double getViolWws() {
		return violWws;
	}
	public void setViolWws(double violWws) {
		this.violWws = violWws;
	}
	public double getViolRw() {
		return violRw;
	}
	public void setViolRw(double violRw) {
		this.violRw = violRw;
	}
	public double getViolCompleteWe() {
		return violCompleteWe;
	}

	public void setViolCompleteWe(double violCompleteWe) {
		this.violCompleteWe = violCompleteWe;
	}
	public double getViolNumberAssingments() {
		return violNumberAssingments;
	}
	public void setViolNumberAssingments(double violNumberAssingments) {
		this.violNumberAssingments = violNumberAssingments;
	}
	public double getViolNumberWe() {
		return violNumberWe;
	}

	public void setViolNumberWe(double violNumberWe) {
		this.violNumberWe = violNumberWe ;
	}
	public double getViolPreferences() {
		return violPreferences;
	}
	public void setViolPreferences(double violPreferences) {
		this.violPreferences = violPreferences;
	}
	public double getViolCostTotal() {
		return violCostTotal;
	}
	public void setViolCostTotal(double violCostTotal) {
		this.violCostTotal = violCostTotal;
	}

}
