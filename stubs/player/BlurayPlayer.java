/*
 * Stand-in for the network Blu-ray player, a device that can't be had here: a plain program that
 * lets the remote's workers run against this machine. It takes their POSTs on port 80 of
 * 127.0.0.1, prints each key, time code and string it gets, one line each, and answers an SSDP
 * M-SEARCH on UDP 127.0.0.1:1900 with a LOCATION naming that address.
 *
 * Start it as root (port 80):  java stubs/player/BlurayPlayer.java [--old]
 * --old answers dvdr_string_send.cgi with 404, as an older player that takes no strings would.
 */
package player;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BlurayPlayer implements Closeable {
	// The disc's playing time, in seconds.
	private static final int TOTAL = 7200;
	private final boolean old;
	private final PrintStream out;
	private final ServerSocket http;
	private final DatagramSocket ssdp;
	// The elapsed time is the last time code the player was sent.
	private volatile String elapsed = "0";

	public static void main(String[] args) throws IOException {
		new BlurayPlayer(args.length > 0 && args[0].equals("--old"), System.out);
		System.err.println("Player stand-in on 127.0.0.1: HTTP port 80, SSDP port 1900");
	}

	public BlurayPlayer(boolean old, PrintStream out) throws IOException {
		this.old = old;
		this.out = out;
		InetAddress host = InetAddress.getByName("127.0.0.1");
		http = new ServerSocket(80, 50, host);
		ssdp = new DatagramSocket(1900, host);
		new Thread(this::serveHttp).start();
		new Thread(this::answerSearches).start();
	}

	public void close() throws IOException {
		http.close();
		ssdp.close();
	}

	private void serveHttp() {
		while (!http.isClosed()) {
			try (Socket so = http.accept()) {
				so.setSoTimeout(5000);
				answer(so);
			} catch (IOException e) {
				// Closed, or the remote hung up before it was answered: the workers that only send
				// close at once.
			}
		}
	}

	private void answer(Socket so) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), "US-ASCII"));
		// The workers write e.g. "POST /WAN/dvdr/dvdr_ctrl.cgi? HTTP/1.1 ", with or without the '?'.
		String request = in.readLine();
		if (request == null) {
			return;
		}
		int length = 0;
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring("content-length:".length()).trim());
			}
		}
		char[] body = new char[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, 0, read).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		String path = request.trim().split(" ")[1].split("\\?")[0];
		String status = "200 OK";
		String reply = "";
		if (path.equals("/WAN/dvdr/dvdr_ctrl.cgi")) {
			if (form.containsKey("cCMD_GET_STATUS.x")) {
				// The 4th and 5th fields are the elapsed and total seconds.
				reply = "0,0,0," + elapsed + "," + TOTAL + "\r\n";
			}
			for (String name : form.keySet()) {
				if (name.startsWith("cCMD_RC_") && name.endsWith(".x")) {
					out.println("key " + name.substring("cCMD_RC_".length(), name.length() - 2));
				}
			}
		} else if (path.equals("/WAN/dvdr/dvdr_play_tmcode.cgi")) {
			elapsed = form.get("cTMCODE");
			out.println("time " + elapsed);
		} else if (path.equals("/WAN/dvdr/dvdr_string_send.cgi") && !old) {
			// An empty string only asks whether the player takes strings.
			if (!form.get("cSTR").isEmpty()) {
				out.println("string " + form.get("cSTR"));
			}
		} else {
			status = "404 Not Found";
		}
		OutputStream wr = so.getOutputStream();
		wr.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + reply.length()
				+ "\r\nConnection: close\r\n\r\n" + reply).getBytes("US-ASCII"));
		wr.flush();
	}

	private void answerSearches() {
		byte[] buffer = new byte[2048];
		while (!ssdp.isClosed()) {
			try {
				DatagramPacket search = new DatagramPacket(buffer, buffer.length);
				ssdp.receive(search);
				if (new String(search.getData(), 0, search.getLength(), "US-ASCII").startsWith("M-SEARCH")) {
					// The stub answers every M-SEARCH as upnp:rootdevice, whatever its ST, while a
					// UPnP device answers only searches for a target it has. The description.xml
					// that LOCATION names gets a 404 here, though a UPnP device serves its
					// description there.
					byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
							+ "USN: uuid:player-stand-in::upnp:rootdevice\r\n"
							+ "LOCATION: http://" + ssdp.getLocalAddress().getHostAddress() + ":80/description.xml\r\n\r\n").getBytes("US-ASCII");
					ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
				}
			} catch (IOException e) {
				// Closed: the loop ends.
			}
		}
	}
}
