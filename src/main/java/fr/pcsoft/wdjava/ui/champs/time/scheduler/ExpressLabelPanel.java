/*
 * Builds a WDLibelle for a GWDFIFI_WinDevVueRDV_EXPRESS owner. The constructor stores the owner,
 * and initialiserObjet runs the base initialisation, attaches the owner's internal window and sets
 * fixed layout, style and frame values. It then calls activerEcoute and terminerInitialisation.
 * The caption in textValues[2] is built once at class initialisation through toCharBuffer and
 * decodeXor.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class ExpressLabelPanel extends WDLibelle {

   /**
    * Read by index, not in order: [0] checksum, [1] font, [2] caption from decodeXor, [3] field
    * name.
    */
   private static final String[] textValues = {"WinDevVueRDV_EXPRESS.LIB_CONTENU", "Roboto",
         decodeXor(toCharBuffer("")), "LIB_CONTENU"};
   final GWDFIFI_WinDevVueRDV_EXPRESS owner;

   ExpressLabelPanel(GWDFIFI_WinDevVueRDV_EXPRESS express) {
      this.owner = express;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      // RdvLabelPanel sets the same quid value.
      super.setQuid(2684697483085736552L);
      super.setChecksum(textValues[0]);
      super.setNom(textValues[3]);
      super.setType(3);
      super.setTypeSaisie(0);
      super.setMasqueSaisie(new WDChaineU(""));
      super.setLibelle(textValues[2]);
      super.setNote("");
      super.setEtatInitial(0);
      // RdvLabelPanel uses the same numbers with each pair swapped: position (2, 36), size (171,
      // 185).
      super.setPositionInitiale(36, 2);
      super.setTailleInitiale(185, 171);
      super.setPlan(0);
      super.setCadrageHorizontal(0);
      super.setCadrageVertical(0);
      super.setTailleMin(0, 0);
      super.setTailleMax(134217727, 134217727);
      super.setVisibleInitial(true);
      super.setAltitude(2);
      super.setAncrageInitial(10, 1000, 1000, 1000, 1000, 0);
      super.setEllipse(0);
      super.setPresenceLibelle(true);
      super.setStyleLibelle(-201326592, -1, creerPolice_GEN(textValues[1], -11.0, 0), 3, 0, 0);
      super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808, -1, 4.0, 4.0));
      this.activerEcoute();
      super.terminerInitialisation();
   }

   /**
    * Empty, so the call in initialiserObjet does nothing for this label.
    */
   @Override
   public void activerEcoute() {}

   // XORs each character with a key chosen by its position modulo 5
   private static String decodeXor(char[] chars) {
      // Rewrites the given array in place; index 9 gives 9 % 5 = 4, which falls to the default key
      // 82.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 78;
            break;
         case 1:
            key = 108;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 94;
            break;
         default:
            key = 82;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * toCharArray returns a new array, so text itself is left unchanged. A one-character input is
    * XORed with 82 here and with 78 at index 0 in decodeXor, a net key of 82 ^ 78 = 28.
    */
   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 82;
      }
      return chars;
   }
}
