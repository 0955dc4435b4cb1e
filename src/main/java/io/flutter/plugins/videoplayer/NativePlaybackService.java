/*
 * Keeps a media notification in the foreground for as long as the service runs. onCreate publishes
 * the instance in runningService and onDestroy clears it, so other code can tell whether it runs.
 * Each start command posts the notification anew through startForeground, built from whatever
 * session the static mediaSession holds at that moment; a session set later appears only on the
 * next start command.
 */
package io.flutter.plugins.videoplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.IBinder;

/**
 * The background-audio service: started by the playback plug-in while background audio is on,
 * it stays in the foreground with a media notification for the session in mediaSession.
 * runningService is the running service, null when none runs.
 */
public class NativePlaybackService extends Service {
    /**
     * One fixed id, so a later start command replaces the notification rather than adding a second
     * one.
     */
    public static final int NOTIFICATION_ID = 8101;
    public static final String CHANNEL_ID = "shortdrama_playback";
    public static MediaSession mediaSession;
    public static NativePlaybackService runningService;

    @Override
    public void onCreate() {
        super.onCreate();
        runningService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification.
        stopForeground(true);
        runningService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only ever started.
        return null;
    }

    /** The notification: the session's title and subtitle, its transport controls, a tap opens the app. */
    public Notification buildNotification() {
        Notification.Builder builder;
        // From O onward a notification needs a channel, created here on every build with low
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true).setShowWhen(false);
        // Read once into a local, so a change to the static field cannot fall between the null
        // check and its use.
        MediaSession session = mediaSession;
        if (session != null) {
            MediaMetadata metadata = session.getController().getMetadata();
            // With no metadata the notification has no title or text, only the icon and media
            // style.
            if (metadata != null) {
                builder.setContentTitle(metadata.getString(MediaMetadata.METADATA_KEY_TITLE))
                        .setContentText(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
            }
            builder.setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken()));
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // The tap intent opens the app's launcher activity; with no launch intent the
            // notification has no tap action.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
