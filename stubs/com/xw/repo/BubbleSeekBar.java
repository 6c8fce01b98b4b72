/*
 * Stand-in for BubbleSeekBar (com.xw.repo, not served by any registry): a working seek bar over
 * the platform's SeekBar with the configuration calls the photo editor makes. The range (min, max),
 * the start value, the section count and stepping by section work; the bar and thumb take the
 * given colours; the bubble, section texts and marks are not drawn.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private float min = 0;
    private float max = 100;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The value, rounded to one decimal as the bar shows it. */
    public float getProgressFloat() {
        return Math.round((min + (max - min) * super.getProgress() / getMax()) * 10) / 10f;
    }

    /** Moves the bar to the step nearest this value. */
    public void setProgress(float progress) {
        setProgress(Math.round((progress - min) / (max - min) * getMax()));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder();
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public class BubbleConfigBuilder {
        private float min = 0, max = 100, progress = 0;
        private int sectionCount = 10;
        private boolean stepSection;

        public BubbleConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public BubbleConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public BubbleConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public BubbleConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public BubbleConfigBuilder seekStepSection() {
            stepSection = true;
            return this;
        }

        public BubbleConfigBuilder trackColor(int color) {
            setProgressBackgroundTintList(ColorStateList.valueOf(color));
            return this;
        }

        public BubbleConfigBuilder secondTrackColor(int color) {
            setProgressTintList(ColorStateList.valueOf(color));
            return this;
        }

        public BubbleConfigBuilder thumbColor(int color) {
            setThumbTintList(ColorStateList.valueOf(color));
            return this;
        }

        public BubbleConfigBuilder showSectionText() {
            return this;
        }

        public BubbleConfigBuilder sectionTextColor(int color) {
            return this;
        }

        public BubbleConfigBuilder showThumbText() {
            return this;
        }

        public BubbleConfigBuilder thumbTextColor(int color) {
            return this;
        }

        public BubbleConfigBuilder hideBubble() {
            return this;
        }

        public BubbleConfigBuilder showSectionMark() {
            return this;
        }

        public BubbleConfigBuilder touchToSeek() {
            return this;
        }

        public BubbleConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        /** Applies the range and start value; with seekStepSection the bar moves one section at a time. */
        public void build() {
            BubbleSeekBar.this.min = this.min;
            BubbleSeekBar.this.max = this.max;
            setMax(stepSection ? sectionCount : 100 * sectionCount);
            BubbleSeekBar.this.setProgress(progress);
        }
    }
}
