/*
 * Opens the system share chooser with a callback PendingIntent. When a target is picked, the
 * receiver reports result 1 and the chosen component's class name to the activity.
 */
package com.valvilia.sexy;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SexyShareBroadcastReceiver extends BroadcastReceiver {
    static final void startShare(SexyActivity activity, Intent shareIntent, String title) {
        Intent receiverIntent = new Intent(activity, SexyShareBroadcastReceiver.class);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
        PendingIntent pi = PendingIntent.getBroadcast(activity, 1234, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent chooser = Intent.createChooser(shareIntent, title, pi.getIntentSender());
        activity.startActivity(chooser);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The chooser puts the picked target in this extra when it fires the callback.
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        SexyActivity.lifecycle.activity.notifyShareResult(1, chosen.getClassName());
    }
}
