/*
 * Supplies fixed splash-screen settings through IWDSplashScreen: white background and label
 * colours, no gradient, a background image shown with display mode 2, and a loading animation.
 */
package com.fendenex.kmorders.wdgen;

import com.fendenex.kmorders.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen
{
	@Override
	public int getCouleurFond()
	{
		return 0xFFFFFF;
	}

	@Override
	public int getCouleurLibelle()
	{
		return 0xFFFFFF;
	}

	@Override
	public IWDDegrade getFondDegrade()
	{
		return null;
	}

	@Override
	public int getIdImageFond()
	{
		return R.drawable.s_p_l_a_s_c_r_e_e_n________3;
	}

	@Override
	public int getIdInfoVersion()
	{
		// 0 is never a valid Android resource id, so no resource is supplied for version info,
		// logo, loading message or application name.
		return 0;
	}

	@Override
	public int getIdLogo()
	{
		return 0;
	}

	@Override
	public int getIdMessageChargement()
	{
		return 0;
	}

	@Override
	public int getIdNomApplication()
	{
		return 0;
	}

	@Override
	public int getModeAffichageImageFond()
	{
		return 2;
	}

	@Override
	public boolean isAvecAnimationChargement()
	{
		return true;
	}
}
