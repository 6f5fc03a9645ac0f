/*
 * Starts a phone call from the current activity. A direct call first requires the CALL_PHONE
 * permission and uses the CALL action, while any other call uses the DIAL action, which opens the
 * dialer. A non-empty number is cleaned, URL-encoded and given the tel: scheme before it becomes
 * the intent data.
 */
package fr.pcsoft.wdjava.phone;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneDialer
{
  private static final String[] strings= {
    "android.permission.CALL_PHONE", "ERR_NUMERO_NON_COMPOSABLE", "android.intent.action.CALL", "ERR_NUMERO_VIDE", "UTF-8", "Encodage du numéro impossible",
    "tel:", "android.intent.action.DIAL"};
  /**
   * Appel téléphonique d'un numéro donné
   * 
   * @param phoneNumber
   *          Numéro à appeler
   * @param directCall
   *          vrai pour un appel direct
   * @throws PhoneException
   *           si le lancement de l'appel échoue
   */
  public static void dial(String phoneNumber, boolean directCall) throws PhoneException
  {
    if (directCall)
    {
      try
      {
        // A refused permission is rethrown as a PhoneException that carries the permission message
        // and a fixed error code.
        WDApplication.getInstance().checkPermissions(new String[] {strings[0]});
      }
      catch (PermissionException cpe)
      {
        throw new PhoneException(690046, cpe.getMessage());
      }
    }

    Intent phoneCall= new Intent(directCall ? strings[2] : strings[7]);
    // An empty number is rejected only for a direct call; in the DIAL case the intent is sent
    // without data, so the dialer opens empty.
    if (phoneNumber.equals(""))
    {
      if (directCall)
      {
        throw new PhoneException(Messages.getBundleText(strings[3]));
      }
    }
    else
    {
      int i;
      // The walk runs backwards so that deleting a character never shifts the positions still to
      // visit. For example, "06 12-34" becomes "061234", while "06a" throws because 'a' is not
      // dialable.
      StringBuilder sb= new StringBuilder(phoneNumber);
      int nLenPhone= sb.length();
      char c;
      // Parcours à rebours : suppression des espaces et tirets, rejet des caractères non composables
      for (i= nLenPhone - 1; i >= 0; i--)
      {
        c= sb.charAt(i);
        if (c == ' ' || c == '-')
          sb.deleteCharAt(i);
        else if (!PhoneNumberUtils.isDialable(c))
          throw new PhoneException(Messages.getBundleText(strings[1], phoneNumber));
      }

      phoneNumber= sb.toString();
      try
      {
        // URL-encoding escapes characters such as '#' and '+' so that Uri.parse keeps them in the
        // number. If the encoding fails, the error is only logged and the unencoded number is
        // used.
        phoneNumber= URLEncoder.encode(phoneNumber, strings[4]);
      }
      catch (final UnsupportedEncodingException e)
      {
        DebugLog.logError(strings[5], e);
      }
      // The prefix check ignores case and adds the tel: scheme only when the number does not
      // already begin with it.
      final String szSetData=
          phoneNumber.toLowerCase().startsWith(strings[6]) ? phoneNumber : strings[6] + phoneNumber;
      phoneCall.setData(Uri.parse(szSetData));
    }
    ActivityHelper.getCurrentActivity().startActivity(phoneCall);
  }

  private static String decode(char[] array) {
    int i = array.length;
    for (int j = 0; i > j; j = j+1) {
      int iKey = j % 5;
      array[j] = ((char)(array[j] ^ (iKey != 0 ? iKey != 1 ? iKey != 2 ? iKey != 3 ? 4 : 31 : 23 : 12 : 97)));
    }
    return new String(array).intern();
  }

  private static char[] decode(String str) {
    char[] tab = str.toCharArray();
    if (tab.length == 1) {
      tab[0] ^= 4;
    }
    return tab;
  }
}
