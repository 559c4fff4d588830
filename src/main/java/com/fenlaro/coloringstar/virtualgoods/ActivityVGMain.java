/*
 * Runs the virtual-goods shop screen: it lists items, keeps a ruby balance and confirms purchases
 * through a dialog. onCreate builds the views, creates DownloadUtils over mListAllVGItem, binds
 * VGShopItemAdapter to mListItem and starts VGGetItemsTask. That task's callbacks swap in the
 * loaded list, copy it into mListItem, then expand and scroll to the item named by the intent's
 * item_id extra. The balance is read from default SharedPreferences and replaced by the total
 * Tapjoy reports to getUpdatePoints, which onResume requests. spendRuby lowers it, and every
 * change is shown and saved through updateDisplayRuby.
 */
package com.fenlaro.coloringstar.virtualgoods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.task.IDownloadFinishListener;
import com.fenlaro.coloringstar.virtualgoods.task.IDownloadItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.IGetItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.VGGetItemsTask;
import com.fenlaro.coloringstar.virtualgoods.utils.ConfirmDownloadListener;
import com.fenlaro.coloringstar.virtualgoods.utils.DownloadUtils;
import com.fenlaro.utils.DialogUntil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;

public class ActivityVGMain extends Activity implements IDownloadItemTask,
        IDownloadFinishListener, IGetItemTask,
        TapjoySpendPointsNotifier,
        TapjoyNotifier {

    /**
     * Key in the default SharedPreferences under which the balance survives restarts; read once in
     * onCreate and written on every updateDisplayRuby.
     */
    private static final String RUBY_BALANCE = "RUBY_BALANCE";
    private ArrayList<VGItem> mListAllVGItem = new ArrayList<VGItem>();
    /**
     * The same list object the adapter reads, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ISection> mListItem = new ArrayList<ISection>();
    private ListView lvVG;
    private DownloadUtils mDownloadUtils;
    private VGShopItemAdapter mAdapter;
    private TextView mtvRuby;
    /**
     * Last row toggled, or opened by id; used to collapse it when a different row is tapped.
     */
    private VGItem itemOpening = null;
    /**
     * -1 means no item was requested; any other value is expanded and scrolled to once items load.
     */
    private int mIdItemClick = -1;

    private int mRubyNumber;

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vg_main);

        mtvRuby = (TextView) findViewById(R.id.tv_ruby);

        Typeface fontContent = Typeface.createFromAsset(getAssets(),
                "Helvetica Rounded LT Bold.ttf");
        mtvRuby.setTypeface(fontContent);

        Button btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and Back do the same thing: both only call cancelTask.
                mDownloadUtils.cancelTask();
            }
        });

        View layoutRuby = findViewById(R.id.layout_add_ruby);
        layoutRuby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (TapjoyConnect.getTapjoyConnectInstance() != null) {
                        TapjoyConnect.getTapjoyConnectInstance().showOffers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mDownloadUtils = new DownloadUtils(this, this, mListAllVGItem, this);

        lvVG = (ListView) findViewById(R.id.lv_item);
        mAdapter = new VGShopItemAdapter(this, mListItem,
                mDownloadUtils.asyncTaskPool);
        lvVG.setAdapter(mAdapter);

        lvVG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                VGItem item = (VGItem) mAdapter.getItem(position);
                // Collapses the previous row when another is tapped, then toggles the tapped one;
                // tapping the open row again closes it.
                if (itemOpening != null && itemOpening.ItemId != item.ItemId) {
                    itemOpening.IsOpen = false;
                }
                item.IsOpen = !item.IsOpen;
                itemOpening = item;
                mAdapter.notifyDataSetChanged();
            }
        });

        new VGGetItemsTask(this, mDownloadUtils,
                mDownloadUtils.vgDatabaseManipulation, this).execute();

        Intent data = getIntent();
        if (data != null) {
            mIdItemClick = data.getIntExtra("item_id", -1);
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mRubyNumber = mSharedPreferences.getInt(RUBY_BALANCE, 0);
        updateDisplayRuby();
    }

    @Override
    protected void onResume() {
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
        } else {
            Log.e("tapjoy", "error. null getTapjoyConnectInstance");
        }
        super.onResume();
    }

    public void showDialogConfirmDownload(String title, String message, String btYesTitle, String btNoTitle, VGItem vgItem) {
        DialogUntil.showQuest(this, title, message, btYesTitle,btNoTitle,new ConfirmDownloadListener(this, vgItem, this,
                        mDownloadUtils.vgDatabaseManipulation,
                        mDownloadUtils, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                mDownloadUtils.cancelTask();

                ret = true;
            }
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }


    /**
     * Searches mListAllVGItem; after processDownloadFinishInUI those are the same objects the
     * adapter shows, so setting IsOpen expands the row. An unknown id changes nothing.
     */
    private void openItem(int itemId) {
        for (VGItem item : mListAllVGItem) {
            if (item.ItemId == itemId) {
                item.IsOpen = true;
                itemOpening = item;
                break;
            }
        }
    }

    private void focusItemInListView(int itemID) {
        // A linear scan for the first VGItem row with the id. The match is placed a third of the
        // display height from the top, e.g. 400 px down on a 1200 px tall display; no match leaves
        // the scroll untouched.
        int position = -1;
        int size = mListItem.size();
        for (int i = 0; i < size; i++) {
            ISection item = mListItem.get(i);
            if (item instanceof VGItem && ((VGItem) item).ItemId == itemID) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            int y = getWindowManager().getDefaultDisplay().getHeight() / 3;
            lvVG.setSelectionFromTop(position, y);
        }

    }

    @Override
    public void onSucess(VGItem vgItem) {
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sh.edit();
        // Records a flag under the item id followed by _AC, e.g. item 5 sets 5_AC to true.
        edit.putBoolean(
                vgItem.ItemId + "_AC",
                true).commit();
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public int getRuby() {
        return mRubyNumber;
    }

    @Override
    public void spendRuby(int ruby) {
        // E.g. a balance of 30 spending 10 becomes 20, which is then shown and saved.
        mRubyNumber -= ruby;
        updateDisplayRuby();
    }

    private void updateDisplayRuby() {
        // runOnUiThread lets this be called from any thread. The Runnable reads mRubyNumber when
        // it runs and writes both the text and the stored balance.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtvRuby.setText(mRubyNumber + "");
                mSharedPreferences.edit().putInt(RUBY_BALANCE, mRubyNumber).commit();
            }
        });
    }

    @Override
    public void processDownloadFinishInBackground(ArrayList<VGItem> listItem) {
        // DownloadUtils was built with the original empty list, so both references are reassigned
        // to keep the activity and DownloadUtils on the same list.
        mListAllVGItem = listItem;
        mDownloadUtils.ListAllVGItem = listItem;
    }

    @Override
    public void processDownloadFinishInUI() {
        // An empty result only adds an error dialog; the list is still cleared and refilled,
        // leaving an empty shop.
        if (mListAllVGItem.size() == 0) {
            DialogUntil.showDialog(this, "Error", "Please check your connection");
           
        }

        mListItem.clear();
        mListItem.addAll(mListAllVGItem);
        
        if (mIdItemClick != -1) {

            openItem(mIdItemClick);
        }
      
        // The item is opened before this refresh so the adapter draws it expanded, and scrolling
        // comes after it.
        mAdapter.notifyDataSetChanged();
        if (mIdItemClick != -1) {
            focusItemInListView(mIdItemClick);
        }
    }

    /**
     * Spend responses are ignored; the balance changes only in onCreate, spendRuby and
     * getUpdatePoints.
     */
    @Override
    public void getSpendPointsResponse(String arg0, int arg1) {
    }

    @Override
    public void getSpendPointsResponseFailed(String arg0) {
    }

    @Override
    public void getUpdatePoints(String arg0, int arg1) {
        // Tapjoy's total replaces the local balance rather than adding to it.
        mRubyNumber = arg1;
        Log.d("update point", arg1 + "");

        if (mtvRuby == null) {
            Log.d("update point null", arg1 + "");
        } else
            Log.d("update point not null", mtvRuby.getText() + "");
        updateDisplayRuby();
    }

    @Override
    public void getUpdatePointsFailed(String arg0) {
    }
}
