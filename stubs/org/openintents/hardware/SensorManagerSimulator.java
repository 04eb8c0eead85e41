/*
 * Sustituto de SensorManagerSimulator, de la biblioteca sensor-simulator de OpenIntents, que ningun
 * registro sirve. Aquella conecta con un programa simulador de escritorio, que aqui no hay: este
 * sustituto entrega los sensores del propio dispositivo, pasando las formas antiguas de
 * registerListener y unregisterListener al SensorManager que envuelve.
 */
package org.openintents.hardware;

import android.hardware.HardwareBuffer;
import android.hardware.Sensor;
import android.hardware.SensorAdditionalInfo;
import android.hardware.SensorDirectChannel;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.os.Handler;
import android.os.MemoryFile;

import java.util.ArrayList;
import java.util.List;

public class SensorManagerSimulator extends SensorManager {
	private final SensorManager sensorManager;

	public SensorManagerSimulator(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
	}

	/**
	 * No hay programa simulador al que conectarse: siguen los sensores del dispositivo
	 */
	public static void connectSimulator() {
	}

	@Override
	public boolean registerListener(SensorListener listener, int sensors) {
		return sensorManager.registerListener(listener, sensors);
	}

	@Override
	public boolean registerListener(SensorListener listener, int sensors, int rate) {
		return sensorManager.registerListener(listener, sensors, rate);
	}

	@Override
	public void unregisterListener(SensorListener listener) {
		sensorManager.unregisterListener(listener);
	}

	@Override
	public void unregisterListener(SensorListener listener, int sensors) {
		sensorManager.unregisterListener(listener, sensors);
	}

	// Metodos abstractos de SensorManager, que nadie llama a traves de este sustituto

	@Override
	protected List<Sensor> getFullSensorList() {
		return new ArrayList<Sensor>();
	}

	@Override
	protected List<Sensor> getFullDynamicSensorList() {
		return new ArrayList<Sensor>();
	}

	@Override
	protected void unregisterListenerImpl(SensorEventListener listener, Sensor sensor) {
	}

	@Override
	protected boolean registerListenerImpl(SensorEventListener listener, Sensor sensor, int delayUs, Handler handler, int maxReportLatencyUs, int reservedFlags) {
		return false;
	}

	@Override
	protected boolean flushImpl(SensorEventListener listener) {
		return false;
	}

	@Override
	protected SensorDirectChannel createDirectChannelImpl(MemoryFile memoryFile, HardwareBuffer hardwareBuffer) {
		return null;
	}

	@Override
	protected void destroyDirectChannelImpl(SensorDirectChannel channel) {
	}

	@Override
	protected int configureDirectChannelImpl(SensorDirectChannel channel, Sensor s, int rate) {
		return 0;
	}

	@Override
	protected void registerDynamicSensorCallbackImpl(DynamicSensorCallback callback, Handler handler) {
	}

	@Override
	protected void unregisterDynamicSensorCallbackImpl(DynamicSensorCallback callback) {
	}

	@Override
	protected boolean requestTriggerSensorImpl(TriggerEventListener listener, Sensor sensor) {
		return false;
	}

	@Override
	protected boolean cancelTriggerSensorImpl(TriggerEventListener listener, Sensor sensor, boolean disable) {
		return false;
	}

	@Override
	protected boolean initDataInjectionImpl(boolean enable, int mode) {
		return false;
	}

	@Override
	protected boolean injectSensorDataImpl(Sensor sensor, float[] values, int accuracy, long timestamp) {
		return false;
	}

	@Override
	protected boolean setOperationParameterImpl(SensorAdditionalInfo parameter) {
		return false;
	}
}
