/*
 * Sends text over UDP to a "host:port" server and keeps the reply in output, or fetches a URL over
 * HTTP into output. getUDP splits the address with getIPPortServer, creates the socket once with a
 * 250 ms timeout, sends, and then calls doInBackground to wait for replies on that socket.
 */
package Util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

public class UDPConnect {
	DatagramSocket socket=null;
	byte[] message_buffer;
	DatagramPacket packet;

	public String output = null;
	String data;
	public boolean isClose = true;

	public void Close()
	{
		try{
			isClose = false;
			if (socket != null) 
			{
				socket.close();
				socket.disconnect();
				socket = null;
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Runs twice. On each pass, while a socket exists, it blocks for one datagram and stores it as
	 * text in output, so a second reply replaces the first. A receive timeout throws, which ends
	 * both passes and leaves output as it was.
	 */
	public Void doInBackground(){
		Log.d("Genox","aaaaa");
		try
		{
			int i = 0;
			while(i<=1){
				if(socket!=null){
					Log.d("Genox","xxxxx");
					byte [] msg = new byte[50240];
					DatagramPacket p=new DatagramPacket(msg,msg.length);
					socket.receive(p);

					// Only the datagram's own bytes are turned into text, not the unused tail of
					// the 50240-byte buffer.
					output = new String(p.getData(), 0, p.getLength());
					Log.d("Genox","rrrrr");
				}
				i++;
			}					
		}catch (Exception e){e.printStackTrace();}	
		Log.d("Genox","ooooo");

		return null;
    }
	public void getUDP(String server,String pStr) throws IOException
	{
		String ip =getIPPortServer(0,server);
		String prot =getIPPortServer(1,server);

		if((ip!="")&&(prot!="")){
			byte[] messageByte = pStr.getBytes();
			InetAddress serverAddr = InetAddress.getByName(ip);
			packet = new DatagramPacket(messageByte, messageByte.length, serverAddr,Integer.parseInt(prot));
			// The socket is reused across calls until Close clears it.
			if(socket==null){
				socket = new DatagramSocket();
				socket.setSoTimeout(250);
			}
			try {
				socket.send(packet);
				this.doInBackground();
			}
			catch (Exception e){}
		}
	}
	/**
	 * i of 0 gives the host, 1 gives the port, and anything else gives "". "game:9000" gives
	 * "game" and "9000"; an address that does not split into exactly two parts at ':' is taken
	 * whole as the host, with port "80".
	 */
	public String getIPPortServer(int i,String pServ){
		if(i==0){	
			if(pServ.split(":").length==2) return pServ.split(":")[0];
			else return pServ;}
		else if(i==1){
			if(pServ.split(":").length==2) return pServ.split(":")[1];
			else return "80";}
		else return "";
	}
	
	// =========================================================================

	
	public void GetHTTP(String Url,String paramData)
	{
		try
		{
			// Reads the whole response, joining lines without their line breaks; on any failure
			// output becomes null.
			String fullpath = Url+"?"+paramData;
			URL url = new URL(fullpath);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setConnectTimeout(5000);
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder stringbuilder = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) stringbuilder.append(line);
	        output = stringbuilder.toString();
			
		}catch(Exception e){output = null;e.printStackTrace();}
	}
	
	public void GetHTTP_Void(String Url,String paramData)
	{
		try
		{
			// Same request, but the body is read and discarded and output is left untouched.
			String fullpath = Url+"?"+paramData;
			URL url = new URL(fullpath);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setConnectTimeout(5000);
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while (br.readLine() != null) {}
			
		}catch(Exception e){e.printStackTrace();}
	}
	
}
