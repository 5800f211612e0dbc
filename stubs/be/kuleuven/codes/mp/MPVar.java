// Stand-in for the MP modelling layer be.kuleuven.codes.mp: a variable, kept in plain Java; MPSolver hands the LP/MIP work to Google OR-Tools.
package be.kuleuven.codes.mp;

public class MPVar {

	final MPModel model;
	int index; // position in the model, and in a solution
	final String name;
	double lb;
	double ub;
	char type; // 'C' continuous, 'B' binary, 'I' integer

	MPVar(MPModel model, int index, double lb, double ub, char type, String name) {
		this.model = model;
		this.index = index;
		this.lb = lb;
		this.ub = ub;
		this.type = type;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	// Coefficient of the variable in the model's objective
	public double getObj() {
		return model.getObjective().terms.getOrDefault(this, 0.0);
	}

	public void setBounds(double lb, double ub) {
		this.lb = lb;
		this.ub = ub;
	}

	public void setType(char type) {
		this.type = type;
	}
}
