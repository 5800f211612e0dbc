/*
 * WebSocket server that starts listening from its own constructor. For each text message, it reads
 * a JSON job description and passes the zip field to a new Job for a fixed endpoint.
 */
package inrc2.websocket;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * A sample WebSocketServer
 */
public class WebsocketServer extends WebSocketServer {
	
	private final String urlAddJob = "http://localhost/nrp_clinicas/intranet/Server/Escala/alteraJob.php";

	public WebsocketServer() throws UnknownHostException {
		// InetSocketAddress with only a port binds all local interfaces on port 10000.
		super(new InetSocketAddress(10000));
		this.start();
	}

	@Override
	public void onOpen(WebSocket socket, ClientHandshake handshake) {
		System.out.println("WebSocket opened");
	}

	@Override
	public void onClose(WebSocket socket, int code, String reason, boolean remote) {
		System.out.println("WebSocket closed");
	}

	@Override
	public void onMessage(WebSocket socket, String message) {
		System.out.println("Message receipt: "+ message);
		// A message that is not JSON, or lacks data, id_job, hash or zip, makes org.json throw
		// here before any Job is created.
		JSONObject obj = new JSONObject(message);
		int data = obj.getInt("data");
		int id_job = obj.getInt("id_job");
		String hash = obj.getString("hash");
		String fileZip = obj.getString("zip");

		Job job = new Job(this.urlAddJob, id_job, data, hash);
		job.sendInstance(fileZip);
	}

	@Override
	public void onStart() {
		System.out.println("WebSocket started");
	}

	@Override
	public void onError(WebSocket socket, Exception e) {
		e.printStackTrace();
	}

}
