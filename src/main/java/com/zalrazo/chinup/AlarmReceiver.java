/*
 * On each broadcast it shows a short toast and then starts BackgroundService with a plain intent,
 * so every alarm delivered here re-triggers that service.
 */
package com.zalrazo.chinup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        Toast.makeText(context, "in Broadcast receiver", Toast.LENGTH_SHORT).show();
        Intent serviceintent = new Intent(context, BackgroundService.class);
        context.startService(serviceintent);
    }
}
