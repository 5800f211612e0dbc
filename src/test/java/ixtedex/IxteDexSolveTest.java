package ixtedex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The job of the package: a model built through IxteDex, solved by the engine to its optimum. */
class IxteDexSolveTest {

	@Test
	void knapsackIsSolvedToItsOptimum() {
		// the best load within 15 is items 1 to 4: weight 8, value 15 (item 0 leaves room for 8 at most)
		long[] weights = { 12, 2, 1, 1, 4 };
		// Items 1 to 4 weigh 2 + 1 + 1 + 4 = 8 and are worth 2 + 1 + 2 + 10 = 15.
		long[] values = { 4, 2, 1, 2, 10 };
		IxteDex ixtedex = new IxteDex();
		LSModel model = ixtedex.getModel();
		LSExpression[] take = new LSExpression[weights.length];
		for (int i = 0; i < take.length; i++) {
			take[i] = model.boolVar();
		}
		LSExpression value = model.sum(model.scalar(model.array(values), model.array(take)));
		model.constraint(model.leq(model.scalar(model.array(weights), model.array(take)), 15));
		model.maximize(value);
		model.close();
		// A fixed seed and iteration limit make the run the same each time.
		ixtedex.getParam().setSeed(1);
		ixtedex.createPhase().setIterationLimit(20000);
		ixtedex.solve();

		assertEquals(15, value.getValue());
		assertEquals(LSSolutionStatus.Feasible, ixtedex.getSolution().getStatus());
		long[] chosen = new long[take.length];
		for (int i = 0; i < take.length; i++) {
			chosen[i] = take[i].getValue();
		}
		assertEquals("[0, 1, 1, 1, 1]", java.util.Arrays.toString(chosen));
		// After solve returns the state is Stopped, not the Paused seen inside a callback.
		assertEquals(LSState.Stopped, ixtedex.getState());
		ixtedex.delete();
	}
}
