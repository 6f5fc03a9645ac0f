/*
 * ColorStateList variants that map a disabled view to fixed gray 0xFF888888 and, where given,
 * pressed and hovered states to their own colors, with the default color as the catch-all.
 */
package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;

public final class TintColorList extends ColorStateList
{
	public TintColorList(int p_iDefaultColor, int p_iPressedColor, int p_iHoveredColor)
	{
		// Order matters because the first matching set wins: a disabled view stays gray even while
		// pressed, and pressed beats hovered. The negated attribute matches views lacking
		// state_enabled.
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] { android.R.attr.state_pressed },
						new int[] { android.R.attr.state_hovered },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_iPressedColor,
						p_iHoveredColor,
						p_iDefaultColor
				}
		);
	}
	public TintColorList(int p_iDefaultColor, int p_iPressedColor)
	{
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] { android.R.attr.state_pressed },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_iPressedColor,
						p_iDefaultColor
				}
		);
	}
	public TintColorList(int p_iDefaultColor)
	{
		super(
				new int[][] {
						new int[] { -android.R.attr.state_enabled },
						new int[] {}
				},
				new int[] {
						0xFF888888,
						p_iDefaultColor
				}
		);
	}
}
