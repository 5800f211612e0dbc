/*
 * Checks the job service end to end: it packs three instance files into a zip, starts a local HTTP
 * receiver and the WebsocketServer, sends a JSON job that names the zip over a websocket client,
 * then polls the receiver's record file until it holds a finished solution. The client's handlers
 * are empty because the result comes back by HTTP to the receiver, not over the websocket. The
 * finally block shuts down the client, the service and the receiver even when an assertion fails.
 */
package inrc2.websocket;

import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import intranet.AlteraJob;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The job service: a job sent by websocket is solved and reported to the intranet (the alteraJob.php stand-in).
 */
class JobTest {

	@TempDir
	Path dir;

	@Test
	void aJobSentByWebsocketIsSolvedAndReportedToTheIntranet() throws Exception {
		Path zip = dir.resolve("t003.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String file : new String[] {"Sc-t003.xml", "WD-t003-0.xml", "H0-t003-0.xml"}) {
				// Each entry sits under a "t003/" folder inside the zip.
				out.putNextEntry(new ZipEntry("t003/" + file));
				Files.copy(Paths.get(TinyInstance.path(file)), out);
			}
		}

		// The receiver writes each update it gets to received/<id_job>.txt.
		HttpServer intranet = AlteraJob.start(dir.resolve("received"));
		WebsocketServer service = new WebsocketServer();
		WebSocketClient client = new WebSocketClient(new URI("ws://localhost:10000")) {
			public void onOpen(ServerHandshake handshake) {
			}

			public void onMessage(String message) {
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		try {
			// the service binds its port in a thread of its own
			for (boolean open = client.connectBlocking(); !open; open = client.reconnectBlocking()) {
				Thread.sleep(200);
			}
			client.send(new JSONObject().put("data", 20261211).put("id_job", 7).put("hash", "a1b2").put("zip", zip.toString()).toString());

			Path record = dir.resolve("received/7.txt");
			String recorded = "";
			// This waits at most 1200 × 250 ms, which is 300 s. It stops early once the closing
			// Solution tag shows up, so a file read before it is complete is read again.
			for (int i = 0; i < 1200 && !recorded.contains("</Solution>"); i++) {
				Thread.sleep(250);
				recorded = Files.exists(record) ? Files.readString(record) : "";
			}
			// The lines follow the order of the form fields, and the first three echo the id, data
			// and hash sent at 62.
			assertTrue(recorded.startsWith("id_job=7\ndata=20261211\nhash=a1b2\nsolution=<?xml"), recorded);
			assertTrue(recorded.contains("<Scenario>t003</Scenario>"), recorded);
		} finally {
			client.closeBlocking();
			service.stop();
			intranet.stop(0);
		}
	}
}
