package fr.pcsoft.wdjava.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu popup avec flèche, ancré à une vue.
 *
 */
public class PopupMenu implements OnClickListener {
	
	private static final String[] names = { "wd_popup_below",
											"wd_popup_above",
											"window",
											};
	
	private static final String backgroundKey = "wd_popup_background";
	
	private static final String topArrowKey = "wd_popup_arrow_top";
	
	private static final String bottomArrowKey = "wd_popup_arrow_bottom";


	private PopupOrientation orientation = PopupOrientation.HORIZONTAL;
	private PopupWindow popupWindow;
	private RelativeLayout root;
	private LinearLayout container;
	private ImageView topArrow,bottomArrow;
	private List<PopupItem> items;
	private ItemSelectListener listener = null;

	/**
	 * Constructeur (orientation, Focus)
	 * @param context Contexte
	 * @param orientation Orientation du popup (Horizontal/Vertical)
	 * @param focusable Popup focusable ou non ?
	 */
	public PopupMenu(Context context,PopupOrientation orientation,boolean focusable) {
		this.orientation = orientation;
		this.root = new RelativeLayout( context );

		// le fond du popup
		this.container = new LinearLayout( context );
		this.container.setBackgroundDrawable( ResourceManager.getDrawable2(backgroundKey) );
		final LayoutParams containerLayout = new LayoutParams( LayoutParams.WRAP_CONTENT,
															   LayoutParams.WRAP_CONTENT );
		//on leur laisse un peu de place en haut pour les fleches
		containerLayout.topMargin = DrawDefaults.convertDimension( 12 , TypedValue.COMPLEX_UNIT_SP );
		this.container.setId( 100 );

		// les fleches
		this.topArrow = new ImageView( context );
		this.topArrow.setImageDrawable( ResourceManager.getDrawable2( topArrowKey ) );
		final LayoutParams arrowTopLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		this.bottomArrow = new ImageView( context );
		this.bottomArrow.setImageDrawable( ResourceManager.getDrawable2( bottomArrowKey ) );
		final LayoutParams arrowBottomLayout = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		arrowBottomLayout.topMargin = -DrawDefaults.arrowOffset;
		arrowBottomLayout.addRule( RelativeLayout.BELOW, this.container.getId() );

		// Positionnement initial en fonction de l'orientation
		int elementSpacing;
		if( orientation == PopupOrientation.HORIZONTAL ) {
			this.container.setOrientation( LinearLayout.HORIZONTAL );
			this.container.setWeightSum( 1.0F );
			elementSpacing = DrawDefaults.defaultPadding;
		} else {
			this.container.setOrientation( LinearLayout.VERTICAL );
			elementSpacing = DrawDefaults.verticalPadding;
		}
		// on ajoute une marge interne pour que les items de popup ne soient pas plaqués contre les bords
		this.container.setPadding( elementSpacing, elementSpacing, elementSpacing, elementSpacing );

		// On ajoute les layouts
		this.root.addView( this.container, containerLayout );
		this.root.addView( this.topArrow, arrowTopLayout );
		this.root.addView( this.bottomArrow, arrowBottomLayout );

		this.popupWindow = new PopupWindow( context );
		this.popupWindow.setBackgroundDrawable( new BitmapDrawable() );
		this.popupWindow.setWidth( LayoutParams.WRAP_CONTENT );
		this.popupWindow.setHeight( LayoutParams.WRAP_CONTENT );
		this.popupWindow.setTouchable( true );
		this.popupWindow.setFocusable( focusable );
		this.popupWindow.setOutsideTouchable( true );
		this.popupWindow.setTouchInterceptor( new TouchListener( this ) );

		this.root.setLayoutParams( new ViewGroup.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
		this.popupWindow.setContentView( this.root );
	}
	/**
	 * Retourne le premier item ayant le meme ID, sinon null
	 * @param pId ID à trouver
	 * @return L'item trouvé ou null
	 */
	public final PopupItem findItemById( int pId ) {
		if( this.items != null ) {
			for( PopupItem it : items ) {
				if( it.getId() == pId ) {
					return it;
				}
			}
		}
		return null;
	}
	/**
	 * Ajouter une vue à la liste
	 * @param context Contexte de generation de la vue
	 * @param item {@link PopupItem} associé à la vue
	 * @param sizeDIP Taille du texte de l'entrée
	 * @param textColor Couleur du texte de l'entrée
	 */
	public final void addItem( Context context, PopupItem item , int sizeDIP , int textColor ) {
		if( this.items == null ) {
			this.items = new ArrayList<>();
		}
		this.items.add( item );

		final int minimumPadding = DrawDefaults.defaultPadding;
		// just an ImageView
		final ImageView image;
		if( item.getIcon() != null ) {
			image = new ImageView( context );
			image.setImageDrawable( item.getIcon() );
		} else {
			image = null;
		}

		//just a TextView
		final TextView textual;
		final String szTexte = item.getLabel();
		if( szTexte != null ) {
			textual = new TextView( context );
			textual.setText( szTexte );
			textual.setTextColor( textColor );
			textual.setTextSize( TypedValue.COMPLEX_UNIT_SP , DrawDefaults.scaleTextSize( sizeDIP , TypedValue.COMPLEX_UNIT_SP ) );
		} else {
			textual = null;
		}
		final ViewGroup parentView;
		LinearLayout.LayoutParams containerLayout;
		if( this.orientation == PopupOrientation.HORIZONTAL ) {
			parentView = new LinearLayout( context );
			( ( LinearLayout )parentView ).setOrientation( LinearLayout.VERTICAL );
			if( image != null ) {
				containerLayout = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT,
																 LayoutParams.WRAP_CONTENT );
				containerLayout.gravity = Gravity.CENTER_HORIZONTAL;
				parentView.addView( image , containerLayout );
			}
			if( textual != null ) {
				textual.setPadding( minimumPadding , 0 , minimumPadding , 0 );
				textual.setGravity( Gravity.CENTER_HORIZONTAL );
				parentView.addView( textual , new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
			}
			containerLayout = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			this.container.addView( parentView , containerLayout );
		} else {
			parentView = new LinearLayout( context );
			( ( LinearLayout )parentView ).setOrientation( LinearLayout.HORIZONTAL );
			if( image != null ) {
				parentView.addView( image , new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT,
																		   LayoutParams.WRAP_CONTENT ) );
			}
			if( textual != null ) {
				textual.setGravity( Gravity.CENTER_VERTICAL );
				textual.setPadding( minimumPadding , 0 , minimumPadding , 0 );
				containerLayout = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				containerLayout.gravity = Gravity.CENTER_VERTICAL;
				containerLayout.leftMargin = DrawDefaults.defaultPadding;
				parentView.addView( textual , containerLayout );
			}
			containerLayout = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			containerLayout.bottomMargin = containerLayout.topMargin = DrawDefaults.defaultPadding;
			this.container.addView( parentView , this.items.size() -1 , containerLayout );
		}
		parentView.setClickable(true);
		parentView.setFocusable(true);
		parentView.setPadding(minimumPadding,minimumPadding,minimumPadding,minimumPadding);
		parentView.setTag( item );
		parentView.setOnClickListener( this );
	}
	/**
	 * Ajouter une vue à la liste
	 * @param context Contexte de generation de la vue
	 * @param item {@link PopupItem} à associer à la vue
	 */
	public final void addItem( Context context, PopupItem item  ) {
		addItem(context,item,16,Color.WHITE);
	}
	/**
	 * Afficher la Popup
	 * @param parent Vue parente d'ancrage
	 * @param bounds Position de la vue parente
	 * @param maxBoost Décalage horizontal à ajouter à la position
	 * @param maxPosition Position en Y d'un item en cours d'affichage
	 */
	public final void showAt( View parent,WDGraphicObjects.Rect bounds,int maxBoost,int maxPosition ) {
		this.root.measure( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
		final int popupHeight = this.root.getMeasuredHeight();
		final int popupWidth = this.root.getMeasuredWidth();
		final WindowManager wm = ( ( WindowManager )parent.getContext().getSystemService( names[2] ) );
		final int displayW = wm.getDefaultDisplay().getWidth();
		final int displayH = wm.getDefaultDisplay().getHeight();

		int xOffset = 0;
		int distanceHaut = 0;
		int distanceBas = 0;
		int wantedPos = bounds.getLeft() + maxBoost;
		int pixelOffset = popupWidth / 2;
		// si la boite de message deborde par la gauche
		if( (wantedPos - pixelOffset) <0) {
			xOffset = 0;
			pixelOffset = wantedPos;
		// si elle deborde par la droite
		} else if( (wantedPos + popupWidth - pixelOffset) >displayW) {
			xOffset = displayW - popupWidth;
			pixelOffset = wantedPos - xOffset;
		} else {
			//on est bon
			xOffset = wantedPos - pixelOffset;
		}
		// on determine si la fleche doit etre en haut ou en bas
		distanceHaut =  bounds.getTop() - popupHeight ;
		distanceBas = displayH - bounds.getBottom();
		boolean topDown = ( maxPosition >= 0 && distanceHaut > maxPosition ) || (bounds.getTop() > distanceBas);
		int yOffset;
		ImageView curArrow;
		if( topDown ) {
			yOffset = bounds.getTop() - popupHeight ;
			this.bottomArrow.setVisibility( View.VISIBLE );
			this.topArrow.setVisibility( View.GONE );
			curArrow = this.bottomArrow;
		} else {
			yOffset = bounds.getBottom();
			this.topArrow.setVisibility( View.VISIBLE );
			this.bottomArrow.setVisibility( View.GONE );
			curArrow = this.topArrow;
		}
		// on recupere la demi-largeur de la fleche
		int halfWidth = curArrow.getMeasuredWidth() / 2;
		// on s'occupe du positionnement en X en prennant en compte la demi-largeur
		if( (pixelOffset - halfWidth) < 0) {
			pixelOffset = halfWidth ;
		} else if( (pixelOffset + halfWidth) >popupWidth) {
			pixelOffset = popupWidth - halfWidth;
		}
		final MarginLayoutParams curArrowMarginLayoutParams = (MarginLayoutParams)curArrow.getLayoutParams();
		// et on applique la marge
		curArrowMarginLayoutParams.leftMargin = pixelOffset - halfWidth;
		final int animationStyle = ResourceManager.getXmlResourceId( topDown ? names[ 1 ] : names[ 0 ] );
		if( animationStyle > 0 ) {
			this.popupWindow.setAnimationStyle( animationStyle );
		}
		this.popupWindow.showAtLocation( parent , Gravity.NO_GRAVITY , xOffset , yOffset );
	}
	/**
	 * Cache la Popup
	 */
	public void dismiss() {
		this.popupWindow.dismiss();
	}

	/**
	 * Libère les ressources associées à la popup. La popup ne doit plus être utilisé
	 */
	public void release() {
		if( this.popupWindow.isShowing() ) {
			this.dismiss();
		}
		this.popupWindow = null;
		this.root = null;
		this.container = null;
		this.topArrow = null;
		this.bottomArrow = null;
		// on clear la liste
		if( this.items != null ) {
			for( PopupItem entry : this.items ) {
				entry.clear();
			}
			this.items.clear();
			this.items = null;
		}
		this.listener = null;
	}

	/**
	 * Permet de teinter l'ensemble des éléments de la popup.
	 * @param clr La couleur sous la forme ARGB_8888
	 */
	public final void tint(int clr){
		Drawable drawable = this.container.getBackground();
		if( drawable != null )
			drawable.setColorFilter(clr,PorterDuff.Mode.MULTIPLY);
		drawable = this.topArrow.getDrawable();
		if( drawable != null )
			drawable.setColorFilter(clr,PorterDuff.Mode.MULTIPLY);
		drawable = this.bottomArrow.getDrawable();
		if( drawable != null )
			drawable.setColorFilter(clr,PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Fonction interne traitant les événements de sélection d'item
	 * @param v Item source envoyant l'événement
	 */
	public void onClick( View v ) {
		if( this.listener != null ) {
			final PopupItem mi = ( PopupItem )v.getTag();
			if (mi!=null) {
				this.listener.onItemSelected(mi);
			}
		}
		this.dismiss();
	}

	/**
	 * Retourne la vue associée à un PopupItem
	 * @param pId ID de l'item dont il faut trouver la vue associée
	 * @return Vue associée à un PopupItem
	 */
	public final View findViewForItem(int pId){
		View view = null;
		final PopupItem mi = this.findItemById( pId );
		if( mi!=null )
			view = this.container.findViewWithTag( mi );
		return view;
	}

	/**
	 * Afficher la Popup accroché à une autre vue.
	 * @param parent Vue parente d'ancrage
	 * @param posItem Décalage horizontal
	 */
	public final void showAnchored(View parent,int posItem) {
		int[] r=new int[2];
		parent.getLocationOnScreen(r);
		this.showAt(parent,new WDGraphicObjects.Rect(r[0],r[1],r[0]+parent.getWidth(),r[1]+parent.getHeight()),posItem,-1);
	}
	/**
	 * Définir l'interface de gestion de la sélection d'un item
	 * @param listener implémentation de l'interface
	 */
	public final void setListener( ItemSelectListener listener ) {
		this.listener = listener;
	}
	/**
	 * Déchiffre une chaîne.
	 * @param originalTextArray Caractères chiffrés
	 * @return La chaine claire
	 */
	private static String decrypt( final char[] originalTextArray ) {
		final int textLen = originalTextArray.length;
		for( int i = 0; textLen > i; i++ ) {
			switch( ( i % 5 ) ) {
				case 0:
					originalTextArray[ i ] = ( char )( 0x65 ^ originalTextArray[ i ] );
				break;
				case 1:
					originalTextArray[ i ] = ( char )( 0x28 ^ originalTextArray[ i ] );
				break;
				case 2:
					originalTextArray[ i ] = ( char )( 0x5c ^ originalTextArray[ i ] );
				break;
				case 3:
					originalTextArray[ i ] = ( char )( 0x35 ^ originalTextArray[ i ] );
				break;
				default:
					originalTextArray[ i ] = ( char )( 0x7f ^ originalTextArray[ i ] );
			}
		}
		return new String( originalTextArray ).intern();
	}

	private static char[] toCharArray( String string ) {
		final char[] mean = string.toCharArray();
		if( mean.length == 1 ) {
			mean[ 0 ] =( char ) (mean[ 0 ] ^ 0x7f);
		}
		return mean;
	}

}
