/*
 * Drives a masked date/time input field. setFormat resolves a format, or a system or relative-date
 * keyword, and convertirMasque turns it into mask text plus a list of segments, one entry per
 * input position; initialiserTypeFormat picks the layout of the internal value. Each keystroke
 * goes through formatText, which asks traiterCaractere and the per-segment traiter* checks whether
 * the character fits, writes it into the MaskedText buffer, rereads the buffer with parseDate and
 * parseHeure, and pushes formatValeur's string to the owning ChampEdition. setValeur works the
 * other way: it parses an internal value by format code, and getTexteAffiche rebuilds the display
 * text while rewriting the buffer with the raw digits. initialiserTypeFormat must run before
 * setFormat for masks mixing date and time, because the mask conversion reads avecHeure.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gestion de la saisie masquée date/heure d'un champ.
 */
public class DateTimeMaskField implements TextRenderer {
  // ================================================================
  // Constantes
  // ================================================================

  /**
   * Constante pour représenter le caractère de remplissage utilisé pour les musques de format Date/heure.<br>
   * Ce caractère correspond au caractère de soulignement.
   */
  public final static char CARACTERE_REMPLISSAGE = '_';

  public final static int CODE_MOIS_DEBUT = 7;

  private static final int ANNEE_BASE = 2089;
  public final static int LONGUEUR_JOUR = 4;
  private final static int LONGUEUR_MOIS = 7;

  public final static int LONGUEUR_ANNEE_COURTE = 10;

  public final static int LONGUEUR_HEURE = 12;

  public final static int TYPE_JOUR_SEMAINE = 2;

  public final static int TYPE_MOIS_SEMAINE = 3;

  private final static int LONGUEUR_MINUTE = 6;
  private final static int TYPE_SEPARATEUR = 2;
  private final static int LONGUEUR_MILLISECONDE = 17;
  private final static int LONGUEUR_SEMAINE = 14;
  private final static int LONGUEUR_TRIMESTRE = 4;

  public final static int TYPE_TEMPS = 6;
  private final static int LONGUEUR_SIECLE = 10;

  public final static int TYPE_FIN_HEURE = 13;

  public final static int TYPE_ANNEE = 9;
  private final static int POSITION_HEURE = 12;
  private final static int POSITION_MINUTE = 8;

  public final static int TYPE_HEURE_COMPLETE = 14;
  /**
   * Equal to span type 11, the single-H hour segment; traiterHeure compares segment types with it.
   */
  private final static int POSITION_SECONDE = 11;
  public final static int TYPE_SECONDE = 11;

  private final static int POSITION_MILLISECONDE = 15;

  private final static int ANNEE_SIECLE = 1900;
  private final static int POSITION_ANNEE = 5;
  private final static int LONGUEUR_MAX = 16;
  /**
   * Format codes returned by getCodeFormat: 0 is the empty format and 1 the eight-digit
   * year-month-day date; setValeur also uses TYPE_JOUR_SEMAINE (2) and TYPE_MOIS_SEMAINE (3) as
   * codes for the two-digit-year and dashed date layouts.
   */
  public final static int TYPE_AUCUN = 0;
  public final static int TYPE_JOUR = 1;

  private final static int POSITION_JOUR = 9;
  private final static int POSITION_MOIS = 13;

  /**
   * Code getCodeFormat falls back to when the format name is unknown.
   */
  private final static int TYPE_DATE_SEULE = 1;
  private final static int TYPE_VIDE = 0;
  private final static int TYPE_SEMAINE = 3;

  /**
   * TYPE_HEURE (8) and TYPE_HEURE_COMPLETE (14) are the two codes holding both a date and a time;
   * estFormatDateHeure tests exactly these.
   */
  public final static int TYPE_HEURE = 8;
  public final static int TYPE_MINUTE = 5;

  /**
   * Keywords recognised by setFormat: HEURE_SYSTEME takes the project's time format, DATE_SYSTEME
   * its date format, DATEHEURE_SYSTEME both joined by a space, and DATE_RELATIVE switches to the
   * relative formatter with no mask.
   */
  public static final String MODE_LANGUE_SECONDAIRE = "HEURE_SYSTEME";

  public static final String MODE_LANGUE_PRINCIPALE = "DATE_SYSTEME";

  public static final String MODE_DATE_RELATIVE = "DATE_RELATIVE";

  public static final String MODE_DOUBLE_LANGUE = "DATEHEURE_SYSTEME";

  /**
   * String table read by index throughout: mask tokens, format names, digit bounds for the input
   * checks, two regular expressions and an error message. Several strings appear at more than one
   * index (JJJ, MMM, DDD, DDDD, JJJJ, MMMM, the seventeen-digit name), so edits must keep every
   * index in place, not just every value.
   */
  private final static String[] TABLEAU_CHAINES = new String[] {
      "00", "99",
      "####", "UU",
      "##", "JJJ",
      "SS", "MMMM",
      "AA", "Jjjj",
      "YY", "mm",
      "CCC", "DDD",
      "MMM", "Dddd",
      "YYYY", "JJJJ",
      "JJJ", "MMM",
      "PM", "AAAA",
      "HH", "DDD",
      "JJJJ", "MMMM",
      "CC", "Ddd",
      "MM", "DDDD",
      "Jjj", "JJ",
      "Mmm", "AM",
      "DD", "DDDD",
      "Mmmm", " ",
      "12", "[Mm]{3,4}",
      "23", "01",
      "20", "AAAA-MM-JJ",
      "JJ-MM-AAAA", "JJMMAA",
      "HHMM", "HHMMSS",
      "MMJJAA", "AAAAMMJJHHMMSS",
      "JJMMAAAA", "MMJJAAAA",
      "HH:MM:SS", "HHMMSSCC",
      "AAMMJJ", "AAAAMMJJ",
      "AAAAMMJJHHMMSSCCC", "jjj",
      "ddd", "jjjj",
      "mmm", "dddd",
      "mmmm", "",
      "000", "000000",
      "DDMMYYYY", "YYYYMMDD",
      "AAAAMMJJHHMMSS", "MMDDYYYY",
      "YYYYMMDDHHMMSS", "DD-MM-YYYY",
      "DDMMYY", "YYMMDD",
      "MMDDYY", "YYYYMMDDHHMMSSCCC",
      "Format de date/heure inconnu", "AAAAMMJJHHMMSSCCC",
      "YYYY-MM-DD", "19",
      "[JjDd]{3,4}", "999",
      "59" };

  // ================================================================
  // Déclaration des attributs
  // ================================================================

  // Format date/heure courant
  private String texte = "";

  /**
   * Mask text built by convertirMasque: '#' per digit position, UU for the AM/PM marker, fixed
   * characters copied, with a quote before those estCaractereSpecial flags. It is trimmed to the
   * range from the first segment to the last and passed to MaskedText.setMask.
   */
  private StringBuffer tamponTexte = new StringBuffer("");
  /**
   * Fixed at construction: true makes year, month, day and name tokens active and, unless
   * avecHeure is set, leaves H, S and C as plain characters; false keeps only time tokens.
   */
  private boolean estSaisieDate = true;
  /**
   * Set only by initialiserTypeFormat, true for codes 8 and 14. In a date field it turns on hour,
   * minute, second, hundredth and AM/PM segments, makes mm mean minutes, and makes formatText and
   * getTexteAffiche handle a time beside the date.
   */
  private boolean avecHeure = false;
  // Code initial
  private final int codeInitial = 0;
  // Segment de chaque position du masque (null pour un caractère fixe)
  private java.util.ArrayList elements = new java.util.ArrayList();
  /**
   * Index of the first segment in the untrimmed element list, -1 until one is added. Span offsets
   * are untrimmed indexes, so the code turns an offset into a trimmed position as offset -
   * indexDebut; a mask starting with three fixed characters has indexDebut 3, and its first
   * segment sits at trimmed position 0.
   */
  private int indexDebut = -1;
  /**
   * Same start counted in tamponTexte. It is kept apart because an escaped fixed character adds
   * two characters to the text but only one entry to elements: for a mask starting with 'Le ', the
   * L is escaped, so indexTexteDebut is 4 while indexDebut is 3.
   */
  private int indexTexteDebut = -1;
  /**
   * Exclusive end of the last segment in the element list. Fixed characters never move it, so
   * trailing literals are trimmed away.
   */
  private int indexFin = -1;
  /**
   * Exclusive end of the last segment in tamponTexte, used for the same trim on the mask text.
   */
  private int indexTexteFin = -1;;

  // Positions de début et de fin de sélection
  private int debutSelection = 0;

  /**
   * With debutSelection, the selection the field should show after a keystroke. The checks set it
   * to the next digit (pos+1 to pos+2), positionnerCurseur sets it to the whole next segment, and
   * formatText restores the field's own selection when a key is refused.
   */
  private int finSelection = 0;

  /**
   * Date read from the buffer or set by setValeur; null means nothing usable, and then
   * formatValeur and getTexteAffiche return an empty string in a date field.
   */
  private WDDate valeurDate = null;
  /**
   * Time read from the buffer or set by setValeur, possibly holding a 12-hour value with its AM/PM
   * marker; null in a time field gives an empty internal value and display.
   */
  private WDHeure valeurHeure = null;
  /**
   * Code from getCodeFormat (0 to 14) choosing how setValeur reads and formatValeur writes the
   * internal value; 1 for a date field and 10 for a time field until initialiserTypeFormat
   * replaces it.
   */
  private int typeFormat = TYPE_JOUR;

  // Indique qu'il faut utiliser AM ou PM pour traduire l'heure
  private boolean formatAmPm = false;
  /**
   * True when the whole format is three or four M/m, or three or four J/j/D/d (String.matches
   * tests the entire string). Month-name tokens then become display-only segments and add no
   * digits to the raw text.
   */
  private boolean formatSpecial;
  // Plus grand type de segment date présent dans le masque
  private int maxPartieDate = -1;
  // Plus grand type de segment heure présent dans le masque
  private int maxPartieHeure = -1;
  /**
   * Non-null only in relative-date mode. Then there is no mask buffer, getTexteAffiche renders
   * through this formatter, and formatValeur stops zeroing time parts.
   */
  private RelativeDateFormatter modeSansMasque = null;
  /**
   * Set when setFormat resolves the DATE_SYSTEME or HEURE_SYSTEME keyword; only read back by
   * isModifie.
   */
  private boolean modifie = false;
  // Attribut gérant le champ d'appartenance du tampon
  private ChampEdition champ;
  // On stocke en attribut le texte brut contenu dans le masque
  private fr.pcsoft.wdjava.ui.mask.MaskedText tamponMasque = null;

  /**
   * Constructeur.
   * 
   * @param champEdition
   *          champ d'édition associé.
   * @param sd
   *          true si c'est une date.
   */
  public DateTimeMaskField(ChampEdition champEdition, boolean sd) {
    this.estSaisieDate = sd;
    champ = champEdition;
    // A date field starts with code 1 (eight digits, year-month-day) and a time field with code 10
    // (hours, minutes, seconds) until initialiserTypeFormat sets the real code.
    if (this.estSaisieDate)
      typeFormat = TYPE_JOUR;
    else
      typeFormat = 10;
    // The buffer exists before any format is set; setFormat drops it in relative mode and
    // recreates it for any other format.
    tamponMasque = new fr.pcsoft.wdjava.ui.mask.MaskedText();
  }

