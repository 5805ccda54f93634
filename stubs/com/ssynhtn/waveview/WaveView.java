// Stand-in for an animated wave renderer (not served here): a view that takes the calls and
// draws nothing of its own.
package com.ssynhtn.waveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class WaveData {
        public void setStartColor(int startColor) {
        }

        public void setEndColor(int endColor) {
        }
    }

    public void addDefaultWaves(int count, int style) {
    }

    public void addWaveData(WaveData wave) {
    }

    public void startAnimation() {
    }
}
