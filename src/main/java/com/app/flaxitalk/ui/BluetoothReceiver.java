/*
 * Reacts to Bluetooth link broadcasts during a call. On a link connection it turns the SIP
 * service's Bluetooth audio on and makes the in-call Bluetooth menu item checkable. On a
 * disconnection it turns that audio off and leaves the item visible but not checkable.
 */
package com.app.flaxitalk.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.flaxitalk.ui.incall.InCallControls;

class BluetoothReceiver extends BroadcastReceiver {
    final InCallActivity22 activity;

    BluetoothReceiver(InCallActivity22 activity2) {
        activity=activity2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("btconn :: "+action);
        // Actions are matched by substring, and "ACL_DISCONNECTED" does not contain
        // "ACL_CONNECTED", so a disconnect never lands in this branch.
        if(action.contains("ACL_CONNECTED")) {
			// Any failure, including one from the service call, falls to the catch, which still
			// shows the menu item but as not checkable.
			try {
	            // With no bound service, neither the audio route nor the menu item changes.
	            if (InCallActivity22.sipService != null) {
	            	InCallActivity22.sipService.setBluetoothOn(true);
	            	InCallControls.bluetoothMenuItem.setVisible(true).setCheckable(true);
				}
			} catch(Exception e) {InCallControls.bluetoothMenuItem.setVisible(true).setCheckable(false);}
        } else if(action.contains("ACL_DISCONNECTED")) {
        	try {
	            if (InCallActivity22.sipService != null) {
	            	InCallActivity22.sipService.setBluetoothOn(false);
	            	InCallControls.bluetoothMenuItem.setVisible(true).setCheckable(false);
	            }
        	} catch(Exception e) {InCallControls.bluetoothMenuItem.setVisible(true).setCheckable(false);}
        }
        try {
	        if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        }
        } catch(Exception e) {
        	System.out.println("Broadcast Error : "+e.toString());
        }
    }
}
