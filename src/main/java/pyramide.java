/*
 * Runs a game applet. init reads colour and level parameters, builds the game scene and a bottom
 * panel with a new-game button and a message label, and restores a best score from cookies.
 * Startup then moves forward in paint, which advances a phase counter one step per repaint: a host
 * check, image loading, optional sounds, image preparation and adding the scene, and finally a new
 * game. The scene reports back through the GameListener methods, and playerDies stores a new best
 * score in cookies.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class pyramide extends Applet implements GameListener, ActionListener
{
        Label msgLabel;
        cpyramide scene=null;
        OneImgProvider imageProvider=null;
        public int phase, initialLevel;
        /**
         * Defaults for the bg and ink applet parameters, matched by index to colorNames.
         */
        Color[] colors={Color.blue,Color.yellow};
        String[] colorNames={"bg","ink"};
        /**
         * Source rectangles of the four man frames inside the image file, registered under
         * MenColorBits names in loadData.
         */
        Rectangle[] manRects;
        Cookies cookies;
        Dimension caseSize=new Dimension(38,34),
        		arraySize=new Dimension(8,10);
        Button newGameButton;
        Panel panel;
        avub checker;
public void init()
{
        manRects=new Rectangle[4];
        manRects[0]=new Rectangle(0,0,38,38);
        manRects[1]=new Rectangle(38,0,38,38);
        manRects[2]=new Rectangle(76,0,38,38);
        manRects[3]=new Rectangle(114,0,38,38);
        for (int i=0;i<2;i++) {
                String s=getParameter(colorNames[i]);
                if (s!=null) {
                        try {
                                // Parameters are hex RGB, so "ff0000" gives red; a bad value is
                                // printed and the default is kept.
                                colors[i]=new Color(Integer.parseInt(s,16));
                        } catch(Exception e) {
                                System.out.println(s+" "+e);
                        }
                }
        }
        try {
                String m=getParameter("igl");
                // Level passed to newLevel on each new game; it stays 0 if the parameter is
                // missing or not a number.
                if (m!=null) initialLevel=Integer.parseInt(m);
        } catch (Exception e) {}

        imageProvider=new OneImgProvider();
        setBackground(colors[0]);
        setForeground(colors[1]);
        
        // The scene grid is 8 by 10 cells, each 38 by 34 pixels.
        scene=new cpyramide(arraySize.width,arraySize.height,caseSize.width,caseSize.height);
        scene.setBackground(new Color(0,128,255));
        scene.ip=imageProvider;
        scene.sp=new SoundProvider(this);
       
        MenColorBits.peyes[0]=new Point(13,11);
        MenColorBits.peyes[1]=new Point(18,11);

        cookies=new Cookies();
        try {
                cookies.load(this);
        } catch (Exception e) {}

        // Best score written by playerDies under the key bst; it is ignored if absent or
        // unparsable.
        String st=cookies.getProperty("bst");
        if (st!=null) {
                try {
                        scene.setValue(cpyramide.VALUE_BEST,Integer.parseInt(st));
                } catch (Exception e) {}
        }
        // screen layout

        panel=new Panel(new BorderLayout());
        msgLabel=new Label();
        msgLabel.setAlignment(Label.RIGHT);
        newGameButton=new Button("New game");
        newGameButton.setActionCommand("n");
        newGameButton.addActionListener(this);
       // Stays disabled until phase 3 has loaded resources and added the scene.
       newGameButton.setEnabled(false);
       panel.add("West",newGameButton);
      

        panel.add("Center",msgLabel);
        setLayout(new BorderLayout());
       add("South",panel);
       addMouseListener(scene);
       
       // events
       scene.setGameListener(this);
       
        //phase
        phase=0;
        // Triggers paint, which drives the startup phases.
        repaint();
}
public void stop() {
	scene.sp.stop(); 
	scene.stopThread();
}

