/*
 * Shows a stripe's grid of cells and lets the user pick empty cells and manage the scenes placed
 * on them. Layout comes from the view size: findRect gives a cell or multi-cell span, and
 * findActRect gives the small square in its bottom-right corner that holds the create or delete
 * icon. A touch release first goes through findClkdScene, which records the hit cell and whether
 * the corner square was hit. ClickOnScene then toggles empty-cell selection, asks the
 * ScenesManagerAct to create or select a scene, or confirms a deletion. The selection lives in two
 * parallel coordinate arrays that onDraw reads to paint the grid, and setStripe must run before
 * the view is drawn or touched.
 */
package com.daltevia.comicsme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

public class MyViewManagerAct extends View {
	Context ctx;
	
	/**
	 * Each selection slot starts at 100, the marker for a free slot; the code treats any
	 * coordinate above 99 as free. The five icons are decoded once here, and their full-size
	 * source rectangles are kept for drawBitmap.
	 */
	public MyViewManagerAct (Context context, AttributeSet attrs){
		super(context, attrs);
		setWillNotDraw(false);
		ctx=context;
		vXSlected = new int[max_scenes];
		vYSlected = new int[max_scenes];
		for (int i=0; i<max_scenes; i++) {
			vXSlected[i]=100;
			vYSlected[i]=100;
		}
		
		bmp_delete=BitmapFactory.decodeResource(getResources(), R.drawable.delete_scene);
		bmp_create=BitmapFactory.decodeResource(getResources(), R.drawable.create_scene);
		rect_bmp_create=new Rect(0, 0, bmp_create.getWidth(), bmp_create.getHeight());
		rect_bmp_delete=new Rect(0, 0, bmp_delete.getWidth(), bmp_delete.getHeight());
		
		bmp_plus=BitmapFactory.decodeResource(getResources(), R.drawable.plus_scene);
		bmp_minus=BitmapFactory.decodeResource(getResources(), R.drawable.minus_scene);
		rect_bmp_plus=new Rect(0, 0, bmp_plus.getWidth(), bmp_plus.getHeight());
		rect_bmp_minus=new Rect(0, 0, bmp_minus.getWidth(), bmp_minus.getHeight());
		
		bmp_edit=BitmapFactory.decodeResource(getResources(), R.drawable.edit_scene);
		rect_bmp_edit=new Rect(0, 0, bmp_edit.getWidth(), bmp_edit.getHeight());

	}
	
	ScenesManagerAct Act;
	/**
	 * onDraw and the touch path use mStripe and Act without null checks, so this must run before
	 * the first draw or touch.
	 */
	public void setStripe (Stripe SelectedStripe, ScenesManagerAct SelAct) {
		mStripe=SelectedStripe;
		this.setWillNotDraw(false);
		Act=SelAct;	
	}
	
	int width;
	int height;
	boolean sceneEmpty;
	boolean actRectSel;
    
    boolean CreateRequest=false;
    
    //Scene data
    Scene mScene;
    Stripe mStripe;
    Bitmap bmp_delete;
    Bitmap bmp_create;
    Rect rect_bmp_create;
    Rect rect_bmp_delete;
    Bitmap bmp_plus;
    Bitmap bmp_minus;
    Rect rect_bmp_plus;
    Rect rect_bmp_minus;
    Bitmap bmp_edit;
    Rect rect_bmp_edit;
    int idSelected;
    float lcasella = 0;

    //Selection values
   int temp_x;
   int temp_y;
   int temp_w;
   int temp_h;
   float border = 5;
   int xSelected;
   int ySelected;
   final int max_scenes = 20;
   /**
    * Slot i holds the column (here) and row (vYSlected) of one selected empty cell, or 100 in both
    * for a free slot, so at most max_scenes cells can be selected at once.
    */
   int[] vXSlected; 
   int[] vYSlected;
    public static final int NONE = 0;
    public static final int DRAG_FUMETTO = 1;
    public static final int RESIZE_FUMETTO = 2;
    public static final int EDIT_TEXT_FUMETTO = 3;
    public static final int MOVE_SPK_FUMETTO = 4;

