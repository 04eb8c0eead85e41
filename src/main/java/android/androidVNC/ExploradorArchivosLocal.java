package android.androidVNC;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clase que le da al usuario la posibilidad de elegir un archivo local para enviarlo mediante FileTransfer.
 * Permite, a traves de un menu contextual, abrir directorios, borrar archivos y seleccionar uno para enviarlo.
 */

public class ExploradorArchivosLocal extends ListActivity
{	  	
	  
	private ListView listView;
	private Button boton_enviar;
	private Button boton_cancelar;
	
	/**
	 * elementos_path and elementos_nombre run in parallel with the list rows. Index 0 is always
	 * the "[Volver Arriba]" entry (path /sdcard), so a row position indexes both lists directly.
	 */
	private List<String> elementos_path = null;
	private List<String> elementos_nombre = null;
	
	private File archivo;
	
	/**
	 * Set by the long-click listener and read later by the context menu handlers, which ignore the
	 * menu info.
	 */
	int posicion;
	
	
	/**
	 * Método encargado de crear todo el layout
	 */
	public void onCreate (Bundle icicle) 
	{	
		super.onCreate (icicle);
	    setContentView (R.layout.listado);
	    final ExploradorArchivosLocal local = this;
		
	    rellenarConElRaiz ();
	    setTitle (getString (R.string.select_file));
	    
	    listView = getListView ();
	    listView.setChoiceMode (ListView.CHOICE_MODE_SINGLE);
	    
	    // boton1: lanza una activity que permite elegir un directorio remoto
		boton_enviar = (Button) findViewById (R.id.boton1);
		boton_enviar.setText (getString(R.string.button_send));
		// Stays disabled until a plain file has been picked, so archivo is a file when
		// onActivityResult uses it.
		boton_enviar.setEnabled (false);
		
		boton_enviar.setOnClickListener (new OnClickListener ()
    	{
  			public void onClick (View v) 
  			{						
  				Intent listaremoto = new Intent (local, ExploradorArchivosRemoto.class);    
  				listaremoto.putExtra ("tipo", ExploradorArchivosRemoto.ENVIAR);
  				// The chosen remote directory comes back through onActivityResult with request
  				// code 0.
  				startActivityForResult(listaremoto, 0);
  			}	
    	});
	    
	    // boton2: cierra la Activity
		boton_cancelar = (Button) findViewById (R.id.boton2);
		boton_cancelar.setText (getString (R.string.button_cancel));
				
		boton_cancelar.setOnClickListener (new OnClickListener ()
    	{
  			public void onClick(View v) 
  			{						
  				setResult (Activity.RESULT_CANCELED);
  				finish ();
  			}
    	});
	    
	    listView.setOnItemLongClickListener (new OnItemLongClickListener ()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
			{
				posicion = position;
				// The listener returns false so the long press goes on to open the context menu
				// that was just registered.
				registerForContextMenu (parent);
				
				return false;
			}
		});
	}
	
	
	/**
	 * Método que se llama al destruir la Activity, cancela el resultado
	 */
	public void onDestroy ()
	{
		super.onDestroy ();
		setResult (Activity.RESULT_CANCELED,null);	
	}
	
	
	/**
	 * Método que limpia la lista y la rellena con el path y el nombre de lo que hay en la raiz sdcard
	 */
	private void rellenarConElRaiz () 
	{
		// The listing always starts at the fixed path /sdcard.
		File[] files = new File("/sdcard").listFiles();
		rellenar (files);
	}
	
	
	/**
	 * Método que según en qué elemento de la lista se haga click, se abre un directorio ó se pone el boton_enviar a enabled
	 */
	@Override
	protected void onListItemClick (ListView l, View v, int position, long id)
	{
		int IDFilaSeleccionada = position;
		 
		// Row 0 always jumps back to /sdcard, not to the parent directory.
		if (IDFilaSeleccionada == 0)
			rellenarConElRaiz ();
		else 
		{	
			// Names containing ñ or accented vowels, or other characters outside this class, are
			// rejected with a toast. An empty name matches.
			Pattern p = Pattern.compile ("[a-zA-Z0-9._\\s\\p{Punct}-()&&[^ñáéíóúÑÁÉÍÓÚ]]*");
			Matcher m = p.matcher (l.getItemAtPosition (position).toString ());
									
			if (m.matches ())
			{	
				boton_enviar.setEnabled (false);
				
				// The field archivo keeps the last clicked entry, whether it is a directory or a
				// file.
				archivo = new File (elementos_path.get (IDFilaSeleccionada));
				
				if (archivo.isDirectory ())
				{
					File[] files = archivo.listFiles ();
					rellenar (files);
				}
				else 
				{
					boton_enviar.setEnabled (true);
					
					listView.setItemChecked (position, true);
					l.setItemChecked (position, true);
				}
			}
			else
			{
				Toast.makeText (this, getString (R.string.codification_problem),Toast.LENGTH_SHORT).show ();
				boton_enviar.setEnabled (false);	
			}	
		}
	}
	
	
	/**
	 * Método que crea las diferentes cadenas (path y nombre) del array que usaremos para rellenar la lista
	 *
	 */
	private void rellenar (File[] archivos)    
	{
		elementos_path = new ArrayList <String> ();
		// La fila de volver arriba lleva a /sdcard, como al pulsarla
		elementos_path.add ("/sdcard");
		
		elementos_nombre = new ArrayList <String> ();
		elementos_nombre.add ("[Volver Arriba]");
		
		// Rows keep the order returned by listFiles. Each call rebuilds both lists from scratch.
		// A folder that can't be read gives null, and only the first row is shown.
		if (archivos != null)
			for (File archivo: archivos)
			{
				elementos_path.add (archivo.getPath ());
				elementos_nombre.add (archivo.getName ());
			}
		
		ArrayAdapter<String> listaArchivos = new ArrayAdapter <String> (this, android.R.layout.simple_list_item_single_choice, elementos_nombre); 
		setListAdapter (listaArchivos);   
	}
	  
	  
	/**
	 * Método que recibe el directorio remoto elegido, le añade el archivo local seleccionado
	 * y lo convierte en el resultado de ExploradorArchivosLocal
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == Activity.RESULT_OK) 
		{
			data.putExtra ("path", data.getStringExtra ("path"));
			// The remote directory stays under "path", and the local file's absolute path is added
			// under "archivo".
			data.putExtra ("archivo", archivo.getAbsolutePath ());
			setResult (RESULT_OK, data);
		}
		else
			setResult (RESULT_CANCELED, data);
		
		finish ();
	}
	
	
	/**
	 * Método que crea el menú contextual y crea un ítem en función de si se pulsa un archivo ó un directorio
	 */
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu (menu, v, menuInfo);
		
		menu.clear ();
		menu.setHeaderTitle ("Opciones");
	
		// Uses posicion from the last long click.
		File archivo = new File (elementos_path.get (posicion));
		
		if (archivo.isDirectory ())
			menu.add (0, 2, 0, "Abrir");
		else 
		{
			menu.add (0, 1, 0, "Seleccionar");
			menu.add (0, 0, 0, "Eliminar");
		}	
	}
	
	
	/**
	 * Método que según el elemento del menu contextual que pulsemos, se crea un tipo de listview ó se borra el archivo ó 
	 * se pone el boton_enviar a enabled.
	 */
	public boolean onContextItemSelected (MenuItem item) 
	{
		// This local shadows the field. Only case 1 copies it into the field.
		File archivo = new File (elementos_path.get (posicion));

		Pattern p = Pattern.compile ("[a-zA-Z0-9._\\s\\p{Punct}-()&&[^ñáéíóúÑÁÉÍÓÚ]]*");
		Matcher m = p.matcher (archivo.getName ());
		
		if (m.matches ())
		{
			switch (item.getItemId ()) 
			{
				case 0:
					archivo.delete ();
					// Si era el archivo seleccionado, ya no se puede enviar
					if (archivo.equals (this.archivo))
						boton_enviar.setEnabled (false);
					// After the delete, the list is rebuilt from the deleted file's parent
					// directory.
					archivo = archivo.getParentFile ();
					rellenar (archivo.listFiles ());
					break;
					
				case 1:
					this.archivo = archivo;
					listView.setItemChecked (posicion, true);
					
					boton_enviar.setEnabled (true);
					break;
					
				case 2:			
					rellenar (archivo.listFiles ());
					break;
			}
		}
		else
			Toast.makeText (this, getString (R.string.codification_problem),Toast.LENGTH_SHORT).show ();
		
		return super.onContextItemSelected (item);
	} 
}
