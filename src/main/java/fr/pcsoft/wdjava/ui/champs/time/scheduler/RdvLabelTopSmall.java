/*
 * Builds a WDLibelle with an empty caption literal for a GWDFIFI_WinDevVueRDV owner. The
 * constructor stores the owner, and initialiserObjet runs the base initialisation, attaches the
 * owner's internal window and sets fixed layout, style and frame values. It then calls
 * activerEcoute and terminerInitialisation, in that order.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class RdvLabelTopSmall extends WDLibelle {

   /**
    * Read by index, not in order: [0] field name, [1] checksum, [2] font.
    */
   private static final String[] textValues = {"LIB_HAUT", "WinDevVueRDV.LIB_HAUT",
         "Roboto"};
   /**
    * Set once by the constructor; initialiserObjet reads it to get the internal window.
    */
   final GWDFIFI_WinDevVueRDV owner;

   RdvLabelTopSmall(GWDFIFI_WinDevVueRDV rdv) {
      this.owner = rdv;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      // ExpressLabelTopSmall sets the same quid value.
      super.setQuid(2684697483085671016L);
      super.setChecksum(textValues[1]);
      super.setNom(textValues[0]);
      super.setType(3);
      super.setTypeSaisie(0);
      super.setMasqueSaisie(new WDChaineU(""));
      super.setLibelle("");
      super.setNote("");
      super.setEtatInitial(0);
      // ExpressLabelTopSmall uses the same numbers with each pair swapped: (0, 2) and (33, 171).
      super.setPositionInitiale(2, 0);
      super.setTailleInitiale(171, 33);
      super.setPlan(0);
      super.setCadrageHorizontal(0);
      super.setCadrageVertical(1);
      super.setTailleMin(0, 0);
      super.setTailleMax(134217727, 134217727);
      super.setVisibleInitial(true);
      super.setAltitude(1);
      super.setAncrageInitial(8, 1000, 1000, 1000, 1000, 0);
      super.setEllipse(32768);
      super.setPresenceLibelle(true);
      // Same style arguments as ExpressLabelTopSmall; RdvLabelBottomSmall instead passes
      // -201326592 first and a -5.0 font size argument.
      super.setStyleLibelle(16777215, -1, creerPolice_GEN(textValues[2], -11.0, 1), 3, 0, 0);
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
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 55;
            break;
         case 1:
            key = 103;
            break;
         case 2:
            key = 87;
            break;
         case 3:
            key = 103;
            break;
         default:
            key = 17;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 17;
      }
      return chars;
   }
}
