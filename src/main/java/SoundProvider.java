/*
 * Plays named clips loaded from the applet's code base, keeping one foreground clip and one
 * looping background clip apart so stopping one leaves the other. play and loop replace the
 * foreground clip; playExclusive also arms a countdown that blocks unforced exclusive requests
 * until decSoundWait runs it to zero.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.util.Hashtable;

public class SoundProvider {

    Applet applet;
    Object lock=new Object();
    Hashtable sounds=new Hashtable();
    // son courant
    protected AudioClip currentClip=null;
    protected AudioClip backClip=null;
    protected String backSound=null;
    protected boolean bpush=true;
    /**
     * Countdown set by playExclusive; decSoundWait lowers it by one, stopping at 0.
     */
    protected int sw;

    public SoundProvider(Applet applet) {
        this.applet=applet;
        sw=0;
    }

    public void addSound(String name){
        // Fetched as name plus .au; each clip is played and stopped once on registration.
        AudioClip clip=applet.getAudioClip(applet.getCodeBase(),name+".au");
        sounds.put(name,clip);
        clip.play();
        clip.stop();
    }

    public void play(String name) {
        AudioClip clip=(AudioClip)sounds.get(name);
        if(clip==null) return;
        stop();
        currentClip=clip;
        clip.play();
    }

    public void playExclusive(String name,int sw,boolean bforce) {
    	// ignore si une attente est en cours et pas forcé
    	if(this.sw>0 && !bforce) 
    	   return;
    	// e.g. after playExclusive(x,3,false), unforced exclusive calls are ignored until
    	// decSoundWait has run three times; plain play ignores the countdown.
    	this.sw=sw;
    	play(name);
    }
    
    public void decSoundWait() {
    	if(sw>0) sw--;
    }

    public void stop() {
        if(currentClip!=null) {
            currentClip.stop();
        }
        currentClip=null;
    }
    
   public void loop(String name) {
        AudioClip clip=(AudioClip)sounds.get(name);
        if(clip==null) return;
        stop();
        currentClip=clip;
        clip.loop();
    }

    public void setBackSound(String name) {
        // Asking for the background clip already looping leaves it running instead of restarting
        // it.
        if(backSound!=null && name.equals(backSound)) return;
        AudioClip clip=(AudioClip)sounds.get(name);
        if(clip==null) return;
        stopBack();
        backClip=clip;
        backSound=name;
        backClip.loop();
    }
    
    public void stopBack() {
        if(backClip!=null) {
          backClip.stop();
        }
        backClip=null;
        backSound=null;
    }

};
