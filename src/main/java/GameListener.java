/**
 * Receives game events: score and life changes, level end, player death and named actions.
 */
public interface GameListener {

    public void modifyScore(int score);
    public void modifyLife(int life);
    public void levelFinished();
    public void playerDies();
    public void actionHappened(String action);
    
}
