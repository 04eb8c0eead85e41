package android.androidVNC;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.sql.Date;

public class AndroidLog {
	private static AndroidLog instancia=null;
	private PrintStream printStream=null;
	private static boolean saveLog=true;
	private final static String TAG="AndroidLog";
	private int tramas_enviadas=0;
	private int tramas_recibidas_correctas=0;
	private int tramas_recibidas_erroneas=0;
	private File file;

	private AndroidLog(){
		if(saveLog){
			String path;
			// Comprobamos la disponibilidad de la tarjeta de alamacenamiento
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				path="/data/data/android.androidVNC/";
			else
				path="/sdcard/";

			// Nombre del fichero
			String nombre="androidVNC.html";

			// Generamos el fichero
			file=new File(path+nombre);

			// Creamos el objeto PrinStream al fichero creado anteriormente
			try {
				printStream=new PrintStream(file);
			} catch (FileNotFoundException e) {
				Log.d(TAG,"Excepcion: "+e.toString());
				e.printStackTrace();
				// Sin fichero no se guarda el log
				saveLog=false;
				return;
			}

			//Preparamos el documento HTML
			printStream.append("<html><body>");
			printStream.append("<title>AndroidVNC Log</title>");
			printStream.append("<p><b>[INFO]<i> Ejecucion iniciada: "
					+(new Date(System.currentTimeMillis())).toLocaleString()+"</i></b></p>");
			printStream.flush();
		}
	}
	public static AndroidLog Instancia(){
		if(instancia == null){
			instancia = new AndroidLog();
		}
		return instancia;
	}
	// Metodo que incrementa en uno el numero de tramas enviadas
	public void envio_de_trama(){
		tramas_enviadas++;
	}
	// Metodo que incrementa en uno el numero de tramas recibidas sin errores
	public void recepcion_correcta(){
		tramas_recibidas_correctas++;
	}
	// Metodo que incrementa en uno el numero de tramas recibidas con errores
	public void recepcion_erronea(){
		tramas_recibidas_erroneas++;
	}
	// Devuelve,como un string, un resumen de los datos relativo al numero de tramas enviadas y recibidas
	public String FramestoString(){
		return "<b>[Info]</b> Tramas Enviadas: "+tramas_enviadas+" "+
		"Tramas Recibidas: Correctas:"+tramas_recibidas_correctas+
		" Erroneas: "+tramas_recibidas_erroneas+"\n";
	}
	// Metodo que ordena volcar la informacion especificada a fichero
	public void log(String TAG,String string){
		if(saveLog) {
			printStream.format("<p><b>[%s]</b> %s</p>",TAG,string);
			printStream.flush();
		}
	}

	// Modificar el estado del flag que indica si se desea salvar el LOG
	public static boolean setsaveLog(boolean save){
		return (saveLog=save);
	}
	
	public static boolean getsavelog(){
		return saveLog;
	}
	@Override
	protected void finalize(){
		if(saveLog) {
			// Escribimos los datos finales y cerramos el PrintStream
			printStream.append("<p>"+FramestoString()+ "</p>");
			printStream.append("<p><b>[INFO]<i> Ejecucion finalizada: "
					+ (new Date(System.currentTimeMillis())).toLocaleString() + "</i></b></p>");
			printStream.append("</body></html>");
			printStream.flush();
			printStream.close();
		}
		instancia=null;
	}
}
