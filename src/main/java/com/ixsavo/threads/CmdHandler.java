/*
 * Runs a worker thread that sends queued remote key commands as form POSTs to port 80 of the
 * address from MainActivity.getIpAddress, opening a new socket for each one. sendCmd may be called
 * from any thread, and the static queue hands commands to the running thread; end stops it.
 */
package com.ixsavo.threads;

import com.ixsavo.bluray.MainActivity;
import com.ixsavo.bluray.TrialManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CmdHandler extends Thread{
    private static URL url;
    private static HttpURLConnection conn;
    private static OutputStream out;
    private static volatile boolean stop;
    private static String cmd; 
    private static BlockingQueue<String> cmdsToSend = new LinkedBlockingQueue<String>();
    
    public static void sendCmd(String cmd){
    	// Commands for which the trial check is true are dropped, but the vibration still happens.
    	if(!TrialManager.isTrial(cmd)){
    		cmdsToSend.add(cmd);
    	}
    	MainActivity.vibrate();
    }
    public void run() {
    	stop = false;
    	while (stop == false)
    	{	         
    		Socket so = null; 
    		try
    		{		
    			// Waits 200 ms before each take, so sends are spaced at least that far apart.
    			sleep(200,0);
				cmd = cmdsToSend.take();
    			
    			try{	
    				// For "STOP" the body is "cCMD_RC_STOP.x=100&cCMD_RC_STOP.y=100", which is 37
    				// characters; the encoded body is plain ASCII, so its character count equals
    				// Content-Length in bytes.
    				String data = URLEncoder.encode("cCMD_RC_"+cmd+".x", "UTF-8")+ "=" + URLEncoder.encode("100", "UTF-8");
    				data += "&" + URLEncoder.encode("cCMD_RC_"+cmd+".y", "UTF-8") + "=" + URLEncoder.encode("100", "UTF-8");
 
    				so = new Socket(MainActivity.getIpAddress(),80);
    				try{
    					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(so.getOutputStream(),"UTF8"));
    					wr.write( "POST /WAN/dvdr/dvdr_ctrl.cgi? HTTP/1.1 \r\nHost:*insRefA*\r\nUser-Agent: MEI-LAN-REMOTE-CALL\r\nContent-Length: " + data.length() + "\r\n");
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
    	// The flag is read only after a send, so a thread waiting in take exits after one more
    	// command.
    	stop = true;
    }
}
