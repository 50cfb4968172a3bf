/*
 * Stand-in for the browser's applet host (its Java plug-in): reads the page's <applet> tag and its
 * <param>s, creates the applet, lends it its parameters, code base (the page's folder), document base
 * (the page's own address), images and audio clips, prints what showDocument would open, and shows
 * the applet in a window of the page's size.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {

	public final Applet applet;
	private final URL page,codeBase;
	private final Map<String,String> params=new HashMap<String,String>();
	private final Dimension size;

	public AppletViewer(File file) throws Exception {
		page=file.getAbsoluteFile().toURI().toURL();
		codeBase=new URL(page,".");
		String html=new String(Files.readAllBytes(file.toPath()),"UTF-8");
		Map<String,String> tag=attributes(find(html,"<applet\\s[^>]*>"));
		size=new Dimension(Integer.parseInt(tag.get("width")),Integer.parseInt(tag.get("height")));
		Matcher m=Pattern.compile("(?i)<param\\s[^>]*>").matcher(html);
		while(m.find()) {
			Map<String,String> p=attributes(m.group());
			params.put(p.get("name").toLowerCase(),p.get("value"));
		}
		String code=tag.get("code").replaceFirst("\\.class$","");
		applet=(Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
	}

	private static String find(String html,String regex) {
		Matcher m=Pattern.compile("(?i)"+regex).matcher(html);
		if(!m.find()) throw new IllegalArgumentException("no "+regex+" in the page");
		return m.group();
	}

	private static Map<String,String> attributes(String tag) {
		Map<String,String> a=new HashMap<String,String>();
		Matcher m=Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
		while(m.find())
			a.put(m.group(1).toLowerCase(),m.group(2)!=null?m.group(2):m.group(3)!=null?m.group(3):m.group(4));
		return a;
	}

	/** Shows the applet in a window of the page's size, as the plug-in did: init, show, start. */
	public Frame open() {
		final Frame frame=new Frame(page.toString());
		applet.setPreferredSize(size);
		frame.add(applet);
		applet.init();
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setVisible(true);
		applet.start();
		return frame;
	}

	public static void main(String[] args) throws Exception {
		new AppletViewer(new File(args[0])).open();
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return page; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	/**
	 * Ignores the requested size, unlike the browser plug-in, which resizes the applet's area on
	 * the page.
	 */
	public void appletResize(int width,int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	/**
	 * Always gives null, unlike the plug-in, which returns the page's applet whose name matches.
	 */
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
	public void showDocument(URL url) { showDocument(url,"_self"); }
	/**
	 * Only prints the address and target, where the plug-in would open the document in the
	 * browser.
	 */
	public void showDocument(URL url,String target) { System.out.println("showDocument "+url+" "+target); }
	public void showStatus(String status) { System.out.println(status); }
	/**
	 * Keeps no stream, so getStream always gives null, while the plug-in stores streams by key.
	 */
	public void setStream(String key,InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
