package android.androidVNC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clase que le da al usuario la posibilidad de elegir un directorio remoto donde enviar el archivo seleccionado 
 * ó un archivo remoto donde recibir el archivo seleccionado.
 * Permite crear directorios y borrar archivos mediante un menu de opciones y un menu contextual respectivamente
 */

public class ExploradorArchivosRemoto extends ListActivity
{
	/**
	 * Intent extra key for the mode. A missing extra defaults to RECIBIR.
	 */
	public static final String TIPO = "tipo";
	public static final int ENVIAR = 1;
	public static final int RECIBIR = 2;
	
	private static final String TAG = "ExploradorArchivosRemoto";
	  
	private ListView listView;
  	private Button boton_uno;
  	private Button boton_dos;
  
  	private List<String> elementos = null;
	/**
	 * Read only after a wait on semaforo returns. It is set to null here on interruption or
	 * destroy, and to an empty list when the wait runs out.
	 */
	static String [] listado;
  
  	private FileTransfer ft;
  
  	/**
  	 * Starts with zero permits, so each wait blocks the calling thread until a permit is
  	 * released or ESPERA seconds have passed.
  	 */
  	static Semaphore semaforo = new Semaphore (0);
  	/**
  	 * Segundos que se espera cada listado del servidor, menos de los 5 tras los que Android da la
  	 * aplicacion por bloqueada. Si no llega, la lista se muestra vacia.
  	 */
  	static final int ESPERA = 4;
  	/**
  	 * Rows whose position is below this value are handled as directories, and the rest as files.
  	 */
  	public static int primer_archivo = 1000;
  	private int tipo;
  	String path = "";
  	private int posicion;
  	String anterior = null;
  	Context context = this;


