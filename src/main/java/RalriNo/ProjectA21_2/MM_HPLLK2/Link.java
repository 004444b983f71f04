/*
 * Runs a tile-matching link game as one Android activity that swaps layouts for the logo, menu,
 * loading, play, ranking, store, help, about and settings screens, with the static currentId
 * recording which screen is up. Several java.util.Timer tasks post numbered messages to a single
 * Handler, which does the timed work on the main thread: the logo countdown, the 30 ms menu and
 * game-view redraws, the one-second play clock and the end-of-round ranking. Touch listeners test
 * fixed rectangles on each view to change screen, spend an item or start a purchase through
 * payMessageSend. On success, payNext adds 20 items and saveData persists the counts. High scores
 * live in an SQLite table that is opened and closed around each use, so openDbData must come
 * before any cursor access and closeDbData after it.
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jiayou.linkgame.layout.GameServiceImpl;
import com.jiayou.linkgame.object.GameConf;
import com.jiayou.linkgame.object.LinkInfo;
import com.jiayou.linkgame.object.PlayScore;
import com.jiayou.linkgame.service.GameDataRecord;
import com.jiayou.linkgame.service.GameService;
import com.jiayou.linkgame.util.SoundPlay;
import com.jiayou.linkgame.util.Util;
import com.jiayou.linkgame.view.AboutView;
import com.jiayou.linkgame.view.GameMenu;
import com.jiayou.linkgame.view.GameView;
import com.jiayou.linkgame.view.HelpView;
import com.jiayou.linkgame.view.LoadingView;
import com.jiayou.linkgame.view.LogoView;
import com.jiayou.linkgame.view.Piece;
import com.jiayou.linkgame.view.RankView;
import com.jiayou.linkgame.view.SettingView;
import com.jiayou.linkgame.view.StoreView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mm.purchasesdk.Purchase;

/**
 * 游戏主类，用来初始化整个游戏图形框架以及各个界面绘制的初始化.
 */
public class Link extends Activity {
    
	//-----------------计费断点--------------------------
	public static boolean doPaying = false;   //用于检查计费过程是否结束，禁止两个及以上的计费进程同事执行！
	/**
	 * Preferences file DATA_PAY holding the purchase flag and the three item counts. loadData
	 * opens it and saveData writes through it, so loadData must have run before the first saveData
	 * call.
	 */
	public SharedPreferences sp; //保存道具数据
    SharedPreferences.Editor editor; // 保存数据的编辑者
	public static final String DATA_PAY = "RMSPAY";
	public static final byte RMS_DATA_PAY = 1;  //标记RMS
	public static int payTime = 0;
	/**
	 * Purchase type codes. Their values 0, 1 and 2 also index PAYCODE in payMessageSend, so the
	 * order of PAYCODE has to follow these constants.
	 */
	public static final byte PAY_TIME = 0;
	public static final byte PAY_BOMB = 1;
	public static final byte PAY_CHANGE = 2;
	/**
	 * Kind of purchase under way. payNext reads it to decide which item count receives the 20
	 * bought items.
	 */
	public byte payType;
    public static boolean isPayGame;  //游戏购买标记
    public static Link instance;
    public static Purchase purchase;
    private static final String APPID = "YOUR_APP_ID";  // 应用ID
    private static final String APPKEY = "YOUR_APP_KEY";  // 应用KEY
    private static final String[] PAYCODE = new String[] { "YOUR_PAYCODE_1",
            "YOUR_PAYCODE_2", "YOUR_PAYCODE_3", };
    /**
     * Set to true when a purchase starts from the play screen and to false when it starts from the
     * store. payNext uses it to choose between updating gameView and storeView.
     */
    public boolean GAMING;//指示是否正在游戏（否则就是在商店）
    private IAPListener mListener;
    //-----------------计费断点---------------------------
	
	public static boolean test = false;
	/**
	 * Base points per link. gameScore multiplies the combo's triangular number by it.
	 */
	private static final int ONCE_SCORE = 1;
	// 用于设置画面
	private static final int GAME_VIEW_ID = 1;
	/**
	 * Screen ids kept in currentId. onPause, onResume, onKeyDown and the handler branch on them.
	 * Ids 9 and 10 mark settings and help overlays drawn inside the game view, not separate
	 * layouts.
	 */
	public static final int GAME_MENU_ID = 2;
	private static final int GAME_ABOUT_ID = 3;
	private static final int GAME_SETTING_ID = 4;
	private static final int GAME_HELP_ID = 5;
	private static final int GAME_LOGO_1_ID = 6;
	private static final int GAME_RANK_ID = 8;
	private static final int GAME_LOST_ID = 11;
	private static final int GAME_STORE_ID = 7;
	// Setting点击确定之后进入的设置画面
	private static final int GAME_SETTING_ID_1 = 9;
	// Help点击确定之后进入的设置画面
	private static final int GAME_SHOWHELP_ID = 10;

	// 当前系统的显示宽高比率以及标准480*320高宽像素比率
	public static float scaleWidth, scaleHeight;
	/**
	 * Chosen at random from 0 to 5 in startGame, but handleSuccessLink sets it to 4 before its
	 * switch reads it.
	 */
	private int style;
	public int Screenwidth, Screenheight;

	/**
	 * Board logic for the current play screen. A new instance is made in every init call and
	 * handed to gameView.
	 */
	private GameService gameService;
	private Piece currentPiece; // 当前点击的砖块
	/**
	 * Non-null between the first and second tile tap. Null means the next tap starts a new pair.
	 */
	private Piece selected; // 上一个点击的砖块
	private Piece[][] pieces; // 当前砖块

	// 控制当前进入的界面显示
	public static int currentId = GAME_LOGO_1_ID;
	/**
	 * Counts the one-second logo ticks (message 290). At 5 the logo is replaced by the menu.
	 */
	private int time;
	private boolean win;
	/**
	 * Kept across levels. It is reset to 0 on restart, on exit to the menu and on leaving after a
	 * loss, and compared with the stored ranking when the clock runs out.
	 */
	public int totalScore;
	private int onceScore;
	private int combo; // 得分机制
	/**
	 * Time of the last second tap. A successful link within 3000 ms of it extends the combo.
	 */
	private long comboTime; // 得分机制
	/**
	 * Incremented by each startGame call. Each level takes 5 seconds off the round, down to a
	 * floor of 20.
	 */
	public int level; // 当前关卡

	/**
	 * One-second play clock posting message 291. startGame, stopTimer and startTimer replace it.
	 */
	private Timer timer = new Timer();
	/**
	 * Logo countdown posting message 290 every second until the fifth tick cancels it.
	 */
	private Timer timer1 = new Timer();
	/**
	 * 30 ms menu redraw posting message 289. initMenu replaces it each time it runs.
	 */
	private Timer gameMenuTimer = new Timer();
	/**
	 * After a 5000 ms delay it posts message 288 every 100 ms. The first 288 cancels and nulls it,
	 * which is why every later start or restart path recreates it when null.
	 */
	private Timer loadTimer = new Timer();
	/**
	 * 30 ms game-view refresh posting message 1092. It is replaced by each init.
	 */
	private Timer gameViewTimer = new Timer();

	// 判断当前手机分辨率宽高
	public static int WidthDevice;
	public static int HeightDevice;

	/**
	 * Seconds left in the current round. Message 291 counts it down, and a value below 0 ends the
	 * round.
	 */
	private int gameTime;// 一关时间
	/**
	 * True while a freeze is counting down. It keeps the freeze button inactive, so a second
	 * freeze can't start during the first.
	 */
	public boolean freezing;
	public static float scale = 0;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static Context mContext = null;

	private GameConf config;
	private GameView gameView;
	private Button backButton;
	private Button buyFindButton;
	private Button buyRefreshButton;
	private Button buyFreezeButton;

	private TextView findText; // 当前拥有的消除道具个数&TextView
	private TextView refreshText; // 当前拥有的重新排列道具个数&TextView
	private TextView freezeText; // 拥有的延唿道具个数&TextView

	/**
	 * Counts 291 ticks while frozen. At 10 it resets and the freeze ends.
	 */
	private int freezeTime; // 冻结道具已持续的秒数
	private int frequence;
	public static final int F_SCREEN_WIDTH = 320;
	public static final int F_SCREEN_HEIGHT = 480;
	private AboutView aboutView;
	private Button aboutBackButton;
	/**
	 * Copied from GameDataRecord key "mute" in init and initMenu, and toggled in the in-game
	 * settings overlay. While true, music and effects are not started.
	 */
	private boolean mute;
	private boolean vibration = true;
	private int refreshNum; // 重新排列道具拥有个数
	private int findNum;// 消除道具拥有个数
	private int freezeNum; // 延迟道具拥有个数

