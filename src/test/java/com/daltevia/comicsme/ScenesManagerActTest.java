/*
 * Drives ScenesManagerAct and its stripe view through Robolectric with real touch events, then
 * checks both the stripe model and what the view draws. Each test starts from a freshly set-up
 * activity whose 3 by 4 stripe is empty. The helpers turn cell coordinates into screen points
 * through the view's findRect, so every tap depends on the layout's measured size. Drawing is
 * checked by counting drawable names in the canvas description, and selection by counting
 * vXSlected slots below 99, the same threshold CheckSelezione uses.
 */
package com.daltevia.comicsme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScenesManagerActTest {
	ScenesManagerAct act;
	MyViewManagerAct view;
	Stripe stripe;

	@Before
	public void start() {
		act = Robolectric.buildActivity(ScenesManagerAct.class).setup().get();
		view = act.myView;
		stripe = act.myData.myStripe;
	}

	void tap(float x, float y) {
		// A tap is a down event followed by an up event at the same point, both with time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tapCell(int r, int c) {
		RectF cell = view.findRect(stripe, r, c, 1, 1);
		tap(cell.centerX(), cell.centerY());
	}

	void tapCorner(int r, int c) {
		RectF cell = view.findRect(stripe, r, c, 1, 1);
		// Two pixels in from the cell's bottom-right corner is where these tests reach the create
		// button of a selection and the delete prompt of a scene.
		tap(cell.right - 2, cell.bottom - 2);
	}

	String drawn() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// In LEGACY graphics mode the shadow canvas records draw calls as text, so drawables show
		// up by resource name and pictures by uri.
		return shadowOf(canvas).getDescription();
	}

	int count(String text, String part) {
		// The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
		// "a,b," split on "," gives three pieces, which means two matches.
		return text.split(part, -1).length - 1;
	}

	int selected() {
		int n = 0;
		// Only x is checked, because CreateScene always refills both arrays together.
		for (int x : view.vXSlected) {if (x < 99) n++;}
		return n;
	}

	/** Selects the cells from (r0, c0) to (r1, c1) and taps the create button on the last one. */
	void createScene(int r0, int c0, int r1, int c1) {
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {tapCell(r, c);}
		}
		tapCorner(r1, c1);
	}

	@Test
	public void startShowsEveryCellEmpty() {
		assertTrue(view.getWidth() > 0);
		assertSame(stripe, view.mStripe);
		for (int[] row : stripe.MPosition) {assertArrayEquals(new int[4], row);}
		// 12 is 3 rows times 4 columns, with one plus icon for each empty cell.
		assertEquals(12, count(drawn(), "drawable/plus_scene"));
	}

	@Test
	public void tapsSelectAndDeselectCells() {
		tapCell(1, 2);
		assertEquals(1, selected());
		String screen = drawn();
		assertEquals(1, count(screen, "drawable/minus_scene"));
		assertEquals(11, count(screen, "drawable/plus_scene"));
		tapCell(1, 2);
		assertEquals(0, selected());
		tapCell(0, 0);
		tapCell(2, 3);
		assertEquals(2, selected());
		// The assertion below expects a tap at pixel (1, 1) to clear the whole selection.
		tap(1, 1);
		assertEquals(0, selected());
	}

	@Test
	public void rectangleSelectionCreatesScene() {
		tapCell(0, 1);
		tapCell(0, 2);
		tapCell(1, 1);
		tapCell(1, 2);
		// The four cells fill their 2 by 2 bounding box, so exactly one create button is drawn.
		assertEquals(1, count(drawn(), "drawable/create_scene"));
		tapCorner(1, 2);
		assertEquals(1, stripe.scenes.size());
		Scene scene = stripe.scenes.get(0);
		assertEquals(1, scene.id_scene);
		// The values are rStart 0, cStart 1, 2 rows and 2 columns.
		assertArrayEquals(new int[] {0, 1, 2, 2}, new int[] {scene.rStart, scene.cStart, scene.Nheight_i, scene.Nwidht_i});
		assertArrayEquals(new int[] {0, 1, 1, 0}, stripe.MPosition[0]);
		assertArrayEquals(new int[] {0, 1, 1, 0}, stripe.MPosition[1]);
		assertEquals(0, selected());

		// The id is 2 because it is the scene count of 1 plus one.
		createScene(2, 3, 2, 3);
		assertEquals(2, stripe.MPosition[2][3]);
		assertEquals(2, stripe.scenes.get(1).id_scene);
	}

	@Test
	public void selectionThatIsNoRectangleCreatesNothing() {
		tapCell(0, 0);
		tapCell(1, 0);
		tapCell(1, 1);
		// These three cells form an L whose bounding box holds 4 cells, so CheckSelezione fails
		// and no button is drawn.
		assertEquals(0, count(drawn(), "drawable/create_scene"));
		tapCorner(1, 1);
		assertTrue(stripe.scenes.isEmpty());
		assertEquals(3, selected());
	}

	@Test
	public void deleteAsksThenRenumbersTheLaterScenes() {
		createScene(0, 0, 0, 0);
		createScene(0, 1, 1, 1);
		createScene(0, 2, 0, 3);
		// Cell (1, 1) belongs to scene 2, which covers column 1 of rows 0 and 1.
		tapCorner(1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper is idled so that work posted by the button click runs before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, stripe.scenes.size());

		tapCorner(1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, stripe.scenes.size());
		// Scene 3 moves down to id 2, so row 0 of MPosition becomes 1, 0, 2, 2.
		assertEquals(2, stripe.scenes.get(1).id_scene);
		assertEquals(0, stripe.scenes.get(1).rStart);
		assertEquals(2, stripe.scenes.get(1).cStart);
		assertArrayEquals(new int[] {1, 0, 2, 2}, stripe.MPosition[0]);
		assertArrayEquals(new int[] {0, 0, 0, 0}, stripe.MPosition[1]);
	}

	@Test
	public void tapOnSceneLetsUserPickItsPicture() {
		createScene(0, 0, 0, 0);
		createScene(1, 1, 2, 2);
		tapCell(1, 1);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The returned uri is stored at scenes index idPicked - 1.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture.toString(), stripe.scenes.get(1).uri_out_bmp);
		assertNull(stripe.scenes.get(0).uri_out_bmp);
		String screen = drawn();
		assertTrue(screen, screen.contains(picture.toString()));
		assertEquals(1, count(screen, "drawable/edit_scene"));

		tapCell(0, 0);
		pick = shadowOf(act).getNextStartedActivityForResult().intent;
		// A cancelled result leaves the uri null even though it carries data.
		shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(picture));
		assertNull(stripe.scenes.get(0).uri_out_bmp);
	}
}
