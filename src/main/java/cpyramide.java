import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

/**
* The pyramid game canvas.
*/
public class cpyramide extends SpriteCanvas implements MouseListener
{
	public static final int PHASE_WAIT=0;
	public static final int PHASE_JOUE=1;
	public static final int PHASE_NOUVEAU_NIVEAU=2;
	public static final int PHASE_GAME_OVER=3;
	public static final int PHASE_MSG=4;
	public static final int PHASE_NEXT_LEVEL=5;
	public static final int PHASE_TASSE=6;
	public static final int PHASE_SUPPRIME_GROUPES=7;

	public int level = 0;
	
	int phase;
	int id;
	
	// message à afficher, GAME OVER, ...
	public message msg = null;
	public int MSG_GAMEOVER;
	public int MSG_NEWLEVEL;

	public int	score = 0;
	public int	best = 0;
	
	public static int colonneid = 0;

	public int ncolor; // nombre de couleurs utilisées
	public int[] ccolors = null;

	/** Le tableau d'hommes */
	public Dimension darray = null;
	/** La tailles des cases */
	public Dimension dcase = null;

	/** les ids des hommes dans chaque case */
	public int[] cmans = null;
	// position du sol
	public int ybottom;
	// position du mur droit
	public int xright;
	public int xleft;
	// délai avant l'arrivée d'une colonne
	public int imove;
	public int lmove;
	public boolean bmanmove;
	public boolean bwaitnew;


	// group

	public int[] wcolumns = null;
	public Vector gmen = new Vector();
	public boolean[] tested;

	public Colonne[] colboss = new Colonne[2];
	public int colpas[] = {-1, 1};
	public int RIGHT = 0;
	public int LEFT = 1;

	public int itasse;

	/** Les variables à afficher */
	rightcomment rc[] = null;

	public static final int VALUE_SCORE=0;
	public static final int VALUE_LEVEL=1;
	public static final int VALUE_BIGGEST_GROUP=2;
	public static final int VALUE_BEST=3;

	public String svalues[] = {"Score", "Level", "Biggest", "Best score"};
	public int vss[] = { 6, 2, 0, 6};

	public Color rcolor = Color.blue;
	public int	  nbt;
	public int	ibt;
	public int	maxcol;

	SoundProvider sp;

	/**
	* Constructor
	*
	* @param   width	number of men per line.
	* @param   height	number of men per column.
	* @param   mwidth	width of a man.
	* @param   mheight	height of a man.
	*/
	public cpyramide(int width, int height, int mwidth, int mheight)
	{
		addMouseListener(this);
		setWait(25);
		darray = new Dimension(width, height);
		dcase = new Dimension(mwidth, mheight);
		ccolors= new int[width * height];
		cmans= new int[width * height];
		wcolumns= new int[width];
		tested= new boolean[width * height];
		// Cells are indexed as xc + yc * width, and row 0 is the ground row. With width 8 and
		// mwidth 30, xleft is 30 and xright is 270.
		ybottom = mheight * height;
		xleft = dcase.width;
		xright = width * mwidth + xleft;

		setCursor(new Cursor(Cursor.HAND_CURSOR));

		// set up values
		rc = new rightcomment[4];
		for (int i = 0; i < 4; i++)
			rc[i] = new rightcomment(this,
			svalues[i], vss[i]);
	}

	public void setValue(int id, int n)
	{rc[id].value = n;}

	public int getValue(int id)
	{return(rc[id].value);}

	public void addValue(int id, int v)
	{rc[id].addValue(v);}

	public void updateArrays(int xc, int yc, int c, int id)
	{
		cmans[xc + yc * darray.width] = id;
		ccolors[xc + yc * darray.width] = c;
	}

	/** Retourne le bonhomme à une certaine position ou null */
	public Man getManInArray(int xc, int yc)
	{
		int tId = cmans[xc + yc * darray.width];
		if (tId == -1) return null;
		else return (Man) getSprite("man" + tId);
	}

	/** Affiche le message de la vague suivante */
	public void newLevel(int l)
	{
		// last is read by drawBackOff and message to size and place things.
		last = getSize();
		level = l;
		removeSprites();
		setPlay(true);
		addMessage("Wave " + (l + 1), 1);
	}

