/*
 * Represents one coloured man on the pyramid grid, at column xc and row yc counted up from
 * ybottom. entrePyramide fixes him in his cell and records him in the game's arrays; Explose
 * empties that cell and throws him until he drops below the screen, where he is removed and scores
 * 10. The dance phase swaps two standing frames, and while supporting he glances around.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

public class Man extends Sprite {

   public int icolor,iposition;
   public static int manid=0;
   public int id;
   public static final int PHASE_SOUTIENT=1,PHASE_RIEN=2,PHASE_EXPLOSE=3,
                           PHASE_DANSE=4;
   public int xc,yc,colonneid,nextpasx;
   public boolean bchef=false;
   /**
    * Pupil shifts: right, left, none, down, up.
    */
   Point peyes[],eyesmodif[]={new Point(1,0),new Point(-1,0),new Point(0,0),
      new Point(0,1),new Point(0,-1)};

   public int icp;
   cpyramide c;
   public int phase;
   private boolean arriving;

   /**
   * Construction
   * @param c main game object
   * @param x xcase position
   * @param y ycase position
   */
   public Man(cpyramide c,int icolor,int x,int y) {
      // manid is pre-incremented, so the first man is id 1, named man1; removeSprite finds him by
      // this name.
      super("man"+(++manid));
      id=manid;
      phase=PHASE_RIEN;
      yc=y;
      xc=x;
      this.icolor=icolor;
      this.c=c;
      setDimension(c.dcase.width,c.dcase.height);
      icp=0;
      arriving=false;
      peyes=new Point[2];
      peyes[0]=new Point(MenColorBits.peyes[0]);
      peyes[1]=new Point(MenColorBits.peyes[1]);
   }

   public void think() {
   	  switch(phase) {
   	  	case PHASE_RIEN:case PHASE_SOUTIENT:
   	  		break;
   	    case PHASE_EXPLOSE:
   	    	// Gravity: starting from pasy -2 he rises for about five ticks, then falls ever
   	    	// faster.
   	    	pasy+=0.4;
   	    	if(pos.y>c.last.height) {
   	    		c.removeSprite(getName());
   	    		c.addValue(cpyramide.VALUE_SCORE,10);
   	    	}
   	    	break;
   	    case PHASE_DANSE:
   	        icp++;
   	        if(icp>4) {
   	    	   icp=0;
   	    	   iposition=(iposition==MenColorBits.MAN_STANDINGD)?MenColorBits.MAN_STANDINGG:MenColorBits.MAN_STANDINGD;
   	        }
   	        break;
   	  }
   }
   
   
   // met a jour la position en pixels
   public void updatePixelsPos() {
   	  // Row 0 rests on ybottom, e.g. ybottom 300, cell height 20, yc 2, height 20 gives y =
   	  // 300-40-20 = 240.
   	  setPosition(c.xleft+xc*c.dcase.width,c.ybottom-yc*c.dcase.height-dim.height);
   	  pasx=0;pasy=0;
   }


   public void entrePyramide() { 
   	  iposition=MenColorBits.MAN_STANDINGG;
   	  phase=PHASE_SOUTIENT;
   	  updatePixelsPos();
   	  // met en place dans le bon tableau
   	  c.updateArrays(xc,yc,icolor,id);
   	  colonneid=-1;
   }

   public void Explose() {
       Explose(true);
   }

   public void Explose(boolean bupdateArray) {
      // 2 - r*4 with r in [0,1) gives a horizontal speed in (-2,2]; the upward speed is 2.
      pasx=2-(float)(Math.random()*4);pasy=-2;
      phase=PHASE_EXPLOSE;
      if(bupdateArray)
        c.updateArrays(xc,yc,-1,-1);
   }

   public boolean contains(int x,int y) {
      return p.contains(x,y);
   }

   public static void draw(Graphics g,Component c,int xpos,int ypos,int color,int iposition) {
      g.drawImage(MenColorBits.manImage(color,iposition),xpos,ypos,c);
   }

   public void draw(Graphics g) {
      // Drawn only when fully inside the screen width.
      if(pos.x<0 || pos.x+dim.width>c.last.width) 
        return;
      draw(g,c,pos.x,pos.y,icolor,iposition);
      // moving eyes
      if(phase==PHASE_SOUTIENT) {
        // About one draw in twenty picks a new pupil shift; otherwise the previous one is kept.
        if(Math.random()<0.05) {
            int at=(int)(Math.random()*5);
            peyes[0]=new Point(MenColorBits.peyes[0].x+eyesmodif[at].x,MenColorBits.peyes[0].y+eyesmodif[at].y);
            peyes[1]=new Point(MenColorBits.peyes[1].x+eyesmodif[at].x,MenColorBits.peyes[1].y+eyesmodif[at].y);
        }
        g.setColor(Color.white);      
        // The white patches stay at the fixed base points; only the black pupils move.
        g.fillRect(pos.x+MenColorBits.peyes[0].x-1,pos.y+MenColorBits.peyes[0].y-1,4,3);
        g.fillRect(pos.x+MenColorBits.peyes[1].x-1,pos.y+MenColorBits.peyes[1].y-1,4,3);
        g.setColor(Color.black);
        g.fillRect(pos.x+peyes[0].x,pos.y+peyes[0].y,2,1);
        g.fillRect(pos.x+peyes[1].x,pos.y+peyes[1].y,2,1);
       }
   }


};