    int FumettoAction;
    fumetto fum_edit;
    float deltaX; 
    float deltaY;
    float ratio;
    float xTouchFumetto;
    float yTouchFumetto;
    float b;
    boolean MovedFumetto;
	
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

	super.onSizeChanged(w, h, oldw, oldh);
	width=w;
	height=h;
	invalidate();
	 
}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The view takes whatever size the parent offers, and findRect then scales the grid to fit
	    // inside it.
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	    setMeasuredDimension(widthSize,heightSize);
	}
	            
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts; returning true for every event keeps the gesture coming to this
		// view so that the release arrives.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			findClkdScene(event.getX(), event.getY());
			Log.i("selected", "Selected Cell " + xSelected + "; " + ySelected);
			ClickOnScene();
			invalidate();
		}

		return true;
	}

	public void findClkdScene(float x, float y) {
		// 100 stays when the touch falls outside every cell, and later branches read it as a touch
		// outside the grid.
		xSelected=100;
		ySelected=100;
		for (int ir=0; ir<mStripe.righe; ir++) {
			for (int ic=0; ic<mStripe.colonne; ic++) {
				RectF casellaRect=findRect(mStripe, ir, ic, 1, 1);
				if (casellaRect.contains(x, y)) {
					xSelected=ic;
					ySelected=ir;
				}
			}
		}
		// A positive MPosition value is a 1-based scene id, so the scene sits at list index id-1;
		// 0 marks an empty cell.
		if (xSelected<99 && mStripe.MPosition[ySelected][xSelected]>0) {
			sceneEmpty=false;
			idSelected=mStripe.MPosition[ySelected][xSelected];
			
			mScene = mStripe.scenes.get(mStripe.MPosition[ySelected][xSelected]-1);
			int cStart=mScene.cStart;
			int rStart=mScene.rStart;
			// The corner square is measured on the scene's whole span from its start cell, not on
			// the touched cell.
			RectF actRect=findActRect(mStripe, rStart, cStart, mScene.Nheight_i, mScene.Nwidht_i);
			if (actRect.contains(x, y)) {
				actRectSel=true;
			}
			else {actRectSel=false;}
		}
		else {
			sceneEmpty=true;
			actRectSel=false;
			
			// On empty cells only the last selected one shows the create icon, so only there can
			// the corner count as hit. For a miss outside the grid this is false, because the
			// winning slot holds coordinates below 100, or -1 when nothing is selected.
			if (IsLastSelected(xSelected, ySelected)) {
			idSelected=mStripe.MPosition[ySelected][xSelected];
			int cStart=xSelected;
			int rStart=ySelected;
			RectF actRect=findActRect(mStripe, rStart, cStart, 1, 1);
			if (actRect.contains(x, y)) {
				actRectSel=true;
			}
			else {actRectSel=false;}
			}
		}
		
	}
	/**
	 * On a scene, a tap in the corner opens the delete dialog and a tap elsewhere selects the
	 * scene through Act. On an empty cell, the corner asks Act to create a scene if CheckSelezione
	 * allows, and any other spot toggles the cell in or out of the selection. A touch outside the
	 * grid clears the selection.
	 */
	void ClickOnScene(){
	boolean trovato=false;
	CreateRequest=false;
	if (!sceneEmpty) {
		if (actRectSel) {
			trashClicked();
		}
		else {Act.sceneSelected(mStripe.MPosition[ySelected][xSelected]);}
	}
	
	else {
	if (actRectSel){
		if (Act.CheckSelezione()) {
			Act.CreateScene();
		}
					}
		else if (xSelected<99) {
		// Deselect: any slot holding this cell is freed, and trovato marks the cell as handled so
		// the loop below does not add it again.
		for (int i=0; i<max_scenes; i++) {
			if (xSelected==vXSlected[i] && ySelected==vYSlected[i]) {
				trovato=true;
				vXSlected[i]=100;
				vYSlected[i]=100;
			}
		}
		// not selected yet: store it in the first free slot
		for (int i=0; i<max_scenes; i++) {
			// If all slots are taken, the cell is not added.
			if (!trovato && vXSlected[i]>99) {
				vXSlected[i]=xSelected;
				vYSlected[i]=ySelected;
				trovato=true;
			}
		}	
	}
	else {
		// Touch outside the grid: every slot returns to the free marker.
		for (int i=0; i<max_scenes; i++) {
			vXSlected[i]=100;
			vYSlected[i]=100;
			}
	}
	}
}

	/**
	 * Finds the selected cell with the highest 2*column+row score, starting from -3 for the
	 * (-1,-1) start, and compares the given cell with it. Example: (column 1, row 0) scores 2 and
	 * beats (0,1) with 1; on a tie the slot found first stays, because the test is strict.
	 */
	boolean IsLastSelected (int xSelected, int ySelected) {
	Boolean LastSelected = false;
	int lastX=-1;
	int lastY=-1;
	
	for (int i=0; i<max_scenes; i++){
		if (vXSlected[i]<100 && vYSlected[i]<100) {
			if (vXSlected[i]*2+vYSlected[i]>lastX*2+lastY) {
				lastX=vXSlected[i];
				lastY=vYSlected[i];
			}
		}
	}
	if (xSelected==lastX && ySelected==lastY) {LastSelected=true;}
	
	return LastSelected;
}
	 
	/**
	 * Deletion happens only in the OK callback; show returns at once without waiting for the
	 * choice.
	 */
	public void trashClicked() {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);  
		adb.setTitle("You pressed delete, do you want to continue?");  
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			
			public void onClick(DialogInterface dialog, int which) {  
				Log.i("cestino", "Cancellazione scena");
				DeleteScene();
			}});  
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
		                  
		public void onClick(DialogInterface dialog, int which) {  
		Log.i("cestino", "Annullato");}});  
		adb.show();
	}
	/**
	 * Relies on idSelected still holding the id set by the touch that opened the dialog.
	 */
	public void DeleteScene(){
		// Rimuovo la scena
		mStripe.scenes.remove(idSelected-1);
		// Cancello da MPosition
		for (int ir=0; ir<mStripe.righe; ir++) {
			for (int ic=0; ic<mStripe.colonne; ic++) {
				if (mStripe.MPosition[ir][ic]==idSelected) {
					mStripe.MPosition[ir][ic]=0;
				}	
			}
		}
		// Cancello le selezioni
		for (int i=0; i<max_scenes; i++) {
			vXSlected[i]=100;
			vYSlected[i]=100;
			}
		//Aggiorno l'indice di tutte le scene
		int id_scene_old;
		// Ids become consecutive again in list order, and the new matrix maps each old id to its
		// new one; cells never written stay 0, meaning empty. Example: ids 1,2,3 with 2 deleted
		// leave 1,3, which become 1,2, so cells that held 3 now hold 2.
		int[][] MPosition_bu=new int[mStripe.righe][mStripe.colonne];

			
		for (int i=0; i<mStripe.scenes.size(); i++) {
			// The old id must be read before it is overwritten, because the matrix lookup below
			// uses it.
			id_scene_old=mStripe.scenes.get(i).id_scene;
			mStripe.scenes.get(i).id_scene=i+1;
			
			for (int ir=0; ir<mStripe.righe; ir++) {
				for (int ic=0; ic<mStripe.colonne; ic++) {
					if (mStripe.MPosition[ir][ic]==id_scene_old) {
						MPosition_bu[ir][ic]=i+1;
					}	
				}
			}
		}
	
		// AGGIORNO LO STRIPE
		Act.myData.myStripe.MPosition=MPosition_bu;
		invalidate();
	}

