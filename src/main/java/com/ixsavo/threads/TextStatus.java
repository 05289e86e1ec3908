package com.ixsavo.threads;

import com.ixsavo.bluray.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * Runs once and asks the player whether it takes whole strings, by sending it an empty one; the
 * answer goes to TextEventNew.keyboardFound.
 */
public class TextStatus extends Thread{
	public void run(){
		// Stays false on any failure, such as nothing listening at the address. keyboardFound is
		// called once either way.
		boolean found = false;
		try{
			// The probe names an empty string: cSTRLEN is 0 and cSTR has no value.
			String data = URLEncoder.encode("cCMD_SET.x", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
			data += "&" + URLEncoder.encode("cCMD_SET.y", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
			data += "&" + URLEncoder.encode("cSTRLEN", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8");
			data += "&" + URLEncoder.encode("cSTR", "UTF-8") + "=";

			Socket so = new Socket(MainActivity.getIpAddress(),80);
			try{
				BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(so.getOutputStream(),"UTF8"));
				// data.length() counts characters. It equals the byte count only because
				// URL-encoded text is all ASCII.
				wr.write( "POST /WAN/dvdr/dvdr_string_send.cgi HTTP/1.1 \r\nHost:*insRefA*\r\nUser-Agent: MEI-LAN-REMOTE-CALL\r\nContent-Length: " + data.length() + "\r\n");
				wr.write( "Content-Type: application/x-www-form-urlencoded\r\n");
				wr.write("\r\n");
				wr.write(data);
				wr.flush();

				// Only the status line counts, e.g. "HTTP/1.1 200 OK"; an older player answers 404.
				BufferedReader rd = new BufferedReader(new InputStreamReader(so.getInputStream()));
				String line = rd.readLine();
				found = line != null && line.contains(" 200");
			}finally{
				so.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		TextEventNew.keyboardFound(found);
	}
}
