/*
 * Shows one row per file category, each with a count label and a spinner icon, and drives the rows
 * one category at a time. startSpinner spins a row's icon, stopSpinner swaps it for a done icon,
 * and finishCategory does the same and then slides the row away if it is visible. The nine row
 * fields and nine count fields are package-visible and are not assigned in this class. An
 * EraseLayoutListener is registered at construction and given this view. Counts exist only as
 * label text, so getCount reads back whatever setCount, or anything else, last wrote to the label.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class EraseListView extends LinearLayout {

    /**
     * Kept so the animation resources can be loaded later from startSpinner and finishCategory.
     */
    private Context context;

    /**
     * Each row must contain a child with id spinner that is an ImageView. The spinner methods look
     * it up by id on every call and cast it.
     */
    LinearLayout appRow, smsRow, contactRow, calllogRow, imageRow, videoRow, audioRow, documentRow, otherRow;

    /**
     * These labels are the only place the per-category counts are stored.
     */
    TextView appCount, smsCount, contactCount, calllogCount, imageCount, videoCount, audioCount, documentCount, otherCount;

    /**
     * Read by isErasing. No method in this class changes it.
     */
    boolean erasing = false;

    public EraseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registering in the constructor means the listener sees every global layout pass of this
        // view's tree, starting with the first.
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new EraseLayoutListener(this));
    }

    /**
     * Parses the category's label as a long. Text such as an empty string, "12 items" or a value
     * beyond the long range fails to parse and yields 0. A category outside the nine listed cases
     * also yields 0.
     */
    public long getCount(FileCategory cate) {
        long res = 0;
        try {
            // cate must be non-null. Switching on a null enum throws NullPointerException, which
            // is not a NumberFormatException, so it escapes the catch below.
            switch (cate) {
                case App:
                    res = Long.parseLong(appCount.getText().toString());
                    break;
                case Sms:
                    res = Long.parseLong(smsCount.getText().toString());
                    break;
                case Contact:
                    res = Long.parseLong(contactCount.getText().toString());
                    break;
                case Calllog:
                    res = Long.parseLong(calllogCount.getText().toString());
                    break;
                case Image:
                    res = Long.parseLong(imageCount.getText().toString());
                    break;
                case Video:
                    res = Long.parseLong(videoCount.getText().toString());
                    break;
                case Audio:
                    res = Long.parseLong(audioCount.getText().toString());
                    break;
                case Document:
                    res = Long.parseLong(documentCount.getText().toString());
                    break;
                case Other:
                    res = Long.parseLong(otherCount.getText().toString());
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            res = 0;
        }
        return res;

    }

    /**
     * Writes the plain decimal form, so 1024 becomes "1024", which getCount parses back exactly.
     * Categories outside the nine cases are ignored and no label changes.
     */
    public void setCount(FileCategory cate, long count) {

        switch (cate) {
            case App:
                appCount.setText(String.valueOf(count));
                break;
            case Sms:
                smsCount.setText(String.valueOf(count));
                break;
            case Contact:
                contactCount.setText(String.valueOf(count));
                break;
            case Calllog:
                calllogCount.setText(String.valueOf(count));
                break;
            case Image:
                imageCount.setText(String.valueOf(count));
                break;
            case Video:
                videoCount.setText(String.valueOf(count));
                break;
            case Audio:
                audioCount.setText(String.valueOf(count));
                break;
            case Document:
                documentCount.setText(String.valueOf(count));
                break;
            case Other:
                otherCount.setText(String.valueOf(count));
                break;
            default:
                break;
        }
    }

    /**
     * Reports the flag as set from outside. The spinner and row methods here neither check nor
     * change it.
     */
    public boolean isErasing() {
        return this.erasing;
    }

    /**
     * A fresh Animation is loaded on each call, so several rows can spin independently with their
     * own timing.
     */
    public void startSpinner(FileCategory cate) {
        Animation spinnerAnim = AnimationUtils.loadAnimation(context, R.anim.spinner);
        // The duration is forced to 1500 ms whatever the resource declares.
        spinnerAnim.setDuration(1500);
        switch (cate) {
            // Each case first restores the spinner drawable and then starts the rotation on the
            // same child. A row that stopSpinner already marked as done therefore shows the
            // spinner again when restarted.
            case App:
                ((ImageView) appRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                appRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Sms:
                ((ImageView) smsRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                smsRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Contact:
                ((ImageView) contactRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                contactRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Calllog:
                ((ImageView) calllogRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                calllogRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Image:
                ((ImageView) imageRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                imageRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Video:
                ((ImageView) videoRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                videoRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Audio:
                ((ImageView) audioRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                audioRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Document:
                ((ImageView) documentRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                documentRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            case Other:
                ((ImageView) otherRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner);
                otherRow.findViewById(R.id.spinner).startAnimation(spinnerAnim);
                break;
            default:
                break;
        }
    }

    /**
     * The reverse of startSpinner. Clearing the animation before the done icon is set means the
     * icon is not left at the angle of an unfinished turn.
     */
    public void stopSpinner(FileCategory cate) {
        switch (cate) {
            case App:
                // Each case looks up the same spinner child twice: once to stop it and once to
                // swap its drawable.
                appRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) appRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Sms:
                smsRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) smsRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Contact:
                contactRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) contactRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Calllog:
                calllogRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) calllogRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Image:
                imageRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) imageRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Video:
                videoRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) videoRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Audio:
                audioRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) audioRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Document:
                documentRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) documentRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            case Other:
                otherRow.findViewById(R.id.spinner).clearAnimation();
                ((ImageView) otherRow.findViewById(R.id.spinner)).setImageResource(R.drawable.spinner_ok);
                break;
            default:
                break;
        }
    }

    /**
     * Always stops the spinner first, even for a hidden row. The slide-down runs only for a row
     * that is currently VISIBLE, so calling this for any other row only resets its icon.
     */
    public void finishCategory(FileCategory cate) {
        stopSpinner(cate);
        Animation hideAnim;
        switch (cate) {
            case App:
                if (appRow.getVisibility() == View.VISIBLE) {
                    // Each visible row gets its own animation instance and a category-specific
                    // listener given this view, so several rows can slide out at the same time
                    // without sharing state.
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideAppRowListener(this));
                    appRow.startAnimation(hideAnim);
                }
                break;
            case Sms:
                if (smsRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideSmsRowListener(this));
                    smsRow.startAnimation(hideAnim);
                }
                break;
            case Contact:
                if (contactRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideContactRowListener(this));
                    contactRow.startAnimation(hideAnim);
                }
                break;
            case Calllog:
                if (calllogRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideCalllogRowListener(this));
                    calllogRow.startAnimation(hideAnim);
                }
                break;
            case Image:
                if (imageRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideImageRowListener(this));
                    imageRow.startAnimation(hideAnim);
                }
                break;
            case Video:
                if (videoRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideVideoRowListener(this));
                    videoRow.startAnimation(hideAnim);
                }
                break;
            case Audio:
                if (audioRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideAudioRowListener(this));
                    audioRow.startAnimation(hideAnim);
                }
                break;
            case Document:
                if (documentRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideDocumentRowListener(this));
                    documentRow.startAnimation(hideAnim);
                }
                break;
            case Other:
                if (otherRow.getVisibility() == View.VISIBLE) {
                    hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
                    hideAnim.setAnimationListener(new HideOtherRowListener(this));
                    otherRow.startAnimation(hideAnim);
                }
                break;
            default:
                break;
        }
    }

}
