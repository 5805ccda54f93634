// Stand-in for an animated wave renderer (not served here): a view that keeps its waves and
// draws nothing of its own.
package com.ssynhtn.waveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    final List<WaveData> waves = new ArrayList<>();
    boolean animating;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class WaveData {
        int startColor, endColor;

        public void setStartColor(int startColor) {
            this.startColor = startColor;
        }

        public void setEndColor(int endColor) {
            this.endColor = endColor;
        }
    }

    public void addDefaultWaves(int count, int style) {
        for (int i = 0; i < count; i++) {
            waves.add(new WaveData());
        }
    }

    public void addWaveData(WaveData wave) {
        waves.add(wave);
    }

    public void startAnimation() {
        animating = true;
    }
}
