/*
 * Builds one WDLibelle caption for a GWDFIFI_WinDevVueRDV_EXPRESS owner. The constructor stores
 * the owner, and initialiserObjet runs the base initialisation, attaches the owner's internal
 * window and applies fixed layout, style and frame values. It then calls activerEcoute and
 * terminerInitialisation. The caption is built once at class initialisation through toCharBuffer
 * and decodeXor.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class ExpressLabelBottomSmall extends WDLibelle {

   /**
    * Read by index, not in order: [0] checksum, [1] font, [2] field name, [3] caption.
    */
   private static final String[] textValues = {"WinDevVueRDV_EXPRESS.LIB_BAS", "Roboto",
         "LIB_BAS", decodeXor(toCharBuffer(""))};
   /**
    * Set once by the constructor; initialiserObjet reads it to get the internal window.
    */
   final GWDFIFI_WinDevVueRDV_EXPRESS owner;

   ExpressLabelBottomSmall(GWDFIFI_WinDevVueRDV_EXPRESS express) {
      this.owner = express;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      super.setQuid(2684697483085802088L);
      super.setChecksum(textValues[0]);
      super.setNom(textValues[2]);
      super.setType(3);
      super.setTypeSaisie(0);
      super.setMasqueSaisie(new WDChaineU(""));
      super.setLibelle(textValues[3]);
      super.setNote("");
      super.setEtatInitial(0);
      // RdvLabelBottomSmall uses the same numbers with each pair swapped: position (2, 1), size
      // (171, 33).
      super.setPositionInitiale(1, 2);
      super.setTailleInitiale(33, 171);
      super.setPlan(0);
      super.setCadrageHorizontal(0);
      super.setCadrageVertical(1);
      super.setTailleMin(0, 0);
      super.setTailleMax(134217727, 134217727);
      super.setVisibleInitial(true);
      super.setAltitude(3);
      super.setAncrageInitial(8, 1000, 1000, 1000, 1000, 0);
      super.setEllipse(32768);
      super.setPresenceLibelle(true);
      super.setStyleLibelle(-201326592, -1, creerPolice_GEN(textValues[1], -5.0, 1), 3, 0, 0);
      super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0, 4.0));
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
      // Rewrites the given array in place; index 7 gives 7 % 5 = 2, which selects key 106.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 110;
            break;
         case 1:
            key = 85;
            break;
         case 2:
            key = 106;
            break;
         case 3:
            key = 84;
            break;
         default:
            key = 67;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * toCharArray returns a new array, so text itself is left unchanged. A one-character input is
    * XORed with 67 here and with 110 at index 0 in decodeXor, a net key of 67 ^ 110 = 45.
    */
   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 67;
      }
      return chars;
   }
}
