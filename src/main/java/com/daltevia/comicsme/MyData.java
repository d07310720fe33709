package com.daltevia.comicsme;

/** The app's data: the stripe being edited, 3 rows by 4 columns. */
public class MyData {
	/**
	 * Each ScenesManagerAct starts with a new, empty stripe of twelve cells.
	 */
	Stripe myStripe = new Stripe(3, 4);
}
