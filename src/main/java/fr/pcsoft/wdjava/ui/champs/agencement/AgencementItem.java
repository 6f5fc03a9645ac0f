package fr.pcsoft.wdjava.ui.champs.agencement;

/**
 * Classe utilisée pour stocker un item de l'agencement
 */
public class AgencementItem {
	private static final int MODE_NONE=0;
	public static final int KIND_NONE=MODE_NONE;
	public static final int KIND_A=0x0002;
	public static final int KIND_B=KIND_A;
	public static final int ORIENT_A=0x0001;
	public static final int ORIENT_B=ORIENT_A;
	private static final int FLAG_64=0x0040; //64
	private static final int FLAG_512=0x0200; //512
	private static final int FLAG_256=0x0100; //256
	private static final int FLAG_128=0x0080;  //128
	private static final int FLAG_32=0x0020; //32
	private static final int FLAG_16=0x0010; //16
	private int flags=FLAG_64;
	private int width=MODE_NONE;
	private int height=MODE_NONE;
	private int requiredWidth=MODE_NONE;
	private int requiredHeight=MODE_NONE;
	private int orientation=MODE_NONE;
	
	public AgencementItem(int flags,int width,int height,int requiredWidth,int requiredHeight,int orientation) {
		this.flags=flags;
		this.width= width;
		this.height= height;
		if(orientation==ORIENT_A) {
			this.requiredWidth= requiredHeight;
			this.requiredHeight=  requiredWidth;
		}
		else {
			this.requiredWidth= requiredWidth;
			this.requiredHeight= requiredHeight;
		}
		this.orientation=orientation;
	}
	
	/**
	 * Permet de tester la comparaison de cet élément de l'agencement avec un autre. Celui qui correspond aux critères (portrait/paysage) et qui s'affiche le mieux parmi les 2 est renvoyé.
	 * @param item l'autre élément de l'agencement à concurrencer
	 * @param screenWidth
	 * 				Largeur de l'écran actif
	 * @param screenHeight
	 * 				Hauteur de l'écran actif
	 * @param mode
	 * 				Mode/drapeau de comparaison des éléments
	 * @return le meilleur des 2 éléments identifié.
	 */
	public AgencementItem pickBetter(AgencementItem item, int screenWidth, int screenHeight, int mode) {
		if((flags!=0 || item.flags!=0)) {
			boolean isLeftAFallback=((flags&0x40)==0x40 || flags==0);
			boolean isRightAFallback=((item.flags&0x40)==0x40 || item.flags==0);
			if(isLeftAFallback && !isRightAFallback) {
				return this;
			}
			else if(!isLeftAFallback && isRightAFallback) {
				return item;
			}
		}
		boolean isPortrait=(screenWidth<screenHeight);		
		if((mode&1)==0) {
			boolean isLeftForPortrait=(orientation==KIND_A?isPortrait:orientation==KIND_NONE);
			boolean isRightForPortrait=(item.orientation==KIND_A?isPortrait:item.orientation==KIND_NONE);
			if(isPortrait==isRightForPortrait && isPortrait!=isLeftForPortrait) {
				return item;
			}
			else if(isPortrait!=isRightForPortrait && isPortrait==isLeftForPortrait) {
				return this;
			}
		}
		int leftArea=0,rightArea=0,leftWidth=0,leftHeight=0,rightWidth=0,rightHeight=0;
		if((mode&2)==2) {
			leftWidth=(requiredWidth>0?requiredWidth:width);
			leftHeight=(requiredHeight>0?requiredHeight:height);
			rightWidth=(item.requiredWidth>0?item.requiredWidth:item.width);
			rightHeight=(item.requiredHeight>0?item.requiredHeight:item.height);
		}
		else {
			leftWidth=width;
			leftHeight=height;
			rightWidth=item.width;
			rightHeight=item.height;
		}
		boolean leftForScreen=(leftWidth<=screenWidth && leftHeight<=screenHeight);
		boolean rightForScreen=(rightWidth<=screenWidth && rightHeight<=screenHeight);
		if(rightForScreen && !leftForScreen) {
			return item;
		}
		else if(!rightForScreen && leftForScreen) {
			return this;
		}
		leftArea=leftWidth*leftHeight;
		rightArea=rightWidth*rightHeight;
		if( (rightForScreen && rightArea>leftArea) 
			|| ((!rightForScreen || leftArea==rightArea) && (isPortrait==(rightWidth<=rightHeight) && isPortrait!=(leftWidth<=leftHeight)))) {
			return item;
		}
		return this;
	}

	/**
	 * Eliminer l'objet (aucune ressource à libérer)
	 */
	public final void release() {
		// rien à libérer
	}

	/**
	 * Obtenir la largeur de l'élément.
	 * @return
	 * 				Largeur de l'élément.
	 */
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
