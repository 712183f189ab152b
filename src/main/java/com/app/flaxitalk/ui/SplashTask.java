/*
 * Runs the splash screen's fetchRates and prints a message instead of failing when it throws.
 */
package com.app.flaxitalk.ui;

class SplashTask implements Runnable {
	final Splash splash;

	   SplashTask(Splash splash){
	      this.splash = splash;
	   }

	public void run() {
		try {
			splash.fetchRates();
			
		} catch (Exception ex) {
			System.out.println("Exception in Reading the Account_balance");
		}

	}
}
