/*
 * Keeps the page's cookies as a table from name to value plus expiry date, read from and written
 * to document.cookie through the browser's JavaScript bridge. load stores entries without expiry,
 * setProperty stamps an expiry dd days ahead, and save writes back only entries that carry one,
 * all in a single evaluated JavaScript statement.
 */
import java.applet.Applet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import netscape.javascript.JSObject;

public class Cookies extends Hashtable {

   /* Nombre de jour ou le cookie est coservé
      par defaut
   */
   public int dd=30;

   /**
    * exp stays null for cookies read by load, which is how save tells them apart from values set
    * here.
    */
   protected class CookieValue {
   	  String value;
   	  Calendar exp;
   }

   public Cookies() {
   }

   public Cookies(int dd) {
   	 this.dd=dd;
   }
  /**
  *  Charge les cookies du site
  */
   public synchronized void load(Applet applet) {
      int i=0,j;
      String name;
      try {
         JSObject window=JSObject.getWindow(applet);
         JSObject document=(JSObject)window.getMember("document");
         String cookies=(String)document.getMember("cookie");
         // Walks a string like a=1; b=2 pair by pair: the name runs up to '=', the value up to ';'
         // or the end, and one space after ';' is skipped.
         while(i<cookies.length()) {
         	CookieValue cv=new CookieValue();
            j=cookies.indexOf("=",i);
            // A segment with no '=' stops parsing; pairs already stored are kept.
            if(j==-1) {
            	 System.out.println("Error in cookie string :"+cookies);
            	 return;
            }
            name=cookies.substring(i,j);i=j+1;
            j=cookies.indexOf(";",i);
            if(j==-1) {
            	// dernier cookie de la chaine
               cv.value=cookies.substring(i);
               i=cookies.length();
            } else {
               cv.value=cookies.substring(i,j);i=j+1;
               // vire unblanc non protegé
               if(cookies.charAt(i)==' ') i++;
            }
            // Undone with JavaScript unescape to match the escape call that save writes; jsQuote
            // keeps the value from closing the quoted literal.
            cv.value=(String)window.eval("unescape('"+jsQuote(cv.value)+"')");
            // A repeated name overwrites the earlier entry.
            put(name,cv);
         }
      } catch(Exception e) {
         System.out.println("Load :"+e);
      }
   }

   public Enumeration propertyNames() {
   	  return keys();
   }

   public synchronized void save(Applet applet) {
   	  String s="";String exp;
   	  DateFormat format = new SimpleDateFormat("EEE, d MMM yyyy hh:mm:ss", Locale.US);
   	  for(Enumeration e=keys();e.hasMoreElements();) {
   	  	 String name=(String)e.nextElement();
   	  	 CookieValue cv=(CookieValue)get(name);
   	  	 // cookie chargé sans date : le navigateur le garde tel quel
   	  	 if(cv.exp==null) continue;
   	  	 // Each cookie becomes its own document.cookie assignment, joined with ';document.cookie='
   	  	 // so one eval sets them all; if no entry has an expiry, s stays empty.
   	  	 if(s.length()!=0) s=s+";document.cookie=";
   	  	 exp="+'; expires="+format.format(cv.exp.getTime())+" UTC'";
   	     s=s+"'"+jsQuote(name)+"='+escape('"+jsQuote(cv.value)+"')"+exp;
   	  }
   	  try {
         JSObject window=JSObject.getWindow(applet);
         window.eval("document.cookie="+s+";");
   	  } catch(Exception e) {
   	  	 System.out.println("Cookie : "+e);
   	  }
   }

   // protège une chaîne placée entre apostrophes dans le JavaScript
   private static String jsQuote(String str) {
   	  // A null argument becomes the text null through String.valueOf(Object).
   	  String src=String.valueOf(str);
   	  StringBuffer sb=new StringBuffer(src.length());
   	  for(int k=0;k<src.length();k++) {
   	  	 char ch=src.charAt(k);
   	  	 if(ch=='\\' || ch=='\'') {
   	  	 	 sb.append('\\').append(ch);
   	  	 } else if(ch<0x20 || ch==0x2028 || ch==0x2029) {
   	  	 	 // Control characters and the two line separators become a backslash, u and four hex
   	  	 	 // digits: for a newline, 0x10000+0x0A is hex 1000a, and dropping the first digit
   	  	 	 // leaves 000a.
   	  	 	 sb.append("\\u").append(Integer.toHexString(0x10000+ch).substring(1));
   	  	 } else {
   	  	 	 sb.append(ch);
   	  	 }
   	  }
   	  return sb.toString();
   }

   public String getProperty(String n) {
   	  CookieValue cv=(CookieValue)get(n);
   	  return (cv==null)?null:cv.value;
   }
   
   public String getProperty(String n,String def) {
   	  String value=getProperty(n);
   	  return (value==null)?def:value;
   }
   
   public void setProperty(String name,String value) {
   	  setProperty(name,value,dd);
   }
   
   public void setProperty(String name,String value,int dd) {
   	  CookieValue cv=new CookieValue();
   	  cv.value=value;
   	  cv.exp=Calendar.getInstance();
   	  // Expiry is now plus dd days; a negative dd gives a date already past.
   	  cv.exp.add(Calendar.DATE,dd);
   	  put(name,cv);
   }

};
