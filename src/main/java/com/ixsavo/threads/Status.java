/*
 * Polls the device for status every two seconds on its own thread and hands two numbers from each
 * reply to the Handler given at construction. Each poll POSTs a status command on a new socket,
 * reads the reply until the server closes the connection, and parses the last line. end stops the
 * loop after the current poll.
 */
package com.ixsavo.threads;

import android.os.Handler;
import android.os.Message;

import com.ixsavo.bluray.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

public class Status extends Thread{
	private static URL url;
	private static HttpURLConnection conn;
	private static OutputStream out;
	private static InputStream in;
	/**
	 * Static and shared by all instances; run resets it to false when it starts.
	 */
	private static volatile boolean stop = false;
	
	Handler mHandler;
	
	public Status(Handler h){
		mHandler = h;
	}
	
	public static void end(){
		stop = true;
	}
	
	public void run(){
		stop = false;
		while(!stop){
			try {
				// Also sleeps before the first poll, so the first message arrives about two
				// seconds after start.
				Thread.sleep(2000);
				getStatus();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
	}
	public void getStatus(){
		String lastLine = "";
		
		try{	    				
			String data = URLEncoder.encode("cCMD_GET_STATUS.x", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
			data += "&" + URLEncoder.encode("cCMD_GET_STATUS.y", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
			Socket so = new Socket(MainActivity.getIpAddress(),80);
			try{
				BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(so.getOutputStream(),"UTF8"));
				wr.write( "POST /WAN/dvdr/dvdr_ctrl.cgi? HTTP/1.1 \r\nHost:*insRefA*\r\nUser-Agent: MEI-LAN-REMOTE-CALL\r\nContent-Length: " + data.length() + "\r\n");
				wr.write( "Content-Type: application/x-www-form-urlencoded\r\n");
				wr.write("\r\n");
				wr.write(data);
				wr.flush();
				
				BufferedReader rd = new BufferedReader(new InputStreamReader(so.getInputStream()));
				String line;
				// Reads until the server closes the socket, keeping only the last line.
				while ((line = rd.readLine()) != null) {
					lastLine = line;
				}

				String delimiter = ",";
				String[] fields = lastLine.split(delimiter);
				Message msg = mHandler.obtainMessage();
				// A last line "a,b,c,12,34" gives arg1 12 and arg2 34; fewer than five fields or
				// non-numeric values throw, the catch below takes them, and no message is sent for
				// that poll.
				msg.arg1 = Integer.parseInt(fields[3]);
				msg.arg2 = Integer.parseInt(fields[4]);
				mHandler.sendMessage(msg);
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				so.close();
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
