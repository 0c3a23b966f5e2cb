/*
 * Lets the user browse local storage and pick files to upload. It lists either the mounted storage
 * roots (under the sentinel path "/NetdiskLocalRootPath") or one folder's contents, or files
 * loaded by category. Folder changes from openItem or navigateToParent update currentPath and
 * parentPath, redraw the breadcrumb row through showPathSegments, and call startLoadTask, which
 * runs a LoadFilesTask. The loaders fill displayItems and itemCount, while the adapter shows
 * items. Selection lives in three structures kept in step: checkedStates (path to Boolean, shared
 * with the adapter), selectedPaths and selectedItems. Every folder change clears all three
 * together, and the upload button posts message 1003 to uiHandler.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.android.netdisk.model.FileItem;
import com.cloud.android.netdisk.storage.StorageChangeListener;
import com.cloud.android.netdisk.storage.StorageObserver;
import com.cloud.android.netdisk.util.FileIconHelper;
import com.cloud.android.netdisk.util.FileListSorter;
import com.cloud.android.netdisk.util.FormatUtils;
import com.cloud.android.netdisk.util.LoadingDialog;
import com.cloud.android.netdisk.util.StorageUtils;
import com.cloud.android.netdisk.view.FileListAdapter;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

/**
 * Screen activity whose onClick handles only the upload button id; all other view ids fall through
 * and are ignored.
 */
@SuppressLint("NewApi")
public class NetDiskUploadSelectListActivity extends Activity implements View.OnClickListener {
    /**
     * Built in initViews over the items list and given checkedStates. releaseState sets it to
     * null, which is why the other methods check it before use.
     */
    private FileListAdapter adapter;
    /**
     * Folder being shown, first read from the "PATH" extra. The "/NetdiskLocalRootPath" sentinel
     * means the storage-roots listing.
     */
    String currentPath = "";
    /**
     * Raw list filled by loadFilesByType and loadPath, each of which clears it before loading.
     */
    ArrayList displayItems = new ArrayList();
    /**
     * Read from the "FILE_TYPE" extra, defaulting to 0. Only 7 shows the breadcrumb and enables
     * folder walking on back; 1 to 4 pick the left text in updateTitle.
     */
    int fileType = 0;
    /**
     * Count of selectable entries from the last load, compared with selectedPaths.size() to choose
     * the right title. For example, with 3 files, 2 selected gives the first title and 3 selected
     * gives the second.
     */
    int itemCount = 0;
    /**
     * List the adapter displays. Click and check positions are indexes into this list.
     */
    ArrayList<FileItem> items = new ArrayList<FileItem>();
    Button uploadButton;
    LinearLayout pathLayout;
    LinearLayout loadingLayout;
    View emptyView;
    /**
     * At most one load in flight: startLoadTask cancels the previous task before starting a new
     * one.
     */
    private LoadFilesTask loadTask;
    HorizontalScrollView pathScroll;
    /**
     * Target of navigateToParent. An empty string means there is no parent, and navigateToParent
     * then does nothing.
     */
    String parentPath = "";
    ListView fileList;
    private String cachedPath = "";
    /**
     * Keyed by absolute path with Boolean values. The adapter holds the same map, so changes here
     * show up on the next redraw.
     */
    ArrayMap checkedStates = new ArrayMap();
    /**
     * Kept in step with selectedPaths; contains() checks before add keep both free of duplicates.
     */
    ArrayList selectedItems = new ArrayList();
    ArrayList selectedPaths = new ArrayList();
    /**
     * Overwritten from the intent in initViews; getStringExtra gives null when the extra is
     * absent.
     */
    private String selectPath = "/";
    private String rootPath = "/";
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private StorageChangeListener storageListener = new UploadSelectHelper(this);
    private Handler handler = new Handler();
    /**
     * Receives message 1003 from onClick once the loading dialog is showing.
     */
    Handler uiHandler = new UiHandler(this);
    
    XUINavigationBar navigationBar;