public void paint(Graphics g)
{
        boolean redraw=false;
        // Each paint performs one startup step and, when it advanced, asks for another repaint, so
        // phases 0 to 4 run across successive paints; from phase 5 on nothing happens here.
        switch (phase) {
       case 0 :
       		checker=new avub(this);
            if (checker.verif()) { 
        	   phase++;
	        } else {
    	      phase=-1;
        	}
            redraw=true;
            break;
       // No break: after asking for one more repaint and setting phase -2, control falls into the
       // next case and draws the message, which every later paint repeats.
       case -1 :
       		repaint();
       		phase=-2;
       case -2 :
       		g.drawString("Invalid host. Please go to http://www.gamesite.example",10,getSize().height/2); 
            break;
        case 1:
            // On failure redraw stays false and the phase stays 1, so loading is retried only when
            // the applet is painted again.
            if (loadData()) {
                phase++;
                redraw=true;
            }
            break;
        case 2:
            // Sounds are skipped whenever the nosound parameter is present, whatever its value.
            if (getParameter("nosound")==null) {
                msgLabel.setText("Loading sounds...");
                scene.sp.addSound("up");
                scene.sp.addSound("sitonmy");
                scene.sp.addSound("pas");
                scene.sp.addSound("explode");
            }
            phase++;
            redraw=true;
            break;
        case 3:
            
        		MenColorBits.prepareImageBits(imageProvider,this);
        		msgLabel.setText("@ Game Site");
                add("Center",scene);
                newGameButton.setEnabled(true);
                phase++;
                // Layout is redone after adding the scene so that it takes the centre area.
                doLayout();
                redraw=true;
                break;
          case 4: 
        	   this.onNewGame();
        	   phase++;
        	   redraw=true;
        	   break;
        default :
                break;
        }
        if (redraw) repaint();
}
public boolean loadData()
{
        boolean result=true;
        try {
                msgLabel.setText("Loading image file...");
                // Loads a single image file; named regions are then cut from it by rectangle.
                if (!imageProvider.load(this,getImage(getCodeBase(),"./pyrimg.gif"))) {
                        msgLabel.setText("Error loading imgfile..");
                        return false;
                }
                for (int i=0;i<4;i++) {
                        imageProvider.addDefinition(MenColorBits.MAN_POSITIONSTRINGS[i],manRects[i]);
                }
                imageProvider.addDefinition("wall",new Rectangle(152,0,38,38));
                imageProvider.addDefinition("sky",new Rectangle(190,0,100,38));
                imageProvider.addDefinition("grass",new Rectangle(290,0,38,38));
                } catch (Exception e) {
                        System.out.println("loadData : "+e);
                        result=false;
                }
        return result;
}
//
//implements GameListener
//
public void setLevel(int n) {}
public void modifyScore(int n) {
}
public void modifyLife(int n) {}
public void levelFinished() {}
public void playerDies()
{
        // Only a score above the best replaces it, so a tie keeps the old value.
        scene.phase=cpyramide.PHASE_GAME_OVER;
        if (scene.getValue(cpyramide.VALUE_SCORE)>scene.getValue(cpyramide.VALUE_BEST)) {
                scene.setValue(cpyramide.VALUE_BEST,scene.getValue(cpyramide.VALUE_SCORE));
                try {
                        cookies.setProperty("bst",""+scene.getValue(cpyramide.VALUE_BEST));
                        // Cookie failures are swallowed; the best score is still updated in the
                        // scene and the checker.
                        cookies.save(this);
                } catch (Exception e) {}
                checker.updateBest(scene.getValue(cpyramide.VALUE_BEST));
        }
}
public void actionHappened(String s) {}

public void onNewGame()
{
       // Stops play, resets the score to 0 and builds the starting level.
       scene.setPlay(false);
       scene.setValue(cpyramide.VALUE_SCORE,0);
       scene.newLevel(initialLevel);
       repaint();
}
public void actionPerformed(ActionEvent e)
{
        // Only the command "n" from the new-game button is handled; any other first character is
        // ignored.
        switch (e.getActionCommand().charAt(0)) {
                case 'n' : onNewGame(); break;
        }
}
}
