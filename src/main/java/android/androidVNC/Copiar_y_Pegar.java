package android.androidVNC;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.KeyEvent;

import java.io.IOException;

/**
 * Clase que permite realizar las operaciones de copiar y pegar
 */

public class Copiar_y_Pegar 
{
	/**
	 * Método para pegar el texto del portapaples
	 * 
	 * @param context
	 */
	public static void pegar (Context context)
	{
		ClipboardManager portapapeles;
		
	    portapapeles = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    // The context must be a VncCanvasActivity, or this cast throws ClassCastException.
	    VncCanvas vncCanvas = ((VncCanvasActivity) context).vncCanvas;
	    
	    // Sin texto en el portapapeles no hay nada que pegar
	    if (portapapeles.getText () == null)
	    	return;
	    
	    try 
	    {
			// Sends the local clipboard text to the server as client cut text. If the write fails,
			// the error is shown in a dialog and nothing else is done.
			vncCanvas.rfb.writeClientCutText(portapapeles.getText().toString ());
		} 
	    catch (IOException e) 
	    {
	    	new AlertDialog.Builder(context)
			    .setTitle(context.getString (R.string.no_paste))
			    .setMessage(context.getString(R.string.cause) + ": " + e.toString())
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton(android.R.string.ok, null).show();
	    	return;
		}

	    // Runs once the clipboard write has succeeded. It replays a V key down with
	    // META_SYM_ON through the canvas's local key handling.
	    vncCanvas.processLocalKeyEvent(KeyEvent.KEYCODE_V,new KeyEvent(0,0,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_V,0,KeyEvent.META_SYM_ON));
   	Notificacion.Instancia(context).notificar(context.getString(R.string.paste), context.getString(R.string.clipboard_update));
	}
	
	
	/**
	 * Método para copiar un texto al portapapeles
	 * 
	 * @param context
	 * @param info
	 */
	public static void copiar (Context context, String info)
	{
		// The notification is posted before the clipboard is written.
		Notificacion.Instancia (context).notificar (context.getString (R.string.T_copy), context.getString (R.string.I_copy));
	    ClipboardManager portapapeles = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    portapapeles.setText (info);    
	}
}
