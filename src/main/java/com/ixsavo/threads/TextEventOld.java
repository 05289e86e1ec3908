/*
 * Runs a background thread that takes remote-control command names from a static queue and sends
 * each one as a form-encoded HTTP POST over a raw socket to port 80 at
 * MainActivity.getIpAddress(). Any thread may call sendCode, while run blocks on the queue until a
 * command arrives. The pause after each request comes from the "speed" preference, which the
 * constructor loads and setSpeed saves. All state is static, so the constructor must run before
 * setSpeed can use prefs.
 */
package com.ixsavo.threads;

import android.content.SharedPreferences;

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

public class TextEventOld extends Thread
{

private static OutputStream out;
private static String cmd;
private static volatile boolean stop;
/**
 * Unbounded and shared by all callers, so add in sendCode never blocks and commands go out in the
 * order they were queued.
 */
private static BlockingQueue<String> cmdsToSend = new LinkedBlockingQueue<String>();
private static HttpURLConnection conn;
private static URL url;
private static SharedPreferences prefs;
private static int delay;

public TextEventOld(SharedPreferences thePrefs)
{
	prefs = thePrefs;
	delay = prefs.getInt("speed", 100);
}

public static void sendCode(String cmd)
{
	cmdsToSend.add(cmd);
}

@Override
public void run()
{
	stop = false;
  while(!stop)
  {

    try
    {
      cmd = cmdsToSend.take();
      // "#" sends nothing and only pauses the queue for 1.8 seconds.
      if(cmd.equals("#"))
      {
        // a sleep 
        Thread.sleep(1800);
      }
      else
      {
        // For cmd "PLAY" the body becomes "cCMD_RC_PLAY.x=100&cCMD_RC_PLAY.y=100", because
        // URLEncoder leaves letters, "_" and "." unchanged.
        String data = URLEncoder.encode("cCMD_RC_" + cmd + ".x", "UTF-8") + "=" + 
                      URLEncoder.encode("100", "UTF-8");
        data += "&" + URLEncoder.encode("cCMD_RC_" + cmd + ".y", "UTF-8") + "=" + 
                      URLEncoder.encode("100", "UTF-8");

        Socket so = new Socket(MainActivity.getIpAddress(), 80);
        try
        {
          BufferedWriter wr = new BufferedWriter (new OutputStreamWriter(so.getOutputStream(), "UTF8"));
          
          // Content-Length uses the character count, which equals the byte count here because
          // URL-encoded text is plain ASCII.
          wr.write("POST /WAN/dvdr/dvdr_ctrl.cgi HTTP/1.1 \r\n" +
    				"Host:*insRefA*\r\n" +
    				"User-Agent: MEI-LAN-REMOTE-CALL\r\n" +
    				"Content-Length: " + data.length() + "\r\n");
          
          wr.write("Content-Type: application/x-www-form-urlencoded\r\n");
          wr.write("\r\n");//This blank line ends the headers
          
          wr.write(data);
          wr.flush();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          // The socket is closed even when the write fails, and no response is read before
          // closing.
          so.close();
        }
        // With the default speed of 100, requests are spaced at least 300 ms apart.
        Thread.sleep(delay + 200);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
}

public static void setSpeed(int speed)
{
  delay = speed;
  // prefs is set only by the constructor, so this call throws NullPointerException if no instance
  // has been created yet.
  SharedPreferences.Editor editor = prefs.edit();
  editor.putInt("speed", speed);
  editor.commit();
}

public static int getSpeed()
{
  return delay;
}

public static void end()
{
  // The loop checks the flag only after take returns, so a thread waiting on an empty queue keeps
  // running until another command is queued.
  stop = true;
}

}
