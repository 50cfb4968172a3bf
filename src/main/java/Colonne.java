/*
 * Moves a row of darray.width randomly coloured men across the board as one sprite, entering from
 * the left or right edge and halting at a target x. The halted row is then split into separate Man
 * objects, one per call, through hasMoreMan and getNextMan.
 */
import java.awt.Graphics;

public class Colonne extends Sprite {

	public int iposition,colonneid;
	public int icp;
	cpyramide c;
	public int phase;
	private boolean arriving;
	/**
	* list of colors in the column
	*/
	public int colors[]=null;
	public int inext=0;
	public int pbase;
	public boolean barrive=false;
	public int idi;
	public int xbut;
	public boolean buf=false;

	/**
	* Construction
	* @param c main game object
	*/
	public Colonne(cpyramide c,int id,int xbut) {
		super("colonne"+id);
		this.c=c;
		setDimension(c.dcase.width*c.darray.width,c.dcase.height);
		icp=0;
		arriving=false;
		iposition=0;
		colonneid=id;
		this.xbut=xbut;
		// The left row starts just off-screen at x = -width and walks right 2 px per tick; the
		// right row starts one cell past xright and walks left.
		if(colonneid==c.LEFT) {
			pasx=2;
		    setPosition(-dim.width,c.last.height-dim.height);
		    pbase=MenColorBits.MAN_WALKINGD1;
		} else {
			pasx=-2;
			setPosition(c.xright+c.dcase.width,c.last.height-dim.height);
			pbase=MenColorBits.MAN_WALKINGG1;
		}
		pasy=0;
		colors=new int[c.darray.width];
		for(int i=0;i<c.darray.width;i++) {
			colors[i]=(int)(Math.random()*c.ncolor);
		}		
	}
	
	public boolean hasMoreMan() {
		return inext < c.darray.width;
	}
	
	public Man getNextMan() {
		Man m=null;
		// Centre of man inext, e.g. pos.x 10, cell width 20, inext 2 gives 10+40+10=60; only
		// centres in [xleft,xright) become a Man, placed in column (x-xleft)/cell width.
		int x=pos.x+inext*c.dcase.width +  c.dcase.width /2;
		if(x>=c.xleft && x<c.xright) {
			int xp=(x-c.xleft)/c.dcase.width;
			m=new Man(c,colors[inext],xp,0);
		}
		// Advanced even when null is returned, so hasMoreMan still ends after darray.width calls.
		inext++;
		return m;
	}
	
	public void think() {
		if(c.phase!=cpyramide.PHASE_JOUE) {
			bmove=false;
			return;
		}
		// icp is compared before it grows, so the walk frame advances every fifth tick.
		if(icp++==4) {
			if(++iposition>=MenColorBits.WALK_PHASES) {
				iposition=0;
				c.sp.play("pas");
			}
			icp=0;
		}
		if(!barrive) {
			// Halts once remonteProchain has been called and x is even, or on reaching xleft+xbut
			// exactly.
			if((arriving && ((pos.x%2)==0)) || pos.x==c.xleft+xbut) {
				arriving=false;
				barrive=true;
				pasx = 0;
				bmove=false;
			}
		}
	}
		
	public void remonteProchain() {
		arriving=true;buf=true;
	}
	
	public boolean contains(int x,int y) {
		return p.contains(x,y);
	}

	public void draw(Graphics g) {
		int x=pos.x;
		for(int i=0;i<c.darray.width;i++) {
			if(x>-c.dcase.width && x<=c.last.width) {
				Man.draw(g,c,x,pos.y,colors[i],iposition+pbase);
			}
			x=x+c.dcase.width;
		}
	}

}
