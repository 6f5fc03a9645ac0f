package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Élément d'une interface (fenêtre, champ ou colonne), avec le nœud où ses valeurs sont mémorisées.
 */
public abstract class Element2 extends WDObjet implements Component {

	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = -1;

	/**
	 * @return la somme de contrôle de la description de l'élément (une valeur mémorisée pour une autre
	 *         description est ignorée).
	 */
	public abstract String getChecksum();

	public abstract WDFenetre getFenetreMere();

	public boolean isFenetre() {
		return false;
	}

	public boolean isChamp() {
		return false;
	}

	public boolean isColonne() {
		return false;
	}

	public String getNomNoeudPersistance() {
		return nomNoeudPersistance;
	}

	public int getTypeSupportPersistance() {
		return typeSupportPersistance;
	}

	/**
	 * Retient le nœud de mémorisation calculé pour le support de ce type.
	 */
	public void setNomNoeudPersistance(String nom, int type) {
		nomNoeudPersistance = nom;
		typeSupportPersistance = type;
	}

	/**
	 * Un élément d'interface est un objet du langage (ses erreurs portent son nom).
	 */
	@Override
	public boolean isObjetAPCode() {
		return true;
	}

	// Propriétés WLangage d'un élément : un élément qui ne gère pas une propriété la refuse.

	private UnsupportedOperationException proprieteNonGeree(String propriete) {
		return new UnsupportedOperationException(getNomType() + ".." + propriete);
	}

	public WDEntier4 getCouleur() {
		throw proprieteNonGeree("Couleur");
	}

	public void setCouleur(int valeur) {
		throw proprieteNonGeree("Couleur");
	}

	public WDEntier4 getCouleurFond() {
		throw proprieteNonGeree("CouleurFond");
	}

	public void setCouleurFond(int valeur) {
		throw proprieteNonGeree("CouleurFond");
	}

	public WDBooleen getPoliceGras() {
		throw proprieteNonGeree("PoliceGras");
	}

	public void setPoliceGras(boolean valeur) {
		throw proprieteNonGeree("PoliceGras");
	}

	public WDEntier4 getPoliceTaille() {
		throw proprieteNonGeree("PoliceTaille");
	}

	public void setPoliceTaille(int valeur) {
		throw proprieteNonGeree("PoliceTaille");
	}

	public WDBooleen getPoliceSoulignee() {
		throw proprieteNonGeree("PoliceSoulignee");
	}

	public void setPoliceSoulignee(boolean valeur) {
		throw proprieteNonGeree("PoliceSoulignee");
	}

	public WDBooleen getPoliceItalique() {
		throw proprieteNonGeree("PoliceItalique");
	}

	public void setPoliceItalique(boolean valeur) {
		throw proprieteNonGeree("PoliceItalique");
	}

	public WDBooleen getPoliceBarree() {
		throw proprieteNonGeree("PoliceBarree");
	}

	public void setPoliceBarree(boolean valeur) {
		throw proprieteNonGeree("PoliceBarree");
	}

	public WDChaine getPoliceNom() {
		throw proprieteNonGeree("PoliceNom");
	}

	public void setPoliceNom(String valeur) {
		throw proprieteNonGeree("PoliceNom");
	}

	public WDChaine getBulle() {
		throw proprieteNonGeree("Bulle");
	}

	public void setBulle(String valeur) {
		throw proprieteNonGeree("Bulle");
	}

	public WDEntier4 getNum1erJourDeLaSemaine() {
		throw proprieteNonGeree("Num1erJourDeLaSemaine");
	}

	public void setNum1erJourDeLaSemaine(int valeur) {
		throw proprieteNonGeree("Num1erJourDeLaSemaine");
	}

	public WDObjet getBorneMin() {
		throw proprieteNonGeree("BorneMin");
	}

	public void setBorneMin(WDObjet valeur) {
		throw proprieteNonGeree("BorneMin");
	}

	public WDObjet getBorneMax() {
		throw proprieteNonGeree("BorneMax");
	}

	public void setBorneMax(WDObjet valeur) {
		throw proprieteNonGeree("BorneMax");
	}

	public WDBooleen getMultiselection() {
		throw proprieteNonGeree("Multiselection");
	}

	public void setMultiselection(boolean valeur) {
		throw proprieteNonGeree("Multiselection");
	}

	public WDChaine getDateDebut() {
		throw proprieteNonGeree("DateDebut");
	}

	public void setDateDebut(String valeur) {
		throw proprieteNonGeree("DateDebut");
	}

	public WDChaine getDateFin() {
		throw proprieteNonGeree("DateFin");
	}

	public void setDateFin(String valeur) {
		throw proprieteNonGeree("DateFin");
	}

	public WDChaine getImage() {
		throw proprieteNonGeree("Image");
	}

	public void setImage(String valeur) {
		throw proprieteNonGeree("Image");
	}

	public void setFormatMemorise(String format) {
		throw proprieteNonGeree("FormatMemorise");
	}

	/** @return la propriété qu'un attribut automatique lit et écrit. */
	public EWDPropriete getProprietePourAttributAuto() {
		return null;
	}

	public boolean isCalendrier() {
		return false;
	}

	public boolean isSauverValeurEnFinEditionZR() {
		return false;
	}

	/** Un élément peut être évalué (lu comme une valeur). */
	public boolean isEvaluable() {
		return true;
	}

	/** @return le projet dont l'élément fait partie. */
	public WDProjet getElementProjet() {
		WDFenetre fenetre = getFenetreMere();
		return fenetre != null ? fenetre.getProjet() : null;
	}
}
