/*
 * Draws a caption and a zero-padded counter in white bold text, each centred horizontally, with
 * the number 30 pixels below the caption.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class rightcomment {
String msg;
int vs,xbase,ybase,value=0,cx;
SpriteCanvas canvas;
public rightcomment(SpriteCanvas c,String m,int vals)
{
        msg=m;
        vs=vals;
        xbase=ybase=cx=-1;
}
public void setPosition(int x,int y, int width)
{
        xbase=x;ybase=y;
        cx=width;
}
public void addValue(int n)
{
        value+=n;
}
public void paint(Graphics g)
{
        drawOneMessage(g,msg,xbase,ybase,cx);
        String s=""+value;
        while (s.length()<vs) s="0"+s;
        drawOneMessage(g,s,xbase,ybase+30,cx);
}
public void drawOneMessage(Graphics g,String s,int x,int y,int w)
{
        if (g==null) return;
        g.setFont(new Font("Arial",Font.BOLD,16));
        FontMetrics fm=g.getFontMetrics();
        // Centres using xbase and cx from setPosition, so setPosition must be called before
        // painting.
        int px=xbase+(cx-fm.stringWidth(s))/2;
        g.setColor(Color.white);
        g.drawString(s,px,y);
}
}
