package com.daltevia.comicsme;

import android.graphics.Bitmap;

/**
 * A scene of a stripe: Nheight_i rows by Nwidht_i columns of cells from rStart, cStart, and its
 * picture, held in OutBitmap or stored as the uri in uri_out_bmp.
 */
public class Scene {
	int id_scene;
	int rStart;
	int cStart;
	int Nheight_i;
	int Nwidht_i;
	Bitmap OutBitmap;
	/**
	 * Stays null until the user picks a picture from the gallery.
	 */
	String uri_out_bmp;
}