	public void initNiveau()
	{
		ncolor = level + 3;
		if (ncolor > MenColorBits.maxcolor)
			ncolor = MenColorBits.maxcolor;
		removeSprites();
		for (int i = 0; i < darray.width * darray.height; i++)
		{
			cmans[i] = -1;
			ccolors[i] = -1;
		}

		for (int i = 0; i < darray.width; i++)
		{
			// Each column starts with 0 to min(level + 1, 3) men; at level 0 that is 0 or 1.
			int n = (int) (Math.random() * (level + 2));
			if (n > 3)
				n = 3;
			for (int j = 0; j < n; j++)
			{
				Man pm = new Man(this,
				(int) (Math.random() * ncolor), i, j);
				pm.entrePyramide();
				addSprite(pm);
			}
		}
		// This is the delay in ticks before a new column, 10 at level 0, never below 0.
		lmove = 10 - level;
		if (lmove < 0) lmove = 0;
		imove = lmove;
		bmanmove = true;
		bwaitnew = true;
		setValue(VALUE_LEVEL, level + 1);
		setValue(VALUE_BIGGEST_GROUP, 0);
		colboss[LEFT] = null;
		colboss[RIGHT] = null;
		requestFocus();
		ibt = 0;

		// nbt is how many men must be removed to finish the wave. maxcol allows the double column
		// (lineid 2) only from level 4.
		nbt = 30 + (level * 15); // 30 45 60 75 ...
		maxcol = (level < 4 ? 2:3);
	}

	public void nouvelleArrivee()
	{
		// The wave bonus is the biggest group times 1000; a group of 5 adds 5000.
		if (ibt >= nbt) // fini
		{
			addValue(VALUE_SCORE, getValue(VALUE_BIGGEST_GROUP) * 1000);
			newLevel(level + 1);
			return;
		}

		// jeté d'homme depuis le colonne
		int lineid = (int) (Math.random() * maxcol);
		if (lineid > 1) // deux colonnes à la fois
		{
			// A double column needs both slots free. Otherwise bwaitnew stays true, and since
			// imove is already below 0 this is retried every tick.
			if (colboss[RIGHT] != null || colboss[LEFT] != null)
				return;
			// The two columns start half the grid width away, to the right (positive) and to the
			// left (negative).
			colboss[RIGHT] = new Colonne(this, RIGHT, dcase.width * (darray.width / 2));
			addSprite(colboss[RIGHT]);
			colboss[LEFT] = new Colonne(this, LEFT, -dcase.width * (darray.width / 2));
			addSprite(colboss[LEFT]);
			bwaitnew = false;
		}
		else
		{
			if (colboss[lineid] != null)
				return;
			colboss[lineid] = new Colonne(this, lineid, 0);
			addSprite(colboss[lineid]);
			bwaitnew = false;
		}
	}

	public boolean ButAtteint(int lid)
	{
		for (int i = 0; i < darray.width; i++)
			wcolumns[i] = -1;

		// placement de tous les hommes de la colonne

		while (colboss[lid].hasMoreMan()) // trouvez le prochain homme
		{
			Man m = colboss[lid].getNextMan();
			if (m == null) continue;

			// déjà occupé en xc
			if (wcolumns[m.xc] != -1) // suicide
			{ m.yc = -1; m.updatePixelsPos(); m.Explose(false); }
			else
			{
				wcolumns[m.xc] = m.id;

				// on pousse les autres vers le haut
				for (int y = 0; y < darray.height; y++)
				{
					Man pm = getManInArray(m.xc, y);
					if (pm != null) pm.yc++;
				}
			}
			addSprite(m); // ajoutez le à la pyramide
		}

		// calculer le nouveau tableau des hommes

		for (int i = 0; i < darray.width * darray.height; i++)
		{ ccolors[i] = -1; cmans[i] = -1; }

		sp.play("up");

		// on remet les hommes dans leur cases

		Enumeration e = sprites.elements();
		while (e.hasMoreElements())
		{
			try
			{
				Man man = (Man) e.nextElement();
				if (man.phase == Man.PHASE_SOUTIENT || man.phase == Man.PHASE_RIEN)
					man.entrePyramide();
			}
			catch(Exception ee){}
		}


		removeSprite(colboss[lid].getName());

		// un homme dans la rangée du haut : on tombe en game over
		int i = darray.width * (darray.height - 1);
		for (; i < darray.width * darray.height; i++)
			if (ccolors[i] != -1)
				break;
		if (i == darray.width * darray.height)
		{
			// When the other column is absent, the arrival countdown restarts.
			if (colboss[1 - lid] == null)
			{
				bwaitnew = true;
				imove = lmove;
			}
			return true;
		}

		phase = PHASE_GAME_OVER;
		return false;
	}

