/*
 * Implements the shared behaviour of a calendar control: it keeps the set of selected days in a
 * DaySelection, optional min/max bounds, a family of per-category display styles and optional
 * per-day styles and labels, and keeps the subclass's MonthGrid model positioned on the right
 * month. User actions (day click, predefined period, today button, keyboard-style moves) and
 * programmatic setters all follow the same path: they clamp dates with verifBorneJour, update the
 * selection, then either redraw the days or move the grid with updateMonth. Event codes 118, 120
 * and 124 are raised through appelPCode and routed back by executerTraitement to overridable
 * hooks. Drawing, the grid model, the popup and the buttons are left to subclasses through the
 * abstract methods.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.Convert;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteTraitement;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.core.utils.HolidayTable;
import fr.pcsoft.wdjava.core.utils.Minuterie;
import fr.pcsoft.wdjava.thread.Dispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.mask.DateTimeMaskField;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;


import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Selection mode is an int held by DaySelection: 1 is multi-selection, 2 is a start/end range, and
 * any other value selects a single day and closes the popup.
 */
public abstract class CalendarBase extends ChampControl implements PopupDisplayable, MonthChangeListener {
	/**
	 * Delay passed to each ChangementMoisTimer built by changerMoisParTimer.
	 */
	private final static int DELAI_CHANGEMENT_MOIS = 1000 ;

	protected static final int DECALAGE_SEMAINE = 6 ;
	/**
	 * Stored in the range 1..7; the public API value 0 is kept here as 7 and mapped back by
	 * getNum1erJourDeLaSemaine.
	 */
	protected int premierJourSemaine = 1;

	private final static int VALEUR_INCONNUE = 20 ;

		
	/**
	 * Entries 1 to 13 are message keys resolved through Messages and entry 14 is the default month
	 * header format; onSelectPeriode recognises a period by comparing its argument with the
	 * localized text of entries 3 to 13, and getPosition appends entry 0.
	 */
	private final static String[] textes = {
		decrypt(toCharArray("")),
		"ERR_DATE_INVALIDE",
		"CALENDRIER",
		"PERIODE_ANNEE_PRECEDENTE",
		"PERIODE_SEMAINE_PRECEDENTE",
		"PERIODE_AUJOURDHUI",
		"PERIODE_CETTE_SEMAINE",
		"PERIODE_CE_MOIS",
		"PERIODE_HIER",
		"PERIODE_MOIS_PRECEDENT",
		"PERIODE_7_JOURS",
		"PERIODE_UN_MOIS",
		"PERIODE_CETTE_ANNEE",
		"PERIODE_UN_AN",
		"MMMM AAAA"
	};

	

	protected String 			libelle 	= "";
	private String 				image  		= null ;

	// Bornes de la période autorisée (null si non définies)
	protected CalendarDate 		borneMin 	= null;
	protected CalendarDate 		borneMax 	= null;

	// Définition des paramètres "jours hors mois"
	protected boolean 	jourHorsMoisAffiche		 	= true;
	/**
	 * Forced to false by setParamJourHorsMois when out-of-month days are hidden; onSelectJour then
	 * ignores clicks on days of another month.
	 */
	protected boolean 	jourHorsMoisSelectionnable	= true;
	private boolean 	jourHorsMoisAutoSelect 		= true;
	
	/**
	 * Passed to HolidayTable.format by updateLibelleMoisCourant to build the month header from the
	 * first day of the displayed month.
	 */
	protected String formatAffichageMois = textes[14];

	// Répresentation mémorisée
	private int formatMemorise = 1 ;
	
	protected int ligneDessinee = 0 ;

	
	protected CalendarDate jourDessine = null;

	/**
	 * Permet de maintenir une liste de tous les jours selectionnés et d'effectuer les diverses opérations d'ajout/retrait/
	 */
	protected DaySelection selection = new DaySelection(this);

	/**
	 * Largeur maximale d'un libellé d'un jour.
	 */
	protected int largeurMaxJour 			= 0 ;
	/**
	 * Largeur maximale d'un libellé de jour de la semaine.
	 */
	protected int largeurMaxLibelleJour 	= 0 ;

	// Répresentation Graphique
	
	/**
	 * Style par défaut.
	 */
	protected Style styleDefaut 			= null;
	/**
	 * Style appliqué par défaut aux lignes paires du mois courant.
	 */
	protected Style styleLignePaire 		= null;
	/**
	 * Style appliqué par défaut aux lignes impaires du mois courant.
	 */
	protected Style styleLigneImpaire 		= null;
	/**
	 * Style appliqué par défaut aux samedis du mois courant.
	 */
	protected Style styleSamedi 			= null;
	/**
	 * Style appliqué aux dimanches du mois courant.
	 */
	protected Style styleDimanche 			= null;
	/**
	 * Style appliqué par défaut aux jours fériés du mois courant.
	 */
	protected Style styleJourFerie 			= null;
	/**
	 * Style appliqué par défaut aux jours hors bornes du mois courant.
	 */
	protected Style styleJourHorsBorne 		= null;
	/**
	 * Style appliqué par défaut aux jours hors du mois courant.
	 */
	protected Style styleJourHorsMois 		= null;
	/**
	 * Style appliqué par défaut au jour courant du mois courant.
	 */
	protected Style styleAujourdhui 		= null;
	/**
	 * Style appliqué à un jour selectionné du mois courant.
	 */
	protected Style styleJourSelectionne 	= null;
	/**
	 * Style appliqué aux libellés des jours de la semaine.
	 */
	protected Style styleLibJourSemaine	 	= null;
	/**
	 * Style appliqué au libellé du mois et de l'année courant.
	 */
	protected Style styleLibMois 			= null;

