/*
 * Turns a list of FileItem objects into list rows or grid cells. layoutType chooses between the
 * two, and itemStyle or gridStyle chooses how a row or cell is filled. getView inflates a
 * ListViewItem or GridViewItem once, keeps its child views in a ViewHolder stored as the view's
 * tag, and rebinds those children each time the view is reused. Thumbnails arrive by several
 * routes: the thumbnailLoader fetcher, the ThumbnailLoader in diskCache, the shared ImageLoader
 * singleton, or a ThumbnailLoadTask thread that reports back through handler and fills
 * bitmapCache. Check and click events go out through small listener classes that read this
 * adapter's package-private fields.
 */
package com.cloud.android.netdisk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloud.android.netdisk.bitmaputil.ThumbnailFetcher;
import com.cloud.android.netdisk.c.ThumbnailCache;
import com.cloud.android.netdisk.c.ThumbnailLoader;
import com.cloud.android.netdisk.model.FileItem;
import com.cloud.android.netdisk.util.FileIconHelper;
import com.cloud.android.netdisk.util.FormatUtils;
import com.cloud.android.netdisk.util.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter
{

    Context context;

    /**
     * Chooses the list-row variant used for view type 0. Styles 1, 3, 4 and 5 each have a branch.
     * Style 2, or any other value, gets only the shared text appearance and row height applied
     * afterwards.
     */
    private int itemStyle = 1;

    /**
     * Chooses the grid-cell variant when layoutType is 2. Style 1 uses the type icon plus
     * thumbnailLoader. Style 2 loads remote thumbnails through diskCache. Style 3 decodes files on
     * a background thread.
     */
    private int gridStyle = 1;

    /**
     * Call setLayoutType with 1 (list) or 2 (grid) before the list is shown, because getView
     * inflates a view only for those two values.
     */
    private int layoutType = 0;

    /**
     * Values for imageState. In every grid style, the plain type icon is set only while the state
     * is STATE_NONE. After ItemCheckedListener switches the state to STATE_CHECKED, rebinding no
     * longer resets cell icons.
     */
    public static int STATE_NONE = 0;

    public static int STATE_SHOWN = 1;

    public static int STATE_CHECKED = 2;

    private int imageState = STATE_NONE;

    /**
     * Layout resource for list rows. getView casts the inflated root to ListViewItem, so the
     * layout's root must be that class.
     */
    private int listItemLayoutId = 2130968639;

    /**
     * Layout resource for grid cells. Its root must be a GridViewItem, because getView casts it.
     */
    private int gridItemLayoutId = 2130968638;

    /**
     * In list style 1 this shows the row checkbox. In the grid it shows extraIcon and makes
     * getView read checkedStates without a null check, so setCheckedStates must be called before
     * checkable is turned on.
     */
    private boolean checkable = false;

    /**
     * Built once in the constructor from the download directory. For example, a download path of
     * /storage/dl gives /storage/dl/profile.
     */
    private StringBuilder profilePath = new StringBuilder();

    private LayoutInflater inflater;

    /**
     * Maps a file path to its decoded Bitmap. ThumbnailLoadTask fills it from a background thread,
     * and gridStyle 3 reads it in getView, so the map is synchronized.
     */
    Map bitmapCache = Collections.synchronizedMap(new HashMap());

    AbsListView listView;

    List<FileItem> items;

    /**
     * The default Handler constructor binds to the Looper of the thread that builds the adapter.
     * ThumbnailLoadTask posts decoded bitmaps through it, so they are applied on that thread
     * rather than on the worker.
     */
    Handler handler = new LoadHandler(this);

    OnItemCheckedListener checkListener;

    /**
     * Maps an item key to a Boolean checked flag. A missing entry reads as unchecked. The caller's
     * map is stored by reference. List style 1 and the grid look items up by key (the grid falls
     * back to path when the key is empty), while list styles 3 and 5 look them up by path.
     */
    private ArrayMap checkedStates;

    /**
     * Scale from dp to pixels. For example, at density 2.0 a 64dp row becomes 128 pixels high.
     */
    private float density;

    OnItemViewClickListener clickListener;

    private ThumbnailCache memoryCache;

    private ThumbnailLoader diskCache;

    /**
     * Values are SoftReferences to Bitmaps. BitmapRecycleTask recycles whatever is still live and
     * then clears the map.
     */
    HashMap softCache;

    private DisplayImageOptions displayOptions;

    private ThumbnailFetcher thumbnailLoader;

    private String bindType;

    /**
     * items is kept by reference, so later changes to the caller's list appear after
     * notifyDataSetChanged. The ImageLoader singleton and the display options are prepared here,
     * once per adapter.
     */
    public FileListAdapter(Context context, ArrayList items)
    {
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
        this.memoryCache = new ThumbnailCache(context);
        this.diskCache = new ThumbnailLoader(context);
        this.context = context;
        this.items = items;
        this.softCache = new HashMap();
        this.density = context.getResources().getDisplayMetrics().density;

        // The preference is read once, so later changes to it are not seen by this adapter.
        bindType = this.context.getSharedPreferences("netdisk", 0).getString("bindtype", "360");

        this.profilePath.append(StorageUtils.getDownloadPath(this.context));
        this.profilePath.append("/profile");
        initImageLoader(context);
        initDisplayOptions();
    }

    private void initImageLoader(Context context)
    {
        // ImageLoader is a process-wide singleton, so whichever adapter initialises it first fixes
        // the settings for every later one.
        if (!ImageLoader.getInstance().isInited())
        {
            // Ten loader threads. The LIFO queue serves the newest request first, which favours
            // rows that have just scrolled into view. Disk cache files are named by MD5 of the
            // URI, and only one decoded size per image is kept in memory.
            ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(context).threadPoolSize(10).threadPriority(10).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(conf);
        }
    }

    void recycleView(View view)
    {

    }

    private void loadFileIcon(FileItem file, ImageView icon)
    {
        setFileIcon(file, icon);
    }

    /**
     * Tags the view with the item id followed by the position, so id 42 at position 7 gives the
     * tag 427. This replaces the key-plus-position tag getView set on the same view. Nothing is
     * loaded when no fetcher is set.
     */
    private void loadThumbnail(FileItem file, ImageView thumbView, int position)
    {
        String key = "" + file.getId();
        String url = file.getKey();
        thumbView.setTag(key + position);
        if (this.thumbnailLoader != null)
        {
            this.thumbnailLoader.setMode(0);
            this.thumbnailLoader.load(key, url, thumbView);
        }
    }

    /**
     * Type 1 passes true and type 0 passes false to FileIconHelper, together with the path. Any
     * other type leaves the image as it was, so a reused view keeps its old picture.
     */
    private void setFileIcon(FileItem file, ImageView icon)
    {
        if (1 == file.getType())
        {
            icon.setImageResource(FileIconHelper.getInstance().getIconResId(this.context, true, file.getPath()));
        }
        else if (file.getType() == 0)
        {
            icon.setImageResource(FileIconHelper.getInstance().getIconResId(this.context, false, file.getPath()));
        }
    }

    /**
     * Items with an empty path are skipped. Type 1 items hand the item's thumbnail object to
     * loadThumbnail with a FolderThumbCallback. Other items pass the path as both source and key,
     * plus the cached flag, to loadWeakThumbnail with a FileThumbCallback.
     */
    private void loadRemoteThumbnail(FileItem file, ImageView thumbView, int position)
    {
        String url = file.getPath();
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                thumbView.setTag(url + position);
                if (1 == file.getType())
                {
                    this.diskCache.loadThumbnail(this.context, url, file.getThumbnail(), position, new FolderThumbCallback(this));
                }
                else
                {
                    this.diskCache.loadWeakThumbnail(this.context, url, url, position, file.isCached(), new FileThumbCallback(this));
                }
            }
            catch (OutOfMemoryError e)
            {
                // An OutOfMemoryError from the load is caught and printed, so getView still
                // returns the row.
                e.printStackTrace();
            }
        }
    }

    private void initDisplayOptions()
    {
        // One drawable serves as the loading, empty-URI and failure image. Results are cached in
        // memory and on disk, EXIF orientation is applied, and bitmaps are decoded at four bytes
        // per pixel.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(2130837758).showImageForEmptyUri(2130837758).showImageOnFail(2130837758).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public List getItems()
    {
        return this.items;
    }

    public void setItemStyle(int style)
    {
        this.itemStyle = style;
    }

    public void setCheckedStates(ArrayMap states)
    {
        this.checkedStates = states;
    }

    public void setListView(AbsListView listView)
    {
        this.listView = listView;
    }

    public void setCheckListener(OnItemCheckedListener listener)
    {
        this.checkListener = listener;
    }

    public void setClickListener(OnItemViewClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
    }

    public ArrayMap getCheckedStates()
    {
        return this.checkedStates;
    }

    public void setLayoutType(int type)
    {
        this.layoutType = type;
    }

    /**
     * The recycle task runs on its own thread and this method does not wait for it. After release,
     * bitmaps from softCache may already be recycled and must not be drawn. System.gc is only a
     * request to the collector.
     */
    public void release()
    {
        new Thread(new BitmapRecycleTask(this)).start();
        System.gc();
        if (this.memoryCache != null)
        {
            this.memoryCache.clearCaches();
        }
        if (this.diskCache != null)
        {
            this.diskCache.clearCaches();
        }
    }

    public void setImageState(int state)
    {
        this.imageState = state;
    }

    @Override
    public int getCount()
    {
        // An adapter with no list reports zero rows instead of failing.
        if (this.items != null)
        {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the item's name, not the FileItem. An out-of-range or null entry gives an empty
        // string. items must be non-null here.
        if ((position < this.items.size()) && (this.items.get(position) != null))
        {
            return ((FileItem)this.items.get(position)).getName();
        }
        return "";
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // getView treats view type 0 as a file row and 1 as a section header. Missing entries
        // count as 0.
        if ((position < this.items.size()) && (this.items.get(position) != null))
        {
            return ((FileItem)this.items.get(position)).getViewType();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A fresh holder is used only when a new view is inflated. A reused view supplies the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null)
        {
            if (this.layoutType == 1)
            {
                // Every child view the list branches touch is fetched here once, through
                // ListViewItem accessors.
                convertView = this.inflater.inflate(this.listItemLayoutId, parent, false);
                holder.icon = ((ListViewItem)convertView).getImageView();
                holder.nameText = ((ListViewItem)convertView).getTextView1();
                holder.sizeText = ((ListViewItem)convertView).getTextView2();
                holder.dateText = ((ListViewItem)convertView).getTextView3();
                holder.leftLayout = ((ListViewItem)convertView).getMainLayout();
                holder.contentLayout = ((ListViewItem)convertView).getLayout();
                holder.thumbView = ((ListViewItem)convertView).getImgButton();
                holder.progressView = ((ListViewItem)convertView).getImgProgressView();
                holder.checkBox = ((ListViewItem)convertView).getCheckBox();
            }
            else if (this.layoutType == 2)
            {
                // The grid keeps its own set of holder fields, read through GridViewItem
                // accessors.
                convertView = this.inflater.inflate(this.gridItemLayoutId, parent, false);
                holder.actionLayout = ((GridViewItem)convertView).getRelativeLayout();
                holder.statusIcon = ((GridViewItem)convertView).getImageView();
                holder.lineIcon = ((GridViewItem)convertView).getImageView1();
                holder.extraLayout = ((GridViewItem)convertView).getImageLayout();
                holder.extraIcon = ((GridViewItem)convertView).getImageView2();
                holder.actionsLayout = ((GridViewItem)convertView).getCoverTextViewLayout();
                holder.statusText = ((GridViewItem)convertView).getTextViewLeft();
                holder.subText = ((GridViewItem)convertView).getTextViewRight();
                holder.countText = ((GridViewItem)convertView).getTextView1();
            }
            if (convertView != null)
            {
                convertView.setTag(holder);
            }
        }
        else
        {
            // The holder comes back with the fields filled for the layoutType in force when the
            // view was inflated.
            holder = (ViewHolder)convertView.getTag();
        }
        FileItem item = null;

        if (this.items != null)
        {
            // A position past the end leaves item null, and the view is then returned without
            // rebinding.
            if (position < this.items.size())
            {
                item = (FileItem)this.items.get(position);
            }
            else
            {
                item = null;
            }
        }
        if (item != null)
        {
            int type = getItemViewType(position);
            if (this.layoutType == 1)
            {
                String url;

                // The tag is the key plus the position, falling back to the path when the key is
                // empty. For example, key abc at position 3 gives abc3.
                if (TextUtils.isEmpty(item.getKey()))
                {
                    url = item.getPath();
                    url = url + position;
                }
                else
                {
                    url = item.getKey();
                    url = url + position;
                }

                holder.icon.setTag(url);

                if (type == 0)
                {
                    // Detaching the listener first stops the setChecked calls below from firing
                    // the listener left by this view's previous row. A new listener is attached at
                    // the end of the branch.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    if (this.itemStyle == 1)
                    {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        // Rows whose parent is /NetdiskServerRoot hide their detail line.
                        holder.contentLayout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(item.getParentPath()) ? View.GONE : View.VISIBLE);
                        holder.thumbView.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.dateText.setVisibility(1 == item.getType() ? View.GONE : View.VISIBLE);
                        holder.nameText.setText(item.getName());
                        // sizeText receives the formatted date and dateText the size formatted
                        // with 0.00. Because dateText is hidden for type 1, folder-type rows show
                        // a date but no size.
                        holder.sizeText.setText(FormatUtils.formatDate(item.getDate()));
                        holder.dateText.setText(FormatUtils.formatSize(item.getSize(), "0.00"));
                        holder.checkBox.setVisibility(this.checkable ? View.VISIBLE : View.GONE);
                        if (this.checkedStates != null)
                        {
                            holder.checkBox.setChecked(checkedStates.get(item.getKey()) == null ? false : (Boolean) checkedStates.get(item.getKey()));

                        }
                        // Type 0 items in state 1 also get a thumbnail request on the icon.
                        if (item.getType() == 0 && 1 == item.getState())
                        {
                            loadThumbnail(item, holder.icon, position);
                        }
                        // Type 1 items in state 0 get a fixed drawable and repeat the common
                        // binding above.
                        if ((1 == item.getType()) && (item.getState() == 0))
                        {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setImageResource(2130837715);
                            holder.contentLayout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(item.getParentPath()) ? View.GONE : View.VISIBLE);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.dateText.setVisibility(1 == item.getType() ? View.GONE : View.VISIBLE);
                            holder.nameText.setText(item.getName());
                            holder.sizeText.setText(FormatUtils.formatDate(item.getDate()));
                            holder.dateText.setText(FormatUtils.formatSize(item.getSize(), "0.00"));
                            holder.checkBox.setVisibility(this.checkable ? View.VISIBLE : View.GONE);
                            if (this.checkedStates != null)
                            {
                                holder.checkBox.setChecked(checkedStates.get(item.getKey()) == null ? false : (Boolean) checkedStates.get(item.getKey()));
                            }
                        }
                    }
                    else if (this.itemStyle != 2)
                    {
                        // Local-file mode. Details and the checkbox appear only for type 0, and
                        // checked lookups use the path.
                        if (this.itemStyle == 3)
                        {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.contentLayout.setVisibility(1 == item.getType() ? View.GONE : View.VISIBLE);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.sizeText.setVisibility(1 == item.getType() ? View.GONE : View.VISIBLE);
                            holder.dateText.setVisibility(View.GONE);
                            holder.nameText.setText(item.getName());
                            if (item.getType() == 0)
                            {
                                holder.sizeText.setText(FormatUtils.formatSize(item.getSize(), "0.00"));
                                holder.icon.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.icon.setImageResource(2130837715);

                            }
                            holder.checkBox.setVisibility(1 == item.getType() ? View.GONE : View.VISIBLE);
                            if (this.checkedStates != null)
                            {
                                holder.checkBox.setChecked(checkedStates.get(item.getPath()) == null ? false : (Boolean) checkedStates.get(item.getPath()));
                            }
                            if (item != null)
                            {
                                // For type 1 this replaces the fixed drawable set just above,
                                // because setFileIcon handles types 0 and 1.
                                loadFileIcon(item, holder.icon);
                                if ((1 == item.getState()) || (3 == item.getState()))
                                {
                                    ImageLoader.getInstance().displayImage("file://" + item.getPath(), holder.icon, this.displayOptions, new ThumbnailLoadingListener(this, item));
                                }
                            }

                        } else if (this.itemStyle == 4)
                        {
                            // Name-only row with a fixed drawable and no checkbox.
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.contentLayout.setVisibility(View.GONE);
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setImageResource(2130837715);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.dateText.setVisibility(View.GONE);
                            holder.checkBox.setVisibility(View.GONE);
                            holder.nameText.setText(item.getName());

                        }
                        else if (this.itemStyle == 5)
                        {
                            // Same as style 4, but the checkbox state is still set by path even
                            // though the box stays hidden.
                            holder.progressView.setVisibility(View.GONE);
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setImageResource(2130837715);
                            holder.contentLayout.setVisibility(View.GONE);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.dateText.setVisibility(View.GONE);
                            holder.nameText.setText(item.getName());
                            holder.checkBox.setVisibility(View.GONE);
                            if (this.checkedStates != null)
                            {
                                holder.checkBox.setChecked(checkedStates.get(item.getPath()) == null ? false : (Boolean) checkedStates.get(item.getPath()));
                            }
                        }
                    }
                    // Text appearance and the 64dp height are reapplied on every bind because a
                    // recycled view may last have been a header, which changes both.
                    holder.nameText.setTextAppearance(this.context, 2131427379);

                    holder.sizeText.setTextAppearance(this.context, 2131427376);

                    holder.dateText.setTextAppearance(this.context, 2131427376);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();

                    // At density 1.5 this gives 96 pixels. A width of -1 is MATCH_PARENT and
                    // gravity 16 is CENTER_VERTICAL.
                    lp.height = (int)(64.0F * this.density);
                    lp.width = -1;
                    lp.gravity = 16;
                    holder.leftLayout.setLayoutParams(lp);

                    // Both listeners capture the position at bind time, so each rebind must
                    // install new ones.
                    holder.thumbView.setOnClickListener(new ItemClickListener(this, position));
                    holder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, position));
                }
                else if (1 == type)
                {
                    // Section header row
                    holder.icon.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.thumbView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.nameText.setTextAppearance(this.context, 2131427376);
                    // Headers use 14dp text with a 42dp-high, WRAP_CONTENT-wide (-2) left layout.
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    holder.nameText.setVisibility(View.VISIBLE);
                    ((ListViewItem)convertView).setBackgroundColor(Color.parseColor("#f5f5f5"));
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
                    lp.height = (int)(42.0F * this.density);
                    lp.width = -2;
                    lp.gravity = 16;
                    holder.leftLayout.setLayoutParams(lp);
                    if (!TextUtils.isEmpty(item.getName()))
                    {
                        holder.nameText.setText(item.getName());
                    }
                }
                // Type 1 names are cut at the end. Other names are cut in the middle, keeping both
                // the start and the end of the name, but only above API 11.
                if (1 == item.getType())
                {
                    holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
                }
                else if (Build.VERSION.SDK_INT > 11)
                {
                    holder.nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            }
            else if (this.layoutType == 2)
            {
                ((GridViewItem)convertView).position = position;

                String url;

                if (TextUtils.isEmpty(item.getKey()))
                {
                    url = item.getPath();
                    url = url + position;
                }
                else
                {
                    url = item.getKey();
                    url = url + position;
                }

                // The same key-plus-position tag as list rows, set on the grid cell's main image.
                holder.statusIcon.setTag(url);
                holder.extraIcon.setVisibility(this.checkable ? View.VISIBLE : View.GONE);

                ((GridViewItem)convertView).setOnCheckedChangeListener(new ItemCheckedListener(this, position));

                // The type icon is set only while imageState is STATE_NONE. Type 0 items in state
                // 1 then get a thumbnail request as well.
                if (this.gridStyle == 1)
                {
                    if ((item != null) && (STATE_NONE == this.imageState))
                    {
                        loadFileIcon(item, holder.statusIcon);
                    }
                    if ((item.getType() == 0) && (1 == item.getState()))
                    {
                        loadThumbnail(item, holder.statusIcon, position);
                    }

                    holder.countText.setText(item.getName());

                    // The checked state is looked up by key, falling back to the path when the key
                    // is empty.
                    if (this.checkable)
                    {
                        String key = item.getKey();
                        if (TextUtils.isEmpty(key))
                        {
                            key = item.getPath();
                        }
                        ((GridViewItem)convertView).setChecked(checkedStates.get(key) == null ? false : (Boolean) checkedStates.get(key));
                    }
                    else
                    {
                        ((GridViewItem)convertView).setChecked(false);
                    }
                }
                else if (this.gridStyle == 2)
                {
                    if ((item != null) && (STATE_NONE == this.imageState))
                    {
                        loadFileIcon(item, holder.statusIcon);
                    }
                    // Only items that carry a thumbnail object get the name, count and remote
                    // thumbnail.
                    if ((item != null) && (item.getThumbnail() != null))
                    {
                        // Type 1 cells become a fixed 150dp square with 4dp padding. At density 2
                        // that is 300 by 300 pixels with 8-pixel padding.
                        if (1 == item.getType())
                        {
                            holder.actionsLayout.setVisibility(View.VISIBLE);
                            int itemPadding = (int)(4.0F * this.density);
                            holder.statusIcon.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(150.0F * this.density), (int)(150.0F * this.density));
                            holder.statusIcon.setLayoutParams(params);
                            holder.actionLayout.setPadding(0, 0, 0, 0);
                        }
                        holder.countText.setVisibility(View.GONE);
                        holder.statusText.setText(item.getName());
                        // Shows the count from the item's thumbnail object beside the name.
                        holder.subText.setText(String.valueOf(item.getThumbnail().getCount()));
                        loadRemoteThumbnail(item, holder.statusIcon, position);
                    }
                    if (this.checkable)
                    {
                        String key = item.getKey();
                        if (TextUtils.isEmpty(key))
                        {
                            key = item.getPath();
                        }
                        ((GridViewItem)convertView).setChecked(checkedStates.get(key) == null ? false : (Boolean) checkedStates.get(key));
                    }
                    else
                    {
                        ((GridViewItem)convertView).setChecked(false);
                    }
                }
                else if (this.gridStyle == 3)
                {
                    if ((item != null) && (STATE_NONE == this.imageState))
                    {
                        loadFileIcon(item, holder.statusIcon);
                    }
                    if ((item != null) && (item.getThumbnail() != null))
                    {
                        holder.countText.setVisibility(View.GONE);
                        holder.statusText.setText(item.getName());
                        holder.subText.setText(String.valueOf(item.getThumbnail().getCount()));
                    }
                    if (this.checkable)
                    {
                        String key = item.getKey();
                        if (TextUtils.isEmpty(key))
                        {
                            key = item.getPath();
                        }
                        ((GridViewItem)convertView).setChecked(checkedStates.get(key) == null ? false : (Boolean) checkedStates.get(key));

                    }
                    else
                    {
                        ((GridViewItem)convertView).setChecked(false);
                    }
                    // Use the cached bitmap, or decode it in the background
                    String path = item.getPath();
                    // bitmapCache is read here on the UI thread and written by ThumbnailLoadTask
                    // on a worker, which is why it is a synchronized map. Entries are keyed by the
                    // item's path.
                    Bitmap bitmap = (Bitmap)this.bitmapCache.get(path);
                    ImageView imageView = holder.statusIcon;
                    if (bitmap != null)
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                    else
                    {
                        // Each cache miss starts a new thread. The task copies the view's current
                        // tag when it is constructed, and later passes that tag along with the
                        // bitmap through handler.
                        new Thread(new ThumbnailLoadTask(this, path, imageView)).start();
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header rows (view type 1) and out-of-range positions are not clickable.
        if ((position < this.items.size()) && (this.items.get(position) != null))
        {
            return ((FileItem)this.items.get(position)).getViewType() != 1;
        }
        return false;
    }
}
