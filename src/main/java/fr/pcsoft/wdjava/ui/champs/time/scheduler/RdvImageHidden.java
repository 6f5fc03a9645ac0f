/*
 * Builds a WDChampImage for a GWDFIFI_WinDevVueRDV owner. The field shows RDV_CACHE.PNG at 16 by
 * 16 and starts not visible. The constructor stores the owner, and initialiserObjet runs the base
 * initialisation, attaches the owner's internal window and applies fixed image, animation and
 * layout settings. It then calls activerEcoute and terminerInitialisation.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class RdvImageHidden extends WDChampImage {

   /**
    * Read by index, not in order: [0] checksum, [1] image file passed to setValeurInitiale, [2]
    * font, [3] field name.
    */
   private static final String[] imageTextValues = {"WinDevVueRDV.IMG_CACHEE",
         "RDV_CACHE.PNG",
         "Roboto", "IMG_CACHEE"};
   /**
    * Set once by the constructor; initialiserObjet reads it to get the internal window.
    */
   final GWDFIFI_WinDevVueRDV owner;

   RdvImageHidden(GWDFIFI_WinDevVueRDV rdv) {
      this.owner = rdv;
   }

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
      super.setQuid(2684697483085933160L);
      super.setChecksum(imageTextValues[0]);
      super.setNom(imageTextValues[3]);
      // Type 30001, against 3 for the label classes alongside it.
      super.setType(30001);
      super.setLibelle("");
      super.setMenuContextuelSysteme();
      super.setNote("");
      super.setNavigable(false);
      super.setEtatInitial(0);
      super.setPositionInitiale(156, 206);
      super.setTailleInitiale(16, 16);
      super.setValeurInitiale(imageTextValues[1]);
      super.setPlan(0);
      super.setTailleMin(0, 0);
      super.setTailleMax(134217727, 134217727);
      // Starts not visible, as RdvImageSmall also does.
      super.setVisibleInitial(false);
      super.setAltitude(5);
      super.setAncrageInitial(5, 0, 1000, 1000, 1000, 0);
      super.setTransparence(2);
      super.setParamImage(1, 0, false, 100);
      super.setSymetrie(0);
      super.setZoneClicage(true);
      super.setPCodeMultitouch(false);
      super.setChargementEnTacheDeFond(false);
      super.setOrientationExif(false);
      super.setParamAnimation(1, 1, false, 10, true, false);
      super.setAnimationInitiale(false);
      // No caption is shown, yet a caption style is still set below. This setStyleLibelle takes
      // five arguments with the font second, unlike the labels' six with the font third.
      super.setPresenceLibelle(false);
      super.setStyleLibelle(0, creerPolice_GEN(imageTextValues[2], -11.0, 0), -1, 0, 0);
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
            key = 104;
            break;
         case 1:
            key = 63;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 38;
            break;
         default:
            key = 7;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 7;
      }
      return chars;
   }
}
