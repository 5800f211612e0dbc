package inrc2.model.problem;

//A day of the planning horizon: id = index in problem.days, id % 7 = weekday (0 = Monday)
public class Day {
	private static final String[] NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
	private static final Day[] DEFAULT_DAYS = new Day[7];
	static {
		for (int d = 0; d < 7; d++) {
			DEFAULT_DAYS[d] = new Day(d);
		}
	}

	public final int id;
	public final String name;
	public final boolean isWeekend;

	Day(int id) {
		this.id = id;
		this.name = NAMES[id % 7];
		this.isWeekend = id % 7 >= 5;
	}

	/**
	 * Returns the day of the first week with that name (Mon ... Sun), or null for any other name
	 */
	public static Day getDayDefault(String name) {
		for (Day day : DEFAULT_DAYS) {
			if (day.name.equals(name)) {
				return day;
			}
		}
		return null;
	}
}
