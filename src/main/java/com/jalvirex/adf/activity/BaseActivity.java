/*
 * Activity template in which onCreate calls init. Init sets the layout and then runs parseIntent,
 * initFileds, initView, initListener and process in that fixed order, and subclasses override only
 * the empty hooks they need.
 */
package com.jalvirex.adf.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        init();
    }
    
    protected void init() {
        setContentView(getLayoutID());
        parseIntent();
        initFileds();
        initView();
        initListener();
        process();
    }
    
   /**
    * Returns 0 here, and init passes this value straight to setContentView, so a subclass with a
    * layout overrides it.
    */
   protected int getLayoutID() {
	   return 0;
   }
   
   protected void parseIntent() {

   }
   
   protected void initFileds() {
	   
   }
   
   protected void initView(){

   }
   
   protected void initListener() {

   }
   
   protected void process() {

   }
}
