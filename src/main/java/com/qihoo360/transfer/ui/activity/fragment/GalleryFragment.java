/*
 * Image picker with two views over one shared list of albums (items). The gallery view lists
 * albums in one column, and the album view shows one album's images in three columns. Tapping an
 * album opens it with a fresh adapter, and showGalleryMode writes the album's selection back and
 * rebuilds the album list. Each album's checked flag and selectedCount drive the counts shown and
 * commitSelection, which sends the chosen images and their total size to SendDataCenter under the
 * IMAGE category. The list is read from TransferSettings.selectedImages on create and written back
 * on destroy.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.mobilesafe.businesscard.media.AlbumFilter;
import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.mobilesafe.businesscard.media.ImageFile;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.FileBrowserActivity;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.GalleryAdapter;
import com.qihoo360.transfer.ui.activity.adapter.SelectMode;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends AbsFileListFragment {

    /**
     * Album currently open in album view. It is null after returning to gallery view.
     */
    private BusinessCardItem album;

    /**
     * Replaced by a new instance on every mode switch, so code must always read this field rather
     * than keep an older adapter.
     */
    private GalleryAdapter galleryAdapter;

    /**
     * Gallery_Type lists albums and Album_Type lists the open album's images. Most methods branch
     * on this value.
     */
    public MediaViewType mode = MediaViewType.Gallery_Type;

    /**
     * When false, the items are stored back to the settings on destroy
     */
    private boolean cacheKept = false;

    /**
     * Position of the album last tapped in gallery view. It is reset to -1 when returning to
     * gallery view and on detach.
     */
    private int selectedPosition = -1;

    private int lastIndex = 0;

    /**
     * whether select all items
     */
    public boolean selectionDone = false;

    /**
     * Album list shared by both views. Entries are treated as BusinessCardItem, and the loops that
     * catch ClassCastException skip any other type.
     */
    private List items;

    @Override
    public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
        // The adapter is also kept in galleryAdapter, because counting and mode switches use it
        // directly.
        galleryAdapter = new GalleryAdapter(getActivity(), this);
        return galleryAdapter;
    }


    @Override
    public void onCountChanged(int count) {

        // The count argument is ignored. The number shown is recomputed from the adapter in album
        // view or from the album list in gallery view.
        if (activity != null) {
            int counter = 0;

            // In album view the selection is complete when every image in the open album is
            // checked.
            if (mode == MediaViewType.Album_Type) {
                // Counting selected albums
                int selectCount = countSelectedAlbums();
                int totalCount = countAlbums();

                // For an empty album selectCount is also 0, so selectCount != totalCount is false
                // and "all selected" is reported as false. Otherwise, for example, 3 of 3 checked
                // reports true with count 3.
                if (totalCount == 0) {
                    ((FileBrowserActivity) activity).updateSelectionState(selectCount != totalCount, selectCount);
                } else {
                    ((FileBrowserActivity) activity).updateSelectionState(selectCount == totalCount, selectCount);
                }

            } else {

                // update selection state
                counter = updateVisibleItems();

                // counting number of images in all albums
                countAllImages();

                // update selectionState
                ((FileBrowserActivity) activity).updateSelectionState(selectionDone, counter);
            }
        }

    }

    /**
     * Counts checked entries in the current adapter. In album view these are the open album's
     * images.
     */
    private int countSelectedAlbums() {
        int result = 0;
        List items = (List) galleryAdapter.getItems();
        if (items != null) {
            for (SelectableItem selectableItem : (List<SelectableItem>) items) {
                if (selectableItem.isChecked()) {
                    result++;
                }
            }

        }
        return result;
    }

    /**
     * Size of the adapter's list, or 0 when the adapter has no list.
     */
    private int countAlbums() {
        List items = galleryAdapter.getItems();
        if (items != null) {
            return items.size();
        }
        return 0;
    }


    /**
     * Callback for loaded albums. It shows them and, if gallery view was in select-all state,
     * applies select-all again so the new list is fully selected.
     */
    public void onItemsLoaded(List albums) {
        setGalleryItems(albums);


        // In gallery view isAllSelected returns the selectionDone flag.
        if (isAllSelected()) {
            selectAll();
            // The adapter count is then set to every image in every album. This overrides the
            // filtered count that selectAll just stored; for example, albums of 10 and 4 images
            // give 14.
            galleryAdapter.setSelectedCount(countAllImages());
        }

    }

    /**
     * Set gallery items data
     *
     * @param items
     */
    private void setGalleryItems(List items) {
        // Items that arrive while an album is open are dropped, so neither the adapter nor the
        // shared list changes under album view.
        if (mode == MediaViewType.Gallery_Type) {
            galleryAdapter.setItems(items);

            this.items = items;
        }
    }

    /**
     * Returns from album view to gallery view and does nothing if already there. With navigate
     * true, the open album's selection is saved back to it first.
     */
    public void showGalleryMode(boolean navigate) {
        if (mode != MediaViewType.Gallery_Type) {
            if (navigate) {
                // The album counts as checked only when at least one of its images is selected.
                // For example, 0 selected unchecks it and 2 selected checks it with selectedCount
                // 2.
                album.selectedCount = galleryAdapter.getSelectedCount();
                album.setChecked(album.selectedCount > 0);
            }

            mode = MediaViewType.Gallery_Type;
            // A new adapter is needed because the album-view adapter holds the open album's
            // images, not the album list.
            galleryAdapter = new GalleryAdapter(getActivity(), this);

            // The adapter count is the sum of selectedCount over checked albums.
            int count = updateVisibleItems();
            galleryAdapter.setSelectedCount(count);
            setAdapter(galleryAdapter);
            setColumns(1);


            // Without a list the albums are loaded in the background. Otherwise the existing list
            // is shown again.
            if (items == null) {
                new GalleryLoadTask(this, this).execute(new Void[0]);
            } else {
                if (galleryAdapter != null) {
                    galleryAdapter.setItems(items);
                }
            }


            // The album is cleared only after its counts have been saved above.
            album = null;

            ((FileBrowserActivity) getActivity()).setConfirmText(R.string.inc_switch_finish);

            selectedPosition = -1;
        }
    }


    /**
     * In gallery view, rebuilds the selection from TransferSettings.selectedImages using per-album
     * rules and then shows a confirmation dialog. In album view the adapter checks all of the open
     * album's images.
     */
    @Override
    public void selectAll() {
        if (mode == MediaViewType.Gallery_Type) {

            // The settings list becomes the working list, replacing the current items reference.
            items = TransferSettings.getInstance().selectedImages;

            int count = 0;
            for (SelectableItem selectableItem : (List<SelectableItem>) items) {
                BusinessCardItem album = (BusinessCardItem) selectableItem;

                // Each album is reset first, so an earlier selection does not leak into the new
                // counts.
                album.setChecked(false);
                album.selectedCount = 0;

                // Albums that match AlbumFilter are fully selected. For example, an album with 12
                // images adds 12 to count and gets selectedCount 12.
                if (AlbumFilter.matches(album)) {

                    album.setChecked(true);

                    List list = album.getChildren();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        SelectableItem item = (SelectableItem) list.get(i);
                        item.setChecked(true);
                        count++;
                        album.selectedCount++;
                    }
                } else if (album.bucketName.equalsIgnoreCase("WhatsApp Images")) {

                    // Albums named "WhatsApp Images" (ignoring case) that fail the filter are left
                    // entirely unselected.
                    album.setChecked(false);


                    List list = album.getChildren();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        SelectableItem item = (SelectableItem) list.get(i);
                        item.setChecked(false);
                    }
                } else {

                    List list = album.getChildren();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        SelectableItem item = (SelectableItem) list.get(i);
                        // Other albums select only images whose getSize exceeds 50 * 1024 = 51200.
                        // For example, sizes 30000 and 80000 select one image, giving
                        // selectedCount 1 and a checked album.
                        if (item.getSize() > 50 * 1024) {

                            item.setChecked(true);
                            count++;
                            album.selectedCount++;

                            // An album stays unchecked when none of its images passes the size
                            // test.
                            album.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                }
            }
            // The adapter receives the rebuilt list and the filtered count before the dialog
            // appears, so the selection is already applied when the user sees it.
            galleryAdapter.setItems(items);
            galleryAdapter.setSelectedCount(count);
            galleryAdapter.notifyDataSetChanged();
            TransferSettings.getInstance().galleryCacheKept = true;
            // The dialog cannot be dismissed by touching outside it. Accept and cancel are routed
            // to the gallery confirm and cancel listeners.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
            builder.setTitle(getString(R.string.inc_add_all_msg));
            builder.setMessage(getString(R.string.inc_select_alldesc));

            builder.setPositiveButton(R.string.inc_accept, new GalleryConfirmListener(this));

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new GalleryCancelListener(this));
            alertDialog.show();
        } else {

            // Album view hands off to the adapter, which holds only the open album's images.
            galleryAdapter.selectAll();
            TransferSettings.getInstance().galleryCacheKept = true;
        }

        // Set only in gallery view, where isAllSelected reads it.
        if (mode == MediaViewType.Gallery_Type) {
            selectionDone = true;
        }
    }

    /**
     * Base deselection, plus clearing the gallery select-all flag that isAllSelected reads.
     */
    @Override
    public void deselectAll() {
        super.deselectAll();

        selectionDone = false;
    }

    @Override
    public boolean isAllSelected() {
        // Gallery view uses the selectionDone flag instead of counting, because its adapter lists
        // albums rather than images.
        if (mode == MediaViewType.Gallery_Type) {
            return selectionDone;
        } else {
            return super.isAllSelected();
        }

    }

    @Override
    public void commitSelection() {

        // Gathers selected images from every checked album with a positive selectedCount and sums
        // their sizes for SendDataCenter.
        long size = 0;
        ArrayList<SelectableItem> selectedItems = new ArrayList<SelectableItem>();

        if (items != null) {
            for (SelectableItem item : (List<SelectableItem>) items) {
                try {
                    BusinessCardItem gallery = (BusinessCardItem) item;
                    if (gallery.selectedCount > 0 && gallery.isChecked()) {
                        List<SelectableItem> images = (List<SelectableItem>) gallery.getChildren();
                        // When selectedCount equals the album size, every image is taken without
                        // reading its flag. For example, 5 of 5 adds all five, while 3 of 5 adds
                        // only the three checked images.
                        if (gallery.selectedCount == images.size()) {
                            selectedItems.addAll((List<SelectableItem>) images);
                            for (SelectableItem selectableItem : images) {
                                size += selectableItem.getSize();
                            }
                        } else {
                            for (SelectableItem selectableItem : images) {
                                if (selectableItem.isChecked()) {
                                    selectedItems.add(selectableItem);
                                    size += selectableItem.getSize();
                                }
                            }
                        }

                    }
                } catch (ClassCastException e) { // Ignore
                }
            }

            // Debug logging only. Each selected item is cast to ImageFile to print its path.
            for (SelectableItem selectableItem : selectedItems) {
                if (Config.debugMode) {
                    Log.i("Selectable", "Selectable Image=>" + ((ImageFile) selectableItem).path);
                }
            }
        }


        // An empty selection removes the IMAGE category instead of sending an empty list.
        if (selectedItems.size() > 0) {
            SendDataCenter.getInstance().addCategoryData(FileCategory.IMAGE, selectedItems);
            SendDataCenter.getInstance().setCategorySize(FileCategory.IMAGE, size);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.IMAGE);
        }
    }

    /**
     * Sums selectedCount over checked albums, and unchecked albums add nothing even if their
     * counts are non-zero. For example, checked albums with 3 and 4 plus an unchecked one with 2
     * give 7.
     */
    public int updateVisibleItems() {
        int count = 0;

        if (items != null) {
            for (SelectableItem item : (List<SelectableItem>) items) {
                try {
                    BusinessCardItem gallery = (BusinessCardItem) item;
                    if (gallery.isChecked()) {

                        count += gallery.selectedCount;

                    }
                } catch (ClassCastException e) { // Ignore
                }
            }

        }
        return count;
    }

    /**
     * Total number of images across all albums, regardless of selection. Entries that are not
     * albums are skipped.
     */
    public int countAllImages() {
        int count = 0;
        if (items != null) {
            for (SelectableItem item : (List<SelectableItem>) items) {
                try {
                    count += ((BusinessCardItem) item).getChildren().size();
                } catch (ClassCastException e) { // Ignore
                }
            }

        }
        return count;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts from the list cached in settings, so an earlier selection is shown again.
        items = TransferSettings.getInstance().selectedImages;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Gallery view lists one album per row.
        setColumns(1);

        // A null or empty list starts a background load. Otherwise the cached albums are shown at
        // once.
        if (items == null || items.size() == 0) {
            new GalleryLoadTask(this, this).execute(new Void[0]);
        } else {
            setGalleryItems(items);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // While cacheKept is false, the current album list is written back to settings for the
        // next instance.
        if (!cacheKept) {
            TransferSettings.getInstance().selectedImages = items;
        }

        try {
            // A failure while refreshing the adapter is logged and swallowed, so teardown
            // continues.
            galleryAdapter.refreshSelection();
        } catch (Exception e) {
            Log.e("Send", "galleryAdapter destory Exception", e);
        }

    }

    @Override
    public void onDetach() {
        // Clearing the activity makes onCountChanged skip its updates after detach.
        activity = null;

        selectedPosition = -1;

        super.onDetach();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In album view a tap toggles the image and updates its icon and the count. In gallery
        // view a tap opens the album.
        if (mode == MediaViewType.Album_Type) {
            ImageView checkBox = (ImageView) view.findViewById(R.id.select_icon);
            if (galleryAdapter != null) {
                SelectableItem item = galleryAdapter.getItemAt(position);


                // Toggles the item, then moves the adapter count one step in the same direction,
                // keeping it equal to the number of checked images.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    galleryAdapter.increaseSelectedCount();
                } else {
                    galleryAdapter.decreaseSelectedCount();

                }

                checkBox.setImageResource(item.isChecked() ? R.drawable.icon_multi_select_r : R.drawable.icon_multi_select_n);

                galleryAdapter.notifyCountChanged(false);
            }
        } else {

            // Remembers which album was opened until the view returns to the gallery.
            selectedPosition = position;


            ImageView checkBox = (ImageView) view.findViewById(R.id.select_icon);

            SelectableItem item = galleryAdapter.getItemAt(position);
            try {
                BusinessCardItem album = (BusinessCardItem) item;
                openAlbum(album);
            } catch (ClassCastException e) { // Ignore
            }

        }


    }

    /**
     * Switches to album view with a fresh adapter showing three columns and picks the adapter's
     * select mode from the album's state.
     */
    private void openAlbum(BusinessCardItem item) {


        mode = MediaViewType.Album_Type;


        galleryAdapter = new GalleryAdapter(getActivity(), this);

        setAdapter(galleryAdapter);
        setColumns(3);

        album = item;

        SelectMode selectMode;
        // An unchecked album gives None, and a fully counted album gives All. Anything else gives
        // Part, with the count taken from selectedCount; for example, 2 of 10 gives Part with
        // count 2.
        if (!item.isChecked()) {
            selectMode = SelectMode.None;
        } else {
            if (item.selectedCount == item.getChildren().size()) {
                selectMode = SelectMode.All;
            } else {
                selectMode = SelectMode.Part;
                galleryAdapter.setSelectedCount(item.selectedCount);
            }
        }

        galleryAdapter.updateItems(item.getChildren(), selectMode);

        ((FileBrowserActivity) getActivity()).setConfirmText(R.string.inc_select_confirm);
    }


    /**
     * Returning true consumes long presses, so they trigger nothing further.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

}
