/*
 * Runs the whole 2048 app in one activity by swapping page layouts (logo splash, main menu, option
 * picker and game board) inside a single surface view. onCreate reads the language, sound,
 * vibration and difficulty settings from private preferences, restores a stored game and the
 * record tables, configures the ad helper and a sound pool, then shows the first page.
 * refresh(int) inflates a layout only when the page number changes, then always rebinds that
 * page's widgets and listeners. The ad helper's extras hold the current "idioma" and "dificultat"
 * indices, which the picker writes and the menu, game and settings code read back. Pressing Back
 * in a game stops it and saves the game and the records, and finish() saves the settings.
 */
package com.sybenex.game2048;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.lib.utils.NumberToString;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybenex.game2048.classes.Game;
import com.sybenex.game2048.classes.Records;
import com.sybenex.game2048.classes.Score;
import com.sybenex.game2048.utils.AppUtils;
import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;

import java.util.Locale;

/**
 * Serves as the host for GameView (sounds, vibration, dp-to-pixel conversion, score display) and
 * as the callback target of AppParams, whose events onHandle turns into messages for AppHandler.
 */
public class MainActivity extends Activity implements AppActivity, PubliInterface {
	
    //=============================================================================================
    //     CONSTANTS
    //=============================================================================================
	public         boolean       DEVELOP_MODE                = false;                                          // Constants per desenvolupar




	// Google Play
	public static final String GOOGLE_PLAY           					= "https://play.google.com/store/apps/details?id=com.sybenex.game2048";
	public static final String SYBENEX_LINK             					= "http://www.games.example/apps/index.xml";
	public static final String FACEBOOK_LINK      						= "https://www.facebook.com/example-studio";
	/**
	 * Result codes that the rating activity returns for REQUEST_VOTAR; onActivityResult marks the
	 * app as voted on the first and third, and the second leaves the flag unchanged.
	 */
	public static final int    GOGOLE_PLAY_VOTAR                     	= 1;
	public static final int    GOGOLE_PLAY_UN_ALTRE_DIA              	= 2;
	public static final int    GOGOLE_PLAY_JA_HE_VOTAT               	= 3;

	// Request codes
	public static final int REQUEST_IDIOMA         						= 5;
	public static final int REQUEST_VOTAR          						= 6;

	/**
	 * A result code meaning nothing was chosen; onActivityResult ignores any result that carries
	 * it, for every request code.
	 */
	public static final int RETURN_NONE         						= -1;
	public static final String RECORDS_URL         						= "http://www.games.example/recordsweb";


	// Pages
	public static final int PAGE_MAIN_MENU								= 0;
	public static final int PAGE_GAME								    = 1;
	public static final int PAGE_COMBOBOX								= 2;
	public static final int PAGE_LOGO									= 5;

	/**
	 * Ad identifiers that onCreate passes to AppParams before init().
	 */
	private final String   ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private final String   ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	private final String   ADMOB_POPUP_ID = "YOUR_ADMOB_POPUP_ID";
	private final String   ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
	private final String   STARTAPP_ID = "YOUR_STARTAPP_ID";
	
	// Application
	public static final String APP_PACKAGE                  = "com.sybenex.game2048";
	/**
	 * Indexed by the IDIOMA_ constants, so its order must match them. changeIdioma lowercases the
	 * entry to build the Locale, and onCreate passes it to the ad helper as the app language.
	 */
	public final String[] CODI_IDIOMES = { "CA", "ES", "EN", "IT", "FR", "DE", "PT" };

	public static final int IDIOMA_CATALA               	= 0;
	public static final int IDIOMA_ESPANYOL             	= 1;
	public static final int IDIOMA_ANGLES              		= 2;
	public static final int IDIOMA_ITALIA              		= 3;
	public static final int IDIOMA_FRANCES              	= 4;
	public static final int IDIOMA_ALEMANY              	= 5;
	public static final int IDIOMA_PORTUGUES              	= 6;

	public static final int MAX_SCORES         		  		= 5;

	/**
	 * One flag per language, in the same order as CODI_IDIOMES.
	 */
	public final int[] IDIOMES_DRAWABLE = new int[] { 	R.drawable.idioma_ca,
														R.drawable.idioma_es,
														R.drawable.idioma_en,
														R.drawable.idioma_it,
														R.drawable.idioma_fr,
														R.drawable.idioma_de,
														R.drawable.idioma_pt };

	/**
	 * The order sets the ids accepted by playSound; id 0 is the one played on button presses and
	 * valid moves.
	 */
	private final int[] SOUNDS = new int[] { 	R.raw.boto,
												R.raw.score2,
												R.raw.gameover };
										
	// Settings
	public static final String SETTING_IDIOMA             					= "com.sybenex.game2048.idioma";
	public static final String SETTING_VIBRATION             				= "com.sybenex.game2048.vibration";
	public static final String SETTING_SOUNDS             					= "com.sybenex.game2048.sounds";
	public static final String SETTING_GOOGLE_PLAY_VOTED             		= "com.sybenex.game2048.votat";
	public static final String SETTING_DIFICULTAT             				= "com.sybenex.game2048.dificultat";
	public static final String SETTING_GAME_DIFICULTAT            			= "com.sybenex.game2048.game_dificultat";
	public static final String SETTING_GAME_ID             					= "com.sybenex.game2048.game_id";
	public static final String SETTING_GAME_SCORE             				= "com.sybenex.game2048.game_score";
	public static final String SETTING_GAME_LINE             				= "com.sybenex.game2048.game_line";
	public static final String SETTING_SCORE_LINE             				= "com.sybenex.game2048.score_line";
	public static final String SETTING_RECORD             					= "com.sybenex.game2048.record";

	
    //=============================================================================================
    //     PRIVATE ATRIBUTES
    //=============================================================================================
	
