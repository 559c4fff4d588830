/*
 * Settings screen that loads stored flags and ints through Utils into four checkboxes and three
 * seek bars, and routes every button and checkbox through one click listener. The seek bars live
 * in a separate dialog. The checkbox states are written back by saveSetting only when leaving
 * through the back button or the Back key. Background music is the exception: its box saves and
 * applies the choice as soon as it is clicked. The seek-bar callbacks save brush size, eraser size
 * and alpha on each change. Leaving either just finishes, when opened from the intro menu, or
 * first opens MainMenuActivity with BACK_MAIN_MENU set.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.SeekBarEraserView;
import com.fenlaro.view.SeekBarOpacityView;
import com.fenlaro.view.SeekBarViewSize;

public class OptionActivity extends Activity implements IActivityConstants,
        GameConfig, SeekBarViewSize.IOnSeekBarChange,
        SeekBarEraserView.IOnSeekBarChange, SeekBarOpacityView.IOnSeekBarChange
{

    private CheckBox cbBgMusic, cbSound, cbGraphic,
            cbKidMode;
    private Button btBack, btSizeOption;

    /**
     * Name of the calling screen from the ACTIVITY extra, compared with ACTIVITY_MENU_INTRO to
     * choose how leaving works; it stays null when the intent has no extras, which takes the
     * MainMenuActivity path.
     */
    private String receiveFromActivity;
    /**
     * Values read by loadSetting only to set the checkboxes; saveSetting reads the checkboxes
     * themselves, not these fields.
     */
    private boolean isMusicEnable, isSoundEnable, isKidModeEnable,
            isGraphicEnable;

    /**
     * Dialog holding the three seek bars; it is built once in findView and shown again by each
     * showDialog call.
     */
    private Dialog mDialogOption;
    /**
     * Last values read for or reported by the seek bars; the on...Change callbacks put them back
     * on the bars and save them again.
     */
    private int sizePaint, sizeEraser, opacity;
    private SeekBarViewSize mSeekBarViewSizeOption;
    private SeekBarOpacityView mSeekBarOpacityViewOption;
    private SeekBarEraserView mSeekBarEraserViewOption;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.layout_option);

        // findView must run before loadSetting, because loadSetting writes into the checkboxes and
        // dialog seek bars that findView looks up; the other order would use null fields.
        findView();
        loadSetting();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            receiveFromActivity = extras.getString(ACTIVITY);
        }

        // The size button is made visible only when SplashActivity.DEVICE_WIDTH is below 450;
        // otherwise it keeps the visibility given by the layout.
        if (SplashActivity.DEVICE_WIDTH < 450){
            btSizeOption.setVisibility(View.VISIBLE);
        }
    }

    private void findView()
    {
        btBack = (Button) findViewById(R.id.back_option_button);
        btSizeOption = (Button) findViewById(R.id.size_option_button);
        Button btnSelectMusic = (Button)findViewById(R.id.btn_select_music);
        cbBgMusic = (CheckBox) findViewById(R.id.cb_bgm);
        cbSound = (CheckBox) findViewById(R.id.cb_sound);
        cbKidMode = (CheckBox) findViewById(R.id.cb_kid_mode);
        cbGraphic = (CheckBox) findViewById(R.id.cb_graphic);

        // One listener serves all buttons and checkboxes; after the switch it plays the click
        // sound whenever the sound box is checked, so turning cbSound on plays it and turning it
        // off does not.
        View.OnClickListener mOnClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                case R.id.back_option_button:
                    // Calling equals on the constant keeps this false instead of throwing when no
                    // extra was passed.
                    if (ACTIVITY_MENU_INTRO.equals(receiveFromActivity))
                    {
                        saveSetting();
                        BackgroundMusic.isAllowBgmPlay = true;
                        OptionActivity.this.finish();
                    } else{

                        saveSetting();

                        // Not opened from the intro menu: start MainMenuActivity with
                        // BACK_MAIN_MENU set to true before finishing.
                        Intent intent = new Intent(
                                OptionActivity.this,
                                MainMenuActivity.class);
                        intent.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
                        startActivity(intent);
                        BackgroundMusic.isAllowBgmPlay = true;
                        OptionActivity.this.finish();

                    }
                    break;
                case R.id.size_option_button:
                    showDialog();
                    break;
                case R.id.btn_select_music:
                    Intent music = new Intent(OptionActivity.this,SelectBackgroundMusicActivity.class);
                    BackgroundMusic.isAllowBgmPlay = true;
                    startActivity(music);
                    break;
                case R.id.cb_bgm:
                    // Music is saved and started or paused right here, so this choice does not
                    // wait for saveSetting.
                    Utils.saveBooleanSetting( OptionActivity.this , KEY_SETTING_MUSIC , cbBgMusic.isChecked());
                    if (cbBgMusic.isChecked()){
                        BackgroundMusic.startMusic(OptionActivity.this);
                    }else{
                        BackgroundMusic.pauseMusic();
                    }
                    break;
                default:
                    break;
                }
                if (cbSound.isChecked())
                {
                    SoundManager.playSound(OptionActivity.this, R.raw.anyaction, 1.0f);
                }
            }
        };

        btnSelectMusic.setOnClickListener(mOnClickListener);
        btBack.setOnClickListener(mOnClickListener);
        btSizeOption.setOnClickListener(mOnClickListener);
        cbBgMusic.setOnClickListener(mOnClickListener);
        cbSound.setOnClickListener(mOnClickListener);
        cbKidMode.setOnClickListener(mOnClickListener);
        cbGraphic.setOnClickListener(mOnClickListener);
        btSizeOption.setOnClickListener(mOnClickListener);

        // The dialog and its seek bars are created once; this activity registers as listener on
        // all three bars, so their changes arrive in changeSize, changeEraser, changeOpacity and
        // the on...Change methods.
        mDialogOption = new Dialog(this);
        mDialogOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogOption.setContentView(R.layout.layout_option_paint);

        mSeekBarViewSizeOption = (SeekBarViewSize) mDialogOption
                .findViewById(R.id.seekBarViewSizeOptionPaint);
        mSeekBarViewSizeOption.setIOnSeekBarChange(this);


        mSeekBarOpacityViewOption = (SeekBarOpacityView) mDialogOption
                .findViewById(R.id.seekBarOpacityOptionPaint);

        mSeekBarOpacityViewOption.setIOnSeekBarChange(this);


        mSeekBarEraserViewOption = (SeekBarEraserView) mDialogOption
                .findViewById(R.id.seekBarEraserOptionPaint);

        mSeekBarEraserViewOption.setIOnSeekBarChange(this);

    }

    /**
     * Rereads the three stored ints each time before showing, so the bars match what was last
     * saved; with nothing saved they show DEFAULT_SIZE_PAINT, DEFAULT_SIZE_ERASER and
     * DEFAULT_ALPHA.
     */
    protected void showDialog()
    {
        sizePaint = Utils.getIntSetting( this ,KEY_SETTING_BRUSH_SIZE , DEFAULT_SIZE_PAINT );
        mSeekBarViewSizeOption.setPersent(sizePaint);

        sizeEraser = Utils.getIntSetting( this ,KEY_SETTING_ERESER_SIZE, DEFAULT_SIZE_ERASER);
        mSeekBarEraserViewOption.setPersent(sizeEraser);
        opacity = Utils.getIntSetting( this ,KEY_SETTING_ALPHA,DEFAULT_ALPHA);
        mSeekBarOpacityViewOption.setPersent(opacity);


        mDialogOption.show();
    }


    /**
     * Each getter falls back to its DEFAULT_ constant when the key has never been saved.
     */
    private void loadSetting()
    {

        isMusicEnable = Utils.getBooleanSetting( this , KEY_SETTING_MUSIC , DEFAULT_SETTING_MUSIC );
        isSoundEnable = Utils.getBooleanSetting( this ,KEY_SETTING_SOUND , DEFAULT_SETTING_SOUND );
        isKidModeEnable = Utils.getBooleanSetting( this ,KEY_SETTING_KID_MODE , DEFAULT_SETTING_KIDMODE );
        isGraphicEnable =Utils.getBooleanSetting( this ,KEY_SETTING_GRAPHIC  ,DEFAULT_SETTING_GRAPHIC );


        sizePaint = Utils.getIntSetting( this ,KEY_SETTING_BRUSH_SIZE , DEFAULT_SIZE_PAINT );
        mSeekBarViewSizeOption.setPersent(sizePaint);
        sizeEraser = Utils.getIntSetting( this ,KEY_SETTING_ERESER_SIZE, DEFAULT_SIZE_ERASER);
        mSeekBarEraserViewOption.setPersent(sizeEraser);
        opacity = Utils.getIntSetting( this ,KEY_SETTING_ALPHA,DEFAULT_ALPHA);
        mSeekBarOpacityViewOption.setPersent(opacity);

        cbBgMusic.setChecked(isMusicEnable);
        cbSound.setChecked(isSoundEnable);
        cbKidMode.setChecked(isKidModeEnable);
        cbGraphic.setChecked(isGraphicEnable);

        System.out.println("-------------> size paint ="+sizePaint);
    }

    /**
     * Only the four checkbox states are written here; the seek-bar ints are saved by their
     * callbacks as they change.
     */
    private void saveSetting()
    {
        Utils.saveBooleanSetting( this ,KEY_SETTING_MUSIC , cbBgMusic.isChecked());
        Utils.saveBooleanSetting( this ,KEY_SETTING_SOUND , cbSound.isChecked());
        Utils.saveBooleanSetting( this ,KEY_SETTING_KID_MODE  ,cbKidMode.isChecked());
        Utils.saveBooleanSetting( this ,KEY_SETTING_GRAPHIC ,cbGraphic.isChecked());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Starts true so the handled keys consume the event; only the default case asks the
        // superclass.
        boolean isKeyHandled = true;

        // Set for every key, volume keys included, not only for Back.
        BackgroundMusic.isAllowBgmPlay = true;

        switch (keyCode)
        {
        // Same two exits as the back button: save and finish, or open MainMenuActivity first when
        // not opened from the intro menu.
        case KeyEvent.KEYCODE_BACK:{
            if (ACTIVITY_MENU_INTRO.equals(receiveFromActivity)){
                saveSetting();
                finish();
            }else{
                saveSetting();
                Intent intent = new Intent(OptionActivity.this,
                        MainMenuActivity.class);
                intent.putExtra(MainMenuActivity.BACK_MAIN_MENU, true);
                startActivity(intent);
                finish();
            }
        }
        break;
        // Volume keys go to SoundManager and the event counts as handled.
        case KeyEvent.KEYCODE_VOLUME_UP:
            SoundManager.increaseVolume(this);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            SoundManager.decreaseVolume(this);
            break;
        default:
            isKeyHandled = super.onKeyDown(keyCode, event);
            break;
        }
        return isKeyHandled;
    }

    @Override
    protected void onPause()
    {
        BackgroundMusic.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        BackgroundMusic.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Utils.onDestroy gets the root layout id rl_white_frame after the superclass has run.
        Utils.onDestroy(R.id.rl_white_frame, this);
    }

    /**
     * Called by the opacity bar with the new percent; it is stored at once and kept in opacity for
     * onSizeSeekBarOpacityChange.
     */
    @Override
    public void changeOpacity(int percent) {
        opacity = percent;
        Utils.saveIntSetting( this ,KEY_SETTING_ALPHA , percent);
    }

    /**
     * Puts the bar back on the last alpha, the one changeOpacity saved, and stores it again.
     */
    @Override
    public void onSizeSeekBarOpacityChange() {
        mSeekBarOpacityViewOption.setPersent(opacity);
        Utils.saveIntSetting( this ,KEY_SETTING_ALPHA , opacity);
    }

    @Override
    public void changeEraser(int percent) {
        // Kept so onSeekBarEraserChange can reapply the same value.
        sizeEraser = percent;
        Utils.saveIntSetting( this ,KEY_SETTING_ERESER_SIZE , percent);
    }

    @Override
    public void changeSize(int percent) {
        // Kept so onSeekBarSizeChange can reapply the same value; saved immediately, not on
        // leaving.
        sizePaint = percent;
        Utils.saveIntSetting( this ,KEY_SETTING_BRUSH_SIZE , percent);
    }

    @Override
    public void onSeekBarSizeChange() {

        // sizePaint is the last size given to changeSize, or the one read by showDialog.
        mSeekBarViewSizeOption.setPersent(sizePaint);
        Utils.saveIntSetting( this ,KEY_SETTING_BRUSH_SIZE , sizePaint);

    }

    /**
     * Reapplies the last eraser size to its bar and saves it again, like the other two on...Change
     * callbacks.
     */
    @Override
    public void onSeekBarEraserChange() {

        mSeekBarEraserViewOption.setPersent(sizeEraser);
        Utils.saveIntSetting( this ,KEY_SETTING_ERESER_SIZE , sizeEraser);

    }
}