	/**
	 * Liste des styles spécifiques appliqués à certains jours.
	 */
	HashMap<CalendarDate,Style> stylesParJour 	= null;
	/**
	 * Liste des libellés des jours.
	 */
	protected HashMap<CalendarDate,String> libellesParJour = null;

	/**
	 * Timer utilisé afin de changer de mois.
	 */
	private Minuterie 	timerChangementMois = null ;

	/**
	 * Construction d'une instance de la classe <code>CalendarBase</code>. <br>
	 */
	public CalendarBase() {
		super();
	}

	@Override
	public void release() {
		// The parent is released first, then every owned object is emptied before its reference is
		// dropped; after this call selection and the styles are null, so the control must not be
		// used again.
		super.release();
		formatAffichageMois = null ;
		libelle = null ;
		image = null ;
		borneMin = null ;
		borneMax = null ;
		jourDessine = null ;
		if( selection != null ){
			selection.release();
			selection = null ;
		}
		//
		if( styleDefaut != null ){
			styleDefaut.clear();
			styleDefaut = null ;
		}
		if( styleLignePaire != null ){
			styleLignePaire.clear();
			styleLignePaire = null ;
		}
		if( styleLigneImpaire != null ){
			styleLigneImpaire.clear();
			styleLigneImpaire = null ;
		}
		if( styleSamedi != null ){
			styleSamedi.clear();
			styleSamedi = null ;
		}
		if( styleDimanche != null ){
			styleDimanche.clear();
			styleDimanche = null ;
		}
		if( styleJourFerie != null ){
			styleJourFerie.clear();
			styleJourFerie = null ;
		}
		if( styleJourHorsBorne != null ){
			styleJourHorsBorne.clear();
			styleJourHorsBorne = null ;
		}
		if( styleJourHorsMois != null ){
			styleJourHorsMois.clear();
			styleJourHorsMois = null ;
		}
		if( styleAujourdhui != null ){
			styleAujourdhui.clear();
			styleAujourdhui = null ;
		}
		if( styleJourSelectionne != null ){
			styleJourSelectionne.clear();
			styleJourSelectionne = null ;
		}
		if( styleLibJourSemaine != null ){
			styleLibJourSemaine.clear();
			styleLibJourSemaine = null ;
		}
		if( styleLibMois != null ){
			styleLibMois.clear();
			styleLibMois = null ;
		}
		if( stylesParJour != null ){
			// Per-day styles are cleared one by one because clearing the map alone would not empty
			// the Style objects themselves.
			for( Iterator<Style> iter = stylesParJour.values().iterator() ; iter.hasNext() ; ){
				Style sty = iter.next();
				sty.clear();
			}
			stylesParJour.clear();
			stylesParJour = null ;
		}
		if( libellesParJour != null ){
			libellesParJour.clear();
			libellesParJour = null ;
		}
		if( timerChangementMois != null ){
			// The month-change timer is freed here directly, unlike stoppperTimerChangementMois
			// which posts its stop through the Dispatcher.
			timerChangementMois.liberer();
			timerChangementMois = null ;
		}
		
	}
	
	
	
	
	
	@Override
	public void setNum1erJourDeLaSemaine(int numJour) {
		// Kept so that the grid is only refilled and repainted when the stored value really
		// changes.
		int ancienj1erJourSemaine = premierJourSemaine ;
		
		// API value 0 is stored as 7, values 1 to 6 are kept unchanged, and any other value
		// returns at once with nothing changed; for example 0 sets 7, 4 sets 4 and 8 is ignored.
		switch( numJour ){
		
			case  0 : premierJourSemaine = 7 ; break;
			
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			 premierJourSemaine = numJour ; break;
			
			 default:
				 return ;
		}
		
		if( premierJourSemaine == ancienj1erJourSemaine )return ;
		// The grid must be refilled before the repaint so the day cells are laid out from the new
		// first day of the week.
		getModeleDonnees().fillDays(premierJourSemaine);
		repeindreChamp();
	}



	/**
	 * Showing out-of-month days is a precondition for selecting them, so passing false for the
	 * first flag also disables the second one whatever its value.
	 */
	protected void setParamJourHorsMois(boolean jourHorsMoisAffiche, boolean jourHorsMoisSelectionnable, boolean jourHorsMoisAutoSelectionnable) {
		this.jourHorsMoisAffiche 		 = jourHorsMoisAffiche;
		this.jourHorsMoisSelectionnable  = jourHorsMoisAffiche ? jourHorsMoisSelectionnable 	: false;
		this.jourHorsMoisAutoSelect 	 = jourHorsMoisAutoSelectionnable ;
	}
	
