/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. search() sends one SSDP M-SEARCH for ssdp:all to the configured address and adds
 * a RemoteDevice to the registry for each answer that names a LOCATION.
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.registry.Registry;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ControlPoint {
	// Devices answer within MX seconds of the search.
	private static final int MX = 3;
	private final AndroidUpnpServiceConfiguration configuration;
	private final Registry registry;

	public ControlPoint(AndroidUpnpServiceConfiguration configuration, Registry registry) {
		this.configuration = configuration;
		this.registry = registry;
	}

	/**
	 * Returns at once; the answers reach the registry from a thread of their own.
	 */
	public void search() {
		new Thread() {
			public void run() {
				String host = configuration.getSsdpHost();
				int port = configuration.getSsdpPort();
				try (DatagramSocket socket = new DatagramSocket()) {
					byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\n"
							+ "MAN: \"ssdp:discover\"\r\nMX: " + MX + "\r\nST: ssdp:all\r\n\r\n").getBytes("US-ASCII");
					socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(host), port));
					socket.setSoTimeout(MX * 1000);
					byte[] buffer = new byte[2048];
					while (true) {
						DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
						socket.receive(answer);
						for (String line : new String(answer.getData(), 0, answer.getLength(), "US-ASCII").split("\r\n")) {
							if (line.toUpperCase().startsWith("LOCATION:")) {
								URL location = new URL(line.substring("LOCATION:".length()).trim());
								// Added at once without reading the description at LOCATION, which
								// Cling reads before it adds a remote device.
								registry.addDevice(new RemoteDevice(new RemoteDeviceIdentity(location)));
							}
						}
					}
				} catch (SocketTimeoutException e) {
					// The search is over.
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
