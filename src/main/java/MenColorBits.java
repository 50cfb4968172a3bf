/*
 * Builds a table of recoloured man images: each of five source poses is painted in every colour
 * and also mirrored to give the opposite facing. manImage looks frames up by pose and colour, so
 * prepareImageBits must have filled the table first.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class MenColorBits {

   public static int maxcolor=5;
   public static Color colors[]={Color.red,Color.blue,Color.green,Color.orange,Color.cyan};
   public static Image colorsImages[]=null;
   /**
    * Poses 0-4 come from the source images and 5-9 are their mirrors.
    */
   public static final int MAN_POSITION=10,MAN_INIT=5,MAN_STANDINGG=0,MAN_WALKINGG1=1,MAN_WALKINGG2=2,MAN_WALKINGG3=3,MAN_WALKINGG4=4,
      MAN_STANDINGD=5,MAN_WALKINGD1=6,MAN_WALKINGD2=7,MAN_WALKINGD3=8,MAN_WALKINGD4=9;
   public static final int WALK_PHASES=4;
   public static Point peyes[]=new Point[2];

   /**
    * Names for poses 0 to 4; the second step image is reused as the fourth.
    */
   public static final String MAN_POSITIONSTRINGS[]={"man_standing","mw1",
     "mw2","mw3","mw2"};
   
   // convertit les images au bon format et en fait une recopie
   public static void prepareImageBits(ImgProvider ip,Component c) {
      int i,j,k;
      int irgb[];
      // creee les images memorybis,et les associes aux images correspondantes
      colorsImages=new Image[MAN_POSITION*maxcolor];
      Image image;
      MemoryImageSource mis;
      for(j=0;j<MAN_POSITION/2;j++) {
         image=ip.getImage(MAN_POSITIONSTRINGS[j]);
         i=image.getWidth(c);
         int h=image.getHeight(c);
         for(int k2=0;k2<maxcolor;k2++) {
            try {
                // recolore l'image
                irgb=new int[i*h];
                int acolor=colors[k2].getRGB();
                new PixelGrabber(image,0,0,i,h,irgb,0,i).grabPixels();
                // le noir devient transparent, le blanc reste, le reste prend la couleur
                for(k=0;k<i*h;k++) {
                    // Alpha is masked off: black becomes fully transparent, pure white keeps its
                    // pixel, and every other pixel takes the opaque colour.
                    int ir=irgb[k]&0xffffff;
                    if(ir!=0 && ir!=0xffffff) {
                      irgb[k]=acolor;
                    }
                    if(ir==0) irgb[k]=0;
                }
                mis=new MemoryImageSource(i,h,irgb,0,i);
                mis.setAnimated(false);
                colorsImages[j*maxcolor+k2]=c.createImage(mis);
                // ajoute l'image retournee (miroir)
                int mirror[]=new int[i*h];
                // k steps through row starts by i, and each row is copied back to front, pixel k3
                // taking pixel i-k3-1.
                for(k=0;k<i*h;k+=i) {
                   for(int k3=0;k3<i;k3++) {
                      mirror[k+k3]=irgb[k+i-k3-1];
                   }
                }
                mis=new MemoryImageSource(i,h,mirror,0,i);
                mis.setAnimated(false);
                // The mirror of pose j goes to pose j+5, e.g. pose 1 becomes pose 6.
                colorsImages[(j+MAN_STANDINGD)*maxcolor+k2]=c.createImage(mis);
            } catch(InterruptedException e) {
               System.err.println("MenColorBit, preparing image "+MAN_POSITIONSTRINGS[j]+" : "+e);
            }
         }
      }
      
   }


   public static Image manImage(int icolor, int iposition) {
       // Flat index pose*maxcolor+colour, e.g. pose 6 in colour 2 is entry 32.
       return colorsImages[iposition*maxcolor+icolor];
    }


}
