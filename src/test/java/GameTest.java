/*
 * Drives the game scene one tick at a time from a paused, emptied state. Setup opens the page
 * behind the host check, stops the scene's own play, rebuilds wave one, clears its sprites and
 * cell arrays, and forces the play phase. Each test then places men and a column with put and
 * column and calls onTip itself, usually through tickUntil. Other tests cover the new-game button,
 * stopping the game thread, exclusive and back sounds, collision reports and the image sheet.
 */
import java.applet.AudioClip;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest {

	pyramide p;
	cpyramide scene;

	/** A loaded game, its thread paused, an empty pyramid in wave 1: the test ticks it itself. */
	@Before
	public void emptyPyramid() throws Exception {
		// Game.open(true) returns only once the page has reached phase 5, so p.scene is already
		// built here.
		p=Game.open(true);
		scene=p.scene;
		scene.setPlay(false);
		Thread.sleep(100);
		// Level 0 with initNiveau sets up wave one; the sprites and both cell arrays are then
		// emptied, and -1 in every cell is the empty pyramid the tests start from.
		scene.level=0;
		scene.initNiveau();
		scene.removeSprites();
		Arrays.fill(scene.cmans,-1);
		Arrays.fill(scene.ccolors,-1);
		scene.bwaitnew=false;
		scene.msg=null;
		// The phase is set last, after the reset, so the first onTip a test calls runs in play.
		scene.phase=cpyramide.PHASE_JOUE;
	}

	@After
	public void close() {
		// Game.frame is static and holds the frame of the latest open, which is this test's own.
		p.stop();
		Game.frame.dispose();
	}

	/**
	 * Places a man of the given color at grid cell (x,y) and enters it into the pyramid before the
	 * scene sees it; tests keep the result to check its yc and phase.
	 */
	Man put(int color,int x,int y) {
		Man m=new Man(scene,color,x,y);
		m.entrePyramide();
		scene.addSprite(m);
		return m;
	}

	/**
	 * Builds the LEFT column, keeps its y and moves it to x, replaces its colors only when some
	 * are given, and makes it colboss[LEFT].
	 */
	Colonne column(int x,int... colors) {
		Colonne c=new Colonne(scene,scene.LEFT,0);
		c.setPosition(x,c.pos.y);
		if(colors.length>0) c.colors=colors;
		scene.colboss[scene.LEFT]=c;
		scene.addSprite(c);
		return c;
	}

	/**
	 * Stops as soon as done holds, checking before each tick, and fails the test if 1000 ticks
	 * pass without it.
	 */
	void tickUntil(java.util.function.BooleanSupplier done) {
		for(int i=0;i<1000 && !done.getAsBoolean();i++) scene.onTip();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aColumnLiftsItsMenAndAGroupOfThreeExplodes() {
		Man red1=put(0,0,0),red2=put(0,0,1),orange=put(3,1,0);
		column(scene.xleft,0,1,2,1,2,1,2,1);
		// The two men of color 0 and the column's first man make a group of three. Waiting for the
		// play phase as well as score 30 lets the explosion settle before the asserts.
		tickUntil(()->scene.getValue(cpyramide.VALUE_SCORE)==30 && scene.phase==cpyramide.PHASE_JOUE);
		assertEquals(1,orange.yc);
		assertEquals(Man.PHASE_EXPLOSE,red1.phase);
		assertEquals(Man.PHASE_EXPLOSE,red2.phase);
		assertNull(scene.getManInArray(0,0));
		assertEquals(1,scene.ccolors[1]);
		assertEquals(3,scene.ibt);
		assertEquals(3,scene.getValue(cpyramide.VALUE_BIGGEST_GROUP));
	}

	@Test
	public void menAboveAHoleComeDownAndTheGroupTheyFormExplodes() {
		Man hole=put(1,0,0),falling=put(0,0,1);
		put(0,1,0);
		put(0,2,0);
		// Exploding the bottom man and entering PHASE_TASSE at step 0 makes the man above it fall
		// into row 0, next to the two of its color.
		hole.Explose();
		scene.phase=cpyramide.PHASE_TASSE;
		scene.itasse=0;
		tickUntil(()->scene.phase==cpyramide.PHASE_JOUE);
		assertEquals(0,falling.yc);
		assertEquals(Man.PHASE_EXPLOSE,falling.phase);
		assertEquals(3,scene.ibt);
	}

	@Test
	public void aManInTheTopRowEndsTheGame() {
		// Colors alternate 0 and 1 up column 3, so no stacked neighbours match, and rows 0 to
		// height-2 are filled.
		for(int y=0;y<scene.darray.height-1;y++) put(y%2,3,y);
		column(scene.xleft);
		tickUntil(()->scene.msg!=null);
		assertEquals("GAME OVER",scene.msg.msg);
		assertEquals(Man.PHASE_DANSE,scene.getManInArray(3,9).phase);
	}

	@Test
	public void afterTheWavesMenTheBiggestGroupEarnsABonusAndTheNextWaveComes() {
		// With ibt at nbt and a biggest group of 4, nouvelleArrivee lifts 500 to 4500: a bonus of
		// 4000, then wave 2.
		scene.ibt=scene.nbt;
		scene.setValue(cpyramide.VALUE_BIGGEST_GROUP,4);
		scene.setValue(cpyramide.VALUE_SCORE,500);
		scene.nouvelleArrivee();
		assertEquals(4500,scene.getValue(cpyramide.VALUE_SCORE));
		assertEquals(1,scene.level);
		assertEquals("Wave 2",scene.msg.msg);
	}

	@Test
	public void aClickBelowTheGroundLiftsTheWalkingColumnWhereItIs() {
		Colonne c=column(100);
		// A release below the ground does not stop the column: after one tick buf is false and x
		// went from 100 to 102.
		scene.dispatchEvent(new MouseEvent(scene,MouseEvent.MOUSE_RELEASED,0,0,c.pos.x+5,scene.ybottom-5,1,false));
		scene.onTip();
		assertFalse(c.buf);
		assertEquals(102,c.pos.x);
		c.setPosition(100,c.pos.y);
		// A release on the column itself, after two ticks, clears colboss[LEFT] and fills cells 2
		// to 7 of row 0 but not cell 1.
		scene.dispatchEvent(new MouseEvent(scene,MouseEvent.MOUSE_RELEASED,0,0,c.pos.x+5,c.pos.y+5,1,false));
		scene.onTip();
		scene.onTip();
		assertNull(scene.colboss[scene.LEFT]);
		assertNull(scene.getManInArray(1,0));
		for(int x=2;x<8;x++) assertNotNull(scene.getManInArray(x,0));
	}

	@Test
	public void newGameGoesBackToTheFirstWaveWithNoScore() {
		scene.level=2;
		scene.setValue(cpyramide.VALUE_SCORE,700);
		p.newGameButton.dispatchEvent(new ActionEvent(p.newGameButton,ActionEvent.ACTION_PERFORMED,"n"));
		assertEquals(0,scene.getValue(cpyramide.VALUE_SCORE));
		assertEquals(0,scene.level);
		assertEquals("Wave 1",scene.msg.msg);
	}

	@Test
	public void stopEndsTheGameThread() throws Exception {
		Thread t=scene.t;
		p.stop();
		t.join(3000);
		assertFalse(t.isAlive());
	}

	/**
	 * Each call adds a word to log, so one string shows the order of play, loop and stop.
	 */
	static class Clip implements AudioClip {
		String log="";
		public void play() { log+="play "; }
		public void loop() { log+="loop "; }
		public void stop() { log+="stop "; }
	}

	@Test
	public void exclusiveSoundsWaitTheirCountAndTheBackSoundLoopsOnce() {
		Clip up=new Clip(),pas=new Clip();
		scene.sp.sounds.put("up",up);
		scene.sp.sounds.put("pas",pas);
		// up plays with a count of 2. Unforced, pas stays silent, even after one decrement.
		// Forced, it plays and stops up. After two more decrements, pas plays again and stops up.
		// The repeated setBackSound loops up once.
		scene.sp.playExclusive("up",2,false);
		scene.sp.playExclusive("pas",0,false);
		scene.sp.decSoundWait();
		scene.sp.playExclusive("pas",0,false);
		assertEquals("",pas.log);
		scene.sp.playExclusive("pas",0,true);
		assertEquals("play ",pas.log);
		scene.sp.playExclusive("up",2,false);
		scene.sp.decSoundWait();
		scene.sp.decSoundWait();
		scene.sp.playExclusive("pas",0,false);
		assertEquals("play stop play stop ",up.log);
		scene.sp.setBackSound("up");
		scene.sp.setBackSound("up");
		scene.sp.stopBack();
		assertEquals("play stop play stop loop stop ",up.log);
	}

	@Test
	public void touchingSpritesReportTheirCollisionAndItsStopFlagEndsTheTick() {
		final List<String> heard=new ArrayList<String>();
		scene.setGameListener(new pyramide() {
			public void actionHappened(String s) { heard.add(s); }
		});
		// a and b share a spot and far does not touch a. On the first tick only the touching pairs
		// report, in the order they were added. On the second tick the stop flag of a-b ends the
		// tick before b-a, so one report is added.
		Man a=put(0,0,0),b=put(1,0,0),far=put(2,5,0);
		b.setPosition(a.x,a.y);
		scene.addCollision(collision(a,far,false));
		scene.addCollision(collision(a,b,false));
		scene.addCollision(collision(b,a,false));
		scene.onTip();
		assertEquals(Arrays.asList(a.getName()+b.getName(),b.getName()+a.getName()),heard);
		scene.removeCollisions();
		scene.addCollision(collision(a,b,true));
		scene.addCollision(collision(b,a,false));
		scene.onTip();
		assertEquals(3,heard.size());
		assertFalse(scene.spriteTouch(a));
		assertTrue(scene.spriteTouch(far));
	}

	/**
	 * The action joins the two names, which is the string the listener is expected to hear.
	 */
	SpriteCollision collision(Sprite s1,Sprite s2,boolean stop) {
		return new SpriteCollision(s1.getName(),s2.getName(),stop) {
			public String action(Sprite s1,Sprite s2) { return s1.getName()+s2.getName(); }
		};
	}

	@Test
	public void theSheetRefusesRectanglesOutsideItAndFindsNamesInAnyCase() {
		// The rectangle is refused and nothing is stored under its name; the last line shows that
		// a name looks up the same image whatever its case.
		assertFalse(p.imageProvider.addDefinition("beyond",new Rectangle(300,0,38,38)));
		assertNull(p.imageProvider.getImage("beyond"));
		assertSame(p.imageProvider.getImage("grass"),p.imageProvider.getImage("GRASS"));
	}
}
