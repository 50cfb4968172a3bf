/*
 * Runs the score server on loopback and captures System.out, where the page's showDocument calls
 * show up as lines. The tests check the rank page avub opens, an alert from the server, comparison
 * with the server's minimum, and the game-over path that shows, saves and submits a new best.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class ScoreTest {

	HttpServer server;
	pyramide p;
	ByteArrayOutputStream out=new ByteArrayOutputStream();
	PrintStream console=System.out;

	@Before
	public void start() throws Exception {
		new File(System.getProperty("browser.cookies")).delete();
		server=ScoreServer.start();
		p=Game.open(false);
		// Output is captured only after the page is open, so out holds just what each test
		// triggers.
		System.setOut(new PrintStream(out,true));
	}

	@After
	public void close() {
		System.setOut(console);
		p.stop();
		Game.frame.dispose();
		server.stop(0);
	}

	String page(int pos) {
		return "showDocument https://www.gamescores.example/php3/parambest1.php?ig=pyramide&pos="+pos+"&il=1 _blank";
	}

	@Test
	public void updateBestOpensTheRankingAtTheScoresRank() {
		avub checker=new avub(p);
		// The server ranks a score by counting the stored scores above it: 100 ranks 1, 50 ranks 2
		// below 100, and 200 ranks 1 again.
		checker.updateBest(100);
		checker.updateBest(50);
		checker.updateBest(200);
		assertEquals(page(1)+"\n"+page(2)+"\n"+page(1),out.toString().trim());
	}

	@Test
	public void anAlertFromTheServerStopsThere() {
		avub checker=new avub(p);
		// With an empty ig the server answers a line starting with '*', which is printed, and no
		// page is opened.
		checker.ig="";
		checker.updateBest(100);
		assertTrue(out.toString().startsWith("*"));
		assertFalse(out.toString().contains("showDocument"));
	}

	@Test
	public void bestChangedComparesWithTheServersMinimum() {
		avub checker=new avub(p);
		// With no scores yet the server answers an empty line and 5000 is not a change. After 100
		// and 50 the minimum is 50, so 50 is not a change and 60 is, but only the first time.
		checker.getMinBest();
		assertFalse(checker.bestChanged(5000));
		checker.updateBest(100);
		checker.updateBest(50);
		checker.getMinBest();
		assertFalse(checker.bestChanged(50));
		assertTrue(checker.bestChanged(60));
		assertFalse(checker.bestChanged(60));
	}

	@Test
	public void gameOverWithANewBestScoreShowsSavesAndSubmitsIt() {
		p.scene.setValue(cpyramide.VALUE_SCORE,700);
		// Removing message 0 with a score of 700 and no best yet runs the game-over path.
		p.scene.messageRemoved(0);
		assertEquals(700,p.scene.getValue(cpyramide.VALUE_BEST));
		Cookies cookies=new Cookies();
		cookies.load(p);
		assertEquals("700",cookies.getProperty("bst"));
		assertTrue(out.toString().contains(page(1)));
	}
}