/**
 * The border is width/40 (border 5 times width/200). The cell side, kept in lcasella, is the
 * largest square that fits both across the columns and down the rows, and leftover space is split
 * evenly to centre the grid. Example: a 400x300 view with 4 columns and 2 rows gives b 10 and side
 * 87.5 (the height limit, 135, is larger). The x offset is then 0 and the y offset 47.5, so cell
 * (0,0) spans 10,57.5 to 97.5,145. A span of N cells also covers the N-1 borders inside it.
 */
public RectF findRect (Stripe mStripe, int ir, int ic, int Nheight, int Nwidth) {

	float b = border*width/200;
	lcasella=(width-(mStripe.colonne+1)*b)/mStripe.colonne;
			
	if (lcasella > (height-(mStripe.righe+1)*b)/(mStripe.righe)){
			lcasella=(height-(mStripe.righe+1)*b)/(mStripe.righe);
	}
			
	float x_offset=(width-(((mStripe.colonne+1)*b+mStripe.colonne*lcasella)))/2;
	float y_offset=(height-(((mStripe.righe+1)*b+mStripe.righe*lcasella)))/2;
			
	RectF r=new RectF(ic*(lcasella+b)+b+x_offset, ir*(lcasella+b)+b+y_offset, 
					(ic)*(lcasella+b)+b+lcasella*Nwidth+(Nwidth-1)*b+x_offset,
					(ir)*(lcasella+b)+b+lcasella*Nheight+(Nheight-1)*b+y_offset);
			
	return r;
}
/**
 * Uses the same grid maths but returns a square one third of a cell wide at the bottom-right
 * corner of the span; in the example above, cell (0,0) gives 68.33,115.83 to 97.5,145. It also
 * overwrites the fields b and lcasella.
 */
