/*
 * Shows a full-screen car picker image and turns a tap into the drive screen. The constructor
 * scales four tile rectangles from an 800 by 480 design to the owner's screen size. It stretches
 * the image to that same size, so taps and artwork line up. A touch down inside a tile builds the
 * graph view once, swaps in a fresh side menu, sets model and gear, refreshes the icons and shows
 * the graph view with the menu on top. It reads and writes the owner's screen, view and drive
 * fields directly.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

// ======= CAR SELECT VIEW ======== //
class CarSelectView extends View {
	/**
	 * Full-screen picker with four tap tiles, A to D. Each tile opens the graph view with its own
	 * carModel.
	 */
	final BluetoothChat owner;

	/**
	 * Design canvas size that every tile coordinate is given in; each screen value is screen size
	 * times design coordinate divided by one of these.
	 */
	private final int designWidth;
	private final int designHeight;
	Drawable drawable;

	/**
	 * Tile edges in design pixels: A and B share the top row, C and D the bottom. A 20-pixel gap
	 * (390 to 410) splits the columns and a 10-pixel gap (235 to 245) splits the rows, so taps
	 * there select nothing.
	 */
	private final int designLeftA;
	private final int designTopA;
	private final int designRightA;
	private final int designBottomA;
	private final int designLeftB;
	private final int designTopB;
	private final int designRightB;
	private final int designBottomB;
	private final int designLeftC;
	private final int designTopC;
	private final int designRightC;
	private final int designBottomC;
	private final int designLeftD;
	private final int designTopD;
	private final int designRightD;
	private final int designBottomD;
	
	/**
	 * Tile edges in screen pixels, computed once in the constructor from the owner's screen size
	 * at that moment.
	 */
	private int leftA, topA, rightA, bottomA;
	private int leftB, topB, rightB, bottomB;
	private int leftC, topC, rightC, bottomC;
	private int leftD, topD, rightD, bottomD;

	Paint paint = new Paint();

	public CarSelectView(BluetoothChat owner, Context context) {
		super(context);
		this.owner = owner;

		designHeight = 480;
		designWidth = 800;
		designLeftA = 0;
		designTopA = 0;
		designRightA = 390;
		designBottomA = 235;
		designLeftB = 410;
		designTopB = 0;
		designRightB = 800;
		designBottomB = 235;
		designLeftC = 0;
		designTopC = 245;
		designRightC = 390;
		designBottomC = 480;
		designLeftD = 410;
		designTopD = 245;
		designRightD = 800;
		designBottomD = 480;

		// car select screen
		owner.screenState = 7;
		
		// Multiplying before dividing keeps precision, and integer division truncates. On a 1280
		// by 720 screen, rightA is 1280*390/800 = 624 and bottomA is 720*235/480 = 352.5, stored
		// as 352; topC is 367.5, stored as 367.
		leftA = (owner.screenWidth * designLeftA) / designWidth;
		topA = (owner.screenHeight * designTopA) / designHeight;
		rightA = (owner.screenWidth * designRightA) / designWidth;
		bottomA = (owner.screenHeight * designBottomA) / designHeight;
		leftB = (owner.screenWidth * designLeftB) / designWidth;
		topB = (owner.screenHeight * designTopB) / designHeight;
		rightB = (owner.screenWidth * designRightB) / designWidth;
		bottomB = (owner.screenHeight * designBottomB) / designHeight;
		leftC = (owner.screenWidth * designLeftC) / designWidth;
		topC = (owner.screenHeight * designTopC) / designHeight;
		rightC = (owner.screenWidth * designRightC) / designWidth;
		bottomC = (owner.screenHeight * designBottomC) / designHeight;
		leftD = (owner.screenWidth * designLeftD) / designWidth;
		topD = (owner.screenHeight * designTopD) / designHeight;
		rightD = (owner.screenWidth * designRightD) / designWidth;
		bottomD = (owner.screenHeight * designBottomD) / designHeight;

		System.gc();
		drawable = context.getResources().getDrawable(R.drawable.select_a_car_4);
		// The image is stretched to the full screen on each axis separately, the same per-axis
		// scaling the tiles use.
		drawable.setBounds(0, 0, owner.screenWidth, owner.screenHeight);

		DebugLog.logChat("CarSelectView");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_DOWN is consumed and returns true, even one outside all tiles; other
		// actions get View's default handling.
		boolean returnValue = true;
		float eventx = event.getX();
		float eventy = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Bounds are strict, so a tap exactly on a tile edge, including x = 0 or y = 0 at the
			// screen border, falls outside it. The else-if chain tests A, B, C, D in order and
			// acts on at most one.
			if (eventx < rightA && eventx > leftA && eventy < bottomA && eventy > topA) {
				// The graph view and its sensor setup happen only on the first tap; later taps
				// reuse it. driveMode 0 registers the orientation listener at game rate and any
				// other value unregisters it.
				if (owner.graphView == null) {
					owner.graphView = new GraphView(owner, getContext());
					if (owner.driveMode == 0) 
						owner.sensorManager.registerListener(owner.graphView, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
					else 
						owner.sensorManager.unregisterListener(owner.graphView);
				}
				if (owner.actionBarLayout != null) {
					owner.actionBarLayout = null;
				}
				// A new side menu replaces the previous one on every tile tap.
				owner.actionBarLayout = new SideMenuView(owner, getContext(), owner.screenWidth, owner.screenHeight);
				owner.screenState = 8;
				// Tiles A to D set carModel 0 to 3. Every tile resets gearLevel to 1.
				owner.carModel = 0;
				owner.gearLevel = 1;
				owner.setWheelIcon(owner.carModel);
				owner.setGearDisplay(owner.gearLevel);
				owner.setBatteryIcon(owner.batteryState);
				// setContentView replaces the whole content, then addContentView layers the side
				// menu over the graph view. The menu is a fifth of the screen wide and full
				// height, e.g. 256 by 720 on 1280 by 720. In the other order the menu would be
				// discarded.
				owner.setContentView(owner.graphView);
				owner.addContentView(owner.actionBarLayout, new ActionBar.LayoutParams(owner.screenWidth / 5,
								owner.screenHeight));
			} else if (eventx < rightB && eventx > leftB && eventy < bottomB && eventy > topB) {
				if (owner.graphView == null) {
					owner.graphView = new GraphView(owner, getContext());
					if (owner.driveMode == 0) 
						owner.sensorManager.registerListener(owner.graphView, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
					else 
						owner.sensorManager.unregisterListener(owner.graphView);
				}
				if (owner.actionBarLayout != null) {
					owner.actionBarLayout = null;
				}
				owner.actionBarLayout = new SideMenuView(owner, getContext(), owner.screenWidth, owner.screenHeight);
				owner.screenState = 8;
				owner.carModel = 1;
				owner.gearLevel = 1;
				owner.setWheelIcon(owner.carModel);
				owner.setGearDisplay(owner.gearLevel);
				owner.setBatteryIcon(owner.batteryState);
				owner.setContentView(owner.graphView);
				owner.addContentView(owner.actionBarLayout, new ActionBar.LayoutParams(owner.screenWidth / 5,
								owner.screenHeight));
			} else if (eventx < rightC && eventx > leftC && eventy < bottomC && eventy > topC) {
				if (owner.graphView == null) {
					owner.graphView = new GraphView(owner, getContext());
					if (owner.driveMode == 0) 
						owner.sensorManager.registerListener(owner.graphView, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
					else 
						owner.sensorManager.unregisterListener(owner.graphView);
				}
				if (owner.actionBarLayout != null) {
					owner.actionBarLayout = null;
				}
				owner.actionBarLayout = new SideMenuView(owner, getContext(), owner.screenWidth, owner.screenHeight);
				owner.screenState = 8;
				owner.carModel = 2;
				owner.gearLevel = 1;
				owner.setWheelIcon(owner.carModel);
				owner.setGearDisplay(owner.gearLevel);
				owner.setBatteryIcon(owner.batteryState);
				owner.setContentView(owner.graphView);
				// Tiles C and D add the side menu with visibility GONE, so it is neither drawn nor
				// given space; tiles A and B add it visible.
				owner.actionBarLayout.setVisibility(View.GONE);
				owner.addContentView(owner.actionBarLayout, new ActionBar.LayoutParams( owner.screenWidth / 5, owner.screenHeight));
			} else if (eventx < rightD && eventx > leftD && eventy < bottomD && eventy > topD) {
				if (owner.graphView == null) {
					owner.graphView = new GraphView(owner, getContext());
					if (owner.driveMode == 0) 
						owner.sensorManager.registerListener(owner.graphView, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
					else 
						owner.sensorManager.unregisterListener(owner.graphView);
				}
				if (owner.actionBarLayout != null) {
					owner.actionBarLayout = null;
				}
				owner.actionBarLayout = new SideMenuView(owner, getContext(), owner.screenWidth, owner.screenHeight);
				owner.screenState = 8;
				owner.carModel = 3;
				owner.gearLevel = 1;
				owner.setWheelIcon(owner.carModel);
				owner.setGearDisplay(owner.gearLevel);
				owner.setBatteryIcon(owner.batteryState);
				owner.setContentView(owner.graphView);
				owner.actionBarLayout.setVisibility(View.GONE);
				owner.addContentView(owner.actionBarLayout, new ActionBar.LayoutParams( owner.screenWidth / 5, owner.screenHeight));
			}

		} else
			returnValue = super.onTouchEvent(event);

		return returnValue;
	}

}
