/*
 * Builds the websocket server and reads its port. Any exception is printed, and main then returns.
 */
package inrc2.websocket;

import org.java_websocket.server.WebSocketServer;

public class Main {

	public static void main(String[] args) {
		try {
			WebSocketServer websocket = new WebsocketServer();
			websocket.getPort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
