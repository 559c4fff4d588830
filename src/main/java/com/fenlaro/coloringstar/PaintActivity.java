/*
 * Runs the coloring screen. It lays out the tool buttons, the pencil strip, a size and opacity
 * slider and a PaintViewV3 canvas, then turns button clicks, pencil picks, slider moves and
 * results from other screens into changes of mode, color, size and alpha on that canvas. A picture
 * starts from intent extras that name a built-in or downloaded outline. When KEY_COLOR_IT_AGAIN is
 * present, it starts instead from a saved JSON file, read through doInBackGround and onPostExecute
 * before the canvas loads. onPreparedToLoad picks the outline bitmap and hands it to InitPaintTask
 * through InitPaintView. mLastPaintMode, brushSize, eraseSize and alpha are shared across all
 * these paths, and every save, share or quit-with-save resets the canvas scale before a
 * BitmapSaver runs.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlaro.imgprocesing.ImageProcessUtils;
import com.fenlaro.manager.AdCenterManager;
import com.fenlaro.manager.FileDownloadManager;
import com.fenlaro.menu.IMenuConstants;
import com.fenlaro.menu.MenuIngame;
import com.fenlaro.menu.MenuIngame2;
import com.fenlaro.object.JsonParsingPoints;
import com.fenlaro.object.PaintMetadata;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.task.BitmapSaver;
import com.fenlaro.task.GetDataTask;
import com.fenlaro.task.IGetDataTask;
import com.fenlaro.task.InitPaintTask;
import com.fenlaro.utils.DeviceResolution;
import com.fenlaro.utils.JsonUtils;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.IZoomView;
import com.fenlaro.view.LifecycleListener;
import com.fenlaro.view.PaintViewV3;
import com.fenlaro.view.PencilView;
import com.fenlaro.view.SeekBarSliderView;
import com.fenlaro.view.StarEffectView;

import java.io.File;
import java.io.InputStream;

/**
 * Activity for painting with characters
 */