    // Returns a copy of the list with an icon name assigned to each item by its type
    private ArrayList withIcons(ArrayList arrayList) {
        // ArrayList.clone is shallow, so the FileItem objects are shared and setIconName below
        // also changes the items of the input list.
        ArrayList arrayList2 = (ArrayList) arrayList.clone();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            FileItem fileItem = (FileItem) it.next();
            String iconName = "";
            // A folder (type 1) gets a name only when its file type is -1. Any other folder, and
            // any file type not listed, ends up with an empty name.
            if (1 == fileItem.getType()) {
                if (fileItem.getFileType() == -1) {
                    iconName = "R.drawable.coolcloud_netdisk_yl_coolcloud_yunfile_icon_list_cloudfile";
                }
            } else if (fileItem.getType() == 0) {
                if (fileItem.getFileType() == 1) {
                    iconName = "R.drawable.coolcloud_file_type_picture";
                } else if (fileItem.getFileType() == 2) {
                    iconName = "R.drawable.coolcloud_file_type_music";
                } else if (fileItem.getFileType() == 3) {
                    iconName = "R.drawable.coolcloud_file_type_vedio";
                } else if (fileItem.getFileType() == 4) {
                    iconName = "R.drawable.coolcloud_file_type_word";
                } else if (fileItem.getFileType() == 5) {
                    iconName = "R.drawable.coolcloud_file_type_apk";
                } else if (fileItem.getFileType() == 10) {
                    iconName = "R.drawable.coolcloud_file_type_rar";
                } else if (fileItem.getFileType() == 11) {
                    iconName = "R.drawable.coolcloud_file_type_ppt";
                } else if (fileItem.getFileType() == 12) {
                    iconName = "R.drawable.coolcloud_file_type_pdf";
                } else if (fileItem.getFileType() == 6) {
                    iconName = "R.drawable.coolcloud_file_type_other";
                }
            }
            // Always assigned, so an unmatched item's earlier icon name is replaced by the empty
            // string.
            fileItem.setIconName(iconName);
        }
        return arrayList2;
    }

    /**
     * Applies only from API 19. It sets two system UI flags on the decor view (1024 | 256), drops
     * any visibility listener and adds one window flag.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(1024 | 256);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(67108864);
        }
    }

    /**
     * Handles a row tap. Positions outside items and null entries are ignored. A folder clears the
     * whole selection; a plain file only switches the adapter to its checked image state.
     */
    void openItem(int position) {
        FileItem fileItem;
        int size = this.items.size();
        if (size > 0 && position < size && (fileItem = this.items.get(position)) != null) {
            if (1 == fileItem.getType()) {
                // These null checks cover calls after releaseState has nulled the selection
                // fields.
                if (this.selectedPaths != null) {
                    this.selectedPaths.clear();
                }
                if (this.selectedItems != null) {
                    this.selectedItems.clear();
                }
                if (this.checkedStates != null) {
                    this.checkedStates.clear();
                }
                if (this.adapter != null) {
                    this.adapter.setImageState(FileListAdapter.STATE_NONE);
                }
                // Resets to the title that selectAll and setItemChecked use while not everything
                // is selected, since the selection was just emptied.
                this.navigationBar.setRightTitle(2131230855);
                // Only folders whose file type is 0 are entered. Others clear the selection but
                // stay in the current folder.
                if (fileItem.getFileType() == 0) {
                    this.currentPath = this.items.get(position).getPath();
                    this.parentPath = this.items.get(position).getParentPath();
                    this.uploadButton.setText(getResources().getString(2131230858));
                    this.pathLayout.setVisibility(View.VISIBLE);
                    showPathSegments(getDisplayPath());
                    startLoadTask(this, this.currentPath, 0);
                    return;
                }
                return;
            }
            if (this.adapter != null) {
                this.adapter.setImageState(FileListAdapter.STATE_CHECKED);
            }
            if (fileItem.getFileType() != 1 && fileItem.getFileType() != 2 && fileItem.getFileType() != 3 && fileItem.getFileType() != 5) {
                if (fileItem.getFileType() != 4) {
                }
            }
        }
    }

    /**
     * Applies one checkbox change. Out-of-range positions and items whose owner is not 0 change
     * nothing, though updateTitle still runs for any in-range position.
     */
    void setItemChecked(int position, boolean checked) {
        if (position >= this.items.size()) {
            return;
        }
        updateTitle();
        FileItem fileItem = this.items.get(position);
        if (fileItem != null && fileItem.getOwner() == 0) {
            // An empty file is refused. checkedStates is left untouched, so refreshViews redraws
            // the checkbox back to its stored state.
            if (!StorageUtils.isFileNonEmpty(fileItem.getPath())) {
                Toast.makeText(getApplicationContext(), 2131230874, Toast.LENGTH_SHORT).show();
                refreshViews();
                return;
            }
            this.checkedStates.put(fileItem.getPath(), Boolean.valueOf(checked));
            if (checked) {
                if (!this.selectedPaths.contains(fileItem.getPath())) {
                    this.selectedPaths.add(fileItem.getPath());
                }
                if (!this.selectedItems.contains(fileItem)) {
                    this.selectedItems.add(fileItem);
                }
            } else {
                if (this.selectedPaths.contains(fileItem.getPath())) {
                    this.selectedPaths.remove(fileItem.getPath());
                }
                if (this.selectedItems.contains(fileItem)) {
                    this.selectedItems.remove(fileItem);
                }
            }
            // Below itemCount gives the partial title and equal gives the full one. A count above
            // itemCount leaves the title as it was.
            if (this.selectedPaths.size() < this.itemCount) {
                this.navigationBar.setRightTitle(2131230855);
            } else if (this.selectedPaths.size() == this.itemCount) {
                this.navigationBar.setRightTitle(2131230857);
            }
            // The count is passed as the format argument, so 2 selected paths format the second
            // string with 2.
            if (this.selectedPaths.size() == 0) {
                this.uploadButton.setText(getResources().getString(2131230858));
            } else {
                this.uploadButton.setText(getResources().getString(2131230859, Integer.valueOf(this.selectedPaths.size())));
            }
        }
    }

    /**
     * Loads the category i through StorageUtils.loadFileList, skipping missing files and names
     * starting with ".". itemCount counts every kept entry, folders included. Any exception is
     * printed and swallowed, which can leave displayItems partly filled.
     */
    void loadFilesByType(Context context, int i) {
        try {
            if (this.displayItems != null) {
                this.displayItems.clear();
            }
            ArrayList loadFileList = (ArrayList) StorageUtils.loadFileList(context, i);
            // An empty result posts ShowUploadListRunnable to the UI thread and leaves
            // displayItems empty. A null result returns without changing itemCount.
            if (loadFileList != null && loadFileList.size() == 0) {
                runOnUiThread(new ShowUploadListRunnable(this));
                return;
            } else if (loadFileList != null) {
                Iterator it = loadFileList.iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    if (file.exists()) {
                        FileItem fileItem = new FileItem();
                        fileItem.setName(file.getName());
                        fileItem.setPath(file.getAbsolutePath());
                        fileItem.setParentPath(file.getParent());
                        boolean isDirectory = file.isDirectory();
                        fileItem.setType(isDirectory ? 1 : 0);
                        if (isDirectory) {
                            fileItem.setIconRes(0);
                        } else {
                            fileItem.setSize(file.length());
                            fileItem.setIconRes(FileIconHelper.getInstance().getFileIcon(file.getPath()));
                        }
                        if (!fileItem.getName().startsWith(".")) {
                            this.displayItems.add(fileItem);
                        }
                    }
                }
                this.itemCount = this.displayItems.size();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills displayItems for a path; an empty path leaves everything unchanged. The sentinel path
     * lists each mounted storage root as a folder whose parent is the sentinel, so going up from a
     * root returns to this list.
     */
    void loadPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (this.displayItems != null) {
                this.displayItems.clear();
            }
            if (path.equalsIgnoreCase("/NetdiskLocalRootPath")) {
                ArrayList mountedPaths = (ArrayList) StorageUtils.getMountedPaths(getApplicationContext());
                for (int i = 0; i < mountedPaths.size(); i++) {
                    String mountedPath = (String) mountedPaths.get(i);
                    FileItem fileItem = new FileItem();
                    // The external storage path gets one label and every other mount gets the
                    // second label.
                    if (mountedPath.equals(StorageUtils.getExternalStoragePath())) {
                        fileItem.setName(getResources().getString(2131230869));
                    } else {
                        fileItem.setName(getResources().getString(2131230867));
                    }
                    fileItem.setPath(mountedPath);
                    fileItem.setParentPath("/NetdiskLocalRootPath");
                    fileItem.setType(1);
                    fileItem.setIconRes(0);
                    this.displayItems.add(fileItem);
                }
                // With no mounted paths the list stays empty and a toast is posted to the UI
                // thread.
                if (this.displayItems != null && this.displayItems.isEmpty()) {
                    try {
                        runOnUiThread(new NetDiskToastRunnable(this));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ArrayList<File> arrayList = new ArrayList<File>();
                ArrayList<FileItem> arrayList2 = new ArrayList<FileItem>();
                ArrayList<FileItem> arrayList3 = new ArrayList<FileItem>();
                arrayList.addAll(StorageUtils.listDirectory(context, path));
                for (File file : arrayList) {
                    FileItem fileItem2 = new FileItem();
                    fileItem2.setName(file.getName());
                    fileItem2.setPath(file.getAbsolutePath());
                    fileItem2.setParentPath(file.getParent());
                    fileItem2.setType(file.isDirectory() ? 1 : 0);
                    if (file.isDirectory()) {
                        fileItem2.setIconRes(0);
                    } else {
                        fileItem2.setSize(file.length());
                        fileItem2.setIconRes(FileIconHelper.getInstance().getFileIcon(file.getPath()));
                    }
                    // Hidden names are skipped, and a file is kept only if its name contains ".".
                    // So "README" is dropped while "a.jpg" is kept.
                    if (!fileItem2.getName().startsWith(".")) {
                        if (1 == fileItem2.getType()) {
                            arrayList2.add(fileItem2);
                        } else if (fileItem2.getType() == 0 && fileItem2.getName().contains(".")) {
                            arrayList3.add(fileItem2);
                        }
                    }
                }
                // Folders and files are sorted separately and added folders first, so folders
                // always come before files in the list.
                FileListSorter.getInstance().sort(arrayList2);
                FileListSorter.getInstance().sort(arrayList3);
                this.displayItems.addAll(arrayList2);
                ArrayList<FileItem> withIcons = withIcons(arrayList3);
                this.displayItems.addAll(withIcons);
                // Only files count toward itemCount. For example, a folder holding 2 subfolders,
                // "b.txt", "a.jpg", "README" and ".x" gives 4 rows and an itemCount of 2.
                this.itemCount = arrayList3.size();
            }
        }
    }

    /**
     * Replaces any running load with a new LoadFilesTask for the path and mode. If execute is
     * rejected or a class is missing, the error is printed and no load runs.
     */
    void startLoadTask(Context context, String str, int i) {
        try {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }
            this.loadTask = new LoadFilesTask(this, context, str, i);
            this.loadTask.execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Adds one breadcrumb TextView. Its id is the segment index and its tag is the full path it
     * leads to. Empty labels, such as the one split gives before a leading "/", add no view, but
     * the indexes of later segments stay unchanged.
     */
    private void addPathSegment(String label, int index, String path) {
        if (!TextUtils.isEmpty(label) && index >= 0) {
            TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(2130968642, null)
                    .findViewById(2131558822);
            // Caps each crumb at 400 pixels wide so that one long folder name cannot fill the
            // whole row.
            textView.setMaxWidth(400);
            textView.setText(label);
            textView.setId(index);
            textView.setOnClickListener(new PathClickListener(this));
            textView.setTag(path);
            this.pathLayout.addView(textView);
        }
    }

    private void initViews() {
        // Intent extras are read before any view setup, because fileType and currentPath decide
        // which views are visible.
        Intent intent = getIntent();
        if (intent != null) {
            this.fileType = intent.getIntExtra("FILE_TYPE", 0);
            this.currentPath = intent.getStringExtra("PATH");
            this.rootPath = intent.getStringExtra("ROOTPATH");
            this.selectPath = intent.getStringExtra("SELECTPATH");
        }
        
        this.navigationBar = (XUINavigationBar) findViewById(2131558825);
        this.navigationBar.setTitle(getResources().getString(2131230860));
        this.navigationBar.setTitleColor(getResources().getColor(2131492866));
        this.navigationBar.setButtonsVisible(true, false);
        this.navigationBar.setLeftBtnBackgroundResource(2130837542);
        this.navigationBar.setRightTitleColor(getResources().getColor(2131492966));
        this
                .navigationBar
                .setListener(new UploadSelectActionCallback(this));

        this.fileList = (ListView) findViewById(2131558828);
        this.uploadButton = (Button) findViewById(2131558787);
        this.pathLayout = (LinearLayout) findViewById(2131558827);
        this.pathScroll = (HorizontalScrollView) findViewById(2131558826);
        this.pathScroll.setVisibility(View.VISIBLE);
        
        this.loadingLayout = (LinearLayout) findViewById(2131558829);
        this.emptyView = findViewById(R.id.empty_view);
        
        // The constant is the receiver, so a null currentPath from a missing extra gives false
        // instead of throwing.
        if (!"/NetdiskLocalRootPath".equalsIgnoreCase(this.currentPath)) {
            this.pathLayout.setVisibility(View.VISIBLE);
        }
        // The breadcrumb row is shown only for file type 7. For every other type it stays hidden.
        if (this.fileType != 7) {
            this.pathScroll.setVisibility(View.GONE);
        } else {
            this.pathScroll.setVisibility(View.VISIBLE);
            showPathSegments(getDisplayPath());
        }
        
        fileList.setOnItemClickListener(new UploadItemClickListener(this));

        // The adapter holds this same items list, so later changes to items appear after
        // notifyDataSetChanged.
        adapter = new FileListAdapter(this, this.items);
        this.adapter.setListView(this.fileList);
        this.adapter.setLayoutType(1);
        this.adapter.setItemStyle(3);

        adapter.setClickListener(new NoopItemClickListener(this));
        adapter.setCheckListener(new CheckChangeListener(this));

        // Seeds a false entry for every item already in the list, so each row starts unchecked.
        int listSize = this.items.size();
        for (int i = 0; i < listSize; i++) {
            FileItem fileItem = this.items.get(i);
            if (fileItem != null) {
                checkedStates.put(fileItem.getPath(), false);
            }
        }
        adapter.setCheckedStates(checkedStates);
        fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // An empty folder shows emptyView in place of the list.
        fileList.setEmptyView(this.emptyView);
        fileList.setAdapter(this.adapter);
        fileList.setVisibility(View.VISIBLE);
        fileList.requestFocus();
        updateTitle();
        fileList.setLongClickable(false);
        // Starts RefreshRunnable on its own thread once all views and listeners are in place.
        new Thread(new RefreshRunnable(this)).start();
    }

    /**
     * Converts currentPath to the form shown in the breadcrumb. showPathSegments relies on it
     * having as many trailing segments as currentPath.
     */
    final String getDisplayPath() {
        return StorageUtils.getDisplayPath(getApplicationContext(), this.currentPath);
    }

    /**
     * Runs ScrollRunnable 30 ms later on the main handler, after the current breadcrumb rebuild
     * has returned.
     */
    private void scrollPathToEnd() {
        this.handler.postDelayed(new ScrollRunnable(this), 30);
    }

    /**
     * Checks every eligible file in one pass. It then applies the same title and button rules as
     * setItemChecked and calls refreshViews so the adapter redraws all checkboxes.
     */
    final void selectAll() {
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            FileItem fileItem = this.items.get(i2);
            // Only top-level files (level 0) with owner 0 are selected; folders count neither in
            // itemCount nor here. Empty files are counted, then reported with one toast instead of
            // one per file.
            if (fileItem != null && fileItem.getType() == 0 && fileItem.getOwner() == 0 && fileItem.getLevel() == 0) {
                if (!StorageUtils.isFileNonEmpty(fileItem.getPath())) {
                    i++;
                } else {
                    this.checkedStates.put(fileItem.getPath(), true);
                    if (!this.selectedPaths.contains(fileItem.getPath())) {
                        this.selectedPaths.add(fileItem.getPath());
                    }
                    if (!this.selectedItems.contains(fileItem)) {
                        this.selectedItems.add(fileItem);
                    }
                }
            }
        }
        if (i > 0) {
            Toast.makeText(getApplicationContext(), 2131230874, Toast.LENGTH_SHORT).show();
        }
        if (this.selectedPaths.size() < this.itemCount) {
            this.navigationBar.setRightTitle(2131230855);
        } else if (this.selectedPaths.size() == this.itemCount) {
            this.navigationBar.setRightTitle(2131230857);
        }
        if (this.selectedPaths.size() == 0) {
            this.uploadButton.setText(getResources().getString(2131230858));
        } else {
            this.uploadButton.setText(getResources().getString(2131230859, Integer.valueOf(this.selectedPaths.size())));
        }
        refreshViews();
    }

    /**
     * Goes up one folder: clears the selection, loads parentPath and makes it current, then works
     * out the next parent. Nothing happens when parentPath is empty.
     */
    private void navigateToParent() {
        if (this.adapter != null) {
            this.adapter.setImageState(FileListAdapter.STATE_NONE);
        }
        if (this.selectedPaths != null) {
            this.selectedPaths.clear();
        }
        if (this.selectedItems != null) {
            this.selectedItems.clear();
        }
        if (this.checkedStates != null) {
            this.checkedStates.clear();
        }
        if (!TextUtils.isEmpty(this.parentPath)) {
            startLoadTask(this, this.parentPath, 0);
            this.currentPath = this.parentPath;
            // A storage root, whether the configured storage path or one of the fixed mount paths,
            // gets the sentinel as its parent. So the next step up shows the list of roots.
            if (FormatUtils.storagePath.equalsIgnoreCase(this.currentPath) || "/udisk".equalsIgnoreCase(this.currentPath) || "/storage/sdcard1".equalsIgnoreCase(this.currentPath) || "/mnt/sdcard2".equalsIgnoreCase(this.currentPath)) {
                this.parentPath = "/NetdiskLocalRootPath";
                this.uploadButton.setText(getResources().getString(2131230858));
                this.pathLayout.setVisibility(View.VISIBLE);
                showPathSegments(getDisplayPath());
                this.navigationBar.setRightTitle(2131230855);
            } else if ("/NetdiskLocalRootPath".equalsIgnoreCase(this.currentPath)) {
                this.parentPath = "";
                this.uploadButton.setText(getResources().getString(2131230858));
                this.navigationBar.setRightImageVisibility(false);
                showPathSegments(getDisplayPath());
            } else {
                this.parentPath = StorageUtils.getParentPath(this.currentPath);
                // Drops the last character of getParentPath's result. For example, "/x/DCIM/"
                // becomes "/x/DCIM".
                this.parentPath = this.parentPath.substring(0, this.parentPath.length() - 1);
                this.uploadButton.setText(getResources().getString(2131230858));
                this.navigationBar.setRightTitle(2131230855);
                showPathSegments(getDisplayPath());
            }
            updateChoiceMode();
        }
    }

    /**
     * Back from the navigation bar. It finishes at the top levels: the sentinel with no parent,
     * "/" or the fixed app path. Anywhere else it goes up one folder through navigateToParent.
     */
    final void onBackNavigate() {
        if (this.fileType != 7) {
            finish();
        } else if (StorageUtils.isExternalStorageAvailable()) {
            Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (("".equals(this.parentPath) && "/NetdiskLocalRootPath".equalsIgnoreCase(this.currentPath)) || "/".equalsIgnoreCase(this.currentPath) || "/apps/\u9177\u4e91/".equalsIgnoreCase(this.currentPath)) {
            finish();
        } else {
            navigateToParent();
        }
    }

    /**
     * The list allows multiple choice everywhere except at the "/NetdiskServerRoot" path.
     */
    private void updateChoiceMode() {
        if ("/NetdiskServerRoot".equalsIgnoreCase(this.currentPath)) {
            fileList.setChoiceMode(ListView.INVALID_POSITION);
        } else {
            this.fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    /**
     * Makes the adapter checkable and sets the left text from fileType. Types 1 to 4 each have a
     * fixed string and 7 reuses the screen title; any other type leaves the text as it was.
     */
    private void updateTitle() {
        if (this.fileList != null) {
        }
        if (this.adapter != null) {
            this.adapter.setCheckable(true);
        }
        if (this.fileType == 1) {
            this.navigationBar.setLeftText(2131230863);
        } else if (this.fileType == 2) {
            this.navigationBar.setLeftText(2131230862);
        } else if (this.fileType == 3) {
            this.navigationBar.setLeftText(2131230864);
        } else if (this.fileType == 4) {
            this.navigationBar.setLeftText(2131230861);
        } else if (this.fileType == 7) {
            this.navigationBar.setLeftText(getResources().getString(2131230860));
        }
    }

    /**
     * Redraws the rows, makes a hidden list visible again (8 equals View.GONE) and hides the
     * loading layout. The right title shows only when some item has level 0, so an empty list
     * hides it.
     */
    final void refreshViews() {
        boolean z = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.fileList != null && 8 == this.fileList.getVisibility()) {
            this.fileList.setVisibility(View.VISIBLE);
        }
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.GONE);
        }
        if (this.items != null && this.items.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= this.items.size()) {
                    break;
                } else if (this.items.get(i).getLevel() == 0) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        this.navigationBar.setRightTitleVisible(z);
    }

    /**
     * Clears the adapter and selection lists, then sets them to null. Called from onDestroy before
     * any running load is cancelled.
     */
    private void releaseState() {
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.selectedPaths != null) {
            this.selectedPaths.clear();
            this.selectedPaths = null;
        }
        if (this.selectedItems != null) {
            this.selectedItems.clear();
            this.selectedItems = null;
        }
        if (this.checkedStates != null) {
            this.checkedStates.clear();
            this.checkedStates = null;
        }
    }

    // Builds one clickable breadcrumb per path segment, each tagged with the full path it leads to
    public void showPathSegments(String absolutePath) {
        // An empty path returns early and leaves the old breadcrumbs in place.
        if (!TextUtils.isEmpty(absolutePath)) {
            this.pathLayout.removeAllViews();
            String[] split = absolutePath.split("/");
            String[] strArr = new String[split.length];
            String tmpPath = this.currentPath;
            // Each crumb's target is built from the end of currentPath. For example, the display
            // path "/Phone/DCIM/Cam" with currentPath "/s/0/DCIM/Cam" splits into "", "Phone",
            // "DCIM" and "Cam". Index 3 gets currentPath and index 0 gets the sentinel, but its
            // empty label adds no view. Index 1 drops two segments to give "/s/0", and index 2
            // drops one to give "/s/0/DCIM".
            for (int i = 0; i < split.length; i++) {
                if (i == split.length - 1) {
                    strArr[i] = this.currentPath;
                } else if (i == 0) {
                    strArr[i] = "/NetdiskLocalRootPath";
                } else {
                    String tmpPath2 = tmpPath;
                    for (int i2 = 0; i2 < (split.length - 1) - i; i2++) {
                        // 47 is the '/' character. Once no separator is left, the path is kept as
                        // it is.
                        int lastIndexOf = tmpPath2.lastIndexOf(47);
                        if (-1 != lastIndexOf) {
                            tmpPath2 = tmpPath2.substring(0, lastIndexOf);
                        }
                    }
                    strArr[i] = tmpPath2;
                }
            }
            for (int i3 = 0; i3 < split.length; i3++) {
                addPathSegment(split[i3], i3, strArr[i3]);
            }
            scrollPathToEnd();
        }
    }

    /**
     * From API 23 only, sets or clears the single bit 8192 and leaves the other flags as they
     * were; -8193 is that bit's complement.
     */
    @TargetApi(11)
    public void setLightStatusBar(boolean z) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int systemUiVisibility = decorView.getSystemUiVisibility();
                decorView.setSystemUiVisibility(z ? systemUiVisibility | 8192 : systemUiVisibility & -8193);
            }
        }
    }

    /**
     * The argument supplies only the labels. Crumb targets are still derived from currentPath.
     */
    public void setPath(String str) {
        showPathSegments(str);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * With files selected, shows the loading dialog and hands the work to uiHandler through
     * message 1003. With nothing selected, it only shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131558787:
                if (!this.selectedItems.isEmpty()) {
                    LoadingDialog.getInstance().showLoading(this, 2131230873, false);
                    this.uiHandler.sendEmptyMessage(1003);
                    return;
                }
                Toast.makeText(getApplicationContext(), 2131230872, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews looks up its views. The storage listener is
        // registered before the first load.
        setContentView(2130968644);
        StorageObserver.getInstance(getApplicationContext()).registerListener(this.storageListener);
        initViews();
        setImmersiveMode();
        setLightStatusBar(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing state so that no storage callback arrives after the lists
        // are gone. The load task is cancelled only if it has not finished.
        StorageObserver.getInstance(getApplicationContext()).unregisterListener(this.storageListener);
        releaseState();
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. Back closes the screen directly instead of going up a folder; other
        // keys reach the default handling.
        if (4 == keyEvent.getKeyCode()) {
            finish();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
