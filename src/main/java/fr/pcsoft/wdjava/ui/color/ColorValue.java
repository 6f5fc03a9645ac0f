package fr.pcsoft.wdjava.ui.color;

public interface ColorValue
{
	public final static int NO_COLOR	= -9999; 

	public abstract int getArgb();

	public abstract boolean isSystem();

    /** @return true si la couleur est totalement transparente (alpha=0) */
    public boolean isTransparent();

	public abstract int getAlpha();
}