public class PaintActivity extends Activity implements LifecycleListener, IActivityConstants,
        PencilView.IOnPencilListener, IMenuConstants, PaintViewV3.IUpdateEffect,
        SeekBarSliderView.IOnSeekBarChange, GameConfig, IZoomView, IGetDataTask {
    public static final String NAME_ALBUM = "nameAlbum";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on these values to
     * decide how to read the returned result code and data.
     */
    private static final int REQUEST_PICK_COLOR = 2251;
    private static final int REQUEST_SELECT_PIC = 2252;
    private static final int REQUEST_ADD_ITEM = 10001;
    private static final int REQUEST_MENU = 10003;
    private static final int REQUEST_MENU2 = 10004;

    private CheckBox btEraser, btBrush, btBucket, btDeco, btOpacity, btMove;
    private Button btZoomIn, btZoomOut, btSave, btShare, btSelectColor;

    private SeekBarSliderView mSeekBarSliderView;
    private StarEffectView mStarEffectView;

    /**
     * Passed as the second argument to ImageProcessUtils.decodeImage in getResource when a
     * downloaded outline is read. It is public and static, so all instances and other classes
     * share this one array.
     */
    public static int[] mPositionDecode = { 3, 4, 13 };

    /**
     * These are only starting values: loadSetting replaces all three from stored settings in
     * onCreate, and slider changes and menu results update them afterwards.
     */
    private int brushSize = 20;
    private int alpha = 128;
    private int eraseSize = 20;
    // the last bucket or brush mode, one of PaintViewV3's MODE_ values
    private int mLastPaintMode = PaintViewV3.MODE_PAINT_BUCKET;
    /**
     * Set to true only briefly, just before a BitmapSaver is built in a share path; each save,
     * share or quit path sets it back to false right after construction.
     */
    private boolean isShare = false;

    /**
     * Bottom edge of the top banner image, used to shift canvas coordinates into the star effect
     * view's coordinates; updateEffect rereads it each time it runs.
     */
    private int paintTop;

    private PencilView mPencilView;
    private PaintViewV3 mPaintView;
    /**
     * Outline bitmap produced by InitPaintView and handed to InitPaintTask; onDestroy recycles it
     * and clears the field.
     */
    private Bitmap mOriginalOutlineBitmap;

    private RelativeLayout rlPaintView;
    private String fileSaveImageName;
    /**
     * Replaced from the intent for a new picture, and by the metadata name in onPostExecute when
     * re-coloring a saved file.
     */
    private String mImgSrc = "image_1.png"; // default image
    /**
     * Static, so the album name is shared by all instances and readable from other classes.
     * onCreate and onPostExecute set it, and onPreparedToLoad compares it with DEFAULT1 and
     * DEFAULT2 to choose between a built-in and a downloaded outline.
     */
    public static String mNameAlbum = "Default";
    private RelativeLayout mAdLayout;
    /**
     * Name of the saved JSON file when re-coloring; it stays null for a new picture, and that null
     * is what InitPaintTask then receives.
     */
    private String mFileJsonName;
    private JsonParsingPoints mJsonParsingPoints;
    private ProgressDialog mProgressDialog;
    private ImageView mImageTopPaint, imvBottom;

    /**
     * Only the presence of this extra matters; it sets mIsGotoMenu, which makes leaving the screen
     * open the main menu instead of the picture list.
     */
    public static String IS_GO_TO_MENU = "goto_menu";
    private boolean mIsGotoMenu = false;
    /**
     * Public, and set to true only by the Yes button of the quit dialog, right before the saver is
     * started.
     */
    public boolean isWantToQuit = false;

    private PaintMetadata mPaintMetadata;
    /**
     * Written by doInBackGround when the JSON is missing, fails to parse or throws while being
     * read; onPostExecute reads it to decide whether to abandon this screen.
     */
    private boolean isJsonNull = false;
    private boolean isKidModeEnable;
    /**
     * True when SplashActivity.checkNull reports missing resources. In that case onCreate sets no
     * content view and finds no views, so onDestroy and onWindowFocusChanged skip all view work.
     */
    private boolean isResouceNull;
    /**
     * Outline id for the built-in albums; when it is null, onPreparedToLoad asks the resource
     * loader for a random outline instead.
     */
    private String resId;
    private HorizontalScrollView hsView;
    private AdCenterManager mAdCenterManager;
    /**
     * Height given to the canvas frame by fitScreen; the value 0 means the frame has not been
     * fitted yet.
     */
    private int fitSize;
    private ProgressBar mProgressBar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title removal and the
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.FLAG_DITHER);
        isResouceNull = SplashActivity.checkNull(this);
        if (!isResouceNull) {
            // Volume keys pressed on this screen adjust the music stream rather than the ringer.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            setContentView(R.layout.layout_paint);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // findView must run before checkKidMode and before the intent is read, because both
            // use the buttons and mPaintView that it looks up.
            findView();
            checkKidMode();

            Intent data = getIntent();
            if (data.getExtras() != null) {
                // Only whether the extra exists is checked here; its value is never read.
                if (data.hasExtra(IS_GO_TO_MENU)) {
                    mIsGotoMenu = true;
                }

                mFileJsonName = data.getStringExtra(KEY_COLOR_IT_AGAIN);
                if (mFileJsonName != null) {
                    // Marked as not self-loading until onPostExecute has applied the saved
                    // metadata and called load. The JSON is read asynchronously, so onCreate
                    // returns before the file has been parsed.
                    mPaintView.isSelfLoad = false;
                    mNameAlbum = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC);
                    // read json file to get image and map paint
                    readJsonFile();

                    btBucket.setChecked(true);
                }
                else {
                    // New picture: the album name decides the source. For the two built-in albums
                    // both an outline id and an image name come from the intent.
                    mNameAlbum = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC);
                    if (mNameAlbum.equals(DEFAULT1) || mNameAlbum.equals(DEFAULT2)) {
                        resId = data.getStringExtra(SelectWhiteFramePictureActivity.NEW_RESOURCE_ID);
                        mImgSrc = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC);

                        // The white frame opens in brush mode at DEFAULT_SIZE_PAINT. loadSetting
                        // runs afterwards and replaces that size with the stored brush size.
                        if (resId.equals("white_frame.png")) {
                            mPaintView.setMode(PaintViewV3.MODE_PAINT_BRUSH);
                            mPaintView.setSizePaint(DEFAULT_SIZE_PAINT);
                            btBrush.setChecked(true);
                        }
                        else {
                            btBucket.setChecked(true);
                        }
                    }
                    else {
                        // For a downloaded album only the image name is taken; resId stays null,
                        // and onPreparedToLoad checks that the file exists before loading it.
                        mImgSrc = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC);
                    }
                }
            }

            // load setting
            mLastPaintMode = PaintViewV3.MODE_PAINT_BUCKET;
            // Runs last on every path, so the stored brush size and alpha override anything set on
            // the canvas above.
            loadSetting();
        }
    }

    /**
     * The eraser size is only stored here and not pushed to the canvas; it reaches the canvas when
     * the eraser slider opens or the eraser is chosen from the menu.
     */
    private void loadSetting() {
        brushSize = Utils.getIntSetting(this, KEY_SETTING_BRUSH_SIZE, DEFAULT_SIZE_PAINT);
        alpha = Utils.getIntSetting(this, KEY_SETTING_ALPHA, DEFAULT_ALPHA);
        eraseSize = Utils.getIntSetting(this, KEY_SETTING_ERESER_SIZE, DEFAULT_SIZE_ERASER);

        mPaintView.setSizePaint(brushSize);
        mPaintView.setAlpha(alpha);
    }

    /**
     * check setting kidmode
     */
    private void checkKidMode() {
        // Kid mode hides only the opacity button here; vBrushClick and change also check this
        // setting and skip all slider work.
        boolean isKidModeEnable = Utils.getBooleanSetting(this, KEY_SETTING_KID_MODE, DEFAULT_SETTING_KIDMODE);
        if (isKidModeEnable) {
            btOpacity.setVisibility(View.GONE);
        }
    }

    /**
     * Read json file
     */
    private void readJsonFile() {
        // This activity implements IGetDataTask, whose doInBackGround and onPostExecute below do
        // the reading and the follow-up work.
        new GetDataTask(this, this, true).execute();
    }

    private void findView() {
        mAdCenterManager = new AdCenterManager(this);
        mAdLayout = (RelativeLayout) findViewById(R.id.layout_ad);
        // The ad manager is created first so that onPause, onResume and onDestroy can always reach
        // it once views exist.
        mAdCenterManager.configSelectedAd(mAdLayout, 4, null);

        mImageTopPaint = (ImageView) findViewById(R.id.bg_top_draw);

        paintTop = mImageTopPaint.getBottom();

        // Starts the canvas frame as a square 60% of the device width, placed below the top
        // banner; for a 720 pixel wide device that is 432 by 432. fitScreen replaces the size once
        // the views have been measured.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (SplashActivity.DEVICE_WIDTH * 0.6f),
                (int) (SplashActivity.DEVICE_WIDTH * 0.6f));
        params.addRule(RelativeLayout.BELOW, R.id.bg_top_draw);
        rlPaintView = (RelativeLayout) findViewById(R.id.rl_paintframe);
        rlPaintView.setLayoutParams(params);

        mPencilView = (PencilView) findViewById(R.id.list_pencil);
        // Registers this activity as the callback target: the pencil strip calls onClick, the
        // canvas calls the lifecycle, zoom and effect callbacks, and the slider calls change.
        mPencilView.setIOnPencilListener(this);

        mPaintView = (PaintViewV3) findViewById(R.id.paint_view);
        mPaintView.setLifecycleListener(this);
        mPaintView.setIZoomView(this);

        mStarEffectView = (StarEffectView) findViewById(R.id.star_effect);
        mPaintView.setUpdateEffect(this);

        mSeekBarSliderView = (SeekBarSliderView) findViewById(R.id.seekBarSlider);
        mSeekBarSliderView.setIOnSeekBarChange(this);

        hsView = (HorizontalScrollView) findViewById(R.id.hsview);
        // Any touch on the pencil scroller hides the slider; returning false lets the scroll view
        // still handle the touch itself.
        hsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSeekBarSliderView.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        btSelectColor = (Button) findViewById(R.id.btn_pick_color);
        btEraser = (CheckBox) findViewById(R.id.btn_eraser);
        btBucket = (CheckBox) findViewById(R.id.btn_bucket);
        btBrush = (CheckBox) findViewById(R.id.btn_brush);
        btOpacity = (CheckBox) findViewById(R.id.btn_opacity);
        btDeco = (CheckBox) findViewById(R.id.btn_deco);
        btSave = (Button) findViewById(R.id.btn_save);
        btShare = (Button) findViewById(R.id.btn_share);

        btZoomIn = (Button) findViewById(R.id.bt_zoomin);
        btZoomOut = (Button) findViewById(R.id.bt_zoomout);
        btMove = (CheckBox) findViewById(R.id.btn_move);

        // One listener serves every tool button and dispatches on the view id. Each click hides
        // the slider first, and vBrushClick can show it again. An exception is printed and the
        // rest of that click is skipped.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    mSeekBarSliderView.setVisibility(View.INVISIBLE);

                    switch (v.getId()) {
                        case R.id.btn_pick_color:
                            Intent intentSelectColor = new Intent(PaintActivity.this,
                                    SelectColorActivity.class);
                            startActivityForResult(intentSelectColor, REQUEST_PICK_COLOR);
                            BackgroundMusic.isAllowBgmPlay = true;

                            break;
                        case R.id.btn_eraser:
                            SoundManager.playSound(PaintActivity.this, R.raw.anyaction);

                            // The slider is positioned over the eraser button before the mode
                            // changes. The pencils are also reset, since erasing uses no color.
                            vBrushClick(SeekBarSliderView.TYPE_SIZE_ERASER, btEraser);
                            setStateMenuControl(PaintViewV3.MODE_ERASE);

                            mPaintView.setMode(PaintViewV3.MODE_ERASE);
                            mPencilView.setNormalAllPencil();

                            break;
                        case R.id.btn_bucket:
                            // Bucket opens no slider; it records mLastPaintMode so that a later
                            // color pick, from the strip or the picker, returns to bucket fill.
                            mPencilView.showLastPencil();

                            SoundManager.playSound(PaintActivity.this, R.raw.anyaction);
                            setStateMenuControl(PaintViewV3.MODE_PAINT_BUCKET);
                            mPaintView.setMode(PaintViewV3.MODE_PAINT_BUCKET);

                            mLastPaintMode = PaintViewV3.MODE_PAINT_BUCKET;
                            break;
                        case R.id.btn_brush:
                            vBrushClick(SeekBarSliderView.TYPE_SIZE_BRUSH, btBrush);

                            SoundManager.playSound(PaintActivity.this, R.raw.anyaction);
                            mPencilView.showLastPencil();

                            setStateMenuControl(PaintViewV3.MODE_PAINT_BRUSH);
                            mPaintView.setMode(PaintViewV3.MODE_PAINT_BRUSH);

                            mLastPaintMode = PaintViewV3.MODE_PAINT_BRUSH;
                            break;
                        case R.id.btn_opacity:
                            SoundManager.playSound(PaintActivity.this, R.raw.anyaction);

                            // Opacity only sets alpha through the slider. The paint view mode is
                            // left as it was; MODE_OPACITY is set only from the in-game menu.
                            vBrushClick(SeekBarSliderView.TYPE_OPACITY, btOpacity);
                            setStateMenuControl(PaintViewV3.MODE_OPACITY);

                            break;
                        case R.id.btn_deco:
                            SoundManager.playSound(PaintActivity.this, R.raw.anyaction);

                            // The deco box is checked now; if the item screen returns without
                            // RESULT_OK, onActivityResult restores the boxes to mLastPaintMode.
                            setStateMenuControl(PaintViewV3.MODE_PAINT_DECO);

                            Intent intentDeco = new Intent(PaintActivity.this,
                                    AddItemActivity.class);
                            startActivityForResult(intentDeco, REQUEST_ADD_ITEM);
                            BackgroundMusic.isAllowBgmPlay = true;

                            break;
                        case R.id.btn_save:
                            // play sound and reset state of painView
                            SoundManager.playSound(PaintActivity.this, R.raw.share_save);
                            // The canvas is reset to its unzoomed scale and redrawn before it is
                            // handed to BitmapSaver.
                            mPaintView.resetScale();
                            mPaintView.invalidate();

                            BitmapSaver bitmapSaver = new BitmapSaver(PaintActivity.this,
                                    mPaintView, mProgressDialog, isShare, fileSaveImageName,
                                    mNameAlbum, mImgSrc);
                            bitmapSaver.execute();
                            isShare = false;
                            break;
                        case R.id.btn_share:
                            // play sound and reset state of painView
                            SoundManager.playSound(PaintActivity.this, R.raw.share_save);
                            mPaintView.resetScale();
                            mPaintView.invalidate();

                            // The constructor receives the value of isShare when it is called, so
                            // clearing the field right afterwards does not affect the saver
                            // already built.
                            isShare = true;
                            BitmapSaver bitmapSaver2 = new BitmapSaver(PaintActivity.this,
                                    mPaintView, mProgressDialog, isShare, fileSaveImageName,
                                    mNameAlbum, mImgSrc);
                            bitmapSaver2.execute();
                            isShare = false;
                            break;
                        case R.id.bt_zoomin:
                            SoundManager.playSound(PaintActivity.this,
                                    R.raw.move_zoomin_zoomout);
                            // zoomIn and zoomout return a mode for the checkboxes; any value
                            // that is not a tool's mode unchecks every tool.
                            setStateMenuControl(mPaintView.zoomIn());
                            break;
                        case R.id.bt_zoomout:
                            SoundManager.playSound(PaintActivity.this,
                                    R.raw.move_zoomin_zoomout);
                            setStateMenuControl(mPaintView.zoomout());
                            break;
                        case R.id.btn_move:
                            SoundManager.playSound(PaintActivity.this,
                                    R.raw.anyaction);
                            setStateMenuControl(PaintViewV3.MODE_MOVE);
                            mSeekBarSliderView.setVisibility(View.INVISIBLE);
                            // Move mode pans the zoomed canvas; the zoom-out and move buttons are
                            // shown only while the canvas is zoomed in.
                            mPaintView.setMode(PaintViewV3.MODE_MOVE);

                            break;
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mProgressBar = (ProgressBar) findViewById(R.id.paint_progress);
        // The progress bar uses a 0 to 100 scale; each InitPaintView resets it to 0 before a load
        // starts.
        mProgressBar.setMax(100);
        // set event
        btSelectColor.setOnClickListener(mOnClickListener);
        btEraser.setOnClickListener(mOnClickListener);
        btBucket.setOnClickListener(mOnClickListener);
        btBrush.setOnClickListener(mOnClickListener);
        btOpacity.setOnClickListener(mOnClickListener);
        btDeco.setOnClickListener(mOnClickListener);
        btSave.setOnClickListener(mOnClickListener);
        btShare.setOnClickListener(mOnClickListener);
        btZoomIn.setOnClickListener(mOnClickListener);
        btZoomOut.setOnClickListener(mOnClickListener);
        btMove.setOnClickListener(mOnClickListener);

        imvBottom = (ImageView) findViewById(R.id.img_bg_draw_bottom);
    }

    @Override
    public void zoomViewZoomChange() {
        try {
            // While the static BitmapSaver.isInBG flag is set, zoom changes leave the buttons as
            // they are.
            if (!BitmapSaver.isInBG) {
                // A ScaleFactor above 1 means the canvas is zoomed in: 1.5 shows zoom-out and
                // move, while 1.0 hides both, because there is nothing to undo or pan.
                if (mPaintView.ScaleFactor > 1) {
                    btZoomOut.setVisibility(View.VISIBLE);
                    btMove.setVisibility(View.VISIBLE);
                }
                else {
                    btZoomOut.setVisibility(View.GONE);
                    btMove.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method doing when pressing eraser, brush (click first time)
     * 
     * @param type
     *            SeekBarSliderView's TYPE_SIZE_BRUSH, TYPE_SIZE_ERASER or TYPE_OPACITY
     * @param v
     *            view to display mSeekBarSliderView
     */
    protected void vBrushClick(int type, View v) {
        try {
            // The setting is reread on each press, so a kid mode change made on another screen
            // takes effect without restarting this one.
            isKidModeEnable = Utils.getBooleanSetting(this, KEY_SETTING_KID_MODE, DEFAULT_SETTING_KIDMODE);
            if (!isKidModeEnable) {
                if (type == SeekBarSliderView.TYPE_SIZE_BRUSH) {
                    // The slider and the canvas both get the stored field value, so reopening a
                    // slider restores the size or alpha last chosen.
                    mSeekBarSliderView.setPersent(type, brushSize);
                    mPaintView.setSizePaint(brushSize);
                }
                if (type == SeekBarSliderView.TYPE_SIZE_ERASER) {
                    mSeekBarSliderView.setPersent(type, eraseSize);
                    mPaintView.setEraser(eraseSize);
                }
                if (type == SeekBarSliderView.TYPE_OPACITY) {
                    mSeekBarSliderView.setPersent(type, alpha);
                    mPaintView.setAlpha(alpha);
                }

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Rect rectSliderView = new Rect(location[0], location[1], location[0] + v.getWidth(),
                        location[1] + v.getHeight());
                // Centers the slider horizontally over the pressed button and places its bottom
                // edge at the button's top. With the button at x 200 and 80 wide, and the slider
                // 300 wide, the slider's left edge is 200 - 150 + 40 = 90.
                int xPos = (rectSliderView.left - mSeekBarSliderView.getWidth() / 2 + v.getWidth()
                        / 2);
                int yPos = (rectSliderView.top - mSeekBarSliderView.getHeight());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        mSeekBarSliderView.getWidth(), mSeekBarSliderView.getHeight());
                params.leftMargin = xPos;
                params.topMargin = yPos;
                mSeekBarSliderView.setLayoutParams(params);
                mSeekBarSliderView.startAnimation();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * set state for menu (brush, eraser, bucket, move, add Item)
     * 
     * @param mode
     */
    private void setStateMenuControl(int mode) {
        // For a tool's mode exactly one tool is checked; any other value clears them all.
        if (mode == PaintViewV3.MODE_PAINT_BRUSH) {
            btBrush.setChecked(true);
            btEraser.setChecked(false);
            btBucket.setChecked(false);
            btMove.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(false);
        }
        else if (mode == PaintViewV3.MODE_PAINT_BUCKET) {
            btBrush.setChecked(false);
            btEraser.setChecked(false);
            btBucket.setChecked(true);
            btMove.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(false);
        }
        else if (mode == PaintViewV3.MODE_ERASE) {
            btBrush.setChecked(false);
            btEraser.setChecked(true);
            btBucket.setChecked(false);
            btMove.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(false);
        }
        else if (mode == PaintViewV3.MODE_MOVE) {
            btMove.setChecked(true);
            btBrush.setChecked(false);
            btEraser.setChecked(false);
            btBucket.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(false);
        }
        else if (mode == PaintViewV3.MODE_PAINT_DECO) {
            btMove.setChecked(false);
            btBrush.setChecked(false);
            btEraser.setChecked(false);
            btBucket.setChecked(false);
            btDeco.setChecked(true);
            btOpacity.setChecked(false);
        }
        else if (mode == PaintViewV3.MODE_OPACITY) {
            btMove.setChecked(false);
            btBrush.setChecked(false);
            btEraser.setChecked(false);
            btBucket.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(true);
        }
        else {
            btMove.setChecked(false);
            btBrush.setChecked(false);
            btEraser.setChecked(false);
            btBucket.setChecked(false);
            btDeco.setChecked(false);
            btOpacity.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Releases in order: the metadata, then the outline bitmap, which this activity owns,
            // then the ad, then the custom views.
            if (mPaintMetadata != null) {
                mPaintMetadata.onDestroy();
            }
            if (mOriginalOutlineBitmap != null) {
                mOriginalOutlineBitmap.recycle();
                mOriginalOutlineBitmap = null;
            }

            if (mAdCenterManager != null) {
                mAdCenterManager.onDestroyAd(mAdLayout, true);
            }
            // The views were never looked up when resources were missing, so their onDestroy calls
            // run only when resources are present.
            if (!isResouceNull) {
                mPaintView.onDestroy();
                mStarEffectView.onDestroy();
                mSeekBarSliderView.onDestroy();
                mPencilView.onDestroy();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even if an earlier release throws, and super.onDestroy
        // always comes last.
        Utils.onDestroy(R.id.rl_paint, this);
        super.onDestroy();
    }

    @Override
    public void onPreparedToLoad() {
        try {
            Log.d(PaintActivity.class.getSimpleName(), "---------------> on prepare to load image");
            // Moves all the work onto the UI thread whatever thread delivers this callback,
            // because InitPaintView touches views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built-in album 1 or 2: the given outline id is used, or a random outline
                    // from that album when resId is null.
                    if (mNameAlbum.equals(DEFAULT1)) {
                        // game 1
                        if (resId == null) {
                            new InitPaintView(SplashActivity.mResourceLoader.randomOutlineId(1));
                        }
                        else {
                            new InitPaintView(resId);
                        }
                    }
                    else if (mNameAlbum.equals(DEFAULT2)) {
                        // game 2
                        if (resId == null) {
                            new InitPaintView(SplashActivity.mResourceLoader.randomOutlineId(2));
                        }
                        else {
                            new InitPaintView(resId);
                        }
                    }
                    else {
                        // check source
                        boolean isImgExist = checkImgResource();
                        if (isImgExist) {
                            new InitPaintView(mNameAlbum, mImgSrc);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaintActivity.this);
                            builder.setMessage("File not found!")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(PaintActivity.this,
                                                    MainMenuActivity.class);
                                            i.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
                                            startActivity(i);
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    // Low-density devices (LDPI and MDPI) get MenuIngame2 for a result, handled as
                    // REQUEST_MENU2. Other devices start MenuIngame without asking for a result,
                    // so its choice does not come back through onActivityResult.
                    if (SplashActivity.DEVICE_RESOLUTION.equals(DeviceResolution.LDPI)
                            || SplashActivity.DEVICE_RESOLUTION.equals(DeviceResolution.MDPI)) {
                        Intent menu = new Intent(this, MenuIngame2.class);
                        startActivityForResult(menu, REQUEST_MENU2);
                    } else {
                        Intent menu = new Intent(this, MenuIngame.class);
                        startActivity(menu);
                    }

                    return true;

                case KeyEvent.KEYCODE_BACK:
                    // An already saved picture leaves at once; otherwise the user is asked whether
                    // to save first.
                    if (mPaintView.IsSaved) {
                        finishAndStartSelectPictureActivity();
                    }
                    else {
                        showDialogConfirmQuit();
                    }
                    return true;
                // Volume keys are consumed after SoundManager adjusts the volume, so they do not
                // reach the default handling.
                case KeyEvent.KEYCODE_VOLUME_UP:
                    SoundManager.increaseVolume(this);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    SoundManager.decreaseVolume(this);
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Offers three choices. Yes saves and flags the quit, No leaves without saving, and Cancel
     * only closes the dialog and stays on this screen.
     */
    private void showDialogConfirmQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaintActivity.this);
        builder.setMessage(getString(R.string.confirm_quit_paint)).setCancelable(false)
                .setTitle("Confirm quit")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // play sound and reset state of painView
                            SoundManager.playSound(PaintActivity.this, R.raw.share_save);
                            mPaintView.resetScale();
                            mPaintView.invalidate();

                            // do save when quit
                            isWantToQuit = true;

                            BitmapSaver bitmapSaver = new BitmapSaver(PaintActivity.this,
                                    mPaintView, mProgressDialog, isShare, fileSaveImageName,
                                    mNameAlbum, mImgSrc);
                            bitmapSaver.execute();
                            isShare = false;

                            dialog.dismiss();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setNeutralButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            // Leaves without saving, the same way as backing out of a picture that
                            // is already saved.
                            finishAndStartSelectPictureActivity();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * finish activity and start selectPicActivity
     */
    public void finishAndStartSelectPictureActivity() {
        // finish only marks the activity for closing, so the startActivity calls below still run
        // from this instance.
        finish();
        System.gc();
        // Goes to the main menu when the screen was opened with IS_GO_TO_MENU; otherwise it
        // returns to the picture list of the current album.
        if (mIsGotoMenu) {
            Intent i = new Intent(this, MainMenuActivity.class);
            i.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
            startActivity(i);
        }
        else {
            Intent i = new Intent(this, SelectWhiteFramePictureActivity.class);
            i.putExtra(SelectWhiteFramePictureActivity.ITEM_NAME, mNameAlbum);
            startActivity(i);
        }

    }

    @Override
    protected void onPause() {
        try {
            // The slider is hidden on pause so that it is not showing when the screen returns.
            mStarEffectView.onPause();
            BackgroundMusic.onPause();
            mAdCenterManager.onPauseAd(mAdLayout);
            mSeekBarSliderView.setVisibility(View.INVISIBLE);

            mAdCenterManager.onPauseAd(mAdLayout);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fullscreen and the full-window layout are applied again each time the screen comes
            // back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mSeekBarSliderView.setVisibility(View.INVISIBLE);

            BackgroundMusic.onResume(this);
            mAdCenterManager.onResumeAd(mAdLayout);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Runs for every returned result, before the request code is checked, and the slider
            // is hidden for all of them.
            BackgroundMusic.onActivityResult(this);

            mSeekBarSliderView.setVisibility(View.INVISIBLE);
            switch (requestCode) {
                case REQUEST_PICK_COLOR:
                    if (resultCode != RESULT_CANCELED) {
                        // The color picker returns the chosen color in the result code itself. The
                        // hex text drops its first two digits, the alpha byte, for the pencil
                        // strip: 0xFFAABBCC gives "ffaabbcc", which becomes "aabbcc".
                        mPaintView.setColor(resultCode);

                        String color = Integer.toHexString(resultCode);
                        color = color.substring(2, color.length());
                        mPencilView.addColor(color);

                        // After a pick the canvas returns to the last bucket or brush mode, and
                        // the boxes are updated to match.
                        mPaintView.setMode(mLastPaintMode);
                        setStateMenuControl(mLastPaintMode);
                    }
                    return;
                case REQUEST_ADD_ITEM:
                    if (resultCode == RESULT_OK) {
                        // The item number builds a resource name, for example "3" gives
                        // "add_item_3". When the loader knows that name, the canvas gets both the
                        // name and the path "img/<id>.png"; an unknown name sets nothing.
                        String numberItemAdd = data.getExtras().getString("addItem");
                        String itemName = "add_item_" + numberItemAdd;
                        String decorateId = SplashActivity.mResourceLoader.getIdByName(itemName);
                        if (decorateId != null) {
                            decorateId = "img/" + decorateId + ".png";
                            mPaintView.setDecoName(itemName);
                            mPaintView.setDecoId(decorateId);
                        }
                        return;
                    }
                    // Without RESULT_OK the deco box checked on click is replaced by the last
                    // paint mode's box.
                    setStateMenuControl(mLastPaintMode);
                    return;
                case REQUEST_MENU:
                    if (resultCode == 1001) {
                        finish();
                    }

                case REQUEST_MENU2:
                    // Each menu choice maps to the same action as the matching button. Cases that
                    // break, rather than return, continue to the ad layout being made visible
                    // below.
                    switch (resultCode) {
                        case RESULT_MOVE2:
                            setStateMenuControl(PaintViewV3.MODE_MOVE);
                            mPaintView.setMode(PaintViewV3.MODE_MOVE);
                            break;
                        case RESULT_BUCKET2:
                            setStateMenuControl(PaintViewV3.MODE_PAINT_BUCKET);
                            mPaintView.setMode(PaintViewV3.MODE_PAINT_BUCKET);
                            mLastPaintMode = PaintViewV3.MODE_PAINT_BUCKET;
                            break;
                        case RESULT_BRUSH2:
                            // Brush and eraser choices take their size from stored settings rather
                            // than from the fields, then push it to the canvas.
                            brushSize = Utils.getIntSetting(this, KEY_SETTING_BRUSH_SIZE, DEFAULT_SIZE_PAINT);
                            mPaintView.setSizePaint(brushSize);
                            setStateMenuControl(PaintViewV3.MODE_PAINT_BRUSH);
                            mPaintView.setMode(PaintViewV3.MODE_PAINT_BRUSH);
                            mLastPaintMode = PaintViewV3.MODE_PAINT_BRUSH;
                            break;
                        case RESULT_DECO2:
                            Intent intentDeco = new Intent(this, AddItemActivity.class);
                            startActivityForResult(intentDeco, REQUEST_ADD_ITEM);
                            BackgroundMusic.isAllowBgmPlay = true;
                            break;

                        case RESULT_ERASER2:
                            eraseSize = Utils.getIntSetting(this, KEY_SETTING_ERESER_SIZE, DEFAULT_SIZE_ERASER);
                            mPaintView.setEraser(eraseSize);
                            setStateMenuControl(PaintViewV3.MODE_ERASE);
                            mPaintView.setMode(PaintViewV3.MODE_ERASE);
                            mPencilView.setNormalAllPencil();
                            break;
                        case RESULT_SELECT_PIC2:
                            Intent intentSelectPic = new Intent(this,
                                    SelectWhiteFramePictureActivity.class);
                            startActivityForResult(intentSelectPic, REQUEST_SELECT_PIC);
                            BackgroundMusic.isAllowBgmPlay = true;
                            break;

                        case RESULT_OPACITY2:
                            // The menu's opacity choice sets the canvas mode but changes no
                            // checkbox, the reverse of the opacity button.
                            mPaintView.setMode(PaintViewV3.MODE_OPACITY);
                            break;
                        case RESULT_SAVE2:
                            SoundManager.playSound(this, R.raw.share_save);
                            mPaintView.resetScale();
                            mPaintView.invalidate();

                            BitmapSaver bitmapSaver = new BitmapSaver(this, mPaintView,
                                    mProgressDialog, isShare, fileSaveImageName, mNameAlbum,
                                    mImgSrc);
                            bitmapSaver.execute();
                            isShare = false;
                            break;
                        case RESULT_SHARE2:
                            SoundManager.playSound(this, R.raw.share_save);
                            mPaintView.resetScale();
                            mPaintView.invalidate();

                            isShare = true;
                            BitmapSaver bitmapSaver2 = new BitmapSaver(this, mPaintView,
                                    mProgressDialog, isShare, fileSaveImageName, mNameAlbum,
                                    mImgSrc);
                            bitmapSaver2.execute();
                            isShare = false;
                    }
                    break;
                case REQUEST_SELECT_PIC:
                    // Code 1001 with a resource id starts a fresh PaintActivity for the chosen
                    // picture and closes this one; without a resource id nothing happens.
                    if (resultCode == 1001) {
                        BackgroundMusic.isAllowBgmPlay = true;
                        String nameAlbum = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC);
                        String name = data.getStringExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC);
                        String resId = data.getStringExtra(SelectWhiteFramePictureActivity.NEW_RESOURCE_ID);
                        if (resId != null) {
                            // start paint activity
                            Intent selectPic = new Intent(this, PaintActivity.class);
                            selectPic.putExtra(SelectWhiteFramePictureActivity.KEY_DIR_SRC, nameAlbum);
                            selectPic.putExtra(SelectWhiteFramePictureActivity.KEY_IMG_SRC, name);
                            selectPic.putExtra(SelectWhiteFramePictureActivity.NEW_RESOURCE_ID, resId);
                            startActivity(selectPic);
                            finish();
                        }
                    }
                    return;
                default:
                    return;
            }

            // Reached only by request codes that break out of the switch; the paths that return
            // leave the ad layout as it is.
            mAdLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------
    // method support for painting
    // ----------------------------------------------------------------------
    private boolean checkImgResource() {
        // Expected layout is <storage>/fenlaro/Coloring/VG/<album>/<FODER_NAME>/<image>. A null
        // image name counts as missing.
        boolean exists = false;
        String mPath = "";
        // getResource builds the same folder path, so the two must change together.
        if (Utils.hasSDcard()) {
            mPath = Environment.getExternalStorageDirectory() + "/fenlaro/Coloring/VG/"
                    + mNameAlbum + "/" + FileDownloadManager.FODER_NAME;
        }
        else {
            mPath = "data/data/fenlaro/Coloring/VG/" + mNameAlbum + "/"
                    + FileDownloadManager.FODER_NAME;
        }
        if (mImgSrc != null) {
            // Value separator file and folder
            File mFile = new File(mPath, mImgSrc);
            if (mFile.exists()) {
                exists = true;
            }
        }

        return exists;
    }

    public Bitmap getResource(String dirSrc, String imgSrc) {
        Bitmap bitmap = null;
        try {
            String mPath = "";
            // Uses the same album folder rule as checkImgResource, with dirSrc in place of the
            // album field.
            if (Utils.hasSDcard()) {
                mPath = Environment.getExternalStorageDirectory()
                        + "/fenlaro/Coloring/VG/" + dirSrc + "/"
                        + FileDownloadManager.FODER_NAME;
            }
            else {
                mPath = "data/data/fenlaro/Coloring/VG/" + dirSrc + "/"
                        + FileDownloadManager.FODER_NAME;
            }
            File mFile = new File(mPath);
            if (mFile.exists()) {
                File mImgFile = new File(mPath, imgSrc);
                if (mImgFile.exists()) {
                    // The file is read through ImageProcessUtils.decodeImage with mPositionDecode,
                    // and BitmapFactory decodes the stream it returns. The stream is closed after
                    // decoding, and any exception makes the result null.
                    InputStream mInputStream = ImageProcessUtils.decodeImage(mImgFile,
                            mPositionDecode);
                    bitmap = BitmapFactory.decodeStream(mInputStream);
                    mInputStream.close();
                }
                else {
                    // Both missing-folder and missing-file cases show a toast and return null, and
                    // InitPaintView still passes that null to InitPaintTask.
                    Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onClick(String color, float pX, float pY) {
        try {
            mSeekBarSliderView.setVisibility(View.INVISIBLE);
            // The pencil's hex text becomes an opaque color: "aabbcc" parses to 0xAABBCC, and
            // OR-ing 0xFF000000 gives 0xFFAABBCC. Text that does not parse as an int throws
            // NumberFormatException, which is caught before the canvas color or mode change.
            int colorInt = Integer.parseInt(color, 16) | 0xFF000000;
            mPaintView.setColor(colorInt);
            // Picking a pencil always returns the canvas to the last bucket or brush mode, even
            // from eraser or move.
            mPaintView.setMode(mLastPaintMode);
            if (mLastPaintMode == PaintViewV3.MODE_PAINT_BUCKET) {
                setStateMenuControl(mLastPaintMode);
            }
            else if (mLastPaintMode == PaintViewV3.MODE_PAINT_BRUSH) {
                setStateMenuControl(mLastPaintMode);
            }

            /**
             * get setting graphic
             */
            boolean isGraphicOn = Utils.getBooleanSetting(this, KEY_SETTING_GRAPHIC, DEFAULT_SETTING_GRAPHIC);
            if (isGraphicOn) {
                // The effect uses the pencil's coordinates as given, while updateEffect shifts
                // canvas points down by paintTop.
                mStarEffectView.startEffect(pX, pY);
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void change(int type, int change) {
        // Types match vBrushClick. In kid mode slider changes are ignored.
        isKidModeEnable = Utils.getBooleanSetting(this, KEY_SETTING_KID_MODE, DEFAULT_SETTING_KIDMODE);
        if (!isKidModeEnable) {
            if (type == SeekBarSliderView.TYPE_SIZE_BRUSH) {
                // Brush stores the slider's percent in brushSize but sends the change argument to
                // the canvas; eraser and opacity send the slider's percent to both. Nothing is
                // written to settings here, so loadSetting restores the stored values on the next
                // start.
                brushSize = mSeekBarSliderView.getPersent();
                mPaintView.setSizePaint(change);
            }
            if (type == SeekBarSliderView.TYPE_SIZE_ERASER) {
                eraseSize = mSeekBarSliderView.getPersent();
                mPaintView.setEraser(eraseSize);
            }
            if (type == SeekBarSliderView.TYPE_OPACITY) {
                alpha = mSeekBarSliderView.getPersent();
                mPaintView.setAlpha(alpha);
            }
        }
    }

    /**
     * display toast
     * 
     * @param textToDisplay
     *            text to display
     */
    public void textToast(String textToDisplay) {
        Toast.makeText(getApplicationContext(), textToDisplay, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialization of Paint View
     */
    private class InitPaintView {

        /**
         * constructor
         * 
         * @param outlineResourceId
         *            : image app
         */
        public InitPaintView(String outlineResourceId) {
            // show task loading
            mPaintView.setVisibility(View.GONE);
            // The canvas stays hidden and the progress bar shows from 0 until InitPaintTask
            // finishes the load.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);

            // start to load graph
            mOriginalOutlineBitmap = SplashActivity.mResourceLoader
                    .getBitmapById(outlineResourceId);
            // For a new picture the JSON name and the metadata are both null; when re-coloring,
            // onPostExecute has set the metadata first.
            new InitPaintTask(mProgressBar, mPaintView, mOriginalOutlineBitmap, mFileJsonName,
                    mPaintMetadata).execute();
        }

        /**
         * constructor
         * 
         * @param dirSrc
         *            : folder of image
         * @param imgSrc
         *            : name of image
         */
        public InitPaintView(String dirSrc, String imgSrc) {
            // show task loading
            mPaintView.setVisibility(View.GONE);
            // Same steps as the constructor above, except that the bitmap comes from the
            // downloaded album folder, and it is null when getResource failed.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);

            // start to load graph
            mOriginalOutlineBitmap = getResource(dirSrc, imgSrc);
            new InitPaintTask(mProgressBar, mPaintView, mOriginalOutlineBitmap, mFileJsonName,
                    mPaintMetadata).execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop can run after an onCreate that found missing resources, in which case the slider
        // was never looked up.
        if (mSeekBarSliderView != null) {
            mSeekBarSliderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateEffect(int pX, int pY) {
        /**
         * get graphic setting
         */
        boolean isGraphicOn = Utils.getBooleanSetting(this, KEY_SETTING_GRAPHIC, DEFAULT_SETTING_GRAPHIC);
        if (isGraphicOn) {
            // The canvas reports points relative to itself, so the banner bottom is added: a touch
            // at pY 50 with the banner ending at 120 starts the effect at 170.
            paintTop = mImageTopPaint.getBottom();
            mStarEffectView.startEffect(pX, paintTop + pY);
        }
    }

    @Override
    public void onPaintTouchListener() {
        // Any touch on the canvas closes the size or opacity slider.
        mSeekBarSliderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doInBackGround() {
        try {

            JsonUtils mJsonUtils = new JsonUtils(this);
            // An absent file gives null text, which is treated like a parse failure below.
            String s = mJsonUtils.readJsonFile(mFileJsonName);
            mJsonParsingPoints = new JsonParsingPoints();
            if (s != null) {
                // A file that checkOurFile accepts waits 100 ms before parsing; other files are
                // parsed at once.
                if (JsonParsingPoints.checkOurFile(mFileJsonName)) {
                    Thread.sleep(100);
                }
                // A failed parse sets the text to null, so the check that follows flags the file
                // as unusable.
                if (!mJsonParsingPoints.parsingDrawObject(s, mFileJsonName)) {
                    s = null;
                }
            }
            if (s == null) {
                isJsonNull = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or parsing flags the file the same way as missing text.
            isJsonNull = true;
        }
    }

    @Override
    public void onPostExecute() {
        try {
            // An unusable file sends the user to GaleryActivity, closes this screen and shows a
            // long toast.
            if (isJsonNull) {
                Intent i = new Intent(this, GaleryActivity.class);
                startActivity(i);
                finish();
                Toast.makeText(this, "Could not load this file!", Toast.LENGTH_LONG).show();
            }
            else {
                // get paint meta data
                mPaintMetadata = mJsonParsingPoints.getmPaintMetadata();

                // get resource id by name
                String name = mPaintMetadata.getNamePaint();
                mImgSrc = name;
                resId = SplashActivity.mResourceLoader.getIdByName(name);

                // get albumSrc
                mNameAlbum = mPaintMetadata.getAlbum();

                // paint view is self load
                mPaintView.load();
                mPaintView.isSelfLoad = true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes arrive repeatedly, but fitScreen resizes only the first time. Without
        // resources there are no views to fit.
        if (!isResouceNull) {
            fitScreen();
        }
    }

    private void fitScreen() {

        // The canvas gets the screen height left after the color button, the banners and the
        // pencil strip, capped at the screen width. For example, 1280 - (100 + 120 + 150 + 80) =
        // 830, and min(830, 720) gives 720.
        int heightBtnPickColor = btSelectColor.getHeight();
        int heightTopDraw = mImageTopPaint.getHeight();
        int heightHSView = hsView.getHeight();
        int heightBottomDraw = imvBottom.getHeight();
        int sumHeight = heightBtnPickColor + heightTopDraw + heightHSView + heightBottomDraw;
        int limitHeight = SplashActivity.DEVICE_HEIGHT - sumHeight;

        // Fitting happens only while fitSize is 0. A computed size of 0 leaves it unfitted, so the
        // next focus change tries again.
        if (fitSize == 0) {
            fitSize = Math.min(limitHeight, SplashActivity.DEVICE_WIDTH);
            rlPaintView.getLayoutParams().width = SplashActivity.DEVICE_WIDTH;
            rlPaintView.getLayoutParams().height = fitSize;
            rlPaintView.requestLayout();
        }
    }

}
