/*
 * Draws a square tile board on a SurfaceView and animates each move of a Game. A 20 ms timer
 * advances slide, grow and shrink counters up to MOVE_CICLES ticks, then commits the move, adds a
 * new cell, checks for game over and reports score and sounds to the AppActivity. A 1 s timer
 * samples how many frames were drawn, for the develop-mode overlay. Every redraw goes through
 * refresh(), which locks the holder's canvas and calls onDraw; the first draw measures the view
 * and starts the game. Surface callbacks stop and restart both timers, and status moves between
 * WAITING, PLAYING and GAME_OVER.
 */
package com.sybenex.game2048;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.NumberToString;

import com.sybenex.game2048.classes.Game;
import com.sybenex.game2048.classes.Records;
import com.sybenex.game2048.classes.Score;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,Timezable
{
    public static final int WAITING=-1;
    public static final int GAME_OVER=0;
    public static final int PLAYING=1;

    /**
     * Indexed by a cell's value, so every value drawn must lie in 0..16; index 0 is the empty-slot
     * background drawn under every grid position, and a cell with value 3 is drawn with sprite03.
     */
    public int[] SPRITE_RESOURCES={R.drawable.sprite00,
                                   R.drawable.sprite01,
                                   R.drawable.sprite02,
                                   R.drawable.sprite03,
                                   R.drawable.sprite04,
                                   R.drawable.sprite05,
                                   R.drawable.sprite06,
                                   R.drawable.sprite07,
                                   R.drawable.sprite08,
                                   R.drawable.sprite09,
                                   R.drawable.sprite10,
                                   R.drawable.sprite11,
                                   R.drawable.sprite12,
                                   R.drawable.sprite13,
                                   R.drawable.sprite14,
                                   R.drawable.sprite15,
                                   R.drawable.sprite16};

    /**
     * Number of 20 ms ticks one slide, grow or shrink animation lasts, so each animation spans
     * about 8 × 20 = 160 ms.
     */
    public final int MOVE_CICLES=8;
    public final int TIMER_MILISECONDS=20;

    private TimerEx timer=null;
    private TimerEx framesTimer=null;

    private int time=0;
    /**
     * -1 means the view has not been measured yet; onDraw checks screenWidth for this to run
     * initSize once.
     */
    private int screenWidth=-1;
    private int screenHeight=-1;
    /**
     * Becomes true on the first measured draw; start() only resumes a waiting game after this,
     * because a game must not start before its size is known.
     */
    private boolean canvasCreated=false;
    /**
     * Set by any change that needs a redraw; onTimer draws only while it is true, and drawScreen
     * clears it.
     */
    public boolean needRefresh=true;
    public static boolean preferencesChanged=false;
    private int status=WAITING;

    private Game game=null;

    private SurfaceHolder holder;

    private Canvas canvas=null;

    /**
     * framesCounter counts draws and is copied to frames and zeroed once per second, so frames
     * shows the drawing rate of the last full second.
     */
    private int framesCounter=0;
    private int frames=0;
    /**
     * Tick counters for the current slide, grow and shrink animations; each runs from 0 to
     * MOVE_CICLES and scales the drawn offsets and sizes.
     */
    private int move_counter=0;
    private int born_counter=0;
    private int dead_counter=0;

    private Records records=null;
    /**
     * Makes the new-record sound play only the first time the score reaches the top record in a
     * game.
     */
    private boolean onRecord=false;

    private Bitmap[] sprites=null;

    private Rect rectSprites=null;
    private Rect rectScreen=null;

    private final AppActivity activity;

    /**
     * Pixel sizes converted once through the activity so that each draw does not convert them
     * again.
     */
    private int dps25;
    private int dps15;
    private int dps10;
    private int dps8;
    private int dps4;

    public GameView(MainActivity activity, int dificultat, Records records)
    {
        super(activity);
        this.activity=activity;

        this.records=records;

        // A new Game with the next record id, the chosen difficulty and 0 as its last argument;
        // loadGame may replace it before the first draw.
        game=new Game(records.getNextId(),dificultat,0);

        sprites=new Bitmap[SPRITE_RESOURCES.length];
        for (int cont1=0;cont1<sprites.length;cont1++)
        {
            sprites[cont1]=BitmapFactory.decodeResource(getResources(), SPRITE_RESOURCES[cont1]);
        }

        // The source rectangle comes from sprite00 alone and is used when drawing every sprite, so
        // all sprite images are expected to share its size.
        rectSprites=new Rect(0,0,sprites[0].getWidth(),sprites[0].getHeight());

        timer=new TimerEx();
        timer.start(this, TIMER_MILISECONDS);
        framesTimer=new TimerEx();
        framesTimer.start(this, 1000);

        // The game waits until the first measured draw, where initSize calls startGame.
        status=WAITING;
        game.stopMove();

        dps25=getPixels(25);
        dps15=getPixels(15);
        dps10=getPixels(10);
        dps8=getPixels(8);
        dps4=getPixels(4);

        onRecord=false;
        // If the starting score already reaches the top record, for example when both are 0,
        // onRecord starts true and this game never plays the record sound.
        if (game.score.value>=records.records[0].value) { onRecord=true; }

        getHolder().addCallback(this);
    }

    /**
     * Replaces the current game with a Game built from storeGame; status is unchanged, so a view
     * that is still waiting goes through startGame, which adds cells only to an empty board.
     */
    public void loadGame(Game storeGame)
    {
        game=new Game(storeGame);
    }

    public void onTimer(TimerEx sender)
    {
        if (sender==timer)
        {
            // Counters advance and frames are requested only while game.noMove() is false;
            // otherwise a redraw happens only when needRefresh was set elsewhere.
            if (!game.noMove())
            {
                // move_counter stays at MOVE_CICLES after a commit until setMove resets it, so
                // later ticks skip this branch unless the game still reports a moving cell.
                if (move_counter>=MOVE_CICLES)
                {
                    if (game.cellIsMoving())
                    {
                        Score score=game.finishMoviment();
                        if (score.value>=records.records[0].value)
                        {
                            if (!onRecord)
                            {
                                onRecord=true;
                                activity.playSound(1);
                            }
                        }
                        activity.refreshScore();
                        game.stopMove();
                        // addCell returning 0 means no free cell is left, and only then is
                        // checkGameOver consulted.
                        int numFreeCells=game.addCell();
                        if (numFreeCells==0)
                        {
                            boolean gameOver=game.checkGameOver();
                            if (gameOver)
                            {
                                status=GAME_OVER;
                                activity.playSound(2);
                            }
                        }
                        // Resetting both counters makes the cell just added grow from nothing and
                        // merged cells shrink from full size, starting on the next tick.
                        dead_counter=0;
                        born_counter=0;
                    }
                }
                else { move_counter++; }

                // After MOVE_CICLES ticks the grow animation ends: every born flag is cleared and
                // the game's move state is stopped if it still reports a born cell.
                if (born_counter>=MOVE_CICLES)
                {
                    finishBorn();
                    if (game.cellIsBorning()) { game.stopMove(); }
                }
                else { born_counter++; }

                // Likewise, removed cells are zeroed once their shrink animation has run
                // MOVE_CICLES ticks.
                if (dead_counter>=MOVE_CICLES)
                {
                    finishDead();
                    if (game.cellIsDeading()) { game.stopMove(); }
                }
                else { dead_counter++; }

                needRefresh=true;
            }
            if (needRefresh) { refresh(); }
        }
        else if (sender==framesTimer)
        {
            // With a 20 ms timer and one draw per tick, this reads at most about 50.
            frames=framesCounter;
            framesCounter=0;
        }
    }

    /**
     * A size change remeasures the view and redraws at once, without waiting for a timer tick.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        needRefresh=true;
        resize();
        refresh();
    }

    /**
     * Timers and a running game are restarted here because surfaceDestroyed stops them.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        start();
        refresh();
    }

    /**
     * Stops both timers; a PLAYING game becomes WAITING so that surfaceCreated can resume it.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas!=null)
        {
            if (screenWidth==-1) { initSize(); }
            // resize always sets rectScreen, so this square default is only used when rectScreen
            // was cleared and no resize has run since.
            if (rectScreen==null) { initRectScreen(); }
            drawScreen(canvas);
        }
    }

    public int getTime()
    {
        return time;
    }

    public Game getGame()
    {
        return game;
    }

    public int getRecord()
    {
        return records.records[0].value;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isPlaying()
    {
        return status==PLAYING;
    }

    public boolean isGameOver()
    {
        return status==GAME_OVER;
    }

    public boolean getCanvasCreated()
    {
        return canvasCreated;
    }

    /**
     * Restarting move_counter at 0 makes the slide for the new direction play from its first
     * frame.
     */
    public void setMove(int newMove)
    {
        move_counter=0;
        needRefresh=true;
        game.setMove(newMove);
    }

    private int getPixels(int dps)
    {
        return activity.getPixels(dps);
    }

    private void resize()
    {
        screenWidth=getWidth();
        screenHeight=getHeight();
        rectScreen=new Rect(0,0,screenWidth,screenHeight);
    }

    private void initSize()
    {
        resize();
        canvasCreated=true;
        if (status==WAITING) { startGame(); }
    }

    private void initRectScreen()
    {
        int posX=0;
        int posY=0;
        int gameWidth=screenWidth;
        int gameHeight=gameWidth;
        rectScreen=new Rect(posX,posY,posX+gameWidth,posY+gameHeight);
    }

    private void startGame()
    {
        status=PLAYING;
        // Two starting cells are added only to an empty board, so a restored game keeps its cells.
        if (game.isEmpty())
        {
            game.addCell(); game.addCell();
        }
    }

    private void finishBorn()
    {
        for (int contY=0;contY<game.mapa.length;contY++)
        {
            for (int contX=0;contX<game.mapa[0].length;contX++)
            {
                game.mapa[contY][contX].born=false;
            }
        }
    }

    /**
     * Cells flagged dead keep their value while they shrink; only here are they emptied, by
     * zeroing value and final_value.
     */
    private void finishDead()
    {
        for (int contY=0;contY<game.mapa.length;contY++)
        {
            for (int contX=0;contX<game.mapa[0].length;contX++)
            {
                if (game.mapa[contY][contX].dead)
                {
                    game.mapa[contY][contX].dead=false;
                    game.mapa[contY][contX].value=0;
                    game.mapa[contY][contX].final_value=0;
                }
            }
        }
    }

    private void drawScreen(Canvas canvas)
    {
        Paint paint=new Paint();

        int posX;
        int posY;
        int cellWidth;
        int cellHeight;
        int newCellWidth;
        int newCellHeight;
        int desplNewCellWidth;
        int desplNewCellHeight;
        Rect rect;
        int distancia;
        int gameWidth;
        int gameHeight;
        int margin;
        int dirX;
        int dirY;
        int desplX;
        int desplY;
        int value;

        margin=dps8;
        gameWidth=dps15;

        // Larger difficulty values use thinner gaps: 4 dp for 2, 3 dp for 3 and 4, and 8 dp
        // otherwise.
        if (game.dificultat==2)
        {
            margin=getPixels(4);
            gameWidth=dps10;
        }
        else if (game.dificultat==3)
        {
            margin=getPixels(3);
            gameWidth=dps8;
        }
        else if (game.dificultat==4)
        {
            margin=getPixels(3);
            gameWidth=dps4;
        }

        // The board always fills the full view width and is kept square.
        gameWidth=screenWidth;
        gameHeight=gameWidth;

        posX=0;
        posY=0;

        paint.setColor(Color.parseColor("#BBADA0"));
        paint.setStrokeWidth(0);
        canvas.drawRect(rectScreen,paint);

        paint.setColor(Color.parseColor("#CDC1B3"));

        // Width left after n+1 gaps, split over n cells with integer division; with a width of
        // 1080, a 24 px margin and 4 cells, (1080 − 5·24)/4 = 240, and any remainder stays as
        // extra space on the right.
        cellWidth=(gameWidth-((Game.NUM_CELLS[game.dificultat]+1)*margin))/Game.NUM_CELLS[game.dificultat];
        cellHeight=cellWidth;

        posY+=margin;
        for (int cont1=0;cont1<Game.NUM_CELLS[game.dificultat];cont1++)
        {
            posX=margin;

            for (int cont2=0;cont2<Game.NUM_CELLS[game.dificultat];cont2++)
            {
                rect=new Rect(posX,posY,posX+cellWidth,posY+cellHeight);
                canvas.drawBitmap(sprites[0],rectSprites,rect,null);

                posX=posX+cellWidth+margin;
            }
            posY=posY+cellHeight+margin;
        }

        for (int contY=0;contY<game.mapa.length;contY++)
        {
            for (int contX=0;contX<game.mapa[0].length;contX++)
            {
                value=game.mapa[contY][contX].value;
                posX=margin+((cellWidth+margin)*contX);
                posY=margin+((cellHeight+margin)*contY);

                distancia=game.mapa[contY][contX].move_distancia;

                dirX=game.getDirX();
                dirY=game.getDirY();
                // Slide offset grows linearly with move_counter and is multiplied before dividing
                // to keep integer precision: margin 24, cell 240, dirX 1, distance 2 and
                // move_counter 4 give 264·2·4/8 = 264 px, which is halfway across two cells.
                desplX=(((margin+cellWidth)*dirX*distancia)*move_counter)/MOVE_CICLES;
                desplY=(((margin+cellHeight)*dirY*distancia)*move_counter)/MOVE_CICLES;

                if (value>0)
                {
                    newCellWidth=cellWidth;
                    desplNewCellWidth=0;

                    if (game.mapa[contY][contX].born)
                    {
                        // A born cell grows from the centre: with born_counter 2 and a 240 px cell
                        // the size is 60 and the inset is (240−60)/2 = 90 on each side.
                        newCellWidth=(born_counter*cellWidth)/MOVE_CICLES;
                        desplNewCellWidth=(cellWidth-newCellWidth)/2;
                    }

                    // Checked after born, so a cell carrying both flags is drawn shrinking; with
                    // dead_counter 6 the size is (8−6)·240/8 = 60.
                    if (game.mapa[contY][contX].dead)
                    {
                        newCellWidth=((MOVE_CICLES-dead_counter)*cellWidth)/MOVE_CICLES;
                        desplNewCellWidth=(cellWidth-newCellWidth)/2;
                    }

                    newCellHeight=newCellWidth;
                    desplNewCellHeight=desplNewCellWidth;

                    rect=new Rect(posX+desplX+desplNewCellWidth,posY+desplY+desplNewCellHeight,
                                  posX+desplX+desplNewCellWidth+newCellWidth,posY+desplY+desplNewCellHeight+newCellHeight);
                    canvas.drawBitmap(sprites[value],rectSprites,rect,null);
                }

                if (activity.getDevelopMode())
                {
                    // Develop mode prints 2 raised to final_value over each slot, so a final_value
                    // of 3 shows "8", even on empty slots.
                    value=game.mapa[contY][contX].final_value;
                    String text=NumberToString.toString((int) Math.pow(2,value));
                    paint.setColor(Color.parseColor("#bf0000"));
                    paint.setTextSize(dps25);
                    canvas.drawText(text,posX,posY+dps25+dps25+dps10,paint);
                }
            }
        }

        if (isGameOver())
        {
            // A translucent wash in the board colour (alpha 0x88) over the finished board.
            paint.setColor(Color.parseColor("#88BBADA0"));
            canvas.drawRect(rectScreen,paint);
        }

        if (activity.getDevelopMode())
        {
            paint.setColor(Color.parseColor("#000000"));
            paint.setTextSize(dps15);
            canvas.drawText("Frames:"+frames,50,screenHeight-dps15-dps8,paint);
            canvas.drawText("Move:"+game.getMove(),50,screenHeight-dps15-dps15-dps8-dps8,paint);
            canvas.drawText("Move counter:"+move_counter+"/"+MOVE_CICLES,50,screenHeight-dps15-dps15-dps8-dps8-dps15-dps8,paint);
        }

        framesCounter++;

        needRefresh=false;
    }

    public void updateRecord()
    {
        records.updateRecord(game.score);
    }

    /**
     * lockCanvas can return null while the surface is unavailable; in that case nothing is drawn
     * and nothing is unlocked, and the finally block posts a locked canvas even if drawing throws.
     */
    public void refresh()
    {
        holder=getHolder();
        if (holder!=null)
        {
            try
            {
                canvas=holder.lockCanvas();
                if (canvas!=null)
                {
                    synchronized (holder)
                    {
                        onDraw(canvas);
                    }
                }
            }
            finally
            {
                if (canvas!=null) { holder.unlockCanvasAndPost(canvas); }
            }
        }
    }

    /**
     * Only PLAYING is turned into WAITING, so a finished game stays GAME_OVER across pause and
     * resume.
     */
    public void stop()
    {
        timer.stop();
        framesTimer.stop();
        if (status==PLAYING) { status=WAITING; }
    }

    public void start()
    {
        timer.start(this, TIMER_MILISECONDS);
        framesTimer.start(this, 1000);
        // A game that stop() set WAITING plays again once the view has been sized.
        if (canvasCreated && status==WAITING) { startGame(); }
    }

    private void clearBitmap(Bitmap bitmap)
    {
        if ((bitmap!=null) && (!bitmap.isRecycled()))
        {
            bitmap.recycle();
        }
    }

    private void clearBitmapArray(Bitmap[] bitmaps)
    {
        if (bitmaps!=null)
        {
            for (int cont1=0;cont1<bitmaps.length;cont1++)
            {
                clearBitmap(bitmaps[cont1]);
                bitmaps[cont1]=null;
            }
        }
    }

    /**
     * Timers are stopped first so that no tick draws while the sprite bitmaps are being recycled
     * on the background thread.
     */
    public void clear()
    {
        stop();
        Thread clearThread=new Thread(new Runnable()
        {
            public void run()
            {
                clearBitmapArray(sprites);
                sprites=null;
            }
        });
        clearThread.start();

        rectSprites=null;
        rectScreen=null;
    }
}
