/*
 * Runs a worker thread that sends queued text as form POSTs to port 80 of the address from
 * MainActivity.getIpAddress. sendCode queues text from any thread; run takes each entry in order,
 * opens a new socket per request, and does not wait between requests.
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

public class TextEventNew extends Thread{
    private static URL url;
    private static HttpURLConnection conn;
    private static OutputStream out;
    public static boolean keyboard = false;
    private static volatile boolean stop;
    private static String cmd; 
    private static BlockingQueue<String> cmdsToSend = new LinkedBlockingQueue<String>();
    
    public void run() {
    	stop = false;
    	while (stop == false)
    	{	         
    		try
    		{			
				// Blocks until text is queued; unlike the other senders, no pause comes before
				// each request.
				cmd = cmdsToSend.take();
    			try{
    				String data = URLEncoder.encode("cCMD_SET.x", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
    				data += "&" + URLEncoder.encode("cCMD_SET.y", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
    				// cSTRLEN is fixed at "1" and not taken from the string; e.g. "a" gives the
    				// body "cCMD_SET.x=100&cCMD_SET.y=100&cSTRLEN=1&cSTR=a".
    				data += "&" + URLEncoder.encode("cSTRLEN", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
    				// URL-encoding turns a space into "+" and non-ASCII characters into UTF-8
    				// percent escapes, and Content-Length counts those encoded characters.
    				data += "&" + URLEncoder.encode("cSTR", "UTF-8") + "=" + URLEncoder.encode(cmd, "UTF-8");
    				
    				Socket so = new Socket(MainActivity.getIpAddress(),80);
    				try{
    					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(so.getOutputStream(),"UTF8"));
    					wr.write( "POST /WAN/dvdr/dvdr_string_send.cgi HTTP/1.1 \r\nHost:*insRefA*\r\nUser-Agent: MEI-LAN-REMOTE-CALL\r\nContent-Length: " + data.length() + "\r\n");
    					wr.write( "Content-Type: application/x-www-form-urlencoded\r\n");
    					wr.write("\r\n");
    					wr.write(data);
    					wr.flush();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}finally{
    					// The socket is closed after the write, without reading a reply.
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
    public static void sendCode(String data){
    	cmdsToSend.add(data);
    }
    public static void keyboardFound(boolean b){
    	keyboard = b;
    }
    public static void end(){
    	// The flag is read only after a send, so a thread waiting in take ends after one more
    	// string.
    	stop = true;
    }
}
