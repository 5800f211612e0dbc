// Stand-in for the clinic intranet's page nrp_clinicas/intranet/Server/Escala/alteraJob.php, which updates a job.
package intranet;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on port 80 at /nrp_clinicas/intranet/Server/Escala/alteraJob.php and records each job update it receives
 * (its form fields, one "name=value" line each) in the file jobs-received/&lt;id_job&gt;.txt.
 */
public class AlteraJob {

	public static final String PATH = "/nrp_clinicas/intranet/Server/Escala/alteraJob.php";

	public static HttpServer start(Path folder) throws IOException {
		Files.createDirectories(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext(PATH, exchange -> record(exchange, folder));
		server.start();
		return server;
	}

	private static void record(HttpExchange exchange, Path folder) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		StringBuilder fields = new StringBuilder();
		String idJob = "unknown";
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (name.equals("id_job")) idJob = value;
			fields.append(name).append('=').append(value).append('\n');
		}
		Files.write(folder.resolve(idJob + ".txt"), fields.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("Job " + idJob + " recorded");

		byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get("jobs-received"));
		System.out.println("alteraJob.php stand-in listening on http://localhost" + PATH);
	}
}
