/*
 * Checks the page's start-up and cookies against the stub browser, whose cookie file is deleted
 * before each test. One test opens the page off the real host; it reads the best score from a
 * cookie and then stays at phase -2 without its scene or new-game button. Another opens the page
 * behind the check and finds the sheet, sounds and wave one. A third shows Cookies keeping the
 * page's other cookies when it saves.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import netscape.javascript.JSObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class PyramideTest {

	pyramide p;

	@Before
	public void emptyBrowser() {
		new File(System.getProperty("browser.cookies")).delete();
	}

	@After
	public void close() {
		p.stop();
		Game.frame.dispose();
	}

	@Test
	public void offTheRealHostTheGameStopsAtTheInvalidHostMessage() throws Exception {
		// The cookie has an expiry, so it goes to the cookie file before the page opens; getWindow
		// here does not use its argument.
		JSObject.getWindow(null).eval("document.cookie='bst=1234; expires=Fri, 1 Jan 2100 00:00:00 UTC'");
		p=Game.open(false);
		assertEquals(1234,p.scene.getValue(cpyramide.VALUE_BEST));
		// Half a second later the phase is still -2, so the page stays there.
		Thread.sleep(500);
		assertEquals(-2,p.phase);
		assertNull(p.scene.getParent());
		assertFalse(p.newGameButton.isEnabled());
	}

	@Test
	public void behindTheCheckTheSheetAndSoundsLoadAndWaveOneStarts() throws Exception {
		p=Game.open(true);
		assertEquals(100,p.imageProvider.getImage("sky").getWidth(null));
		assertEquals(4,p.scene.sp.sounds.size());
		assertNotNull(MenColorBits.manImage(4,MenColorBits.MAN_WALKINGD4));
		assertSame(p,p.scene.getParent());
		assertTrue(p.newGameButton.isEnabled());
		Game.until(()->p.scene.phase==cpyramide.PHASE_JOUE);
		assertEquals(1,p.scene.getValue(cpyramide.VALUE_LEVEL));
	}

	@Test
	public void cookiesSaveEveryCookieOfThePage() throws Exception {
		p=Game.open(false);
		// The cookie is set through the page, not Cookies; its line in the file is checked at the
		// end.
		JSObject.getWindow(p).eval("document.cookie='sid=abc; expires=Fri, 1 Jan 2100 00:00:00 UTC'");
		Cookies cookies=new Cookies();
		cookies.load(p);
		assertEquals("abc",cookies.getProperty("sid"));
		cookies.setProperty("bst","1200");
		cookies.setProperty("name","Jo Doe");
		cookies.save(p);
		Cookies next=new Cookies();
		next.load(p);
		assertEquals("1200",next.getProperty("bst"));
		assertEquals("Jo Doe",next.getProperty("name"));
		assertEquals("abc",next.getProperty("sid"));
		assertTrue(Files.readAllLines(Paths.get(System.getProperty("browser.cookies"))).contains("sid=abc"));
	}
}
