/*
 * Keeps the option rows of the step-two fragment in an accordion state and records the active row
 * index in the fragment's pageMode. Title clicks restyle every row and post a location task.
 * Option clicks collapse all rows, mark the chosen one, expand the row after pageMode, and post a
 * scroll only when the active row changed. Both paths end with forceLayout and invalidate on the
 * container so the new states are drawn.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.view.OptionRowListener;
import com.qihoo360.transfer.business.recycle.view.OptionRowView;

class AssessmentStep2ExpandListener implements OptionRowListener {
    final AssessmentStep2Fragment fragment;

    AssessmentStep2ExpandListener(AssessmentStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleClick(OptionRowView view) {
        // With no rows, nothing is restyled and no task is posted.
        if (fragment.itemContainer.getChildCount() > 0) {
            for (int i = 0; i < fragment.itemContainer.getChildCount(); i++) {
                OptionRowView rowView = (OptionRowView) fragment.itemContainer.getChildAt(i);
                // Rows are matched by title text, so every row that shares the clicked title is
                // treated as the clicked one.
                if (!rowView.getTitle().equals(view.getTitle())) {
                    rowView.setExpandView(View.GONE);
                    if (rowView.getItemSelected()) {
                        rowView.setTitleBg(10001);
                    } else {
                        rowView.setTitleBg(10002);
                    }
                } else {
                    fragment.pageMode = i;
                    // Background 10003 marks an expanded row; otherwise 10001 or 10002 follows the
                    // row's selection state.
                    if (rowView.isExpanded()) {
                        rowView.setTitleBg(10003);
                    } else {
                        if (rowView.getItemSelected()) {
                            rowView.setTitleBg(10001);
                        } else {
                            rowView.setTitleBg(10002);
                        }
                    }
                }
            }
            fragment.scrollView.post(new ScrollLocationTask(this, view));
            fragment.itemContainer.forceLayout();
            fragment.itemContainer.invalidate();
        }
    }

    @Override
    public void onOptionClick(OptionRowView view) {
        boolean optionChanged = false;
        for (int i = 0; i < fragment.itemContainer.getChildCount(); i++) {
            OptionRowView rowView = (OptionRowView) fragment.itemContainer.getChildAt(i);
            rowView.setExpandView(View.GONE);
            if (rowView.getTitle().equals(view.getTitle())) {
                // Choosing again in the row that is already active leaves optionChanged false, so
                // no scroll is posted.
                if (fragment.pageMode == i) {
                    optionChanged = false;
                } else {
                    fragment.pageMode = i;
                    optionChanged = true;
                }
                rowView.setTitleBg(10001);
                rowView.markSelected();
            }
            // Example: if pageMode becomes 2, only row 3 is shown expanded with background 10003;
            // with pageMode -1, no row expands.
            if (fragment.pageMode == -1 || i != fragment.pageMode + 1) {
                if (rowView.getItemSelected()) {
                    rowView.setTitleBg(10001);
                } else {
                    rowView.setTitleBg(10002);
                }
            } else {
                rowView.setExpandView(View.VISIBLE);
                rowView.setTitleBg(10003);
            }
        }
        if (optionChanged) {
            fragment.scrollView.post(new ScrollToExpandedTask(this, view));
        }
        fragment.itemContainer.forceLayout();
        fragment.itemContainer.invalidate();
    }
}
