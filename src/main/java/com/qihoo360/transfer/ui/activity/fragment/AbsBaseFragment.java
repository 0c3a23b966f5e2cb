/*
 * Base fragment that listens for grid item clicks and long clicks and can commit a selection.
 * initData is an empty hook for subclasses.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

/**
 * 基本Fragment类
 * 可以在该类中封装一些常用的处理
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class AbsBaseFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Committable {
    
    public void initData() {
    }
    
}