	public GameMenu gameMenu;
	private Vibrator vibrator;
	private Button rankingButton;
	private RankView rankView;

	private Button setBackButton;
	private SettingView settingView;
	// Setting界面的监听器
	private SettingView.SettingViewListener listener = new SettingView.SettingViewListener() {

		public void SoundControl(boolean play) {
			if (play) {
				SoundPlay.getInstance().stopMenuMusic();
			} else {
				SoundPlay.getInstance().playMenuMusic();
			}
		}

		// Rebuilds the menu layout and its listener, skips the menu's first step, then releases
		// the settings view and drops the reference.
		public void backToMenu() {
			currentId = GAME_MENU_ID;
			setContentView(R.layout.gamemenu);
			initMenu();
			gameMenu.setStep(true);
			settingView.recycleRes();
			settingView = null;
		}
	};
	private LogoView logoView;
	private LoadingView load;
	private boolean isOnPause;
	private StoreView storeView;

	/**
	 * Set when the clock runs out. While true, the play-area buttons ignore touches and onResume
	 * does not restart the clock.
	 */
	private boolean lost;
	private Bitmap logo;
	private boolean isSetting;
	private boolean isPlaying; //是否游戏在正常进行中
	private boolean showHelp;
	private Button helpBackButton;
	private HelpView helpView;
	private Button confirmButton;
	private EditText nameEditText;
	/**
	 * Read back from gameView on every 291 tick, so the view's pause state wins over this field.
	 * While true the clock does not count.
	 */
	private boolean isPause = false; // 控制游戏是否暂停
	/**
	 * Set by the freeze button. While true, each 291 tick advances freezeTime instead of lowering
	 * gameTime.
	 */
	private boolean isFreeze = false; // 判断用户购买的延迟道具是否使用
	/**
	 * Text typed into the name prompt after a ranked round. An empty entry is stored as "player".
	 */
	private static String name;
	/**
	 * Does the same switch into play as message 288: game layout, init, then menu music swapped
	 * for background music.
	 */
	private LoadingView.LoadingViewListener loadListener = new LoadingView.LoadingViewListener() {
		public void playControl(boolean loadOver) {
			if (loadOver) {
				currentId = GAME_VIEW_ID;
				setContentView(R.layout.gameview);
				init();
				if (!mute) {
					SoundPlay.getInstance().stopMenuMusic();
					SoundPlay.getInstance().playBackgroundMusic();
				}
			}
		}
	};
	private Cursor cursor;
	private SQLiteDatabase db;
	/**
	 * Set by the confirm button after a round ends. It enables the back and continue buttons of
	 * the ranking drawn in the game view.
	 */
	private boolean isRanking;
	private int nameTicks;
	/**
	 * Slot of the "noname" entry after the final sort. The confirm button names that slot.
	 */
	private int rankedIndex;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The purchase SDK is set up before loadData and the screens, so a purchase can start from
		// the first menu.
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		// The listener is passed both to the SDK init and to every order call made in
		// payMessageSend.
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		
        // Each SDK step has its own try, so a failing setAppInfo still lets init run, and neither
        // failure stops the activity from starting.
        try {
            purchase.setAppInfo(APPID, APPKEY, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * SDK初始化
         */
        try {
            purchase.init(mContext, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		// Opens sp and loads the item counts. This must precede any saveData.
		loadData();

		SoundPlay.getInstance().initSounds();
		// 初始时设置背景音乐和震动是打开的
		GameDataRecord.setBooleanData("mute", false);
		GameDataRecord.setBooleanData("vibration", true);
		// 获得范围数据在RMS中的赠送的初始道具的个数
		refreshNum = GameDataRecord.getIntData("refreshtool", 3); // 刷新道具
		findNum = GameDataRecord.getIntData("findtool", 3); // 发现道具
		freezeNum = GameDataRecord.getIntData("freezetool", 3); // 冻结道具
		setContentView(R.layout.logo);
		logoView = (LogoView) findViewById(R.id.logoview);
		// Width scale against the 320-pixel design width. For example, 480 pixels gives 1.5.
		displayMetrics();
		scale = SCREEN_WIDTH / (float) F_SCREEN_WIDTH;

		// Opening and closing the database here creates the rank table on first launch. The logo
		// timer starts at once, and its fifth tick moves to the menu.
		openDbData();
		timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(290);
			}
		}, 0, 1000);
		closeDbData();

	}

	/**
	 * Opens or creates the database at the files-directory path string with "rank.db3" appended as
	 * is, then leaves a cursor over all rows in cursor.
	 */
	private void openDbData() {
		db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
				+ "rank.db3", null);
		
