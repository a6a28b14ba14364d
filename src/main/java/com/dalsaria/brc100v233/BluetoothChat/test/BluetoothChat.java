/*
 * Sends short byte commands over a BluetoothConnectionService link, built from drive state held in
 * fields such as gearLevel, steerValue, brakeOn and cruiseOn, and it also swaps dashboard
 * drawables and loops engine sound clips. onCreate scales layout values to the screen and loads
 * PreferenceStore settings. onStart then either asks for Bluetooth to be enabled (request 2) or
 * creates the service through setupChat and starts a Timer that runs PeriodicTask every 500 ms
 * after a 2 s delay. The integer screenState is shared by back handling, the options menu,
 * sendDriveCommand and updateEngineSound, and picks both the shown view and the command source: in
 * state 3 commands come from voice phrases or the keyMap step tables instead of the live controls.
 * setupChat must run before sendBytes, sendDriveCommand, sendPendingCommands or
 * onPrepareOptionsMenu, because each dereferences btService, and onStop sets btService back to
 * null.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The activity keeps all drive, screen and sound state in fields. ChatHandler, PeriodicTask,
 * StartView, CarSelectView and DemoPathSetup are each given this instance, so those fields form
 * the state shared with them.
 */
public class BluetoothChat extends Activity {
	/**
	 * trackStep picks a step start in stepIndexes; stepRow counts the rows already sent from
	 * that step.
	 */
	int trackStep = 0;
	int stepRow = 0;
	/**
	 * Each entry is the row of a step's opening 0xFF marker in keyMapForward or keyMapReverse.
	 * With every entry at 0, step 0 starts at row 0 and its first command is row 1.
	 */
	int[] stepIndexes = new int[10];
	/**
	 * Bit flags set by decodeVoiceCommand: 1 forward, 2 backward, 4 left, 8 right. Bits are ORed
	 * in and only cleared by NEW COMMAND or an unmatched recognition result, so they pile up. With
	 * 1 already set, hearing "right" gives 9, which matches no single-command case in
	 * decodeVoiceCommand or handleVoiceCommand.
	 */
	int voiceCmdFlags = 0;

	/**
	 * The drawables are static, so they belong to the class rather than to one activity instance.
	 * onDestroy sets many of them back to null.
	 */
	static Drawable startupFrame;
	static Drawable background;
	static Drawable panelAlfa;
	static Drawable panelFiat;
	static Drawable panelLp700;
	static Drawable oilNormal;
	static Drawable iconMore;
	static Drawable oilPressed;
	static Drawable speedLeft;
	static Drawable speedRight;
	static Drawable direction;
	static Drawable fiatInnerPointer;
	static Drawable fiatOuterPointer;
	static Drawable pointerLp700;
	static Drawable iconConnected;
	static Drawable iconDisconnected;
	static Drawable gearBox;
	static Drawable joystickBg;
	static Drawable batteryIcon;
	static Drawable gearShiftIcon;
	static Drawable brakeIcon;
	static Drawable lightIcon;
	static Drawable cruiseIcon;
	static Drawable reverseIcon;
	static Drawable steeringWheel;
	static Drawable gearIcon;

	static Drawable startupBackground;

	static int timerRunCount = 0;
	static int engineTickCount = 0;
	static int blinkTickCount = 0;
	/**
	 * Set by onStop and read by onResume. On the next resume it tells onResume to put the drive
	 * view back unless the start screens (4 or 5) are showing. onResume and onDestroy both clear
	 * it.
	 */
	public static boolean appClosing = false;
	static boolean appRunning = false;

	Bitmap joystickBitmap;
	Bitmap joystickScaled;
	GraphView graphView;
	private StartView startView;
	CarSelectView menuView;
	SideMenuView actionBarLayout;
	int screenHeight;
	int screenWidth;
	int joystickX;
	int joystickY;
	int trackpadX;
	int trackpadY;
	int startLeft;
	int startTop;
	int startRight;
	int startBottom;
	int historyLeft;
	int historyTop;
	int historyRight;
	int historyBottom;
	int helpLeft;
	int helpTop;
	int helpRight;
	int helpBottom;
	private int scaledAr;
	private int scaledAs;
	SensorManager sensorManager;
	TelephonyManager telephonyManager;
	HistoryScreen historyScreen;
	/**
	 * Battery status codes compared in setBatteryIcon. batteryCodeNone is also what
	 * sendPendingCommands stores when no report arrived.
	 */
	private final byte batteryCode100 = -6;
	private final byte batteryCode80 = -8;
	private final byte batteryCode60 = -9;
	private final byte batteryCode40 = -10;
	private final byte batteryCode20 = -11;
	private final byte batteryCode10 = -12;
	private final byte batteryCodeNone = -13;
	byte batteryState;
	private final int layoutX1 = 330;
	private final int layoutY1 = 265;
	private final int layoutX2 = 470;
	private final int layoutY2 = 400;
	private final int layoutX3 = 170;
	private final int layoutY3 = 225;
	private final int layoutX4 = 280;
	private final int layoutY4 = 390;
	private final int layoutX5 = 520;
	private final int layoutY5 = 225;
	private final int layoutX6 = 625;
	private final int layoutY6 = 390;
	private final int layoutX7 = 758;
	private final int layoutY7 = 431;
	private final int layoutX8 = 800;
	private final int layoutY8 = 480;
	private final int layoutZero = 0;
	private final int layoutY9 = 431;
	private final int layoutY10 = 49;
	private final int layoutY11 = 480;
	/**
	 * These defaults fit an 800-pixel-wide screen. onCreate overwrites each of them with a value
	 * scaled to the real width.
	 */
	int joystickSize = 500;
	int joystickBitmapSize = 100;
	int trackpadRadius = 180;
	int trackpadOffset = 20;
	/**
	 * Steering thresholds in pixels, scaled by width in onCreate. The left values are negative and
	 * mirror the right values.
	 */
	int steerLeft4 = -30;
	int steerLeft8 = -38;
	int steerLeft12 = -43;
	int steerRight4 = 30;
	int steerRight8 = 38;
	int steerRight12 = 43;
	private final int layoutAt = 500;
	private final int layoutAu = -13;
	private final int layoutAv = 13;
	private final int layoutAw = -12;
	private final int layoutAx = -25;
	private final int layoutAy = -32;
	private final int layoutAz = 12;
	private final int layoutAA = 25;
	private final int layoutAB = 32;
	PreferenceStore settings;
	// Array adapter for the conversation thread
	ArrayAdapter chatAdapter;
	// String buffer for outgoing messages
	private StringBuffer outBuffer;
	String connectedAddress = null;
	// Local Bluetooth adapter
	BluetoothAdapter bluetoothAdapter = null;
	// Member object for the chat services
	BluetoothConnectionService btService = null;
	/**
	 * Set to 1 by startPolling each time polling starts.
	 */
	int stepState = 0;
	/**
	 * In wheel mode, 1 makes sendDriveCommand send 40 and 2 makes it send 36 in the third byte.
	 * updateEngineSound only plays the moving clips when this is 1. The step-table branch
	 * overwrites it with a raw table byte.
	 */
	int driveCode = 0;
	/**
	 * A signed offset with 0 meaning straight. sendDriveCommand maps negative values to 0x81–0x83
	 * and positive ones to 0x84–0x86 when wheelMode is 0, and maps them linearly when wheelMode is
	 * 1.
	 */
	int steerValue = 0;
	int lastSteerValue = steerValue;
	int lastDriveCode = driveCode;
	int quadrant = 0;
	private final int CMD_STILL = 0;
	private final int CMD_LEFT = 1;
	private final int CMD_RIGHT = 2;
	private final int CMD_FORWARDS_ACC = 3;
	private final int CMD_FORWARDS_DEC = 4;
	private final int CMD_BACKWARDS_ACC = 5;
	private final int CMD_BACKWARDS_DEC = 6;
	boolean readyFlag = true;