  	/**
  	 * Método que crea el ListView asociado a layout y pone el path raiz al array de cadenas 
  	 */
  	public void onCreate(Bundle icicle) 
  	{
    	super.onCreate(icicle);
    	
    	// A fresh zero-permit semaphore is created so a permit left from an earlier instance
    	// cannot unblock the next acquire before its listing arrives.
    	semaforo.drainPermits();
    	semaforo = new Semaphore (0);
    	ExploradorArchivosRemoto.primer_archivo = 10000;
    	
    	setContentView(R.layout.listado);
    	ft = VncCanvasActivity.getFileTransfer();
    	    
    	// tipo must be ENVIAR or RECIBIR. Otherwise boton_uno stays null and rellenarConElRaiz
    	// fails at setEnabled.
    	tipo = this.getIntent().getIntExtra(TIPO, ExploradorArchivosRemoto.RECIBIR);
    	
    	if (tipo == ENVIAR)
    	{
    		Toast.makeText (this, getString (R.string.file_remote),Toast.LENGTH_LONG).show ();
    		
    		boton_uno = (Button) findViewById (R.id.boton1);
    		boton_uno.setText (getString (R.string.copy_here));
    		// In send mode, this button is enabled only after a directory has been entered.
    		boton_uno.setEnabled (false);
    		boton_uno.setOnClickListener (new OnClickListener ()
    		{
    			public void onClick (View v) 
    			{						
    				Intent intent = new Intent ();
    				intent.putExtra (TIPO, tipo);
    				// path is returned as built during navigation, ending in a backslash.
    				intent.putExtra ("path", path);
			      
    				setResult (Activity.RESULT_OK, intent);
    				finish ();
    			}
    	    });
      
    		boton_dos = (Button) findViewById(R.id.boton2);
    		boton_dos.setText (getString (android.R.string.cancel));
      
    		boton_dos.setOnClickListener (new OnClickListener ()
    		{
    			public void onClick(View v) 
    			{						
    				setResult (Activity.RESULT_CANCELED);
    				finish ();
    			}
    		});	      
    	}
    	
	    if (tipo == RECIBIR)
	    { 
	    	setTitle("Seleccione el archivo a copiar");
	      
	    	boton_uno = (Button) findViewById(R.id.boton1);
	    	boton_uno.setText("Enviar");
	    	boton_uno.setEnabled(false);
	    	boton_uno.setOnClickListener(new OnClickListener() 
	    	{
	    		public void onClick(View v) 
	    		{						
	    			Intent intent = new Intent();
			      
	    			intent.putExtra(TIPO, tipo);
	    			intent.putExtra("path", path + "\\" + anterior);
	    			// Only the bare file name is returned here. "path" carries the directory plus
	    			// the name.
	    			intent.putExtra ("archivo", anterior);
			      
	    			setResult(Activity.RESULT_OK, intent);
	    			finish();
	    		}
	    	});
	      
	    	boton_dos = (Button) findViewById(R.id.boton2);
	    	boton_dos.setText(getString (android.R.string.cancel));
	      
	    	boton_dos.setOnClickListener(new OnClickListener() 
	    	{
	    		public void onClick(View v) 
	    		{						
	    			setResult(Activity.RESULT_CANCELED);
	    			finish();
	    		}
	    	});
	    }
	    
	    listView = getListView();
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    
	    listView.setOnItemLongClickListener(new OnItemLongClickListener() 
	    {
	    	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	    	{
		        posicion = position;
		        registerForContextMenu (parent);
		        
		        return false;
      		}
	    });
	    // Must run after boton_uno is assigned, because rellenarConElRaiz disables it.
	    rellenarConElRaiz();
  	}
  
  
  	public boolean onCreateOptionsMenu (Menu menu)
  	{
  		// The create-directory menu is offered only in send mode.
  		if (tipo == ENVIAR)
		{
  			MenuInflater inflater = getMenuInflater ();
  			inflater.inflate (R.menu.exploradormenu, menu);
		}	
  		
  		return true;
 	}
  
  
  	/**
 	 * Método que crea un Alert Dialog para que el usuario escriba el nombre del directorio y le suma este al path del
 	 * directorio padre. Una vez puesto el nombre y pulsado el boton Ok, se crea el directorio remoto. 
 	 */
  	public boolean onOptionsItemSelected (MenuItem item)
  	{
  		switch (item.getItemId ())
		{
    		case R.id.itemCreateDirectory:
		    
    			final EditText edittext = new EditText (this);
    			edittext.setText(null);
		    
    			new AlertDialog.Builder (this)
    		    
    				.setTitle (getString (R.string.new_directory) + path)
    	    
    				.setMessage (getString (R.string.new_name))
    				.setView (edittext)
    	    
    				.setPositiveButton (android.R.string.ok, new DialogInterface.OnClickListener()
    		    	{
    	        		public void onClick(DialogInterface dialog, int whichButton) 
    	        		{
    	        			if (edittext.getText ().length () > 0)
    	        			{
    	        				// The new directory is created as the current path, a backslash
    	        				// and the typed name. The list is then reloaded.
    	        				ft.createRemoteDirectory (path + "\\" + edittext.getText ());
    	        				actualizar_vista (path);
    	        			}	
    	        		}
    				})
    	     
    				.setNegativeButton (android.R.string.cancel, null)
  	    
    				.create().show();
    		
    		break;
    		
		default:
			break;
		}
  
  		return true;
  	}
  

  	/**
  	 * Método para que se cierre e Activity y se cancele el resultado
  	 */
  	public void onDestroy ()
  	{
  		super.onDestroy();
  		Log.d(TAG, "OnDestroy");
  		
  		setResult (Activity.RESULT_CANCELED, null);	
  		
  		// Clears the shared static state and drains permits, so a later instance does not see this
  		// one's listing.
  		path = null;
  		listado = null;
  		semaforo.drainPermits ();
  	}
  
