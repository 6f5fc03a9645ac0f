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
			boolean isRightAFallback=((flags&0x40)==0x40 || flags==0);
			boolean isLeftAFallback=((item.flags&0x40)==0x40 || item.flags==0);
			if(isRightAFallback && !isLeftAFallback) {
				return this;
			}
			else if(!isRightAFallback && isLeftAFallback) {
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
		int leftArea=0,rightArea=0,left1Width=0,left1Height=0,left2Width=0,left2Height=0;
		if((mode&2)==2) {
			left1Width=(requiredWidth>0?requiredWidth:width);
			left1Height=(requiredHeight>0?requiredHeight:height);
			left2Width=(item.requiredWidth>0?item.requiredWidth:item.width);
			left2Height=(item.requiredHeight>0?item.requiredHeight:item.height);
		}
		else {
			left1Width=width;
			left1Height=height;
			left2Width=item.width;
			left2Height=item.height;
		}
		boolean leftForScreen=(left1Width<=screenWidth && left1Height<=screenHeight);
		boolean rightForScreen=(left2Width<=screenWidth && left2Height<=screenHeight);
		if(rightForScreen && !leftForScreen) {
			return item;
		}
		else if(!rightForScreen && leftForScreen) {
			return this;
		}
		leftArea=left1Width*left1Height;
		rightArea=left2Width*left2Height;
		if( (rightForScreen && rightArea>leftArea) 
			|| ((!rightForScreen || leftArea==rightArea) && (isPortrait==(left2Width<=left2Height) && isPortrait!=(left1Width<=left1Height)))) {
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
