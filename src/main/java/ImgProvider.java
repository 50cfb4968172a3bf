import java.awt.Image;

/**
 * Source of images looked up by definition name.
 */
public interface ImgProvider {

   /**
   * Reçoit le nom d'une définition et la transforme en image.
   */
   public Image getImage(String definition);

};
