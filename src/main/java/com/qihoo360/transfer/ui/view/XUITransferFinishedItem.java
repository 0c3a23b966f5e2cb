/*
 * Row view for one finished transfer, showing a status icon at the right, a title above a size
 * line at the left, and a one-pixel divider inset 16 dp along the bottom. The constructor builds
 * all four children and a click handler, and the setters fill them in. Measure and then layout
 * place the children by hand in a fixed 64 dp tall row. A stored result flag travels with the row
 * but is not drawn.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

public class XUITransferFinishedItem extends ViewGroup {
    private Context context = null;
    private ImageView icon = null;
    private TextView titleView = null;
    private TextView sizeView = null;
    private FrameLayout divider = null;

    private int margin = 0;
    private int itemHeight = 0;
    private int iconWidth = 0;
    private int iconHeight = 0;
    
    private boolean result = false;
    
    protected OnTransferFinishedListener listener = null;
    
    public XUITransferFinishedItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public XUITransferFinishedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        // The dp sizes are converted to pixels once here, while layout converts its own offsets
        // again on every pass.
        margin =  DensityUtil.dpToPx(context, 0);
        itemHeight = DensityUtil.dpToPx(context, 64);
        iconWidth = DensityUtil.dpToPx(context, 22);
        iconHeight = DensityUtil.dpToPx(context, 22);
        
        icon = new ImageView(context);
        this.addView(icon);
        
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setSelected(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(context.getResources().getColor(R.color.black));
        this.addView(titleView);
        
        sizeView = new TextView(context);
        sizeView.setSingleLine(true);
        sizeView.setEllipsize(TextUtils.TruncateAt.END);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeView.setTextColor(context.getResources().getColor(R.color.gray2));
        this.addView(sizeView);
        
        divider = new FrameLayout(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        this.addView(divider);
        
        // Clicks anywhere on the row go to a TransferFinishedItemClick that is given this item.
        this.setOnClickListener(new TransferFinishedItemClick(this));
    }
    
    public Drawable getIcon() {
        return icon.getDrawable();
    }
    
    public boolean getResult() {
        return result;
    }

    public String getSize() {
        return sizeView.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // icon
        int iconL = getWidth() - DensityUtil.dpToPx(context, 22) - DensityUtil.dpToPx(context, 24);
        // The icon is right-aligned with a 24 dp gap and centered vertically: at density 2 in a
        // 720x128 row, left is 720 - 44 - 48 = 628 and top is (128 - 44) / 2 = 42.
        int iconT = (getHeight()-icon.getMeasuredHeight())/2;
        int iconR = iconL + icon.getMeasuredWidth();
        int iconB = iconT + icon.getMeasuredHeight();
        
        icon.layout(iconL, iconT, iconR, iconB);
        
        // title
        int titleL = DensityUtil.dpToPx(context, 24);
        // The title and size lines, with a 5 dp gap between them, are centered as one block: at
        // density 2, a 40 px title, a 30 px size line and a height of 128 give a top of (128 - 40
        // - 30 - 10) / 2 = 24, a title bottom of 64, and a size line from 74 to 104.
        int titleT = (getHeight()-titleView.getMeasuredHeight()-sizeView.getMeasuredHeight()-DensityUtil.dpToPx(context, 5))/2;
        int titleR = titleL + titleView.getMeasuredWidth();
        int titleB = titleT + titleView.getMeasuredHeight();
        
        titleView.layout(titleL, titleT, titleR, titleB);
        
        // size
        int sizeL = titleL;
        int sizeT = titleB + DensityUtil.dpToPx(context, 5);
        int sizeR = sizeL + sizeView.getMeasuredWidth();
        int sizeB = sizeT + sizeView.getMeasuredHeight();
        
        sizeView.layout(sizeL, sizeT, sizeR, sizeB);
        
        // divider
        divider.layout(DensityUtil.dpToPx(context, 16), getHeight()-1, 
                getWidth()-DensityUtil.dpToPx(context, 16), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // The icon is forced to exactly 22x22 dp regardless of its drawable.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(iconWidth, android.view.View.MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(iconHeight, android.view.View.MeasureSpec.EXACTLY);
        
        icon.measure(childWidthSpec, childHeightSpec);
        // A zero spec means UNSPECIFIED with size 0, so each text view reports its natural
        // single-line size, and layout uses that size as is.
        titleView.measure(0, 0);
        sizeView.measure(0, 0);
        
        // Width follows the parent's spec size whatever its mode; height is always the fixed 64 dp
        // row height.
        int w = widthSize;
        int h = itemHeight;
        
        setMeasuredDimension(w, h);
    }
    
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setIcon(Drawable asd) {
        // A null drawable keeps the current icon.
        if(asd != null)
            icon.setImageDrawable(asd);
    }

    public void setListener(OnTransferFinishedListener l) {
        listener = l;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSize(String size) {
        // Null is ignored and the previous text stays; setTitle behaves the same way.
        if(size != null)
            sizeView.setText(size);
    }

    public void setTitle(String title) {
        if(title != null)
            titleView.setText(title);
    }
}
