package fr.pcsoft.wdjava.core.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class FileOpenClickListener implements DialogInterface.OnClickListener {
  /**
   * Array order differs from item order; the switch in onClick maps each position to its entry.
   */
  private static final String[] CHOICE_TYPES = { "video/*" , "text/*" , "image/*" , "audio/*" };

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String t;
    switch (which) {
    case 0: t = CHOICE_TYPES[1];
      break;
    case 1: t = CHOICE_TYPES[3];
      break;
    case 2: t = CHOICE_TYPES[0];
      break;
    case 3: t = CHOICE_TYPES[2];
      break;
    default: t = "";
    }
    intent.setDataAndType(Uri.fromFile(fichier), t);
    }

  FileOpenClickListener(Intent i, File f) {
    intent = i;
    fichier = f;
  }
  final Intent intent;
  final File fichier;
  /**
   * In-place XOR of each character with one of five constants cycling by index modulo 5; the
   * result is interned.
   */
  private static String decodeString(char[] key) {
		int keyLength = key.length;
		for (int x = 0; keyLength > x; x++) {
			switch (x % 5) {
			case 0:
				key[x] ^= 44;
				break;
			case 1:
				key[x] ^= 23;
				break;
			case 2:
				key[x] ^= 4;
				break;
			case 3:
				key[x] ^= 8;
				break;
			default:
				key[x] ^= 35;
				break;
			}
		}
		return (new String(key)).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 35;
		}
		return ac;
	}
}
