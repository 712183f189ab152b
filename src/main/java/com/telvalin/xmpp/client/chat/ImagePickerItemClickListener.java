/*
 * Acts on the three rows of the image-source dialog: row 0 starts the camera, row 1 the gallery
 * picker, and row 2 cancels. Camera and gallery results come back to the window under request
 * codes 1 and 2.
 */
package com.telvalin.xmpp.client.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

class ImagePickerItemClickListener implements AdapterView.OnItemClickListener
{
    final ChatWindow window;
    private final Dialog dialog;

    ImagePickerItemClickListener(ChatWindow chatWindow, Dialog dialog)
    {
        window = chatWindow;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        if (position == 0)
        { // Camera
            if (window.hasCamera())
            {
                try
                {
                    // createImageFile supplies the file the camera writes into. When it returns
                    // null, nothing starts and the dialog stays open.
                    File capturedFile = ChatWindow.createImageFile();

                    if (capturedFile != null)
                    {
                        Intent captureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera writes the full image to this URI. The
                        // URI is therefore kept on the window so the file can be read when the
                        // result arrives.
                        window.imageUri = Uri.fromFile(capturedFile);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                window.imageUri);
                        window.startActivityForResult(captureIntent, 1);
                        dialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    // Failures in file creation or launch are only logged, and the dialog stays
                    // open.
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(
                        window.getApplicationContext(),
                        "Device not Support",
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (position == 1)
        { // Gallery
            // The gallery path dismisses before launching. The camera path dismisses only after a
            // successful launch.
            dialog.dismiss();
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            window.startActivityForResult(i, 2);
        }
        else if (position == 2)
        { //Cancel
            dialog.dismiss();
        }
    }

}
