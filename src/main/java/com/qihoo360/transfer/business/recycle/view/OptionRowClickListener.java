/*
 * Reacts to clicks inside one OptionRowView. A header click toggles the option panel. A click on
 * any of the six option frames updates selection state and icons, then notifies the row's
 * OptionRowListener. In multi-select mode the clicked frame is toggled in selectedFrames; in
 * single-select mode it is stored in currentFrame and becomes the only frame with the chosen icon.
 * In both modes the option_optn_icon_com image marks a chosen frame and option_optn_icon_hl an
 * unchosen one. The row's fields are read and written directly, so this listener belongs to the
 * row passed in, which OptionRowView supplies as itself.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.transfer.R;

class OptionRowClickListener implements android.view.View.OnClickListener {

	/**
	 * The row whose package-private fields this listener reads and updates directly.
	 */
	final OptionRowView optionRow;

	OptionRowClickListener(OptionRowView optionRowView) {
		optionRow = optionRowView;
	}

	public void onClick(View v) {
		// Dispatches on the clicked view's id; OptionRowView registers this handler only on its
		// header and six option frames, and any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.item_text:
			// Only GONE and VISIBLE are swapped, so an INVISIBLE panel stays as it is; the arrow
			// icon is not changed here, since only setExpandView updates it.
			if (View.GONE == optionRow.expandView.getVisibility()) {
				optionRow.expandView.setVisibility(View.VISIBLE);
			} else if(optionRow.expandView.getVisibility() == View.VISIBLE){
				optionRow.expandView.setVisibility(View.GONE);
			}
			// Called after the toggle, so the listener already sees the new panel visibility
			// through isExpanded.
			optionRow.itemClickListener.onTitleClick(optionRow);
			break;

		case R.id.option_first:
			if (optionRow.multiSelect) {
				// Multi-select toggles this frame's membership in selectedFrames; currentFrame is
				// not touched in this mode.
				if (optionRow.selectedFrames.contains(optionRow.firstOption)) {
					((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.firstOption);
					// The indicator goes back to the _hl background only when the last chosen
					// frame is removed: with the first and third chosen, unchoosing the first
					// keeps the plain indicator.
					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					// Frames are appended in click order, so choosing the third and then the first
					// gives [third, first] rather than frame order.
					optionRow.selectedFrames.add(optionRow.firstOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				// Single-select records the frame and rewrites all six icons, which clears the
				// previous choice without needing to know which frame it was; selectedFrames is
				// not touched.
				optionRow.currentFrame = optionRow.firstOption;
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				// A choice now exists, so the plain indicator is shown.
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			// Reached in both modes, after the icons and selection state are updated.
			optionRow.itemClickListener.onOptionClick(optionRow);
			break;

		// Same steps as the first frame, applied to the second; in single-select only the second
		// icon gets _com.
		case R.id.option_two:
			if (optionRow.multiSelect) {
				// Membership is checked by frame view; a view's equals is object identity, so this
				// matches only secondOption itself.
				if (optionRow.selectedFrames.contains(optionRow.secondOption)) {
					((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.secondOption);

					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					optionRow.selectedFrames.add(optionRow.secondOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				// Clicking the frame that is already current repeats the same writes and still
				// notifies the listener.
				optionRow.currentFrame = optionRow.secondOption;
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			optionRow.itemClickListener.onOptionClick(optionRow);

			break;
		// Same steps for the third frame; in single-select, frames hidden by setViews still get
		// their icons rewritten, though a GONE frame cannot be clicked itself.
		case R.id.option_three:
			if (optionRow.multiSelect) {
				if (optionRow.selectedFrames.contains(optionRow.thirdOption)) {
					((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.thirdOption);
					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					optionRow.selectedFrames.add(optionRow.thirdOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				optionRow.currentFrame = optionRow.thirdOption;
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			optionRow.itemClickListener.onOptionClick(optionRow);

			break;
		// Same steps for the fourth frame.
		case R.id.option_four:
			if (optionRow.multiSelect) {
				if (optionRow.selectedFrames.contains(optionRow.fourthOption)) {
					((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.fourthOption);
					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					optionRow.selectedFrames.add(optionRow.fourthOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				optionRow.currentFrame = optionRow.fourthOption;
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			optionRow.itemClickListener.onOptionClick(optionRow);

			break;
		// Same steps for the fifth frame.
		case R.id.option_five:
			if (optionRow.multiSelect) {
				if (optionRow.selectedFrames.contains(optionRow.fifthOption)) {
					((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.fifthOption);
					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					optionRow.selectedFrames.add(optionRow.fifthOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				optionRow.currentFrame = optionRow.fifthOption;
				
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			optionRow.itemClickListener.onOptionClick(optionRow);

			break;
		// Same steps for the sixth and last frame; the row has no further option ids.
		case R.id.option_six:
			if (optionRow.multiSelect) {
				if (optionRow.selectedFrames.contains(optionRow.sixthOption)) {
					((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
					optionRow.selectedFrames.remove(optionRow.sixthOption);
					if (optionRow.selectedFrames.size() == 0) {
						optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point_hl);
					}
				} else {
					((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					optionRow.selectedFrames.add(optionRow.sixthOption);
					optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
				}
			} else {
				optionRow.currentFrame = optionRow.sixthOption;
				((ImageView) optionRow.firstOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.secondOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.thirdOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fourthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.fifthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_hl);
				((ImageView) optionRow.sixthOption.findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
				optionRow.indicator.setBackgroundResource(R.drawable.arrow_original_point);
			}
			optionRow.itemClickListener.onOptionClick(optionRow);
			break;

		}
	}

}