	public MediaPlayer audioPlayer = null; // sound
	/**
	 * The clip number last requested through updateEngineSound (3 idle, 5 or 6 accelerating, 4
	 * stopped). Each clip restarts only when the wanted value differs from this one. onResume
	 * resets it to 4 so the next update starts a clip again.
	 */
	int soundState = 4;
	/**
	 * The driveActive value that lets sendDriveCommand send the full command and lets
	 * updateEngineSound choose the accelerating clips.
	 */
	private final int ENABLE_CMDSND = 1;
	private final int DISABLE_CMDSND = 0;
	int driveActive = 0;
	private final int SOUND_ON = 1;
	private final int SOUND_OFF = 0;
	float[] sensorValues = new float[3];
	private final int DRIVE_TILT = 0;
	private final int DRIVE_TRACKPAD = 1;
	private final int DRIVE_WHEEL = 2;
	/**
	 * Only the starting value; onCreate replaces it with settings.getControl().
	 */
	int driveMode = DRIVE_WHEEL;
	int speedSmoothed = 0;
	int engineLevel = 0;
	/**
	 * sendPendingCommands clears this on every call. Code that receives a battery report must set
	 * it to a nonzero value before the next call, or the icon falls back to the unknown image.
	 */
	byte batteryPending = 0;
	private final int CMD_NO_PENDING = 0;
	private final int CMD_BATTERY_STATE_PENDING = 1;
	/**
	 * Set from the device-list result and reused by connection retries in sendPendingCommands. The
	 * stop_connecting menu item clears it, so later retries only count up without connecting.
	 */
	BluetoothDevice selectedDevice = null;
	/**
	 * When 1, the next sendPendingCommands call clears it and makes one connect attempt.
	 */
	int connectRequest = 0;
	private final int retryStart = 0;
	/**
	 * retryCount goes up once per requested retry. After 20 retries sendPendingCommands stops the
	 * service instead of connecting.
	 */
	private final int retryLimit = 20;
	int retryCount = 0;
	private final int CMD_NOT_CONNECTED = 1;
	private final int CMD_CONNECT_SUCCESS = 0;
	int retryCountB = 0;
	private final int CMD_0 = 0;
	private final int CMD_1 = 1;
	private final int CMD_2 = 2;
	private final int CMD_3 = 3;
	private final int CMD_4 = 4;
	private final int CMD_5 = 5;
	private final int CMD_6 = 6;
	private final int CMD_7 = 7;
	private final int CMD_8 = 8;
	private final int FORWARDS = 0;
	private final int BACKWARDS = 1;
	private final int STOP = 2;
	private final int LEFT = 3;
	/**
	 * Value 3 moves the battery icon and switches setGearDisplay to the six-gear image set with
	 * different bounds.
	 */
	int carModel = 0;
	float angle = 0;
	float previousAngle = 0;
	boolean wrapFlag = false;
	double touchAngle = 0;

