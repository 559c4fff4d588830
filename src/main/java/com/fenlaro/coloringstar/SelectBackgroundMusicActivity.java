/*
 * Screen that lists the files in the app's "mfx" assets folder and lets the user pick one as
 * background music. onCreate builds the views, then GetDataTask shows a progress dialog and lists
 * the folder on a worker thread. Back on the main thread, the task fills the list view and wires
 * item clicks. Picking an item turns music on, stores the file name and asks BackgroundMusic to
 * switch to it. When SplashActivity.checkNull returns true, none of this runs and no layout is
 * set.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlaro.adapter.BackgroundMusicAdapter;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class SelectBackgroundMusicActivity extends Activity implements GameConfig {

    private Button btBack, btDownloadMore;
    /**
     * Result of SplashActivity.checkNull in onCreate; when true the screen is left without
     * content.
     */
    private boolean isResouceNull;
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by doInBackground and read by onPostExecute and the item listener; a row position
     * indexes straight into it.
     */
    private ArrayList<String> listMusic = new ArrayList<String>();
    private ListView mListViewAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.FLAG_DITHER);
        isResouceNull = SplashActivity.checkNull(this);
        if (!isResouceNull) {
            setContentView(R.layout.layout_select_music);

            findView();

            // The dialog must exist before execute, since onPreExecute shows it;
            // setCancelable(false) keeps it up until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            new GetDataTask().execute((Void) null);
        }

    }

    private void findView() {

        OnClickListener mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        BackgroundMusic.isAllowBgmPlay = true;
                        SelectBackgroundMusicActivity.this.finish();
                        break;

                    case R.id.btn_download_more:
                        // The download button only shows a short coming_soon toast.
                        Toast.makeText(SelectBackgroundMusicActivity.this,getString(R.string.coming_soon),Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }

            }
        };

        btBack = (Button) findViewById(R.id.btn_back);
        btDownloadMore = (Button) findViewById(R.id.btn_download_more);

        btBack.setOnClickListener(mOnClickListener);
        btDownloadMore.setOnClickListener(mOnClickListener);

        mListViewAlbum = (ListView) this.findViewById(R.id.lv_music_album);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the flag; the superclass still handles Back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackgroundMusic.isAllowBgmPlay = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        BackgroundMusic.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.onDestroy(R.id.rl_white_frame, this);
    }

    @Override
    protected void onResume() {
        BackgroundMusic.onResume(this);
        super.onResume();
    }

    public class GetDataTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            // Errors while showing the dialog are printed and ignored, so the listing still runs.
            try {
                super.onPreExecute();

                mProgressDialog.setMessage("Please wait...");
                mProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Lists the music files bundled in the "mfx" assets folder.
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; getAssets comes from the outer activity.
            AssetManager assets = getAssets();
            String[] file;
            try {
                file = assets.list("mfx");
                // A fresh list on each run; if assets.list throws first, the IOException is
                // printed and listMusic keeps its previous contents, empty at the start.
                listMusic = new ArrayList<String>();
                int size = file.length;
                if (size > 0) {
                    for (int i = 0; i < size; i++) {

                        listMusic.add(file[i]);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it may touch the views.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();

                }
                // With no files, no adapter is set and the list view stays empty.
                if (listMusic.size() > 0) {

                    BackgroundMusicAdapter mBackgroundMusicAdapter= new BackgroundMusicAdapter(
                            SelectBackgroundMusicActivity.this,listMusic);
                    mListViewAlbum.setAdapter(mBackgroundMusicAdapter);
                    mListViewAlbum
                            .setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    // Example: tapping the third row reads listMusic.get(2), the
                                    // third name in the order AssetManager.list returned.
                                    String nameMusicSong = listMusic.get(position);
                                    // Choosing a song also turns the music setting on, so the
                                    // music checkbox in OptionActivity loads as checked next time.
                                    Utils.saveBooleanSetting(SelectBackgroundMusicActivity.this , KEY_SETTING_MUSIC, true);
                                    Utils.saveStringSetting(SelectBackgroundMusicActivity.this 	, KEY_SETTING_MUSIC_NAME	, nameMusicSong);
                                    BackgroundMusic.changeMusicSong(SelectBackgroundMusicActivity.this ,nameMusicSong);

                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
