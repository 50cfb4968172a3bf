import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* text on the screen
*/
public class message extends Sprite
{
	String	  msg;
	/**
	 * The static counter keeps message names unique, so removeSprite only removes this message.
	 */
	private static int nextId = 0;
	private int code;
	private int timer = 100;
	cpyramide canvas;

	/**
	* Builds a message to display on a canvas.
	*
	* @param   ma the canvas.
	* @param   m the message
	* @param   c an application depend message code.
	*/
	public message(cpyramide ma, String m, int c)
	{
		super("msg" + nextId++);
		msg		= m;
		code			= c;
		canvas		= ma;
	}

	/**
	* remove the message after a delay.
	*/
	public void think()
	{
		// With timer 100, the message is removed on its 101st think call.
		if (timer-- == 0)
			remove();
	}

	/**
	* remove the message from the canvas.
	*/
	public void remove()
	{
		// The sprite is removed first, because code 1 leads to initNiveau, which clears all
		// sprites.
		canvas.removeSprite(getName());
		canvas.messageRemoved(code);
	}

	/**
	* draw the message in the canvas.
	*/
	public void draw(Graphics g)
	{
		if (g == null)
			return;

		// get size & position
		g.setFont(new Font("Arial", Font.BOLD, 24));
		FontMetrics fm = g.getFontMetrics();

		// Centred between the walls. With xleft 30, xright 270 and text 100 wide, x is 100.
		pos.x = (canvas.xright - fm.stringWidth(msg)	+ canvas.xleft) / 2;
		pos.y = canvas.last.height / 2;

		g.setColor(Color.lightGray);
		// The light grey copy one pixel up and to the left gives a shadow.
		g.drawString(msg, pos.x-1, pos.y-1);
		g.setColor(Color.white);
		g.drawString(msg, pos.x, pos.y);
	}
}
