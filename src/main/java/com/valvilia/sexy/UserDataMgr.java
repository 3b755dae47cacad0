/*
 * Native code calls NotifyDataChanged after writing user data. Given a non-empty path it asks the
 * media scanner to index that file, and with backup it tells the backup service that data changed.
 * attach hands native code a shared lock object.
 */
package com.valvilia.sexy;

import android.app.backup.BackupManager;
import android.content.Context;
import android.media.MediaScannerConnection;

import proguard.annotation.Keep;

public class UserDataMgr extends ActivityComponent {
    /**
     * One static lock is shared by every instance and passed to native code.
     */
    static final Object lock = new Object();
    
    private native void NativeInitJNI(Object lock);

    // UserData services

    @Keep
    public void NotifyDataChanged(String path, boolean backup) {
        // An empty path skips the media scan.
        if (path.length() > 0)
            MediaScanner.scanFile(activity, path);
        if (backup) 
            BackupNotifier.notifyChanged(activity);
    }

    public void attach(SexyActivity a) {
        super.attach(a);
        
        NativeInitJNI(lock);
    }
    
    private static class MediaScanner {
        static void scanFile(Context context, String path) {
            // Null MIME types and callback leave the type to the file extension and ask for no
            // completion call.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    private static class BackupNotifier {
        static BackupManager backupManager;
        
        static void notifyChanged(Context context) {
            // The BackupManager is created on first use with that call's context and then reused.
            if (backupManager == null)
                backupManager = new BackupManager(context);
            backupManager.dataChanged();
        }
    }
    
}
