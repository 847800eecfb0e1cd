package app.exam.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The violation alarm: a repeating tone on the alarm stream at full alarm volume, sounding until
 * stopAlarm. While it sounds, MainActivity keeps the volume keys disabled.
 */
public final class AlarmController {
    public static final AlarmController INSTANCE = new AlarmController();
    public static volatile boolean alarmActive = false;
    private ToneGenerator tone;

    private AlarmController() {
    }

    public synchronized void startAlarm(Context context) {
        if (alarmActive) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            }
            tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            // A repeating tone: it plays until stopTone.
            tone.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK);
            alarmActive = true;
        } catch (RuntimeException e) {
            stopAlarm(context);
        }
    }

    public synchronized void stopAlarm(Context context) {
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
        alarmActive = false;
    }
}