private RectF findActRect(Stripe mStripe, int ir, int ic, int Nheight, int Nwidth) {
	b=border*width/200;
	lcasella=(width-(mStripe.colonne+1)*b)/mStripe.colonne;
	
	if (lcasella > (height-(mStripe.righe+1)*b)/(mStripe.righe)){
		lcasella=(height-(mStripe.righe+1)*b)/(mStripe.righe);
	}
	
	float x_offset=(width-(((mStripe.colonne+1)*b+mStripe.colonne*lcasella)))/2;
	float y_offset=(height-(((mStripe.righe+1)*b+mStripe.righe*lcasella)))/2;	
	
	RectF r=new RectF(b+ic*(lcasella+b)+lcasella*Nwidth+b*(Nwidth-1)-lcasella/3+x_offset, 
						b+ir*(lcasella+b)+lcasella*Nheight+b*(Nheight-1)-lcasella/3+y_offset, 
						b+ic*(lcasella+b)+lcasella*Nwidth+b*(Nwidth-1)+x_offset, 
						b+ir*(lcasella+b)+lcasella*Nheight+b*(Nheight-1)+y_offset);
	
	return r;
}

@Override
protected void onDraw(Canvas c) {	
super.onDraw(c);
// definizioni per la grafica
Paint paint1 = new Paint();
paint1.setStrokeWidth(3);
paint1.setStyle(Paint.Style.STROKE);
paint1.setColor(0xFF222222);

// DISEGNO DEI BIANCHI (caselle vuote)
for (int ir=0; ir<mStripe.righe; ir++) {
	for (int ic=0; ic<mStripe.colonne; ic++) {	
		if (mStripe.MPosition[ir][ic]==0){
			boolean selected = false;
			for (int i=0; i<max_scenes; i++) {
				if (vXSlected[i]==ic && vYSlected[i]==ir) {selected = true; break;}
			}
			
			RectF casellaRect = findRect(mStripe, ir, ic, 1, 1);
			RectF actRect= findActRect(mStripe, ir, ic, 1, 1);
			// The icon box is anchored top-left and is twice the corner square's side, which is
			// two thirds of a cell.
			RectF HalfCasellaRect=new RectF(casellaRect.left, casellaRect.top, casellaRect.left+2*(actRect.width()), casellaRect.top+2*(actRect.height()));
			float rad=1;
			
			if (selected) {
				paint1.setStyle(Paint.Style.FILL);
				paint1.setColor(0x34FA9F4B);
				
					// When Act accepts the selection, the highlight is the bounding box of every
					// selected slot and is redrawn once per selected cell. The limits start at 10
					// and -1 so that valid slots replace them.
					if (Act.CheckSelezione()){
						int x_st=10;
						int x_end=-1;
						int y_st=10;
						int y_end=-1;
						for (int i=0; i<max_scenes; i++){
						if (vXSlected[i]<99 && vYSlected[i]<99){
								if (vXSlected[i]<x_st){x_st=vXSlected[i];}
								if (vYSlected[i]<y_st){y_st=vYSlected[i];}
								if (vXSlected[i]>x_end){x_end=vXSlected[i];}
								if (vYSlected[i]>y_end){y_end=vYSlected[i];}	}	}
					RectF totalRect=findRect(mStripe, y_st, x_st, y_end-y_st+1, x_end-x_st+1);				
					RectF HalfCasellaRect1=new RectF(totalRect.left, totalRect.top, totalRect.left+2*(actRect.width()), totalRect.top+2*(actRect.height()));
					c.drawBitmap(bmp_minus, rect_bmp_minus, HalfCasellaRect1, paint1);
				
					c.drawRoundRect(totalRect, rad, rad, paint1);
					
					paint1.setColor(0xff008000);
					paint1.setStyle(Paint.Style.STROKE);
					c.drawRoundRect(totalRect, rad, rad, paint1);
			}
				 else {
					// Otherwise each selected cell is highlighted alone, with a minus icon and a
					// red outline.
					c.drawRoundRect(casellaRect, rad, rad, paint1);
				
					c.drawBitmap(bmp_minus, rect_bmp_minus, HalfCasellaRect, paint1);
				
					paint1.setColor(Color.RED);
						
					paint1.setStyle(Paint.Style.STROKE);
						
	
					c.drawRoundRect(casellaRect, rad, rad, paint1);
					}			
			}
			else {
				// Unselected empty cells get a plus icon and an orange outline.
				paint1.setColor(Color.RED);
				paint1.setStyle(Paint.Style.FILL);
				
				c.drawBitmap(bmp_plus, rect_bmp_plus, HalfCasellaRect, paint1);
				
				paint1.setColor(0x55CC8000);
				paint1.setStyle(Paint.Style.STROKE);
				c.drawRoundRect(casellaRect, rad, rad, paint1);
			}
			// The create icon sits in the corner of the last selected cell, the same place
			// findClkdScene tests for a create tap.
			if (IsLastSelected(ic, ir) && Act.CheckSelezione()) {
				c.drawBitmap(bmp_create, rect_bmp_create, actRect, paint1);
			}
		}	
	}
}
// Second pass: each scene's image comes from OutBitmap or is loaded from its stored URI string. A
// load failure leaves it null, so only the frame and the delete icon are drawn.
for (int iS=0; iS<mStripe.scenes.size(); iS++){
	mScene = mStripe.scenes.get(iS);
	Bitmap	out_bmp;
	if (mScene.OutBitmap==null){
		out_bmp=null;
		if (mScene.uri_out_bmp!=null){
			Uri uri_out_bmp = Uri.parse(mScene.uri_out_bmp);
			try {
				out_bmp=MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri_out_bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}}
	else{out_bmp=mScene.OutBitmap;}

int cStart=mScene.cStart;
int rStart=mScene.rStart;

// find rectangle
RectF casellaRect=findRect(mStripe, rStart, cStart, mScene.Nheight_i, mScene.Nwidht_i);
RectF actRect=findActRect(mStripe, rStart, cStart, mScene.Nheight_i, mScene.Nwidht_i);
RectF HalfCasellaRect=new RectF(casellaRect.left, casellaRect.top, casellaRect.left+actRect.width()*2, casellaRect.top+actRect.height()*2);

if (out_bmp!=null) {
	paint1.setColor(Color.WHITE);
	paint1.setStyle(Paint.Style.FILL);
	final Rect rect = new Rect(0, 0, out_bmp.getWidth(), out_bmp.getHeight());
	// The image is stretched to fill the scene's whole span, with the edit icon over its top-left
	// corner.
	c.drawBitmap(out_bmp, rect, casellaRect, paint1);
	c.drawBitmap(bmp_edit, rect_bmp_edit, HalfCasellaRect, paint1);
	
	// Image pixels per screen pixel across the span's width.
	ratio=out_bmp.getWidth()/(casellaRect.right-casellaRect.left);
	}	
	
paint1.setStyle(Paint.Style.STROKE);
paint1.setColor(0xff555555);
	
c.drawRect(casellaRect, paint1);
	
// The delete icon sits in the same corner square that findClkdScene tests for a delete tap.
c.drawBitmap(bmp_delete, rect_bmp_delete, actRect, paint1);
}	
}

}
