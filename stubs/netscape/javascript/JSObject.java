/*
 * Stand-in for the browser's JavaScript bridge (the Java plug-in's netscape.javascript.JSObject).
 * The page's window runs its scripts in Mozilla Rhino; its document.cookie follows a browser's rules:
 * the stand-in browser keeps the cookies that have an expiry in one plain file, named by the setting
 * browser.cookies, and the others only while it runs (this JVM).
 */
package netscape.javascript;

import java.applet.Applet;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject {

	private final Scriptable object;

	private JSObject(Scriptable object) {
		this.object=object;
	}

	/** The window of the page that holds the applet. */
	public static JSObject getWindow(Applet applet) {
		// Unlike the plug-in, this ignores the applet (null works) and builds a new window each
		// call.
		try (Context cx=Context.enter()) {
			ScriptableObject window=cx.initStandardObjects();
			window.put("document",window,new Document());
			return new JSObject(window);
		}
	}

	public Object getMember(String name) {
		Object value=ScriptableObject.getProperty(object,name);
		return (value instanceof Scriptable)?new JSObject((Scriptable)value):value;
	}

	public Object eval(String script) {
		try (Context cx=Context.enter()) {
			return cx.evaluateString(object,script,"eval",1,null);
		}
	}

	/** The page's document: only its cookie. */
	private static class Document extends ScriptableObject {

		private static final Map<String,String> session=new LinkedHashMap<String,String>();

		public String getClassName() {
			return "HTMLDocument";
		}

		public Object get(String name,Scriptable start) {
			if(!name.equals("cookie")) return super.get(name,start);
			StringBuilder sb=new StringBuilder();
			Map<String,String> cookies=jar();
			cookies.putAll(session);
			for(Map.Entry<String,String> e:cookies.entrySet()) {
				if(sb.length()!=0) sb.append("; ");
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			return sb.toString();
		}

		/** "name=value; expires=..." sets or replaces that one cookie; without expires it ends with the browser. */
		public void put(String name,Scriptable start,Object value) {
			if(!name.equals("cookie")) {
				super.put(name,start,value);
				return;
			}
			String[] parts=Context.toString(value).split(";",2);
			String cookie=parts[0];
			int i=cookie.indexOf('=');
			if(i<=0) return;
			String key=cookie.substring(0,i).trim();
			Map<String,String> jar=jar();
			jar.remove(key);
			session.remove(key);
			// Any expires keeps the cookie, even a past one, which a browser would delete.
			boolean persistent=parts.length>1 && parts[1].toLowerCase().contains("expires=");
			(persistent?jar:session).put(key,cookie.substring(i+1).trim());
			List<String> lines=new ArrayList<String>();
			for(Map.Entry<String,String> e:jar.entrySet()) lines.add(e.getKey()+"="+e.getValue());
			try {
				Files.write(file(),lines);
			} catch(IOException e) {
				throw Context.reportRuntimeError("cookie file: "+e);
			}
		}

		private static Path file() {
			return Paths.get(System.getProperty("browser.cookies"));
		}

		private static Map<String,String> jar() {
			Map<String,String> jar=new LinkedHashMap<String,String>();
			try {
				if(Files.exists(file()))
					for(String line:Files.readAllLines(file())) {
						int i=line.indexOf('=');
						if(i>0) jar.put(line.substring(0,i),line.substring(i+1));
					}
			} catch(IOException e) {
				throw Context.reportRuntimeError("cookie file: "+e);
			}
			return jar;
		}
	}
}
