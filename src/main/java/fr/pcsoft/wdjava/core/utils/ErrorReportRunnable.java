/*
 * When run, marks the held JobScheduler as failed with a TaskException whose text comes from the
 * ERR_DELAI_TACHE bundle entry. A scheduler that reports itself finished is left untouched.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.exceptions.TaskException;
import fr.pcsoft.wdjava.core.messages.Messages;

class ErrorReportRunnable implements Runnable {
  private static final String MESSAGE_KEY = "ERR_DELAI_TACHE";

  ErrorReportRunnable(JobScheduler scheduler) {
    this.scheduler = scheduler;
  }

  public void run() {
    if (!scheduler.isFinished()) {
      scheduler.setError(new TaskException(Messages.getBundleText(MESSAGE_KEY)));
    }
  }
  final JobScheduler scheduler;
  
  /**
   * XORs each character in place with one of five constants chosen by its index modulo 5 and
   * returns the interned result.
   */
  private static String decodeString(char[] key) {
		int keyLength = key.length;
		for (int x = 0; keyLength > x; x++) {
			switch (x % 5) {
			case 0:
				key[x] ^= 62;
				break;
			case 1:
				key[x] ^= 65;
				break;
			case 2:
				key[x] ^= 1;
				break;
			case 3:
				key[x] ^= 96;
				break;
			default:
				key[x] ^= 40;
				break;
			}
		}
		return (new String(key)).intern();
	}

	/**
	 * Only a one-character string is changed, by the same constant as index 4 above.
	 */
	private static char[] toKeyChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 40;
		}
		return ac;
	}
}