  /**
   * Construit la valeur interne à partir de la date et de l'heure courantes, selon le type de format.
   * 
   * @param force
   *          true pour remplacer par des zéros les parties d'heure non présentes dans le masque.
   * @param masqueExterieur
   *          le masque porteur de l'événement.
   * @return la valeur interne.
   */
  private String formatValeur(boolean force, DateTimeMaskField masqueExterieur) {
    // Largest time segment type in the mask (10/11 hour, 12 minute, 13 second, 14 hundredths, 17
    // milliseconds), or -1 when there is none; with force set, the cases below write zeros for
    // parts above it.
    int longueur = maxPartieHeure;
    // When another mask carries the event, its segment set decides what is zeroed, unless that
    // mask is in relative mode, in which case nothing is zeroed.
    if (masqueExterieur != null && masqueExterieur != this) {
      if (masqueExterieur.modeSansMasque == null) {
        longueur = masqueExterieur.maxPartieHeure;
      } else {
        force = false;
      }
    } else {
      // In relative mode no time part is forced to zero, since no mask segments exist to be
      // missing.
      if (modeSansMasque != null) {
        force = false;
      }
    }
    String texteHeure = "";
    StringBuffer valeurModifiee = new StringBuffer("");
    int typeFormatUtilise = typeFormat;
    // No value, no internal string: a date field needs valeurDate and a time field needs
    // valeurHeure.
    if (estSaisieDate && valeurDate == null)
      return "";
    if (!estSaisieDate && valeurHeure == null)
      return "";
    if (valeurHeure != null) {
      texteHeure = valeurHeure.getHeure();
      // Conversion de l'heure AM/PM en heure sur 24 heures
      try {
        // A 12-hour time goes back to 24 hours: 3 PM gives 15, 12 AM gives 00, while 12 PM and
        // other AM hours stay as read. A non-numeric hour throws inside the try and leaves
        // texteHeure as read.
        if (valeurHeure.getAmPm().equals(TABLEAU_CHAINES[20])) {
          int heure = Integer.parseInt(valeurHeure.getHeure());
          if (heure < 12) {
            heure += 12;
            texteHeure = heure + "";
          }
        } else if (valeurHeure.getAmPm().equals(TABLEAU_CHAINES[33])) {
          int heure2 = Integer.parseInt(valeurHeure.getHeure());
          if (heure2 == 12) {
            texteHeure = TABLEAU_CHAINES[0];
          }
        }
      } catch (Exception e) {
      }
    }
    // Each case writes one layout of the internal value. For example, code 1 runs year, month and
    // day digits together, code 3 separates them with dashes, and code 13 writes day-month-year
    // with dashes.
    switch (typeFormatUtilise) {
      case TYPE_VIDE:
        // Recopie simple du tampon du masque
        valeurModifiee.append(tamponMasque.getText());
        break;

      case TYPE_JOUR:
        valeurModifiee.append(valeurDate.getAnnee());
        valeurModifiee.append(valeurDate.getMois());
        valeurModifiee.append(valeurDate.getJour());
        break;

      // Code 2: the last two digits of the year (characters 2 and 3), then month and day.
      case 2:
        valeurModifiee.append(valeurDate.getAnnee().substring(2, 4)).append(
            valeurDate.getMois()).append(valeurDate.getJour());
        break;

      case 3:
        valeurModifiee.append(valeurDate.getAnnee()).append('-');
        valeurModifiee.append(valeurDate.getMois()).append('-');
        valeurModifiee.append(valeurDate.getJour());
        break;

      // Codes 4 to 7: day-month or month-day order, followed by a four-digit year (4 and 6) or a
      // two-digit year (5 and 7).
      case 4:
        valeurModifiee.append(valeurDate.getJour()).append(valeurDate.getMois()).append(
            valeurDate.getAnnee());
        break;

      case 5:
        valeurModifiee.append(valeurDate.getJour()).append(valeurDate.getMois()).append(
            valeurDate.getAnnee().substring(2, 4));
        break;

      case 6:
        valeurModifiee.append(valeurDate.getMois()).append(valeurDate.getJour()).append(
            valeurDate.getAnnee());
        break;

      case 7:
        valeurModifiee.append(valeurDate.getMois()).append(valeurDate.getJour()).append(
            valeurDate.getAnnee().substring(2, 4));
        break;

      // Codes 8 and 14: the eight date digits, then the time; a missing time adds six zeros
      // instead.
      case 8:
      case 14: {
        valeurModifiee.append(valeurDate.getAnnee());
        valeurModifiee.append(valeurDate.getMois());
        valeurModifiee.append(valeurDate.getJour());
        if (valeurHeure == null) {
          valeurModifiee.append(TABLEAU_CHAINES[65]);
        } else {
          valeurModifiee.append(texteHeure);
          // With force set, a part the mask has no segment for is written as zeros: longueur below
          // 12 means no minute segment, below 13 no second segment. With the mask 'JJ/MM/AAAA HH',
          // only an hour segment (type 10) exists, so minutes and seconds become 00 whatever
          // valeurHeure holds.
          if (longueur < 12 && force)
            valeurModifiee.append(TABLEAU_CHAINES[0]);
          else
            valeurModifiee.append(valeurHeure.getMinute());
          if (longueur < 13 && force)
            valeurModifiee.append(TABLEAU_CHAINES[0]);
          else
            valeurModifiee.append(valeurHeure.getSeconde());
          // Code 14 adds three millisecond digits. Only a millisecond segment (type 17) keeps
          // them; a hundredths segment alone still gives 000.
          if (typeFormat == TYPE_HEURE_COMPLETE) {
            if (longueur < 17 && force)
              valeurModifiee.append(TABLEAU_CHAINES[64]);
            else
              valeurModifiee.append(valeurHeure.getMilliseconde());
          }
        }
        break;
      }

      // Code 9: hours and minutes.
      case 9: {
        valeurModifiee.append(texteHeure);
        if (longueur < 12 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getMinute());
        break;
      }

      // Code 10: hours, minutes and seconds.
      case 10: {
        valeurModifiee.append(texteHeure);
        if (longueur < 12 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getMinute());
        if (longueur < 13 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getSeconde());
        break;
      }

      // Code 11 ends with hundredths, taken as the first two millisecond digits. They are zeroed
      // unless the mask has a hundredths or millisecond segment (longueur 14 or more).
      case 11: {
        valeurModifiee.append(texteHeure);
        if (longueur < 12 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getMinute());
        if (longueur < 13 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getSeconde());
        if (longueur < 14 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getMilliseconde().substring(0, 2));
        break;
      }

      // Code 12: hours, minutes and seconds separated by colons.
      case 12: {
        valeurModifiee.append(texteHeure).append(':');
        if (longueur < 12 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getMinute());
        valeurModifiee.append(':');
        if (longueur < 13 && force)
          valeurModifiee.append(TABLEAU_CHAINES[0]);
        else
          valeurModifiee.append(valeurHeure.getSeconde());
        break;
      }

      case 13: {
        valeurModifiee.append(valeurDate.getJour()).append('-');
        valeurModifiee.append(valeurDate.getMois()).append('-');
        valeurModifiee.append(valeurDate.getAnnee());
        break;
      }

      // Any other code leaves the internal value empty.
      default:
        break;
    }

    return valeurModifiee.toString();
  }

