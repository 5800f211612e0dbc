package inrc2.model.problem;

//A skill of the scenario: id = index in problem.skills
public class Skill {
	public final int id;
	public final String name;

	/**
	 * Package-private: skills are built in this package, with id equal to the index in
	 * problem.skills.
	 */
	Skill(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
