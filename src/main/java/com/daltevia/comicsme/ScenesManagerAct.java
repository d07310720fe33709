package com.daltevia.comicsme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.Arrays;

/**
 * The stripe screen: shows myData's stripe in MyViewManagerAct, makes scenes of its selections and
 * lets the user pick each scene's picture.
 */
public class ScenesManagerAct extends Activity {
	static final int PICK_IMAGE = 1;

	MyData myData = new MyData();
	MyViewManagerAct myView;
	int idPicked;
	// Bounding box of the selection, as CheckSelezione last found it
	int r_st, c_st, n_righe, n_colonne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenes_manager);
		myView = findViewById(R.id.stripe_view);
		myView.setStripe(myData.myStripe, this);
	}

	/**
	 * True when at least one cell is selected and the selected cells fill their bounding box.
	 * A cell is stored at most once, so they fill it when their count equals its area.
	 */
	public boolean CheckSelezione() {
		int n=0;
		// 100 and -1 lie beyond any real coordinate, so the first selected cell sets the box.
		int x_st=100, y_st=100, x_end=-1, y_end=-1;
		for (int i=0; i<myView.max_scenes; i++) {
			// A slot is free when a coordinate is 99 or more; CreateScene fills free slots with
			// 100.
			if (myView.vXSlected[i]<99 && myView.vYSlected[i]<99) {
				n++;
				x_st=Math.min(x_st, myView.vXSlected[i]);
				y_st=Math.min(y_st, myView.vYSlected[i]);
				x_end=Math.max(x_end, myView.vXSlected[i]);
				y_end=Math.max(y_end, myView.vYSlected[i]);
			}
		}
		r_st=y_st;
		c_st=x_st;
		n_righe=y_end-y_st+1;
		n_colonne=x_end-x_st+1;
		// With nothing selected the box comes out as -100 by -100, so n>0 is needed. Example:
		// cells (0,1),(0,2),(1,1),(1,2) give a 2x2 box and n=4, so true; an L of three cells gives
		// 3 against 4.
		return n>0 && n==n_righe*n_colonne;
	}

	/** Adds the scene that covers the selected rectangle, then clears the selection. */
	public void CreateScene() {
		if (!CheckSelezione()) {return;}
		Stripe stripe = myData.myStripe;
		Scene scene = new Scene();
		// Keeps each id equal to its index plus one, which onActivityResult relies on.
		scene.id_scene=stripe.scenes.size()+1;
		scene.rStart=r_st;
		scene.cStart=c_st;
		scene.Nheight_i=n_righe;
		scene.Nwidht_i=n_colonne;
		stripe.scenes.add(scene);
		for (int ir=r_st; ir<r_st+n_righe; ir++) {
			for (int ic=c_st; ic<c_st+n_colonne; ic++) {
				stripe.MPosition[ir][ic]=scene.id_scene;
			}
		}
		// Both arrays must be refilled, or CheckSelezione would still count the old cells.
		Arrays.fill(myView.vXSlected, 100);
		Arrays.fill(myView.vYSlected, 100);
		myView.invalidate();
	}

	/** Lets the user pick the picture of scene id from the gallery. */
	public void sceneSelected(int id) {
		idPicked=id;
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==PICK_IMAGE && resultCode==RESULT_OK && data!=null && data.getData()!=null) {
			// A cancelled pick or an empty result leaves the scene unchanged.
			myData.myStripe.scenes.get(idPicked-1).uri_out_bmp=data.getData().toString();
			myView.invalidate();
		}
	}
}