  /**
   * Construit le texte affiché selon le format, et met à jour le texte brut du masque.
   * 
   * @param masqueExterieur
   *          le masque dont le format est utilisé, ou null pour le format courant.
   * @return le texte affiché.
   */
  public String getTexteAffiche(DateTimeMaskField masqueExterieur) {
    // With an external mask, a recursive call with null first refreshes this mask's own buffer
    // from its own format. The text is then rendered with the external mask's format (or its
    // relative formatter), and the external buffer receives the digits of that rendering.
    if (masqueExterieur != null) {
      if (masqueExterieur.modeSansMasque != null) {
        // Mise à jour du tampon du masque courant avant la conversion
        getTexteAffiche(null);
        return formatAvecMasque(masqueExterieur.modeSansMasque);
      }
      getTexteAffiche(null);
    }
    // In relative mode the formatter replaces the whole walk of the format.
    if (modeSansMasque != null) {
      return formatAvecMasque(modeSansMasque);
    }
    // No value: the buffer is emptied so the field shows a blank mask, and the display text is
    // empty.
    if (estSaisieDate && valeurDate == null) {
      if (tamponMasque != null) {
        tamponMasque.setText("");
      }
      return "";
    }
    if (!estSaisieDate && valeurHeure == null) {
      if (tamponMasque != null) {
        tamponMasque.setText("");
      }
      return "";
    }
    // Texte affiché
    StringBuffer resultat = new StringBuffer();
    // Chiffres saisis, pour le tampon du masque
    StringBuffer valeurBrute = new StringBuffer();
    String masque;
    // The external mask's format text (its toString) is used when one is given; otherwise this
    // mask's own format.
    if (masqueExterieur != null) {
      masque = masqueExterieur.toString();
    } else {
      masque = texte;
    }
    // Upper-case copy used for the case-insensitive fallbacks below; it is searched at the same
    // positions as masque.
    String masqueMajuscule = masque.toUpperCase();
    StringCharacterIterator iterator = new StringCharacterIterator(masque);
    char commutateur = iterator.first();
    // Walks the format once. Each token appends its display form to resultat and, for numeric
    // parts, its digits to valeurBrute; after a token of n characters the iterator is moved n-1
    // ahead, and the next() at the loop's end supplies the last step.
    while (iterator.getIndex() < iterator.getEndIndex()) {
      switch (commutateur) {
        case 'A':
          // In a date-only field every A, and elsewhere any A that does not start AM, is tried as
          // a year token: AAAA writes four digits, AA the last two, and anything else is copied.
          // An A starting AM in a time-bearing mask is the AM/PM marker, handled in the else
          // branch.
          if (estSaisieDate && !avecHeure
              || masque.indexOf(TABLEAU_CHAINES[33], iterator.getIndex()) != iterator.getIndex()) {
            if (estSaisieDate) {
              if (masque.indexOf(TABLEAU_CHAINES[21], iterator.getIndex()) == iterator.getIndex()) {
                resultat.append(valeurDate.getAnnee());
                valeurBrute.append(valeurDate.getAnnee());
                iterator.setIndex(iterator.getIndex() + 3);
              } else if (masque.indexOf(TABLEAU_CHAINES[8], iterator.getIndex()) == iterator.getIndex()) {
                resultat.append(valeurDate.getAnnee().substring(2, 4));
                valeurBrute.append(valeurDate.getAnnee().substring(2, 4));
                iterator.setIndex(iterator.getIndex() + 1);
              } else {
                resultat.append('A');
              }
            } else {
              resultat.append('A');
              valeurBrute.append(TABLEAU_CHAINES[33]);
            }
          } else {
            // AM/PM marker: two underscores while a date-and-time field has no time yet, otherwise
            // AM or PM from valeurHeure, with PM when the marker is neither.
            if (avecHeure && valeurHeure == null) {
              resultat.append('_');
              resultat.append('_');
            } else if (valeurHeure.getAmPm().equals(TABLEAU_CHAINES[33])) {
              resultat.append(TABLEAU_CHAINES[33]);
              valeurBrute.append(TABLEAU_CHAINES[33]);
            } else if (valeurHeure.getAmPm().equals(TABLEAU_CHAINES[20])) {
              resultat.append(TABLEAU_CHAINES[20]);
              valeurBrute.append(TABLEAU_CHAINES[20]);
            } else {
              resultat.append(TABLEAU_CHAINES[20]);
              valeurBrute.append(TABLEAU_CHAINES[20]);
            }
            iterator.setIndex(iterator.getIndex() + 1);
          }
          break;

        case 'H':
          // HH shows two digits. A single H drops the leading zero on screen (hour 7 shows 7) but
          // still writes both digits to the raw text, matching the two positions convertirMasque
          // gives it.
          if (estSaisieDate && !avecHeure) {
            resultat.append('H');
          } else if (masque.indexOf(TABLEAU_CHAINES[22], iterator.getIndex()) == iterator.getIndex()) {
            if (avecHeure && valeurHeure == null) {
              resultat.append('_');
              resultat.append('_');
            } else {
              resultat.append(valeurHeure.getHeure());
              valeurBrute.append(valeurHeure.getHeure());
            }
            iterator.setIndex(iterator.getIndex() + 1);
          } else if (avecHeure && valeurHeure == null) {
            resultat.append('_');
          } else {
            // Sans zéro initial en dessous de 10
            if (Integer.parseInt(valeurHeure.getHeure()) < 10) {
              resultat.append(valeurHeure.getHeure().charAt(1));
            } else {
              resultat.append(valeurHeure.getHeure());
            }
            valeurBrute.append(valeurHeure.getHeure());
          }
          break;

        case 'J':
        case 'j':
          // Day names come first, full then abbreviated, each in three spellings: capitalised
          // (Jjjj), upper case (JJJJ) and, through the upper-case copy, any other mix, written as
          // WDDate returns it. Names go to the display only, because convertirMasque gives them no
          // input positions.
          if (estSaisieDate) {
            if (masque.indexOf(TABLEAU_CHAINES[9], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(TextUtils2.majusculeInitiale(valeurDate.getNomJour()));
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[24], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJour().toUpperCase());
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[17], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJour());
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[30], iterator.getIndex()) == iterator.getIndex()) {
              String nom = TextUtils2.majusculeInitiale(valeurDate.getNomJourAbrege());
              // Suppression du point final
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[18], iterator.getIndex()) == iterator.getIndex()) {
              String nom = valeurDate.getNomJourAbrege().toUpperCase();
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[5], iterator.getIndex()) == iterator.getIndex()) {
              String nom = valeurDate.getNomJourAbrege();
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[31], iterator.getIndex()) == iterator.getIndex()) {
              // JJ writes the two-digit day to both texts; a lone J drops the leading zero on
              // screen only (day 5 shows 5, raw 05), as single H does.
              resultat.append(valeurDate.getJour());
              valeurBrute.append(valeurDate.getJour());
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("J", iterator.getIndex()) == iterator.getIndex()) {
              if (Integer.parseInt(valeurDate.getJour()) < 10) {
                resultat.append(valeurDate.getJour().charAt(1));
              } else {
                resultat.append(valeurDate.getJour());
              }
              valeurBrute.append(valeurDate.getJour());
            } else {
              // A lone lower-case j is not a day token and is copied.
              resultat.append(commutateur);
            }
          } else {
            resultat.append(commutateur);
          }
          break;

        case 'M':
        case 'm':
          // Month names follow the same spellings as day names. Each also writes the two-digit
          // month to the raw text unless formatSpecial is set, matching the two-digit segment
          // (type 4) that convertirMasque gives them in that case.
          if (estSaisieDate) {
            if (masque.indexOf(TABLEAU_CHAINES[36], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(TextUtils2.majusculeInitiale(valeurDate.getNomMois()));
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[7], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomMois().toUpperCase());
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[25], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomMois());
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[32], iterator.getIndex()) == iterator.getIndex()) {
              String nom = TextUtils2.majusculeInitiale(valeurDate.getNomMoisAbrege());
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[19], iterator.getIndex()) == iterator.getIndex()) {
              String nom = valeurDate.getNomMoisAbrege().toUpperCase();
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[14], iterator.getIndex()) == iterator.getIndex()) {
              String nom = valeurDate.getNomMoisAbrege();
              if (nom.indexOf('.') == nom.length() - 1) {
                nom = nom.substring(0, nom.length() - 1);
              }
              resultat.append(nom);
              if (!formatSpecial) {
                valeurBrute.append(valeurDate.getMois());
              }
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[28], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getMois());
              valeurBrute.append(valeurDate.getMois());
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf(TABLEAU_CHAINES[11], iterator.getIndex()) == iterator.getIndex() && avecHeure) {
              if (valeurHeure == null) {
                resultat.append('_');
                resultat.append('_');
              } else {
                resultat.append(valeurHeure.getMinute());
                valeurBrute.append(valeurHeure.getMinute());
              }
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("M", iterator.getIndex()) == iterator.getIndex()) {
              if (Integer.parseInt(valeurDate.getMois()) < 10) {
                resultat.append(valeurDate.getMois().charAt(1));
              } else {
                resultat.append(valeurDate.getMois());
              }
              valeurBrute.append(valeurDate.getMois());
            } else {
              resultat.append(commutateur);
            }
          } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[28], iterator.getIndex()) == iterator.getIndex()) {
            // In a time field, MM or mm in any letter case means minutes; any other M is copied.
            resultat.append(valeurHeure.getMinute());
            valeurBrute.append(valeurHeure.getMinute());
            iterator.setIndex(iterator.getIndex() + 1);
          } else {
            resultat.append(commutateur);
          }
          break;

        case 'S':
          // Only SS is a seconds token; a single S is copied.
          if (estSaisieDate && !avecHeure) {
            resultat.append('S');
          } else if (masque.indexOf(TABLEAU_CHAINES[6], iterator.getIndex()) == iterator.getIndex()) {
            if (avecHeure && valeurHeure == null) {
              resultat.append('_');
              resultat.append('_');
            } else {
              resultat.append(valeurHeure.getSeconde());
              valeurBrute.append(valeurHeure.getSeconde());
            }
            iterator.setIndex(iterator.getIndex() + 1);
          } else {
            resultat.append('S');
          }
          break;

        case 'Y':
          // English year tokens: YYYY and YY behave like AAAA and AA.
          if (estSaisieDate) {
            if (masque.indexOf(TABLEAU_CHAINES[16], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getAnnee());
              valeurBrute.append(valeurDate.getAnnee());
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[10], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getAnnee().substring(2, 4));
              valeurBrute.append(valeurDate.getAnnee().substring(2, 4));
              iterator.setIndex(iterator.getIndex() + 1);
            } else {
              resultat.append('Y');
            }
          } else {
            resultat.append('Y');
          }
          break;

        case 'D':
        case 'd':
          // English day tokens (Dddd, DDDD, Ddd, DDD, DD, D and their mixed-case forms) follow the
          // same order as the J tokens.
          if (estSaisieDate) {
            if (masque.indexOf(TABLEAU_CHAINES[15], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(TextUtils2.majusculeInitiale(valeurDate.getNomJour()));
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[35], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJour().toUpperCase());
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[29], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJour());
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[27], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(TextUtils2.majusculeInitiale(valeurDate.getNomJourAbrege()));
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[23], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJourAbrege().toUpperCase());
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masqueMajuscule.indexOf(TABLEAU_CHAINES[13], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getNomJourAbrege());
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[34], iterator.getIndex()) == iterator.getIndex()) {
              resultat.append(valeurDate.getJour());
              valeurBrute.append(valeurDate.getJour());
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("D", iterator.getIndex()) == iterator.getIndex()) {
              if (Integer.parseInt(valeurDate.getJour()) < 10) {
                resultat.append(valeurDate.getJour().charAt(1));
              } else {
                resultat.append(valeurDate.getJour());
              }
              valeurBrute.append(valeurDate.getJour());
            } else {
              resultat.append(commutateur);
            }
          } else {
            resultat.append(commutateur);
          }
          break;

        case 'C':
          // CCC shows three millisecond digits and CC the first two (hundredths); three or two
          // underscores while a date-and-time field has no time.
          if (estSaisieDate && !avecHeure) {
            resultat.append('C');
          } else if (masque.indexOf(TABLEAU_CHAINES[12], iterator.getIndex()) == iterator.getIndex()) {
            if (avecHeure && valeurHeure == null) {
              resultat.append('_');
              resultat.append('_');
              resultat.append('_');
            } else {
              resultat.append(valeurHeure.getMilliseconde());
              valeurBrute.append(valeurHeure.getMilliseconde());
            }
            iterator.setIndex(iterator.getIndex() + 2);
          } else if (masque.indexOf(TABLEAU_CHAINES[26], iterator.getIndex()) == iterator.getIndex()) {
            if (avecHeure && valeurHeure == null) {
              resultat.append('_');
              resultat.append('_');
            } else {
              resultat.append(valeurHeure.getMilliseconde().substring(0, 2));
              valeurBrute.append(valeurHeure.getMilliseconde().substring(0, 2));
            }
            iterator.setIndex(iterator.getIndex() + 1);
          } else {
            resultat.append('C');
          }
          break;

        // Any other character is copied as it is, without the quote escaping used in the mask
        // text.
        default:
          resultat.append(commutateur);
          break;
      }
      commutateur = iterator.next();
    }
    // The raw digits become the buffer text of the mask whose format was rendered, so typing
    // continues from the value just shown.
    if (masqueExterieur != null && masqueExterieur.tamponMasque != null) {
      masqueExterieur.tamponMasque.setText(valeurBrute.toString());
    } else if (tamponMasque != null) {
      tamponMasque.setText(valeurBrute.toString());
    }
    return resultat.toString();
  }

  /**
   * API PUBLIQUE - Permet d'extraire la partie date du texte saisi dans le masque.
   * 
   * @param date
   *          Le texte du masque.
   * @return La date du texte, ou null si elle ne peut pas être obtenue.
   */
  public WDDate parseDate(String date) {
    try {
      // Walks the per-position segment list and cuts each segment's characters out of the text at
      // offset - indexDebut, its trimmed position.
      Iterator iter = elements.iterator();
      String an = "";
      String moi = "";
      String jo = "";
      String texteSegment;
      TextSpan tempSpan;
      while (iter.hasNext()) {
        tempSpan = (TextSpan) iter.next();
        // Fixed characters carry no value.
        if (tempSpan == null)
          continue;

        texteSegment = date.substring(tempSpan.getOffset() - indexDebut,
            tempSpan.getOffset() - indexDebut + tempSpan.getWidth());
        // Les positions suivantes du même segment sont sautées
        switch (tempSpan.getType()) {
          // Four-digit year: used when complete. When only the last digit is missing (first
          // underscore at index 3), that digit becomes 0; otherwise the year stays empty and the
          // current year is used. The three next() calls skip the segment's other positions.
          case 0:
            if (texteSegment.indexOf(CARACTERE_REMPLISSAGE) == -1)
              an = texteSegment;
            else if (texteSegment.indexOf(CARACTERE_REMPLISSAGE) == 3)
              an = texteSegment.substring(0, 3) + "0";
            iter.next();
            iter.next();
            iter.next();
            break;
          // Two-digit year: only a complete pair is used, prefixed with 20.
          case 1:
            if (texteSegment.indexOf(CARACTERE_REMPLISSAGE) == -1)
              an = TABLEAU_CHAINES[42] + texteSegment;
            iter.next();
            break;
          // Month (types 4, 5) and day (types 8, 9): a complete pair is used as it is. A first
          // digit followed by an underscore is padded, so a lone 5 gives 05; an empty first digit
          // leaves the part unset.
          case 4:
          case 5:
            if (texteSegment.indexOf(CARACTERE_REMPLISSAGE) == -1)
              moi = texteSegment;
            else if (texteSegment.charAt(0) != CARACTERE_REMPLISSAGE)
              moi = "0" + texteSegment.charAt(0);
            iter.next();
            break;
          case 8:
          case 9:
            if (texteSegment.indexOf(CARACTERE_REMPLISSAGE) == -1)
              jo = texteSegment;
            else if (texteSegment.charAt(0) != CARACTERE_REMPLISSAGE)
              jo = "0" + texteSegment.charAt(0);
            iter.next();
            break;
          // Time and AM/PM segments are not read here; parseHeure handles them.
          default:
            break;
        }
      }

      // A missing day makes the date unreadable when the format contains J; otherwise day 01 is
      // assumed. A missing month or year falls back to the value from a new WDDate.
      if (jo.equals("")) {
        if (texte.indexOf("J") != -1)
          return null;
        jo = TABLEAU_CHAINES[41];
      }
      String mois = moi.equals("") ? getMoisCourant() : moi;
      String annee = an.equals("") ? getAnneeCourante() : an;
      // Built from eight digits: year, month, day. Any exception, such as text shorter than a
      // segment's position, returns null.
      return new WDDate(annee + mois + jo);
    } catch (Exception err) {

    }
    return null;
  }

  /**
   * Indique si la chaine a la longueur attendue pour le type de format courant.
   * 
   * @param date
   *          la chaine à tester.
   * @return true si la longueur est suffisante.
   */
  private boolean isLongueurSuffisante(String date) {

    int ln = 10;
    switch (typeFormat) {
      case 1:
      case 4:
      case 6:
      case 11:
      case 12:
        ln = 8;
        break;
      case 2:
      case 5:
      case 7:
      case 10:
        ln = 6;
        break;
      case 3:
      case 13:
        break;
      case 8:
        ln = 14;
        break;
      case 9:
        ln = 4;
        break;
      case 14:
        ln = LONGUEUR_MILLISECONDE;
        break;
      default:
        ln = 0;
        break;
    }
    return date.length() >= ln;
  }

  /**
   * API PUBLIQUE - Permet d'extraire la partie heure du texte saisi dans le masque.
   * 
   * @param heure
   *          Le texte du masque.
   * @return L'heure du texte, ou null si elle ne peut pas être obtenue.
   */
  public WDHeure parseHeure(String heure) {
    try {
      // The text must cover at least every mask position, otherwise no time is read.
      if (heure.length() < elements.size()) {
        return null;
      }
      Iterator iter = elements.iterator();
      String h = "";
      String m = "";
      String s = "";
      String cent = "";
      String ampm = "";
      String mil = "";
      String temp;
      TextSpan tempSpan;
      // Unlike parseDate, no positions are skipped: a segment is read once per position it covers,
      // with the same result each time.
      while (iter.hasNext()) {
        tempSpan = (TextSpan) iter.next();
        if (tempSpan == null) {
          continue;
        }
        temp = heure.substring(tempSpan.getOffset() - indexDebut,
            tempSpan.getOffset() - indexDebut + tempSpan.getWidth());
        switch (tempSpan.getType()) {
          // Hour (types 10 and 11), padded as in parseDate. With AM/PM, hour 0 becomes 12 and
          // hours above 12 lose 12, so 15 gives 3.
          case 10:
          case 11:
            if (temp.indexOf(CARACTERE_REMPLISSAGE) == -1)
              h = temp;
            else if (temp.charAt(0) != CARACTERE_REMPLISSAGE)
              h = "0" + temp.charAt(0);
            if (!formatAmPm)
              break;
            else if (h.equals(""))
              break;
            // Conversion en heure sur 12 heures
            try {
              int hinter = Integer.parseInt(h);
              if (hinter == 0) {
                h = TABLEAU_CHAINES[38];
              } else if (hinter > 12) {
                hinter -= 12;
                h = hinter + "";
              }
            } catch (Exception ex) {
              h = "";
            }
            break;

          // Minutes are padded the same way: '5_' gives 05.
          case 12:
            if (temp.indexOf(CARACTERE_REMPLISSAGE) == -1)
              m = temp;
            else if (temp.charAt(0) != CARACTERE_REMPLISSAGE)
              m = "0" + temp.charAt(0);
            break;

          // Seconds are padded the same way as minutes.
          case 13:
            if (temp.indexOf(CARACTERE_REMPLISSAGE) == -1)
              s = temp;
            else if (temp.charAt(0) != CARACTERE_REMPLISSAGE)
              s = "0" + temp.charAt(0);
            break;

          // Hundredths keep a lone first digit unpadded: '5_' gives 5, which becomes 50 ms below.
          case 14:
            if (temp.indexOf(CARACTERE_REMPLISSAGE) == -1)
              cent = temp;
            else if (temp.charAt(0) != CARACTERE_REMPLISSAGE)
              cent = temp.charAt(0) + "";
            break;

          // Indique AM ou PM.
          case 16:
            if (temp.equals(TABLEAU_CHAINES[33]))
              ampm = TABLEAU_CHAINES[33];
            else if (temp.equals(TABLEAU_CHAINES[20]))
              ampm = TABLEAU_CHAINES[20];
            else
              ampm = "";
            break;

          // Milliseconds: used when complete; the first two digits are used when only the third is
          // missing ('12_' gives 12); the first digit after 00 is used when only it is typed
          // ('1__' gives 001).
          case 17:
            if (temp.indexOf(CARACTERE_REMPLISSAGE) == -1) {
              mil = temp;
            } else if (temp.charAt(1) != CARACTERE_REMPLISSAGE) {
              mil = temp.charAt(0) + "" + temp.charAt(1);
            } else if (temp.charAt(0) != CARACTERE_REMPLISSAGE) {
              mil = TABLEAU_CHAINES[0] + temp.charAt(0);
            }
            break;

          default:
            break;
        }
      }
      // No hour means no time. Missing minutes, seconds and hundredths default to 00.
      if (h.equals(""))
        return null;

      if (m.equals(""))
        m = TABLEAU_CHAINES[0];
      if (s.equals(""))
        s = TABLEAU_CHAINES[0];
      if (cent.equals(""))
        cent = TABLEAU_CHAINES[0];
      // The time is built from hhmmss digits and then given its AM/PM marker, which may be empty.
      WDHeure retour = new WDHeure(h + m + s);
      int millisecondes;
      retour.setAmPm(ampm);
      // Milliseconds come from the millisecond segment when typed, otherwise from hundredths times
      // ten (25 gives 250).
      if (!mil.equals(""))
        millisecondes = Integer.parseInt(mil);
      else
        // On considère que l'utilisateur a saisi des centièmes
        millisecondes = Integer.parseInt(cent) * 10;
      retour.setMilliseconde(millisecondes);
      return retour;
    } catch (Exception err) {
    }
    return null;
  }

  /**
   * API PRIVEE - Permet d'ajouter un élément au masque.
   * 
   * @param textSpan
   *          l'élément de date/heure à ajouter, ou null pour un caractère fixe.
   * @param car
   *          le caractère courant du masque.
   */
  private void ajouterCaractere(TextSpan textSpan, char car) {
    // Records the largest date and time segment types seen; formatValeur compares maxPartieHeure
    // with 12, 13, 14 and 17 to know which time parts the mask can show.
    if (textSpan != null) {
      int typeSegment = textSpan.getType();
      switch (typeSegment) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
          // On garde l'index max
          maxPartieDate = Math.max(maxPartieDate, textSpan.getType());
          break;

        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 17:
          // On garde aussi l'index max pour vérifier si on a des infos ou pas
          // sur l'heure
          maxPartieHeure = Math.max(maxPartieHeure, textSpan.getType());
          break;

        default:
          break;
      }
    }
    // A fixed character adds a null entry, so positions stay one-to-one with the mask. Escaped
    // characters add two characters to tamponTexte but only this one entry.
    if (textSpan == null) {
      elements.add(null);
      if (estCaractereSpecial(car))
        tamponTexte.append("'").append(car);
      else
        tamponTexte.append(car);
    } else {

      switch (textSpan.getType()) {
        // Every segment case keeps the same bookkeeping. The first segment sets the start indexes,
        // each segment pushes the end indexes past itself, and the span's offset is its first
        // index in the untrimmed list. The same span object is then added once per position it
        // covers.
        case 0:
          // On commence par synchroniser les index de début et de fin
          if (indexDebut == -1) {
            indexDebut = elements.size();
            indexTexteDebut = tamponTexte.length();
          }
          indexFin = elements.size() + textSpan.getWidth();
          indexTexteFin = tamponTexte.length() + textSpan.getWidth();
          textSpan.setOffset(elements.size());
          elements.add(textSpan);
          elements.add(textSpan);
          elements.add(textSpan);
          elements.add(textSpan);
          tamponTexte.append(TABLEAU_CHAINES[2]);
          break;
        // Two-digit year and two-digit month: one '#' per position of the span's width.
        case 1:
        case 4:
        {
          if (indexDebut == -1) {
            indexDebut = elements.size();
            indexTexteDebut = tamponTexte.length();
          }
          indexFin = elements.size() + textSpan.getWidth();
          indexTexteFin = tamponTexte.length() + textSpan.getWidth();

          textSpan.setOffset(elements.size());
          for (int i = 0; i < textSpan.getWidth(); i++) {
            elements.add(textSpan);
            tamponTexte.append("#");
          }
        }
          break;
        // Lone M, lone J/D and single H still take two positions, so one or two typed digits both
        // fit.
        case 5:
        case 9:
        case 11:
          if (indexDebut == -1) {
            indexDebut = elements.size();
            indexTexteDebut = tamponTexte.length();
          }
          indexFin = elements.size() + textSpan.getWidth();
          indexTexteFin = tamponTexte.length() + textSpan.getWidth();
          textSpan.setOffset(elements.size());
          elements.add(textSpan);
          elements.add(textSpan);
          tamponTexte.append(TABLEAU_CHAINES[4]);
          break;

        // Day, hours, minutes, seconds, hundredths and milliseconds: one '#' per position of the
        // span's width.
        case 8:
        case 10:
        case 12:
        case 13:
        case 17:
        case 14:
          if (indexDebut == -1) {
            indexDebut = elements.size();
            indexTexteDebut = tamponTexte.length();
          }
          indexFin = elements.size() + textSpan.getWidth();
          indexTexteFin = tamponTexte.length() + textSpan.getWidth();

          textSpan.setOffset(elements.size());
          for (int i = 0; i < textSpan.getWidth(); i++) {
            elements.add(textSpan);
            tamponTexte.append("#");
          }
          break;
        case 16:
          // Cas du AM/PM
          if (indexDebut == -1) {
            indexDebut = elements.size();
            indexTexteDebut = tamponTexte.length();
          }
          indexFin = elements.size() + textSpan.getWidth();
          indexTexteFin = tamponTexte.length() + textSpan.getWidth();
          textSpan.setOffset(elements.size());
          elements.add(textSpan);
          elements.add(textSpan);
          // The AM/PM marker takes two positions, written UU in the mask text.
          tamponTexte.append(TABLEAU_CHAINES[3]);
          break;
        // Types without a case here (2, 3, 6 and 7, the name segments) add nothing, so names have
        // no input positions.
        default:
          break;
      }
    }
  }

  /**
   * API PRIVEE - Traite la saisie d'un chiffre de l'année sur 4 chiffres.
   * 
   * @param c
   *          Le caractère.
   * @param textSpan
   *          Le segment de texte de la saisie.
   * @param pos
   *          La position de saisie.
   * @param textSpanPos
   *          La position dans le segment.
   */
  public String traiterChiffre(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    // First digit of a four-digit year: 1 or 2 is kept and the cursor goes to the second digit. 0
    // is expanded to 200, and 3 to 9 to 19 followed by the digit (typing 7 gives 197); both move
    // the cursor to the fourth digit.
    if (textSpanPos == 0) {
      switch (c) {
        case '0':
          // On déplace le curseur après les chiffres complétés
          debutSelection = pos + 3;
          finSelection = pos + 4;
          return TABLEAU_CHAINES[42] + c;
        case '1':
        case '2':
          // on accepte de suite
          debutSelection = pos + 1;
          finSelection = pos + 2;
          return "" + c;
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          debutSelection = pos + 3;
          finSelection = pos + 4;
          return TABLEAU_CHAINES[79] + c;
        default:
          break;
      }
    }
    // The second and third digits move one position on; the fourth moves to the next segment.
    if (textSpanPos < 3) {
      debutSelection = pos + 1;
      finSelection = pos + 2;
    } else {
      // Dernier chiffre : on passe au prochain élément
      positionnerCurseur(pos, textSpan);
    }
    return "" + c;
  }

  /**
   * API PRIVEE - Convertit le masque Date/Heure.
   * 
   * @param masque
   *          le masque à convertir.
   * @return Le texte du masque de saisie.
   */
  private String convertirMasque(String masque) {
    // Reads tokens the same way getTexteAffiche renders them. Each recognised token becomes one
    // TextSpan through ajouterCaractere, with the iterator advanced past the token's extra
    // characters; anything else becomes a fixed character.
    StringCharacterIterator iterator = new StringCharacterIterator(masque);
    char commutateur = iterator.first();
    while (iterator.getIndex() < iterator.getEndIndex()) {
      switch (commutateur) {
        case 'A':
          // In a date field, AAAA is a four-digit year (type 0) and AA a two-digit year (type 1);
          // AM is the AM/PM marker only when the field holds a time. The order matters: in AAMMJJ,
          // AA matches before AM can.
          if (estSaisieDate) {
            if (masque.indexOf(TABLEAU_CHAINES[21], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 0, 4), commutateur);
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[8], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 1, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (avecHeure && masque.indexOf(TABLEAU_CHAINES[33], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 16, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else
              ajouterCaractere(null, 'A');
          } else if (masque.indexOf(TABLEAU_CHAINES[33], iterator.getIndex()) == iterator.getIndex()) {
            ajouterCaractere(new TextSpan(this, "", 0, 16, 2), commutateur);
            iterator.setIndex(iterator.getIndex() + 1);
          } else
            ajouterCaractere(null, 'A');
          break;

        // HH gives a two-position hour (type 10); a single H gives type 11, which ajouterCaractere
        // also gives two positions.
        case 'H':
          if (estSaisieDate && !avecHeure)
            ajouterCaractere(null, 'H');
          else if (masque.indexOf(TABLEAU_CHAINES[22], iterator.getIndex()) == iterator.getIndex()) {
            ajouterCaractere(new TextSpan(this, "", 0, 10, 2), commutateur);
            iterator.setIndex(iterator.getIndex() + 1);
          } else
            ajouterCaractere(new TextSpan(this, "", 0, 11, 2), commutateur);
          break;

        case 'J':
        case 'j':
          // Day names, four letters (type 6) or three (type 7), get no input positions. JJ gives
          // type 8 and a lone J type 9; a lone lower-case j stays fixed.
          if (estSaisieDate)
            if (masque.indexOf(TABLEAU_CHAINES[17], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[9], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[59],
                    iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 6, 0), commutateur);
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[5], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[30],
                    iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[57],
                    iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 7, 0), commutateur);
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[31],
                iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 8, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("J", iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 9, 2), commutateur);
            } else
              ajouterCaractere(null, commutateur);
          else
            ajouterCaractere(null, commutateur);
          break;

        case 'M':
        case 'm':
          if (estSaisieDate)
            if (masque.indexOf(TABLEAU_CHAINES[25], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[36],
                    iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[62],
                    iterator.getIndex()) == iterator.getIndex()) {
              // Without formatSpecial, a month name is typed as two digits (type 4); with it, the
              // name becomes a display-only segment (types 2 and 3).
              if (!formatSpecial)
                ajouterCaractere(new TextSpan(this, "", 0, 4, 2), commutateur);
              else
                ajouterCaractere(new TextSpan(this, "", 0, 2, 0), commutateur);

              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[14], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[32],
                    iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[60],
                    iterator.getIndex()) == iterator.getIndex()) {
              if (!formatSpecial)
                ajouterCaractere(new TextSpan(this, "", 0, 4, 2), commutateur);
              else
                ajouterCaractere(new TextSpan(this, "", 0, 3, 0), commutateur);

              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[28],
                iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 4, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf(TABLEAU_CHAINES[11],
                iterator.getIndex()) == iterator.getIndex() &&
                avecHeure) {
              // mm is minutes (type 12) only when the date field also holds a time.
              ajouterCaractere(new TextSpan(this, "", 0, 12, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("M", iterator.getIndex()) == iterator.getIndex()) {
              // A lone M is type 5, which ajouterCaractere still gives two positions.
              ajouterCaractere(new TextSpan(this, "", 0, 5, 2), commutateur);
            } else
              ajouterCaractere(null, commutateur);
          else if (masque.indexOf(TABLEAU_CHAINES[28], iterator.getIndex()) == iterator.getIndex() ||
              masque.indexOf(TABLEAU_CHAINES[11], iterator.getIndex()) == iterator.getIndex()) {
            // In a time field, MM and mm both mean minutes.
            ajouterCaractere(new TextSpan(this, "", 0, 12, 2), commutateur);
            iterator.setIndex(iterator.getIndex() + 1);
          } else
            ajouterCaractere(null, commutateur);
          break;

        // Seconds need SS; a single S is fixed.
        case 'S':
          if (estSaisieDate && !avecHeure)
            ajouterCaractere(null, commutateur);
          else if (masque.indexOf(TABLEAU_CHAINES[6], iterator.getIndex()) == iterator.getIndex()) {
            ajouterCaractere(new TextSpan(this, "", 0, 13, 2), commutateur);
            iterator.setIndex(iterator.getIndex() + 1);
          } else
            ajouterCaractere(null, commutateur);
          break;

        case 'Y':
          if (estSaisieDate)
            if (masque.indexOf(TABLEAU_CHAINES[16], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 0, 4), commutateur);
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[10], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 1, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else
              ajouterCaractere(null, 'Y');
          else
            ajouterCaractere(null, 'Y');
          break;

        case 'D':
        case 'd':
          if (estSaisieDate)
            if (masque.indexOf(TABLEAU_CHAINES[29], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[15], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[61], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 6, 0), commutateur);
              iterator.setIndex(iterator.getIndex() + 3);
            } else if (masque.indexOf(TABLEAU_CHAINES[13], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[27], iterator.getIndex()) == iterator.getIndex() ||
                masque.indexOf(TABLEAU_CHAINES[58], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 7, 0), commutateur);
              iterator.setIndex(iterator.getIndex() + 2);
            } else if (masque.indexOf(TABLEAU_CHAINES[34], iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 8, 2), commutateur);
              iterator.setIndex(iterator.getIndex() + 1);
            } else if (masque.indexOf("D", iterator.getIndex()) == iterator.getIndex()) {
              ajouterCaractere(new TextSpan(this, "", 0, 9, 2), commutateur);
            } else
              ajouterCaractere(null, commutateur);
          else
            ajouterCaractere(null, commutateur);
          break;

        // CCC is milliseconds (type 17, three positions) and CC hundredths (type 14).
        case 'C':
          if (estSaisieDate && !avecHeure)
            ajouterCaractere(null, commutateur);
          else if (masque.indexOf(TABLEAU_CHAINES[12], iterator.getIndex()) == iterator.getIndex()) {
            ajouterCaractere(new TextSpan(this, "", 0, 17, 3), commutateur);
            iterator.setIndex(iterator.getIndex() + 2);
          } else if (masque.indexOf(TABLEAU_CHAINES[26], iterator.getIndex()) == iterator.getIndex()) {
            ajouterCaractere(new TextSpan(this, "", 0, 14, 2), commutateur);
            iterator.setIndex(iterator.getIndex() + 1);
          } else
            ajouterCaractere(null, commutateur);
          break;

        default:
          ajouterCaractere(null, commutateur);
          break;
      }

      commutateur = iterator.next();
    }
    // A format with no segment sets both ranges to 0..0, so the element list and the mask text
    // become empty.
    if (indexDebut == -1) {
      indexDebut = 0;
      indexTexteDebut = 0;
    }
    if (indexFin == -1) {
      indexFin = 0;
      indexTexteFin = 0;
    }
    // Trims leading and trailing fixed characters, so positions count from the first segment; this
    // is why offsets are later corrected by indexDebut. 'JJ/MM/AAAA' gives ten entries and the
    // text ##/##/#### with nothing trimmed.
    elements = new ArrayList(elements.subList(indexDebut, indexFin));
    tamponTexte = new StringBuffer(tamponTexte.toString().substring(indexTexteDebut,
        indexTexteFin));
    return tamponTexte.toString();
  }

  /**
   * API PUBLIQUE - Renvoie le nom de l'unité souhaitée.
   * 
   * @param conversion
   *          le code correspondant au nom d'unité souhaitée.
   * @return Le nom de l'unité.
   */

  public static String getNomUnite(int conversion) {
    // Reverse of getCodeFormat: for each code from 0 to 14, getCodeFormat on the returned name
    // gives the code back. Any other code yields the name of code 1.
    if (conversion == 0)
      return "";
    switch (conversion) {
      case 2:
        return TABLEAU_CHAINES[54];
      case 3:
        return TABLEAU_CHAINES[43];
      case 4:
        return TABLEAU_CHAINES[50];
      case 5:
        return TABLEAU_CHAINES[45];
      case 6:
        return TABLEAU_CHAINES[51];
      case 7:
        return TABLEAU_CHAINES[48];
      case 8:
        return TABLEAU_CHAINES[49];
      case 9:
        return TABLEAU_CHAINES[46];
      case 10:
        return TABLEAU_CHAINES[47];
      case 11:
        return TABLEAU_CHAINES[53];
      case 12:
        return TABLEAU_CHAINES[52];
      case 13:
        return TABLEAU_CHAINES[44];
      case 14:
        return TABLEAU_CHAINES[56];
      default:
        return TABLEAU_CHAINES[55];
    }
  }

  /**
   * API PUBLIQUE - Initialise la valeur à la chaine donnée.
   * 
   * @param valeur
   *          la valeur à initialiser.
   * @param curseurAuDebut
   *          transmis à la construction de la valeur interne.
   * @param masqueExterieur
   *          le masque porteur de l'événement.
   * @return le texte affiché.
   */
  public String setValeur(String valeur, boolean curseurAuDebut,
      DateTimeMaskField masqueExterieur) {
    // Both values are cleared first, so a value that does not fit the format leaves the field
    // empty.
    this.valeurHeure = null;
    this.valeurDate = null;
    String texte;

    switch (typeFormat) {
      // Code 0: the value is taken as mask text and read back through the segments.
      case TYPE_VIDE:
        if (estSaisieDate) {
          tamponMasque.setText(valeur);
          valeurDate = this.parseDate(tamponMasque.getText());
        } else {
          tamponMasque.setText(valeur);
          valeurHeure = this.parseHeure(tamponMasque.getText());
        }
        break;
      case TYPE_JOUR:
        // Code 1: only the leading digits count (extraireChiffres), and at least eight are needed,
        // read as year, month, day.
        texte = extraireChiffres(valeur);
        if (texte.length() < 8) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        valeurDate.setAnnee(Integer.parseInt(texte.substring(0, 4)));
        valeurDate.setMois(Integer.parseInt(texte.substring(4, 6)));
        valeurDate.setJour(Integer.parseInt(texte.substring(6, 8)));
        break;
      case TYPE_JOUR_SEMAINE:
        texte = extraireChiffres(valeur);
        if (texte.length() < 6) {
          valeurDate = null;
          break;
        }

        valeurDate = new WDDate();
        // Two-digit years are placed in the 2000s by adding 2000, so 45 becomes 2045.
        valeurDate.setAnnee(Integer.parseInt(texte.substring(0, 2)) + 2000);
        valeurDate.setMois(Integer.parseInt(texte.substring(2, 4)));
        valeurDate.setJour(Integer.parseInt(texte.substring(4, 6)));
        break;
      case TYPE_MOIS_SEMAINE:
        // Code 3 reads fixed positions of a dashed value: year at 0-3, month at 5-6, day at 8-9. A
        // non-digit there gives null.
        if (valeur.length() < 10) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        try {
          valeurDate.setAnnee(Integer.parseInt(valeur.substring(0, 4)));
          valeurDate.setMois(Integer.parseInt(valeur.substring(5, 7)));
          valeurDate.setJour(Integer.parseInt(valeur.substring(8, 10)));
        } catch (Exception eee) {
          valeurDate = null;
        }
        break;
      // Codes 4 to 7 accept partial values. The first pair is required, the second pair is used
      // when present, and the year only when complete; parts not read keep what a new WDDate
      // holds.
      case 4:
        texte = extraireChiffres(valeur);
        if (texte.length() < 2) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        valeurDate.setJour(Integer.parseInt(texte.substring(0, 2)));
        if (texte.length() < 4) {
          break;
        }
        valeurDate.setMois(Integer.parseInt(texte.substring(2, 4)));
        if (texte.length() >= 8) {
          valeurDate.setAnnee(Integer.parseInt(texte.substring(4, 8)));
        }
        break;
      case 5:
        texte = extraireChiffres(valeur);
        if (texte.length() < 2) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        valeurDate.setJour(Integer.parseInt(texte.substring(0, 2)));
        if (texte.length() < 4) {
          break;
        }
        valeurDate.setMois(Integer.parseInt(texte.substring(2, 4)));
        if (texte.length() >= 6)
          valeurDate.setAnnee(Integer.parseInt(texte.substring(4, 6)) + 2000);
        break;
      case 6:
        texte = extraireChiffres(valeur);
        if (texte.length() < 4) {
          valeurDate = null;
          break;
        }

        valeurDate = new WDDate();
        valeurDate.setMois(Integer.parseInt(texte.substring(0, 2)));
        valeurDate.setJour(Integer.parseInt(texte.substring(2, 4)));
        if (texte.length() >= 8)
          valeurDate.setAnnee(Integer.parseInt(texte.substring(4, 8)));

        break;
      case 7:
        texte = extraireChiffres(valeur);
        if (texte.length() < 4) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        valeurDate.setMois(Integer.parseInt(texte.substring(0, 2)));
        valeurDate.setJour(Integer.parseInt(texte.substring(2, 4)));
        if (texte.length() >= 6)
          valeurDate.setAnnee(Integer.parseInt(texte.substring(4, 6)) + 2000);
        break;
      case 8:
      case 14:
        // Codes 8 and 14: digits 0-7 are the date and digits from 8 on the time. With fewer than
        // ten digits there is no time.
        texte = extraireChiffres(valeur);

        if (texte.length() < 8) {
          valeurDate = null;
        } else {
          valeurDate = new WDDate();
          valeurDate.setAnnee(Integer.parseInt(texte.substring(0, 4)));
          valeurDate.setMois(Integer.parseInt(texte.substring(4, 6)));
          valeurDate.setJour(Integer.parseInt(texte.substring(6, 8)));
        }
        if (texte.length() < 10) {
          valeurHeure = null;
          break;
        }
        valeurHeure = new WDHeure();

        // With AM/PM, a 24-hour value is converted: 0 is 12 AM, 12 is 12 PM, 13 to 23 lose 12 and
        // are PM (15 gives 3 PM), and the rest are AM.
        if (formatAmPm) {
          int hinter = Integer.parseInt(texte.substring(8, 10));
          if (hinter == 0) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          } else if (hinter == 12) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else if (hinter > 12) {
            valeurHeure.setHeure(hinter - 12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else {
            valeurHeure.setHeure(hinter);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          }
        } else
          valeurHeure.setHeure(Integer.parseInt(texte.substring(8, 10)));
        // Missing minutes or seconds become 0; for code 14, milliseconds need all seventeen
        // digits.
        if (texte.length() < 12) {
          valeurHeure.setMinute(0);
          valeurHeure.setSeconde(0);
          break;
        }
        valeurHeure.setMinute(Integer.parseInt(texte.substring(10, 12)));

        if (texte.length() < 14) {
          valeurHeure.setSeconde(0);
          break;
        }
        valeurHeure.setSeconde(Integer.parseInt(texte.substring(12, 14)));

        if (typeFormat == TYPE_HEURE_COMPLETE) {
          if (texte.length() < 17) {
            valeurHeure.setMilliseconde(0);
            break;
          }

          valeurHeure.setMilliseconde(Integer.parseInt(texte.substring(14, 17)));
        }
        break;
      case 9:
      {
        // Code 9 (hours, minutes): only leading digits count, so '08:15' yields just the hour 08
        // and minute 0.
        texte = extraireChiffres(valeur);
        if (texte.length() < 2) {
          valeurHeure = null;
          break;
        }
        valeurHeure = new WDHeure();

        // Same 24-to-12-hour conversion as for codes 8 and 14.
        if (formatAmPm) {
          // Traduit les heures en nombres
          int hinter = Integer.parseInt(texte.substring(0, 2));
          if (hinter == 0) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          } else if (hinter == 12) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else if (hinter > 12) {
            valeurHeure.setHeure(hinter - 12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else {
            valeurHeure.setHeure(hinter);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          }
        } else
          valeurHeure.setHeure(Integer.parseInt(texte.substring(0, 2)));
        if (texte.length() >= 4)
          valeurHeure.setMinute(Integer.parseInt(texte.substring(2, 4)));
        else
          valeurHeure.setMinute(0);
        valeurHeure.setSeconde(0);
        valeurHeure.setMilliseconde(0);
        break;
      }
      case 10:
      {
        // Code 10: hours, then minutes and seconds when their digits are present, with 0 for those
        // missing.
        texte = extraireChiffres(valeur);
        if (texte.length() < 2) {
          valeurHeure = null;
          break;
        }
        valeurHeure = new WDHeure();
        if (formatAmPm) {
          // Traduit les heures en nombres
          int hinter = Integer.parseInt(texte.substring(0, 2));
          if (hinter == 0) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          } else if (hinter == 12) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else if (hinter > 12) {
            valeurHeure.setHeure(hinter - 12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else {
            valeurHeure.setHeure(hinter);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          }
        } else
          valeurHeure.setHeure(Integer.parseInt(texte.substring(0, 2)));
        if (texte.length() >= 4) {
          valeurHeure.setMinute(Integer.parseInt(texte.substring(2, 4)));
          if (texte.length() >= 6)
            valeurHeure.setSeconde(Integer.parseInt(texte.substring(4, 6)));
          else
            valeurHeure.setSeconde(0);
        } else {
          valeurHeure.setMinute(0);
          valeurHeure.setSeconde(0);
        }
        valeurHeure.setMilliseconde(0);
        break;
      }
      // Code 11: the two hundredths digits get a trailing 0 to become milliseconds (25 gives 250).
      case 11:
      {
        texte = extraireChiffres(valeur);
        if (texte.length() < 2) {
          valeurHeure = null;
          break;
        }
        valeurHeure = new WDHeure();
        if (formatAmPm) {
          // Traduit les heures en nombres
          int hinter = Integer.parseInt(texte.substring(0, 2));
          if (hinter == 0) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          } else if (hinter == 12) {
            valeurHeure.setHeure(12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          } else if (hinter > 12) {
            valeurHeure.setHeure(hinter - 12);
            valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
          }

          else {
            valeurHeure.setHeure(hinter);
            valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
          }
        } else
          valeurHeure.setHeure(Integer.parseInt(texte.substring(0, 2)));
        if (texte.length() >= 4) {
          valeurHeure.setMinute(Integer.parseInt(texte.substring(2, 4)));
          if (texte.length() >= 6) {
            valeurHeure.setSeconde(Integer.parseInt(texte.substring(4, 6)));
            if (texte.length() >= 8)
              valeurHeure.setMilliseconde(Integer.parseInt(texte.substring(6, 8) + "0"));
            else
              valeurHeure.setMilliseconde(0);
          } else {
            valeurHeure.setSeconde(0);
            valeurHeure.setMilliseconde(0);
          }
        } else {
          valeurHeure.setMinute(0);
          valeurHeure.setSeconde(0);
          valeurHeure.setMilliseconde(0);
        }
        break;
      }
      // Code 12 reads a colon-separated value at fixed positions: hours 0-1, minutes 3-4, seconds
      // 6-7. Parse errors give null.
      case 12:
      {
        if (valeur.length() < 2) {
          valeurHeure = null;
          break;
        }
        try {
          valeurHeure = new WDHeure();
          if (formatAmPm) {
            // Traduit les heures en nombres
            int hinter = Integer.parseInt(valeur.substring(0, 2));
            if (hinter == 0) {
              valeurHeure.setHeure(12);
              valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
            } else if (hinter == 12) {
              valeurHeure.setHeure(12);
              valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
            } else if (hinter > 12) {
              valeurHeure.setHeure(hinter - 12);
              valeurHeure.setAmPm(TABLEAU_CHAINES[20]);
            } else {
              valeurHeure.setHeure(hinter);
              valeurHeure.setAmPm(TABLEAU_CHAINES[33]);
            }
          } else
            valeurHeure.setHeure(Integer.parseInt(valeur.substring(0, 2)));
          if (valeur.length() >= 5) {
            valeurHeure.setMinute(Integer.parseInt(valeur.substring(3, 5)));
            if (valeur.length() >= 8)
              valeurHeure.setSeconde(Integer.parseInt(valeur.substring(6, 8)));
            else
              valeurHeure.setSeconde(0);
          } else {
            valeurHeure.setMinute(0);
            valeurHeure.setSeconde(0);
          }
          valeurHeure.setMilliseconde(0);
        } catch (Exception e) {
          valeurHeure = null;
        }
        break;
      }
      // Code 13 reads day-month-year at fixed positions, with separators at 2 and 5.
      case 13:
      {
        if (valeur.length() < 2) {
          valeurDate = null;
          break;
        }
        valeurDate = new WDDate();
        valeurDate.setJour(Integer.parseInt(valeur.substring(0, 2)));
        if (valeur.length() < 5) {
          break;
        }
        valeurDate.setMois(Integer.parseInt(valeur.substring(3, 5)));
        if (valeur.length() >= 10)
          valeurDate.setAnnee(Integer.parseInt(valeur.substring(6, 10)));
        break;
      }
      default:
        break;
    }
    // The internal value is rebuilt from the parsed parts, with parts the mask lacks zeroed when
    // curseurAuDebut is true; the display text then refreshes the buffer.
    champ.modifValeurInterne(formatValeur(curseurAuDebut, masqueExterieur));
    return getTexteAffiche(masqueExterieur);
  }

  /**
   * API PRIVEE - Traite la saisie d'un chiffre de l'heure.
   * 
   * @param c
   *          Le caractère.
   * @param textSpan
   *          Le segment de texte de la saisie.
   * @param pos
   *          La position de saisie.
   * @param textSpanPos
   *          La position dans le segment.
   */
  public String traiterHeure(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    // Si le format contient AM/PM, l'heure est bornée à 12
    if (formatAmPm) {
      // With AM/PM, a single-H segment (type 11) goes through the month check: a first digit of 0
      // or 1 waits for a second, and the pair must be 1 to 12. HH is bounded by 01 and 12. Without
      // AM/PM the bounds are 00 and 23.
      if (textSpan.getType() == POSITION_SECONDE) {
        return traiterMois(c, textSpan, pos, textSpanPos);
      }
      return traiterChiffreBorne(c, textSpan, pos, textSpanPos,
          TABLEAU_CHAINES[41], TABLEAU_CHAINES[38]);
    }
    return traiterChiffreBorne(c, textSpan, pos, textSpanPos,
        TABLEAU_CHAINES[0], TABLEAU_CHAINES[40]);
  }

  /**
   * API PRIVEE - Permet de positionner le curseur à la partie suivante de la date.
   * 
   * @param pos
   *          la position courante de saisie
   * @param textSpan
   *          le segment en cours.
   */
  private void positionnerCurseur(int pos, TextSpan textSpan) {
    int i;
    // Selects the whole next segment after the current one. In 'JJ/MM/AAAA', typing the second day
    // digit at position 1 selects positions 3 to 5, the month.
    for (i = pos; i < elements.size(); i++) {
      TextSpan segment = (TextSpan) elements.get(i);

      if (segment != null && segment != textSpan) {
        // Sélection du segment suivant
        debutSelection = i;
        finSelection = segment.getWidth() + i;
        break;
      }
    }
    // Past the last segment, the field either moves focus on (not on Android, and only when the
    // field asks for automatic end of input) or places the caret just after the segment, turning
    // its untrimmed offset into a position with indexDebut.
    if (i == elements.size()) {
      // Aucun segment suivant : fin de saisie
      if (PlatformUtils.getPlatform() != Platform.ANDROID &&
          champ.isFinSaisieAutomatique())

      {
        ((ChampControl) this.champ).transfererFocus();
      } else {
        debutSelection = textSpan.getOffset() - indexDebut + textSpan.getWidth();
        finSelection = debutSelection;
      }
    }
  }

  /**
   * API PUBLIQUE - Permet d'obtenir le code correspondant à un format date/heure passé sous la forme d'une chaine de
   * caractères.
   * 
   * @param formatDateHeure
   *          une chaine
   * @return le code correspondant au format utilisé, 0 pour une chaine vide ou 1 par défaut.
   */
  public static int getCodeFormat(String formatDateHeure) {
    // Case-insensitive match of French (A/M/J) or English (Y/M/D) format names, so 'jj-mm-aaaa'
    // and 'DD-MM-YYYY' both give 13. The empty name is code 0, an unknown name logs an error and
    // falls back to code 1, and a null name throws from toUpperCase.
    String format = formatDateHeure.toUpperCase();
    if (format.equals("")) {
      return TYPE_VIDE;
    } else if (format.equals(TABLEAU_CHAINES[55]) ||
        format.equals(TABLEAU_CHAINES[67])) {
      return TYPE_JOUR;
    } else if (format.equals(TABLEAU_CHAINES[54]) ||
        format.equals(TABLEAU_CHAINES[73])) {
      return TYPE_JOUR_SEMAINE;
    } else if (format.equals(TABLEAU_CHAINES[43]) ||
        format.equals(TABLEAU_CHAINES[78])) {
      return TYPE_MOIS_SEMAINE;
    } else if (format.equals(TABLEAU_CHAINES[50]) ||
        format.equals(TABLEAU_CHAINES[66])) {
      return 4;
    } else if (format.equals(TABLEAU_CHAINES[44]) ||
        format.equals(TABLEAU_CHAINES[71])) {
      return 13;
    } else if (format.equals(TABLEAU_CHAINES[45]) ||
        format.equals(TABLEAU_CHAINES[72])) {
      return 5;
    } else if (format.equals(TABLEAU_CHAINES[51]) ||
        format.equals(TABLEAU_CHAINES[69])) {
      return 6;
    } else if (format.equals(TABLEAU_CHAINES[48]) ||
        format.equals(TABLEAU_CHAINES[74])) {
      return 7;
    } else if (format.equals(TABLEAU_CHAINES[68]) ||
        format.equals(TABLEAU_CHAINES[70])) {
      return 8;
    } else if (format.equals(TABLEAU_CHAINES[77]) ||
        format.equals(TABLEAU_CHAINES[75])) {
      return 14;
    } else if (format.equals(TABLEAU_CHAINES[46])) {
      return 9;
    } else if (format.equals(TABLEAU_CHAINES[47]))
      return 10;
    else if (format.equals(TABLEAU_CHAINES[53]))
      return 11;
    else if (format.equals(TABLEAU_CHAINES[52]))
      return 12;
    else {
      DebugLog.reportError(TABLEAU_CHAINES[76]);
      return TYPE_DATE_SEULE;
    }
  }

  /**
   * API PRIVEE - Traite la saisie de l'indicateur AM/PM.
   * 
   * @param c
   *          Le caractère.
   * @param textSpan
   *          Le segment de texte de la saisie.
   * @param pos
   *          La position de saisie.
   * @param textSpanPos
   *          La position dans le segment.
   */
  public String traiterAmPm(char c, TextSpan textSpan, int pos, int textSpanPos) {
    // On teste si le caractère est A ou P
    if (textSpanPos == 0) {
      // Only the first position takes input: A or P in either case fills both positions with AM or
      // PM and moves to the next segment; anything else is refused.
      if (Character.toUpperCase(c) == 'A') {
        positionnerCurseur(pos, textSpan);
        return TABLEAU_CHAINES[33];
      } else if (Character.toUpperCase(c) == 'P') {
        positionnerCurseur(pos, textSpan);
        return TABLEAU_CHAINES[20];
      }
    }
    return "";
  }

  @Override
  public void liberer() {
    // Drops every reference. Later calls that reach these fields fail with NullPointerException
    // (formatText turns that into an empty string), so the object is not meant to be reused.
    texte = null;
    tamponTexte = null;
    if (elements != null) {
      elements.clear();
      elements = null;
    }

    valeurDate = null;
    valeurHeure = null;
    champ = null;
    if (tamponMasque != null) {
      tamponMasque.clear();
      tamponMasque = null;
    }
  }

  /**
   * API PUBLIQUE - Permet d'extraire les chiffres en tête de la chaine passée en paramètre.
   * 
   * @param aTraiter
   *          la chaine de caractères à traiter.
   * @return les chiffres précédant le premier caractère non numérique.
   */
  public String extraireChiffres(String aTraiter) {
    // Stops at the first non-digit: '12:30' gives '12', and text starting with a non-digit gives
    // an empty string.
    StringBuffer texteBuffer = new StringBuffer("");
    for (int i = 0; i < aTraiter.length(); i++) {
      char car = aTraiter.charAt(i);
      if (!Character.isDigit(car))
        // Comme ce n'est pas un chiffre, on s'arrête là
        return texteBuffer.toString();

      texteBuffer.append(car);
    }
    return texteBuffer.toString();
  }

  /**
   * API PRIVEE - Traite la saisie d'un caractère à une position du masque.
   * 
   * @param caractere
   *          le caractère saisi.
   * @param pos
   *          la position dans la chaine.
   * @return le texte à insérer, une chaine vide si le caractère est refusé.
   */
  private String traiterCaractere(char caractere, int pos) {
    // Positions outside the trimmed mask are refused.
    if (pos < 0 || pos >= elements.size())
      return "";
    String retour = "";
    TextSpan textSpan = (TextSpan) elements.get(pos);

    switch (caractere) {
      // A separator key types nothing. It jumps to the next segment and returns a single space,
      // which formatText takes as 'cursor moved, buffer unchanged'.
      case ' ':
      case ':':
      case '/':
        positionnerCurseur(pos, textSpan);
        retour = TABLEAU_CHAINES[37];
        break;
      default:
        // Si le caractère n'est pas un chiffre ou un A ou P alors ce n'est pas
        // bon
        if (!Character.isDigit(caractere) &&
            (!formatAmPm ||
            Character.toUpperCase(caractere) != 'P' &&
            Character.toUpperCase(caractere) != 'A'))
          return "";
        // A fixed position refuses input.
        if (textSpan == null)
          return "";
        // Position dans le segment courant
        int index = indexDebut + pos - textSpan.getOffset();
        // Dispatch by segment type: 0 four-digit year, 1 two-digit year, 4 and 5 month, 8 and 9
        // day, 10 and 11 hour, 12 and 13 minute and second, 14 hundredths, 16 AM/PM, 17
        // milliseconds. For the second month digit in 'JJ/MM/AAAA', pos 4 and offset 3 give index
        // 1.
        switch (textSpan.getType()) {
          case 0:
            retour = traiterChiffre(caractere, textSpan, pos, index);
            break;
          case 1:
            retour = traiterAnnee2(caractere, textSpan, pos, index);
            break;
          case 4:
          case 5:
            retour = traiterMois(caractere, textSpan, pos, index);
            break;
          case 8:
          case 9:
            retour = traiterJour(caractere, textSpan, pos, index);
            break;
          case 10:
          case 11:
            retour = traiterHeure(caractere, textSpan, pos, index);
            break;
          case 12:
          case 13:
            retour = traiterMinute(caractere, textSpan, pos, index);
            break;
          case 14:
            retour = traiterCentieme(caractere, textSpan, pos, index);
            break;
          case 16:
            retour = traiterAmPm(caractere, textSpan, pos, index);
            break;
          case 17:
            retour = traiterMilliseconde(caractere, textSpan, pos, index);
            break;
          default:
            break;
        }
    }
    return retour;

  }

  /**
   * API PRIVEE - Traite la saisie des minutes ou des secondes.
   */
  public String traiterMinute(char c, TextSpan textSpan, int pos, int textSpanPos)

  {
    // Minutes and seconds share the bounds 00 to 59: a first digit above 5, such as 7, is written
    // as 07 and the cursor moves on.
    return traiterChiffreBorne(c, textSpan, pos, textSpanPos, TABLEAU_CHAINES[0],
        TABLEAU_CHAINES[82]);
  }

  /**
   * API PRIVEE - Permet de traiter la saisie d'un jour.
   * 
   * @param c
   *          le caractère saisi.
   * @param textSpan
   *          le segment de texte courant.
   * @param pos
   *          la position courante.
   * @param textSpanPos
   *          la position dans le segment.
   * @return le caractère s'il est correct ou une chaine vide sinon.
   */
  public String traiterJour(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    try {
      // First day digit: 0 to 3 waits for a second digit; 4 to 9 is taken as a whole day and the
      // cursor moves on, and parseDate pads it (7 gives 07).
      if (textSpanPos == 0) {
        switch (c) {
          case '1':
          case '2':
          case '3':
          case '0':
            // -- on démarre sur le prochain caractère
            debutSelection = pos + 1;
            finSelection = pos + 2;
            return "" + c;
          default:
            positionnerCurseur(pos, textSpan);
            return c + "";
        }
      }
      // On récupère le premier chiffre du segment
      char car = tamponMasque.getText().charAt(textSpan.getOffset() -
          indexDebut);
      // Second digit: together with the first it must make 1 to 31, so 00 and 35 are refused; the
      // check does not depend on the month.
      if (car != '_') {
        int temp = Integer.parseInt("" + car + c);

        if (temp > 0 && temp <= 31) {
          // L'information de jour est correcte
          positionnerCurseur(pos, textSpan);
          return c + "";
        }
      }
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * API PRIVEE - Permet de traiter la saisie d'un mois.
   * 
   * @param c
   *          le caractère saisi.
   * @param textSpan
   *          le segment de texte courant.
   * @param pos
   *          la position courante.
   * @param textSpanPos
   *          la position dans le segment.
   * @return le caractère s'il est correct ou une chaine vide sinon.
   */
  public String traiterMois(char c, TextSpan textSpan, int pos, int textSpanPos) {
    try {
      // First month digit: 0 or 1 waits for a second digit; 2 to 9 is a whole month and the cursor
      // moves on.
      if (textSpanPos == 0) {
        switch (c) {
          case '0':
          case '1':
            // on démarre sur le prochain caractère
            debutSelection = pos + 1;
            finSelection = pos + 2;
            return "" + c;

          default:
            positionnerCurseur(pos, textSpan);
            return c + "";
        }
      }
      char car = tamponMasque.getText().charAt(textSpan.getOffset() -
          indexDebut);
      // Second digit: together with the first it must make 1 to 12, so 13 and 00 are refused.
      if (car != '_') {
        int mois = Integer.parseInt("" + car + c);

        if (mois > 0 && mois <= 12) {
          // L'information de mois est correcte
          positionnerCurseur(pos, textSpan);
          return c + "";
        }
        // L'information de mois est incorrecte
        return "";
      }
    } catch (Exception e) {
    }
    // on annule la saisie car il s'agit d'une valeur invalide
    this.debutSelection = pos;
    finSelection = pos;
    return "";
  }

  /**
   * API PUBLIQUE - Applique la saisie sur le texte du masque.
   * 
   * @param maskField
   *          le champ de saisie.
   * @param touche
   *          la chaine de la saisie.
   * @param position
   *          la position courante de saisie.
   * @param longueur
   *          la longueur de la sélection remplacée.
   * @param masqueExterieur
   *          le masque porteur de l'événement.
   */
  @Override
  public String formatText(ChampEdition maskField, String touche, int position,
      int longueur, TextRenderer masqueExterieur) {
    try {
      // A typed key: the selection is first collapsed at the key's position, so a check that does
      // not move the cursor leaves it there.
      if (!touche.equals("")) {
        debutSelection = position;
        finSelection = position;
        String caractere = traiterCaractere(touche.charAt(0), position);
        if (caractere.equals(""))// Si le caractère n'est pas accepté
        {
          // A refused key keeps the field's current selection.
          debutSelection = maskField.getDebutSelection();
          finSelection = maskField.getFinSelection();
        } else if (!caractere.equals(TABLEAU_CHAINES[37])) {
          tamponMasque.fillText(position, longueur, caractere);
          if (estSaisieDate) {
            valeurDate = parseDate(tamponMasque.getText());
            if (avecHeure)
              valeurHeure = parseHeure(tamponMasque.getText());
          } else
            valeurHeure = parseHeure(tamponMasque.getText());
          champ.modifValeurInterne(formatValeur(true,
              (DateTimeMaskField) masqueExterieur));
        }
      } else {
        // Empty input (a deletion): the range is cleared, the values reread and the caret placed
        // where the buffer reports its cursor.
        tamponMasque.fillText(position, longueur, touche);
        if (estSaisieDate) {
          valeurDate = parseDate(tamponMasque.getText());
          if (avecHeure)
            valeurHeure = parseHeure(tamponMasque.getText());
        } else
          valeurHeure = parseHeure(tamponMasque.getText());

        champ.modifValeurInterne(formatValeur(true,
            (DateTimeMaskField) masqueExterieur));
        debutSelection = tamponMasque.getCursor();
        finSelection = tamponMasque.getCursor();
      }
    } catch (Exception e) {

      // Any exception, including an external renderer that is not a DateTimeMaskField, returns an
      // empty string.
      return "";

    }
    return tamponMasque.getText();
  }

  /**
   * API PRIVEE - Indique si le format contient l'indicateur AM/PM.
   * 
   * @return true si le format contient l'indicateur AM/PM.
   */
  private boolean contientSuffixeAM() {
    String masque = texte;
    // Looks for the first AM in the format. An AM followed by M belongs to a year-month pair, as
    // in AAMMJJ (AM at index 1, M at index 3), and does not count.
    int index = masque.indexOf(TABLEAU_CHAINES[33]);

    if (index == -1)
      return false;
    if (index != masque.length() - 2) {
      if (masque.charAt(index + 2) == 'M') {
        return false;
      }
      return true;
    }
    return true;
  }

  /**
   * API PRIVEE - Permet de traiter l'année sur 2 chiffres.
   */
  public String traiterAnnee2(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    return traiterChiffreBorne(c, textSpan, pos, textSpanPos, TABLEAU_CHAINES[0],
        TABLEAU_CHAINES[1]);
  }

  /**
   * API PUBLIQUE - Initialise le format date/heure du masque.
   * 
   * @param format
   *          le format.
   */
  @Override
  public void setFormat(String format) {
    if (!tamponTexte.equals("")) {
      // Clears the previous segments, mask text and indexes: convertirMasque appends to them and
      // relies on -1 meaning no segment yet.
      tamponTexte = new StringBuffer();
      elements.clear();
      indexDebut = indexFin = indexTexteDebut = indexTexteFin = -1;
    }
    WDProjet context = WDAppelContexte.getContexte().getProjet();
    // On réinitialise les tailles maxi à chaque fois
    maxPartieDate = -1;
    maxPartieHeure = -1;
    // The empty format takes the project's linguistic options: the date format, the time format,
    // or both joined by a space, depending on the field.
    if (format.equals(TABLEAU_CHAINES[63]))
      if (avecHeure) {
        format = context.getOptionLinguistique(0, 0).toString() + ' ' + context.getOptionLinguistique(1, 0).toString();

      } else if (estSaisieDate) {
        format = context.getOptionLinguistique(0, 0).toString();
      } else {
        format = context.getOptionLinguistique(1, 0).toString();
      }
    else if (format.equals(MODE_LANGUE_PRINCIPALE)) {
      format = context.getOptionLinguistique(0, 0).toString();
      modifie = true;
    } else if (format.equals(MODE_LANGUE_SECONDAIRE)) {
      format = context.getOptionLinguistique(1, 0).toString();
      modifie = true;
    } else if (format.equals(MODE_DOUBLE_LANGUE)) {
      // Date and time formats joined, with MM in the time part turned into mm so the combined mask
      // reads it as minutes, not month.
      String formatPrinc = context.getOptionLinguistique(0, 0).toString();
      String formatSecond = context.getOptionLinguistique(1, 0).toString();
      format = formatPrinc + ' ' +
          TextUtils2.replace(formatSecond, TABLEAU_CHAINES[28], TABLEAU_CHAINES[11]);
    } else if (format.equals(MODE_DATE_RELATIVE)) {
      // Relative mode has no mask: the buffer is dropped and the method returns before the format
      // text or segments are touched.
      tamponMasque = null;
      modeSansMasque = new RelativeDateFormatter();
      return;
    }
    modeSansMasque = null;
    if (tamponMasque == null)
      tamponMasque = new fr.pcsoft.wdjava.ui.mask.MaskedText();
    texte = format;

    // formatSpecial must be known before convertirMasque, which reads it for month names;
    // formatAmPm is derived afterwards from the same format text.
    formatSpecial = estFormatSpecial() || estFormatLong();
    // Conversion du format en texte de masque, en renseignant la liste des segments
    format = convertirMasque(format);

    tamponMasque.setMask(format);
    formatAmPm = contientSuffixeAM();
  }

  /**
   * API PRIVEE - Renvoie le mois courant sous la forme d'une chaine.
   * 
   * @return le mois courant.
   */
  private String getMoisCourant() {
    // Two-digit month from a new WDDate, used by parseDate when no month is typed.
    return new WDDate().getMois();
  }

  /**
   * API PRIVEE - Traite la saisie d'un chiffre borné.
   * 
   * @param c
   *          le caractère saisi.
   * @param textSpan
   *          le segment de texte à traiter.
   * @param pos
   *          la position de saisie.
   * @param textSpanPos
   *          la position dans le segment.
   * @param chaineMin
   *          la valeur minimale.
   * @param chaineMax
   *          la valeur maximale.
   * @return le texte à insérer s'il est correct ou une chaine vide sinon.
   */
  public String traiterChiffreBorne(char c, TextSpan textSpan, int pos, int textSpanPos,
      String chaineMin, String chaineMax) {
    try {
      int nbrCaracMax = textSpan.getWidth();// nombre maxi de caractères à
      // saisir sur la zone
      char min = chaineMin.charAt(textSpanPos);
      char max = chaineMax.charAt(textSpanPos);
      // First position: a digit between the first characters of the two bounds is kept and the
      // cursor moves on by one. Otherwise the first bound character is put in front: with 00-59, 7
      // becomes 07 and a two-position segment is left. A one-position segment refuses the key, and
      // a wider one keeps the cursor inside.
      if (textSpanPos == 0) {// en début de zone
        if (c >= min && c <= max) {
          debutSelection = pos + 1;
          finSelection = pos + 2;
          return "" + c;
        }
        if (nbrCaracMax == 1) {
          return "";
        } else if (nbrCaracMax > 2) {
          debutSelection = pos + 2;
          finSelection = pos + 3;
          return min + "" + c;
        } else {
          positionnerCurseur(pos, textSpan);
        }
        return min + "" + c;// le caractère est précédé du premier caractère minimal
      } else {
        // Later positions: the digits already typed in the segment plus this one, brought to the
        // segment width by TextUtils2.ajusterLongueur, must not exceed the upper bound as a
        // number. For hours 00-23 with a first digit 2, typing 5 gives 25 and is refused.
        String saisie = tamponMasque.getText().substring(pos - textSpanPos, pos);
        int valeur = Integer.parseInt(TextUtils2.ajusterLongueur(saisie + c, nbrCaracMax, "0"));
        if (valeur > Integer.parseInt(chaineMax))
          return "";
        // The last position moves to the next segment; any other moves to the next digit.
        if ((textSpanPos + 1) >= nbrCaracMax) {
          positionnerCurseur(pos, textSpan);
        } else {
          debutSelection = pos + 1;
          finSelection = pos + 2;
        }
      }
      return c + "";
    } catch (Exception e) {
    }
    // Bounds shorter than the position, unreadable digits or a buffer shorter than pos all end
    // here as a refusal.
    return "";
  }

  /**
   * API PUBLIQUE - Initialise le type de format à partir de son nom.
   * 
   * @param format
   *          le nom du format.
   */
  public void initialiserTypeFormat(String format) {
    // Must precede setFormat for date-and-time masks, since the mask conversion reads avecHeure.
    typeFormat = getCodeFormat(format);
    avecHeure = estFormatDateHeure();
  }

  @Override
  public boolean isSaisieLibre() {
    // Input through this renderer is always masked.
    return false;
  }

  public final boolean isModifie() {
    return modifie;
  }

  public int getNombreCaracteres() {
    return 0;
  }

  public String getTexteMasque() {
    // Raw buffer text as MaskedText holds it; in relative mode the buffer is null and this throws
    // NullPointerException.
    return tamponMasque.getText();
  }

  /**
   * API PRIVEE - Traite la saisie des centièmes de seconde.
   */
  public String traiterCentieme(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    // Hundredths take any two digits, 00 to 99.
    return traiterChiffreBorne(c, textSpan, pos, textSpanPos, TABLEAU_CHAINES[0],
        TABLEAU_CHAINES[1]);
  }

  @Override
  public int getFinSelection() {
    // End of the selection computed by the last keystroke check.
    return finSelection;
  }

  /**
   * API PRIVEE - Permet de savoir si le format défini correspond à un format date/heure.
   * 
   * @return true pour un format date/heure.
   */
  private boolean estFormatDateHeure() {
    // Codes 8 and 14 are the only ones holding both a date and a time.
    if (typeFormat == TYPE_HEURE || typeFormat == TYPE_HEURE_COMPLETE) {
      return true;
    } else
      return false;
  }

  /**
   * Renvoie la date/heure convertie par le formateur.
   * 
   * @param formatConversion
   *          le formateur.
   * @return la date/heure convertie.
   */
  private final String formatAvecMasque(RelativeDateFormatter formatConversion) {
    // Concatenates the date string (in a date field) and the time string (when the field holds a
    // time), either possibly empty, and lets the relative formatter render the result.
    StringBuilder dateMessage = new StringBuilder();
    String valeurDate = estSaisieDate &&
        this.valeurDate != null ? this.valeurDate.getString() : "";
    dateMessage.append(valeurDate);
    String valeurHeure = avecHeure && this.valeurHeure != null ? this.valeurHeure.getString() : "";
    dateMessage.append(valeurHeure);
    return formatConversion.formatRelativeDate(dateMessage.toString());
  }

  public boolean estFormatLong() {
    // True only when the whole format is three or four of J, j, D or d, a day name alone.
    return texte.matches(TABLEAU_CHAINES[80]);
  }

  @Override
  public String getFormat() {
    return texte;
  }

  @Override
  public int getDebutSelection() {
    // Start of the selection computed by the last keystroke check.
    return debutSelection;
  }

  public String toString() {
    // The resolved format text; getTexteAffiche reads an external mask's format through this.
    return texte;
  }

  /**
   * API PUBLIQUE - Permet d'affecter à la valeur interne, le texte spécifié.
   * 
   * @param newTexte
   *          le texte d'initialisation.
   * @param tempsReel
   *          transmis à la construction de la valeur interne.
   * @return le texte du champ.
   */
  public String setValeurTexte(String newTexte, boolean tempsReel) {
    // Parses with this mask's own format and returns what the owning control holds afterwards,
    // read through ChampControl.
    setValeur(newTexte, tempsReel, null);
    return ((ChampControl) this.champ).getString();
  }

  /**
   * API PRIVEE - Traite la saisie des millisecondes.
   */
  public String traiterMilliseconde(char c, TextSpan textSpan, int pos,
      int textSpanPos) {
    // Milliseconds take 000 to 999: every first digit fits the bounds, so refusals come only from
    // the check on the whole value.
    return traiterChiffreBorne(c, textSpan, pos, textSpanPos, TABLEAU_CHAINES[64],
        TABLEAU_CHAINES[81]);
  }

  /**
   * API PRIVEE - Renvoie l'année courante sous la forme d'une chaine.
   * 
   * @return l'année courante.
   */
  private String getAnneeCourante() {
    // Four-digit year from a new WDDate, used by parseDate when the year is missing or incomplete.
    return new WDDate().getAnnee();
  }

  public boolean estFormatSpecial() {
    // True only when the whole format is three or four M or m, a month name alone.
    return texte.matches(TABLEAU_CHAINES[39]);
  }

  /**
   * API PUBLIQUE - Permet de récupérer la valeur saisie de l'utilisateur sous la forme d'une heure.
   * 
   * @return la valeur sous la forme d'une heure.
   */
  public WDHeure getHeure() {
    // Last time read or set; null when nothing usable was found.
    return valeurHeure;
  }

  /**
   * API PUBLIQUE - Permet de récupérer la valeur saisie de l'utilisateur sous la forme d'une date.
   * 
   * @return la valeur sous la forme d'une date.
   */
  public WDDate getDate() {
    // Last date read or set; null when nothing usable was found.
    return valeurDate;
  }

  /**
   * Indique si le caractère spécifié est un caractère spécial de masque.
   * 
   * @param c
   *          le caractère.
   * @return true si le caractère est un caractère spécial de masque.
   */
  private boolean estCaractereSpecial(char c) {
    // Characters listed here get a leading quote in the mask text; other fixed characters are
    // copied bare.
    return c == '#' || c == '\'' || c == '*' || c == '?' ||
        c == 'A' || c == 'H' || c == 'L' || c == 'U';
  }

  // Décodage par XOR des chaines de la classe
  private static String decoderChaine(final char[] x) {
    int i = 0;
    for (final int longueur = x.length; longueur > i; i++) {
      final char car = x[i];
      switch (i % 5) {
        case 0:
          x[i] = (char) (car ^ 105);
          break;
        case 1:
          x[i] = (char) (car ^ 41);
          break;

        case 2:
          x[i] = (char) (car ^ 71);
          break;

        case 3:
          x[i] = (char) (car ^ 12);
          break;

        default:
          x[i] = (char) (car ^ 40);
      }
    }
    return new String(x).intern();
  }

  private static char[] preparerCles(String chaine) {
    char[] tableau = chaine.toCharArray();
    if (tableau.length == 1) {
      tableau[0] = (char) (tableau[0] ^ 40);
    }
    return tableau;
  }

  @Override
  public String formatTextWithFlags(ChampEdition maskField, String valeur,
      int position, int longueur, boolean estNoFilled, boolean afficherOptionsIA,
      TextRenderer timeMaskField) {
    return null;
  }
}
