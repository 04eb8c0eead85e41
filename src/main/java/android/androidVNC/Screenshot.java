package android.androidVNC;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Screenshot {
	public static boolean nuevo(VncCanvasActivity vncCanvasActivity,VncCanvas vncCanvas){
		// Devuelve true si se ha generado con exito
		boolean retorno=true;

		Zoom zoom = Zoom.Instancia(vncCanvasActivity, vncCanvas);

		Bitmap nueva;
		FileOutputStream fos=null;

		String path;
		// Comprobamos la disponibilidad de la tarjeta de alamacenamiento
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path="/data/data/android.androidVNC/screenshot/";
		}
		else
			path="/sdcard/screenshot/";

		// Generamos el directorio
		File carpeta= new File(path);

		// Creamos el directorio
		if(!carpeta.exists()) carpeta.mkdir();

		// Generacion de un nuevo archivo
		int dia=0,mes=0,year=0,cont=0;

		// Obtener la fecha
		try{
			dia=(new GregorianCalendar()).get(Calendar.DATE);
			mes=(new GregorianCalendar()).get(Calendar.MONTH)+1;
			year=(new GregorianCalendar()).get(Calendar.YEAR);	
		}catch(Exception error){
			if(error instanceof IllegalArgumentException){
				dia=0;mes=0;year=0;
				Toast.makeText(vncCanvasActivity,vncCanvasActivity.getString(R.string.no_date), 
						Toast.LENGTH_SHORT).show();
			}
		}

		// Preparamos el objeto File al nombre correspondiente
		String nombre="screenshot" + dia + mes + year + ".jpeg";
		File imagen=new File(path+nombre);

		// Generado de nuevo nombre mientras exista un fichero con el mismo nombre
		while (imagen.exists()){
			nombre="screenshot" + dia + mes + year + "(" + cont + ").jpeg";
			imagen=new File(path+nombre);
			cont++;
		}

		// Tomamos la informacion de la captura del mapa pero teniendo en cuenta
		// el desplazamiento dentro del mapa y el zoom
		nueva=null;
		try{
			nueva=Bitmap.createBitmap(vncCanvas.bitmapData.mbitmap,
					(int) (vncCanvasActivity.absoluteXPosition/zoom.getZoom()),
					(int) (vncCanvasActivity.absoluteYPosition/zoom.getZoom()),
					(int)(vncCanvas.getWidth()/zoom.getZoom()),
					(int)(vncCanvas.getHeight()/zoom.getZoom()),Zoom.getMatrix(),true);
		} catch (Exception error){
			new AlertDialog.Builder(vncCanvasActivity).setTitle(
					vncCanvasActivity.getString(R.string.error)).setMessage(
							vncCanvasActivity.getString(R.string.cause)+": " + error.toString())
							.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
									android.R.string.ok, null).show();
			retorno=false;
			// Sin imagen no se crea el archivo
			return retorno;
		}

		// Escribimos la imagen en un archivo
		try{
			fos=new FileOutputStream(imagen);
			nueva.compress(Bitmap.CompressFormat.JPEG, 100,fos);
			fos.flush();
			fos.close();
			Toast.makeText(vncCanvasActivity, vncCanvasActivity.getString(R.string.screenshot)+": "+nombre, 
					Toast.LENGTH_SHORT).show();
		}
		catch(Exception error){
			new AlertDialog.Builder(vncCanvasActivity).setTitle(
					vncCanvasActivity.getString(R.string.error)).setMessage(
							vncCanvasActivity.getString(R.string.cause)+": " + error.toString())
							.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
									android.R.string.ok, null).show();
			retorno=false;

		}
		finally{
			if(nueva!=null) nueva.recycle(); // Liberamos la memoria
			// Cerramos el archivo tambien si la escritura ha fallado
			try{ if(fos!=null) fos.close(); }catch(Exception error){}
		}

		// Notificar la generacion del Screenshot
		if(retorno)
			Notificacion.Instancia(vncCanvasActivity).notificar(
					vncCanvasActivity.getString(R.string.screenshot),
					vncCanvasActivity.getString(R.string.image_saved)+": "+path+nombre,imagen);


		return retorno;
	}

}
