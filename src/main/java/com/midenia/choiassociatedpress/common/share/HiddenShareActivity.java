/*
 * Invisible activity that fades in with the alpha animation and finishes itself in onStart, so it
 * closes as soon as it becomes visible.
 */
package com.midenia.choiassociatedpress.common.share;

import android.app.Activity;
import android.os.Bundle;

import com.midenia.choiassociatedpress.R;

/**
 * No UI share Activity
 */
public class HiddenShareActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      overridePendingTransition(R.anim.activity_alpha, R.anim.activity_alpha);
   }

   @Override
   protected void onStart() {
      super.onStart();
      finish();
   }

   @Override
   public void finish() {
      super.finish();
   }
}
