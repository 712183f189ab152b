/*
 * Callback for SocialMediaActivity. The Bundle callback and the no-argument callback both finish
 * the activity, and the two callbacks with parameters named error do nothing.
 */
package com.app.flaxitalk.ui.more;

import android.os.Bundle;

class FbLoginListener implements com.a.a.e {
   final SocialMediaActivity fb;

   FbLoginListener(SocialMediaActivity activity) {
      fb = activity;
   }

   // Completed
   @Override
   public void a(Bundle values) {
      fb.finish();
   }

   @Override
   public void a(com.a.a.b_2 error) {
      
   }

   @Override
   public void a(com.a.a.f error) {
      
   }

   // Cancelled
   @Override
   public void a() {
      fb.finish();
   }
}
