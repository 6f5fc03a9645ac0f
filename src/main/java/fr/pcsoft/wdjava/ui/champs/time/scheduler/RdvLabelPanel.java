/*
 * Builds a WDLibelle for a GWDFIFI_WinDevVueRDV owner. The constructor stores the owner, and
 * initialiserObjet runs the base initialisation, attaches the owner's internal window and applies
 * fixed layout, style and frame values. It then calls activerEcoute and terminerInitialisation.
 * The caption is the first textValues entry, which decodeXor builds once at class initialisation.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class RdvLabelPanel extends WDLibelle {

   /**
    * Read by index, not in order: [0] caption, [1] field name, [2] font, [3] checksum.
    */
   private static final String[] textValues = {decodeXor(toCharBuffer("")), "LIB_CONTENU",
         "Roboto", "WinDevVueRDV.LIB_CONTENU"};
   final GWDFIFI_WinDevVueRDV owner;

   RdvLabelPanel(GWDFIFI_WinDevVueRDV rdv) {
      this.owner = rdv;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      super.setQuid(2684697483085736552L);
      super.setChecksum(textValues[3]);
      super.setNom(textValues[1]);
      super.setType(3);
      super.setTypeSaisie(0);
      super.setMasqueSaisie(new WDChaineU(""));
      super.setLibelle(textValues[0]);
      super.setNote("");
      super.setEtatInitial(0);
      super.setPositionInitiale(2, 36);
      // ExpressLabelPanel uses the same numbers with each pair swapped: (36, 2) and (185, 171).
      super.setTailleInitiale(171, 185);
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
      super.setStyleLibelle(-201326592, -1, creerPolice_GEN(textValues[2], -11.0, 0), 3, 0, 0);
      // Unlike the small labels' zero arguments, this frame passes -251658240 and -218103808;
      // ExpressLabelPanel uses the same values.
      super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808, -1, 4.0, 4.0));
      this.activerEcoute();
      super.terminerInitialisation();
   }

   @Override
   public void activerEcoute() {}

   // XORs each character with a key chosen by its position modulo 5
   private static String decodeXor(char[] chars) {
      // Rewrites the given array in place. Positions 0 and 3 of each group of five share key 70;
      // for example, index 8 gives 8 % 5 = 3.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 70;
            break;
         case 1:
            key = 41;
            break;
         case 2:
            key = 89;
            break;
         case 3:
            key = 70;
            break;
         default:
            key = 13;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * toCharArray returns a new array, so text itself is left unchanged. A one-character input is
    * XORed with 13 here and with 70 at index 0 in decodeXor, a net key of 13 ^ 70 = 75.
    */
   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 13;
      }
      return chars;
   }
}
