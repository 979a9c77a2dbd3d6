/*
 * Background service that listens to the accelerometer from onCreate and treats a strong enough
 * reading as a shake. Each accepted shake flips the torch through TorchController, broadcasts the
 * new state with LTFlashControlReceiver and logs it together with the screen state. The force of
 * each shake is also collected and logged in batches of ten. lastShakeTime and shakeForces are
 * private and are touched only by sensor callbacks and onDestroy.
 */
package com.solrorex.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.solrorex.http.EventLogger;
import com.solrorex.manager.TorchController;
import com.solrorex.receiver.LTFlashControlReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the accelerometer while shake control is on. Each shake turns the torch on or off
 * and tells the screen through LTFlashControlReceiver.
 */
public class LTShakeService extends Service implements SensorEventListener {
    /** Acceleration, in g, that counts as a shake. */
    static final double SHAKE_FORCE = 2.5;
    /** Shakes closer together than this count once. */
    static final long SHAKE_INTERVAL = 1000L;
    /** Shake forces are logged in batches of this size. */
    static final int FORCE_BATCH = 10;

    private SensorManager sensorManager;
    /**
     * Uptime of the last accepted shake. Because elapsedRealtime counts from boot, the starting
     * value of 0 lets the first shake through.
     */
    private long lastShakeTime;
    private final List<Double> shakeForces = new ArrayList<Double>();

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_UI asks for readings at a rate suited to UI updates.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so listening
        // resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        // Forces collected since the last full batch are logged before the service ends, so a
        // partial batch is not dropped.
        logForces();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Divides the length of the acceleration vector by standard gravity. A phone lying still
        // reads about 1, and a reading of (0, 0, 25) gives about 2.55, which reaches SHAKE_FORCE.
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // Readings below the force, or within a second of the last shake, are dropped; a second
        // strong reading 400 ms later is ignored.
        if (force < SHAKE_FORCE || now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        lastShakeTime = now;
        shakeForces.add(force);
        // The batch is logged and cleared before onShake runs, so the list never holds more than
        // ten forces.
        if (shakeForces.size() >= FORCE_BATCH) {
            logForces();
        }
        onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onShake() {
        // The screen's switch and timers light the torch too, so the shake turns the torch's present state.
        boolean torchOn = !TorchController.isLit();
        if (torchOn) {
            TorchController.turnOn();
        } else {
            TorchController.turnOff();
        }
        LTFlashControlReceiver.send(this, torchOn);
        // Logs the state just set, together with the state of the screen.
        EventLogger.logShake(torchOn, getScreenState());
    }

    /**
     * 2 with the screen off, 1 with the keyguard shown, 3 with the screen in use.
     */
    private int getScreenState() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Screen off is checked first, so a locked phone with its screen off reports 2, not 1.
        if (!powerManager.isScreenOn()) {
            return 2;
        }
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return 1;
        }
        return 3;
    }

    private void logForces() {
        // Nothing is logged for an empty list, so an onDestroy right after a full batch sends no
        // empty batch.
        if (!shakeForces.isEmpty()) {
            EventLogger.logShakeFrequency(shakeForces);
            shakeForces.clear();
        }
    }
}
