/*
 * Start screen, built in code rather than from a layout: a host field, a numeric port field preset
 * to 5900 and a connect button. Each click starts VncCanvasActivity and passes the two field texts
 * as intent extras.
 */
package android.androidVNC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Actividad de inicio: pide el host y el puerto del servidor VNC y abre VncCanvasActivity con ellos
 */
public class androidVNC extends Activity {
	/**
	 * These extra keys are also read by VncCanvasActivity.onCreate, so both sides must use the
	 * same constants.
	 */
	static final String HOST = "host";
	static final String PUERTO = "puerto";
	EditText host;
	EditText puerto;
	Button conectar;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		host = new EditText(this);
		host.setHint(R.string.host);
		layout.addView(host);

		puerto = new EditText(this);
		puerto.setText("5900");
		puerto.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(puerto);

		conectar = new Button(this);
		conectar.setText(R.string.connect);
		conectar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(androidVNC.this, VncCanvasActivity.class);
				// Both texts are passed unchecked. An empty or non-numeric port fails only later,
				// when VncCanvas parses it on its connection thread; there the error becomes a
				// toast and the canvas activity finishes.
				intent.putExtra(HOST, host.getText().toString());
				intent.putExtra(PUERTO, puerto.getText().toString());
				startActivity(intent);
			}
		});
		layout.addView(conectar);
		setContentView(layout);
	}
}
