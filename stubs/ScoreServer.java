/*
 * Stand-in for the game's score server www.gamescores.example, on this machine (HTTPS, port 443; the
 * setting jdk.net.hosts.file points the name here, javax.net.ssl.keyStore holds its certificate).
 * Keeps the scores in memory per game id, and per level when one is sent.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ScoreServer {

	private final Map<String,List<Integer>> scores=new HashMap<String,List<Integer>>();

	public static HttpsServer start() throws Exception {
		final ScoreServer s=new ScoreServer();
		HttpsServer server=HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),443),0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/php3/testbest.php",e->s.answer(e,s.testBest(query(e))));
		server.createContext("/php3/get1best.php",e->s.answer(e,s.minBest(query(e))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Records the score and answers its rank among the game's scores, or an alert starting with '*'. */
	synchronized String testBest(Map<String,String> q) {
		String id=q.get("id");
		if(id==null || id.isEmpty()) return "*id missing";
		int score;
		try {
			score=Integer.parseInt(q.get("score"));
		} catch(NumberFormatException e) {
			return "*score is not a whole number: "+q.get("score");
		}
		String key=q.containsKey("level")?id+"&level="+q.get("level"):id;
		List<Integer> list=scores.computeIfAbsent(key,k->new ArrayList<Integer>());
		list.add(score);
		int rank=1;
		for(int other:list) if(other>score) rank++;
		return ""+rank;
	}

	/** The lowest of the game's ten best scores, or an empty line while it has none. */
	synchronized String minBest(Map<String,String> q) {
		List<Integer> list=new ArrayList<Integer>(scores.getOrDefault(q.get("id"),Collections.<Integer>emptyList()));
		if(list.isEmpty()) return "";
		list.sort(Collections.reverseOrder());
		return ""+list.get(Math.min(list.size(),10)-1);
	}

	private static Map<String,String> query(HttpExchange e) throws IOException {
		Map<String,String> q=new HashMap<String,String>();
		String raw=e.getRequestURI().getRawQuery();
		if(raw!=null)
			for(String pair:raw.split("&")) {
				String[] kv=pair.split("=",2);
				q.put(URLDecoder.decode(kv[0],"UTF-8"),kv.length>1?URLDecoder.decode(kv[1],"UTF-8"):"");
			}
		return q;
	}

	private void answer(HttpExchange e,String line) throws IOException {
		byte[] body=(line+"\n").getBytes("UTF-8");
		e.sendResponseHeaders(200,body.length);
		try (OutputStream out=e.getResponseBody()) {
			out.write(body);
		}
	}
}