	private LinearLayout surface              							= null;     // Superficie per el contingut variable de la app
	/**
	 * Handed to AppParams.setSurface so the ad helper can place banners above and below the page
	 * surface.
	 */
	private LinearLayout publiSurfaceTop                     	    	= null;     // Superficie per les publicitats
	private LinearLayout publiSurfaceBottom                     	    = null;     // Superficie per les publicitats
	private MainActivity activity               						= null;     // Activitat
	private GameView    gameView                						= null;     // Superficie del joc
	/**
	 * onHandle wraps each AppParams callback in a Message and sends it to this handler.
	 */
	private AppHandler  handler                 						= null;     // Handler for recive messages
	private SharedPreferences settings               					= null;     // Objecte on guardar variables
	private Gson json 													= null;	    // Objecte encarregat d'convertir a json
	private AppParams       appParams                  					= null;     // Objecte per als anuncis
	
	/**
	 * Game restored from preferences or kept when leaving a game. Play resumes it only if its
	 * difficulty matches the selected one, and New game drops it.
	 */
	private Game        storedGame              						= null;
	/**
	 * One Records table per difficulty index, chosen with the "dificultat" extra of appParams.
	 */
	private Records[]	recordList											= null;
	
	private SoundPool soundPool	= null;
	private boolean configSounds = true;
	private boolean configVibration	= true;
	/**
	 * Sound ids returned by SoundPool.load, parallel to SOUNDS.
	 */
	private int[] sounds = null;

	
	/**
	 * True between onResume and onPause; isInFront reports it.
	 */
	private boolean appFocused	= false;
	/**
	 * Starts at -1 so the first refresh(int) always sees a change and inflates its layout.
	 */
	private int			page							        = -1;
	/**
	 * Index into CODI_IDIOMES and the IDIOMA_ constants.
	 */
	private int         idioma							        = 0;
	private boolean		googlePlayVoted							= false;

	private int screenWidth                                     = 0;
	private int screenHeight                                    = 0;
	
	/**
	 * Precomputed dp-to-pixel table for 0 to MAX_SIZES-1, filled once by initSizes.
	 */
	public int[] sizeInPx = null;
	private float SCALE;
	private final int MAX_SIZES  = 200;
	
	private boolean     play                                    = false;
	
    /**
     * Touch-down position on the current picker row. The value -1 marks a gesture cancelled by
     * moving too far, so the following ACTION_UP selects nothing.
     */
    private int comboPosX										= 0;
    private int comboPosY										= 0;
    private String comboTema									= null;
    private String comboTitle									= null;
    private String[] comboOptions								= null;
    
    /**
     * Start point of the current swipe on the game touch surface, compared with the lift point on
     * ACTION_UP.
     */
    private int     touchX                                      = 0;
    private int     touchY                                      = 0;
    

	//=============================================================================================
	// Methods requerits per AppActivity
	//=============================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		
		activity = this;
		
		// Inicialitza els tamanys
		initSizes(getResources().getDisplayMetrics().density);
		
		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		
		// Inicialitza la llengua
		String lang = StringUtils.toLowerCase(getResources().getConfiguration().locale.getLanguage());
		// Any device language not listed below falls back to English.
		int defaultIdioma = IDIOMA_ANGLES;
		
		// The device language only picks the default. For example, a French device gives
		// IDIOMA_FRANCES (4), and a saved SETTING_IDIOMA still overrides it below.
		if 		(lang.equals("es")) defaultIdioma = IDIOMA_ESPANYOL;
		else if (lang.equals("ca")) defaultIdioma = IDIOMA_CATALA;
		else if (lang.equals("it")) defaultIdioma = IDIOMA_ITALIA;
		else if (lang.equals("pt")) defaultIdioma = IDIOMA_PORTUGUES;
		else if (lang.equals("fr")) defaultIdioma = IDIOMA_FRANCES;
		else if (lang.equals("de")) defaultIdioma = IDIOMA_ALEMANY;
		else if (lang.equals("en")) defaultIdioma = IDIOMA_ANGLES;
		
		//Defineix la mida  de la pantalla
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Full display size in pixels; refreshGame uses it to size the board and the header boxes.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		// Inicialitza les variables de configuracio
		settings = getPreferences(MODE_PRIVATE);

		idioma = settings.getInt(SETTING_IDIOMA, defaultIdioma);
		googlePlayVoted	= settings.getBoolean(SETTING_GOOGLE_PLAY_VOTED, false);
		configSounds = settings.getBoolean(SETTING_SOUNDS, true);
		configVibration = settings.getBoolean(SETTING_VIBRATION, true);
		// Defaults to difficulty index 1 and is handed to appParams as an extra below, which then
		// becomes the live copy of the value.
		int dificultat = settings.getInt(SETTING_DIFICULTAT, 1);
		// Both loaders read from settings, so they must run after getPreferences.
		loadGame();
		loadRecords();
				
		// Inicialitza la superficie
		surface = findViewById(R.id.surface);
		
		publiSurfaceTop = findViewById(R.id.publiSurfaceTop);
		publiSurfaceBottom = findViewById(R.id.publiSurfaceBottom);
		