	public boolean supprimeGroupes()
	{
		int f = 1;
		boolean supprime = false;

		// After each removal the scan restarts from cell (0,0). It stops when a full pass removes
		// nothing.
		while (f != 0)
		{
			f = 0;
			for (int y = 0; y < darray.height && f == 0; y++)
				for (int x = 0; x < darray.width && f == 0; x++)
				{
					for (int i = 0; i < darray.height * darray.width; i++)
						tested[i] = false;

					gmen.removeAllElements();
					int imem = x + y * darray.width;
					if (cmans[imem] != -1) // pas vide
					getGroupeSize(y, x, ccolors[x + y * darray.width]);

					int sizeC = gmen.size();
					// Only groups of 3 or more go. Their size counts toward nbt and the
					// biggest-group value.
					if (sizeC > 2)
					{
						ibt += sizeC;
						deleteGroupe();
						f = 1;
						supprime = true;
						if (sizeC > getValue(VALUE_BIGGEST_GROUP))
							setValue(VALUE_BIGGEST_GROUP, sizeC);
					}
				}
			if (f!=0) sp.play("explode");
		}

		return supprime;
	}

	/**
	 * Flood fill over the four neighbours of the same colour. Recursion depth can reach the cell
	 * count.
	 */
	public void getGroupeSize(int y, int x, int c)
	{
		int imem = x + y * darray.width;
		gmen.addElement(getSprite("man" + cmans[imem]));
		tested[imem] = true;

			// vers la gauche

		if (x > 0 && ccolors[imem - 1] == c && !tested[imem - 1])
			getGroupeSize(y, x - 1, c);

			// à droite

		if (x < darray.width - 1 && ccolors[imem + 1] == c && !tested[imem + 1])
			getGroupeSize(y, x + 1, c);

		if (y > 0 && ccolors[imem - darray.width] == c && !tested[imem - darray.width])
			getGroupeSize(y - 1, x, c);

		if (y < darray.height - 1 && ccolors[imem + darray.width] == c && !tested[imem + darray.width])
			getGroupeSize(y + 1, x, c);
	}

	public void deleteGroupe()
	{
		Enumeration e = gmen.elements();
		while (e.hasMoreElements())
		{
			Man m = (Man) e.nextElement();
			m.Explose();
		}
	}

	public boolean tasse()
	{
		// reprend tout ceux qui ne sont pas dans la bonne case

		boolean tombe = false;
		Enumeration e;

		// on fait descendre les hommes au-dessus d'une case vide

		e = sprites.elements();
		// Each call drops a supporting man by at most one row, judged on the previous grid. A tall
		// gap therefore needs repeated calls, which the true result triggers.
		while (e.hasMoreElements())
		{
			try
			{
				Man man = (Man) e.nextElement();
				if (man.phase == Man.PHASE_SOUTIENT)
					if (man.yc > 0 && cmans[man.xc + (man.yc - 1) * darray.width] == -1)
					{
						man.yc--;
						tombe = true;
					}
			}
			catch(Exception ee){}
		}

		// calculer le nouveau tableau des hommes

		for (int i = 0; i < darray.width * darray.height; i++)
		{ ccolors[i] = -1; cmans[i] = -1; }

		// on remet les hommes dans leur cases

		e = sprites.elements();
		while (e.hasMoreElements())
		{
			try
			{
				Man man = (Man) e.nextElement();
				if (man.phase == Man.PHASE_SOUTIENT)
					man.entrePyramide();
			}
			catch(Exception ee){}
		}

		return tombe;
	}

	public void everyBodyDance()
	{
		Enumeration e = sprites.elements();
		while (e.hasMoreElements())
		{
			try
			{
				Man m = (Man) e.nextElement();
				// Dancing men are no longer PHASE_SOUTIENT, so tasse ignores them.
				if (m.phase == Man.PHASE_SOUTIENT) m.phase = Man.PHASE_DANSE;
			}
			catch(Exception ee){}
		}
	}

	public void addMessage(String s, int messageId)
	{
		msg = new message(this, s, messageId);
		phase = PHASE_MSG;
		addSprite(msg);
	}

	public void messageRemoved(int messageId)
	{
		switch (messageId)
		{
			case 0: // GAME OVER
				setPlay(false);
				gl.playerDies();
			break;
			case 1: // vague suivante
				setPlay(false);
				initNiveau();
				phase = PHASE_JOUE;
				setPlay(true);
			break;
			default:
			break;
		}
		msg = null;
	}

	/**
	* Draws the background picture and the values on the side.
	*/

	public  Image imgBack = null;

