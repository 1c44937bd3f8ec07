/*
 * Event carried on the application bus; error is true only for a failed page load.
 */
package com.belrelix.circles;

public class EnvelopeCircles {

	public boolean error;
	
	public EnvelopeCircles() {
		
	}
}
