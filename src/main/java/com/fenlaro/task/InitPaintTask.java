/*
 * Loads an outline bitmap into a PaintViewV3 in the background while a ProgressBar advances, then
 * swaps the bar for the view. The view drives progress by calling myPublicProgress during
 * loadFromBitmap, and each call reaches onProgressUpdate on the UI thread. Whether loading
 * succeeds or fails, onPostExecute hides the bar, shows the view and applies the saved metadata
 * when a JSON file name was given.
 */
package com.fenlaro.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlaro.object.PaintMetadata;
import com.fenlaro.view.PaintViewV3;

public class InitPaintTask extends AsyncTask<Void, Integer, Boolean> {
    PaintViewV3 mPaintView;
    ProgressBar mProgressBar;
    Bitmap mOriginalOutlineBitmap;
    String mFileJsonName;
    PaintMetadata mPaintMetadata;

    public InitPaintTask(ProgressBar progressBar, PaintViewV3 paintView,
                         Bitmap outlineBitmap, String fileJsonName,
                         PaintMetadata paintMetadata
    ) {
        mPaintView = paintView;
        mProgressBar = progressBar;
        mOriginalOutlineBitmap = outlineBitmap;
        mFileJsonName = fileJsonName;
        mPaintMetadata = paintMetadata;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null bitmap and a thrown exception both yield false.
        if (mOriginalOutlineBitmap != null) {
            try {
                return mPaintView.loadFromBitmap(mOriginalOutlineBitmap, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isDone) {
        try {
            // Both branches end in the same visible state; only success also cancels any pending
            // long press on the bar.
            if (!isDone) {
                mPaintView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                if (mFileJsonName != null) {
                    mPaintView.setMetaData(mPaintMetadata);
                }

            } else {
                mProgressBar.cancelLongPress();
                mProgressBar.setVisibility(View.GONE);
                mPaintView.setVisibility(View.VISIBLE);
                if (mFileJsonName != null) {
                    mPaintView.setMetaData(mPaintMetadata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Adds the reported amount rather than setting it, so the view must send increments.
        mProgressBar.incrementProgressBy(values[0]);
    }

    public void myPublicProgress(int progress) {
        this.publishProgress(progress);
    }

}
