import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sprites are kept in draw order in sprites and by name in sprdico. Names must be unique: a second
 * sprite with the same name replaces the first in sprdico only.
 */
public abstract class SpriteCanvas extends GameCanvas
{
	public Vector sprites = new Vector(20);
	public Hashtable sprdico = new Hashtable(20);
	/** sprites tested by spriteTouch */
	protected Vector opaques = new Vector(20);
	protected Vector collisions = new Vector(20);

	/** Les sprites vus lors d'un tour */
	protected Vector tvs = new Vector(20);
	/** Incrémenté à chaque tour */
	public int idle;

	public void addSprite(Sprite s)
	{
		sprites.addElement(s);
		sprdico.put(s.getName(), s);
		if (s.opaque)
			opaques.addElement(s);
	}

	public Sprite getSprite(String name)
	{
		return (Sprite) sprdico.get(name);
	}

	public void removeSprite(String name)
	{
		Sprite s = (Sprite) sprdico.get(name);
		if (s != null)
		{
			sprdico.remove(name);
			sprites.removeElement(s);
		}
	}

	/**
	* Remove all sprites.
	*/
	public void removeSprites()
	{
		sprdico.clear();
		sprites.removeAllElements();
		opaques.removeAllElements();
		tvs.removeAllElements();
	}

	/**
	* Asks all opaques if they touch this sprite 

* @param	s the sprite

* @return	false if it touches it
	*/
	public boolean spriteTouch(Sprite s)
	{
		Enumeration e = opaques.elements();
		while (e.hasMoreElements())
		{
			Sprite o = (Sprite) e.nextElement();
			if (!o.equals(s) && o.opaque && o.touch(s))
			return false;
		}
		return true;
	}

	/**
	* Does nothing by default. Subclasses can override to draw
	* a background (like a background picture).
	*/
	public void drawBackOff() 
	{
	}

	/**
	* Paint all sprites on back off screen
	* calls drawBackOff and draws all sprites from tvs 
	*/
	public void drawOff()
	{
		drawBackOff();

		Enumeration e = tvs.elements();
		while (e.hasMoreElements()) 
			((Sprite)e.nextElement()).draw(gOff);
	}

	/**
	* Does nothing by default.
	*/
	public void drawOn()
	{
	}

	/**
	 * Each tick runs in this order: snapshot, counter, onBeforeSprites, every prepareMove, every
	 * think, every move, collisions, then repaint. Sprites added during the tick wait for the next
	 * one, because only the tvs copy is walked.
	 */
	protected void onTip()	
	{
	  // rebuild all visible sprites
	  tvs.removeAllElements();
	  Enumeration e = sprites.elements();
	  while (e.hasMoreElements()) tvs.addElement(e.nextElement());


	  idle++;
	  onBeforeSprites();

	  Sprite s;
	  e = tvs.elements();
	  while (e.hasMoreElements()) 
	  {
		s = (Sprite)e.nextElement();			  
		// s.idle is the sprite's period and must not be zero, or the modulo throws. With idle 3
		// the sprite acts on ticks 3, 6, 9 and so on.
		if (idle % s.idle == 0) s.prepareMove(idle);
	  }
	  e = tvs.elements();
	  while (e.hasMoreElements()) 
	  {
		s = (Sprite)e.nextElement();			  
		if (idle % s.idle == 0) s.think();
	  }
	  e = tvs.elements();
	  while (e.hasMoreElements()) 
	  {
		s = (Sprite)e.nextElement();			  
		if (idle % s.idle == 0) s.move();
	  }

	  // Check all collisions
	  e = collisions.elements();
	  while (e.hasMoreElements()) 
		if (verifyCollision((SpriteCollision) e.nextElement())) return;
	  
	  repaint();
	}


	/**
	 * Returns true only when both named sprites exist, touch each other and the stop flag is set.
	 * A non-null action result goes to gl.actionHappened.
	 */
	public boolean verifyCollision(SpriteCollision sc)
	{
		// find first sprite
		Sprite s1 = getSprite(sc.n1);
		if (s1 == null) return false;

		// find second sprite
		Sprite s2 = getSprite(sc.n2);
		if (s2 == null) return false;

		if (!s1.touch(s2)) return false;

		String msg;
		if ((msg = sc.action(s1, s2))!= null)
			gl.actionHappened(msg);
		return sc.stop;
	}

	public abstract void onBeforeSprites();

	public void addCollision(SpriteCollision sc)
	{ collisions.addElement(sc);}

	public void removeCollisions()
	{ collisions.removeAllElements();}
}
