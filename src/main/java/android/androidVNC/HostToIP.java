/*
 * Resolves a host name through InetAddress and returns its address as a dotted decimal string, or
 * returns the input unchanged when it can't be resolved.
 */
package android.androidVNC;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostToIP {
	private static final String TAG = "HostToIP";

	public static String convertir(String host){
		//Inicializacion de variables necesarias
		String ipAddrStr="";
		try {
			InetAddress addr = InetAddress.getByName(host);
			byte[] ipAddr = addr.getAddress();
			for (int i=0; i<ipAddr.length; i++) {
				if (i > 0) {
					ipAddrStr += ".";
				}
				// Masking with 0xFF turns each signed byte into 0 to 255, so a byte of -64 becomes
				// 192.
				ipAddrStr += ipAddr[i]&0xFF;
			}
		} catch (UnknownHostException e) {
			Log.v(TAG,"No se encuentra el host, se utilizará la direccion IP");
			return host;
		}
		return ipAddrStr;	
	}
}
