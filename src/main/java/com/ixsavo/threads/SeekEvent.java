/*
 * Runs a worker thread that turns queued codes into form POSTs to port 80 of the address from
 * MainActivity.getIpAddress. Each POST carries the code as cTMCODE next to fixed play, title and
 * stop-flag fields. sendCode only queues the code; run takes one code at a time, waits 100 ms
 * before each, and opens a new socket for every request.
 */
package com.ixsavo.threads;

import com.ixsavo.bluray.MainActivity;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SeekEvent extends Thread{
    private static URL url;
    private static HttpURLConnection conn;
    private static OutputStream out;
    private static volatile boolean stop;
    private static String cmd; 
    private static BlockingQueue<String> cmdsToSend = new LinkedBlockingQueue<String>();
    
    public static void sendCode(String cmd){
    	// Unlike CmdHandler.sendCmd, this runs no trial check and does not vibrate.
    	cmdsToSend.add(cmd);
    }
    public void run() {
    	stop = false;
    	while (stop == false)
    	{	         
    		Socket so = null; 
    		try
    		{		
    			// The 100 ms pause before each take spaces successive requests at least that far
    			// apart.
    			sleep(100,0);
				cmd = cmdsToSend.take();
    			try{
    				String data = URLEncoder.encode("cCMD_PLAY.x", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
    				data += "&" + URLEncoder.encode("cCMD_PLAY.y", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
    				data += "&" + URLEncoder.encode("cTTLID", "UTF-8") + "=" + URLEncoder.encode("FFFFFFFF", "UTF-8");
    				// The code is URL-encoded, so "1:2" becomes "1%3A2", and Content-Length counts
    				// the encoded characters.
    				data += "&" + URLEncoder.encode("cTMCODE", "UTF-8") + "=" + URLEncoder.encode(cmd, "UTF-8");
    				data += "&" + URLEncoder.encode("cSTOPFLG", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8");
    				
    				so = new Socket(MainActivity.getIpAddress(),80);
    				try{
    					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(so.getOutputStream(),"UTF8"));
    					wr.write( "POST /WAN/dvdr/dvdr_play_tmcode.cgi? HTTP/1.1 \r\nHost:*insRefA*\r\nUser-Agent: MEI-LAN-REMOTE-CALL\r\nContent-Length: " + data.length() + "\r\n");
    					wr.write( "Content-Type: application/x-www-form-urlencoded\r\n");
    					wr.write("\r\n");
    					wr.write(data);
    					wr.flush();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}finally{
    					// The socket is closed after writing, without reading a reply.
    					so.close();
    				}
    				
    			}catch (Exception e){
    				e.printStackTrace();
    			}  
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    public static void end(){
    	// The flag is read only after a send, so a thread blocked in take exits after the next
    	// code goes out.
    	stop = true;
    }
}
