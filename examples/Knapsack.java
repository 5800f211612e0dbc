/*
 * Builds a 0/1 knapsack model with one boolean per item, a weighted sum bounded by the capacity
 * and a value sum to maximize. It then closes the model, creates one phase with a time limit of 1
 * and solves. Afterwards it reads each variable's value to list the chosen items and prints the
 * totals, status and statistics.
 */
import ixtedex.IxteDex;
import ixtedex.LSExpression;
import ixtedex.LSModel;
import ixtedex.LSPhase;

/**
 * A knapsack with a few items, built through IxteDex/LSModel and solved by the native engine
 * within a phase time limit. Prints the chosen items, the objective and the statistics.
 */
public class Knapsack {
	public static void main(String[] args) {
		long[] weights = { 10, 60, 30, 40, 30, 20, 20, 2 };
		long[] values = { 1, 10, 15, 40, 60, 90, 100, 15 };
		long capacity = 102;

		IxteDex ixtedex = new IxteDex();
		try {
			LSModel model = ixtedex.getModel();
			LSExpression[] take = new LSExpression[weights.length];
			LSExpression weight = model.sum();
			LSExpression value = model.sum();
			for (int i = 0; i < weights.length; i++) {
				take[i] = model.boolVar();
				take[i].setName("item" + i);
				// Each product counts weights[i] only when take[i] is 1, so weight is the total
				// weight of the chosen items; value is built the same way.
				weight.addOperand(model.prod(weights[i], take[i]));
				value.addOperand(model.prod(values[i], take[i]));
			}
			model.constraint(model.leq(weight, capacity));
			model.maximize(value);
			model.close();

			LSPhase phase = ixtedex.createPhase();
			phase.setTimeLimit(1);
			ixtedex.solve();

			StringBuilder chosen = new StringBuilder();
			for (int i = 0; i < weights.length; i++) {
				if (take[i].getValue() == 1) {
					chosen.append(" ").append(i);
				}
			}
			System.out.println("chosen items:" + chosen);
			System.out.println("total weight: " + weight.getValue() + " (capacity " + capacity + ")");
			System.out.println("objective: " + value.getValue());
			System.out.println("status: " + ixtedex.getSolution().getStatus());
			System.out.println("statistics: " + ixtedex.getStatistics().getInfo());
		} finally {
			// Runs in finally so the native engine is released even if building or solving the
			// model throws.
			ixtedex.delete();
		}
	}
}