	public void drawBackOff()
	{
		// The background is built once from last and reused; a later size change does not rebuild
		// it.
		if (gOff == null) return;

		if (imgBack == null)
		{
			imgBack = createImage(last.width, last.height);
			Graphics g = imgBack.getGraphics();
	
			Image imgSky = ip.getImage("sky");
			g.setColor(Color.black);
			g.fillRect(0, 0, last.width, last.height);
			for (int x = 0; x < xright; x += imgSky.getWidth(this))
				g.drawImage(imgSky, x, 0, this);
	
			Image imgWall = ip.getImage("wall");
			int sizey = imgWall.getHeight(this);
	
			for (int y = ybottom - sizey; y > 0; y -= sizey)
				for (int x = dcase.width; x < xright; x += dcase.width)
					g.drawImage(imgWall, x, y, this);
	
			Image imgGrass = ip.getImage("grass");
			sizey = imgGrass.getHeight(this);
			int sizex = imgGrass.getWidth(this);
	
			for (int y = ybottom; y < last.height; y += sizey)
				for (int x = 0; x < last.width; x += sizex)
					g.drawImage(imgGrass, x, y, this);

			g.setColor(rcolor);
			g.fillRect(xright, 0, last.width - xright, ybottom);
			g.fillRect(0, 0, xleft, ybottom);
		}

		gOff.drawImage(imgBack, 0, 0, this);

		// The four values are placed once, spread over the wall height. With ybottom 240 they sit
		// at 20, 80, 140, 200.
		if (rc[0].ybase == -1)
		{
			for (int i = 0; i < 4; i++)
				rc[i].setPosition(xright, 20 + (ybottom * i/4), last.width -xright);
		}

		for (int i = 0; i < 4; i++)
			rc[i].paint(gOff);
	}

	// ================================================
	//
	//  DIMENSIONS
	//
	/**
	@return minimum size for game window
	@see    java.awt.Dimension
	*/
	public Dimension getMinimumSize()
	{
		return new Dimension(480,320);
	}    
	/**
	@return preferred size for game window
	@see    java.awt.Dimension
	*/
	public Dimension getPreferredSize()
	{
		return new Dimension(480,320);
	}    


	// ================================================
	//
	//  MAIN LOOP
	//

	public void onBeforeSprites()
	{
		if (phase != PHASE_JOUE)
			return;
		// colonne qui à atteind son but

		for (int i = 0; i < 2; i++)
		{
			// Only one arrived column is handled per tick. The other waits for the next tick.
			if (colboss[i] != null && colboss[i].barrive)
			{
				// On false the phase is already PHASE_GAME_OVER and the column slot is kept.
				if (ButAtteint(i))
				{
					// les hommes doivent être reposés
					if (colboss[1 - i] == null || colboss[i].buf)
					{
						phase = PHASE_SUPPRIME_GROUPES;
						itasse = 30;
					}
					colboss[i] = null;
				}
				return;
			}
		}

		// arrivée d'hommes

		if (bwaitnew && imove-- <= 0)
			nouvelleArrivee();

	}

	/**
	* Runs one tick of the game according to the current phase.
	*/
	protected void onTip()	
	{
		switch (phase)
		{
			case PHASE_WAIT:
			case PHASE_MSG:
			case PHASE_JOUE:
				super.onTip();
			break;
			case PHASE_NOUVEAU_NIVEAU:
				initNiveau();
				phase = PHASE_JOUE;
			break;
			case PHASE_GAME_OVER:
				// on tombe en game over quand un homme
				// est au niveau du but au dessus
				everyBodyDance();
				sp.play("sitonmy");
				// addMessage switches the phase to PHASE_MSG, so this branch runs only once.
				addMessage("GAME OVER", 0);
				try 
				{
					Thread.sleep(100);
				}
				catch(Exception e) {};
			break;
			case PHASE_NEXT_LEVEL:
				try { Thread.sleep(1000); } catch(Exception e) {};
				gl.levelFinished();
				newLevel(level + 1);
			break;
			case PHASE_TASSE:
				super.onTip();
				// Men settle first, with a 2-tick pause while any still fall. Then chain groups
				// are removed with a 10-tick pause, and play resumes when neither happens.
				if (itasse-- == 0)
				{
					if (tasse())
						itasse = 2;
					else if (supprimeGroupes())
						itasse = 10;
					else
						phase = PHASE_JOUE;
				}
			break;
			case PHASE_SUPPRIME_GROUPES:
				super.onTip();
				if (itasse-- == 0)
				{
					if (supprimeGroupes())
					{
						itasse = 20;
						phase = PHASE_TASSE;
					}
					else
						phase = PHASE_JOUE;
				}
			break;
			default:
			break;
		}
	}


	// ================================================
	//
	//  MOUSE
	//
	public void mousePressed(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseClicked(MouseEvent e){}

	public void mouseReleased(MouseEvent e)
	{
		if (phase == PHASE_JOUE)
		{
			// Only releases below the ground line and between the walls are considered.
			if (e.getY() > ybottom && 
			e.getX() < xright &&
			e.getX() > xleft)
			{
				if (colboss[LEFT] != null && colboss[LEFT].contains(e.getX(), e.getY()))
					colboss[LEFT].remonteProchain();
				if (colboss[RIGHT] != null && colboss[RIGHT].contains(e.getX(), e.getY()))
					colboss[RIGHT].remonteProchain();
			}
		}
	}
}