		// Inicialitza l'objecte de publicitat
		handler = new AppHandler(this);
		// Configures the ad helper completely, including its surfaces and language, before init()
		// is called.
		appParams = new AppParams(this, getPackageName());
		appParams.setAdmobId(ADMOB_APP_ID, ADMOB_BANNER_ID, ADMOB_POPUP_ID, ADMOB_REWARDED_ID);
		appParams.setStartAppId(STARTAPP_ID);
		appParams.setDefaultBanner(3);
		appParams.setDefaultInterstitial(0);
		appParams.setDefaultPopup(new int[] { 3 }, 4, 240);
		appParams.setDefaultRewarded(4);
		appParams.setDefaultPosition(1);
		appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
		appParams.setAppLanguage(CODI_IDIOMES[idioma]);
		appParams.setDeveloper("Example Studio");
		appParams.setSelfPromotion(this.getIntent().getStringExtra("SELF_PROMOTION"));
		appParams.setCookiesMessage(2);
		appParams.init();
		// After init the extras hold the current language and difficulty indices. The picker,
		// menu, game start and saveConfig read and write them through getIntExtra/putExtra.
		appParams.putExtra("idioma", idioma);
		appParams.putExtra("dificultat", dificultat);
		
		// Applies the chosen locale before any page is inflated, so layouts load that language's
		// strings. It also calls saveConfig, which reads the difficulty from appParams, so
		// appParams must already exist here.
		changeIdioma();

        // Sound Pool
        soundPool 	= new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        sounds = new int[SOUNDS.length];

        for (int cont1=0; cont1<sounds.length; cont1++) {
            // Each returned id is stored at the same index as its resource, so playSound(i) plays
            // SOUNDS[i].
            sounds[cont1] = soundPool.load(this, SOUNDS[cont1], 1);
        }

