/*
 * Tests the rules the IxteDex Java classes enforce around the engine. Errors checks that using a
 * deleted instance, mixing expressions from two instances or asking the engine for a missing
 * expression each throw LSException. Callbacks checks that a registered callback runs while
 * solving and can stop the solve, and that removing it works only once. Environment checks that a
 * saved solved model loads back with the same text, state, objective, names and phase limit.
 * smallModel builds the shared model, whose optimum is 7.
 */
package ixtedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the Java classes on top of the engine. */
class IxteDexRulesTest {

	/** x + y with x, y in [0, 5], x + y <= 7, maximised; returns the sum. */
	static LSExpression smallModel(IxteDex ixtedex) {
		LSModel model = ixtedex.getModel();
		LSExpression x = model.intVar(0, 5);
		LSExpression y = model.intVar(0, 5);
		// Only x gets a name. It is the first expression created, so Environment expects
		// getExpression("x") to have index 0.
		x.setName("x");
		LSExpression sum = model.sum(x, y);
		model.constraint(model.leq(sum, 7));
		model.maximize(sum);
		model.close();
		// The limit of 100000 is what Callbacks compares the iteration count against when no
		// callback stops the solve, and what Environment expects to load back.
		ixtedex.createPhase().setIterationLimit(100000);
		return sum;
	}

	@Nested
	class Errors {
		@Test
		void aCallAfterDeleteRaisesLSException() {
			IxteDex ixtedex = new IxteDex();
			LSModel model = ixtedex.getModel();
			// model is taken before delete, so the test shows that a handle obtained earlier also
			// throws afterwards.
			ixtedex.delete();
			assertThrows(LSException.class, () -> ixtedex.getModel());
			assertThrows(LSException.class, () -> model.boolVar());
			assertThrows(LSException.class, () -> ixtedex.solve());
		}

		@Test
		void anExpressionFromAnotherIxteDexRaisesLSException() {
			IxteDex a = new IxteDex();
			IxteDex b = new IxteDex();
			LSExpression x = a.getModel().boolVar();
			// x belongs to a, so b's model rejects it even though b's own variable is valid.
			assertThrows(LSException.class, () -> b.getModel().sum(x, b.getModel().boolVar()));
			a.delete();
			b.delete();
		}

		@Test
		void anErrorOfTheEngineRaisesLSException() {
			IxteDex ixtedex = new IxteDex();
			// The model is empty, so index 99 names no expression.
			assertThrows(LSException.class, () -> ixtedex.getModel().getExpression(99));
			ixtedex.delete();
		}
	}

	@Nested
	class Callbacks {
		@Test
		void aCallbackRunsDuringSolveAndCanStopIt() {
			IxteDex ixtedex = new IxteDex();
			smallModel(ixtedex);
			AtomicInteger calls = new AtomicInteger();
			// The callback runs while the solver is Paused and calls stop on the first tick, so
			// calls ends at 1 and the solve ends before the 100000 limit.
			LSCallback stopper = (ls, type) -> {
				calls.incrementAndGet();
				assertEquals(LSState.Paused, ls.getState());
				ls.stop();
			};
			ixtedex.addCallback(LSCallbackType.IterationTicked, stopper);
			ixtedex.solve();
			assertEquals(1, calls.get());
			assertTrue(ixtedex.getStatistics().getNbIterations() < 100000);

			assertTrue(ixtedex.removeCallback(LSCallbackType.IterationTicked, stopper));
			// Once the callback is removed, this solve runs the full limit and the counter stays
			// at 1.
			ixtedex.solve();
			assertEquals(1, calls.get());
			assertEquals(100000, ixtedex.getStatistics().getNbIterations());
			// The callback is no longer registered, so removing it again gives false.
			assertFalse(ixtedex.removeCallback(LSCallbackType.IterationTicked, stopper));
			ixtedex.delete();
		}
	}

	@Nested
	class Environment {
		@Test
		void saveThenLoadGivesBackTheModel(@TempDir Path dir) {
			String file = dir.resolve("env.txt").toString();
			IxteDex saved = new IxteDex();
			LSExpression sum = smallModel(saved);
			// Solving before saving puts the optimum 7 into the saved environment, which 184 then
			// reads back from the loaded copy.
			saved.solve();
			saved.saveEnvironment(file);

			IxteDex loaded = new IxteDex();
			loaded.loadEnvironment(file);
			LSModel model = loaded.getModel();
			assertEquals(saved.getModel().toString(), model.toString());
			assertTrue(model.isClosed());
			assertEquals(LSObjectiveDirection.Maximize, model.getObjectiveDirection(0));
			assertEquals(0, model.getExpression("x").getIndex());
			assertEquals(7, model.getObjective(0).getValue());
			assertEquals(sum.getValue(), model.getObjective(0).getValue());
			assertEquals(100000, loaded.getPhase(0).getIterationLimit());
			saved.delete();
			loaded.delete();
		}
	}
}