	private final int speedLimit = 15;
	int pendingCount = 1;
	boolean lightsOn = false;
	boolean forwardGear = true;
	boolean pendingFlag = false;
	/**
	 * volatile makes a write from any thread visible to the next read in sendDriveCommand, where
	 * it forces the third byte to 40 unless the brake is on.
	 */
	volatile boolean cruiseOn = false;
	boolean brakeOn = false;
	int orientationMode = 1;
	/**
	 * Value 1 selects linear steering bytes, the alternative first bytes for gears 3, 5 and 6, and
	 * keyMapReverse for step playback.
	 */
	int wheelMode = 0;
	boolean connectionReady = true;
	boolean soundOn = true;
	/**
	 * Values 1 to 6 choose the first command byte in sendDriveCommand: 66, 68, 70 or 72, 72, 74 or
	 * 72, 76 or 72. Any other value sends 66.
	 */
	int gearLevel = 1;
	/**
	 * Read by back handling, both menu callbacks, sendDriveCommand and updateEngineSound. In state
	 * 3, sendDriveCommand plays voice or step-table commands instead of the live controls.
	 */
	int screenState = 0;
	int startupStep;
	boolean startupReady;
	int wheelAngle;
	int callState;
	boolean blinkOn;
	boolean connecting;
	static int connectStep;
	boolean turboFlag;
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so startPolling builds a new one each
	 * time; onStop and onDestroy cancel it.
	 */
	private Timer pollTimer;
	// Step rows sent in sequence by sendDriveCommand(); a row starting with 0xFF ends a step
	char keyMapForward[][] = {
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0x28, 0x86, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x83, 0x44 },
			{ 0x28, 0x80, 0x44 },
			{ 0x28, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x80, 0x44 },
			{ 0x28, 0x80, 0x44 },
			{ 0x28, 0x80, 0x44 },
			{ 0x24, 0x80, 0x44 },
			{ 0x24, 0x80, 0x44 },
			{ 0x24, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x44 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0xFE, 0xFE, 0xFE } };
	/**
	 * Same row layout as keyMapForward, with third byte 0x46 and different second bytes, used when
	 * wheelMode is 1. sendDriveCommand only tests for 0xFF, so it would send the final 0xFE row as
	 * an ordinary command.
	 */
	char keyMapReverse[][] = {
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0x28, 0xAF, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x90, 0x46 },
			{ 0x28, 0x80, 0x46 },
			{ 0x28, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x28, 0x80, 0x46 },
			{ 0x28, 0x80, 0x46 },
			{ 0x28, 0x80, 0x46 },
			{ 0x24, 0x80, 0x46 },
			{ 0x24, 0x80, 0x46 },
			{ 0x24, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0x22, 0x80, 0x46 },
			{ 0xFF, 0xFF, 0xFF },
			{ 0xFE, 0xFE, 0xFE } };

	/**
	 * Moves between screens by both changing the content view and updating screenState, which must
	 * stay in step with what is shown, because other methods branch on the number alone.
	 */
	@Override
	public void onBackPressed() {
		DebugLog.log("onBackPressed ");
		// Screens 0, 1 and 8 are the drive screens for trackpad, tilt and wheel, 7 is the menu and 4
		// is the start view. Screens 2 and 3 return to the drive screen for the current mode; 5
		// and 6 return to the start view.
		switch (screenState) {
		case 0:
		case 1:
		case 8:
			// Any drive screen returns to the car select menu.
			setContentView(menuView);
			screenState = 7;
			break;
		case 7:
			// On the menu, NO reshows the menu. YES opens the home screen in a new task and then
			// finishes this activity.
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to exit?")
					.setNegativeButton("No", new OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							setContentView(menuView);
							screenState = 7;
						}
					})
					.setPositiveButton("YES", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}).show();
			break;
		case 2:
		case 3:
			if (driveMode == DRIVE_TILT) {
				screenState = 1;
			} else if (driveMode == DRIVE_WHEEL) {
				screenState = 8;

			} else {
				screenState = 0;
			}
			// onResume is called directly so that the orientation listener is registered or
			// removed for the current driveMode and an idle service is started. After that the
			// drive view is rebuilt, with the side menu added at a fifth of the screen width.
			onResume();
			setContentView(graphView);
			addContentView(actionBarLayout, new ActionBar.LayoutParams(screenWidth / 5,
					screenHeight));
			break;
		case 4:
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to exit?")
					.setNegativeButton("No", new OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// The startup thread has not built the car select screen yet.
							menuView = new CarSelectView(BluetoothChat.this, getApplicationContext());
							setContentView(menuView);
							screenState = 7;
						}
					})
					.setPositiveButton("YES", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}).show();

			break;
		case 5:
		case 6:
			// Screens 5 and 6 go back to the start view.
			setContentView(startView);
			screenState = 4;
			break;
		}
	}

	// handler
	final Handler handler = new ChatHandler(this);

	/**
	 * Screen metrics must be read before any scaling, and the window features must be requested
	 * before any content view is set. If no Bluetooth adapter exists, the activity finishes here
	 * without creating settings or startView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log("BluetoothChat java: +++ ON CREATE +++");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		DebugLog.log("+++ H:" + screenHeight + "+++ W:" + screenWidth);
		// Positions are given for an 800 x 480 layout and scaled with integer division that
		// truncates toward zero. At width 1024, trackpadX = 608 and steerLeft4 = -30720 / 800 = -38.
		trackpadX = (screenWidth * 475) / 800;
		trackpadY = (screenHeight * 265) / 480;
		joystickSize = (screenWidth * 500) / 800;
		joystickBitmapSize = (screenWidth * 100) / 800;
		trackpadRadius = (screenWidth * 180) / 800;
		steerLeft4 = (screenWidth * -30) / 800;
		steerLeft8 = (screenWidth * -38) / 800;
		steerLeft12 = (screenWidth * -43) / 800;
		steerRight4 = (screenWidth * 30) / 800;
		steerRight8 = (screenWidth * 38) / 800;
		steerRight12 = (screenWidth * 43) / 800;
		scaledAr = (screenWidth * 540) / 800;
		scaledAs = (screenHeight * 285) / 480;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
				R.layout.custom_title);
		// setFlags with value 0 and the FORCE_NOT_FULLSCREEN mask clears that bit, and the next
		// call then sets FULLSCREEN.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				0);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Get local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (bluetoothAdapter == null) {
			finish();
			return;
		} else {
			// PreferenceStore loads the saved values that soundOn and driveMode read next; onStop
			// writes them back with save().
			settings = new PreferenceStore(this);
			settings.load();
			connectionReady = true;
			// soundOn carries the saved sound setting. updateEngineSound treats false as
			// sound off and stops the player.
			soundOn = settings.isSoundOn();
			driveMode = settings.getControl();
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			startView = new StartView(this, this);
		}
	}

	/**
	 * Initialize the chat service
	 */
	private void setupChat() {
		DebugLog.log("setupChat()");
		// Initialize the array adapter for the conversation thread
		chatAdapter = new ArrayAdapter<String>(this, R.layout.message);
		// Initialize the BluetoothChatService to perform bluetooth connections
		btService = new BluetoothConnectionService(this, handler);
		// Initialize the buffer for outgoing messages
		outBuffer = new StringBuffer("");
	}

	/**
	 * Only the three drive screens (0, 1, 8) get an options menu; returning false shows none.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (screenState == 0 || screenState == 1 || screenState == 8) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.option_menu, menu);
			return true;
		}
		return false;
	}

	/**
	 * Stops the service, releases the media player, clears many static drawables and recycles both
	 * joystick bitmaps. It then cancels polling and asks for a garbage collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("--- ON DESTROY ---");
		appClosing = false;
		// Stop the Bluetooth chat services
		if (btService != null) {
			btService.stop();
			btService = null;
		}
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}

		startupBackground = null;
		startupFrame = null;
		background = null;
		panelAlfa = null;
		panelFiat = null;
		panelLp700 = null;
		oilNormal = null;
		iconMore = null;
		speedLeft = null;
		speedRight = null;
		direction = null;
		oilPressed = null;
		fiatOuterPointer = null;

		if (joystickBitmap != null) {
			joystickBitmap.recycle();
		}
		if (joystickScaled != null) {
			joystickScaled.recycle();
		}

		pointerLp700 = null;
		batteryIcon = null;
		gearShiftIcon = null;
		brakeIcon = null;
		lightIcon = null;
		reverseIcon = null;
		steeringWheel = null;
		gearIcon = null;

		if (pollTimer != null) {
			pollTimer.cancel();
		}
		System.gc();
	}

	/**
	 * Scan waits for a device address under request code 1, and settings answer under code 4; both
	 * are handled in onActivityResult.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case R.id.scan: {
			// Launch the DeviceListActivity to see devices and do scan
			Intent intent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.stop_connecting: {
			selectedDevice = null;
			// Clearing selectedDevice first means any retry still pending in sendPendingCommands
			// cannot reconnect.
			btService.stop();
			break;
		}
		case R.id.setting: {
			// The calibration tabs answer under request code 4.
			startActivityForResult(new Intent(this, Tabs1.class), 4);
			break;
		}
		case R.id.Demo: {
			new DemoPathSetup(this, this);
			break;
		}
		default:
			retValue = false;
		}
		return retValue;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		DebugLog.log("- ON PAUSE -");
	}

	/**
	 * Returns false on the menu and on screens 2 and 3 so no menu is shown. Otherwise service
	 * states 2, 3 and 4 swap the scan item for the stop_connecting item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		DebugLog.log("onPrepareOptionsMenu");
		if (screenState == 7 || screenState == 2 || screenState == 3) {

			return false;
		}
		if (btService.getState() == 2
				|| btService.getState() == 3
				|| btService.getState() == 4) {
			menu.findItem(R.id.scan).setEnabled(false).setVisible(false);
			menu.findItem(R.id.stop_connecting).setEnabled(true).setVisible(
					true);
		} else {
			menu.findItem(R.id.scan).setEnabled(true).setVisible(true);
			menu.findItem(R.id.stop_connecting).setEnabled(false)
					.setVisible(false);
		}
		return true;
	}

	/**
	 * onStart always shows startView first. When coming back from onStop, this method replaces it
	 * with the drive view and side menu unless screenState is 4 or 5.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		DebugLog.log("+ ON RESUME +");
		if (appClosing) {
			DebugLog.log("-- returnHome=true --");
			appClosing = false;
			if ((screenState == 5) || (screenState == 4))
				DebugLog.log("-- do nothing --");
			else {
				setContentView(graphView);
				addContentView(actionBarLayout, new ActionBar.LayoutParams(screenWidth / 5,
						screenHeight));
			}

		}

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (btService != null) {
			// Only a service whose state is 0 is started; any other state is left running.
			if (btService.getState() == 0) {
				// Start the Bluetooth chat services
				btService.start();
			}
		}
		if (graphView != null) {
			// Only driveMode 0 (DRIVE_TILT) listens to the orientation sensor. Other modes
			// unregister so that no sensor events arrive.
			if (driveMode == DRIVE_TILT) {
				sensorManager.registerListener(graphView,
						SensorManager.SENSOR_ORIENTATION,
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				sensorManager.unregisterListener(graphView);
			}
		}
		soundState = 4;
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.log("++ ON START ++");
		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
			// Otherwise, setup the chat session
		} else {
			if (btService == null) {
				setupChat();
			}
			startPolling(); // once bluetooth is ok, set up a poll task
		}
		setContentView(startView);
	}

	private void startPolling() {
		pollTimer = new Timer();
		pollTimer.schedule(new PeriodicTask(this), 2000, 500);
		stepState = 1;
		timerRunCount = 0;
		engineTickCount = 0;
		blinkTickCount = 0;

	}

	/**
	 * Sets appClosing so the next onResume rebuilds the drive view. It also drops the service and
	 * sensor listener and cancels polling. The player is only reset, which keeps the instance for
	 * later clips; onDestroy releases it.
	 */
	@Override
	public void onStop() { // the activity goes to the background
		super.onStop();
		DebugLog.log("-- ON STOP --");
		appClosing = true;

		sensorManager.unregisterListener(graphView);
		if (btService != null) {

			btService.stop();
			btService = null;
		}
		if (pollTimer != null) {

			pollTimer.cancel();
		}
		if (audioPlayer != null) {
			audioPlayer.reset();
		}
		// Leaving screen 3 here means a return to the foreground lands on the drive screen for the
		// current mode, not in voice or step playback.
		if (screenState == 3) {
			if (driveMode == DRIVE_TILT) {
				screenState = 1;
			} else if (driveMode == DRIVE_WHEEL) {
				screenState = 8;

			} else {
				screenState = 0;
			}
		}
		// settings holds the soundOn and driveMode values that were loaded in onCreate.
		settings.save();
	}

	/**
	 * Writes only while the service state is 3; otherwise it shows a toast and nothing is sent. An
	 * empty array is silently skipped. btService must be non-null.
	 */
	void sendBytes(byte[] data) {
		// Check that we're actually connected before trying anything
		if (btService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (data.length > 0) {
			btService.write(data);
			outBuffer.setLength(0);
		}
	}

	/**
	 * Both scaleX and scaleY scale by screenHeight / 480 with truncating division. For example, at
	 * height 720, scaleX(460) is 690.
	 */
	final int scaleX(int i) {
		return (this.screenHeight * i) / 480;
	}

	final int scaleY(int i) {
		return (this.screenHeight * i) / 480;
	}

	/**
	 * Codes not listed keep the unknown-battery image set before the switch. The icon is placed by
	 * the same height-based scaling, with a different spot for carModel 3.
	 */
	protected void setBatteryIcon(byte battery) {
		Resources resources = getResources();
		int i = R.drawable.stat_sys_battery_unknown;
		switch (battery) {
		case batteryCode100:
			i = R.drawable.stat_sys_battery_100;
			break;
		case batteryCode80:
			i = R.drawable.stat_sys_battery_80;
			break;
		case batteryCode60:
			i = R.drawable.stat_sys_battery_60;
			break;
		case batteryCode40:
			i = R.drawable.stat_sys_battery_40;
			break;
		case batteryCode20:
			i = R.drawable.stat_sys_battery_20;
			break;
		case batteryCode10:
			i = R.drawable.stat_sys_battery_10;
			break;
		case batteryCodeNone:
			i = R.drawable.stat_sys_battery_unknown;
			break;
		}
		batteryIcon = resources.getDrawable(i);
		if (carModel == 3) {
			batteryIcon.setBounds(scaleX(610), scaleY(140),
					scaleX(640), scaleY(170));
		} else {
			batteryIcon.setBounds(scaleX(460), scaleY(110),
					scaleX(490), scaleY(140));
		}
	}

	/**
	 * The parameter picks the wheel image for values 1 to 3; any other value shows the default.
	 */
	protected void setWheelIcon(int model) {
		// Model 0 and any value outside 1 to 3 use the fiat wheel image.
		steeringWheel = null;
		int i = R.drawable.drive_wheel_fiat;
		switch (model) {
		case 1:
			i = R.drawable.drive_wheel_giu;
			break;
		case 2:
			i = R.drawable.drive_wheel_8c;
			break;
		case 3:
			i = R.drawable.drive_wheel_lp700;
			break;
		default:
			i = R.drawable.drive_wheel_fiat;
			break;
		}
		steeringWheel = getResources().getDrawable(i);
		steeringWheel.setBounds(scaleX(223), scaleY(13), scaleX(727),
				scaleY(517));
	}

	/**
	 * Builds the dialog on the given context rather than on this activity. setCancelable(false)
	 * means the back key cannot dismiss it.
	 */
	public void showBuyCarDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("");
		builder.setMessage("Do you want to buy a new car?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	protected void setReverseIcon(boolean reverse) {
		int i;
		if (reverse) {
			i = R.drawable.reverse_on;
		} else {
			i = R.drawable.reverse_off;
		}
		reverseIcon = getResources().getDrawable(i);
		reverseIcon.setBounds(scaleX(140), scaleY(389), scaleX(202),
				scaleY(451));
	}

	/**
	 * Sends one three-byte command only when exactly one voice flag is set, and returns false
	 * otherwise. sendDriveCommand then plays the step table instead. Byte 68 matches gear level 2,
	 * 0x83 and 0x86 are the hardest steering bytes, and a third byte of 40 or 36 means forward or
	 * backward as in the drive-screen branch.
	 */
	boolean handleVoiceCommand() {
		boolean retValue = true;
		DebugLog.log("voiceCmdBThandle ");
		byte[] arrayOfByte = new byte[3];

		if (voiceCmdFlags == 1) {
			DebugLog.log("voiceCmdBThandle :DECODE_CMD_FORWARD");
			arrayOfByte[0] = 68;
			arrayOfByte[1] = (byte) 0x80; // straight
			arrayOfByte[2] = 40;
			sendBytes(arrayOfByte);
		} else if (voiceCmdFlags == 8) {
			DebugLog.log("voiceCmdBThandle :DECODE_CMD_RIGHT");
			arrayOfByte[0] = 68;
			arrayOfByte[1] = (byte) 0x83;
			arrayOfByte[2] = 40;
			sendBytes(arrayOfByte);
		} else if (voiceCmdFlags == 4) {
			arrayOfByte[0] = 68;
			arrayOfByte[1] = (byte) 0x86;
			arrayOfByte[2] = 40;
			sendBytes(arrayOfByte);
		} else if (voiceCmdFlags == 2) {
			arrayOfByte[0] = 68;
			arrayOfByte[1] = (byte) 0x80;
			arrayOfByte[2] = 36;
			sendBytes(arrayOfByte);
		} else {
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Matches the whole phrase with contentEquals, which is case-sensitive, so "for" and "For" are
	 * listed separately. A matching phrase ORs its bit into voiceCmdFlags and returns true only
	 * when exactly one bit is set, after showing a dialog. Stop restarts recognition with the
	 * flags kept, and NEW COMMAND clears them first.
	 */
	boolean decodeVoiceCommand(String phrase) {
		DebugLog.log("Voice ---------- " + phrase);
		String[] stringsCmdFORWARD = { "forward", "4", "for", "For", "phone" };
		String[] stringsCmdBACKWARD = { "backward", "back", "bed", "becker",
				"batter", "that work", "petr", "fat", "pet" };
		String[] stringsCmdLEFT = { "left", "next", "let", "net", "map",
				"less", "yes", "nick", "nest", "length" };
		String[] stringsCmdRIGHT = { "right", "white", "wife", "why", "wine",
				"wide" };
		int j = 0;
		int i = 0;
		// Each list stops at its first match, and the four lists share no word, so one phrase adds
		// at most one bit.
		while (j < stringsCmdFORWARD.length) {
			if (phrase.contentEquals(stringsCmdFORWARD[j])) {
				voiceCmdFlags = voiceCmdFlags | 1;
				DebugLog.log("DecodeCmd |=DECODE_CMD_FORWARD");
				break;
			}
			j += 1;
		}
		i = 0;
		while (i < stringsCmdBACKWARD.length) {
			if (phrase.contentEquals(stringsCmdBACKWARD[i])) {
				voiceCmdFlags = voiceCmdFlags | 2;
				DebugLog.log("DecodeCmd |=DECODE_CMD_BACKWARD");
				break;
			}
			i += 1;
		}
		i = 0;
		while (i < stringsCmdLEFT.length) {
			if (phrase.contentEquals(stringsCmdLEFT[i])) {
				voiceCmdFlags = voiceCmdFlags | 4;
				DebugLog.log("DecodeCmd |=DECODE_CMD_LEFT");
				break;
			}
			i += 1;
		}
		i = 0;
		while (i < stringsCmdRIGHT.length) {
			if (phrase.contentEquals(stringsCmdRIGHT[i])) {
				voiceCmdFlags = voiceCmdFlags | 8;
				DebugLog.log("DecodeCmd |= DECODE_CMD_RIGHT");
				break;
			}
			i += 1;
		}
		boolean retValue = false;
		if (voiceCmdFlags == 1) {
			DebugLog.log("DECODE_CMD_FORWARD");
			new AlertDialog.Builder(this)
					.setTitle("voice Control Command")
					.setMessage("FORWARD !")
					.setNegativeButton("Stop", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startVoiceRecognition();
							return;
						}
					})
					.setPositiveButton("NEW COMMAND", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							voiceCmdFlags = 0;
							startVoiceRecognition();
							return;
						}
					}).show();
			retValue = true;
		} else if (voiceCmdFlags == 8) {
			DebugLog.log("DDECODE_CMD_RIGHT");
			new AlertDialog.Builder(this)
					.setTitle("voice Control Command")
					.setMessage("RIGHT !")
					.setNegativeButton("Stop", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startVoiceRecognition();
							return;
						}
					})
					.setPositiveButton("NEW COMMAND", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							voiceCmdFlags = 0;
							startVoiceRecognition();
							return;
						}
					}).show();
			retValue = true;
		} else if (voiceCmdFlags == 4) {
			DebugLog.log("DECODE_CMD_LEFT");
			new AlertDialog.Builder(this)
					.setTitle("voice Control Command")
					.setMessage("LEFT !")
					.setNegativeButton("Stop", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startVoiceRecognition();
							return;
						}
					})
					.setPositiveButton("NEW COMMAND", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							voiceCmdFlags = 0;
							startVoiceRecognition();
							return;
						}
					}).show();
			retValue = true;
		} else if (voiceCmdFlags == 2) {
			DebugLog.log("DECODE_CMD_BACKWARD");
			new AlertDialog.Builder(this)
					.setTitle("voice Control Command")
					.setMessage("BACKWARD !")
					.setNegativeButton("Stop", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startVoiceRecognition();
						}
					})
					.setPositiveButton("NEW COMMAND", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							voiceCmdFlags = 0;
							startVoiceRecognition();
						}
					}).show();
			retValue = true;
		}

		return retValue;
	}

	/**
	 * Handles one queued connect retry and the battery timeout. The retry count goes up even when
	 * no device is selected. When batteryPending is still CMD_NO_PENDING, no report arrived since
	 * the last call, so the icon switches to unknown.
	 */
	void sendPendingCommands() {
		if (connectRequest == 1) {
			connectRequest = 0;
			if (retryCount < retryLimit) {
				if (selectedDevice != null) {
					btService.connect(selectedDevice);
				}
				retryCount++;
			} else {
				btService.stop();
			}
		}
		if (batteryPending == CMD_NO_PENDING) {
			batteryState = batteryCodeNone;
			setBatteryIcon(batteryState);
		}
		// Cleared on every call, so a report must arrive between two calls to keep the icon.
		batteryPending = CMD_NO_PENDING;
	}

	protected void setCruiseIcon(boolean on) {
		int i;
		if (on) {
			i = R.drawable.cruise_on;
		} else {
			i = R.drawable.cruise_off;
		}
		cruiseIcon = getResources().getDrawable(i);
		cruiseIcon.setBounds(scaleX(48), scaleY(58), scaleX(115),
				scaleY(125));
	}

	/**
	 * Value 1 shows the up image and 2 the down image; any other value shows the neutral one.
	 */
	protected void setGearIcon(int value) {
		switch (value) {
		case 1:
			gearShiftIcon = getResources().getDrawable(R.drawable.gear_up);
			break;
		case 2:
			gearShiftIcon = getResources().getDrawable(R.drawable.gear_down);
			break;
		default:
			gearShiftIcon = getResources().getDrawable(R.drawable.gear_normal);
			break;
		}
		gearShiftIcon.setBounds(scaleX(49), scaleY(216), scaleX(110),
				scaleY(381));
	}

	/**
	 * The start screens, or sound turned off, stop the engine clip unless the start clip (7) is
	 * the state. When driving forward (driveCode 1) with driveActive enabled, the absolute
	 * engineLevel picks the clip: -150 gives 150, above 100, so clip 6; 80 gives clip 5. Every
	 * other case plays idle clip 3. A clip change always stops the player with clip 4 first.
	 */
	void updateEngineSound() {
		if (screenState == 5
				|| screenState == 4 || !soundOn) {
			if (!soundOn && soundState != 7) {
				playEngineSound(4);
				soundState = 4;
			}
		} else if (driveCode == 1) {
			if (driveActive == ENABLE_CMDSND) {
				int absValue = 0;
				if (engineLevel < 0) {
					absValue = -engineLevel;
				} else {
					absValue = engineLevel;
				}
				if (absValue > 100) {
					if (soundState != 6) {
						playEngineSound(4);
						playEngineSound(6);
						soundState = 6;
					}
				} else {
					if (soundState != 5) {
						playEngineSound(4);
						playEngineSound(5);
						soundState = 5;
					}
				}
			} else {
				if (soundState != 3) {
					playEngineSound(4);
					playEngineSound(3);
					soundState = 3;
				}
			}
		} else {
			if (soundState != 3) {
				playEngineSound(4);
				playEngineSound(3);
				soundState = 3;
			}
		}
	}

	/**
	 * For carModel other than 3, 0 shows reverse, 2 to 4 show their gear, and 1 or any other value
	 * shows gear 1. Model 3 has images up to 6, with a wider and shorter box.
	 */
	protected void setGearDisplay(int value) {
		int k = R.drawable.gear_1;
		if (carModel != 3) {
			switch (value) {
			case 0:
				k = R.drawable.gear_r;
				break;
			case 2:
				k = R.drawable.gear_2;
				break;
			case 3:
				k = R.drawable.gear_3;
				break;
			case 4:
				k = R.drawable.gear_4;
				break;
			}
			gearIcon = getResources().getDrawable(k);
			gearIcon.setBounds(scaleX(456), scaleY(149),
					scaleX(456 + 38), scaleY(149 + 38));
		} else {
			switch (value) {
			case 0:
				k = R.drawable.gear_lp700_r;
				break;
			case 1:
				k = R.drawable.gear_lp700_1;
				break;
			case 2:
				k = R.drawable.gear_lp700_2;
				break;
			case 3:
				k = R.drawable.gear_lp700_3;
				break;
			case 4:
				k = R.drawable.gear_lp700_4;
				break;
			case 5:
				k = R.drawable.gear_lp700_5;
				break;
			case 6:
				k = R.drawable.gear_lp700_6;
				break;
			default:
				k = R.drawable.gear_lp700_1;
				break;
			}
			gearIcon = getResources().getDrawable(k);
			gearIcon.setBounds(scaleX(495), scaleY(134),
					scaleX(495 + 51), scaleY(134 + 20));
		}
	}

	protected void setBrakeIcon(boolean pressed) {
		if (pressed) {
			brakeIcon = getResources()
					.getDrawable(R.drawable.break_pressed);
		} else {
			brakeIcon = getResources().getDrawable(R.drawable.break_normal);
		}
		brakeIcon.setBounds(scaleX(45), scaleY(384), scaleX(118),
				scaleY(456));
	}

	/**
	 * The first byte is the gear, the second the steering and the third the direction or brake,
	 * and nothing is sent unless the service state is 3. On drive screens, the live fields are
	 * encoded on each call. In screen state 3, a voice command is tried first, and only if none
	 * was sent is the next step-table row played.
	 */
	void sendDriveCommand() {
		byte[] arrayOfByte;
		if (btService.getState() != 3) {
			return;
		}

		if (screenState == 1 || screenState == 0 || screenState == 8) {
			arrayOfByte = new byte[3];
			// The first-byte values 66 to 76 are the ASCII letters B, D, F, H, J and L. The
			// step-table switch below maps those same letters back to gear levels 1 to 6.
			switch (gearLevel) {
			case 1:
				arrayOfByte[0] = 66;
				break;
			case 2:
				arrayOfByte[0] = 68;
				break;
			case 3:
				if (wheelMode == 1) {
					arrayOfByte[0] = 70;

				} else
					arrayOfByte[0] = 72;
				break;
			case 4:
				arrayOfByte[0] = 72;
				break;
			case 5:
				if (wheelMode == 1) {
					arrayOfByte[0] = 74;

				} else
					arrayOfByte[0] = 72;
				break;
			case 6:
				if (wheelMode == 1) {
					arrayOfByte[0] = 76;
				} else
					arrayOfByte[0] = 72;
				break;
			default:
				arrayOfByte[0] = 66;
			}

			if (wheelMode == 1) {
				if (steerValue == 0)
					arrayOfByte[1] = (byte) 0x80;
				else if (steerValue < 0) {
					// Linear mapping: negative values land at steerValue + 160 and positive ones
					// at steerValue + 159. So -5 becomes 155 (0x9B) and 5 becomes 164 (0xA4). The
					// byte cast keeps the bit pattern for values above 127.
					arrayOfByte[1] = (byte) (steerValue + 1 + 159);
					DebugLog.log("mCurrentDirection right Value = "
							+ (steerValue + 159));
				} else {
					arrayOfByte[1] = (byte) (steerValue - 1 + 160);
					DebugLog.log("mCurrentDirection left Value = "
							+ (steerValue + 160));
				}
			} else {
				if (steerValue == 0)
					arrayOfByte[1] = (byte) 0x80;
				else if (steerValue < 0) {
					// Banded mapping, e.g. -12 or less gives 0x83, -8 to -11 gives 0x82, and -1 to
					// -7 gives 0x81. Positive values mirror this onto 0x84 to 0x86.
					if (steerValue <= -12)
						arrayOfByte[1] = (byte) 0x83;
					else if (steerValue <= -8)
						arrayOfByte[1] = (byte) 0x82;
					else
						arrayOfByte[1] = (byte) 0x81;
					DebugLog.log("mCurrentDirection right Value = "
							+ arrayOfByte[1]);
				} else {
					if (steerValue >= 12)
						arrayOfByte[1] = (byte) 0x86;
					else if (steerValue >= 8)
						arrayOfByte[1] = (byte) 0x85;
					else
						arrayOfByte[1] = (byte) 0x84;
					DebugLog.log("mCurrentDirection left Value = "
							+ arrayOfByte[1]);
				}
			}
			// Tilt and trackpad modes take the third byte from forwardGear: 40 forward, 36 back. Wheel
			// mode maps driveCode 1 to 40 and 2 to 36; any other driveCode leaves the byte at 0.
			if (driveMode == DRIVE_TILT || driveMode == DRIVE_TRACKPAD) {
				if (forwardGear) {
					arrayOfByte[2] = 40;
				} else {
					arrayOfByte[2] = 36;
				}
			} else {
				if (driveCode == 1)
					arrayOfByte[2] = 40;
				if (driveCode == 2)
					arrayOfByte[2] = 36;
			}
			// Order matters here. brakeOn forces 34 over everything above, and
			// cruiseOn forces 40 only when brakeOn is off.
			if (brakeOn)
				arrayOfByte[2] = 34;

			if (!brakeOn && cruiseOn)
				arrayOfByte[2] = 40;

			// The three-byte command goes out only when cruiseOn is set or driveActive is
			// ENABLE_CMDSND. Otherwise a stop goes out instead: 0x22 0x80 in trackpad and wheel modes,
			// and the single byte 0x22 in tilt mode.
			if (cruiseOn)
			{
				DebugLog.log("mIsJonathanCruiseOn");
				sendBytes(arrayOfByte);
			} else if (driveActive == ENABLE_CMDSND) {
				DebugLog.log("ENABLE_CMDSND");
				sendBytes(arrayOfByte);
			} else {/* send default stop command */
				DebugLog.log("!mIsJonathanCruiseOn && !ENABLE_CMDSND");
				if (driveMode != DRIVE_TILT)
					sendBytes(new byte[] { (byte) 0x22, (byte) 0x80 });
				else
					sendBytes(new byte[] { (byte) 0x22 });
			}
		} else if (screenState == 3 && !handleVoiceCommand()) {
			// play the next row of the current step table
			char[][] keyMap;
			// Each table row is sent as is. Rows ending in 0x44 ('D') set gearLevel 2, and rows
			// ending in 0x46 ('F') set gearLevel 3.
			if (wheelMode == 1) {
				keyMap = keyMapReverse;
			} else {
				keyMap = keyMapForward;
			}
			// The row to send is the step start plus the rows already played plus one, which skips
			// the 0xFF marker row that opens each step. For example, stepIndexes[trackStep] = 2
			// and stepRow = 0 give row 3, { 0x28, 0x83, 0x44 }. Four calls send rows 3 to 6,
			// and the fifth reaches the 0xFF at row 7.
			int row = stepIndexes[trackStep] + stepRow + 1;
			// The table is char, which is unsigned, so 0xFF equals the int 255. At a marker the
			// single byte 0x22 is sent and stepRow goes back to 0. If trackStep is
			// unchanged, the next call plays the same step again from its first row.
			if (keyMap[row][0] == 0xFF) {
				arrayOfByte = new byte[] { (byte) 0x22 };
				stepRow = 0;
				sendBytes(arrayOfByte);
			} else {
				arrayOfByte = new byte[] { (byte) keyMap[row][0],
						(byte) keyMap[row][1], (byte) keyMap[row][2] };
				// Here driveCode and steerValue take the raw table bytes, e.g. 0x28 = 40 and 0x83
				// = 131, not the small signed offsets the drive-screen branch reads.
				driveCode = keyMap[row][0];
				steerValue = keyMap[row][1];
				// Third bytes that are not one of the six gear letters leave gearLevel unchanged.
				switch (keyMap[row][2]) {
				case 'B':
					gearLevel = 1;
					break;
				case 'D':
					gearLevel = 2;
					break;
				case 'F':
					gearLevel = 3;
					break;
				case 'H':
					gearLevel = 4;
					break;
				case 'J':
					gearLevel = 5;
					break;
				case 'L':
					gearLevel = 6;
					break;
				}
				stepRow++;
				sendBytes(arrayOfByte);
			}
		}
	}

	protected void setLightIcon(boolean on) {
		int i;
		if (on) {
			i = R.drawable.light_on;
		} else {
			i = R.drawable.light_off;
		}
		lightIcon = getResources().getDrawable(i);
		lightIcon.setBounds(scaleX(50), scaleY(137), scaleX(112),
				scaleY(199));
	}

	/**
	 * Resets playback to the first row of step 0 before opening the speech recognizer with a
	 * free-form language model. The result comes back under request code 5.
	 */
	public void startVoiceRecognition() {
		trackStep = 0;
		stepRow = 0;
		Intent localIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
		localIntent.putExtra("android.speech.extra.LANGUAGE_MODEL",
				"free_form");
		localIntent.putExtra("android.speech.extra.PROMPT",
				"Voice MotionCommand");
		startActivityForResult(localIntent, 5);
	}

	/**
	 * Request codes: 1 is a chosen device, 2 is the Bluetooth enable prompt, 4 is the settings
	 * tabs and 5 is speech results. Other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) { // When DeviceListActivity returns with
								// a device to connect
				String deviceAddress = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(deviceAddress);
				selectedDevice = device;
				if (selectedDevice != null) {
					// The device is kept in selectedDevice so that sendPendingCommands can retry
					// the same device later.
					btService.connect(selectedDevice);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) { // When the request to enable Bluetooth
								// returns
				setupChat();
				// Polling starts only once Bluetooth is on, matching the enabled path in onStart.
				startPolling(); // once bluetooth is ok, set up a poll task
			} else {
				// User did not enable Bluetooth or an error occurred
				DebugLog.log("BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case 4:
			// Any return from the settings tabs shows this toast, whatever resultCode it carries.
			Toast toast = Toast.makeText(getApplicationContext(),
					"Unknown CALIBRATE PARAMETER", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				DebugLog.log("VoiceCCmd :onActivityResult: MAIN ");
				ArrayList arrayList = data
						.getStringArrayListExtra("android.speech.extra.RESULTS");
				int i;
				// Tries the recognizer's alternatives in order and stops at the first that decodes
				// to one command. Flags set by earlier alternatives stay, so "let" followed by
				// "right" stops at "let". An empty list leaves i at 0, which equals the size, so
				// recognition restarts at once.
				for (i = 0; i < arrayList.size(); i += 1) {
					if (decodeVoiceCommand((String) arrayList.get(i)))
						break;
				} // none of the recognized phrases is a valid command
				if (i == arrayList.size()) {
					Toast.makeText(this, R.string.unknown_voice_cmd,
							Toast.LENGTH_SHORT).show();
					voiceCmdFlags = 0;
					startVoiceRecognition();
				}
			}
			break;
		}
	}

	/**
	 * Clip 3 loops the idle sound, 5 and 6 both loop the accelerating sound, 7 plays the start
	 * sound once, and 4 resets a playing player. Any other number does nothing. Each load runs
	 * reset, setDataSource, prepare and start. MediaPlayer only accepts setDataSource from the
	 * idle state that reset gives.
	 */
	void playEngineSound(int clip) {
		try {
			switch (clip) {
			case 3:
				if (audioPlayer == null) {
					DebugLog.log("audioPlayer Builded");
					audioPlayer = new MediaPlayer();
				}
				try {
					audioPlayer.reset();
					AssetFileDescriptor afd = getResources()
							.openRawResourceFd(R.raw.engine_idle);
					audioPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} catch (IllegalArgumentException e) {
					DebugLog.log("setDataSource Erro IDLE 0");
				} catch (IllegalStateException e) {
					DebugLog.log("setDataSource Erro IDLE 1");
				} catch (IOException e) {
					DebugLog.log("setDataSource Erro IDLE 2");
				}
				try {
					audioPlayer.prepare();
					DebugLog.log("mp.prepare");
				} catch (IllegalStateException e) {
					DebugLog.log("prepare Erro IDLE 1");
				} catch (IOException e) {
					DebugLog.log("prepare Erro IDLE 2");
				}
				// A failed setDataSource or prepare is only logged, and start then throws
				// IllegalStateException. The outer catch logs that as well, so no sound plays and
				// no error reaches the caller.
				audioPlayer.start();
				audioPlayer.setLooping(true);
				break;
			case 4:
				// Case 4 reads audioPlayer without a null check. If no clip has been played yet,
				// the NullPointerException is caught by the outer handler and only logged.
				if (audioPlayer.isPlaying()) {
					DebugLog.log("mp release");
					audioPlayer.reset();
				}
				break;
			case 5:
				if (audioPlayer == null) {
					DebugLog.log("audioPlayer Builded");
					audioPlayer = new MediaPlayer();
				}
				try {
					audioPlayer.reset();
					AssetFileDescriptor afd = getResources()
							.openRawResourceFd(R.raw.engine_accel);
					audioPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} catch (IllegalArgumentException e) {
					DebugLog.log("setDataSource Erro RUN 0");
				} catch (IllegalStateException e) {
					DebugLog.log("setDataSource Erro RUN 1");
				} catch (IOException e) {
					DebugLog.log("setDataSource Erro RUN 2");
				}
				try {
					audioPlayer.prepare();
					DebugLog.log("mp.prepare");
				} catch (IllegalStateException e) {
					DebugLog.log("prepare Erro STARTUP 1");
				} catch (IOException e) {
					DebugLog.log("prepare Erro STARTUP 2");
				}
				audioPlayer.start();
				audioPlayer.setLooping(true);
				break;
			case 6:
				if (this.audioPlayer == null) {
					DebugLog.log("audioPlayer Builded");
					this.audioPlayer = new MediaPlayer();
				}
				try {
					this.audioPlayer.reset();
					AssetFileDescriptor afd = getResources()
							.openRawResourceFd(R.raw.engine_accel);
					this.audioPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} catch (IllegalArgumentException e) {
					DebugLog.log("setDataSource Erro TURBO 0");
				} catch (IllegalStateException e) {
					DebugLog.log("setDataSource Erro TURBO 1");
				} catch (IOException e) {
					DebugLog.log("setDataSource Erro TURBO 2");
				}
				try {
					this.audioPlayer.prepare();
					DebugLog.log("mp.prepare");
				} catch (IllegalStateException e) {
					DebugLog.log("prepare Erro TURBO 1");
				} catch (IOException e) {
					DebugLog.log("prepare Erro TURBO 2");
				}
				this.audioPlayer.start();
				this.audioPlayer.setLooping(true);
				break;
			case 7:
				if (this.audioPlayer == null) {
					DebugLog.log("audioPlayer Builded");
					this.audioPlayer = new MediaPlayer();
				}
				try {
					this.audioPlayer.reset();
					AssetFileDescriptor afd = getResources()
							.openRawResourceFd(R.raw.engine_start);
					this.audioPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} catch (IllegalArgumentException e) {
					DebugLog.log("setDataSource Erro STARTUP 0");
				} catch (IllegalStateException e) {
					DebugLog.log("setDataSource Erro STARTUP 1");
				} catch (IOException e) {
					DebugLog.log("setDataSource Erro STARTUP 2");
				}
				try {
					this.audioPlayer.prepare();
					DebugLog.log("mp.prepare");
				} catch (IllegalStateException e) {
					DebugLog.log("prepare Erro STARTUP 1");
				} catch (IOException e) {
					DebugLog.log("prepare Erro STARTUP 2");
				}
				this.audioPlayer.start();
				// The start clip plays once, unlike clips 3, 5 and 6, which loop until the next
				// reset.
				this.audioPlayer.setLooping(false);
			}
		} catch (Exception ex) {
			DebugLog.log("error: " + ex.getMessage());
		}
	}
}
