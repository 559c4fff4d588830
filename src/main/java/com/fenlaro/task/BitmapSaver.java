/*
 * Saves the painting from a PaintViewV3 to a PNG file off the UI thread while a horizontal
 * progress dialog shows 0 to 100. onPreExecute builds and shows the dialog and calls prepareSave.
 * doInBackground writes the file to external storage when an SD card is present and to internal
 * storage otherwise, and the view reports progress through myPublicProgress. onPostExecute marks
 * the view saved and then finishes the activity, opens a share chooser or toasts the saved path;
 * on failure it retitles the dialog and hands it to a DelayHandler.
 */
package com.fenlaro.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenlaro.coloringstar.PaintActivity;
import com.fenlaro.coloringstar.R;
import com.fenlaro.manager.PathManager;
import com.fenlaro.utils.Utils;
import com.fenlaro.view.PaintViewV3;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver extends AsyncTask<Void, Integer, Boolean> {
    PaintActivity mContext;
    PaintViewV3 mPaintView;
    ProgressDialog mProgressDialog;
    /**
     * When true, a successful save ends in a share chooser instead of a path toast.
     */
    boolean isShare;
    /**
     * Base name without folder or .png; every save that actually writes replaces it with a fresh
     * timestamp.
     */
    String fileSaveImageName;
    String mNameAlbum;
    String mImgSrc;
    private static final int SAVE_DIALOG_WAIT_MILLIS = 1500;
    /**
     * Shared by all instances: set on entering doInBackground and cleared at the start of
     * onPostExecute.
     */
    public static boolean isInBG = false;
    private File mFile;

    public BitmapSaver(PaintActivity context, PaintViewV3 paintView, ProgressDialog progressdialog,
                       boolean isshare, String fileName, String nameAlbum, String srcImg) {
        try {
            mContext = context;
            mPaintView = paintView;
            mProgressDialog = progressdialog;
            isShare = isshare;
            fileSaveImageName = fileName;
            mNameAlbum = nameAlbum;
            mImgSrc = srcImg;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPreExecute() {
        try {
            // A new dialog replaces the one passed to the constructor, so this task never shows
            // the passed-in dialog.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
            mProgressDialog.setTitle(R.string.dialog_saving);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setTitle(R.string.dialog_saving);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            // prepareSave runs on the UI thread before any background work starts.
            mPaintView.prepareSave();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            isInBG = true;
            boolean bRet;
            // Sharing an image that is already saved under a known name skips writing and keeps
            // that name, so the chooser in onPostExecute points at the existing file.
            if (isShare && mPaintView.IsSaved && fileSaveImageName != null) {
                bRet = true;
            } else {
                if (Utils.hasSDcard()) {
                    //save in external store
                    fileSaveImageName = newImageFileName();
                    mFile = new File(PathManager.getFileSaveImageDrawed() + this.fileSaveImageName + ".png");
                    mPaintView.setJsonInfomation(fileSaveImageName, mNameAlbum, mImgSrc);
                    // Passing this lets the view call myPublicProgress while it writes.
                    bRet = mPaintView.saveToFile(mFile, this);
                } else {
                    //save in internal store
                    fileSaveImageName = newImageFileName();
                    mPaintView.setJsonInfomation(fileSaveImageName, mNameAlbum, mImgSrc);
                    bRet = mPaintView.saveToInteralStore(fileSaveImageName, this);
                }
            }
            return bRet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception counts as a failed save and leads to the error title in onPostExecute.
        return false;
    }

    public void myPublicProgress(int progress) {
        // publishProgress is protected on AsyncTask, so this public wrapper lets the view report
        // progress; each value reaches onProgressUpdate on the UI thread.
        this.publishProgress(progress);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            // Values are added, not set, so the view must send increments: five calls of 20 fill
            // the bar to 100.
            mProgressDialog.incrementProgressBy(values[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Boolean isDone) {
        try {
            isInBG = false;
            if (isDone) {
                mPaintView.IsSaved = true;
                // The activity asked to quit during the save, so the dialog is closed before
                // finishing and no share or toast follows.
                if (mContext.isWantToQuit) {
                    mContext.isWantToQuit = false;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();

                    }
                    mContext.finishAndStartSelectPictureActivity();

                } else {
                    mPaintView.invalidate();
                    if (fileSaveImageName != null && isShare) {
                        isShare = false;
                        Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
                        picMessageIntent.setType("image/png");
                        File downloadedPic;

                        // The path is rebuilt here rather than taken from mFile, because mFile is
                        // only set on the external-storage branch and stays unset when saving is
                        // skipped or goes to internal storage.
                        if (Utils.hasSDcard()) {
                            downloadedPic = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "/fenlaro/Coloring/save_image/" + fileSaveImageName + ".png");
                        } else {
                            downloadedPic = new File(
                                    mContext.getFilesDir() +
                                            "/fenlaro/Coloring/save_image/" + fileSaveImageName + ".png");
                        }

                        picMessageIntent
                                .putExtra(
                                        android.content.Intent.EXTRA_STREAM,
                                        Uri.fromFile(downloadedPic));
                        mContext.startActivity(Intent.createChooser(picMessageIntent,
                                "Send your picture using:"));

                    } else if (fileSaveImageName != null) {
                        if (Utils.hasSDcard()) {
                            // The external case shows the path below the storage root, while the
                            // internal case shows the full path.
                            mContext.textToast("Saved image path:  "
                                    + "/fenlaro/Coloring/save_image/" + fileSaveImageName
                                    + ".png");
                        } else {
                            String path = mContext.getFilesDir() +
                                    "/fenlaro/Coloring/save_image/" + fileSaveImageName
                                    + ".png";
                            mContext.textToast("Saved image path:  "
                                    + path);
                        }
                    }

                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On failure the dialog stays up with the error text appended to its title, and
                // DelayHandler receives message 0 after SAVE_DIALOG_WAIT_MILLIS, which is 1.5
                // seconds.
                String title = mContext.getString(R.string.dialog_saving);
                title = title + mContext.getString(R.string.dialog_saving_error);
                mProgressDialog.setTitle(title);
                DelayHandler delayHandler = new DelayHandler(mProgressDialog);
                delayHandler.sendEmptyMessageDelayed(0,
                        SAVE_DIALOG_WAIT_MILLIS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If handling the result throws, the dialog is still closed so the activity is not
            // left behind a non-cancelable dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private String newImageFileName() {
        DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        return fmt.format(new Date());
    }
}
