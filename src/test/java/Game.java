import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Opens the page in the applet viewer as a player does; tests and tries begin behind the host check. */
class Game {

	static Frame frame;

	static pyramide open(final boolean behindTheCheck) throws Exception {
		final AppletViewer viewer=new AppletViewer(new File("target/classes/pyramide.html"));
		final pyramide p=(pyramide)viewer.applet;
		EventQueue.invokeAndWait(()->{
			frame=viewer.open();
			// Setting phase 1 here makes the game start past the host check.
			if(behindTheCheck) p.phase=1;
		});
		// Waits for phase 5 past the check, else for -2, the invalid-host stop.
		until(()->p.phase==(behindTheCheck?5:-2));
		return p;
	}

	static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 200 polls of 50 ms, about ten seconds.
		for(int i=0;i<200 && !condition.getAsBoolean();i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
