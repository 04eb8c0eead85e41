/*
 * Sends the clipboard text to the server as client cut text, then sends a V key event with the sym
 * meta state and posts a notification.
 */
package android.androidVNC;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.KeyEvent;

import java.io.IOException;

public class Pegar {
	public static void pegar(Context context,VncCanvas vncCanvas){
		ClipboardManager portapapeles=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Sin texto en el portapapeles no hay nada que pegar
		if(portapapeles.getText()==null)
			return;
		try {
			vncCanvas.rfb.writeClientCutText(portapapeles.getText()
					.toString());
		} catch (IOException e) {
			// If sending fails, a dialog shows the cause, and no key event or notification
			// follows.
			new AlertDialog.Builder(context).setTitle(
					context.getString(R.string.no_paste)).setMessage(
					context.getString(R.string.cause)+": " + e.toString())
					.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
							android.R.string.ok, null).show();
			return;
		}
		// Reached only after the text has been written, so the key event always follows the
		// clipboard update.
		vncCanvas.processLocalKeyEvent(KeyEvent.KEYCODE_V, new KeyEvent(0L,0L,
				KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_V, 0, KeyEvent.META_SYM_ON));
		
		Notificacion.Instancia(context).notificar(context.getString(R.string.paste),
				context.getString(R.string.clipboard_update));

	}
}
