/*
 * Shows one category of local files (pictures, apps, videos, books or audio) in a single list
 * fragment, and returns to the caller once the user confirms. onCreate reads the FileCategory
 * passed as the "Category" extra and titles the navigation bar. It then calls one show method,
 * which builds the matching fragment and commits the one transaction begun in onCreate. The
 * fragment reports back through updateSelectionState, which flips the select-all label and
 * refreshes the count text. Both the back key and the complete button go through handleBack, which
 * for pictures can first step from an album back to the gallery view before finishing with
 * RESULT_OK.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.fragment.AbsFileListFragment;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.ui.activity.fragment.AudioFragment;
import com.qihoo360.transfer.ui.activity.fragment.BookFragment;
import com.qihoo360.transfer.ui.activity.fragment.GalleryFragment;
import com.qihoo360.transfer.ui.activity.fragment.MediaViewType;
import com.qihoo360.transfer.ui.activity.fragment.VideoFragment;
import com.qihoo360.transfer.ui.settings.BitmapCache;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;

@SuppressLint("NewApi")
public class FileBrowserActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created lazily by whichever show method runs; finishWithResult calls commitSelection on it,
     * so it has to be set before the activity finishes.
     */
    AbsFileListFragment fileFragment;
    /**
     * Begun once in onCreate with a fade transition and committed by a show method; a committed
     * transaction cannot be committed again, so one show method runs per transaction.
     */
    private FragmentTransaction transaction;
    private View bottomBar;
    // 内容类别
    private FileCategory category = FileCategory.IMAGE;
    // 导航栏
    XUINavigationBar navigationBar = null;

    // 判断是否存在已选择的选项
    private boolean hasSelected = false;

    /**
     * On API 19 and up this lets content draw behind a translucent status bar. The
     * light-status-bar flag is added last because setSystemUiVisibility(option) replaces every
     * earlier visibility flag.
     */
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setLightStatusBar(true);
    }

    /**
     * An already-set fileFragment is reused instead of being replaced by a GalleryFragment. The
     * category is set to IMAGE so that later handleBack and setSelectedCount calls follow the
     * picture rules.
     */
    private void showGallery() {
        if (fileFragment == null) {
            fileFragment = new GalleryFragment();
        }
        transaction.replace(R.id.content, fileFragment);
        category = FileCategory.IMAGE;
        transaction.commit();
    }

    private void showVideo() {
        if (fileFragment == null) {
            fileFragment = new VideoFragment();
        }
        transaction.replace(R.id.content, fileFragment);
        // The category set here drives the count label string and the back handling.
        category = FileCategory.VIDEO;
        transaction.commit();
    }

    private void showAudio() {
        if (fileFragment == null) {
            fileFragment = new AudioFragment();
        }
        transaction.replace(R.id.content, fileFragment);
        category = FileCategory.AUDIO;
        transaction.commit();
    }

    private void showApp() {
        if (fileFragment == null) {
            fileFragment = new AppFragment();
        }
        transaction.replace(R.id.content, fileFragment);
        // APK is the category paired with AppFragment, so setSelectedCount uses the apps string.
        category = FileCategory.APK;
        transaction.commit();
    }

    private void showBook() {
        if (fileFragment == null) {
            fileFragment = new BookFragment();
        }
        transaction.replace(R.id.content, fileFragment);
        // DOCUMENT pairs with BookFragment and the books count string.
        category = FileCategory.DOCUMENT;
        transaction.commit();
    }

    /**
     * Only the picture category has an inner level. While the GalleryFragment is in Album_Type
     * mode, back switches it to gallery mode with showGalleryMode(true) and the activity stays
     * open; any other mode or category finishes. With IMAGE and no fragment yet, nothing happens.
     * The cast relies on IMAGE always being paired with the GalleryFragment from showGallery.
     */
    final void handleBack() {
        if (category == FileCategory.IMAGE) {
            if (fileFragment != null) {
                GalleryFragment imgFragment = (GalleryFragment)fileFragment;
                if (imgFragment.mode == MediaViewType.Album_Type) {
                    imgFragment.showGalleryMode(true);
                } else {
                    finishWithResult();
                }
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * The fragment commits its selection before the activity's starting intent is returned as the
     * RESULT_OK data. The slide animation is set after finish() so that it applies to this exit.
     */
    private void finishWithResult() {
        fileFragment.commitSelection();
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapCache.init(this);
        setContentView(R.layout.file_brower_activity);
        initWindow();
        findViewById(R.id.btn_complete).setOnClickListener(this);
        navigationBar = (XUINavigationBar)findViewById(R.id.titlebar);
        navigationBar.setTitleColor(getResources().getColor(R.color.white));
        navigationBar.setButtonsVisible(true, true);
        navigationBar.setRightTitleColor(getResources().getColor(R.color.scan_color));
        navigationBar.setRightTitle(getResources().getString(R.string.select_all));
        navigationBar.setLeftBtnBackgroundResource(R.drawable.back_icon);
        navigationBar.setListener(new FileBrowserActionListener(this));
        bottomBar = findViewById(R.id.bottom_bar);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Intent intent = getIntent();

        // The caller must pass a FileCategory under the "Category" key. A value outside the five
        // cases below leaves the title unset and shows no fragment.
        category = (FileCategory)intent.getSerializableExtra("Category");
        switch (category) {
            case IMAGE:
                navigationBar.setTitle(getResources().getString(R.string.file_category_picture));
                showGallery();
                break;
            case APK:
                navigationBar.setTitle(getResources().getString(R.string.file_category_apk));
                showApp();
                break;
            case VIDEO:
                navigationBar.setTitle(getResources().getString(R.string.file_category_video));
                showVideo();
                break;
            case DOCUMENT:
                navigationBar.setTitle(getResources().getString(R.string.file_category_book));
                showBook();
                break;
            case AUDIO:
                navigationBar.setTitle(getResources().getString(R.string.file_category_audio));
                showAudio();
                break;
        }
    }

    /**
     * state is a string resource id, not literal text.
     */
    public void setConfirmText(int state) {
        ((Button)findViewById(R.id.btn_complete)).setText(state);
    }

    /**
     * Picks the per-category format string and fills in countString. For example, category VIDEO
     * with "3" gives videos_selected formatted with 3. -1 marks a category with no string, and
     * then the label is left unchanged.
     */
    public void setSelectedCount(String countString) {
        int strid = -1;
        switch (category) {
            case IMAGE:
                strid = R.string.pictures_selected;
                break;
            case APK:
                strid = R.string.apps_selected;
                break;
            case VIDEO:
                strid = R.string.videos_selected;
                break;
            case DOCUMENT:
                strid = R.string.books_selected;
                break;
            case AUDIO:
                strid = R.string.audios_selected;
                break;
        }
        if (strid != -1) {
            TextView tv = (TextView)findViewById(R.id.selected_count);
            tv.setText(getString(strid, countString));
        }
    }

    /**
     * On API 23 and up this sets or clears only the light-status-bar bit and keeps the other
     * current visibility flags; for example, changed false removes just that bit. Below 23 it does
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean changed) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (changed) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                decor.setSystemUiVisibility(ui);
            }
        }
    }

    /**
     * selectAll true means every item is chosen, so the right button then offers select_none.
     * hasSelected records whether selectedCount is above zero, and the count label is refreshed
     * through setSelectedCount.
     */
    public void updateSelectionState(boolean selectAll, int selectedCount) {
        if (!selectAll) {
            navigationBar.setRightTitle(getResources().getString(R.string.select_all));
        } else {
            navigationBar.setRightTitle(getResources().getString(R.string.select_none));
        }
        if (selectedCount > 0) {
            hasSelected = true;
        } else {
            hasSelected = false;
        }
        setSelectedCount(String.valueOf(selectedCount));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                handleBack();
                break;
            default:
                break;
        }
    }

}