		// The select throws SQLiteException while the table doesn't exist. The catch creates it
		// (columns _id, news_name, news_score, news_player) and reruns the select, so cursor is
		// set on both paths.
		try {
			String sql = "select*from news_inf";
			cursor = db.rawQuery(sql, null);
		} catch (SQLiteException se) {
			String create_sql = "create table news_inf(_id integer "
					+ "primary key autoincrement, news_name varchar(50),"
					+ " news_score varchar(255),news_player varchar(50))";
			db.execSQL(create_sql);
			String sql = "select*from news_inf";
			cursor = db.rawQuery(sql, null);
		}
	}

	/**
	 * Closes both handles. Any later cursor or db use needs a new openDbData call first.
	 */
	private void closeDbData() {
		cursor.close();
		db.close();
	}

	/**
	 * Loads up to 11 stored scores, deletes the stored rows, sorts the entries in descending order
	 * and writes back the top ten non-zero ones. All 11 entries then go to rankView.
	 */
	private void inflateList() {
		openDbData();
		cursor.moveToFirst();
		int row = 0;
		// Eleven slots: ten ranked places plus one spare, which the end-of-round code uses for the
		// new score.
		PlayScore[] PlayScores = new PlayScore[11];
		do {
			// On an empty table the do-while still runs once. This check keeps that pass from
			// reading columns.
			if (cursor.getCount() > 0) {
				String player = cursor.getString(3);
				String scoreText = cursor.getString(2);
				if (row < 11) {
					// The score column is stored as text and parsed here, so a non-numeric value
					// throws NumberFormatException.
					int score = Integer.parseInt(scoreText);
					PlayScores[row] = new PlayScore(score, player);
					PlayScores[row].setScore(score);
					PlayScores[row].setName(player);
				}
				// Every row was written with news_name "data", so the first pass removes them all
				// and later passes delete nothing. The list is rewritten from the sorted array
				// below.
				db.delete("news_inf", "news_name like ?",
						new String[] { "%data%" });
			}
			row++;
		} while (cursor.moveToNext());
		// Empty slots get score 0 and name "player", so the sort and the view never meet null.
		for (int i = 0; i < PlayScores.length; i++) {
			if (PlayScores[i] == null) {
				PlayScores[i] = new PlayScore(0, "player");
			}
			if (PlayScores[i].getName() == null) {
				PlayScores[i].setName("player");
			}
		}

		// For every pair, entry i moves to j's place when it scores higher, which leaves the array
		// in descending order. For example, [1,3,2] becomes [3,1,2] at i=1 and [3,2,1] at i=2.
		for (int i = 0; i < PlayScores.length; i++) {
			for (int j = 0; j < PlayScores.length; j++) {
				if (PlayScores[i].getScore() > PlayScores[j].getScore()) {
					PlayScore temp = PlayScores[j];
					PlayScores[j] = PlayScores[i];
					PlayScores[i] = temp;
				}
			}
		}
		// Reopening gives fresh handles for the inserts, because the first pass ended with the
		// database closed.
		closeDbData();
		openDbData();
		// Only the first ten are written, and zero scores are skipped, so placeholder entries
		// never reach the table. The eleventh entry is dropped.
		for (int i = 0; i < PlayScores.length - 1; i++) {
			String scoreText = String.valueOf(PlayScores[i].getScore());
			if(PlayScores[i].getScore()!=0){
				db.execSQL("insert into news_inf values(null,?,?,?)",
						new String[] { "data", scoreText, PlayScores[i].getName() });
			}
			System.out.println("" + (i + 1) + PlayScores[i].getScore());
		}
		rankView.setScores(PlayScores);
		rankView.invalidate();
		closeDbData();
	}

	/**
	 * Binds gameMenu to the current layout, so every path back to the menu calls it right after
	 * setContentView(R.layout.gamemenu). It also reads the settings, starts menu music unless
	 * muted, replaces the redraw timer and installs the touch listener.
	 */
	public void initMenu() {
		gameMenu = (GameMenu) findViewById(R.id.gameMenu);
		mute = GameDataRecord.getBooleanData("mute", false);
		vibration = GameDataRecord.getBooleanData("vibration", false);
		// gameViewTouchDown divides by these scales, so the menu has to be shown once before a
		// game starts.
		scaleWidth = gameMenu.scaleWidth;
		scaleHeight = gameMenu.scaleHeight;
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (!mute) {
			SoundPlay.getInstance().playMenuMusic();
		}
		// Cancelling first keeps repeated initMenu calls from stacking several 30 ms redraw
		// timers.
		gameMenuTimer.cancel();
		gameMenuTimer = new Timer();
		gameMenuTimer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(289);
			}
		}, 0, 30);
		gameMenu.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				// Until the step flag is set, a touch down only sets it. Buttons respond only once
				// it is true and getIsRun reports true.
				if (gameMenu.getStep()) {
					if (gameMenu.getIsRun()) {
						// Each button is a fixed rectangle tested against the raw touch position.
						// ACTION_DOWN shows the pressed state and ACTION_UP performs the action.
						// Moving off the rectangle clears the pressed state.
						if (Util.isPointInclusionRect((int) x, (int) y, 61,
								274, 68, 35)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsStart(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsStart(false);
								gameMenu.setIsLoading(true);
								gameMenu.invalidate();
								// Start: shows the loading layout. Message 288 arrives 5 seconds
								// later and enters play. The menu's resources are released right
								// away.
								setContentView(R.layout.loading);
								load = (LoadingView) findViewById(R.id.loadingview);
								if (loadTimer == null) {
									loadTimer = new Timer();
								}
								loadTimer.schedule(new TimerTask() {
									public void run() {
										handler.sendEmptyMessage(288);
									}
								}, 5000, 100);
								gameMenu.recycleRes();
							}
						} else {
							gameMenu.setIsStart(false);
						}
						if (Util.isPointInclusionRect((int) x, (int) y, 49,
								326, 75, 26)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsRanking(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsRanking(false);
								gameMenu.invalidate();
								// currentId is set before inflateList, which reads the database
								// and hands the scores to rankView.
								setContentView(R.layout.ranking);
								rankView = (RankView) findViewById(R.id.rankview);

								rankView
										.setOnTouchListener(new View.OnTouchListener() {
											public boolean onTouch(View arg0,
													MotionEvent arg1) {
												float x = arg1.getX();
												float y = arg1.getY();
												// 点击返回按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 9,
														407, 74, 48)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														rankView.setIsBack(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														rankView
																.setIsBack(false);
														// Back: currentId changes first, so message 289
														// redraws the rebuilt menu and not the released
														// view.
														currentId = GAME_MENU_ID;
														setContentView(R.layout.gamemenu);
														initMenu();
														gameMenu
																.setStep(true);
														rankView.recycleRes();
														rankView = null;
														
													}
												} else {
													rankView.setIsBack(false);
												}
												return true;
											}
										});

								currentId = GAME_RANK_ID;
								inflateList();

							}
						} else {
							gameMenu.setIsRanking(false);
							gameMenu.invalidate();
						}
						if (Util.isPointInclusionRect((int) x, (int) y, 44,
								370, 77, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsExit(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsExit(false);
								gameMenu.invalidate();
								// Item counts are saved to GameDataRecord before the exit dialog
								// appears. Its confirm button posts message 0.
								GameDataRecord.setIntData("refreshtool",
										refreshNum);
								GameDataRecord.setIntData("findtool", findNum);
								GameDataRecord.setIntData("freezetool",
										freezeNum);
								exitApp();
							}
						} else {
							gameMenu.setIsExit(false);
							gameMenu.invalidate();
						}
						if (Util.isPointInclusionRect((int) x, (int) y, 176,
								411, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsHelp(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsHelp(false);
								gameMenu.invalidate();
								// This rectangle, flagged through setIsHelp, opens the about
								// layout and sets GAME_ABOUT_ID.
								setContentView(R.layout.about);
								aboutView = (AboutView) findViewById(R.id.aboutview);
								aboutView
										.setOnTouchListener(new View.OnTouchListener() {
											public boolean onTouch(View arg0,
													MotionEvent arg1) {
												float x = arg1.getX();
												float y = arg1.getY();
												// 点击返回按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 0, 0,
														74, 48)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														aboutView
																.setIsBack(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														aboutView
																.setIsBack(false);
														currentId = GAME_MENU_ID;
														setContentView(R.layout.gamemenu);
														initMenu();
														aboutView
																.recycleRes();
														gameMenu
																.setStep(true);
														aboutView = null;
													}
												} else {
													aboutView.setIsBack(false);
												}
												return true;
											}
										});
								currentId = GAME_ABOUT_ID;
							}
						} else {
							gameMenu.setIsHelp(false);
							gameMenu.invalidate();
						}
						if (Util.isPointInclusionRect((int) x, (int) y, 215,
								411, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsAbout(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsAbout(false);
								gameMenu.invalidate();
								// This rectangle, flagged through setIsAbout, opens the help
								// layout and sets GAME_HELP_ID.
								setContentView(R.layout.help);
								helpView = (HelpView) findViewById(R.id.helpview);
								helpView
										.setOnTouchListener(new View.OnTouchListener() {
											public boolean onTouch(View arg0,
													MotionEvent arg1) {
												float x = arg1.getX();
												float y = arg1.getY();
												// 点击返回按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 0, 0,
														74, 48)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														helpView
																.setIsBack(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														helpView
																.setIsBack(false);
														currentId = GAME_MENU_ID;
														setContentView(R.layout.gamemenu);
														
														helpView
																.recycleRes();
														initMenu();
														gameMenu
																.setStep(true);
														helpView = null;
													}
												} else {
													helpView.setIsBack(false);
												}
												return true;
											}
										});
								currentId = GAME_HELP_ID;
							}
						} else {
							gameMenu.setIsAbout(false);
							gameMenu.invalidate();
						}
						if (Util.isPointInclusionRect((int) x, (int) y, 253,
								411, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setIsSetting(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setIsSetting(false);
								gameMenu.invalidate();
								setContentView(R.layout.setting);
								settingView = (SettingView) findViewById(R.id.settingview);
								// The settings view returns to the menu through
								// listener.backToMenu, which also releases it.
								settingView.setSettingViewListener(listener);
								currentId = GAME_SETTING_ID;
							}
						} else {
							gameMenu.setIsSetting(false);
							gameMenu.invalidate();
						}

						if (Util.isPointInclusionRect((int) x, (int) y, 250,
								8, 56, 55)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameMenu.setStore(true);
								gameMenu.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameMenu.setStore(false);
								gameMenu.invalidate();
								setContentView(R.layout.store);
								storeView = (StoreView) findViewById(R.id.storeview);
								// Current stock is passed in so the store shows the counts.
								// payNext updates them after a purchase.
								storeView
										.setNum(refreshNum, findNum, freezeNum);
								storeView
										.setOnTouchListener(new View.OnTouchListener() {
											public boolean onTouch(View arg0,
													MotionEvent arg1) {
												float x = arg1.getX();
												float y = arg1.getY();
												// 消除按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 230,
														330, 64, 37)) {
													// The find purchase starts on ACTION_DOWN. The other
													// two start on ACTION_UP. GAMING false makes payNext
													// update storeView.
													if (arg1.getAction() == MotionEvent.ACTION_UP) {
														storeView.setFind(false);
													} else if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														storeView.setFind(true);

														//========================================
														//此处加入计费相关代码
														GAMING = false;   //不是在游戏中
														payType = PAY_BOMB;    //记录计费类型
														doPaying = true;      //标记计费进程正在执行，故不允许其它计费进程执行
														payMessageSend(payType);  //调用计费
														//=====================================
													}
												} else {
													storeView.setFind(false);
												}

												// 重新排列按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 230,
														235, 64, 37)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														storeView
																.setRefresh(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														storeView
																.setRefresh(false);
														//========================================
														//此处加入计费相关代码
														GAMING = false;   //不是在游戏中
														payType = PAY_CHANGE;    //记录计费类型
														doPaying = true;     //标记计费进程正在执行，故不允许其它计费进程执行
														payMessageSend(payType);  //调用计费
														//====================================

													}
												} else {
													storeView.setRefresh(false);
												}

												// 冻结按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 230,
														140, 64, 37)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														storeView
																.setFreeze(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														storeView
																.setFreeze(false);
													
														//==============================
														//此处加入计费相关代码
														GAMING = false;    //不在游戏中
														payType = PAY_TIME;    //记录计费类型
														doPaying = true;    //标记计费进程正在执行，故不允许其它计费进程执行
														payMessageSend(payType);   //调用计费
														
														//=============================
													}
												} else {
													storeView.setFreeze(false);
												}
												// 点击返回按钮
												if (Util.isPointInclusionRect(
														(int) x, (int) y, 220,
														30, 74, 48)) {
													if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
														storeView
																.setIsBack(true);
													} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
														storeView
																.setIsBack(false);
														currentId = GAME_MENU_ID;
														setContentView(R.layout.gamemenu);
														initMenu();
														gameMenu
																.setStep(true);
														storeView.recycleRes();
														storeView = null;

													}
												} else {
													storeView.setIsBack(false);
												}
												return true;
											}
										});
								currentId = GAME_STORE_ID;

							}
						} else {
							gameMenu.setStore(false);
							gameMenu.invalidate();
						}
                      
					}
				} else {
					// Before the first step, only a press is handled. It advances the menu so the
					// next touch can reach the buttons.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						gameMenu.setStep(true);
						gameMenu.invalidate();
					}
				}
				return true;
			}
		}
		);
	}

	/**
	 * Every timer callback goes through this handler. It is created with the activity, so screen
	 * and view changes run on the main thread and not on the Timer threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the exit dialog. Closes the database handles, then ends the process.
			case 0:
				closeDbData();
				System.exit(0);
				break;
			// Several 100 ms messages can be queued before the cancel. The null check lets only
			// the first one switch to the game.
			case 288:
				if (loadTimer != null) {
					loadTimer.cancel();
					loadTimer = null;
					currentId = GAME_VIEW_ID;
					setContentView(R.layout.gameview);
					init();
					if (!mute) {
						SoundPlay.getInstance().stopMenuMusic();
						SoundPlay.getInstance().playBackgroundMusic();
					}
				}
				break;
			case 289:
				// Menu redraws from the 30 ms timer happen only while the menu is the current screen.
				if (currentId == GAME_MENU_ID) {
					
					gameMenu.invalidate();
				}
				break;
			// One-second play tick. It updates pause, freeze and clock state, then checks whether
			// time has run out.
			case 291:
				
				// Clears the link-over flag on every tick.
				if (gameView.getLinkOver()) {
					gameView.setLinkOver(false);
				}
				
				isPause = gameView.getIsPause();
				
                if (isPause == false)
				{
                	// The clock counts down only when not paused and not frozen, and when the
                	// view's state is 0. It holds still while a purchase dialog is open
                	// (doPaying).
                	if(isFreeze == false)
                	{
                		if(gameView.getState()==0)
                		{
                			freezing = false;
                			
                			if(!doPaying) gameTime--;
                		}
                		
                		// The time display is redrawn only when gameTime is a multiple of 3 (for
                		// example 60, 57, 54). Other seconds skip the redraw.
                		if(gameTime%3==0)
                		{
                			 gameView.setGameTime(gameTime);
                			 gameView.invalidate();
                		}
					}
					else
					{
						// With 1000 ms ticks the freeze lasts 10 ticks. After that the view's
						// freeze state and isFreeze are cleared.
						freezing = true;
						freezeTime++;
					   if(freezeTime==10)    //进入冻结状态持续时间，此处和TIMER时间一齐设置才只冻结10s！
					    {
						   
						freezeTime = 0;
						 isFreeze = false;
						 gameView.setFreeze(isFreeze);
					    }
					}
				
					
				}
                
				// Time is up. The ranking is rebuilt the way inflateList does it, but the stored
				// rows are kept until confirm is tapped.
				if (gameTime < 0) {
					// Reset to 0 so the next startGame makes it level 1.
					level = 0;
					// The database opened here stays open until a confirm tap closes it in either
					// listener below.
					openDbData();
					gameView.setFrequence(0);
					boolean ranked = false;
					cursor.moveToFirst();
					int row = 0;
					PlayScore[] PlayScores = new PlayScore[11];
					do {
						if (cursor.getCount() > 0) {
							String player = cursor.getString(3);
							String scoreText = cursor.getString(2);
							if (row < 11) {
								int score = Integer.parseInt(scoreText);
								PlayScores[row] = new PlayScore(score, player);
								PlayScores[row].setScore(score);
								PlayScores[row].setName(player);
							}
						}
						row++;
					} while (cursor.moveToNext());
					for (int i = 0; i < PlayScores.length; i++) {
						if (PlayScores[i] == null) {
							PlayScores[i] = new PlayScore(0, "player");
						}
						if (PlayScores[i].getName() == null) {
							PlayScores[i].setName("player");
						}
					}
					// Cancels the clock so no new ticks are scheduled for this finished round.
					stopTimer();
					for (int i = 0; i < PlayScores.length; i++) {
						for (int j = 0; j < PlayScores.length; j++) {
							if (PlayScores[i].getScore() > PlayScores[j]
									.getScore()) {
								PlayScore temp = PlayScores[j];
								PlayScores[j] = PlayScores[i];
								PlayScores[i] = temp;
							}
						}
					}
					// The new total takes the last, lowest slot only if it beats one of the first
					// ten entries. The second sort then moves it into place. ranked records whether
					// the player made the list.
					for (int i = 0; i < PlayScores.length - 1; i++) {
						if (ranked == false) {
							if (totalScore > PlayScores[i].getScore()) {
								ranked = true;
								PlayScore p = new PlayScore(totalScore,
										"noname");
								PlayScores[PlayScores.length - 1] = p;
								break;
							}
						} else {
							break;
						}
					}
					// Re-sorts in descending order, moving the new entry from the last slot to its
					// place.
					for (int i = 0; i < PlayScores.length; i++) {
						for (int j = 0; j < PlayScores.length; j++) {
							if (PlayScores[i].getScore() > PlayScores[j]
									.getScore()) {
								PlayScore temp = PlayScores[j];
								PlayScores[j] = PlayScores[i];
								PlayScores[i] = temp;
							}
						}
					}
					// The == compares references. It matches the entry made above because both use
					// the same string literal, which Java interns.
					for (int i = 0; i < PlayScores.length; i++) {
						if (PlayScores[i].getName() == "noname") {
							rankedIndex = i;
						}
					}
			     
					isPlaying = false;                           //playing is over!
					// A ranked score shows the name prompt. Confirm deletes the stored rows, names
					// the new entry and writes the whole list back.
					if (ranked) {
						gameView.setNameState(true);
						confirmButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// One pass removes every "data" row. The rest of the loop only
								// walks the cursor.
								do {
									if (cursor.getCount() > 0) {
										db.delete("news_inf",
												"news_name like ?",
												new String[] { "%data%" });
									}

								} while (cursor.moveToNext());
								nameTicks = 0;
								gameView.setNameState(false);
								gameView.setRanklandHeight();
								gameView.setEditVisible(false);
								isRanking = true;
								name = nameEditText.getText().toString().trim();
								if (name.equals("")) {
									PlayScores[rankedIndex]
											.setName("player");
								} else {
									PlayScores[rankedIndex].setName(name);
								}
								 // Colour code 3 goes only to the player's new entry.
								 PlayScores[rankedIndex].setColor(3);
								nameEditText.setVisibility(View.INVISIBLE);
								confirmButton.setVisibility(View.INVISIBLE);
								currentId = GAME_VIEW_ID;
								gameView.setIsRankingShow(true);
								gameView
										.setScores(PlayScores);
								// All 11 entries are written here, zeros skipped. The next
								// inflateList reads them back and keeps ten.
								for (int i = 0; i < PlayScores.length; i++) {
									String scoreText = String
											.valueOf(PlayScores[i].getScore());

									if (PlayScores[i].getScore() != 0) {
										db
												.execSQL(
														"insert into news_inf values(null,?,?,?)",
														new String[] { "data",
																scoreText,
																PlayScores[i]
																		.getName() });
									}
								}
								closeDbData();
							}
						});
					} else {
						// Not ranked: no name input. Confirm rewrites the unchanged list and shows
						// the ranking.
						gameView.setNameInput(false);
						gameView.setNameState(false);
						confirmButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								do {
									if (cursor.getCount() > 0) {
										db.delete("news_inf",
												"news_name like ?",
												new String[] { "%data%" });
									}

								} while (cursor.moveToNext());
								nameTicks = 0;
								for (int i = 0; i < PlayScores.length; i++) {
									
									confirmButton.setVisibility(View.INVISIBLE);
									String scoreText = String
											.valueOf(PlayScores[i].getScore());

									if (PlayScores[i].getScore() != 0) {
										db
												.execSQL(
														"insert into news_inf values(null,?,?,?)",
														new String[] { "data",
																scoreText,
																PlayScores[i]
																		.getName() });
									}
								}
								closeDbData();
								gameView.setIsRankingShow(true);
								isRanking = true;
								gameView.setScores(PlayScores);
							}
						});
					}
					// Set after the confirm listener is attached. It disables the play area and
					// stops onResume from restarting the clock.
					lost = true;
					gameView.setLost(lost);
     
				}
				
				break;

			// The first logo tick fires at time 0, so the fifth, about 4 seconds after creation,
			// cancels the countdown and opens the menu.
			case 290:
				time++;
				if (time == 5) {
					if (timer1 != null) {

						timer1.cancel();
						timer1 = null;
					}
					setContentView(R.layout.gamemenu);
					currentId = GAME_MENU_ID;
					// A fresh play timer object. startGame stops it before scheduling the real
					// clock.
					timer = new Timer();
					initMenu();
				}

				break;
			// 30 ms game-view refresh. It shows the name field and confirm button only while the
			// view reports them visible.
			case 1092:
							
				if (currentId == GAME_VIEW_ID) {
					if (gameView.getViewVisible()) {
						if(gameView.getNameState()) {
							nameEditText.setVisibility(View.VISIBLE);
							// nameTicks counts 1092 ticks (30 ms each) while the name prompt is
							// up. On the fifth tick, about 150 ms in, name input is switched on.
							// Confirm resets it to 0.
							nameTicks++;
							if(nameTicks==5){
                              gameView.setNameInput(true);
							}
						
						}
						confirmButton.setVisibility(View.VISIBLE);
					}

					else {
						nameEditText.setVisibility(View.INVISIBLE);
						confirmButton.setVisibility(View.INVISIBLE);
					}
					gameView.invalidate();
				}
				// The menu is also redrawn here when this timer is still running while the menu is
				// shown.
				if (currentId == GAME_MENU_ID) {
					gameMenu.invalidate();
				}
			}
		}
	};
	

	/**
	 * Pauses the music that belongs to the current screen. The menu and store pause it even when
	 * muted. The other screens do so only when not muted.
	 */
	protected void onPause() {
		   if (currentId == GAME_VIEW_ID) {  
			   isOnPause = true;
			   // Stop the one-second tick while in the background so time does not run out unseen.
			   // onResume restarts it unless the round is lost.
			   stopTimer();
		              }
		switch (currentId) {
		case GAME_RANK_ID:
			if (!mute) {
				SoundPlay.getInstance().pauseMenuMusic();
			}
			break;
		case 0:
		case GAME_STORE_ID:
			SoundPlay.getInstance().pauseMenuMusic();
			break;
		case GAME_LOGO_1_ID:
			break;
		case GAME_MENU_ID:
			SoundPlay.getInstance().pauseMenuMusic();
			break;
		case GAME_VIEW_ID:
		    if (!mute) {
				SoundPlay.getInstance().pauseBackgroundMusic();
			}
			break;
		case GAME_ABOUT_ID:
			if (!mute) {
				SoundPlay.getInstance().pauseMenuMusic();
			}
			break;
		case GAME_SETTING_ID:
			if (!mute) {
				SoundPlay.getInstance().pauseMenuMusic();
			}
			
			break;
		case GAME_SETTING_ID_1:
			if (!mute) {
				SoundPlay.getInstance().pauseBackgroundMusic();
			}
			
			break;
		case GAME_HELP_ID:
			if (!mute) {
				SoundPlay.getInstance().pauseMenuMusic();
			}
			
			break;
		case GAME_SHOWHELP_ID:
			if (!mute) {
				SoundPlay.getInstance().pauseBackgroundMusic();
			}
			break;
		}
		super.onPause();
	}

	/**
	 * The menu is rebuilt with initMenu, which restarts its redraw timer and listener. In play,
	 * the clock restarts unless the round is lost.
	 */
	protected void onResume() {
		if (currentId == GAME_MENU_ID) {
			this.setContentView(R.layout.gamemenu);
			initMenu();
		} else if (currentId == GAME_VIEW_ID) {
			isOnPause = false;
			if (!lost) {
				startTimer();
			}
			
		}
		switch (currentId) {
		case GAME_RANK_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeMenuMusic();
			}
			break;
		case 0:
		case GAME_STORE_ID:
			SoundPlay.getInstance().resumeMenuMusic();
			break;
		case GAME_LOGO_1_ID:
			break;
		case GAME_MENU_ID:
			SoundPlay.getInstance().resumeMenuMusic();
			break;
		case GAME_VIEW_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeBackgroundMusic();
			}
			// A resumed round comes back paused, unless lost, so the clock stands still until the
			// player taps resume.
			isPause = true;
			if (!gameView.getLost()) {
				gameView.setIsPause(isPause);
			}
			gameView.invalidate();
			break;
		case GAME_ABOUT_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeMenuMusic();
			}
			break;
		case GAME_SETTING_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeMenuMusic();
			}
			
			break;
		case GAME_SETTING_ID_1:
			if (!mute) {
				SoundPlay.getInstance().resumeBackgroundMusic();
			}
			
			break;
		case GAME_HELP_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeMenuMusic();
			}
			
			break;
		case GAME_SHOWHELP_ID:
			if (!mute) {
				SoundPlay.getInstance().resumeBackgroundMusic();
			}
			break;
		}

		super.onResume();
	}

	/**
	 * 处理系统返回键.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back only closes the in-game settings or help overlays and returns to the play id. The
		// method returns false for every key, leaving the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (currentId) {
			case GAME_SETTING_ID_1:
				currentId = GAME_VIEW_ID;
				isSetting = false;
				gameView.setIsSetting(isSetting);
				gameView.invalidate();
				break;
			case GAME_SHOWHELP_ID:
				currentId = GAME_VIEW_ID;
				showHelp = false;
				gameView.setShowHelp(showHelp);
				gameView.invalidate();
				break;
			}

		}

		return false;
	}

	/**
	 * 提示用户是否退出程序;
	 */
	private void exitApp() {
		// Confirm posts message 0, which closes the database and exits. Cancel only dismisses the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.icon);
		builder.setMessage("是否退出《" + getString(R.string.app_name) + "》?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(0);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Builds the play screen, and must follow setContentView(R.layout.gameview). It reloads
	 * settings and item counts, starts the 30 ms refresh, binds the name prompt, creates the board
	 * service and starts a round.
	 */
	private void init() {
		mute = GameDataRecord.getBooleanData("mute", false);
		vibration = GameDataRecord.getBooleanData("vibration", false);
		config = new GameConf(7, 8, 20, 72, 1000000, this);
		gameView = (GameView) findViewById(R.id.gameView);
		// Item counts come from sp here, overriding the GameDataRecord values read in onCreate.
		loadData();

		// The old refresh timer is cancelled before a new one starts, so only one 30 ms timer
		// feeds message 1092.
		gameViewTimer.cancel();
		gameViewTimer = new Timer();
		gameViewTimer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1092);
			}
		}, 0, 30);
		nameEditText = (EditText) findViewById(R.id.edit);
		confirmButton = (Button) findViewById(R.id.confirm);
		gameView.setFreezeNum(freezeNum);
		gameView.setRefreshNum(refreshNum);
		gameView.setFindNum(findNum);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		gameService = new GameServiceImpl(config);
		gameView.setGameService(gameService);
		// startGame increments level, so a first entry after a reset to 0 plays level 1.
		startGame(GameConf.DEFAULT_TIME);

		gameView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				int x = (int) e.getX();
				int y = (int) e.getY();
				int gameState = gameView.getState();
				// The pause button works only in normal play: state 0, not won and not lost.
				if (gameState == 0 && !win&&!lost) {
					if (Util.isPointInclusionRect(x, y, 0, 0, 55, 48)) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							isPause = true;
							gameView.setIsPause(isPause);
							gameView.invalidate();
						}
					}
				}
				// Not paused: item buttons and board taps. Paused: the pause menu and its
				// overlays.
				if (!isPause) {
                   if (gameState == 0 && !win&&!lost) {
					// With stock, a press reshuffles and spends one item, but only if tiles
					// remain. With none, releasing the button starts the reshuffle purchase.
					if (refreshNum > 0) {
						if (Util.isPointInclusionRect(x, y, 65, 410, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								if (!mute) {
									SoundPlay.getInstance().play(R.raw.refresh,
											0, 4);
								}
								if (gameService.hasPieces()) {
									gameView.refresh();
									refreshNum--;
									// Each spend is written to sp at once, so counts survive a
									// crash or kill.
									saveData();
									gameView.setRefreshNum(refreshNum);
								}
								gameView.setRefreshButtonState(true);
								gameView.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameView.setRefreshButtonState(false);
								gameView.invalidate();
							}
						} else {
							gameView.setRefreshButtonState(false);
							gameView.invalidate();
						}
					} else {
						if (Util.isPointInclusionRect(x, y, 65, 410, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameView.setRefreshButtonState(true);
								gameView.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameView.setRefreshButtonState(false);
								gameView.invalidate();
								//===============================
								//此处调用计费代码
								payType = PAY_CHANGE;
								GAMING = true;
								Link.doPaying = true;
								payMessageSend(payType);
				              //===============================
							}
						} else {
							gameView.setRefreshButtonState(false);
							gameView.invalidate();
						}

					}
					// With stock, a press finds a linkable pair and removes it through
					// handleSuccessLink, spending one item. With none, the press starts the find
					// purchase.
					if (findNum > 0) {
						if (Util.isPointInclusionRect(x, y, 130, 410, 40, 40)) {
							if(findNum>0){
								gameView.setBurst(true);
							}
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								if (!mute) {
									SoundPlay.getInstance().play(R.raw.decide, 0, 4);
								}
								if (gameService.hasPieces()) {
									LinkInfo info = gameService.findWay();
									// handleSuccessLink can start the next level when this pair
									// empties the board.
									handleSuccessLink(info, gameService.getP1(),
											gameService.getP2(), gameService.getPieces());
									gameView.setCurrentPiece(gameService.getP1());
									gameView.setSelectedPiece(gameService.getP2());
									findNum--;
									saveData();
									gameView.invalidate();
									// At zero the find button switches to its out-of-stock look.
									// The next press then goes to the purchase branch.
									if(findNum==0){
										gameView.setIsDaoju(true);
										gameView.setFindButtonState(false);
										gameView.setFind(false);
										gameView.invalidate();
									}
									gameView.setFindNum(findNum);
								}
								gameView.setFindButtonState(true);
								// The point is added on each press, inside ACTION_DOWN but outside
								// the hasPieces check.
								totalScore+=1;
								gameView.setScore(totalScore);
								gameView.setScrollScore(totalScore);
								gameView.invalidate();
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								if (findNum == 0) {
									gameView.setFind(false);
									
								} else {
									gameView.setFind(true);
								}
								gameView.setFindButtonState(false);
								gameView.invalidate();
							}
						} else {
							gameView.setFindButtonState(false);
							gameView.invalidate();
						}
					} else {
						if (Util.isPointInclusionRect(x, y, 130, 410, 40, 40)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								gameView.setFindButtonState(true);
								gameView.invalidate();
								GAMING = true;
								payType = PAY_BOMB;
								Link.doPaying = true;
								payMessageSend(payType);
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								gameView.setFindButtonState(false);
								gameView.invalidate();
							}
						} else {
							gameView.setFindButtonState(false);
							gameView.invalidate();
						}
					}
					// While a freeze runs, the button is held unpressed and ignores touches.
					if (!freezing) {
						if (freezeNum > 0) {
							if (Util.isPointInclusionRect(x, y, 195, 410, 40,
									40)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									if (!mute) {
										SoundPlay.getInstance().play(R.raw.clock,
												0, 4);
									}
									// isFreeze makes the next 10 clock ticks count freezeTime
									// instead of gameTime.
									isFreeze = true;
									freezeNum--;
									saveData();
									gameView.setFreezeNum(freezeNum);
									gameView.setFreeze(isFreeze);
									gameView.setFreezeButtonState(true);
									gameView.invalidate();
								} else if (e.getAction() == MotionEvent.ACTION_UP) {
									gameView.setFreezeButtonState(false);
									gameView.invalidate();
								}
							} else {
								gameView.setFreezeButtonState(false);
								gameView.invalidate();
							}
						} else {
							if (Util.isPointInclusionRect(x, y, 195, 410, 40,
									40)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setFreezeButtonState(true);
									gameView.invalidate();
								} else if (e.getAction() == MotionEvent.ACTION_UP) {
									gameView.setFreezeButtonState(false);
									gameView.invalidate();
									GAMING = true;
								    payType = PAY_TIME;
								    Link.doPaying = true;
								    payMessageSend(payType);
								}
							} else {
								gameView.setFreezeButtonState(false);
								gameView.invalidate();
							}
						}
					} else {
						gameView.setFreezeButtonState(false);
						gameView.invalidate();
					}

					// A press always tries the tile under it. A release tries the tile under it
					// only when a selection is pending, so dragging from one tile to another also
					// links them. Releasing on the same tile does nothing.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						gameView.setBurst(false);
						gameViewTouchDown(e);
					}

					if (e.getAction() == MotionEvent.ACTION_UP) {
						if (selected != null) {
							gameView.setBurst(false);
							gameViewTouchDown(e);
						}
					}

				    gameViewTouchUp();
                  }
				} else {
					// The pause menu buttons work only when neither overlay is open. With the
					// settings overlay open, the two rectangles toggle sound and vibration.
					if (!isSetting) {
						if (!showHelp) {
							if (Util.isPointInclusionRect(x, y, 105, 215, 140,
									50)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setRestartButtonState(true);
									gameView.invalidate();
								} else if (e.getAction() == MotionEvent.ACTION_UP) {
									// Restart: level and score go back to 0. The loading screen
									// then leads through message 288 to a fresh init.
									gameView.recycleRes();
									level = 0;
									setContentView(R.layout.loading);
									load = (LoadingView) findViewById(R.id.loadingview);
									if (loadTimer == null) {
										loadTimer = new Timer();
									}
									loadTimer.schedule(new TimerTask() {
										public void run() {
											handler.sendEmptyMessage(288);
										}
									}, 5000, 100);
									totalScore = 0;
								}
							} else {
								gameView.setRestartButtonState(false);
							}

							if (Util.isPointInclusionRect(x, y, 100, 145, 130,
									50)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setBackButtonState(true);
									gameView.invalidate();
								} else if (e.getAction() == MotionEvent.ACTION_UP) {
									gameView.setBackButtonState(false);
									isPause = false;
									gameView.setIsPause(isPause);
									gameView.invalidate();
								}
							} else {
								gameView.setBackButtonState(false);
							}
							if (Util.isPointInclusionRect(x, y, 110, 270, 100,
									50)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setExitButtonState(true);
									gameView.invalidate();
								} else if (e.getAction() == MotionEvent.ACTION_UP) {
									// The clock is stopped before leaving, so no 291 tick touches
									// the released view.
									stopTimer();
									gameView.setExitButtonState(false);
									isPause = false;
									currentId = GAME_MENU_ID;
									if (!mute) {
										SoundPlay.getInstance()
												.stopBackgroundMusic();
									}
									setContentView(R.layout.gamemenu);
									initMenu();
									level = 0;
									gameMenu.setStep(true);
									totalScore = 0;
									gameView.recycleRes();
								}
							} else {
								gameView.setExitButtonState(false);
							}
						}
					} else {
						if (Util.isPointInclusionRect(x, y, 90, 150, 143, 58)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								// Saved under "mute", which init and initMenu read back.
								mute = !mute;
								GameDataRecord.setBooleanData("mute", mute);
								if (mute) {
									SoundPlay.getInstance()
											.stopBackgroundMusic();
								} else {
									SoundPlay.getInstance()
											.playBackgroundMusic();
								}
								gameView.invalidate();
							}
						}
						if (Util.isPointInclusionRect(x, y, 90, 200, 143, 58)) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								vibration = !vibration;
								GameDataRecord.setBooleanData("vibration",
										vibration);
								gameView.invalidate();
							}
						}
					}
					// These two buttons open the settings and help overlays by setting the overlay
					// ids that onKeyDown checks for Back.
					if (Util.isPointInclusionRect(x, y, 260, 28, 53, 53)) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							gameView.setSoundButtonState(true);
							gameView.invalidate();
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							currentId = GAME_SETTING_ID_1;
							isSetting = true;
							gameView.setIsSetting(isSetting);
							gameView.setSoundButtonState(false);
							gameView.invalidate();
						}
					} else {
						gameView.setSoundButtonState(false);
					}
					if (Util.isPointInclusionRect(x, y, 260, 80, 53, 53)) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							gameView.setHelpButtonState(true);
							gameView.invalidate();
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							currentId = GAME_SHOWHELP_ID;
							gameView.setHelpButtonState(false);
							showHelp = true;
							gameView.setShowHelp(showHelp);
						}
					} else {
						gameView.setHelpButtonState(false);
					}
				}
				// Offers back to menu or continue. Continuing keeps the score and level and starts
				// a new board with a fresh clock.
				if (win) {
					if (Util.isPointInclusionRect(x, y, 250, 420, 50, 50)) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							gameView.setClickBackto(true);
							gameView.invalidate();
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							gameView.setClickBackto(false);
							gameView.invalidate();
							win = false;
							gameView.setWin(win);
							gameView.invalidate();
							currentId = GAME_MENU_ID;
							if (!mute) {
								SoundPlay.getInstance().stopBackgroundMusic();
							}
							setContentView(R.layout.gamemenu);
							initMenu();
							totalScore = 0;
							gameView.recycleRes();
						}
					} else {
						gameView.setClickBackto(false);
						gameView.invalidate();
					}
					if (Util.isPointInclusionRect(x, y, 10, 420, 50, 50)) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							gameView.setClickGoon(true);
							gameView.invalidate();
						} else if (e.getAction() == MotionEvent.ACTION_UP) {

							win = false;

							gameView.setClickGoon(false);
							gameView.invalidate();
							// Continuing keeps totalScore and the current level. Only the board
							// and the timer are renewed.
							startGame(GameConf.DEFAULT_TIME);
							gameView.setPieceY();
							gameView.setWin(false);
							gameView.setScore(totalScore);
							gameView.setScrollScore(totalScore);
						}
					} else {
						gameView.setClickGoon(false);
						gameView.invalidate();
					}
				}
				// After a lost round, these buttons respond only once confirm has set isRanking
				// and the view reports the ranking as shown.
				if (lost) {
					if(isRanking){
						if (gameView.isRankShown()) {
							if (Util.isPointInclusionRect(x, y, 250, 420, 50, 50)) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setClickBackto(true);
									gameView.invalidate();
								}else if(e.getAction()==MotionEvent.ACTION_MOVE)
								{
									gameView.setClickBackto(true);
									gameView.invalidate();
								}
								else if (e.getAction() == MotionEvent.ACTION_UP) {
									gameView.setRankingNow(false);
									gameView.setClickBackto(false);
									gameView.invalidate();
									lost = false;
									gameView.setLost(lost);
									gameView.setRanklandHeight();
									currentId = GAME_MENU_ID;
									if (!mute) {
										SoundPlay.getInstance().stopBackgroundMusic();
									}
									setContentView(R.layout.gamemenu);
									initMenu();
									
									isRanking = false;
									gameMenu.setStep(true);
									totalScore = 0;
									gameView.recycleRes();
									level = 0;
									nameEditText.setVisibility(View.INVISIBLE);
									confirmButton.setVisibility(View.INVISIBLE);
								}
							} else {
								gameView.setClickBackto(false);
								gameView.invalidate();
							}
							if (Util.isPointInclusionRect(x, y, 10, 420, 50, 50)) {
								// The score is cleared on any touch inside this rectangle, even
								// before release.
								totalScore = 0;
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									gameView.setClickGoon(true);
									gameView.invalidate();
								}
								 else if(e.getAction()==MotionEvent.ACTION_MOVE)
								{
									gameView.setClickGoon(true);
									gameView.invalidate();
								}
								else if (e.getAction() == MotionEvent.ACTION_UP) {
									gameView.setRankingNow(false);
									gameView.recycleRes();
									level = 0;
									gameView.setLost(false);
									lost = false;
									isPause = false;
									gameView.setIsPause(isPause);
									setContentView(R.layout.loading);
									load = (LoadingView) findViewById(R.id.loadingview);
									// Message 288 nulls loadTimer, so a new one is needed for each
									// restart.
									if (loadTimer == null) {
										loadTimer = new Timer();
									}
									loadTimer.schedule(new TimerTask() {
										public void run() {
											handler.sendEmptyMessage(288);
										}
									}, 5000, 100);
									totalScore = 0;
								}
							} else {
								gameView.setClickGoon(false);
								gameView.invalidate();
							}

						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * 砖块点击事件.
	 * 
	 * @param e
	 *            触屏消息
	 */
	public void gameViewTouchDown(MotionEvent e) {
		// Touch positions are divided by the menu's scales to get board coordinates. The first tap
		// stores selected, and the second tries to link the two tiles.
		Piece[][] pieces = gameService.getPieces();
		float x = e.getX() / scaleWidth;
		float y = e.getY() / scaleHeight;
		currentPiece = gameService.findPiece(x, y);
		if (currentPiece != null) {
			if (selected == null) {
				selected = currentPiece;
			} else {
				gameView.setCurrentPiece(currentPiece);
				// Tapping the selected tile again returns without scoring or updating comboTime.
				if (currentPiece.equals(selected) || selected == null
						|| currentPiece == null)
					return;
				LinkInfo info = gameService.link(selected, currentPiece);
				// No path: the second tile becomes the new selection and the combo resets, so
				// gameScore adds 0.
				if (info == null) {
					selected = currentPiece;
					gameView.invalidate();
					combo = 0;
				} else {
					gameView.setCurrentPiece(currentPiece);
					gameView.setSelectedPiece(selected);
					gameView.setWidth(0);
					gameView.invalidate();
					handleSuccessLink(info, selected, currentPiece, pieces);
					gameView.postInvalidate();
					// Links 2 seconds apart give combo 1, then 2, then 3. A 4-second gap drops it
					// back to 1.
					if (System.currentTimeMillis() - comboTime <= 3000) {
						combo++;
					} else {
						combo = 1;
					}
				}
				this.gameScore(combo);
				comboTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 游戏得分机制.
	 * 
	 * @param combo
	 *            当前Combo
	 */
	private void gameScore(int combo) {
		// Adds the triangular number of the combo: combo 1 gives 1, 2 gives 3, 3 gives 6, so a
		// three-link chain scores 10 in all. (combo + 1) * combo is always even, so the division
		// is exact, and combo 0 adds nothing.
		onceScore = (combo + 1) * combo / 2 * ONCE_SCORE;
		totalScore += onceScore;
		gameView.setScore(totalScore);
		gameView.setCombo(combo);
		onceScore = 0;
		gameView.invalidate();
	}

	/**
	 * Only queues a redraw. Selection and scoring happen in gameViewTouchDown.
	 */
	private void gameViewTouchUp() {
		gameView.postInvalidate();
	}

	/**
	 * 开始一轮新的游戏.
	 * 
	 * @param gameTime
	 *            游戏时间
	 */
	private void startGame(int gameTime) {
		// level is raised first, so the clock is the argument minus (level - 1) * 5, floored at
		// 20. With an argument of 60, level 3 gets 50 seconds and level 10 gets 20.
		level++;
		gameView.setCombo(0);
		gameView.invalidate();
		// The old clock is stopped first, so only one one-second timer posts 291.
		if (timer != null) {
			stopTimer();
		}
		this.gameTime = (gameTime - (level - 1) * 5);
		if (this.gameTime < 20) {
			this.gameTime = 20;
		}
		gameView.setTimeLong(this.gameTime);
		gameView.invalidate();
		style = new Random().nextInt(6);
		// The view's own start routine runs only for the default time. Every call in this file
		// passes GameConf.DEFAULT_TIME.
		if (gameTime == GameConf.DEFAULT_TIME) {
			gameView.startGame();
		}
		if (gameService.oldList() != null)
			gameView.refreshGame(gameService.oldList());
		isPlaying = true;         //started a game
		timer = new Timer();
		timer.schedule(new TimerTask(){

			public void run() {
				handler.sendEmptyMessage(291);
			}},0,1000);
			
		// Cleared so a tile picked on the previous board can't pair with one on the new board.
		selected = null;
		
	}

	/**
	 * 连接成功，放置砖块效果.
	 * 
	 * @param info
	 *            LinkInfo对象，用于绘制连接线
	 * @param prePiece
	 *            之前选中的砖块
	 * @param currentPiece
	 *            现在选中的砖块
	 * @param pieces
	 *            当前砖块数组
	 */
	private void handleSuccessLink(LinkInfo info, Piece prePiece,
			Piece currentPiece, Piece[][] pieces) {
		// Plays the success sound, hands the link path to the view, removes the two tiles, clears
		// the selection, vibrates, and starts the next level if the board is now empty.
		if (!mute) {
			SoundPlay.getInstance().play(R.raw.success, 0, 4);
		}
		gameView.setLinkInfo(info);
		// 固定为直接消除，不移动其余砖块
		style = 4;

		switch (style) {
		case 0:
			// Each of cases 0 to 3 shifts a neighbour into a vacated cell through gameService when
			// one exists. Otherwise it clears the cell.
			if (prePiece.getIndexX() != pieces.length - 1
					&& pieces[prePiece.getIndexX() + 1][prePiece.getIndexY()] != null)
				gameService.movePieceLandscapeLeft(prePiece);
			else
				pieces[prePiece.getIndexX()][prePiece.getIndexY()] = null;
			if (currentPiece.getIndexX() != pieces.length - 1
					&& pieces[currentPiece.getIndexX() + 1][currentPiece
							.getIndexY()] != null)
				gameService.movePieceLandscapeLeft(currentPiece);
			else
				pieces[currentPiece.getIndexX()][currentPiece.getIndexY()] = null;
			break;
		case 1:
			if (prePiece.getIndexY() != pieces[prePiece.getIndexX()].length - 1
					&& pieces[prePiece.getIndexX()][prePiece.getIndexY() + 1] != null)
				gameService.movePiecePortraitUp(prePiece);
			else
				pieces[prePiece.getIndexX()][prePiece.getIndexY()] = null;
			if (currentPiece.getIndexY() != pieces[prePiece.getIndexX()].length - 1
					&& pieces[currentPiece.getIndexX()][currentPiece.getIndexY() + 1] != null)
				gameService.movePiecePortraitUp(currentPiece);
			else
				pieces[currentPiece.getIndexX()][currentPiece.getIndexY()] = null;
			break;
		case 2:
			if (prePiece.getIndexY() != 0
					&& pieces[prePiece.getIndexX()][prePiece.getIndexY() - 1] != null)
				gameService.movePiecePortraitDown(prePiece);
			else
				pieces[prePiece.getIndexX()][prePiece.getIndexY()] = null;
			if (currentPiece.getIndexY() != 0
					&& pieces[currentPiece.getIndexX()][currentPiece.getIndexY() - 1] != null)
				gameService.movePiecePortraitDown(currentPiece);
			else
				pieces[currentPiece.getIndexX()][currentPiece.getIndexY()] = null;
			break;
		case 3:
			if (prePiece.getIndexX() != 0
					&& pieces[prePiece.getIndexX() - 1][prePiece.getIndexY()] != null)
				gameService.movePieceLandscapeRight(prePiece);
			else
				pieces[prePiece.getIndexX()][prePiece.getIndexY()] = null;
			if (currentPiece.getIndexX() != 0
					&& pieces[currentPiece.getIndexX() - 1][currentPiece
							.getIndexY()] != null)
				gameService.movePieceLandscapeRight(currentPiece);
			else
				pieces[currentPiece.getIndexX()][currentPiece.getIndexY()] = null;
			break;
		case 4:
			// Both linked tiles are removed by setting their cells in the pieces array to null.
			pieces[prePiece.getIndexX()][prePiece.getIndexY()] = null;
			pieces[currentPiece.getIndexX()][currentPiece.getIndexY()] = null;
			break;
		}

		// Both selection fields end up null, so the next tap starts a new pair. pieces keeps the
		// array just changed.
		this.currentPiece = currentPiece;
		selected = prePiece;
		this.pieces = pieces;
		this.currentPiece = null;
		selected = null;

		if (vibration) {
			vibrator.vibrate(100);
		}

		// Empty board: startGame begins the next level at once, keeping totalScore with a shorter
		// clock, and the view shows the win state.
		if (!gameService.hasPieces()) {
			win = false;
			gameView.setWin(win);
			startGame(GameConf.DEFAULT_TIME);
			gameView.setPieceY();
			gameView.setWin(true);
			gameView.setScore(totalScore);
			gameView.setScrollScore(totalScore);
			isPlaying = false;   //playing is over;
		} else {
			if (gameService.oldList() != null) {

				gameView.refreshGame(gameService.oldList());

			}
		}
	}

	/**
	 * 停止计时器
	 * 当记录的时间为0时调用.
	 */
	
	private void stopTimer() {
		// Nulling the field lets startGame's null check skip a second stop.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Starts a new clock without checking timer, so it relies on onPause having already stopped
	 * the old one.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask(){

			public void run() {
				handler.sendEmptyMessage(291);
			}},0,1000);
	}

	/**
	 * Pixel size of the default display. onCreate divides the width by 320 to get scale.
	 */
	private void displayMetrics() { // 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	/**
	 *  弹出购买确认框并开始计费
	 *  @param payType
	*/
	public void payMessageSend(byte payType)
	{
		// Stored on instance so the confirm click, which runs later, indexes PAYCODE with the same
		// type.
		instance.payType = payType;
		String str = null;
		switch (payType) {
		case PAY_TIME:
			str = "是否购买增加时间道具20个";
			break;
		case PAY_BOMB:
			str = "是否购买消除道具20个";
			
			break;
		case PAY_CHANGE:
			str = "是否购买重新排列道具20个";
			break;
		}
		AlertDialog.Builder build = new AlertDialog.Builder(instance);
		// The dialog can't be dismissed by Back. In this file doPaying is cleared by the No
		// button, payNext or payLast.
		build.setCancelable(false);
		build.setTitle("购买道具").setMessage(str)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The outcome of the order arrives later through mListener. Until then
					// doPaying stays true and the play clock holds.
					purchase.order(mContext, PAYCODE[instance.payType],
								mListener);
				}
            })
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doPaying = false;
				}
			}).show();
			Log.e("PAYCODE",PAYCODE[payType]);
	}
	//计费成功
	public void payNext()
	{
		// Adds 20 of the bought item and refreshes whichever screen started the purchase, as
		// chosen by GAMING.
		switch (payType) {
		case PAY_TIME:
			Log.i("SMSListener", "获得增加时间道具20个，已计费完成");
			Toast.makeText(this, "成功获得了20个增加时间道具", Toast.LENGTH_SHORT).show();
			freezeNum += 20;
			// GAMING==true说明是在游戏中
			if (GAMING) {
				gameView.setFreezeNum(freezeNum);
				gameView.invalidate();
			}
			// 如果是在商店中则直接显示
			else {
				storeView.setNum(refreshNum, findNum, freezeNum);
				storeView.invalidate();
			}
			break;
		case PAY_BOMB:
			Log.i("SMSListener", "获得消除道具20个，已计费完成");
			Toast.makeText(this, "成功获得了20个消除道具", Toast.LENGTH_SHORT).show();
			findNum += 20;
			// 如果是在游戏中那么直接显示道具的剩余个数
			if (GAMING) {
				gameView.setFindNum(findNum);
				gameView.invalidate();
			}
			// 如果是在商店中则直接显示
			else {
				storeView.setNum(refreshNum, findNum, freezeNum);
				storeView.invalidate();
			}
			break;
		case PAY_CHANGE:
			Log.i("SMSListener", "获得重新排列道具20个，已计费完成");
			Toast.makeText(this, "成功获得了20个重新排列道具", Toast.LENGTH_SHORT).show();
			refreshNum += 20;
			// GAMING==true说明是在游戏中
			if (GAMING) {
				gameView.setRefreshNum(refreshNum);
				gameView.invalidate();
			}
			// 如果是在商店中则直接显示
			else {
				storeView.setNum(refreshNum, findNum, freezeNum);
				storeView.invalidate();
			}
			break;
		}
		// Persists the new counts before the flag is cleared.
		instance.saveData();

		doPaying = false; // 标记计费已完成
		Toast.makeText(this, "已计过费", Toast.LENGTH_SHORT).show();
	}
	//本次计费失败
	public void payLast()
	{
		// A failed purchase only clears the flag. The item counts stay as they were.
		doPaying = false;    //标记计费结束
	}
	
    //更新存档
	public void saveData() {
		// commit writes synchronously, so the counts are on disk when the call returns.
		editor = sp.edit();
		editor.putBoolean("ispaygame", isPayGame);
		editor.putInt("findtool", findNum);
		editor.putInt("refreshtool", refreshNum);
		editor.putInt("freezetool", freezeNum);
		editor.commit();
	}
	//读取记录
	public void loadData() {
		// A missing file or key falls back to 3 of each item and an unpurchased game.
		sp = mContext.getSharedPreferences(DATA_PAY, Context.MODE_PRIVATE);
		isPayGame = sp.getBoolean("ispaygame", false);
		findNum = sp.getInt("findtool", 3);
		refreshNum = sp.getInt("refreshtool", 3);
		freezeNum = sp.getInt("freezetool", 3);
	}
}
