package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;

public final class TintColorList extends ColorStateList
{
    public TintColorList(int enabled, int pressed, int hover)
    {
        super(new int[][] {{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {android.R.attr.state_hovered}, new int[0]}, new int[] {-7829368, pressed, hover, enabled});
    }
    
    public TintColorList(int enabled, int pressed)
    {
        super(new int[][] {{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, new int[0]}, new int[] {-7829368, pressed, enabled});
    }
    
    public TintColorList(int enabled)
    {
        super(new int[][] {{-android.R.attr.state_enabled}, new int[0]}, new int[] {-7829368, enabled});
    }
}
