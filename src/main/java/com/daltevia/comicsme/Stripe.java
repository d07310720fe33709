package com.daltevia.comicsme;

import java.util.ArrayList;

/**
 * A comic stripe: a grid of righe x colonne cells and its scenes. MPosition holds 0 for an empty
 * cell, otherwise the id of the scene on it; a scene's id is its index in scenes plus one.
 */
public class Stripe {
	int righe;
	int colonne;
	int[][] MPosition;
	ArrayList<Scene> scenes = new ArrayList<Scene>();

	public Stripe(int righe, int colonne) {
		this.righe=righe;
		this.colonne=colonne;
		// Java zero-fills new arrays, so every cell starts empty (0).
		MPosition=new int[righe][colonne];
	}
}
