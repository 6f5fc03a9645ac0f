/*
 * Builds a WDChampImage for a GWDFIFI_WinDevVueRDV owner. The field shows RDV_IMPORTANT.PNG at 10
 * by 10 and starts not visible. The constructor stores the owner, and initialiserObjet runs the
 * base initialisation, attaches the owner's internal window and applies fixed image, animation and
 * layout settings. It then calls activerEcoute and terminerInitialisation.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class RdvImageSmall extends WDChampImage {

   /**
    * Read by index, not in order: [0] image file for setValeurInitiale, [1] field name, [2]
    * checksum, [3] font.
    */
   private static final String[] imageTextValues = {"RDV_IMPORTANT.PNG",
         "IMG_PETITE", "WinDevVueRDV.IMG_PETITE", "Roboto"};
   final GWDFIFI_WinDevVueRDV owner;

   RdvImageSmall(GWDFIFI_WinDevVueRDV rdv) {
      this.owner = rdv;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      super.setQuid(2684697483085998696L);
      super.setChecksum(imageTextValues[2]);
      super.setNom(imageTextValues[1]);
      super.setType(30001);
      super.setLibelle("");
      super.setMenuContextuelSysteme();
      super.setNote("");
      super.setNavigable(false);
      super.setEtatInitial(0);
      // RdvImageHidden sits at (156, 206) and is 16 by 16; this one sits at (165, 3) and is 10 by
      // 10.
      super.setPositionInitiale(165, 3);
      super.setTailleInitiale(10, 10);
      super.setValeurInitiale(imageTextValues[0]);
      super.setPlan(0);
      super.setTailleMin(0, 0);
      super.setTailleMax(134217727, 134217727);
      super.setVisibleInitial(false);
      // Altitude 6, one above RdvImageHidden's 5.
      super.setAltitude(6);
      super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0);
      // Transparence 1 and the anchor arguments (4, 1000, ...) above are where this setup differs
      // from RdvImageHidden's 2 and (5, 0, ...).
      super.setTransparence(1);
      super.setParamImage(1, 0, false, 100);
      super.setSymetrie(0);
      super.setZoneClicage(true);
      super.setPCodeMultitouch(false);
      super.setChargementEnTacheDeFond(false);
      super.setOrientationExif(false);
      super.setParamAnimation(1, 1, false, 10, true, false);
      super.setAnimationInitiale(false);
      // No caption is shown, but its style is still set with the five-argument setStyleLibelle.
      super.setPresenceLibelle(false);
      super.setStyleLibelle(0, creerPolice_GEN(imageTextValues[3], -11.0, 0), -1, 0, 0);
      super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0, 4.0));
      this.activerEcoute();
      super.terminerInitialisation();
   }

   /**
    * Empty, so the call in initialiserObjet does nothing for this image.
    */
   @Override
   public void activerEcoute() {}

   // XORs each character with a key chosen by its position modulo 5
   private static String decodeXor(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 7;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 111;
            break;
         default:
            key = 94;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 94;
      }
      return chars;
   }
}
