package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.thread.Dispatcher;

import java.util.LinkedList;

/**
 * File des SMS à envoyer : un seul envoi à la fois (le broadcast de résultat est commun),
 * le suivant part quand le résultat du précédent est reçu (SmsCompletionTask).
 */
public final class SmsQueue {

	private static final LinkedList<JobScheduler> file = new LinkedList<JobScheduler>();

	/**
	 * Envoie un SMS et attend le résultat de son envoi.
	 * 
	 * @return le code résultat de l'envoi (Activity.RESULT_OK si envoyé, SmsManager.RESULT_ERROR_* sinon)
	 */
	public static int envoyer(String numero, String message) throws SmsException {
		JobScheduler tache = PlatformUtils.isDeviceModel(DeviceModel.GALAXY_SII)
				? new SmsSendFallbackTask(message, numero) : new SmsSendTask(message, numero);
		boolean enTete = false;
		try {
			synchronized (file) {
				file.add(tache);
				// Each sender waits until its own task is at the head of the queue.
				while (file.getFirst() != tache) {
					file.wait();
				}
				// The flag is only set once the task is at the head. An interrupt while waiting
				// leaves it false.
				enTete = true;
			}
			tache.executeAndWait();
		} catch (Exception e) {
			throw new SmsException(e.getMessage());
		} finally {
			// The head entry is removed later by SmsCompletionTask through sendNext. A task that
			// never reached the head removes itself and wakes the waiters.
			if (enTete) {
				Dispatcher.post(new SmsCompletionTask());
			} else {
				synchronized (file) {
					file.remove(tache);
					file.notifyAll();
				}
			}
		}
		return (Integer) tache.getResult();
	}

	/**
	 * L'envoi en tête de file est terminé : l'envoi suivant peut partir.
	 */
	static void sendNext() {
		synchronized (file) {
			// Must run exactly once per task that reached the head. Otherwise the queue stalls or
			// drops a waiting task.
			file.removeFirst();
			file.notifyAll();
		}
	}
}
