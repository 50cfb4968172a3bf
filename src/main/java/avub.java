import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
* this class provides a way to send score of player to the score server
* database so that it can rank you in the world-wide classification.
*/
public class avub
{
	// variables privées

	private Applet applet;

	public  String il;// niveau de paramétrage utilisé
	public  String ig = null; // identifiant du jeu
	private int bestScore;

	//----------------------------------------------
	// constructeur
	//----------------------------------------------

	public	avub(Applet app)
	{
		applet	= app;

		// get level
		il	= applet.getParameter("il");
		// When the il parameter is absent it defaults to "1". When ig is absent it stays null, and
		// both network calls then return at once.
		if (il == null) il = "1";

		ig	= applet.getParameter("ig");
	}

	//----------------------------------------------
	// getMinBest
	//----------------------------------------------
	/**
	* this method reads the minimum best score from the server.
	*
	* This allows to make a difference beetween simple and extraordinary
	* performance.
	*/
	public void getMinBest()
	{
		if (ig == null)
			return;

		// This default stays in place when the request fails, the reply is empty or it is not a
		// number.
		bestScore = 5000;

		try
		{
			// prepare parameter list
			String spar	= "https://www.gamescores.example/php3/get1best.php?id=" + ig;

			URL url	= new URL(spar);
			BufferedReader in = new BufferedReader
				(new InputStreamReader( url.openStream()));

			String inputLine	= in.readLine();
			if (inputLine != null && inputLine.length() > 0)
			bestScore	= Integer.parseInt(inputLine);
		}
		catch (Exception exc)
		{
			System.out.println(exc);
			return;
		}
	}

	//----------------------------------------------
	// bestChanged
	//----------------------------------------------
	/**
	* this method returns true if the user beated his best
	* score. bestScore is set to score in that case.
	*
	* @return      true if the best score changed
	*/
	public boolean	 bestChanged(int score)
	{
		// The score must be strictly greater; a tie does not count as a new best.
		if (bestScore < score)
		{
			bestScore = score;
			return true;
		}
		return false;
	}

	//----------------------------------------------
	// UpdateBest
	//----------------------------------------------
	/**
	* this method sends score of player to the score
	* database which will register it and return its position
	* in scores on the internet.
	*
	* @param  sc score of the player
	*/
	public void	 updateBest(int sc)
	{
		updateBest(sc, -1);
	}

	/**
	* this method sends score of player to the score
	* database which will register it and return its position
	* in scores on the internet.
	*
	* if you are not using levels parameters then simply send
	* your score, else send also level number.
	*
	* @param  score score of the player
	* @param  niveau level number for multi levels games, or a negative value
	*/
	public void	 updateBest(int score, int niveau)
	{
		if (ig == null)
		{
			System.out.println("ig missing");
			return;
		}
		try
		{	
			// prepare parameter list
			String spar	= "https://www.gamescores.example/php3/testbest.php?id=" + ig
				+ "&score=" + score;

			// A negative level leaves the level parameter out.
			if (niveau >= 0)
				spar	= spar + "&level=" + String.valueOf(niveau);
			URL url	= new URL(spar);

			BufferedReader in = new BufferedReader(
				new InputStreamReader(
				url.openStream()));
	
			String inputLine	= "";
			// Skips blank lines until the first non-empty line or the end of the stream.
			while (inputLine != null && inputLine.length() == 0)
				inputLine	= in.readLine();

			if (inputLine == null)
				return;

			// means we received an alert stop any further action.
			if (inputLine.charAt(0) == '*')
			{
				System.out.println(inputLine);
				return;
			}

			// The first non-empty line is passed on as the player's position. The page name embeds
			// il.
			spar			= "https://www.gamescores.example/php3/parambest" + il + ".php?"
				+ "ig=" + ig
			+ "&pos=" + inputLine
			+ "&il=" + il;
			url	= new URL(spar);
			applet.getAppletContext().showDocument(url, "_blank");
		}
		catch (Exception exc)
		{
			System.out.println(exc);
			return;
		}
	}

	
	//--------------------------------------------------
	// Is the applet class file placed on the real server
	// or somebody has copied it on a strange one
	//--------------------------------------------------
	public boolean	 verif()
	{
		// True only when the page's host name begins with the score server name.
		return applet.getDocumentBase().getHost().startsWith("www.gamescores.example");
	}
}
