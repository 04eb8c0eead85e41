/*
 * Sustituto de Hardware, de la biblioteca sensor-simulator de OpenIntents, que ningun registro
 * sirve: el ContentResolver con el que se leen los ajustes del simulador y la direccion de esos
 * ajustes. No hay aqui programa simulador que los sirva.
 */
package org.openintents.provider;

import android.content.ContentResolver;
import android.net.Uri;

public class Hardware {
	public static ContentResolver mContentResolver;

	public static final class Preferences {
		public static final Uri CONTENT_URI = Uri.parse("content://org.openintents.hardware/preferences");
	}
}