	protected final void onSelectJour( CalendarDate date, boolean bChangementMois, boolean bMultiSelect , boolean bToggle){
		// Out-of-bounds dates are ignored here rather than clamped, so clicking a day outside
		// borneMin..borneMax does nothing.
		if( date == null || date.isOutOfRange(borneMin, borneMax) )return ;
		
		int numMois = date.getMonth();
		// Only the month number is compared with the grid, so a day with the same month number in
		// another year passes this check.
		if( numMois != getModeleDonnees().getMonth() && jourHorsMoisSelectionnable == false ){
			return ;
		}
		// Le mode?
		switch (selection.getMode() ){
		
			case 1 :
				// With the extend flag set, the range runs from the first selected day to the
				// clicked one; with an empty selection the clicked day simply becomes the only
				// selection.
				if( bMultiSelect ){
					CalendarDate dateAncre = selection.getFirst();
					if( dateAncre != null ){
						// On effectue tous la selection...
						selection.selectRange(dateAncre,date);
					}else{
						selection.select(date, false);
					}
				}else if( bToggle && selection.contains(date) ){
					// On veut toggler la sélection
					selection.remove(date);
				}else{
					selection.select(date,bToggle);
				}
				// On prévient le programmeur...
				appelPCode(120);
				break;
			case 2 :
				// A new anchor is set whenever the selection does not hold exactly one day, unless
				// the click comes from a month change. Example: empty selection, click the 5th
				// gives anchor 5; click the 12th with one day selected gives the range 5..12; a
				// later click on the 20th finds more than one day and restarts with anchor 20.
				if( selection.getCount() != 1 && !bChangementMois ){
					// On mémorise l'ancre de départ
					selection.select(date,false);
					// On prévient le programmeur...
					appelPCode(120);
				}else{
					CalendarDate dateBase = selection.getFirst();
					if( dateBase != null ){
						// On définie la periode associée a la selection
						selection.selectRange(dateBase, date);
					}
					// A click flagged as a month change extends the range silently; code 120 is
					// raised only for a real day click.
					if( !bChangementMois ){
						// On prévient le programmeur...
						appelPCode(120);
					}
				}
				break;
			default :
				// Single-selection mode replaces the selection, notifies with code 120 and closes
				// the popup through the subclass.
				selection.select(date,false);
				// On prévient le programmeur...
				appelPCode(120);
				// On ferme le popup...
				fermerPopup();
				break;
		}
		// Runs for every mode so the grid follows the clicked day when it lies in another month.
		afficherJour(date);
	}

