/*
 * Base for list loaders that fill a list control in batches from a database cursor, using a
 * background task that subclasses supply through createTask, scheduleTask and stopTask. reload
 * creates and then schedules that task. loadPages reads records forward, appending each one as the
 * next model row, and doubles the batch size when a batch finishes quickly. When the cursor runs
 * out, loadPages stops the task and calls afterStop. showItem stops the task, refreshes, trims the
 * model and reloads from a given row. getItem only serves rows already loaded and raises an error
 * for any other index.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.storage.StorageType;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.ui.champs.DisplayList;
import fr.pcsoft.wdjava.ui.champs.ListControl;

public abstract class AbstractPagedLoader extends AbstractLoader
{
	protected static final boolean LOG_ENABLED = false;

	/**
	 * Message keys used by getItem: index 0 for an empty list, 3 for the access detail, 2 for an
	 * unloaded element and 1 for the loaded-count detail.
	 */
	private static final String[] ENCODED_STRINGS = {
		"#ERR_LISTE_VIDE",
		"#ERR_LISTE_ELEMENTS_CHARGES",
		"#ERR_LISTE_ELEMENT_NON_CHARGE",
		"#ERR_LISTE_ELEMENT_ACCES"
				};

	/**
	 * Compared in loadPages with a duration from currentTimeMillis, so with 50 any batch finishing
	 * in under 25 ms doubles fetchLimit.
	 */
	protected int waitThreshold = 50;
	/**
	 * Batch size for loadPages, where -1 means read to the end; PagedLoader.scheduleTask resets it
	 * before each start.
	 */
	protected int fetchLimit = 0;

	public AbstractPagedLoader(ListControl pListControl)
	{
		super(pListControl);
	}

	@Override
	protected void onPrepare()
	{

	}

	@Override
	public void onRangeChanged(int pFirstVisibleRow, boolean pLoadingSig, boolean pTemporarySig)
	{

	}

	@Override
	public boolean refreshIfMissing(String pExpression) throws WDException
	{
		if (super.refreshIfMissing(pExpression))
			return true;
		else
		{
			// When the superclass reports false, the whole loaded model is dropped by passing the
			// current model row count.
			removeItems(listControl.getModelItemCount(), true);
			return false;
		}
	}

	@Override
	public int locateRow(DbElement pPivot, String pValue, int pMode,	int pOccurrence)
	{
		return 0;
	}

	@Override
	protected void loadPages(final boolean pPositionnement, final boolean pSensSynchro)
	{
		// If the cursor is already past the end, no reading happens and control goes straight to
		// stopping the task.
		boolean itemDone = hfDatabase.isOut();
		if( ! itemDone )
		{
			final long itemStart = System.currentTimeMillis();
			int itemCount = 0;
			int itemTotal = fetchLimit;

			// fetchLimit == -1 : pas de limite, lecture jusqu'à la fin
			while ((( itemCount <= itemTotal ) || ( fetchLimit == -1 )) && ! itemDone )
			{
				if( hfDatabase.isOut() )
				{
					itemDone = true;
				}
				else
				{
					int itemIndex = getRecordHandle();
					// Binding at the current model count appends each record after the last loaded
					// row.
					setBindingValue(listControl.getModelItemCount(), itemIndex);
					itemCount++;
					hfDatabase.move(primaryField, ascending, true, 1, 0);
				}
			}

			// Lecture rapide : on augmente la taille du prochain lot
			final long itemDuration = System.currentTimeMillis() - itemStart;
			if( itemDuration < (waitThreshold/2) )
			{
				fetchLimit *= 2;
			}
		}

		// The task is stopped only at the end of the data, so otherwise it keeps running for the
		// next batch.
		if( itemDone )
		{
			stopTask();
			afterStop();
		}
	}

	protected void afterStop()
	{

	}

	/**
	 * Moves the cursor to just after the last loaded row it can find, loads another batch from
	 * there, then returns the cursor to the position saved beforehand.
	 */
	protected void syncSelection()
	{
		if( ! isReady() )
			return;

		boolean itemHasValues = hfDatabase.getCurrentValues() != null;
		if( ! itemHasValues )
		{
			hfDatabase.readFirst(primaryField, ascending, true, 16384L);
		}

		int itemStart = hfDatabase.savePosition(primaryField, 0);
		// Scans backwards from the last loaded row until a row whose record can be reached is
		// found.
		int itemIndex = listControl.getModelItemCount() - 1;
		boolean itemFound = false;

		while ((itemIndex >= 0) && !itemFound)
		{
			int modelIndex = getModelIndex(itemIndex);
			if(modelIndex >= 0)
			{
				itemFound = hfDatabase.goToRecord(modelIndex, 2);
			}

			itemIndex--;
		}

		if( ! itemFound )
		{
			// Without a current record, the cursor was already put on the first record before the
			// scan.
			if( itemHasValues )
			{
				hfDatabase.readFirst(primaryField, ascending, true, 16384L);
			}
		}
		else
		{
			// Steps past the found record so loading resumes with the first record not yet shown.
			hfDatabase.move(primaryField, ascending, true, 1, 0);
		}

		loadPages(true, true);
		// A negative saved position means there is nothing to go back to.
		if( itemStart >= 0 )
		{
			hfDatabase.goToRecord(itemStart, 0);
		}
	}

	@Override
	public int locate(boolean pNext)
	{
		listControl.invalidateDrawCache();

		int itemIndex = findPosition(pNext);
		// A negative position redisplays the list; otherwise the list is reloaded from that row.
		if( itemIndex < 0 )
		{
			((DisplayList)listControl).listeAffiche(1);
		}
		else
		{
			showItem(itemIndex);
		}
		return itemIndex;
	}

	protected abstract void stopTask();

	protected abstract void createTask();

	protected abstract void scheduleTask();

	@Override
	public void showItem(int pIndex)
	{
		try
		{
			// Does nothing unless both the database and the primary field are set.
			if( ( hfDatabase != null ) && ( primaryField != null ) )
			{
				listControl.invalidateDrawCache();
				stopTask();
	            refresh();

				if( pIndex >= 0 )
				{
					// Passes the number of rows from pIndex onward; with 50 rows and pIndex 30
					// that is 20.
					removeItems(listControl.getModelItemCount() - pIndex, false);
					reload();

					// getPosition takes a one-based position, hence pIndex + 1.
					if( (pIndex >= 0) && (pIndex < listControl.getModelItemCount()) )
					{
						((DisplayList)listControl).getPosition(pIndex+1);
					}
				}
			}
		} catch(final WDException de)
		{
			throw de;
		}
	}

	@Override
	public void reload()
	{
		// createTask must come first, since PagedLoader.scheduleTask returns early while no task
		// exists.
		createTask();
		scheduleTask();
	}

	@Override
	public void release()
	{
		stopTask();
		count = 0;
	}

	@Override
	public void applyAction(String pExpression)
	{
		if( pExpression.equalsIgnoreCase("") )
		{
			showItem(getFirstVisibleRow());
		}
		else if( pExpression.equalsIgnoreCase("") )
		{
			locate(true);
		}
		else
		{
			super.applyAction(pExpression);
		}
	}

	@Override
	public Object getItem(int pIndex)
	{
		// Only rows already in the model can be returned; an empty model and an out-of-range index
		// raise different messages.
		int itemCount = listControl.getModelItemCount();
		if( ( pIndex >= 0 ) && ( pIndex < itemCount ) )
		{
			return listControl.getItemAt(pIndex);
		}

		if( listControl.getModelItemCount() == 0 )
		{
			WDErreurManager.raiseError(Messages.getBundleText(ENCODED_STRINGS[0]) + "\n" + Messages.getBundleText(ENCODED_STRINGS[3], listControl.getName(), String.valueOf(IndexUtils.toExternalIndex(pIndex))));
		}

		WDErreurManager.raiseError(Messages.getBundleText(ENCODED_STRINGS[2], listControl.getName()) + "\n" + Messages.getBundleText(ENCODED_STRINGS[1], "" + IndexUtils.toExternalIndex(pIndex), listControl.getName(), "", String.valueOf(itemCount)));

		return null;
	}

	@Override
	public boolean accepts(WDObjet pObjet)
	{
		return false;
	}

	@Override
	public boolean validate(String pExpression)
	{
		if( super.validate(pExpression) )
		{
			return true;
		}

		// As in refreshIfMissing, a failed validation drops every loaded row.
		removeItems(listControl.getModelItemCount(), true);
		return false;
	}

	@Override
	public boolean isPaged()
	{
		return true;
	}

	@Override
	public void onItemMoved(int pOldIndex, int pNewIndex)
	{

	}

	/**
	 * {@inheritDoc}
	 */
  @Override
  public StorageType getStorageType()
  {
    return StorageType.MEMORY;
  }

	@Override
  public void onDetach()
	{

	}

  /**
	 * Méthode permettant de récupérer un valeur chaine caractères protégées = cryptée
	 *
	 * @param pKeyChars la valeur associée à une entrée de la clé.
	 * @return la valeur en clair
	 */
	private static String decrypt(char[] pKeyChars)
	{
		final int keyLength = 5;
		final int count = pKeyChars.length;
		for(int i=0;count>i;i++)
		{
			pKeyChars[i]= (char) (pKeyChars[i] ^ (i%keyLength==0?123:i%keyLength==1?68:i%keyLength==2?87:i%keyLength==3?69:23));
		}
		return new String(pKeyChars).intern();
	}

	/**
	 * Permet de reconvertir une chaine de caractères en un tableau final de caractères, qui sera utilisé pour l'obtention de la string final.<br/>
	 * Cette méthode est utilisée pour fournir les données à la méthode de décryptage.
	 * @param pKeyString la chaine de caractères à intégrer dans le tableau
	 * @return le tableau préparé
	 */
	private static char[] toKeyChars(String pKeyString)
	{
		final char[] charsArray = pKeyString.toCharArray();
		if(charsArray.length == 1)
		{
			charsArray[0]^=23;
		}
		return charsArray;
	}

}
