package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;

public final class TintColorList extends ColorStateList
{
	public TintColorList(int p_pIdTintColor, int p_pIdorPressed, int p_pIdOrFocused)
	{
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] { android.R.attr.state_pressed },
						new int[] { android.R.attr.state_hovered },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_pIdorPressed,
						p_pIdOrFocused,
						p_pIdTintColor
				}
		);
	}
	public TintColorList(int p_pIdTintColor, int p_pIdorPressed)
	{
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] { android.R.attr.state_pressed },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_pIdorPressed,
						p_pIdTintColor
				}
		);
	}
	public TintColorList(int p_pIdTintColor)
	{
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_pIdTintColor
				}
		);
	}
}