		// When a SELF_PROMOTION extra made the ad helper report self-promotion, the logo splash is
		// skipped.
		if (appParams.isSelfPromotion()) {
			// Selecciona el menu principal
			refresh(PAGE_MAIN_MENU);
		}
		else {
			// Entra al logo i mostra la informació
			refresh(PAGE_LOGO);
		}
    }

	public Gson getJson() { return json; }

	/**
	 * Always stores SCALE but builds the table only once. Each entry is rounded to the nearest
	 * pixel; for example, with SCALE 1.5, dp 7 gives 10.5 + 0.5 = 11.0, which becomes 11.
	 */
	private void initSizes(Float SCALE) {
	    this.SCALE = SCALE;

        if (sizeInPx == null) {
            sizeInPx = new int[MAX_SIZES];

            for (int cont1=0; cont1<MAX_SIZES; cont1++) {
                sizeInPx[cont1] = (int)((cont1 * SCALE) + 0.5f);
            }
        }
    }
	
    @Override
    public void onResume() {
        super.onResume();
        
        appFocused = true;
        
        // Redraws the board when the activity comes back while the game page is showing.
        if (this.page == PAGE_GAME && gameView != null)	gameView.refresh();
    }
    
    @Override
    public void onPause() {
        super.onPause();
     
        appFocused = false;
    }
    
    @Override
    public boolean isInFront() { return appFocused; }

    @Override
    public void onDestroy() {
        // Tears down the ad helper and frees the loaded sounds before the superclass destroy.
        appParams.destroy();
        soundPool.release();
         
        System.gc();
        
        super.onDestroy();
    }

    @Override
    public void onGameEnd() {

    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Back press is consumed (true) and handled per page; other keys go to the
        // superclass.
        boolean res = true;
 
        // Pitjar tecla enrere de dins de l'aplicacio
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (page == PAGE_MAIN_MENU) {
        		// Sortim del menu
				appParams.exit();
        	}
        	else if (page == PAGE_GAME) {
        		// Order on leaving a game: stop the view, show the ad popup, update the record,
        		// switch to the menu, then persist the game and the record tables.
        		gameView.stop();
        		appParams.showPopup();
				gameView.updateRecord();
        		refresh(PAGE_MAIN_MENU);
        		saveGame();
        		saveRecords();
        	}
        	else if (page == PAGE_COMBOBOX)	refresh(PAGE_MAIN_MENU);
        	else if (page == PAGE_LOGO) refresh(PAGE_MAIN_MENU);
        }
        else res = super.onKeyDown(keyCode, event);

        return res;
    }

	@Override
	public void finish() {
		// Saves the settings on every path that closes the activity, including the
		// INTERTITIAL_COMPLITED action.
		saveConfig();

		super.finish();
	}
    
	@Override
	public void onHandle(AppParams sender, String action, String value) {
		// Packs the action, plus the value only when it is non-empty, into a Bundle and posts it
		// to the handler.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		if (StringUtils.isNotEmpty(value)) bundle.putString("value", value);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
    @Override
	public boolean upgradeAvailable() {
		return false;
	}
	
    @Override
	public boolean needUpgrade() {
		return false;
	}
	
    @Override
	public boolean newPackage(String packageName) {
		return false;
	}

	@Override
	public boolean promoteApp(String packageName) {
		return false;
	}

	@Override
	public void onPopupError(int errorType) {
		
	}

    @Override
    public void onRewardedVideo(int reason) {

    }

    @Override
    public void onRewardedStatus(int status) {

    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For REQUEST_IDIOMA the result code itself is the new language index.
		if (resultCode != RETURN_NONE) {
			if (requestCode == REQUEST_IDIOMA) {
				setIdioma(resultCode);		
				refresh();
			}
			else if (requestCode == REQUEST_VOTAR) {
				// Only flips the flag in memory; saveConfig persists it later.
				if (resultCode == GOGOLE_PLAY_VOTAR || resultCode == GOGOLE_PLAY_JA_HE_VOTAT) {
					googlePlayVoted	= true;
				}
			}
		}
	}
	
	@Override
	public boolean getDevelopMode() { return DEVELOP_MODE; }

    //=============================================================================================
    //     PRIVATE METHODS
    //=============================================================================================

    private void setIdioma(int idioma) {
    	// changePage(page) re-inflates the current layout so its text reloads under the new
    	// locale. The caller's refresh() then rebinds the listeners on the fresh views.
    	this.idioma = idioma;
    	
    	changeIdioma();
    	
    	changePage(page);
    }
    
    private void changeIdioma() {
    	// For example, idioma 4 gives "FR", then the Locale "fr", which becomes the process
    	// default and the resources configuration.
    	String lang = StringUtils.toLowerCase(CODI_IDIOMES[idioma]);
    	Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field.
        if (Build.VERSION.SDK_INT >= 17) config.setLocale(locale);
        else					   		 config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);

		saveConfig();
    }
    
    /**
     * A game is rebuilt only when both a difficulty and an id were saved. saveGame writes id -1
     * for a finished game, so that game is not restored.
     */
    private void loadGame() {
		int dificultat = settings.getInt(SETTING_GAME_DIFICULTAT, -1);
		int id = settings.getInt(SETTING_GAME_ID, -1);
		int score = settings.getInt(SETTING_GAME_SCORE, 0);

		if (dificultat != -1 && id != -1) {
			storedGame = new Game(id, dificultat, score);
			
			// Reads one stored string per board row, keyed by row index; a missing row is passed
			// on as null.
			for (int cont1=0; cont1<storedGame.mapa.length; cont1++) {
				String line = settings.getString(SETTING_GAME_LINE + "_" + cont1, null);
				
				storedGame.setLineValues(cont1, line);
			}
		}
    }
    
    private void loadRecords() {
    	// Builds five difficulty tables. Each slot is stored as "id,date,value"; a missing entry
    	// resets the slot to id -1, no date and value 0.
    	recordList	= new Records[5];
    	
    	for (int cont1=0; cont1<recordList.length; cont1++) {
    		
    		recordList[cont1] = new Records();
    		
    		for (int cont2=0; cont2<recordList[cont1].records.length; cont2++) {
    			String line = settings.getString(SETTING_SCORE_LINE + "_" + cont1 + "_" + cont2, null);

    			if (line != null) {
    				// For example, "3,<date>,2048" gives id 3 and value 2048, with the date parsed
    				// by Score.STORE_DATE_FORMAT. Any line that does not split into exactly three
    				// parts leaves the slot as Records created it.
    				String[] split = line.split(",");
    				
    				if (split.length == 3) {
    					recordList[cont1].records[cont2].id 	= StringToNumber.intValue(split[0], -1);
    					recordList[cont1].records[cont2].date 	= StringToNumber.dateValue(split[1], Score.STORE_DATE_FORMAT);
    					recordList[cont1].records[cont2].value 	= StringToNumber.intValue(split[2], 0);
    				}
    			}
    			else {
    				recordList[cont1].records[cont2].id = -1;
    				recordList[cont1].records[cont2].date = null;
    				recordList[cont1].records[cont2].value = 0;
    			}
    		}
    	}
    }
    
    private void saveGame() {
		// Takes the game from the view first, so storedGame reflects the board at the moment of
		// leaving.
		storedGame = gameView.getGame();

    	SharedPreferences.Editor editor = settings.edit();

    	// A running game is saved in full: difficulty, score id, score and each board row as a
    	// string.
    	if (!gameView.isGameOver() && storedGame != null) {
            editor.putInt(SETTING_GAME_DIFICULTAT, storedGame.dificultat);
            editor.putInt(SETTING_GAME_ID, storedGame.score.id);
            editor.putInt(SETTING_GAME_SCORE, storedGame.score.value);
    		
    		for (int cont1=0; cont1<storedGame.mapa.length; cont1++) {
                editor.putString(SETTING_GAME_LINE + "_" + cont1, storedGame.getMapaLineAsStrig(cont1));
    		}
    	}
    	else {
            // A finished game is written with id -1 and blank rows so that loadGame skips it, and
            // the in-memory copy is dropped.
            editor.putInt(SETTING_GAME_DIFICULTAT, storedGame.dificultat);
            editor.putInt(SETTING_GAME_ID, -1);
            editor.putInt(SETTING_GAME_SCORE, 0);

    		for (int cont1=0; cont1<storedGame.mapa.length; cont1++) {
                editor.putString(SETTING_GAME_LINE + "_" + cont1, "");
    		}

			storedGame = null;
    	}

        // commit writes synchronously, so the data is stored before the page change is used.
        editor.commit();
    }

    /**
     * Writes every slot of every difficulty using Records' toString, which loadRecords expects to
     * hold three comma-separated parts.
     */
    private void saveRecords() {
    	SharedPreferences.Editor editor = settings.edit();
    	
    	for (int cont1=0; cont1<recordList.length; cont1++) {    		
    		for (int cont2=0; cont2<recordList[cont1].records.length; cont2++) {
                editor.putString(SETTING_SCORE_LINE + "_" + cont1 + "_" + cont2, recordList[cont1].records[cont2].toString());
    		}
    	}
    	
    	editor.commit();
    }
    
    private void saveConfig() {
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(SETTING_IDIOMA, idioma);
		// The difficulty comes from appParams extras because that is where the picker stores it.
		editor.putInt(SETTING_DIFICULTAT, appParams.getIntExtra("dificultat"));
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
        editor.putBoolean(SETTING_SOUNDS, configSounds);
        editor.putBoolean(SETTING_VIBRATION, configVibration);

		editor.commit();
    }
    
    public void savePlayerName() {
		SharedPreferences.Editor editor = settings.edit();

		editor.commit();
    }

	private void openPackage(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

		if (intent == null || getPackageName().equals(packageName)) {
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
				"market://details?id=" + packageName));
		}

		startActivity(intent);
	}

    /**
     * Records the page, empties the surface and inflates the matching layout into it; an unknown
     * page leaves the surface empty.
     */
    public void changePage(int page) {
		this.page = page;

    	int resourceId = -1;
    	
    	if 		(page == PAGE_MAIN_MENU) 	resourceId = R.layout.page_main_menu;
    	else if (page == PAGE_LOGO)		 	resourceId = R.layout.page_logo;
    	else if (page == PAGE_COMBOBOX)	 	resourceId = R.layout.page_combobox;
    	else if (page == PAGE_GAME)			resourceId = R.layout.page_game;
    	
 		surface.removeAllViews();
     	if (resourceId != -1) LayoutInflater.from(activity.getApplicationContext()).inflate(resourceId, surface, true);
    }
	
	private void openUrl(String url) {
		if (url != null) {
			if (!StringUtils.copy(url, 4).equalsIgnoreCase("http")) url = "http://" + url;

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			
			startActivity(intent);
		}
	}
	
	/**
	 * The result comes back in onActivityResult under REQUEST_VOTAR.
	 */
	public void openVotaGooglePlay() {
		Intent intent = new Intent(activity, GooglePlayVoteActivity.class);

		activity.startActivityForResult(intent, REQUEST_VOTAR);
	}

	private void shareToSocialApps() {
		// Fills the #LINK# and #APP_NAME# placeholders of the share text before handing it to the
		// system share helper.
		String message = getResources().getString(R.string.share);
		message = StringUtils.substString(message, "#LINK#", GOOGLE_PLAY, (byte) 1, 0, true);
		message = StringUtils.substString(message, "#APP_NAME#", getResources().getString(R.string.app_name), (byte) 1, 0, true);
		AppUtils.shareToSocialApps(this, getResources().getString(R.string.app_name), message);
	}

    @Override
    public void playSound(int id) {
        // id is an index into SOUNDS. The sound plays once at full volume on both channels, at
        // normal rate, and only while sounds are enabled.
        if (configSounds) soundPool.play(sounds[id], 1, 1, 1, 0, 1);
    }
    
    @Override
    public void vibrate(int mlSeconds) {
    	// Does nothing while vibration is disabled in the settings.
    	if (configVibration) {
    		Vibrator vibraror = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    		vibraror.vibrate(mlSeconds);
    	}
    }

	@Override
	public int getPixels(int dp) {
		int res;

        // Uses the table for 0 to 199 and computes the value directly otherwise. For example, dp
        // 250 at SCALE 2 gives (int)(500 + 0.5) = 500.
        if (dp >= 0 && dp < MAX_SIZES)  res = sizeInPx[dp];
        else                            res = (int)((dp * SCALE) + 0.5f);

		return res;
    }

	// Funcions del layout refresh per crear menus
	private void refreshBottomPanel() {
		// Each widget is looked up and null-checked, so this runs on any page layout and binds
		// only the parts that exist there.
		LinearLayout infoLayout			= findViewById(R.id.infoLayout);
		ImageView btnInfo               = findViewById(R.id.btnInfo);

		if (infoLayout != null && btnInfo != null) {
			// The info button is shown only in develop mode or when the ad helper runs in debug.
			if (DEVELOP_MODE || appParams.isDebug()) {
				infoLayout.setVisibility(View.VISIBLE);

				btnInfo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						appParams.showVariables();
					}
				});
			}
			else {
				infoLayout.setVisibility(View.GONE);
			}
		}

		LinearLayout btnPubliInfo		= findViewById(R.id.btnPubliInfo);
		if (btnPubliInfo != null) {
			btnPubliInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { openUrl(SYBENEX_LINK); }
			});
		}

		ImageView	btnShare = findViewById(R.id.btnShare);
		if (btnShare != null) {
			btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) { shareToSocialApps(); }
			});
		}

		ImageView	btnFacebook = findViewById(R.id.btnFacebook);
		if (btnFacebook != null) {
			btnFacebook.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { openUrl(FACEBOOK_LINK); }
			});
		}

		ImageView	btnLanguage = findViewById(R.id.btnLanguage);
		if (btnLanguage != null) {
			// The order must match the IDIOMA_ constants, because the picked index becomes idioma
			// directly.
			final String[] options = {  getResources().getString(R.string.idioma_catala),
										getResources().getString(R.string.idioma_espanyol),
										getResources().getString(R.string.idioma_english),
										getResources().getString(R.string.idioma_italiano),
										getResources().getString(R.string.idioma_français),
										getResources().getString(R.string.idioma_deutsch),
										getResources().getString(R.string.idioma_portugues) };

			// Shows the current language's flag; an index outside the seven constants shows the
			// Spanish flag.
			if 		(idioma == IDIOMA_ESPANYOL)         btnLanguage.setImageResource(R.drawable.idioma_es);
			else if (idioma == IDIOMA_CATALA)           btnLanguage.setImageResource(R.drawable.idioma_ca);
			else if (idioma == IDIOMA_ITALIA)           btnLanguage.setImageResource(R.drawable.idioma_it);
			else if (idioma == IDIOMA_PORTUGUES)        btnLanguage.setImageResource(R.drawable.idioma_pt);
			else if (idioma == IDIOMA_FRANCES)          btnLanguage.setImageResource(R.drawable.idioma_fr);
			else if (idioma == IDIOMA_ALEMANY)          btnLanguage.setImageResource(R.drawable.idioma_de);
			else if (idioma == IDIOMA_ANGLES)           btnLanguage.setImageResource(R.drawable.idioma_en);
			else                                        btnLanguage.setImageResource(R.drawable.idioma_es);

			btnLanguage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// comboTema names the appParams extra that the picker reads as the current
					// choice and writes when the user taps.
					comboTema        = "idioma";
					comboOptions    = options;
					comboTitle      = getResources().getString(R.string.idioma);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
	}

	private void refreshMainMenu() {
		refreshBottomPanel();

		LinearLayout	dificultatSurface 	= findViewById(R.id.dificultatSurface);
		TextView		eDificultat 		= findViewById(R.id.eDificultat);

		if (eDificultat != null && dificultatSurface != null) {
			final String[] options = {  getResources().getString(R.string.dificultat_petit),
										getResources().getString(R.string.dificultat_normal),
										getResources().getString(R.string.dificultat_gran),
										getResources().getString(R.string.dificultat_molt_gran),
										getResources().getString(R.string.dificultat_enorme) };

			// The option order is the difficulty index, which also selects the recordList table
			// and the board created on Play.
			eDificultat.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("dificultat")]));
			dificultatSurface.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					comboTema 		= "dificultat";
					comboOptions 	= options;
					comboTitle 		= getResources().getString(R.string.dificultat);
					refresh(PAGE_COMBOBOX);
				}
			});
		}

		Button btnPlay = findViewById(R.id.btnPlay);
		if (btnPlay != null) {
			btnPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(0);

					int dificultat = appParams.getIntExtra("dificultat");

					// Clears any previous view before a new one replaces it.
					if (gameView != null) gameView.clear();

					gameView = new GameView(activity, dificultat, recordList[dificultat]);

					// Resumes the stored game only when it was played at the selected difficulty;
					// otherwise the new view starts fresh.
					if (storedGame != null && storedGame.dificultat == dificultat) gameView.loadGame(storedGame);

					refresh(PAGE_GAME);
				}
			});
		}

		Button btnNewGame = findViewById(R.id.btnNewGame);
		if (btnNewGame != null) {
			btnNewGame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(0);

					if (gameView != null) gameView.clear();

					gameView = null;

					int dificultat = appParams.getIntExtra("dificultat");

					// Dropping storedGame means the next Back press saves this new game in its
					// place.
					storedGame = null;
					gameView = new GameView(activity, dificultat, recordList[dificultat]);

					refresh(PAGE_GAME);
				}
			});
		}

		LinearLayout recordsSurface = findViewById(R.id.recordsSurface);
		if (recordsSurface != null) {
			int dificultat = appParams.getIntExtra("dificultat");

			// Rows are rebuilt on every refresh. After a row is inflated, its fields are renamed
			// to id 0, so the next findViewById finds the next row's fresh fields rather than the
			// first row's.
			recordsSurface.removeAllViews();

			for (int cont1=0; cont1<recordList[dificultat].records.length; cont1++) {
				// If slot 0 is empty (value 0), one "no records" row is shown. Slots with a
				// positive value each get a row with the formatted date and score.
				if 		(cont1 == 0 && recordList[dificultat].records[cont1].value == 0) {
					LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_record, recordsSurface, true);

					TextView record_date    = findViewById(R.id.record_date);
					if (record_date != null) 	{ record_date.setText(R.string.no_records); record_date.setId(0); }

					TextView record_value   = findViewById(R.id.record_value);
					if (record_value != null) 	{ record_value.setText(""); record_value.setId(0); }
				}

				if (recordList[dificultat].records[cont1].value > 0) {
					LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_record, recordsSurface, true);

					TextView record_date    = findViewById(R.id.record_date);
					if (record_date != null) {
						String dateFormat = getResources().getString(R.string.date_format);
						record_date.setText(NumberToString.toString(recordList[dificultat].records[cont1].date, dateFormat));
						record_date.setId(0);
					}

					TextView record_value   = findViewById(R.id.record_value);
					if (record_value != null) {
						record_value.setText(NumberToString.toNumber(recordList[dificultat].records[cont1].value));
						record_value.setId(0);
					}
				}
			}
		}

		TextView eVersion = findViewById(R.id.eVersion);
		if (eVersion != null) {
			String versionName = null;
			String debug = "";

			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) { }

			// Debug builds of the ad helper add " (Debug)" to the version text.
			if (appParams.isDebug()) debug = " (Debug)";

			String version = "Game 2048 v" + versionName + debug;

			eVersion.setText(version);

			eVersion.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the version toggles develop mode and rebinds the page, which shows
					// or hides the info button.
					DEVELOP_MODE = !DEVELOP_MODE;
					refresh();
				}
			});
		}

	}
	
	private void refreshComboBox() {		
		refreshBottomPanel();

    	// Reads the currently chosen index for the topic so its row can be highlighted.
    	final int comboSelected = appParams.getIntExtra(comboTema);
    	
		LinearLayout comboSurface = findViewById(R.id.comboSurface);
		if (comboSurface != null) {
			comboSurface.removeAllViews();
			
	    	TextView eTitle = findViewById(R.id.eTitle);
	    	eTitle.setText(comboTitle);
			
	    	for (int cont1=0; cont1<comboOptions.length; cont1++) {
	    		final int index = cont1;
	    		
	    		if (comboOptions[cont1] != null) {
	    			// Same renaming scheme as the records list: after setting up the new row, its
	    			// ids are set to 0 so the next iteration finds its own inflated row.
	    			LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_combo, comboSurface, true);
	    		
    				TextView layoutOptionText = findViewById(R.id.layoutOptionText);
    				if (layoutOptionText != null) { 
    					layoutOptionText.setText(comboOptions[cont1]);
    					layoutOptionText.setId(0);
    				}
    			
    				LinearLayout layoutOption = findViewById(R.id.layoutOption);
    				if (layoutOption != null) { 
    					if (cont1 == comboSelected) layoutOption.setBackgroundColor(Color.parseColor("#559acebd"));
    					
    					// The empty click listener makes the row clickable. Because onTouch
    					// returns false, the view's own touch handling then takes the down event
    					// and keeps receiving MOVE and UP.
    					layoutOption.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { } });
    					
    					layoutOption.setOnTouchListener(new View.OnTouchListener() {        		
            			    @Override
            			    public boolean onTouch(View view, MotionEvent event) {           			        
            			        int action = event.getAction();
            			        
            			        int posX = (int)event.getX();
            			        int posY = (int)event.getY();
            			        
            			        // On touch-down the row is highlighted and the start point is
            			        // recorded. On touch-up it is accepted only if the finger stayed
            			        // within 40 pixels on both axes; for example, down at (100,50) and
            			        // up at (120,60) selects the row.
            			        if (action == MotionEvent.ACTION_DOWN) {
            			        	view.setBackgroundColor(Color.parseColor("#9acebd"));
            			        	
            			        	comboPosX = posX;
            			        	comboPosY = posY;
            			        }
            			        else if (action == MotionEvent.ACTION_UP) {
	            			        if (index == comboSelected) view.setBackgroundColor(Color.parseColor("#559acebd"));
	            			        else 						view.setBackgroundColor(Color.parseColor("#ffffff"));
	            			        
            			        	if (Math.abs(posX - comboPosX) < 40 && Math.abs(posY - comboPosY) < 40 && comboPosX != -1 && comboPosY != -1) {
	    			        			appParams.putExtra(comboTema, index);
	    			        			// A language choice is applied to the locale right away,
	    			        			// so the main menu is inflated in the new language.
	    			        			if (comboTema.equalsIgnoreCase("idioma")) {
	    			        				idioma = index;
	    			        				changeIdioma();
	    			        			}
	            			        	refresh(PAGE_MAIN_MENU);
            			        	}
            			        	
            			        	// Resets the start point so a stray UP without a matching DOWN
            			        	// selects nothing.
            			        	comboPosX = -1;
            			        	comboPosY = -1;
            			        }
            			        else if (action == MotionEvent.ACTION_MOVE) {
            			        	// Moving 40 pixels or more on either axis cancels the
            			        	// selection and clears the highlight.
            			        	if (Math.abs(posX - comboPosX) >= 40 || Math.abs(posY - comboPosY) >= 40) {
            			        		view.setBackgroundColor(Color.parseColor("#ffffff"));
            			        		
            			        		comboPosX = -1;
                			        	comboPosY = -1;
            			        	}
            			        }
            			        else {
            			        	// Any other action, such as a cancel, restores the row's
            			        	// normal background.
            			        	if (index == comboSelected) view.setBackgroundColor(Color.parseColor("#559acebd"));
        			        		else 						view.setBackgroundColor(Color.parseColor("#ffffff"));
            			        }
            			        
            			        return false;
            			    }        			
            			});
    					
    					layoutOption.setId(0);
    				}
	    		}
	    	}
		}
	}

	private void refreshLogo() {
		ImageView imLogoSybenex = findViewById(R.id.imLogoSybenex);

		// Grows the logo from nothing to 0.8 of its size around its centre over 1500 ms. When the
		// animation ends, the listener waits 800 ms and then switches to the main menu.
		Animation scale = new ScaleAnimation(0.0f, 0.8f, 0.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		scale.setDuration(1500);
		scale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				try { Thread.sleep(800); } catch(InterruptedException e) { }

				refresh(PAGE_MAIN_MENU);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});

		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillEnabled(true);
		animSet.addAnimation(scale);

		imLogoSybenex.startAnimation(animSet);
	}

	@Override
	public void refreshScore() {
		// Runs on the UI thread, so GameView can call this from whatever thread it uses.
		runOnUiThread(new Runnable() {
			public void run() {
				int record		= gameView.getRecord();
				String recordStr;
				String scoreStr = "0";

				if (gameView != null) {
					scoreStr = NumberToString.toNumber(gameView.getGame().score.value);

					// The record shown is the larger of the stored record and the current score.
					// For example, record 1000 and score 1200 shows 1200.
					if (gameView.getGame().score.value > record) record = gameView.getGame().score.value;
				}

				recordStr = NumberToString.toNumber(record);

				TextView eBox1Value = findViewById(R.id.eBox1Value);
				eBox1Value.setText(scoreStr);

				TextView eBox2Value = findViewById(R.id.eBox2Value);
				eBox2Value.setText(recordStr);
			}
		});
	}

	private void refreshToolsPanel() {
		// Audio
		final ImageView btnAudio = findViewById(R.id.btnAudio);
		if (configSounds) 	btnAudio.setImageResource(R.drawable.audio_on);
		else   				btnAudio.setImageResource(R.drawable.audio_off);
		btnAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggles change only the in-memory flags; saveConfig persists them when the
				// activity finishes or the language changes.
				configSounds = !configSounds;

				if (configSounds) {
					btnAudio.setImageResource(R.drawable.audio_on);

					Toast.makeText(activity, R.string.enabledSounds, Toast.LENGTH_LONG).show();
				}
				else {
					btnAudio.setImageResource(R.drawable.audio_off);


					Toast.makeText(activity, R.string.disabledSounds, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Vibration
		final ImageView btnVibration = findViewById(R.id.btnVibration);
		if (configVibration)	btnVibration.setImageResource(R.drawable.vibration_on);
		else					btnVibration.setImageResource(R.drawable.vibration_off);
		btnVibration.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				configVibration = !configVibration;

				if (configVibration) {
					btnVibration.setImageResource(R.drawable.vibration_on);


					Toast.makeText(activity, R.string.enabledVibration, Toast.LENGTH_LONG).show();
				}
				else {
					btnVibration.setImageResource(R.drawable.vibration_off);


					Toast.makeText(activity, R.string.disabledVibration, Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	
	private void refreshGame() {
    	// The board is a square 30 dp narrower than the screen on each side, and it shrinks when
    	// it plus 250 dp of other content would not fit. At SCALE 3, a 1080x1920 screen gives
    	// 900x900; a 1500-pixel-high screen gives 1500-750 = 750, so the board is 750x750.
    	int gameWidth	= screenWidth - getPixels(30) * 2;
		int gameHeight	= gameWidth;

		if (gameHeight + getPixels(250) > screenHeight) {
			gameHeight	= screenHeight - getPixels(250);
			gameWidth	= gameHeight;
		}
				
    	// The three header boxes share the width left after 15 dp margins and 10 dp. At SCALE 3 on
    	// a 1080-pixel screen: (1080-135-30)/3 = 305 pixels each.
    	int boxWidth		= ((screenWidth - getPixels(15)*3) - getPixels(10)*1) / 3;
    	int boxHeight		= getPixels(70);
    	
    	ImageView headImage = findViewById(R.id.headImage);
		headImage.getLayoutParams().width = boxWidth;
		headImage.getLayoutParams().height = boxHeight;

    	LinearLayout box1	= findViewById(R.id.box1);
    	LinearLayout box2	= findViewById(R.id.box2);
    	box1.getLayoutParams().width = boxWidth;
    	box1.getLayoutParams().height = boxHeight;
    	box2.getLayoutParams().width = boxWidth;
    	box2.getLayoutParams().height = boxHeight;

		refreshScore();
		refreshToolsPanel();
		
        LinearLayout gameSurface	= findViewById(R.id.gameSurface);
			
		if (gameSurface != null) {
			gameSurface.getLayoutParams().width	= gameWidth;
			gameSurface.getLayoutParams().height= gameHeight;
			// gameView must already exist here: Play and New game create it before calling
			// refresh(PAGE_GAME).
			gameSurface.addView(gameView);
		}
		
		LinearLayout touchSurface = findViewById(R.id.touchSurface);    
		if (touchSurface != null) {	
			touchSurface.setOnTouchListener(new View.OnTouchListener() {        		
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				int action = event.getAction();
    			    // Masking drops the pointer index bits, so multi-touch variants compare equal
    			    // to the plain action codes.
    			    action &= MotionEvent.ACTION_MASK;
    			    
    			    // Swipes are ignored until the view's canvas exists and the game is playing.
    			    if (gameView.getCanvasCreated() && gameView.isPlaying()) {
    			        int x = (int)event.getX();
        			    int y = (int)event.getY();

        			    if (action == MotionEvent.ACTION_DOWN) {
        			    	touchX = x;
        			    	touchY = y;
        			    }
        			    else if (action == MotionEvent.ACTION_UP) {
        			    	// A swipe is processed only when at least one of these three game
        			    	// checks returns true.
        			    	if (gameView.getGame().noMove() 		  ||
        			    	    gameView.getGame().cellIsBorning() 	  ||
        			    	    gameView.getGame().cellIsDeading()) {

                                // Displacement is start minus end, so a positive value means the
                                // finger moved left or up. For example, down at x=500 and up at
                                // x=300 gives desplX=200, so the move is left.
                                int desplX = touchX - x;
                                int desplY = touchY - y;

        						// The minimum swipe length is 20 dp; at SCALE 3 that is 60 pixels.
        						int MIN_DESPL = getPixels(20);
        						
        						if	    (Math.abs(desplX) > MIN_DESPL || Math.abs(desplY) > MIN_DESPL) {
        							// Direccio del moviment: 1 esquerra, 2 dreta, 3 amunt, 4 avall
        							int mov;
        							boolean validMove;
        							// The longer axis decides the direction, and ties go to the
        							// vertical axis. For example, desplX 200 and desplY -50 gives
        							// a left move.
        							if (Math.abs(desplX) > Math.abs(desplY)) {
        								if (desplX > 0) 	mov = Game.MOVE_LEFT;
        								else				mov = Game.MOVE_RIGHT;
								
        								// calcDistancies reports whether the move is valid. A
        								// valid move is handed to the view with a sound; an
        								// invalid one gives a 10 ms vibration.
        								validMove = gameView.getGame().calcDistancies(mov);
        							}
        							else {
        								if (desplY > 0)		mov = Game.MOVE_UP;
        								else				mov = Game.MOVE_DOWN;
								
        								validMove = gameView.getGame().calcDistancies(mov);
        							}
        							
        							if (validMove) {
        							    gameView.setMove(mov);

        							    activity.playSound(0);
        							}
        							else {
        							    activity.vibrate(10);
        							}
	        					}
        					}
					    }
    			    }
    			    
    			   	// Returning true consumes DOWN, so this surface keeps receiving the MOVE and
    			   	// UP events of the gesture.
    			   	return true;
    			}        			
    		});
		}
    }

    public void refresh(int page) {
    	boolean changed = false;
    	
    	// A layout is inflated only when the page changes. Refreshing the same page reuses the
    	// views and only reruns its binding method, which rebinds the listeners.
    	if (this.page != page) changed = true;
    	
    	if (changed) changePage(page);
    	
    	if 		(page == PAGE_MAIN_MENU)		refreshMainMenu();
    	else if (page == PAGE_GAME)				refreshGame();
    	else if (page == PAGE_COMBOBOX)			refreshComboBox();
    	else if (page == PAGE_LOGO)				refreshLogo();
    }
    
    public void refresh() {
    	// Rebinds the current page without re-inflating it.
    	refresh(page);
    }
    
    @Override
    public void refresh(Bundle bundle) {
    	String bundleAction = null;
    	
    	// A null bundle or missing action is ignored. REFRESH rebinds the page, INIT_PUBLICITAT
    	// starts the ads, and INTERTITIAL_COMPLITED closes the activity through finish().
    	if (bundle != null) {
    		bundleAction = bundle.getString("action");
    	}

		if (bundleAction != null) {
			if (bundleAction.equals("REFRESH")) refresh();
			else if (bundleAction.equals("INIT_PUBLICITAT")) appParams.initPublicitat();
			else if (bundleAction.equals("INTERTITIAL_COMPLITED")) finish();
		}
    }

}
