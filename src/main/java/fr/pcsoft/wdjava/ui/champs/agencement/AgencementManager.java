package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.thread.Dispatcher;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;

import java.util.ArrayList;

/**
 * Classe gérant les agencements chargés dans la page ainsi que son identification et sa sélection
 */
public final class AgencementManager extends ArrayList<AgencementItem> {
	private static final String errorMessageKey="#ERR_AGENCEMENT_INDICE";//$NON-NLS-1$
	AgencementHost host=null;
	private int selectedIndex=-1;
	private int pendingIndex=-1;
	
	public final void addItem(int flags, int width, int height, int requiredWidth, int requiredHeight, int density,int orientation) {
		width=DrawDefaults.convertDimension(width,host.getDisplayUnit());
		height=DrawDefaults.convertDimension(height,host.getDisplayUnit());
		int defDensity=DrawDefaults.getDensityDpi();
		if(requiredHeight>0) {
			requiredHeight=(int)Math.floor(requiredHeight * ((double)defDensity/(double)density));
		}
		if(requiredWidth>0) {
			requiredWidth=(int)Math.floor(requiredWidth * ((double)defDensity/(double)density));
		}
		add(new AgencementItem(flags,width,height,requiredWidth,requiredHeight,orientation));
	}

	/**
	 * Constructeur du gestionnaire d'agencements ({@link AgencementManager})
	 */
	boolean changementEnCours=false;

	/**
	 * @return vrai pendant que le nouvel agencement est appliqué aux champs
	 */
	public final boolean isChangementEnCours() {
		return changementEnCours;
	}

	public AgencementManager(AgencementHost host) {
		this.host=host;
	}

	/**
	 * Permet d'obtenir une instance de l'objet Java de gestion des agencement ({@link AgencementManager}) remontant la hiérarchie des champs Java par sous-structure depuis le champ demandé.
	 */
	public static final AgencementManager findManager(Element2 objet) {
		AgencementManager manager=null;
		AgencementHost host=null;
		//Recherche de l'objet java support l'agencement
		while(objet!=null) {
			host=objet.getObjOrParentOfType(AgencementHost.class);
			if(host==null) {
				break;
			}
			manager=host.getAgencementManager();
			if(manager!=null) {
				break;
			}
			if(objet==host) {
				objet=(Element2)objet.getPere();
			}
			else {
				objet=(Element2)host;
			}
		}
		return manager;
	}
	
	/**
	 * Obtenir l'index de l'élément d'agencement le plus adapté à l'écran actuel
	 */
	public final int computeBest() {
		int count=size();
		if(count==0) {
			return -1;
		}
		int mode=host.getAgencementComparisonFlags();
		int index=1;
		Point screen;
		if((mode&2)==2) {
			screen=PlatformCompat.getInstance().getScreenSize(true);
		}
		else {
			screen=new Point();
			host.getDisplaySize(screen);
		}
		AgencementItem a=get(0);
		while(index<count) {
			a=a.pickBetter(get(index),screen.x,screen.y,mode);
			index++;
		}
		return indexOf(a);
	}
	
	/**
	 * Réinitialiser les agencements enregistrés dans la page et les éliminés de la mémoire
	 */
	public final void reset() {
		for(AgencementItem a:this) {
			a.release();
		}
		clear();
	}
	
	/**
	 * Tester si l'agencement à assigner est différent de l'agencement actuel. Si effectivement, il est différent, il le sélectionne et met à jour la page via un PCODE particulier
	 */
	public final void refreshSelection() {
		boolean activate=false;
		int best=computeBest();
		if(selectedIndex<0) {
			activate=true;
			if(best==pendingIndex) {
				selectedIndex=best;
			}
			else {
				selectIndex(best);
			}
		}
		else {
			activate=selectIndex(best);
		}
		if(activate) {
			// Mise à jour du PCODE
			Dispatcher.post(new AgencementNotifier(this));
		}
	}
	
	/**
	 * Assigner l'index de l'agencement à sélectionner si requis
	 * @param idx index de l'agencement en attente
	 */
	public final void setPendingIndex(int idx) {
		pendingIndex=idx;
	}

	/**
	 * Obtenir l'index de l'agencement actuellement sélectionné
	 * @return index de l'agencement actuellement sélectionné
	 */
	public final int getSelectedIndex() {
		return selectedIndex==-1?pendingIndex:selectedIndex;
	}
	
	/**
	 * Sélectionner l'index de l'agencement à sélectionner. Si l'index donné en paramètre correspond à l'agencement déjà sélectionné, rien n'est effectué
	 * @param index l'index de l'agencement à sélectionner
	 * @return indique si l'agencement a été effectivement modifié ou non
	 */
	public final boolean selectIndex(int index) {
		if(index<0 || index>=size()) {
			WDErreurManager.raiseError(Messages.getBundleText(errorMessageKey, String.valueOf(IndexUtils.toExternalIndex(index)),host.getName()));
		}
		if(selectedIndex!=index) {
			AgencementItem oldItem=null;
			AgencementItem newItem=null;
			if(selectedIndex>=0) {
				oldItem=get(selectedIndex);
			}
			selectedIndex=index;
			newItem=get(selectedIndex);
			host.onAgencementChanged(oldItem,newItem,selectedIndex);
			return true;
		}
		return false;
	}
	
	/**
	 * Obtenir une instance de l'élément d'agencement associé à l'agencement en attente à sélectionner
	 * @return
	 * 				l'instance de l'élément d'agencement à sélectionner ou null si aucun
	 */
	public final AgencementItem getPendingItem() {
		return pendingIndex>=0 ? get(pendingIndex) : null;
	}

	private static String decode(char[] chars) {
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0: key=20; break;
				case 1: key=84; break;
				case 2: key=85; break;
				case 3: key=22; break;
				default: key=6; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length==1) {
			chars[0]^=6;
		}
		return chars;
	}
}
