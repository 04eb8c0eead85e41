/*
 * Keeps one lazily created instance that posts and clears a single status bar notification under a
 * fixed ID, so each new message replaces the one before it. The public notificar overloads build a
 * PendingIntent, either reopening the main activity or viewing an image file, and hand it to the
 * private overload, which posts it.
 */
package android.androidVNC;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Notificacion {

	private static Notificacion instancia=null;
	private NotificationManager nm;
	private int icon=R.drawable.icon;
	private PendingIntent contentIntent;
	private Context context;
	final int ID=0; // Unica notificacion

	private Notificacion(Context context_){
		context=context_;
		nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context,androidVNC.class), 0);

	}
	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * any later call is ignored.
	 */
	synchronized static Notificacion Instancia(Context context){
		if(instancia == null){
			instancia = new Notificacion(context);
		}
		return instancia;
	}

	public void notificar(String cadena){
		notificar(cadena,cadena,contentIntent);
	}
	public void notificar(String cadena,String texto){
		notificar(cadena,texto,contentIntent);
	}


	/**
	 * Opens the file through an explicit component in the camera package, so tapping the
	 * notification shows the image there.
	 */
	public void notificar(String cadena,String texto,File imagen){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.fromFile(imagen));
		ComponentName comp=new ComponentName("com.android.camera","com.android.camera.ViewImage");
		intent.setComponent(comp);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notificar(cadena,texto,pendingIntent);
	}

	private void notificar(String cadena,String texto,PendingIntent pendingIntent){
		Notification notificacion= new Notification(icon,cadena,System.currentTimeMillis());
		notificacion.setLatestEventInfo(context,cadena,texto,pendingIntent);
		nm.notify(ID,notificacion);
	}

	public void eliminar(){
		nm.cancel(ID);
	}
	

}