	/**
	 * Sélectionne la période prédéfinie demandée par l'utilisateur.
	 */
	protected final void onSelectPeriode( String szPeriode){
		CalendarDate dateFin 	= null ;
		CalendarDate dateDebut 	= null ;
		GregorianCalendar dateDebutCalc;
		dateDebutCalc = CoreUtils.newCalendar();
		dateDebutCalc.setTimeInMillis(System.currentTimeMillis());
		// On calcul la période qui a été demandée par l'utilisateur
		if( szPeriode.equals( Messages.getMessage(textes[5], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);
			dateDebut = dateFin ;
		}else if(szPeriode.equals(Messages.getMessage(textes[8], new String[0]))){
			// Veille
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -1);
			dateFin = new CalendarDate(dateDebutCalc);
			dateDebut = dateFin ;
		}else if(szPeriode.equals(Messages.getMessage(textes[6], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);
			// Premier jour de cette semaine
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(HolidayTable.toWeekDay(dateDebutCalc.get(Calendar.DAY_OF_WEEK))-1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[10], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);
			// Six jours plus tôt
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -6);
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[4], new String[0]))){
			// Dernier jour de la semaine précédente
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, (-HolidayTable.toWeekDay(dateDebutCalc.get(Calendar.DAY_OF_WEEK)))) ;
			dateFin = new CalendarDate(dateDebutCalc);
			// Premier jour de la semaine précédente
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -6);
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[7], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);
			// Premier jour de ce mois
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.get(Calendar.DAY_OF_MONTH)- 1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[11], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);
			// Moves back by the number of days of the current month; for example the 15th of a
			// 30-day month starts the range on the 16th of the previous month.
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.getActualMaximum(Calendar.DAY_OF_MONTH)));
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[9], new String[0]))){
			// Dernier jour du mois précédent
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.get(Calendar.DAY_OF_MONTH)));
			dateFin = new CalendarDate(dateDebutCalc);
			// Premier jour du mois précédent
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.getActualMaximum(Calendar.DAY_OF_MONTH)-1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[12], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);			
			// 1er Janvier de cette année
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.get(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}
		if(szPeriode.equals(Messages.getMessage(textes[13], new String[0]))){
			dateFin = new CalendarDate(dateDebutCalc);			
			// Goes back by the number of days in the current year minus one, so in a 365-day year
			// the range starts 364 days before today.
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.getActualMaximum(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}else if(szPeriode.equals(Messages.getMessage(textes[3], new String[0]))){
			// Dernier jour de l'année précédente
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.get(Calendar.DAY_OF_YEAR)));
			dateFin = new CalendarDate(dateDebutCalc);
			dateDebutCalc.add(Calendar.DAY_OF_YEAR, -(dateDebutCalc.getActualMaximum(Calendar.DAY_OF_YEAR)-1));
			dateDebut = new CalendarDate(dateDebutCalc);
		}
		// Si on a au moins calculé une date
		if( dateDebut != null && dateFin != null ){
			// Both ends are clamped separately, so a period that lies fully outside the bounds
			// collapses onto one bound.
			dateDebut 	= verifBorneJour(dateDebut);
			dateFin 	= verifBorneJour(dateFin);
			selection.selectRange(dateDebut,dateFin);
			// On se positionne a la date courante si mois différent
			MonthGrid monthData = getModeleDonnees();
			// If the period starts in the displayed month the days are simply redrawn; otherwise
			// the grid moves to the month holding the end of the period.
			if( dateDebut.getMonth() == monthData.getMonth() && dateDebut.getYear() == monthData.getYear() ){
				redessinerJours();
			}else{
				monthData.updateMonth(dateFin.getMonth(),dateFin.getYear(), premierJourSemaine);
			}
			// Code 124 is raised before code 120, so the today-button hook runs before the
			// selection hook.
			appelPCode(124);
			appelPCode(120);
		}
	}
	

	@Override
	public void setBorneMax(WDObjet dateBorneMax){
		// An empty string removes the bound; a non-empty value that does not convert to a valid
		// date leaves the previous bound in place, and the field is repainted in all cases.
		if( dateBorneMax.getString().equals("")){
			borneMax = null ;
		}else{
			// On récupère le filtre du mois courant
			MonthGrid monthData = getModeleDonnees();
			WDDate date = ConversionUtils.toWDDate(dateBorneMax,isFenetreCree(),true);
			if( date.isValid()){
				borneMax = new CalendarDate(date);
				// La date courrante est hors bornes ?
				CalendarDate dateCourant = selection.getFirst();
				if( dateCourant != null ){
					// The selection is reduced to its first day, clamped to the new bound.
					selection.clear();
					// On "revalide" après modification de la valeur
					selection.select(verifBorneJour(dateCourant),true);
				}
	
				// On redessine le mois suivant le range défini
				if(		monthData.getYear() 	>  	borneMax.getYear() ||
						(
							(monthData.getYear()	== 	borneMax.getYear())	&&
							(monthData.getMonth() 	>  	borneMax.getMonth())
						)
					){
					monthData.updateMonth(borneMax.getMonth(),borneMax.getYear(), premierJourSemaine);
				}
			}
		}
		repeindreChamp();
	}

	@Override
	public void setImage(String szImage){
		image = szImage ;
	} 
	

	@Override
	public void setFenetreMere( WDFenetre pere ){
		super.setFenetreMere(pere);
		// Sets a freshly built WDDate through setValeur, which selects it (clamped) if it is valid
		// and clears the selection otherwise.
		setValeur( new WDDate() );
	}

	
	/**
	 * Colour indexes of -1 mean no colour and become null. While a layout change is in progress
	 * only the font (property 4) of the existing style is replaced, so the style must already have
	 * been built by an earlier call.
	 */
	protected void setStyleJourFerie( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleJourFerie.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleJourFerie = new StyleJourFerie(this,borderProp,police,couleurTexte,couleurFond);
		}
	}

	@Override
	public WDObjet getBorneMin(){
		if( borneMin != null ){
			// Returns a new WDDate each time, or an empty WDChaine when no lower bound is set.
			return new WDDate(borneMin.getYear(),borneMin.getMonth(),borneMin.getDay());
		}
		return new WDChaine();
	}


	/**
	 * Sélectionne la date du jour (ramenée dans les bornes) et s'y positionne.
	 */
	protected final void onClicBtnAujourdhui(){
		// Today is clamped first, so with today outside the bounds the nearest bound is selected
		// instead.
		CalendarDate dateCourant = verifBorneJour(CalendarDate.today());
		selection.select(dateCourant,false);

		MonthGrid monthData = getModeleDonnees();
		// On se positionne a la date courante si mois différent
		if( dateCourant.getMonth() == monthData.getMonth()){
			if( dateCourant.getYear() == monthData.getYear() ){
				redessinerJours();
			}else{
				monthData.updateMonth(dateCourant.getMonth(),dateCourant.getYear(), premierJourSemaine);
			}
		}else{
			monthData.updateMonth(dateCourant.getMonth(),dateCourant.getYear(), premierJourSemaine);
		}
		// A refresh task is posted to the Dispatcher so the full refresh runs later instead of
		// inside this click handler.
		Dispatcher.post(new RafraichissementTask(this));
	}

	
	@Override
	public WDBooleen getMultiselection(){
		return new WDBooleen(isMultiselection());
	}

	/**
	 * Same pattern as setStyleJourFerie: font-only update during a layout change, otherwise a new
	 * StyleAujourdhui.
	 */
	protected void setStyleAjourdhui( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		if( isChangementAgencementEnCours() ){
			styleAujourdhui.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleAujourdhui = new StyleAujourdhui(this,borderProp,police,couleurTexte,couleurFond);
		}
	}


	protected void setStyleLignePaire( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleLignePaire.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleLignePaire = new StyleLignePaire(this,borderProp,police,couleurTexte,couleurFond);
		}
	}

	protected void setStyleLibJourSemaine( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleLibJourSemaine.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			// After the style is built, the widest full and short day names are measured with its
			// resolved font.
			styleLibJourSemaine = new StyleLibJourSemaine(this,borderProp,police,couleurTexte,couleurFond);

			// Calcul de la largeur maximale d'un libellé de jour
			for( int i = 1 ; i <= 7 ; i ++ ){
				String szJour	 		= HolidayTable.getDayName(i);
				String szJourCourt 	= HolidayTable.getShortDayName(i, false) ;
				
				BasicFont font = (BasicFont)styleLibJourSemaine.resolveValue(4, true);
				largeurMaxJour 			= Math.max(largeurMaxJour		  ,font.getLargeurTexte(szJour		,	getCompPrincipal()));
				largeurMaxLibelleJour 	= Math.max(largeurMaxLibelleJour  ,font.getLargeurTexte(szJourCourt 	,	getCompPrincipal()));
			}

		}
	}

	/**
	 * The map is created on first use; a second label for the same date replaces the first.
	 */
	void putLibelle(CalendarDate date, String libelle) {
		if( libellesParJour == null ){
			libellesParJour = new HashMap<CalendarDate,String>();
		}
		libellesParJour.put(date, libelle);

	}
	
	protected void setStyleSamedi( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours()){
			styleSamedi.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleSamedi = new StyleSamedi(this,borderProp,police,couleurTexte,couleurFond);
		}
	}
	
	
	@Override
	public void setValeur( WDObjet dateDuJour ){
		// An input that does not convert to a valid date clears the selection instead of raising
		// an error.
		WDDate date = ConversionUtils.toWDDate(dateDuJour,false,false);
		if( date.isValid() ){
			// The valid date is clamped, becomes the only selected day, and the grid moves to it
			// if needed.
			CalendarDate cal = verifBorneJour(new CalendarDate(date));
			selection.select(cal,false);
			// On va sur la bonne date...
			afficherJour(cal);
		}else{
			selection.clear();
		}
	}

	protected void afficherJour(CalendarDate dateAAfficher) {
		MonthGrid monthData = getModeleDonnees();
		// Only a change of month or year needs updateMonth; within the displayed month redrawing
		// the days is enough.
		if( dateAAfficher.getMonth() == monthData.getMonth()){
			if( dateAAfficher.getYear() == monthData.getYear() ){
				redessinerJours();
			}else{
				getModeleDonnees().updateMonth(dateAAfficher.getMonth(),dateAAfficher.getYear(), premierJourSemaine);
			}
		}else{
			getModeleDonnees().updateMonth(dateAAfficher.getMonth(),dateAAfficher.getYear(), premierJourSemaine);
		}
	}


	protected void setStyleLigneImpaire( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleLigneImpaire.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleLigneImpaire = new StyleLigneImpaire(this,borderProp,police,couleurTexte,couleurFond);
		}
	}
	
	/**
	 * Unlike the other style setters this one builds a plain CadreStyle and falls back to
	 * BasicFont.getDefaultFont() when no font is given.
	 */
	protected void setStyleDefaut(Cadre borderProp, int indiceCouleurFond , int indiceCouleurTexte, BasicFont police) {
		
		if( isChangementAgencementEnCours() ){
			styleDefaut.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleDefaut = new CadreStyle( borderProp, police != null ? police : BasicFont.getDefaultFont() , couleurTexte, couleurFond );
		}
	}

	
	
	/**
	 * Retourne le style à appliquer à un jour donnée.
	 */
	public Style getStyle( CalendarDate date , int numLigne){
		// Selection ?
		if( selection.contains(date)){
			return styleJourSelectionne;
		}
		// Un style spécifique ?
		if( stylesParJour != null ){
			Style sty = stylesParJour.get(date);
			if( sty != null ){
				return sty ;
			}
		}
		// Jour courant ?
		if( date.isSameDay(CalendarDate.today())){
			return styleAujourdhui;
		}
		// Only the month number is compared with the grid, not the year.
		if( date.getMonth() != getModeleDonnees().getMonth()){
			return styleJourHorsMois ;
		}
		if( date.isOutOfRange(borneMin,borneMax )){ 
			return styleJourHorsBorne ;
		}
		// férié ?
		if( date.isHoliday() ){
			return styleJourFerie ;
		}
		if( date.isSaturday() ){
			return styleSamedi ;
		}
		if( date.isSunday() ){
			return styleDimanche ;
		}
		// Row numbers are tested for parity, so row 0 uses styleLignePaire.
		if( ( numLigne % 2 ) == 0 ){
			return styleLignePaire;
		}
		return styleLigneImpaire ;
	}
	
	/**
	 * Ajoute une nouvelle selection.
	 * 
	 * @param date
	 */
	public void ajouterSelection(WDDate date) {
		// Invalid dates are ignored. The duplicate check runs on the unclamped date, then the
		// clamped date is added, additively only in multi-selection mode.
		if( date.isValid()){
			CalendarDate calendar = new CalendarDate(date);
			if( selection.contains(calendar) ){
				// La valeur existe déjà.
				return ;
			}
			// Vérification de la date
			calendar = verifBorneJour(calendar);
			selection.select(calendar, selection.getMode() == 1 );
			// On va sur la bonne date...
			afficherJour(calendar);
		}
	}

	

	@Override
	public WDObjet getValeur(){
		// Returns the first selected day formatted with the memorised format, or an empty WDChaine
		// when nothing is selected.
		CalendarDate cal = selection.getFirst();
		if(cal != null ){
			WDDate date = new WDDate(cal.getYear(), cal.getMonth(), cal.getDay());
			return new WDChaine(HolidayTable.format(date,DateTimeMaskField.getNomUnite(formatMemorise)));
		}
		return new WDChaine();
	}

	protected void setStyleJourHorsMois( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleJourHorsMois.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleJourHorsMois = new StyleJourHorsMois(this,borderProp,police,couleurTexte,couleurFond);
		}
	}
	
	
	
	public int getNbJourSelectionne(){
		return selection.getCount();
	}


	/**
	 * Retourne la position courante du calendrier
	 *  AAAAMM = année / mois, suivi d'un suffixe
	 */
	public String getPosition(){
		// Builds the year on 4 positions and the month on 2 through Convert.formatNumber, then
		// appends textes[0].
		StringBuffer sbf = new StringBuffer(8);
		MonthGrid monthData = getModeleDonnees();
		sbf.append(Convert.formatNumber(monthData.getYear(),4));
		sbf.append(Convert.formatNumber(monthData.getMonth(),2));
		sbf.append(textes[0]);
		return sbf.toString();
	}



	@Override
   public void setCouleur( int couleur ){
      // Ignoré tant que la fenêtre n'est pas créée.
	   if( isFenetreCree() == false )return ;
   	super.setCouleur(couleur);
   }


	protected final void stoppperTimerChangementMois() {
		// The stop is posted only if the timer is active; the field is set to null in every case,
		// so the posted task keeps its own reference to the timer.
		if( timerChangementMois != null ){
			if( timerChangementMois.estActive()){
				Dispatcher.post(new TimerStopTask(this,timerChangementMois));
			}
		}
		timerChangementMois = null ;
	}

	@Override
	public void setDateFin(String szDateEnd){
		// Only range mode is handled; the first day of the range is kept and the end is replaced
		// by the parsed date. With an empty selection nothing happens, so setDateDebut must be
		// called first.
		if( selection.getMode() == 2 ){
			CalendarDate dat = selection.getSelectedDay( 1 , true );
			if( dat != null ){
				// Ok, on remplace uniquement la fin...
				selection.selectRange(dat, new CalendarDate(new WDDate ( CoreUtils.convertirChaineDate( szDateEnd, DateTimeMaskField.getNomUnite(formatMemorise)))));
				// On redessine les jours...
				redessinerJours();
			}
		}
	}
	
	/**
	 * Supprime une date de la sélection.
	 * 
	 * @param dateADelete
	 */
	public void supprimerSelection(WDDate dateADelete) {

		// Removal is only allowed in multi-selection mode; in other modes the call does nothing.
		if( selection.getMode() != 1 ){
			return ; 
		}
		
		if( dateADelete.isValid()){
			CalendarDate calendar = new CalendarDate(dateADelete);
			if( selection.remove(calendar)){
				// Ok ? la valeur existe bien dans la liste
				if( getModeleDonnees().isWithinGrid(calendar)){
					repeindreChamp();
				}
			}
		}
	}

	/**
	 * Permet de se déplacer dans le calendrier...
	 * Uniquement si existe une date selectionnéée
	 * 
	 * @param nbJours Nombre de jours de décallage
	 */
	protected void deplacement( int nbJours ){
		// Works from the first selected day; with nothing selected the call does nothing.
		CalendarDate dateSelect = selection.getFirst();
		if( dateSelect != null ){
			// On modifie la date...
	   	GregorianCalendar dateDebutCalc = CoreUtils.newCalendar();
	   	dateDebutCalc.set(dateSelect.getYear(),HolidayTable.toCalendarMonth(dateSelect.getMonth()),dateSelect.getDay());
	   	// On ajoute A jours...
	   	dateDebutCalc.add(Calendar.DAY_OF_YEAR,nbJours);
			// On retrouve notre date
			CalendarDate dateDeplace = new CalendarDate(dateDebutCalc);
			// La date doit être dans les bornes
			if( dateDeplace.isSameDay(verifBorneJour(dateDeplace))){
				// Ok, la date est bonne !
				selection.select(dateDeplace,false);
				// On se positionne a la date courante si mois différent
				afficherJour(dateDeplace);
			}
		}
	}

	
	
	/**
	 * Ramène une date dans les bornes autorisées.
	 */
	protected final CalendarDate verifBorneJour( CalendarDate date){
		// Returns the bound object itself when clamping, so callers receive the same CalendarDate
		// instance as borneMin or borneMax.
		if( borneMin != null && borneMin.isAfter(date)){
			date = borneMin;
		}
		if( date != null && borneMax != null && date.isAfter(borneMax)){
			date = borneMax ;
		}
		return date ;
	}
		
	@Override
	public WDObjet getBorneMax(){
		if( borneMax != null ){
			return new WDDate(borneMax.getYear(),borneMax.getMonth(),borneMax.getDay());
		}
		return new WDChaine();
	}
	
	@Override
	protected WDObjet executerTraitement( int typeTraitement ){
		// Maps event codes to overridable hooks; other codes go to the parent class.
		switch( typeTraitement){
			case 33 :
				{
	   			// Code 33 first raises code 120 in the current processing context, if any, then
	   			// runs the selection hook.
	   			ContexteTraitement contexte = WDAppelContexte.getContexte().getContexteTraitement();
	   			if (contexte != null) {
	   				contexte.declencherTraitement(120);
	   			}
				}
				selectionJour();
				return null ;
			case 118:
				affichageMois();
				return null ;
			case 120:
				selectionJour();
				return null ;
			case 124:
				clicBtnAujourdhui();
				return null ;
			default:
				return super.executerTraitement(typeTraitement);
		}
	}

	/**
	 * Empty hook run for event codes 33 and 120; subclasses override it.
	 */
	public void selectionJour(){}


	@Override
	public WDChaine getDateDebut(){
		// Only range mode has a start date; in other modes an empty string is returned.
		if( selection.getMode() == 2 ){
			return new WDChaine(getJourSelectionne(1));
		}
		return new WDChaine();
	}

	@Override
	public void setMultiselection(boolean multiSelect){
		// Only modes 0 and 1 are compared, so in range mode (2) a call with false sees no change
		// and returns, while true switches to mode 1.
		int oldMode = isMultiselection() ? 1 : 0 ;
		if( oldMode == (multiSelect ? 1 : 0 )){
			return ;
		}
		// Le mode en cours est différent, on change
		setModeSelection(multiSelect ? 1 : 0 );
		// When leaving multi-selection, only the first selected day is kept and the days are
		// redrawn.
		if( 		multiSelect == false 
				&& 	oldMode != 0 ){
			// On ne garde que la première date sélectionnée
			CalendarDate dateFirstSelectionnee = selection.getFirst();
			if( dateFirstSelectionnee != null && getNbJourSelectionne() > 1 ){
				selection.select(dateFirstSelectionnee, false );
				redessinerJours();
			}
		}
	}



	/**
	 * Same pattern as setStyleJourFerie, building a StyleJourHorsBorne.
	 */
	protected void setStyleJourHorsBorne( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleJourHorsBorne.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleJourHorsBorne = new StyleJourHorsBorne(this,borderProp,police,couleurTexte,couleurFond);
		}
	}


	@Override
	public WDObjet get(int nIndice) {
		// The integer is turned into its decimal string and parsed as a WDDate, then handled by
		// get(WDObjet).
		return get( new WDDate( String.valueOf(nIndice) ) );
	}

	@Override
	public void setBorneMin(WDObjet dateBorneMin){
		// Mirror of setBorneMax: an empty string clears the bound, an invalid date keeps the old
		// one, and the field is always repainted.
		if( dateBorneMin.getString().equals("")){
			borneMin = null ;
		}else{
			WDDate date = ConversionUtils.toWDDate(dateBorneMin,isFenetreCree(),true);
			if( date.isValid()){
				// On récupère le filtre du mois courant
				MonthGrid monthData = getModeleDonnees();
				borneMin = new CalendarDate(date);
				// La date courrante est hors bornes ?
				CalendarDate dateCourant = selection.getFirst();
				if( dateCourant != null ){
					selection.clear();
					// On "revalide" après modification de la valeur
					selection.select(verifBorneJour(dateCourant),true);
				}
				// On redessine le mois suivant le range défini
				if(		monthData.getYear() 		<  	borneMin.getYear() ||
						(
							(monthData.getYear()	== 	borneMin.getYear())	&& 
							(monthData.getMonth()	< 	borneMin.getMonth())
						)
					){
					monthData.updateMonth(borneMin.getMonth(),borneMin.getYear(), premierJourSemaine);
				}
			}
		}
		repeindreChamp();
	}
	


	protected void setStyleLibMois( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		
		if( isChangementAgencementEnCours() ){
			styleLibMois.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleLibMois = new StyleLibMois(this,borderProp,police,couleurTexte,couleurFond);
		}
	}
	

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public boolean isCalendrier(){
		return true ;
	} 
	
	public abstract void redessinerJours() ;

	@Override
	public void onChangementMois(){
		// MAJ du libellé du mois courant
		updateLibelleMoisCourant();
		// On ré-affiche les jours du mois
		repeindreChamp();	
		// On signale au programmeur que le mois change
		if( getFenetreMere().estOuverteEtAffichee()){
			appelPCode(118);
		}

	}

	
	protected final void changerMoisParTimer( boolean bSuivant) {
		// Any running month-change timer is stopped first, so at most one such timer is referenced
		// at a time.
		stoppperTimerChangementMois();
		timerChangementMois = new ChangementMoisTimer(this,DELAI_CHANGEMENT_MOIS,bSuivant);
		timerChangementMois.demarrer(0);
	}
	

	@Override
	public WDEntier4 getNum1erJourDeLaSemaine(){
		// Converts the stored 7 back to the API value 0; values 1 to 6 are returned as they are.
		return  new WDEntier4(premierJourSemaine == 7 ? 0 : premierJourSemaine );
	}
	
	@Override
	public WDChaine getDateFin(){
		if( selection.getMode() == 2 ){
			// The last day of the range is read at the index equal to the number of selected days.
			return new WDChaine(getJourSelectionne(getNbJourSelectionne()));
		}
		return new WDChaine();
	}
	


	/**
	 * Creates the map on first use; a second style for the same date replaces the first.
	 */
	void putStyle( CalendarDate date, Style style ){
		if( stylesParJour == null )stylesParJour = new HashMap<CalendarDate,Style>();
		stylesParJour.put(date, style);
	}


	@Override
	public WDChaine getLibelle() {
		return new WDChaine(libelle);
	}



	@Override
	protected void appliquerCouleurFond(int couleurFond) {
		// The background is also written into property 3 of the even and odd row styles, so both
		// must exist before this runs.
		super.appliquerCouleurFond(couleurFond);
		// Ok Très bien, on mémorise les couleurs
		CachedColor couleur = ColorUtils.toColorObject(couleurFond);

		styleLignePaire		.setValue(3,couleur);
		styleLigneImpaire	.setValue(3,couleur);
	
	}


	/**
	 * Permet de récupérer un jour donné de la sélection.
	 * 
	 * @param numJour
	 */
	public String getJourSelectionne(int numJour) {
		// Returns the day at the given index as a string, or an empty string when there is no such
		// day.
		CalendarDate dat = selection.getSelectedDay( numJour , true );
		if( dat != null ){
			return dat.getChaine();
		}
		return "";
	}

	@Override
	public void setValeur(String szDate) {
		// The string is parsed with the memorised format before the usual date handling.
		setValeur(new WDDate(CoreUtils.convertirChaineDate(szDate,DateTimeMaskField.getNomUnite(formatMemorise))));
	}

	@Override
	public void setFormatMemorise(String szFormat){
		formatMemorise = DateTimeMaskField.getCodeFormat(szFormat);
	}


	protected void setStyleJourSelectionne( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		if( isChangementAgencementEnCours() ){
			styleJourSelectionne.setValue(4,police);
			repeindreChamp();
		}else{
			// When this particular background index is given with no text colour (-1), a fixed
			// text colour index is substituted before the colours are built.
			if(indiceCouleurFond == -184549376 &&
					indiceCouleurTexte == -1 ){
				indiceCouleurTexte = -176160768;
			}
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleJourSelectionne = new StyleJourSelectionne(this,borderProp,police,couleurTexte,couleurFond);
		}
	}


	@Override
	public void setDateDebut(String szDateStart){
		// Only range mode is handled; the whole selection is replaced by the single start day, so
		// any previous end is dropped and setDateFin must follow.
		if( selection.getMode() == 2 ){
			setValeur(new WDDate(CoreUtils.convertirChaineDate(szDateStart,DateTimeMaskField.getNomUnite(formatMemorise))));
		}
	}



	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}


	@Override
	public WDObjet get(WDObjet param) {
		WDDate date ;
		// Non-date arguments are converted first; an invalid date reports the ERR_DATE_INVALIDE
		// message and returns null instead of a CellStyle.
		if( param.isDate() ){
			date = (WDDate) param ;
		}else{
			date = ConversionUtils.toWDDate( param, true, false );
		}
		if( date != null && date.isValid()){
			return new CellStyle(this,new CalendarDate(date));
		}
		WDErreurManager.reportError(Messages.getMessage(textes[1]));
		return null ;
	}


	@Override
	public void setCouleurFond(int couleurFond) {
      // Ignoré tant que la fenêtre n'est pas créée.
	   if( isFenetreCree() == false )return ;
      super.setCouleurFond(couleurFond);
	}
	
	
	@Override
	public boolean isSauverValeurEnFinEditionZR(){
		return true;
	}



	protected void setStyleDimanche( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police ){
		if( isChangementAgencementEnCours() ){
			styleDimanche.setValue(4,police);
			repeindreChamp();
		}else{
			CachedColor couleurTexte 		= indiceCouleurTexte  != -1  ? ColorUtils.toColorObject(indiceCouleurTexte ) : null ;
			CachedColor couleurFond 		= indiceCouleurFond   != -1  ? ColorUtils.toColorObject(indiceCouleurFond  ) : null ;

			styleDimanche = new StyleDimanche(this,borderProp,police,couleurTexte,couleurFond);
		}
	}
	
	/**
	 * Permet de modifier la borne minimale avec un <code>String</code> en paramètre.
	 * 
	 * @param dateMin
	 */
	protected void setBorneMin(String dateMin) {
		// Builds a WDDate from the string and goes through setBorneMin(WDObjet), so an empty
		// string clears the bound.
		setBorneMin( new WDDate(dateMin));
	}


  	/**
  	 * Empty hook run for event code 124.
  	 */
  	public void clicBtnAujourdhui(){}

  
	/**
	 * Empty hook run for event code 118, after the displayed month changes.
	 */
	public void affichageMois(){
		
	}
	 
	@Override
	public String getNomType(){
		return Messages.getBundleText(textes[2], new String[0]);
	}
 

	protected void setPremierJourSemaine(int numj1erJourSemaine) {
		// Clamps into 1..7, so 0 becomes 1 and 9 becomes 7, unlike setNum1erJourDeLaSemaine where
		// 0 becomes 7.
		premierJourSemaine  = Math.max(Math.min(numj1erJourSemaine,7),1);
	}

	

	protected abstract void afficherMoisSuivant(boolean bAnimation);
			

	protected abstract void afficherMoisPrecedent(boolean bAnimation);
	

	public abstract MonthGrid getModeleDonnees();
	
	
	/**
	 * Initialise les composants principaux de l'objet calendrier.
	 */
	protected abstract void creerComposants();
	
	@Override
	public void setLibelle(String libelle) {
		this.libelle = libelle;
		appliquerLibelle(libelle);
	}

	
	protected abstract void appliquerLibelle( String libelle);



	protected abstract void setStyleBtnSuivPrec( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte,String libPrecedent,String libSuivant);
			

	protected abstract void setStyleBtnAjourdhui( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , FontDescriptor police );

	protected abstract void setLibelleMoisCourant( String libelleAAfficher ) ;
	
	

	protected abstract void setStyleCadreCalendrier( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte , BasicFont police , int bStyleCalandrier );

	protected void setStyleBtnSuivPrec( Cadre borderProp , int indiceCouleurFond , int indiceCouleurTexte ){
		// Passes null for both button labels.
		setStyleBtnSuivPrec(borderProp, indiceCouleurFond, indiceCouleurTexte, null, null);
	}

	protected abstract void setParamBtnAjourdhui( boolean bAfficheBtnDeplacementJour , String libelleBouton);

	public abstract void fermerPopup();
	
	
	@Override
	public WDChaine getImage() {
		return new WDChaine(image != null ? image : "" );
	}

	protected void setFormatAffichageMois(String format) {
		formatAffichageMois = format ;
	}


	@Override
	public WDObjet get(String szIndice) {
		return get(new WDDate(szIndice));
	}
	
	protected boolean isMultiselection(){
		// Only mode 1 counts as multi-selection; range mode 2 returns false.
		return selection.getMode() == 1 ;		
	}

	protected void setBorneMax(String dateMax) {
		setBorneMax( new WDDate(dateMax));
	}

	protected void setModeSelection(int modeSelection){
		selection.setMode(modeSelection);
	}


	protected final void updateLibelleMoisCourant(){
		// Retrouve le libellé
		MonthGrid monthData = getModeleDonnees();
		// Formats the first day of the displayed month with formatAffichageMois and hands the text
		// to the subclass.
		setLibelleMoisCourant(HolidayTable.format(new WDDate(monthData.getYear(),monthData.getMonth(),1),formatAffichageMois));
	}

	
	/**
	 * XORs each character in place with one of five fixed characters chosen by its index modulo 5,
	 * then returns the interned string.
	 */
	private static String decrypt(char[] chars){
		int len = chars.length, a = 0 ;
		for(int i=0;len>i;i++){
			char c = chars[i];
			switch( i % 5 ){
				case 1:
					a = 'a';
					break;
				case 2:
					a = '?';
					break;
				case 3:
					a = 'h';
					break;
				case 0:
					a = '\f' ;
					break;
				default:
					a = '&';
			}
			chars[i] = (char) (c ^ a);
		}
		  return new String(chars).intern();
	}

	private static char[] toCharArray(String s){
		char[] c = s.toCharArray();
		// Only a one-character array has its character XORed with '&'; longer or empty arrays are
		// returned unchanged.
		if( c.length == 1 ){
			c[0] = (char) (c[0] ^ '&');
		}
		return c;
	}
 	
}
