/*
 * Serves named images cut from one source sheet: load waits for the sheet and records its size,
 * addDefinition copies a rectangle of its pixels into a new image under a name, and getImage looks
 * names up ignoring case. addDefinition adds nothing until a sheet is set.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

public class OneImgProvider implements ImgProvider {

    private Hashtable definitions=new Hashtable(50);
    private Image sourceImage=null;
    public Dimension is;
    private Component host;
    
    public boolean load(Component host,Image src) {
        try {
           this.host=host;
           MediaTracker mt=new MediaTracker(host);
           sourceImage=src;
           mt.addImage(sourceImage,0);
           // Blocks the calling thread until the sheet has loaded or failed.
           mt.waitForAll();
           if(!mt.isErrorAny()) {
             is=new Dimension(sourceImage.getWidth(null),sourceImage.getHeight(null));
             return true;

           } else {
              return false;
           }
        } catch(Exception e) {
            System.out.println("OneImgProvider.load : "+e);
            return false;
        }
    }

    public boolean addDefinition(String name, Rectangle r) {
        if(sourceImage==null) return false;
        // Rejects a rectangle running past the sheet's right or bottom edge.
        if(r.x+r.width>is.width || r.y+r.height>is.height) return false;
        // copie les bits
        int rgb[]=new int[r.width*r.height];
        PixelGrabber pg=new PixelGrabber(sourceImage,
          r.x,r.y,r.width,r.height,rgb,0,r.width);
        try {
             pg.grabPixels();
        } catch(InterruptedException e) {
             System.err.println("Pixel grabber "+e);
             return false;
        }
        // The copy uses the default ARGB model, keeping the sheet's transparency.
        Image img=host.createImage(
                  new MemoryImageSource(r.width,r.height,ColorModel.getRGBdefault(),rgb,0,r.width));
        // insere
        definitions.put(name.toLowerCase(),img);
        return true;
    }


    public Image getImage(String definition) {
        // Unknown names give null.
        return (Image)definitions.get(definition.toLowerCase());
    }


};
