/*
 * Provides a double-buffered AWT canvas driven by its own timer thread. Once setPlay(true) starts
 * the thread, it calls onTip about every wait milliseconds, while subclasses paint the off-screen
 * image in drawOff and draw over the screen copy in drawOn. Key events wait in a first-in,
 * first-out queue.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class GameCanvas extends Canvas {

	Image imgOff=null;
	Graphics gOff=null,gScreen=null;
	public GameThread t=null;
	protected boolean play=false;
	protected int wait=25;
	Dimension last=null;
	protected GameListener gl=null;
	protected Vector keys;
	ImgProvider ip=null;

	public GameCanvas() {
		keys=new Vector(10);
		play=false;
		last=null;
		t=new GameThread();
	}

	public void setGameListener(GameListener gl) {
		this.gl=gl;
	}
	
	public GameListener getGameListener() {
		return gl;
	}
	
	public void setImgProvider(ImgProvider ip) {
		this.ip=ip;
	}
	
	public void stopThread() {
		// run tests t on each pass, so clearing it ends the loop after the current sleep.
		t=null;
	}
	
	public ImgProvider getImgProvider() {
		return ip;
	}
	
	public synchronized void setWait(int wait) {
		this.wait=wait;
	}

	/**
	* Launch the game if not started.
	*/
	public synchronized void setPlay(boolean play) {
		if(this.play==play) return;
		this.play=play;
		if(this.play) {
		  // Pausing only clears play, so resuming reuses the thread already running.
		  if(!t.isAlive()) t.start();
		}
	}
	
	protected void addKey(KeyEvent k) {
		keys.addElement(k);
	}
	
	protected KeyEvent getKey() {
		try {
			KeyEvent k=null;
			if(!keys.isEmpty() ) {
				k=(KeyEvent)keys.elementAt(0);
				// Oldest key first; null when the queue is empty.
				keys.removeElementAt(0);
			}
			return k;
		} catch(Exception e) {
			return null;
		}
	}
	
	public void flushKeys() {
		keys.removeAllElements();
	}
	
    protected void onTip() {}
	
	protected class GameThread extends Thread {

		public void run() {
			long start,wt;
			while(t!=null) {
				if(play) {
					start=System.currentTimeMillis();
					onTip();
					// calcul le temps realement à attendre
					wt=wait-(System.currentTimeMillis()-start);
					// e.g. wait 25 and a 15 ms onTip give a 10 ms sleep; an overrun still sleeps
					// 10 ms.
					if(wt<=0) wt=10;
				} else {
					// While paused the loop checks once a second.
					wt=1000;
				}
				try {
				   Thread.sleep(wt);
				} catch(Exception e) {
					System.out.println("Game canvas thread error "+e);
					return;
				}
			}
		}

	}

	/**
	* Recree l'image hors ecran si la taille a change
	*/
	public void paint(Graphics g) {
		// gOff is null before the first paint, which also keeps last from being read while still
		// null.
		if(gOff==null || !last.equals(getSize()) ) {
	        last=getSize();
		    imgOff=createImage(last.width,last.height);
		    gOff=imgOff.getGraphics();
		    gScreen=g;
		}
		update(g);
	}
	
	public void update(Graphics g) {
		// Nothing is drawn until paint has built the off-screen image.
		if(g==null || imgOff==null) return;
		drawOff();
		g.drawImage(imgOff, 0,0,this);
		drawOn(g);
	}	
	
	public void drawOff() {}
	public void drawOn(Graphics g) {}
}
