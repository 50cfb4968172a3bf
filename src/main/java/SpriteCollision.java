/**
 * Rule for two sprites named n1 and n2: when both exist and touch, action runs, and a true stop
 * ends that tick's remaining collision checks.
 */
public abstract class SpriteCollision 
{
	public String n1 = null;
	public String n2 = null;
	public boolean stop = false;

	public SpriteCollision(String s1, String s2, boolean stopflag)
	{ n1	= s1; n2= s2; stop = stopflag; }

	public abstract String action(Sprite s1, Sprite s2);
}
