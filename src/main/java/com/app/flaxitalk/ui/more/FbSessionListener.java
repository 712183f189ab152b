/*
 * Callback for SocialMediaActivity. The Bundle callback saves two values from fb.session to the
 * activity's preferences under access_token and access_expires, then shares fb.inviteMessage. The
 * no-argument callback finishes the activity, and the error callbacks do nothing.
 */
package com.app.flaxitalk.ui.more;

import android.content.SharedPreferences;
import android.os.Bundle;

class FbSessionListener implements com.a.a.e {
   final SocialMediaActivity fb;

   FbSessionListener(SocialMediaActivity facebook) {
      fb = facebook;
   }

   // Login completed: store the session token and post the message
   @Override
   public void a(Bundle values) {
      SharedPreferences.Editor editor = fb.preferences.edit();
      editor.putString("access_token", fb.session.b());
      editor.putLong("access_expires", fb.session.c());
      editor.commit();
      fb.shareInvite(fb.inviteMessage);
   }

   @Override
   public void a(com.a.a.b_2 error) {
      
   }

   @Override
   public void a(com.a.a.f error) {
      
   }

   // Login cancelled
   @Override
   public void a() {
      fb.finish();
   }
}
