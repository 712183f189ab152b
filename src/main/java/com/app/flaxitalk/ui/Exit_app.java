/*
 * Screen that shows a non-cancelable dialog asking to disconnect each time it resumes. The first
 * byte of the private file "abc.txt" picks the message: a zero byte, end of file, or a missing or
 * unreadable file give the general explanation, and any other byte asks to end the call first.
 * disconnect turns off account registration, broadcasts an unregister request naming HomeSIP as
 * the caller and finishes the HomeSIP instance. The dialog buttons receive this activity (and the
 * message, for OK), and the dialog is dismissed on pause and on destroy.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;

import java.io.FileInputStream;

public class Exit_app extends Activity {
    Dialog disconnectDialog;
    String tabNumberText;
    int tabNumber;
    PreferenceStore prefs;
    @Override


    public void onBackPressed()
    {
        // Back presses go to the parent activity that hosts this screen.
        super.getParent().onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_home);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // disconnectDialog is null until onResume has shown it; the exception from dismissing
            // it then is dropped.
            disconnectDialog.dismiss();
        }catch(Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            disconnectDialog.dismiss();
        }catch(Exception e) {

        }
    }

    final void disconnect() {
        Logger.debug("HomeSIP", "True disconnection...");
        // Registration is switched off first when the service is bound; the broadcast and finish
        // still run if that call fails or the service is null.
        try {
            if (HomeSIP.sipService != null)
                HomeSIP.sipService.setAccountRegistration(1, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Ask the service to unregister on behalf of HomeSIP
        Intent it = new Intent("com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER");
        ComponentName caller = new ComponentName(this, HomeSIP.class);
        it.putExtra("outgoing_activity", caller);
        sendBroadcast(it);
        HomeSIP.getInstance().finish();
    }



    private void showDisconnectDialog(String message) {
        disconnectDialog = new ExitDialog(this, this);
        disconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        disconnectDialog.setContentView(R.layout.dialog);
        disconnectDialog.setCancelable(false);
        TextView title_text = (TextView) disconnectDialog.findViewById(R.id.tv_alert_title);
        Button btn_alert_ok = (Button) disconnectDialog.findViewById(R.id.btn_alert_ok);
        Button btn_alert_cancel = (Button) disconnectDialog.findViewById(R.id.btn_alert_cancel);
        title_text.setText(message);
        btn_alert_ok.setOnClickListener( new ExitOkListener(this,message));
        btn_alert_cancel.setOnClickListener(new ExitCancelListener(this));
        disconnectDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs=new PreferenceStore(getApplicationContext());
        tabNumberText=prefs.getString("tab_num","0");
        // Dialerpage stores "1" here when it resumes; the default "0" applies when nothing was
        // stored.
        tabNumber= Integer.parseInt(tabNumberText);
        int ch=0;
        try
        {
            FileInputStream fis =openFileInput("abc.txt");
            ch= fis.read();
            fis.close();
        }
        catch(Exception e)
        {

        }
        // ch stays 0 when the file can't be opened or read, so that case gives the same message as
        // a zero byte.
        if(ch==0 || ch==-1)
        {
            showDisconnectDialog(getString(R.string.disconnect_and_incoming_explaination));
        }
        else {
            showDisconnectDialog("Please disconnect the call first");

        }
    }
}