  	/**
  	 * Método que pone al path raiz y muestra en el title del layout la cadena "MI PC"
  	 */
  	private void rellenarConElRaiz () 
  	{
  		setTitle ("MI PC");
  		
  		// Asks for the drive list, then blocks until a permit signals that listado has been
  		// filled, or for ESPERA seconds. path is reset so the next chosen drive starts a new path.
  		ft.readServerDriveList ();
  		primer_archivo = 1000;
  		path = "";
  		 
        try 
        {
        	if (!semaforo.tryAcquire (ESPERA, TimeUnit.SECONDS))
        		listado = new String [0];
        } 
        catch (InterruptedException e) 
        {
          Log.d (TAG, "EXCEPCION: " + e.toString ());
          
          path = null;
      	  listado = null;
      	  semaforo.drainPermits ();
        }
      
        rellenar (listado);
        
        boton_uno.setEnabled (false);
  	}
  
  
  	/**
  	 * Método cuya funcionalidad varia segun la posicion de la lista en que se haga un click y la variable tipo
  	 */
  	protected void onListItemClick(ListView l, View v, int position, long id)
  	{
  		int IDFilaSeleccionada = position;
	  
  		if (IDFilaSeleccionada == 0) 	
  			rellenarConElRaiz ();
  		else
  		{
  			Pattern p = Pattern.compile ("[a-zA-Z0-9._\\s\\p{Punct}-()&&[^ñáéíóúÑÁÉÍÓÚ]]*");
  			Matcher m = p.matcher (l.getItemAtPosition (position).toString ());
  			
  			if (m.matches ())
  			{	
	  			boton_uno.setEnabled (false);
	  				  			
	  			// Positions from primer_archivo up are treated as files and can only be selected
	  			// in receive mode.
	  			if (IDFilaSeleccionada < primer_archivo) 
	  			{
	  				if (tipo == ENVIAR)
	  					boton_uno.setEnabled (true);
  			  		
  					// Appends the entry name and a backslash. For example, "" with "C:" gives
  					// "C:\", and then "docs" gives "C:\docs\".
  					path = path + elementos.get (IDFilaSeleccionada) + "\\";
	  				 
	  				setTitle (path);
	  					
	  				ft.readServerDirectory (path);
          
	  				try 
	  				{
	  					if (!semaforo.tryAcquire (ESPERA, TimeUnit.SECONDS))
	  						listado = new String [0];
	  				} 
	  				catch (InterruptedException e) 
	  				{
	  					e.printStackTrace ();
	  		      
	  					path = null;
	  			      	listado = null;
	  			      	semaforo.drainPermits ();
	  				}
          
	  				// If the server reports that this is not a directory, the view falls back to
	  				// the drive list.
	  				if (ft.inDirectory2 == false) 
	  				{
	  					Toast.makeText (this, getString (R.string.no_directory),Toast.LENGTH_SHORT).show ();
	  					rellenarConElRaiz ();
	  				}
	  				else
	  					rellenar (listado);
      				} 
	  			else 
	  			{
  					if (tipo == RECIBIR && l.getItemAtPosition (position).toString () != anterior) 
  					{
  						boton_uno.setEnabled (true);
  						// Drops the first character of the row text to get the file name, the same
  						// as deletion and selection do.
  						anterior = l.getItemAtPosition (position).toString ().substring (1);
		        
  						posicion = position;
  						
  						listView.setItemChecked (position, true);
		       
  						l.setItemChecked (position, true);
  					}
	  			}
  			}
  			else
  			{	
  				Toast.makeText (context, getString (R.string.codification_problem),Toast.LENGTH_SHORT).show ();
  				boton_uno.setEnabled (false);	
  			}
  		}
   

  	}
  
  	
  	/**
  	 * Método que se llama despues de que alguna operación haya implicado un cambio en el listado, y por tanto se tenga que 
  	 * renovar. Pide un nuevo listado del directoro actual y pone el listado al nuevo array de cadenas 
  	 * 
  	 * @param path
  	 */
  	void actualizar_vista (String path)
  	{
  		ft.readServerDirectory (path);
  		
  		try 
  		{
  			if (!semaforo.tryAcquire (ESPERA, TimeUnit.SECONDS))
  				listado = new String [0];
  		} 
  		catch (InterruptedException e) 
  		{
  			e.printStackTrace ();
  			listado = null;
  			semaforo.drainPermits ();
  		}
  		
      	rellenar (listado);	
  	}
  	
  	
  	/**
  	 * Método para rellenar la lista con los items del array 
  	 * 
  	 * @param listado
  	 */    
  	void rellenar (String [] listado)
  	{
  		// Row 0 is always "[MI PC]", so a row position indexes elementos directly.
  		elementos = new ArrayList<String> ();	
  		elementos.add ("[MI PC]");
	        
  		for (String archivo: listado)
  		{
  			Log.d (TAG, "Archivo: " + archivo);
  			elementos.add (archivo);
  		}

  		ArrayAdapter<String> listaArchivos;
  		
  		// Rows are checkable only in receive mode, where a single file is chosen.
  		if (tipo == RECIBIR)
  			listaArchivos = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_single_choice, elementos); 
  		else
  			listaArchivos = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, elementos); 
  		
  		setListAdapter (listaArchivos);
  	}  
  	
  	
  	/**
	 * Método que crea el menú contextual
	 */
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu (menu, v, menuInfo);
			    
		menu.clear ();
	    menu.setHeaderTitle ("Opciones");
	    
	    // Uses the same primer_archivo boundary as onListItemClick to choose between open and
	    // select/delete.
	    if (posicion < primer_archivo)
			menu.add (0, 2, 0, "Abrir");
	    else 
	    {
	    	menu.add (0, 1, 0, "Seleccionar");
	    	menu.add (0, 0, 0, "Eliminar");
	    }
	}
	
	
	/**
	 * Método que según el elemento del menu contextual que pulsemos, se crea un tipo de listview ó se borra el archivo ó 
	 * se pone el boton_uno a enabled.
	 */
	public boolean onContextItemSelected (MenuItem item) 
	{		
    	Pattern p = Pattern.compile ("[a-zA-Z0-9._\\s\\p{Punct}-()&&[^ñáéíóúÑÁÉÍÓÚ]]*");
   		Matcher m = p.matcher (listView.getItemAtPosition (posicion).toString ());
  			
   		if (m.matches ())
   		{
   			switch (item.getItemId ()) 
   			{
	    		case 0:
			    	// Deletes the current path, a backslash and the entry name without its first
			    	// character, then reloads the current directory.
			    	ft.deleteRemoteFile (path + "\\" + elementos.get (posicion).substring (1, elementos.get (posicion).length ()));
			    	actualizar_vista (path);
	    			break;
	    	
	    		case 1:    	
  					anterior = elementos.get (posicion).substring (1);
  					listView.setItemChecked (posicion, true);
  			
  					boton_uno.setEnabled (true);  	
		    		break;
	    		
	    		case 2:
	    			// Same navigation as onListItemClick, but here the send button is not enabled.
	    			path = path + elementos.get (posicion) + "\\";
	    			setTitle (path);
	    			  
	    			ft.readServerDirectory (path);		  
	    			try 
	    			{
	    				if (!semaforo.tryAcquire (ESPERA, TimeUnit.SECONDS))
	    					listado = new String [0];
	    			} 
	    			catch (InterruptedException e) 
	    			{
	    				e.printStackTrace ();
	    	      
	    				path = null;
	    		    	listado = null;
	    		    	semaforo.drainPermits ();
	    			}
  
	    			if (ft.inDirectory2 == false) 
	    			{
	    				Toast.makeText (this, getString (R.string.no_directory),Toast.LENGTH_SHORT).show ();
	    				rellenarConElRaiz ();
	    			}
	    			else
	    				rellenar (listado);
	    			break;
   			}
  		}
		else
			Toast.makeText (this, getString (R.string.codification_problem),Toast.LENGTH_SHORT).show ();
   		
	    return super.onContextItemSelected (item);
	}

}
