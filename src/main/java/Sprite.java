import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * x,y keep the float position; pos is its truncated pixel copy. prepareMove computes next and the
 * collision rectangle, move commits.
 */
public abstract class Sprite {

    private String name;
    public boolean opaque=true;
    public float x=0,y=0,basex=0,basey=0,pasx=0,pasy=0;
    public Point pos=new Point(0,0),next=new Point(0,0);
    public int idle=1;
    public Rectangle p=new Rectangle();
    boolean bmove;
	public int poids;
	public Dimension dim=null;
	public int border=0;

	/**
	* Construction
	*/
	public Sprite(String name) {
	  this.name=name;
	}

  	public void setPosition(int x,int y) {
  		setPosition((float)x,(float)y);
  	}
	  
    /**
    * Mets la position dans le monde
    */
    public void setPosition(float x,float y) {
  		this.x=x;this.y=y;
	    // Casts truncate toward zero: -1.5 becomes -1.
	    pos.setLocation((int)x,(int)y);
        next.setLocation((int)x,(int)y);
      	if(dim!=null) {
     		updateRectangle(pos,dim);
     	}
    }

	/**
	* Donne une dimension au sprite
    */
    public void setDimension(Dimension d) {
   	    dim=new Dimension(d);
    }

    /**
	* Donne une dimension au sprite et met a jour son rectangle
    */
    public void setDimension(int width,int height) {
   	   dim=new Dimension(width,height);
   	   // Unlike the Dimension form, this one also refreshes the collision rectangle.
   	   updateRectangle(pos,dim);
    }

    /**
    * Renvoie la dim
    */
    public Dimension getDimension() {
    	return dim;
    }


   /**
    * Initialise une fois pour toute
    */
    public void init() {
    }


	/**
	* Réagit à chaque tour de jeu
	*/
	public abstract void think();

	/**
	* Dessine le sprite
	*/
	public abstract void draw(Graphics g);

	public String getName() {
	   return name;
	}

    public boolean touch(Sprite s) {
 	   return p.intersects(s.p);
    }

    /**
    * Prepare to move moving item
    */
    public void prepareMove(int field) {
    	bmove=false;
        // With no speed bmove stays false, so move leaves the sprite where it is.
        if(pasx==0 && pasy==0) return;
        next.setLocation((int)(x+pasx),(int)(y+pasy));
        bmove=true;
   	    updateRectangle(next,dim);
   	 }

     public void move() {
     	 if(bmove) {
     	 	 x+=pasx;y+=pasy;
     	 	 pos.setLocation(next);
     	 }
     }

    public void updateRectangle(Point pos,Dimension d) {
       	// border shrinks each side: width 20 with border 2 gives 16.
       	p.setBounds(pos.x+border,next.y+border,d.width-border*2,d.height-border*2);
    }
};
